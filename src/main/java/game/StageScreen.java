/*
 * Runs the main menu, the in-game menu and the message stages on one screen. setStage sets the
 * canvas state to 1 and either resets the menu selection or opens the stage's message. onKey
 * either moves the wrapping selection or, on a message, closes it and moves on. menuStage
 * remembers the last menu opened, so a message returns to that menu.
 */
package game;

import javax.microedition.lcdui.Graphics;

import core.GameCore;

/** The menus (stage 0 the main menu, 99 the in-game one) and the message stages 4, 5, 7, 10 and 21. */
final class StageScreen {
    private static final String[] MAIN_MENU = {"New Game", "Story", "Instructions", "Global Scorecard", "More Games"};
    private static final int[] MAIN_STAGES = {-3, 10, 21, 4, 5};
    private static final String[] GAME_MENU = {"Resume", "Instructions", "Main Menu"};

    int stage;
    private final GameCanvas canvas;
    private int selected;
    private int menuStage;

    StageScreen(GameCanvas canvas, int stage) {
        this.canvas = canvas;
        setStage(stage);
    }

    void setStage(int stage) {
        this.stage = stage;
        canvas.state = 1;
        if (canvas.background == null) {
            canvas.background = GameCore.loadImage("/mbg");
        }
        if (stage == 0 || stage == 99) {
            menuStage = stage;
            selected = 0;
        } else {
            // Anchor 17 is TOP | HCENTER, so the lines are centred; only the game-over stage 7
            // passes the saved score.
            canvas.showMessage(stage, stage == 7 ? canvas.savedScore : 0, 17);
        }
    }

    void paint(Graphics g) {
        canvas.paintBackground(g);
        String[] items = stage == 0 ? MAIN_MENU : stage == 99 ? GAME_MENU : new String[0];
        for (int i = 0; i < items.length; i++) {
            TextDrawer.drawText(g, items[i], GameCore.width / 2, 110 + i * 25, i == selected ? GameCore.selectedColor : GameCore.normalColor);
        }
        GameCore.messageBox.paint(g);
    }

    void onKey(int key) {
        GameCore keys = canvas.config;
        boolean fire = key == keys.keyFire1 || key == keys.keyFire2;
        if (stage == 0 || stage == 99) {
            int count = stage == 0 ? MAIN_MENU.length : GAME_MENU.length;
            if (key == keys.keyUp1 || key == keys.keyUp2) {
                // Adding count - 1 wraps upward: from item 0 of five, (0 + 4) % 5 = 4.
                selected = (selected + count - 1) % count;
            } else if (key == keys.keyDown1 || key == keys.keyDown2) {
                selected = (selected + 1) % count;
            } else if (fire) {
                choose();
            }
            return;
        }
        if (fire) {
            GameCore.messageBox.close();
            if (stage == 4) {
                canvas.state = 12;
            } else if (stage == 7) {
                canvas.countrySelector = new CountrySelector(canvas);
                canvas.state = 10;
            } else {
                // Returns to the menu that opened the message, so Instructions opened from the
                // in-game menu goes back to 99.
                setStage(menuStage);
            }
        } else if (stage == 7 && (key == keys.keyMenu1 || key == keys.keyMenu2)) {
            GameCore.messageBox.close();
            setStage(0);
        }
    }

    private void choose() {
        if (stage == 0) {
            if (selected == 0) {
                canvas.state = -3;
            } else {
                setStage(MAIN_STAGES[selected]);
            }
        } else if (selected == 0) {
            canvas.state = GameCanvas.STATE_PAUSE;
            canvas.paused = false;
        } else if (selected == 1) {
            setStage(21);
        } else {
            // Leaving the game marks the stage -99 and sets canvas state -3, the same state New
            // Game uses.
            stage = -99;
            canvas.state = -3;
        }
    }
}
