/*
 * Starts an activated MIDlet and checks that the main menu lists its five entries in order. It
 * checks that saving the Sound choice writes the choice's index to record 3 and reads back through
 * getSoundStatus before the menu returns. It also checks that Credits shows the version text and
 * that Back returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

// Once activated: the main menu, the Sound screen and the credits.
public class MenuTest {
    
    static invaders midlet;
    
    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start(true);
    }
    
    @Test
    public void mainMenuHasItsFiveEntries() throws Exception {
        List menu = (List) Phone.current();
        // main is a static field of invaders, so the displayed list must be that same object, not
        // just an equal one.
        assertSame(invaders.main, menu);
        String[] entries = {"Space Invaders", "Highscore", "Sound", "Credits", "Exit"};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
    }
    
    @Test
    public void soundSaveStoresOffOrOnInRecord3() throws Exception {
        String[] choices = {"Off", "On"};
        for (int i = 0; i < choices.length; i++) {
            Phone.select(2);
            assertSame(midlet.snd.soundForm, Phone.current());
            // Index 0 is Off and index 1 is On, so the value saved for each choice equals its
            // index.
            midlet.snd.cg.setSelectedIndex(i, true);
            assertEquals(choices[i], midlet.snd.cg.getString(i));
            Phone.command("Save");
            // record returns only the record's first byte, here 0 or 1.
            assertEquals(i, Phone.record(3));
            assertEquals(i, midlet.snd.getSoundStatus());
            assertSame(invaders.main, Phone.current());
        }
    }
    
    @Test
    public void creditsShowAndBackReturnsToTheMenu() throws Exception {
        Phone.select(3);
        Form form = (Form) Phone.current();
        assertTrue(((StringItem) form.get(0)).getText().startsWith("Q-SpaceInvaders 1.0"));
        Phone.command("Back");
        assertSame(invaders.main, Phone.current());
    }
}
