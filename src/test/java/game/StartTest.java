/*
 * Starts a Phone and checks the splash with its red progress bar, the title, and the main menu
 * that FIRE opens.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashEndsInTitleAndFireOpensMainMenu() throws Exception {
        Phone phone = Phone.start("http://127.0.0.1:9/");
        Phone.waitFor("the splash's red progress bar", () -> phone.canvas.state == -1 && Phone.count(phone.screen(), 0xFF0000) > 0, 10);
        int[] splash = phone.screen();
        assertTrue("logo", Phone.count(splash, 0x00A0A0) > 0);

        // The title may be drawn only after winImage is loaded, so the wait checks both.
        Phone.waitFor("the title", () -> phone.canvas.state == 0 && phone.canvas.renderer.winImage != null, 20);
        // 240 × 320 = 76800, so every pixel of the screen must be the title colour.
        assertEquals("title image fills the screen", 240 * 320, Phone.count(phone.screen(), 0x204080));

        phone.press(Phone.FIRE);
        // FIRE on the title goes straight to state 1 and stage 0.
        assertEquals(1, phone.canvas.state);
        assertEquals(0, phone.canvas.screen.stage);
        int[] menu = phone.screen();
        assertTrue("New Game highlighted", Phone.count(menu, 0xFFCC00) > 0);
        assertTrue("the other items", Phone.count(menu, 0xFFFFFF) > 0);
    }
}
