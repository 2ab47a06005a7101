/*
 * Holds the wrapped lines of one message and draws them in a framed box centred on the screen.
 * show replaces any earlier text, close empties it, and paint draws nothing while it is empty.
 */
package core;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text wrapped to the screen in a box, shown until it is closed. */
public class MessageBox {
    private static final int MARGIN = 12;
    private final Vector lines = new Vector();
    private int anchor;

    public void show(String text, int anchor) {
        this.anchor = anchor;
        lines.removeAllElements();
        Font font = Font.getDefaultFont();
        // Usable text width is 240 - 4 * 12 = 192 pixels.
        int room = GameCore.width - 4 * MARGIN;
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            start = end + 1;
            // Two spaces in a row, or a leading space, give an empty word, which is skipped.
            if (word.length() == 0) {
                continue;
            }
            // A word wider than the room is not split: it still sits alone on its own line.
            if (line.length() > 0 && font.stringWidth(line + " " + word) > room) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.length() == 0 ? word : line + " " + word;
            }
        }
        // The last line is always added, so even empty text shows the box with one blank line.
        lines.addElement(line);
    }

    public void close() {
        lines.removeAllElements();
    }

    public void paint(Graphics g) {
        if (lines.isEmpty()) {
            return;
        }
        int lineHeight = Font.getDefaultFont().getHeight();
        int boxHeight = lines.size() * lineHeight + 2 * MARGIN;
        // Three lines of height 15 give a box 45 + 24 = 69 high, so its top is (320 - 69) / 2 =
        // 125.
        int top = (GameCore.height - boxHeight) / 2;
        g.setColor(0);
        g.fillRect(MARGIN, top, GameCore.width - 2 * MARGIN, boxHeight);
        g.setColor(GameCore.selectedColor);
        g.drawRect(MARGIN, top, GameCore.width - 2 * MARGIN, boxHeight);
        g.setColor(GameCore.normalColor);
        g.setFont(Font.getDefaultFont());
        int x = (anchor & Graphics.HCENTER) != 0 ? GameCore.width / 2 : 2 * MARGIN;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, top + MARGIN + i * lineHeight, anchor);
        }
    }
}
