package game;

import javax.microedition.lcdui.Graphics;

import app.game.GameEngine;
import core.GameCore;

/** The in-game screen: a game of the engine, drawn by the renderer. */
final class PauseScreen {
    private final GameCanvas canvas;

    PauseScreen(GameCanvas canvas) {
        this.canvas = canvas;
        // Building the screen starts a new game in the engine.
        reset();
    }

    void reset() {
        canvas.gameState.newGame();
    }

    void paint(Graphics g) {
        canvas.renderer.render(g);
    }

    void update() {
        canvas.gameState.update();
        // Engine state -1 ends the game. The canvas goes to 11, the game-over screen, with its two
        // images loaded here.
        if (canvas.gameState.state == -1) {
            canvas.state = 11;
            canvas.background = GameCore.loadImage("/mbg");
            canvas.renderer.endImage = GameCore.loadImage("/total_Score");
        }
    }

    void onKey(int key) {
        canvas.gameState.onKeyPressed(key);
    }

    // releasing 5 tosses the banana; any release ends the aiming
    void onKeyReleased() {
        GameEngine game = canvas.gameState;
        // moveDir 1 means 5 was held, so only its release tosses. Each toss adds one to
        // difficulty.
        if (game.moveDir == 1) {
            game.difficulty++;
            game.setHeroState(2);
            game.setPaddleState(2);
        }
        game.moveDir = 0;
    }
}
