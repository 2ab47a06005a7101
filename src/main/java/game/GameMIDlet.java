/*
 * Creates the canvas and its GameCore only on the first start, so startApp after a pause keeps the
 * same game and just shows the canvas again.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import core.GameCore;

/** The MIDlet that the phone starts. */
public class GameMIDlet extends MIDlet {
    public GameCanvas canvas;
    public Display display;

    protected void startApp() {
        if (canvas == null) {
            display = Display.getDisplay(this);
            canvas = new GameCanvas(this, new GameCore());
        }
        display.setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
