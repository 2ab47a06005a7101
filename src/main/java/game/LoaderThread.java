/*
 * Runs off the UI thread to fetch up to ten scorecard lines over HTTP, adding the saved score and
 * the chosen country as query parameters when a score is saved. Whatever happens, it ends by
 * marking the Scorecard loaded and handing it to the canvas; after any failure, entries stays
 * null.
 */
package game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Fetches the Global Scorecard, first sending the saved score when there is one. */
final class LoaderThread extends Thread {
    private final GameCanvas canvas;

    LoaderThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        Scorecard card = new Scorecard();
        card.font = canvas.renderer.font;
        card.top = 90;
        card.config = canvas.config;
        card.midlet = canvas.midlet;
        HttpConnection connection = null;
        try {
            String url = canvas.midlet.getAppProperty("Scorecard-URL");
            if (canvas.savedScore > 0) {
                CountrySelector selector = canvas.countrySelector;
                // The configured URL must not already carry a query, because ? is appended to it
                // directly.
                url += "?score=" + canvas.savedScore + "&country=" + encode(selector.countries[selector.letterIndex][selector.countryIndex]);
            }
            connection = (HttpConnection) Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            String[] entries = new String[10];
            StringBuffer line = new StringBuffer();
            int count = 0;
            // Reading stops after ten entries even if more data follows; blank lines are skipped
            // and do not count.
            for (int c = in.read(); count < entries.length; c = in.read()) {
                if (c == '\n' || c == -1) {
                    if (line.length() > 0) {
                        entries[count++] = line.toString();
                    }
                    line.setLength(0);
                    // End of stream still stores a final line that has no trailing newline.
                    if (c == -1) {
                        break;
                    }
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
            card.entries = entries;
        } catch (Exception e) {
            System.out.println("scorecard: " + e);
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
        // Set even after a failure, and the card reaches the canvas only after all its fields are
        // filled.
        card.loaded = true;
        canvas.scorecard = card;
    }

    private static String encode(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                // Each other character becomes % followed by two upper-case hex digits: 0x100 | '
                // ' is 0x120, which gives "120" and then "20", so Cape Verde becomes Cape%20Verde.
                out.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
            }
        }
        return out.toString();
    }
}
