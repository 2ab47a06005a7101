package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws a line of text in the system font, centred on x. */
public final class TextDrawer {

    public static void drawText(Graphics g, String text, int x, int y, int color) {
        g.setColor(color);
        // Always the small plain system font, whatever the Graphics held before. x is the centre
        // and y the top.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
