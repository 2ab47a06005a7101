/*
 * Drives the menus of one emulated phone, shared by all tests, through key presses, and checks
 * both the canvas state and the painted pixels. Each test ends back on the main menu, so the next
 * one starts from item 0.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import entity.Actor;

public class MenuTest {
    private static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        phone = Phone.start("http://127.0.0.1:9/");
        phone.toMainMenu();
    }

    @Test
    public void storyInstructionsAndMoreGamesOpenTheirMessageAndComeBack() {
        // Each message returns to the main menu with item 0 selected again, so 1, 2 and 4 downs
        // reach Story, Instructions and More Games.
        int[] downs = {1, 2, 4};
        int[] stages = {10, 21, 5};
        for (int i = 0; i < stages.length; i++) {
            int plain = Phone.count(phone.screen(), 0xFFFFFF);
            for (int d = 0; d < downs[i]; d++) {
                phone.press('6');
            }
            phone.press(Phone.FIRE);
            assertEquals(stages[i], phone.canvas.screen.stage);
            int[] message = phone.screen();
            // More than 400 pixels of the frame colour show that the box outline is drawn.
            assertTrue("message box frame", Phone.count(message, 0xFFCC00) > 400);
            // The message text adds white pixels on top of the menu's own.
            assertTrue("message text", Phone.count(message, 0xFFFFFF) > plain);
            phone.press(Phone.FIRE);
            assertEquals(0, phone.canvas.screen.stage);
            assertEquals(1, phone.canvas.state);
        }
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertEquals("up from the first item wraps to More Games", 5, phone.canvas.screen.stage);
        phone.press(Phone.FIRE);
    }

    @Test
    public void inGameMenuResumesTheSameGameAndLeavesIt() {
        phone.newGame();
        phone.hitBarrel();
        // Kept to check that resuming continues the same game rather than starting a new one.
        Actor barrel = phone.game.enemy;
        phone.press(Phone.MENU);
        assertEquals(1, phone.canvas.state);
        assertEquals(99, phone.canvas.screen.stage);
        int timeLeft = phone.game.timeLeft;

        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(21, phone.canvas.screen.stage);
        phone.press(Phone.FIRE);
        assertEquals("Instructions return to the in-game menu", 99, phone.canvas.screen.stage);

        phone.press(Phone.FIRE);
        assertEquals(3, phone.canvas.state);
        assertFalse(phone.canvas.paused);
        assertEquals(100, phone.game.score);
        assertSame(barrel, phone.game.enemy);
        // The clock keeps its value, apart from less than five seconds spent in the menu.
        assertTrue(phone.game.timeLeft <= timeLeft && phone.game.timeLeft > timeLeft - 5);

        // Up from Resume wraps to Main Menu, the last of three items.
        phone.press(Phone.MENU, Phone.UP, Phone.FIRE);
        assertEquals(-3, phone.canvas.state);
        assertEquals(-99, phone.canvas.screen.stage);
        // From state -3, fire is expected to land on the main menu.
        phone.press(Phone.FIRE);
        assertEquals(1, phone.canvas.state);
        assertEquals(0, phone.canvas.screen.stage);
    }

    @Test
    public void pauseKeyStopsTheClockUntilPressedAgain() throws Exception {
        phone.newGame();
        phone.press(Phone.PAUSE);
        assertTrue(phone.canvas.paused);
        int timeLeft = phone.game.timeLeft;
        int[] paused = phone.screen();
        assertTrue("- PAUSE -", Phone.count(paused, 0xFFCC00) > 0);
        // Two and a half seconds paused must leave the time unchanged.
        Thread.sleep(2500);
        assertEquals(timeLeft, phone.game.timeLeft);
        phone.press(Phone.PAUSE);
        assertFalse(phone.canvas.paused);
        // After unpausing, the clock must fall within three seconds.
        Phone.waitFor("the clock", () -> phone.game.timeLeft < timeLeft, 3);
        // Menu, up to Main Menu, fire to leave the game, then fire again to reach the main menu.
        phone.press(Phone.MENU, Phone.UP, Phone.FIRE, Phone.FIRE);
        assertEquals(0, phone.canvas.screen.stage);
    }
}
