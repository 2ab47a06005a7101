/*
 * Builds a bitmap font from a .fnt description: load reads the image path and character list,
 * recolours the white glyph strip once per colour set into separate images, and derives a fixed
 * glyph width. select chooses which coloured strip later drawString calls copy glyphs from; the
 * first set is used until then.
 */
package font;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from a strip of white glyphs of one width. Its .fnt file names the strip on its
 * first line and the strip's characters on its second; each colour set paints the glyphs' upper
 * and lower halves.
 */
public class BitmapFont {
    private final String chars;
    private final Image[] strips;
    private final int glyphWidth, glyphHeight;
    private Image strip;

    private BitmapFont(String chars, Image[] strips, int glyphWidth, int glyphHeight) {
        this.chars = chars;
        this.strips = strips;
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
        this.strip = strips[0];
    }

    public static BitmapFont load(String path, int[][] colors) throws IOException {
        InputStream in = BitmapFont.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no font " + path);
        }
        StringBuffer text = new StringBuffer();
        // Carriage returns are dropped, so files with CRLF line ends parse the same as LF ones.
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c != '\r') {
                text.append((char) c);
            }
        }
        in.close();
        // The file needs a newline: the text before the first one is the image path, the text
        // after it is the character list.
        int end = text.toString().indexOf('\n');
        String chars = text.toString().substring(end + 1);
        if (chars.endsWith("\n")) {
            chars = chars.substring(0, chars.length() - 1);
        }
        Image glyphs = Image.createImage(text.toString().substring(0, end));
        int width = glyphs.getWidth(), height = glyphs.getHeight();
        int[] white = new int[width * height];
        glyphs.getRGB(white, 0, width, 0, 0, width, height);
        Image[] strips = new Image[colors.length];
        int[] painted = new int[white.length];
        for (int set = 0; set < colors.length; set++) {
            for (int i = 0; i < white.length; i++) {
                // Rows above half the height take the set's first colour and the rest its second;
                // a 16-pixel strip gives rows 0-7 and 8-15.
                int color = i / width < height / 2 ? colors[set][0] : colors[set][1];
                // Only the source pixel's alpha is kept, so the glyph shapes come from
                // transparency and the strip's own colour is replaced.
                painted[i] = (white[i] & 0xFF000000) | (color & 0xFFFFFF);
            }
            strips[set] = Image.createRGBImage(painted, width, height, true);
        }
        // Glyph width is strip width divided by character count, for example 400 / 40 = 10 pixels;
        // any remainder is dropped.
        return new BitmapFont(chars, strips, width / chars.length(), height);
    }

    public void select(int set) {
        strip = strips[set];
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= s.length() * glyphWidth / 2;
        }
        for (int i = 0; i < s.length(); i++) {
            // A character missing from the list draws nothing but still takes one glyph width.
            int glyph = chars.indexOf(s.charAt(i));
            if (glyph >= 0) {
                g.drawRegion(strip, glyph * glyphWidth, 0, glyphWidth, glyphHeight, Sprite.TRANS_NONE, x + i * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
