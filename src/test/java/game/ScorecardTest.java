/*
 * Plays the game end to end against an in-process HTTP server on a free loopback port, which
 * records each request's raw query and always answers the same three ranked rows. The server, the
 * recorded queries and one Phone already at the main menu are static and shared by both tests.
 * Name order runs the game-over submission first, while the server still answers.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

// the second test stops the server
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScorecardTest {
    /**
     * Three rows only, so the scorecard's fourth entry stays null.
     */
    private static final String ANSWER = "1 Canada 100\n2 Peru 40\n3 Chad 10\n";
    /**
     * The handler runs on the server's thread; a request without a query is stored as the text
     * "null" through String.valueOf.
     */
    private static final List<String> queries = new ArrayList<>();
    private static HttpServer server;
    private static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/scores", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            byte[] body = ANSWER.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        phone = Phone.start("http://127.0.0.1:" + server.getAddress().getPort() + "/scores");
        phone.toMainMenu();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private void waitForScorecard() {
        // Passes only once the canvas reaches state -4.
        Phone.waitFor("the scorecard", () -> phone.canvas.state == -4, 10);
    }

    @Test
    public void gameOverScoreIsSubmittedUnderTheChosenCountry() {
        phone.newGame();
        phone.hitBarrel();
        Phone.waitFor("the game-over screen", () -> phone.canvas.state == 11, 70);
        phone.press(Phone.FIRE);
        assertEquals(7, phone.canvas.screen.stage);
        phone.press(Phone.FIRE);
        assertEquals(10, phone.canvas.state);
        // These presses move across the name entry and the country list before FIRE submits; the
        // assertion only checks that highlight colour is drawn.
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.LEFT, '8', Phone.DOWN, Phone.DOWN, Phone.DOWN, '4');
        assertTrue("the country list", Phone.count(phone.screen(), 0xFFCC00) > 0);
        phone.press(Phone.FIRE);
        waitForScorecard();
        // The submission must carry the game's score and the country that was chosen, here 100 and
        // Canada.
        assertEquals("score=100&country=Canada", queries.get(queries.size() - 1));

        String[] entries = phone.canvas.scorecard.entries;
        assertEquals("1 Canada 100", entries[0]);
        assertEquals("3 Chad 10", entries[2]);
        assertNull(entries[3]);
        int[] card = phone.screen();
        assertTrue("rows in white", Phone.count(card, 0xFFFFFF) > 500);
        assertTrue("title in orange", Phone.count(card, 14532910) > 20);

        // The presses include five DOWNs plus '6', yet the offset stops at 5.
        phone.press(Phone.DOWN, '6', Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals("scrolls at most five rows", 5, phone.canvas.scorecard.scrollOffset);
        // Paints the card at its largest offset without checking the pixels.
        phone.screen();
        // One UP moves back a single row, 5 to 4.
        phone.press(Phone.UP);
        assertEquals(4, phone.canvas.scorecard.scrollOffset);
        phone.press(Phone.FIRE);
        // State 1 with stage 0 is where the main menu starts.
        assertEquals(1, phone.canvas.state);
        assertEquals(0, phone.canvas.screen.stage);
    }

    @Test
    public void mainMenuScorecardOnlyFetchesAndAnUnreachableServerIsSaid() {
        // The index of the first request this test causes.
        int asked = queries.size();
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(4, phone.canvas.screen.stage);
        phone.press(Phone.FIRE);
        waitForScorecard();
        // Opening the card from the menu sends no query, so nothing is submitted.
        assertEquals("null", queries.get(asked));
        assertEquals("2 Peru 40", phone.canvas.scorecard.entries[1]);
        phone.press(Phone.FIRE);

        server.stop(0);
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        waitForScorecard();
        // A failed fetch leaves entries null, and the card draws white message text.
        assertNull(phone.canvas.scorecard.entries);
        assertTrue("Couldn't retrieve data from the server.", Phone.count(phone.screen(), 0xFFFFFF) > 100);
        phone.press(Phone.FIRE);
        assertEquals(0, phone.canvas.screen.stage);
    }
}
