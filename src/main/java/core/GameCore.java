package core;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/** What the screens and the engine share: screen size, colours, images, trigonometry, random, message box and keys. */
public class GameCore {
    public static final int width = 240;
    public static final int height = 320;
    public static final int selectedColor = 0xFFCC00;
    public static final int normalColor = 0xFFFFFF;
    public static final Random random = new Random();
    public static final MessageBox messageBox = new MessageBox();

    // two codes a key: Nokia's arrows, select and soft keys, then the keypad (4 and 6 aim, 5 tosses)
    public final int keyFire1 = -5, keyFire2 = '5';
    public final int keyUp1 = -1, keyUp2 = '4';
    public final int keyDown1 = -2, keyDown2 = '6';
    public final int keyLeft1 = -3, keyLeft2 = '2';
    public final int keyRight1 = -4, keyRight2 = '8';
    // left and right soft keys of Nokia, then of Motorola
    public final int keyMenu1 = -6, keyMenu2 = -21;
    public final int keyPause1 = -7, keyPause2 = -22;

    public int mode;
    private long startTime;

    public static Image loadImage(String name) {
        try {
            return Image.createImage(name + ".png");
        } catch (IOException e) {
            // A missing image becomes an unchecked failure, so callers never get null back and
            // need no try.
            throw new RuntimeException("no image " + name + ".png");
        }
    }

    /** Cosine of an angle in degrees, in thousandths. */
    public static int cos(int degrees) {
        // Truncates toward zero, so cos(60) gives 500, cos(90) gives 0 and cos(180) gives -1000.
        return (int) (Math.cos(Math.toRadians(degrees)) * 1000);
    }

    /** Sine of an angle in degrees, in thousandths. */
    public static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 1000);
    }

    // the engine keeps the game itself: these only keep the core's own state
    public void resetGame() {
        mode = 0;
        // Clears any open message so that it is not painted over the next game.
        messageBox.close();
    }

    public void startPlay() {
        mode = 1;
    }

    public void spawnTargets() {
        // This reseeds the one shared generator, so every user of random gets a new sequence from
        // here on.
        random.setSeed(System.currentTimeMillis());
    }

    public void initTimers() {
        startTime = System.currentTimeMillis();
    }

    public void onFlightEnd() {
        mode = 1;
    }
}
