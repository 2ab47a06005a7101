package game;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.game.GameEngine;

/** The game started by MicroEmulator's Headless host from the JAD, and played through its canvas. */
final class Phone {
    /**
     * These are the Nokia codes from GameCore. Keypad keys are passed as characters such as '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, PAUSE = -7;

    final GameCanvas canvas;
    final GameEngine game;

    private Phone(GameCanvas canvas) {
        this.canvas = canvas;
        this.game = canvas.gameState;
    }

    /** Starts the MIDlet with the JAD's settings, the scorecard at the given URL, and waits for its title. */
    static Phone start(String scorecardUrl) throws Exception {
        String jad = new String(Files.readAllBytes(Paths.get("game.jad")), "UTF-8");
        File file = File.createTempFile("game", ".jad");
        file.deleteOnExit();
        // A temporary copy of the JAD with only the scorecard URL swapped, so each test class
        // picks where the scorecard comes from.
        Files.write(file.toPath(), jad.replaceAll("Scorecard-URL: .*", "Scorecard-URL: " + scorecardUrl).getBytes("UTF-8"));
        Headless.main(new String[] {"--usesystemclassloader", "game.GameMIDlet", "--propertiesjad", file.getPath()});
        GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        // startApp is what sets canvas, so it is polled here until it appears.
        waitFor("the canvas", () -> midlet.canvas != null, 10);
        return new Phone(midlet.canvas);
    }

    /**
     * Each key is released straight away. A held key needs keyPressed and keyReleased called
     * apart, as PlayTest does.
     */
    void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        }
    }

    static void waitFor(String what, BooleanSupplier done, int seconds) {
        // Polls every 10 ms and fails once the deadline passes. A condition already true returns
        // at once.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited " + seconds + " s for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the canvas paints now, as 240x320 RGB pixels. */
    int[] screen() {
        // Paints into an image the size of the screen, so tests can read pixels without a display.
        Image image = Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    static int count(int[] rgb, int color) {
        int n = 0;
        for (int pixel : rgb) {
            // Alpha is masked off, and only exact RGB matches count.
            if ((pixel & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    void toMainMenu() {
        // Waits for state 0 with winImage loaded before pressing fire to go on to the main menu.
        waitFor("the title", () -> canvas.state == 0 && canvas.renderer.winImage != null, 20);
        press(FIRE);
    }

    /** From the main menu: New Game, fire, SKIP the intro, and wait for the first barrel to hang. */
    void newGame() {
        press(FIRE);
        waitFor("the black screen before the game", () -> canvas.state == -3, 2);
        press(FIRE);
        waitFor("the intro", () -> canvas.state == 3 && game.mode == 9, 2);
        // PAUSE is the right soft key, which stands for SKIP during the intro.
        press(PAUSE);
        waitFor("the first barrel", () -> game.mode == 1, 20);
    }

    /** Hangs the barrel where the banana starts and tosses it: the next barrel comes down. */
    void hitBarrel() {
        waitFor("a hanging barrel", () -> game.mode == 1, 20);
        int score = game.score;
        // Puts the barrel 40 right of the helper and 35 above it. Frames 0-2 add nothing and frame
        // 3 lifts it 10 more.
        game.enemy.setX(game.helper.getX() + 40);
        game.enemy.setY(game.helper.getY() - 35 - 10 * game.enemy.getFrame() / 3);
        canvas.keyPressed('5');
        canvas.keyReleased('5');
        // Waits on the score, since a hit is worth 100.
        waitFor("the hit", () -> game.score >= score + 100, 10);
    }
}
