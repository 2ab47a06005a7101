/*
 * Runs the game's full-screen display as a state machine over the int field state, where paint and
 * keyPressed each switch on the same codes. The constructor starts a TickTask that repaints every
 * 60 ms, so paint is called repeatedly and serves as the frame loop. It advances frameCounter for
 * animations and itself moves the splash and loading states forward, while key presses drive the
 * other transitions. frameCounter is shared by all states and is reset to 0 at most transitions,
 * so each screen starts its own count.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameEngine;
import app.game.GameRenderer;
import core.GameCore;

public final class GameCanvas extends FullCanvas {

    /**
     * Starts in the splash state with the "/l_s60" image. The engine, renderer and config are
     * wired to each other before the timer is scheduled, so its first tick, 1 ms later, already
     * finds them set; after that it fires every 60 ms.
     */
    public GameCanvas(GameMIDlet midlet, GameCore config) {
        this.midlet = midlet;
        this.config = config;
        this.gameState = new GameEngine();
        this.gameState.canvas = config;
        this.renderer = new GameRenderer(this.gameState);
        this.gameState.setResources(this.renderer);
        this.state=STATE_SPLASH_WIN;
        this.renderer.winImage = GameCore.loadImage("/l_s60");
        this.timerTask = new TickTask(this);
        Timer timer = new Timer();
        timer.schedule(this.timerTask, 1L, 60L);
    }

    /**
     * Enters the pause state with a fresh frame count and savedScore, reusing one PauseScreen
     * across calls. paused false here means paint shows the pause menu itself, not the PAUSE
     * banner. background is cleared, so the states that call paintBackground rely on it being set
     * again.
     */
    final void showPauseMenu() {
        this.frameCounter = 0;
        this.state = GameCanvas.STATE_PAUSE;
        this.paused = false;
        this.savedScore = 0;
        if (this.pauseScreen == null) {
            this.pauseScreen = new PauseScreen(this);
        } else {
          this.pauseScreen.reset();
        }
        this.background = null;
    }
    
    /**
     * These constants name only some of the state codes; paint and keyPressed match literal
     * values, of which -4, -1, 1 and 3 equal these.
     */
    public static final int IN_GAME = 1;
    public static final int STATE_PAUSE = 3;
    static final int STATE_SPLASH_WIN = -1;
    static final int STATE_SCORECARD = -4;
    
    public final void paint(Graphics graphics) {
        // Code -3 is a black screen, 0 the still image loaded at the end of the splash, 8 the
        // background only, 10 country selection, 11 game over and 12 the scorecard loading screen;
        // -10 appears only in keyPressed.
        switch(this.state) {
        case -4:
            this.paintBackground(graphics);
            this.paintScorecard(graphics);
            return;
        case -3:
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCore.width, GameCore.height);
            // frameCounter rises once per paint until it reaches 21, which is stepped back to 20,
            // so after each paint in this state it stays at 20 at most.
            ++this.frameCounter;
            switch(this.frameCounter) {
            case 21:
                --this.frameCounter;
            default:
                return;
            }
        case -1:
            paintSplashWin(graphics);
            return;
        case 0:
            graphics.drawImage(this.renderer.winImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        case 1:
            this.screen.paint(graphics);
            return;
        case 3:
            // With paused false the pause menu is painted and updated each frame; with paused true
            // only a centred 100x20 black box with the PAUSE label is drawn.
            if(!this.paused) {
                this.pauseScreen.paint(graphics);
                this.pauseScreen.update();
                return;
            }
            graphics.setColor(0);
            graphics.fillRect((GameCore.width - 100) / 2, GameCore.height / 2 - 20, 100, 20);
            TextDrawer.drawText(graphics, "- PAUSE -", GameCore.width / 2, GameCore.height / 2 - 15, GameCore.selectedColor);
            return;
        case 8:
            this.paintBackground(graphics);
            return;
        case 10:
            this.paintBackground(graphics);
            this.paintCountrySelect(graphics);
            return;
        case 11:
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCore.width, GameCore.height);
            this.paintBackground(graphics);
            this.paintGameOver(graphics);
            return;
        case 12:
            this.paintBackground(graphics);
            this.paintLoading(graphics);
        }
    }

    private void paintScorecard(Graphics graphics) {
        Scorecard card = this.scorecard;
        card.font.select(0);
        // A null entries array shows the two-line retrieval error instead of the list.
        if(card.entries != null) {
            // The list box starts 15 pixels below card.top: a 2-pixel white frame around a 136x91
            // black panel, with the header at top+7 and five rows 15 pixels apart. Anchor 17 is
            // HCENTER|TOP.
            int top = card.top + 15;
            graphics.setColor(16777215);
            graphics.fillRect(53, top, 140, 95);
            graphics.setColor(0);
            graphics.fillRect(55, top + 2, 136, 91);
            graphics.setColor(16777215);
            // Rows show entries[scrollOffset] to entries[scrollOffset+4]. scrollOffset ranges from
            // 0 to 5, so entries needs at least 10 slots. A null slot leaves its row empty but
            // still draws its divider line.
            for(int row = 0; row < 5; row++) {
                if(card.entries[card.scrollOffset + row] != null) {
                    card.font.drawString(graphics, card.entries[card.scrollOffset + row], 123, top + 20 + row * 15, 17);
                }
                graphics.drawLine(57, top + 16 + row * 15, 188, top + 16 + row * 15);
            }
            card.font.drawString(graphics, "Name", 105, top + 7, 17);
            card.font.drawString(graphics, "Score", 158, top + 7, 17);
            card.font.drawString(graphics, "No", 70, top + 7, 17);
            card.font.select(1);
            card.font.drawString(graphics, "Global Scorecard", 123, card.top, 17);
            return;
        }
        card.font.drawString(graphics, "Couldn't retrieve", GameCore.width >> 1, card.top + 40, 17);
        card.font.drawString(graphics, "data from the server.", GameCore.width >> 1, card.top + 55, 17);
    }

    private void paintCountrySelect(Graphics graphics) {
        CountrySelector selector = this.countrySelector;
        TextDrawer.drawText(graphics, "select your country", GameCore.width / 2, 105, GameCore.normalColor);
        // at most 15 letters fit; past that the row scrolls so the selected one stays last
        for(int col = 0; col < 15; col++) {
            // Letters sit 10 pixels apart from x = 48. Example: with letterIndex 20, col 0 shows
            // letters[6] and col 14 shows letters[20] highlighted.
            if(selector.letterIndex < 15) {
                if(col == selector.letterIndex) {
                    TextDrawer.drawText(graphics, selector.letters[col], 18 + col * 10 + 30, 120, GameCore.selectedColor);
                } else {
                    TextDrawer.drawText(graphics, selector.letters[col], 18 + col * 10 + 30, 120, GameCore.normalColor);
                }
            } else if(col == 14) {
                TextDrawer.drawText(graphics, selector.letters[col + (selector.letterIndex - 14)], 18 + col * 10 + 30, 120, GameCore.selectedColor);
            } else {
                TextDrawer.drawText(graphics, selector.letters[col + (selector.letterIndex - 14)], 18 + col * 10 + 30, 120, GameCore.normalColor);
            }
        }
        // Lists the countries under the selected letter from y = 137, 10 pixels apart,
        // highlighting countryIndex.
        for(int row = 0; row < selector.countries[selector.letterIndex].length; row++) {
            if(row == selector.countryIndex) {
                TextDrawer.drawText(graphics, selector.countries[selector.letterIndex][row], GameCore.width / 2, 22 + row * 10 + 50 + 10 + 5 + 50, GameCore.selectedColor);
            } else {
                TextDrawer.drawText(graphics, selector.countries[selector.letterIndex][row], GameCore.width / 2, 22 + row * 10 + 50 + 10 + 5 + 50, GameCore.normalColor);
            }
        }
    }
    
    private void paintLoading(Graphics graphics) {
        TextDrawer.drawText(graphics, "Please wait", GameCore.width / 2, GameCore.height / 2, GameCore.normalColor);
        // frameCounter counts up to 21 and wraps to 0, so the dots cycle from none to five (20 /
        // 4).
        ++this.frameCounter;
        if(frameCounter > 20) {
            frameCounter = 0;
        }

        for(int i = 0; i < frameCounter / 4; i++){ 
            TextDrawer.drawText(graphics, ".", GameCore.width / 2 - 10 + i * 5, GameCore.height / 2 + 10, GameCore.normalColor);
        }
        // The loader thread is started at most once per loading visit, because loading stays true
        // until the scorecard is closed with a fire key in state -4.
        if((this.frameCounter == 1) && (!loading)){
            new LoaderThread(this).start();
            loading = true;
        }
        // Polled on every frame; once the loader marks the scorecard loaded, the next paint shows
        // it.
        if((this.scorecard != null) && (this.scorecard.loaded)) {
            this.state = STATE_SCORECARD;
            this.frameCounter = 0;
        }
    }

    public final void keyPressed(int key) {
        switch(this.state) {
        case -10:
            // Fire keys drop the image and switch to play; other keys are ignored.
            if(key == this.config.keyFire1 || key == this.config.keyFire2) {
                this.state = IN_GAME;
                this.renderer.winImage = null;
            }
            return;
        case -4:
            // Non-fire keys scroll the list. A fire key leaves the scorecard for stage 0 of the
            // screen and clears scorecard and loading, so the next visit loads again.
            if(key != this.config.keyFire1 && key != this.config.keyFire2) {
               this.handleScorecardKey(key);
               return;
            }

            this.state = 1;
            this.screen.setStage(0);
            this.scorecard = null;
            this.loading = false;
            return;
        case -3:
            if(key == this.config.keyFire1 || key == this.config.keyFire2) {
                // Stage -99 returns the screen to stage 0; any other stage opens the pause menu.
                if(this.screen.stage == -99) {
                    this.screen.setStage(0);
                } else {
                    showPauseMenu();
                }
            }
            return;
        case 0:
            // From the still image, a fire key creates the stage screen at stage 0 and loads the
            // "/mbg" background that later states paint.
            if(key == this.config.keyFire1 || key == this.config.keyFire2) {
                this.renderer.winImage = null;
                this.screen = new StageScreen(this, 0);
                this.background = GameCore.loadImage("/mbg");
                this.state = 1;
            }
            return;
        case 1:
           this.screen.onKey(key);
           return;
        case 3:
            // Menu keys flip paused and leave the pause state through stage 99 of the stage
            // screen, creating it if none exists yet. Pause keys flip paused unless the engine
            // mode is 9, where they go to the pause menu like any other key.
            if((key == this.config.keyMenu1) || (key == this.config.keyMenu2)) {
                this.paused = !paused;
                if(this.screen == null){
                    this.screen = new StageScreen(this, 99);
                } else {
                    this.screen.setStage(99);
                }
                this.state = 1;
            }else if((key == this.config.keyPause1) || (key == this.config.keyPause2)){
                if(this.gameState.mode == 9){
                    this.pauseScreen.onKey(key);
                }else{
                    this.paused = !this.paused;
                }
            }else{
                this.pauseScreen.onKey(key);
            }
            return;
        case 8:
            return;
        case 10:
            this.countrySelector.onKey(key);
            return;
        case 11:
            // On game over a fire key records the final score in savedScore, moves the screen to
            // stage 7 and frees both result images.
            if(key == this.config.keyFire1 || key == this.config.keyFire2) {
                this.savedScore = this.gameState.score;
                System.out.println("GameCanvas levelScore = " + savedScore);
                this.screen.setStage(7);
                this.renderer.winImage = null;
                this.renderer.endImage = null;
            }
        }
    }

    private void handleScorecardKey(int key) {
        Scorecard card = this.scorecard;
        // Down keys raise scrollOffset to at most 5 and up keys lower it to at least 0, so the
        // five visible rows never start past entry 5. Fire keys return the display to the canvas
        // at stage 0.
        if(key != card.config.keyDown1 && key != card.config.keyDown2) {
            if(key != card.config.keyUp1 && key != card.config.keyUp2) {
                if(key == card.config.keyFire1 || key == card.config.keyFire2) {
                    card.midlet.canvas.screen.setStage(0);
                    card.midlet.display.setCurrent(card.midlet.canvas);
                }
            } else if(card.scrollOffset > 0) {
                card.scrollOffset--;
            }
        } else if(card.scrollOffset < 5) {
            card.scrollOffset++;
        }
    }

    public final void keyReleased(int key) {
        switch(this.state) {
        // Key releases matter only in the pause state, where PauseScreen receives them; all other
        // states ignore them.
        case 3:
            this.pauseScreen.onKeyReleased();
            return;
        default:
        }
    }

    public final void paintBackground(Graphics graphics) {
        // Anchor 20 is TOP|LEFT, so the image is drawn from the screen's top-left corner.
        graphics.drawImage(this.background, 0, 0, 20);
    }
    
    private void paintGameOver(Graphics graphics) {
        TextDrawer.drawText(graphics, "Bonus:", GameCore.width / 2, 122, GameCore.selectedColor);
        TextDrawer.drawText(graphics, "Accuracy Bonus:", GameCore.width / 2, 144, GameCore.selectedColor);
        // Bonus values are shown only in engine mode 11, where the accuracy bonus is totalGain
        // divided by 10, so 257 gives 25. Other modes print zeros at slightly different x offsets.
        if(this.gameState.mode == 11) {
            TextDrawer.drawText(graphics, this.gameState.bonusSum + "", GameCore.width / 2 + 22 + 10, 122, GameCore.normalColor);
            TextDrawer.drawText(graphics, this.gameState.totalGain / 10 + "", GameCore.width / 2 + 50 + 8, 144, GameCore.normalColor);
        } else {
            TextDrawer.drawText(graphics, 0 + "", GameCore.width / 2 + 22, 122, GameCore.normalColor);
            TextDrawer.drawText(graphics, 0 + "", GameCore.width / 2 + 50, 144, GameCore.normalColor);
        }

        graphics.drawImage(this.renderer.endImage, GameCore.width / 2, 200, Graphics.HCENTER | Graphics.TOP);
        this.renderer.drawNumber(graphics, this.renderer.numberImages, GameCore.width / 2, 230, this.gameState.score, 10,1);
        TextDrawer.drawText(graphics, "Score:", GameCore.width / 2, 100, GameCore.selectedColor);
        // This x offset reads renderer.digitCount after drawNumber has run. With digitCount 4 it
        // is width/2 + 21 + 12.
        TextDrawer.drawText(graphics, this.gameState.score + "", GameCore.width / 2 + 21 + 6*this.renderer.digitCount/2, 100, GameCore.normalColor);
    }
    
    private void paintSplashWin(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, GameCore.width, GameCore.height);
        graphics.drawImage(this.renderer.winImage, GameCore.width / 2, GameCore.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        ++this.frameCounter;
        // The black 100x6 trough is drawn while frameCounter is below 105, and the red fill of
        // width frameCounter - 5 grows over it from 0 to 100.
        if(this.frameCounter < 105) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect((GameCore.width - 100) / 2, GameCore.height - 20, 100, 6);
        }

        // progress bar: fills faster between 10 and 90, pauses between 15 and 60
        if(this.frameCounter <= 105 && this.frameCounter >= 5) {
            // Net step per paint, judged by the value after the ++ above: 11 to 14 and 60 to 90
            // advance by 2, while 15 to 59 advance by 1 because the extra step is taken back. From
            // 91 on the step is 1 again, so the counter lands exactly on 106.
            if(this.frameCounter > 10 && this.frameCounter <= 90) {
                ++this.frameCounter;
        }

            if(this.frameCounter > 15 && this.frameCounter <= 60) {
                --this.frameCounter;
            }

            graphics.setColor(16711680);
            graphics.fillRect((GameCore.width - 100) / 2, GameCore.height - 20, this.frameCounter - 5, 6);
        }

        switch(this.frameCounter) {
        // At 106 the splash ends. State 0 shows the "/it" image, and config is reset and a new
        // round is set up in mode 1. Keys were ignored until now, since keyPressed has no case for
        // -1.
        case 106:
            this.state = 0;
            this.frameCounter = 0;
            this.renderer.winImage = null;
            this.renderer.winImage = GameCore.loadImage("/it");
            this.config.resetGame();
            this.config.mode = 1;
            this.config.startPlay();
            this.config.spawnTargets();
            this.config.initTimers();
            return;
        default:
        }
    }

    final void showMessage(int messageId, int score, int anchor) {
        // Messages are shown only in state 1. The inner switch has no break before default, so
        // savedScore is set to score in every state and for every id. Case 7 anchors at 20 instead
        // of the passed anchor.
        switch(this.state) {
        case 1:
            switch(messageId) {
            case 4:
                GameCore.messageBox.show("Retrieval of Global Scorecard depends on carrier network and handset compatibility", anchor);
                break;
            case 5:
                GameCore.messageBox.show("Did you know that Globefish is a fatal delicacy? Now experience the same heart pounding but  yet deliciously prepared menu of games  @www.globefishgames.example. What r u waiting  for? Get Hooked!", anchor);
                break;
            case 7:
                GameCore.messageBox.show("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                break;
            case 10:
                GameCore.messageBox.show("Those pesky monkey's have kidnapped Baby Cat and demand bananas in return. Help Ana toss bananas into the barrels rescue Baby Cat from their clutches", anchor);
                break;
            case 21:
                GameCore.messageBox.show("Use 4 & 6 on your mobile keypad to aim and keep 5 pressed to increase power. Release 5 to toss the bananas. Watch out for the time, each banana will only be there for a limited amount of time. If the time runs out, its game over for you.", anchor);
                System.out.println("instricoution...");
                break;
            default:
            }
        default:
            this.savedScore = score;
        }
    }
    
    public GameMIDlet midlet;
    /**
     * Per-state frame count advanced inside paint; its meaning depends on state.
     */
    int frameCounter;
    /**
     * Current screen code read by paint, keyPressed and keyReleased.
     */
    int state;
    StageScreen screen;
    Image background;
    Scorecard scorecard;
    CountrySelector countrySelector;
    GameCore config;
    GameEngine gameState;
    GameRenderer renderer;
    /**
     * Read by TickTask: while true, the engine timer is ticked with false and the extra countdown
     * does not advance.
     */
    boolean paused;

    private PauseScreen pauseScreen;
    /**
     * Keeps a second LoaderThread from starting during one loading visit.
     */
    private boolean loading;
    private TickTask timerTask;
    int savedScore;

}
