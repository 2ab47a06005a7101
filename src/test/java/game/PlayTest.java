/*
 * Plays whole games on one emulated phone through key presses and pixel checks: aiming and
 * tossing, losing when a barrel's countdown runs out, and clearing all fifteen levels with their
 * summaries and bonus rounds. The helpers read the aiming line and the power bar from red pixels,
 * and each test ends on the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    private static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        phone = Phone.start("http://127.0.0.1:9/");
        phone.toMainMenu();
    }

    /** The highest row of the red aiming line above Ana. */
    private static int aimTop(int[] screen) {
        // Scans only the top 300 rows, from the top down, so the first red pixel gives the highest
        // row; 300 means none was found.
        for (int i = 0; i < 240 * 300; i++) {
            if ((screen[i] & 0xFFFFFF) == 0xFF0000) {
                return i / 240;
            }
        }
        return 300;
    }

    /** How much of the power bar, the bottom row, is filled. */
    private static int power(int[] screen) {
        // Counts the red pixels in the last row, from 240 * 319 up to 240 * 320.
        return Phone.count(java.util.Arrays.copyOfRange(screen, 240 * 319, 240 * 320), 0xFF0000);
    }

    @Test
    public void fourAndSixAimFiveChargesAndReleaseTosses() throws Exception {
        phone.newGame();
        int flat = aimTop(phone.screen());
        phone.canvas.keyPressed('4');
        // The aim moves while the key is held, so the sleep sets how far it goes.
        Thread.sleep(400);
        phone.canvas.keyReleased('4');
        int raised = aimTop(phone.screen());
        assertTrue("4 raises the aim", raised < flat - 20);
        phone.canvas.keyPressed(Phone.LEFT);
        Thread.sleep(200);
        phone.canvas.keyReleased(Phone.LEFT);
        assertEquals("left does not aim", raised, aimTop(phone.screen()));
        phone.canvas.keyPressed('6');
        Thread.sleep(200);
        phone.canvas.keyReleased('6');
        assertTrue("6 lowers the aim", aimTop(phone.screen()) > raised);

        phone.canvas.keyPressed('5');
        Thread.sleep(300);
        assertTrue("holding 5 fills the power bar", power(phone.screen()) >= 15);
        // No toss yet: difficulty rises only when 5 is released.
        assertEquals(0, phone.game.difficulty);
        phone.canvas.keyReleased('5');
        assertEquals("a toss", 1, phone.game.difficulty);
        assertEquals(2, phone.game.hero.getState());
        assertEquals(0, power(phone.screen()));
        int x = phone.game.hero.getX();
        // A rise of more than 20 pixels in the hero's x within two seconds shows the toss is in
        // flight.
        Phone.waitFor("the banana to fly to the right", () -> phone.game.hero.getX() > x + 20, 2);

        // Menu, up to Main Menu, fire to leave the game, then fire again for the main menu.
        phone.press(Phone.MENU, Phone.UP, Phone.FIRE, Phone.FIRE);
    }

    @Test
    public void barrelCountdownRunningOutLosesTheGame() {
        phone.newGame();
        phone.hitBarrel();
        // After one hit, the next barrel's countdown is left to run, which may take up to 70
        // seconds.
        Phone.waitFor("go_lose", () -> phone.game.mode == -12 && phone.canvas.renderer.winImage != null, 70);
        assertTrue(Phone.count(phone.screen(), 0xC00000) > 0);
        Phone.waitFor("the game-over screen", () -> phone.canvas.state == 11, 5);
        int[] over = phone.screen();
        assertTrue("menu background", Phone.count(over, 0x204020) > 0);
        assertTrue("total score image", Phone.count(over, 0xFFC000) > 0);
        assertTrue("labels", Phone.count(over, 0xFFCC00) > 0);
        // Only the single hit scored, so the score is 100 points.
        assertEquals(100, phone.game.score);

        phone.press(Phone.FIRE);
        // Fire on the game-over screen opens message stage 7 with the score; the menu key then
        // skips score entry.
        assertEquals(7, phone.canvas.screen.stage);
        phone.press(Phone.MENU);
        assertEquals(0, phone.canvas.screen.stage);
    }

    @Test
    public void fifteenLevelsWithSummariesAndBonusRoundsEndInTheWin() {
        phone.newGame();
        for (int level = 1; level <= 15; level++) {
            // Ten hits clear a level.
            for (int barrel = 0; barrel < 10; barrel++) {
                phone.hitBarrel();
            }
            Phone.waitFor("the level summary", () -> phone.game.mode == 30, 10);
            assertEquals(level, phone.game.stage);
            assertEquals("Accuracy Bonus: ten tosses", 1000, phone.game.lastGain);
            assertEquals("Time Bonus", phone.game.timeLeft, phone.game.recentGain);
            if (level == 1) {
                // The level 1 total is 10 hits × 100 = 1000, plus the 1000 accuracy bonus, plus a
                // time bonus equal to timeLeft.
                assertEquals(1000 + 1000 + phone.game.timeLeft, phone.game.score);
            }
            phone.press(Phone.FIRE);
            // Bonus rounds follow levels 3, 6, 9 and 12, but not 15, where the game ends.
            if (level % 3 == 0 && level < 15) {
                Phone.waitFor("the bonus round", () -> phone.game.mode == 20, 5);
                // Bananas in colour 0xFFD000 and a clock under 330 show that the bonus round is
                // running.
                Phone.waitFor("bananas from the map", () -> phone.game.timeLeft < 330 && Phone.count(phone.screen(), 0xFFD000) > 0, 5);
                Phone.waitFor("the bonus summary", () -> phone.game.mode == 31, 40);
                phone.press(Phone.FIRE);
            }
            if (level < 15) {
                // Mode 4, the scroll to the next part, must be reached before the next level's
                // barrels.
                Phone.waitFor("the scroll to the next part", () -> phone.game.mode == 4, 5);
            }
        }
        // After level 15, the win sequence runs instead of a scroll.
        Phone.waitFor("Ana walking off with the cat", () -> phone.game.mode == 11 && phone.canvas.renderer.winImage != null, 30);
        assertTrue("go_win", Phone.count(phone.screen(), 0x00A000) > 0);
        phone.press(Phone.FIRE);
        Phone.waitFor("the game-over screen", () -> phone.canvas.state == 11, 5);
        phone.press(Phone.FIRE, Phone.MENU);
        assertEquals(0, phone.canvas.screen.stage);
    }
}
