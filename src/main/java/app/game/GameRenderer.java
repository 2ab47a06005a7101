/*
 * Draws the game's screens onto a MIDP Graphics and holds the images they use. render reads the
 * GameEngine's mode and state fields on each call and builds one screen from private helpers for
 * the background, cannon, barrel, monkey, board and power bar. drawNumber lays out digit images
 * and leaves the digit count in digitCount. loadImages calls releaseImages first and then loads
 * only the set for the current mode, so every other field is null until its own loader runs. The
 * background slices and the win, start and bonus images are swapped in by separate package-level
 * loaders.
 */
package app.game;

import font.BitmapFont;
import core.GameCore;
import game.TextDrawer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRenderer {
    /**
     * Engine whose public fields (mode, stage, frame, power, angle, timeLeft, background offsets
     * and the sprite objects) decide what each render call draws.
     */
    private GameEngine game;
    public BitmapFont font;
    /**
     * Colour pairs passed to BitmapFont.load together with the font file.
     */
    private static final int[][] FONT_COLORS = {{16777215, 16777215}, {14532910, 14532910}};
    /**
     * Digit count of the last number passed to drawNumber; the results screen reads it to place
     * the score text.
     */
    public int digitCount;
    public Image winImage;
    public Image endImage;
    private Image bgImage;
    private Image bgPart2;
    private Image bgPart3;
    private Image bgPart4;
    private Image[] girlImages;
    private Image[] flowerImages;
    private Image[] tImages;
    private Image[] monkeyImages;
    private Image[] catchImages;
    private Image ropeImage;
    private Image catImage;
    private Image tszImage;
    private Image basketBackImage;
    private Image basketFrontImage;
    private Image barrelImage;
    /**
     * Shared slot: loadGameImages puts the panel multiplier icon here, and loadStartImage replaces
     * it with a start picture for the intro screen.
     */
    private Image xImage;
    private Image powerBarBgImage;
    private Image powerBarFillImage;
    public Image timeBarBgImage;
    private Image timeBarFillImage;
    private Image timeImage;
    private Image angleImage;
    public Image[] numberImages;
    private Image[] bonusImages;

    /**
     * If the font fails to load, the stack trace is printed and font stays null; no images are
     * loaded here, so loadImages must run before render.
     */
    public GameRenderer(GameEngine game) {
        this.game = game;
        try {
            this.font = BitmapFont.load("/t/text_N60.fnt", FONT_COLORS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one frame for game.mode; modes not listed fall to the default gameplay view. Most mode
     * 8 frames also change game state, because they step loadingDots.
     */
    public final void render(Graphics g) {
        switch(this.game.mode) {
        // Stage intro: the scene with the stage number shown one-based, for stages below 15 only.
        case 4:
            this.drawBackground(g);
            this.drawCannon(g);
            if (this.game.stage < 15) {
                g.drawImage(this.timeBarBgImage, GameCore.width / 2 + 24, 105, 24);
                this.drawNumber(g, this.numberImages, GameCore.width / 2 + 8, 105, this.game.stage + 1, 11, -1);
            }
            break;
        case 8:
            // Loading screen: black fill, then the white dots (16777215 is 0xFFFFFF).
            g.setColor(0);
            g.fillRect(0, 0, GameCore.width, GameCore.height);
            g.setColor(16777215);
            // Cycles loadingDots 0, 1, 2, 0 on each call, so the trailing dots grow by one per
            // frame and then reset.
            if (this.game.loadingDots >= 2) {
                this.game.loadingDots = 0;
            } else {
                this.game.loadingDots++;
            }

            switch(this.game.loadingDots) {
            case 0:
                // Anchor 36 is BOTTOM|LEFT, so the dots sit on the bottom edge of the screen.
                g.drawString(".", GameCore.width - 15, GameCore.height, 36);
                break;
            case 1:
                g.drawString("..", GameCore.width - 15, GameCore.height, 36);
                break;
            case 2:
                g.drawString("...", GameCore.width - 15, GameCore.height, 36);
            }

            TextDrawer.drawText(g, "Loading", GameCore.width - 40, GameCore.height - 10 - 3, GameCore.normalColor);
            break;
        case 9:
            // Intro cut scene; the stage field is the scene step here (1 to 6), and the guard
            // sprite's frame and position drive the animation.
            g.drawImage(this.bgImage, 0, 0, 20);
            switch(this.game.stage) {
            case 1:
                g.drawImage(this.catImage, GameCore.width / 2, GameCore.height - 3, 36);
                g.drawImage(this.girlImages[0], GameCore.width / 2 - 15, GameCore.height, 40);
                // The start picture in xImage appears only once frame reaches 10, leaving the
                // scene visible for the first frames.
                if (this.game.frame >= 10) {
                    g.drawImage(this.xImage, GameCore.width / 2, GameCore.height / 2, 3);
                }
                break;
            case 2:
                g.drawImage(this.catImage, GameCore.width / 2, GameCore.height - 3, 36);
                g.drawImage(this.girlImages[0], GameCore.width / 2 - 15, GameCore.height, 40);
                g.drawImage(this.monkeyImages[0], this.game.guard.getX(), this.game.guard.getY(), 20);
                break;
            case 3:
                g.drawImage(this.catImage, GameCore.width / 2, GameCore.height - 3, 36);
                g.drawImage(this.girlImages[0], GameCore.width / 2 - 15, GameCore.height, 40);
                g.drawImage(this.monkeyImages[this.game.guard.getFrame()], this.game.guard.getX() + 36, this.game.guard.getY(), 24);
                break;
            case 4:
                // Frame 2 of the catch animation is the one where the cat is shown held, so the
                // standing cat is left out of that frame.
                if (this.game.guard.getFrame() != 2) {
                    g.drawImage(this.catImage, GameCore.width / 2, GameCore.height - 3, 36);
                }

                // The rope image hangs 225 px above the guard, so it follows the guard as it is
                // raised.
                g.drawImage(this.ropeImage, this.game.guard.getX() + 19, this.game.guard.getY() - 225, 20);
                g.drawImage(this.catchImages[this.game.guard.getFrame()], this.game.guard.getX(), this.game.guard.getY(), 20);
                g.drawImage(this.girlImages[0], GameCore.width / 2 - 15, GameCore.height, 40);
                break;
            case 5:
            case 6:
                g.drawImage(this.ropeImage, this.game.guard.getX() + 19, this.game.guard.getY() - 225, 20);
                // Stage 5 still shows the caught sprite, and stage 6 shows only the rope; both
                // then share the girl and flower drawing below.
                if (this.game.stage == 5) {
                    g.drawImage(this.catchImages[2], this.game.guard.getX(), this.game.guard.getY(), 20);
                }

                g.drawImage(this.girlImages[this.game.guard.getFrame()], GameCore.width / 2 - 15, GameCore.height, 40);
                // The girl's frame decides where the flowers go: frame 1 puts them higher and
                // close to her, frame 2 lower and spread wider.
                if (this.game.guard.getFrame() == 1) {
                    g.drawImage(this.flowerImages[0], GameCore.width / 2 - 35, GameCore.height - 30, 40);
                    g.drawImage(this.flowerImages[1], GameCore.width / 2 + 35, GameCore.height - 30, 40);
                } else if (this.game.guard.getFrame() == 2) {
                    g.drawImage(this.flowerImages[0], GameCore.width / 2 - 60, GameCore.height - 5, 40);
                    g.drawImage(this.flowerImages[1], GameCore.width / 2 + 25, GameCore.height - 5, 40);
                }

                if (this.game.stage == 6 && this.game.frame >= 10) {
                    g.drawImage(this.xImage, GameCore.width / 2, GameCore.height / 2, 3);
                }
            }

            // A black box in the bottom-right 40x20 corner sits behind the SKIP label so the label
            // stays readable over any scene.
            g.setColor(0);
            g.fillRect(GameCore.width - 40, GameCore.height - 20, 40, 20);
            TextDrawer.drawText(g, "SKIP", GameCore.width - 20, GameCore.height - 15, GameCore.normalColor);
            break;
        case 10:
            this.drawBackground(g);
            // Basket back, then girl, then basket front, so the girl appears to stand inside the
            // basket.
            g.drawImage(this.basketBackImage, this.game.helper.getX(), this.game.helper.getY() + 36, 36);
            g.drawImage(this.girlImages[0], this.game.helper.getX(), this.game.helper.getY(), 36);
            g.drawImage(this.basketFrontImage, this.game.helper.getX(), this.game.helper.getY(), 36);
            break;
        case -12:
        case 12:
            this.drawBackground(g);
            g.drawImage(this.winImage, GameCore.width / 2, GameCore.height / 2, 3);
            break;
        case 30:
        case 31:
            // Results screens 30 and 31: 30 labels the first bonus as a time bonus, 31 only as a
            // bonus.
            g.drawImage(this.winImage, 0, 0, 20);
            g.drawImage(this.timeBarBgImage, GameCore.width / 2 + 24, 75, 24);
            this.drawNumber(g, this.numberImages, GameCore.width / 2 + 8, 75, this.game.stage, 11, -1);
            if (this.game.mode == 30) {
                TextDrawer.drawText(g, "Time Bonus:", GameCore.width / 2 - 14, 142, GameCore.selectedColor);
            } else {
                TextDrawer.drawText(g, "Bonus:", GameCore.width / 2, 142, GameCore.selectedColor);
            }

            TextDrawer.drawText(g, "Accuracy Bonus:", GameCore.width / 2, 164, GameCore.selectedColor);
            if (this.game.mode != 11 && this.game.mode != 30 && this.game.mode != 31) {
                TextDrawer.drawText(g, "0", GameCore.width / 2 + 22, 142, GameCore.normalColor);
                TextDrawer.drawText(g, "0", GameCore.width / 2 + 50, 164, GameCore.normalColor);
            } else if (this.game.stage < 15) {
                TextDrawer.drawText(g, "" + this.game.recentGain, GameCore.width / 2 + 32, 142, GameCore.normalColor);
                TextDrawer.drawText(g, "" + this.game.lastGain, GameCore.width / 2 + 58, 164, GameCore.normalColor);
            } else {
                TextDrawer.drawText(g, "" + this.game.bonusSum, GameCore.width / 2 + 32, 142, GameCore.normalColor);
                TextDrawer.drawText(g, "" + this.game.totalGain, GameCore.width / 2 + 58, 164, GameCore.normalColor);
            }

            g.drawImage(this.endImage, GameCore.width / 2, 200, 17);
            // drawNumber must run before the score text below, because it sets digitCount for this
            // score.
            this.drawNumber(g, this.numberImages, GameCore.width / 2, 230, this.game.score, 10, 1);
            TextDrawer.drawText(g, "Score:", GameCore.width / 2, 120, GameCore.selectedColor);
            // Shifts the score text right by 3 px per digit of the score. Example: a 4-digit score
            // gives 21 + 6*4/2 = 33 px.
            TextDrawer.drawText(g, "" + this.game.score, GameCore.width / 2 + 21 + 6 * this.digitCount / 2, 120, GameCore.normalColor);
            break;
        case 20:
            // Bonus round: while timeLeft is under 340 the board is playable; from 340 the win and
            // end images are shown instead.
            if (this.game.timeLeft < 340) {
                this.drawBackground(g);
                this.drawBoard(g);
                this.drawCannon(g);
                this.drawPowerPanel(g);
                g.drawImage(this.timeImage, GameCore.width / 2 - 8, 5, 24);
                g.drawImage(this.timeBarBgImage, GameCore.width / 2, 10, 20);
                // The clip shows timeLeft/6 px of the fill image. Example: timeLeft 120 reveals 20
                // px, and the 340 cutoff caps it at 56 px.
                g.setClip(GameCore.width / 2, 10, this.game.timeLeft / 6, 11);
                g.drawImage(this.timeBarFillImage, GameCore.width / 2, 10, 20);
                // Resets the clip to the full screen so the flower and later frames are not cut to
                // the bar.
                g.setClip(0, 0, GameCore.width, GameCore.height);
                if (this.game.hero.getState() == 2 && this.game.mode != 15) {
                    this.drawFlower(g);
                }
            } else {
                g.drawImage(this.winImage, GameCore.width / 2, GameCore.height / 2 - 5, 33);
                g.drawImage(this.endImage, GameCore.width / 2, GameCore.height / 2 + 5, 17);
            }
            break;
        case 11:
            this.drawBackground(g);
            g.drawImage(this.winImage, 42, 83, 20);
            break;
        default:
            this.drawBackground(g);
            this.drawCannon(g);
            // Default gameplay view: barrel and monkey on top of the background and cannon, and
            // then the HUD.
            this.drawBarrel(g, this.game.enemy.getFrame(), this.game.enemy.getX(), this.game.enemy.getY());
            this.drawMonkey(g, this.game.guard.getState(), this.game.guard.getX(), this.game.guard.getY(), this.game.guard.getFrame());
            // The timer and the barrel counter are hidden once the level is cleared.
            if (!this.game.levelCleared) {
                g.drawImage(this.timeImage, 2, 5, 20);
                this.drawNumber(g, this.numberImages, this.timeImage.getWidth() + 4, 5, this.game.timeLeft, 7, 0);
                g.drawImage(this.barrelImage, GameCore.width - this.barrelImage.getWidth() - 40, GameCore.height - 4, 36);
                g.drawImage(this.xImage, GameCore.width - this.barrelImage.getWidth() - 15, GameCore.height - 8, 36);
                // The barrel counter shows waitTicks next to the barrel icon and the multiplier
                // icon.
                this.drawNumber(g, this.numberImages, GameCore.width - this.barrelImage.getWidth() - 2, GameCore.height - 7 - 15, this.game.waitTicks, 7, 0);
            }

            if (this.game.hero.getState() == 2 && this.game.mode != 15) {
                this.drawFlower(g);
            }

            this.drawPowerPanel(g);
        }

    }

    /**
     * Each of the four background slices is drawn at its own engine offset, so the engine scrolls
     * the view by changing those offsets.
     */
    private void drawBackground(Graphics g) {
        g.drawImage(this.bgImage, this.game.bgOffset0, 0, 20);
        g.drawImage(this.bgPart2, this.game.bgOffset1, 0, 20);
        g.drawImage(this.bgPart3, this.game.bgOffset2, 0, 20);
        g.drawImage(this.bgPart4, this.game.bgOffset3, 0, 20);
    }

    /**
     * Draws the bonus grid as a 21 px pitch from (helper x + 25, 25); cells with value 0 or 1 stay
     * empty.
     */
    private void drawBoard(Graphics g) {
        int x = this.game.helper.getX() + 25;

        for(int i = 0; i < this.game.grid.length; ++i) {
            for(int j = 0; j < this.game.grid[i].length; ++j) {
                if (this.game.grid[i][j] > 1) {
                    // Values 2 to 4 map to image 0, 5 to 7 to image 1, and so on; with four bonus
                    // images the cell values go up to 13. loadBonusImages must have run.
                    g.drawImage(this.bonusImages[(this.game.grid[i][j] - 2) / 3], x + j * 21, 25 + i * 21, 17);
                }
            }
        }

    }

    private void drawPowerPanel(Graphics g) {
        g.drawImage(this.powerBarBgImage, 0, GameCore.height - this.powerBarBgImage.getHeight(), 20);
        // The clip width equals game.power in pixels, so the fill shows power px of the bar.
        // Example: power 50 reveals the left 50 px.
        g.setClip(0, GameCore.height - this.powerBarBgImage.getHeight(), this.game.power, this.powerBarBgImage.getHeight());
        g.drawImage(this.powerBarFillImage, 0, GameCore.height - this.powerBarBgImage.getHeight(), 20);
        g.setClip(0, 0, GameCore.width, GameCore.height);
    }

    /**
     * States 1 and 8 draw the first monkey frame anchored top-left. State 2 draws frame type with
     * its right edge at x + 36. Any other state draws nothing.
     */
    private void drawMonkey(Graphics g, int state, int x, int y, int type) {
        switch(state) {
        case 1:
        case 8:
            g.drawImage(this.monkeyImages[0], x, y, 20);
            break;
        case 2:
            g.drawImage(this.monkeyImages[type], x + 36, y, 24);
        }

    }

    /**
     * dir picks the tImages frame, so it must be 0 to 3. It also sets where the tsz image sits and
     * the shift s for the held cat. Example: dir 2 puts tsz at (x + 12, y + 7) and the cat at x -
     * 2.
     */
    private void drawBarrel(Graphics g, int dir, int x, int y) {
        int s = 0;
        switch(dir) {
        case 0:
            g.drawImage(this.tszImage, x + 30 - 3, y + 7 + 3, 36);
            s = 0;
            break;
        case 1:
            g.drawImage(this.tszImage, x + 25 - 3, y + 5 + 3, 36);
            s = -5;
            break;
        case 2:
            g.drawImage(this.tszImage, x + 15 - 3, y + 4 + 3, 36);
            s = -15;
            break;
        case 3:
            g.drawImage(this.tszImage, x + 11 - 3, y + 4 + 3, 36);
            s = -19;
        }

        if (this.game.enemy.getHoldState() == 1) {
            g.drawImage(this.catImage, x + 13 + s, y - 30, 36);
        }

        g.drawImage(this.tImages[dir], x, y, 20);
        if (this.game.enemy.getState() == 3) {
            g.drawImage(this.timeBarBgImage, x, y + 55, 20);
            // When the enemy is in state 3, a bar below it reveals getCount()/3 px of the fill
            // image.
            g.setClip(x, y + 55, this.game.enemy.getCount() / 3, y + 55);
            g.drawImage(this.timeBarFillImage, x, y + 55, 20);
        }

        // Resets the clip on every path so later drawing is not cut.
        g.setClip(0, 0, GameCore.width, GameCore.height);
    }

    private void drawCannon(Graphics g) {
        // The angle gauge is anchored BOTTOM|LEFT at x = -45, so part of it lies off the left
        // edge.
        g.drawImage(this.angleImage, -45, this.game.helper.getY() + 90, 36);
        g.setColor(16711680);
        // Aim line from the basket towards game.angle, with GameCore.cos/sin scaled by 15/55. It
        // is drawn twice one pixel apart to make it two pixels thick (16711680 is red).
        g.drawLine(this.game.helper.getX() + 20, this.game.helper.getY(), this.game.helper.getX() + 15 * GameCore.cos(this.game.angle) / 55 + 20, this.game.helper.getY() - 15 * GameCore.sin(this.game.angle) / 55);
        g.drawLine(this.game.helper.getX() + 20, this.game.helper.getY() + 1, this.game.helper.getX() + 15 * GameCore.cos(this.game.angle) / 55 + 20, this.game.helper.getY() - 15 * GameCore.sin(this.game.angle) / 55 + 1);
        g.drawImage(this.basketBackImage, this.game.helper.getX(), this.game.helper.getY() + 36, 36);
        switch(this.game.helper.getState()) {
        case 1:
            // While aiming, the pose grows with power: under 50 uses frame 0, under 100 frame 1
            // shifted 5 px left, under 200 frame 2 shifted 8 px left; at 200 or more no girl is
            // drawn.
            if (this.game.power < 50) {
                g.drawImage(this.girlImages[0], this.game.helper.getX(), this.game.helper.getY(), 36);
            } else if (this.game.power < 100) {
                g.drawImage(this.girlImages[1], this.game.helper.getX() - 5, this.game.helper.getY(), 36);
            } else if (this.game.power < 200) {
                g.drawImage(this.girlImages[2], this.game.helper.getX() - 8, this.game.helper.getY(), 36);
            }
            break;
        case 2:
            // Throwing uses girlImages[3 + frame]; loadGameImages loads five girl images, so frame
            // must be 0 or 1.
            g.drawImage(this.girlImages[3 + this.game.helper.getFrame()], this.game.helper.getX(), this.game.helper.getY(), 36);
        }

        g.drawImage(this.basketFrontImage, this.game.helper.getX(), this.game.helper.getY(), 36);
    }

    private void drawFlower(Graphics g) {
        // The flower image index is the hero's frame, so it must stay below the three flower
        // images loaded for gameplay.
        g.drawImage(this.flowerImages[this.game.hero.getFrame()], this.game.hero.getX(), this.game.hero.getY(), 20);
    }

    // Draws num with digit images and stores the number of its digits in digitCount.
    public final void drawNumber(Graphics g, Image[] numImg, int x, int y, int num, int space, int maxDigit) {
        // num must be non-negative, since each digit indexes numImg directly. Digits are placed
        // 2*space apart, and maxDigit shifts the whole run.
        int bitNum = 0;

        int tempNum;
        // Counts decimal digits; tempNum ends at 0, which the num == 0 branch then uses as the
        // index.
        for(tempNum = num; tempNum > 0; tempNum /= 10) {
            ++bitNum;
        }

        if (num == 0) {
            // Zero is drawn as "00": both zero images, 2*space apart, after shifting left by
            // 2*maxDigit*space.
            x -= (maxDigit << 1) * space;
            g.drawImage(numImg[0], x + space, y, 17);
            g.drawImage(numImg[tempNum], x + 3 * space, y, 17);
        } else {
            tempNum = 1;
            if (num < 10) {
                // A single digit gets a leading zero. Example: num 5, space 7, maxDigit 0 draws 0
                // at x + 7 and 5 at x + 21.
                x = x + space - (bitNum * maxDigit << 1) * space;
                g.drawImage(numImg[0], x, y, 17);
                g.drawImage(numImg[num], x + 2 * space, y, 17);
            } else {
                // Moves x to the last digit's position; the loop draws digit m at x + 2*(m -
                // bitNum)*space. Example: num 123, space 10, maxDigit 1 sets x to X + 20 and draws
                // 1, 2 and 3 at X - 20, X and X + 20, centred on X.
                x += (bitNum << 1) * space - space - bitNum * maxDigit * space;

                for(int m = 1; m <= bitNum; ++m) {
                    // Builds tempNum = 10^(bitNum - m), the place value of digit m, which the
                    // division extracts and the modulo strips off.
                    for(int i = 1; i < bitNum - (m - 1); ++i) {
                        tempNum *= 10;
                    }

                    g.drawImage(numImg[num / tempNum], x + (m - bitNum << 1) * space, y, 17);
                    num %= tempNum;
                    tempNum = 1;
                }
            }
        }

        this.digitCount = bitNum;
    }

    /**
     * Clears all images first, then loads only for mode 8 (gameplay set) or mode 9 (intro set);
     * any other mode leaves every image null.
     */
    public final void loadImages() {
        this.releaseImages();
        switch(this.game.mode) {
        case 8:
            this.loadGameImages();
            break;
        case 9:
            this.bgImage = GameCore.loadImage("/start/bg");
            this.girlImages = new Image[3];

            for(int i = 0; i < this.girlImages.length; ++i) {
                this.girlImages[i] = GameCore.loadImage("/start/girl" + (i + 1));
            }

            this.flowerImages = new Image[2];

            for(int i = 0; i < this.flowerImages.length; ++i) {
                this.flowerImages[i] = GameCore.loadImage("/start/flower" + (i + 1));
            }

            this.monkeyImages = new Image[3];

            for(int i = 0; i < this.monkeyImages.length; ++i) {
                // The same monkey frames as gameplay, so the intro's guard can use monkeyImages.
                this.monkeyImages[i] = GameCore.loadImage("/monkey" + i);
            }

            this.catchImages = new Image[3];
            this.catchImages[0] = GameCore.loadImage("/start/monkey1");
            this.catchImages[1] = GameCore.loadImage("/start/monkey2");
            this.catchImages[2] = GameCore.loadImage("/start/catch");
            this.ropeImage = GameCore.loadImage("/start/rope");
            this.catImage = GameCore.loadImage("/start/cat");
            System.out.println("image init complete...");
            // Resets digitCount so the intro does not carry over a digit count from an earlier
            // number.
            this.digitCount = 0;
        }

    }

    /**
     * Loads the gameplay image set. The background slices here are not loaded; loadBgImages fills
     * them, and bonus images come from loadBonusImages.
     */
    private void loadGameImages() {
        this.bgImage = GameCore.loadImage("/bg");
        this.tszImage = GameCore.loadImage("/tsz");
        GameCore.loadImage("/as");
        this.basketBackImage = GameCore.loadImage("/basket0");
        this.basketFrontImage = GameCore.loadImage("/basket1");
        this.powerBarBgImage = GameCore.loadImage("/panel/power0");
        this.powerBarFillImage = GameCore.loadImage("/panel/power1");
        this.barrelImage = GameCore.loadImage("/panel/barrel");
        this.xImage = GameCore.loadImage("/panel/x");
        this.timeBarBgImage = GameCore.loadImage("/panel/time_bar0");
        this.timeBarFillImage = GameCore.loadImage("/panel/time_bar1");
        this.timeImage = GameCore.loadImage("/panel/time");
        this.angleImage = GameCore.loadImage("/panel/angle");
        this.numberImages = new Image[10];

        int i;
        for(i = 0; i < this.numberImages.length; ++i) {
            this.numberImages[i] = GameCore.loadImage("/panel/" + i);
        }

        this.tImages = new Image[4];

        for(i = 0; i < this.tImages.length; ++i) {
            this.tImages[i] = GameCore.loadImage("/t" + i);
        }

        this.flowerImages = new Image[3];

        for(i = 0; i < this.flowerImages.length; ++i) {
            this.flowerImages[i] = GameCore.loadImage("/ba" + i);
        }

        this.girlImages = new Image[5];

        for(i = 0; i < this.girlImages.length; ++i) {
            this.girlImages[i] = GameCore.loadImage("/m" + (i + 1));
        }

        this.monkeyImages = new Image[3];

        for(i = 0; i < this.monkeyImages.length; ++i) {
            this.monkeyImages[i] = GameCore.loadImage("/monkey" + i);
        }

        // In gameplay the held cat in drawBarrel uses this intro monkey image.
        this.catImage = GameCore.loadImage("/start/monkey1");
    }

    /**
     * Loads background slices one step per call according to game.bgPhase. Phase 0 loads all four
     * slices; phases 1 to 7 each replace one slice in turn, so the four draw offsets in
     * drawBackground show the next part of the scene.
     */
    final void loadBgImages() {
        switch(this.game.bgPhase) {
        case 0:
            this.bgImage = GameCore.loadImage("/bg/b_r1_c1");
            this.bgPart2 = GameCore.loadImage("/bg/b_r1_c2");
            this.bgPart3 = GameCore.loadImage("/bg/b_r1_c3");
            this.bgPart4 = GameCore.loadImage("/bg/b_r1_c4");
            break;
        case 1:
            // Setting the field to null before loading means the field no longer holds the old
            // image while the new one is decoded.
            this.bgImage = null;
            this.bgImage = GameCore.loadImage("/bg/b_r1_c5");
            break;
        case 2:
            this.bgPart2 = null;
            this.bgPart2 = GameCore.loadImage("/bg/b_r1_c6");
            break;
        case 3:
            this.bgPart3 = null;
            this.bgPart3 = GameCore.loadImage("/bg/b_r1_c7");
            break;
        case 4:
            this.bgPart4 = null;
            this.bgPart4 = GameCore.loadImage("/bg/b_r1_c8");
            break;
        case 5:
            this.bgImage = null;
            this.bgImage = GameCore.loadImage("/bg/b_r1_c9");
            break;
        case 6:
            this.bgPart2 = null;
            this.bgPart2 = GameCore.loadImage("/bg/b_r1_c10");
            break;
        case 7:
            this.bgPart3 = null;
            this.bgPart3 = GameCore.loadImage("/bg/b_r1_c11");
        }

        System.out.println("step=" + this.game.bgPhase);
    }

    /**
     * Loads the win picture into winImage; both results and bonus screens draw whatever this field
     * holds.
     */
    final void loadWinImage() {
        this.winImage = null;
        this.winImage = GameCore.loadImage("/go_win");
    }

    /**
     * Puts a start picture into the shared xImage slot; for any type other than 1 or 2 the slot is
     * left null.
     */
    final void loadStartImage(int imageType) {
        this.xImage = null;
        switch(imageType) {
        case 1:
            this.xImage = GameCore.loadImage("/game_start1");
            break;
        case 2:
            this.xImage = GameCore.loadImage("/game_start2");
        }

    }

    final void loadBonusImages() {
        this.bonusImages = new Image[4];

        for(int i = 0; i < this.bonusImages.length; ++i) {
            this.bonusImages[i] = GameCore.loadImage("/bonus/b" + (i + 1));
        }

    }

    /**
     * Drops the bonus images and calls System.gc() so the runtime is asked to reclaim them right
     * away.
     */
    final void releaseBonusImages() {
        this.bonusImages = null;
        System.gc();
    }

    /**
     * Clears every image field except bonusImages, which only releaseBonusImages clears;
     * loadImages calls this before loading a new set.
     */
    public final void releaseImages() {
        this.endImage = this.winImage = this.bgPart4 = this.bgPart3 = this.bgPart2 = this.bgImage = null;
        this.numberImages = null;
        this.catchImages = this.monkeyImages = this.tImages = this.flowerImages = this.girlImages = null;
        this.catImage = this.ropeImage = this.angleImage = this.timeImage = this.timeBarFillImage = this.timeBarBgImage = null;
        this.powerBarFillImage = this.powerBarBgImage = this.xImage = this.barrelImage = null;
        this.basketFrontImage = this.basketBackImage = this.tszImage = null;
        System.out.println("image realse...");
    }

}
