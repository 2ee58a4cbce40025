/*
 * Starts the MIDlet unactivated, with System.out captured into a buffer, and drives its activation
 * screens. Wrong or empty codes leave the form in place. Get Code opens a country chooser, and the
 * chosen country decides whether an SMS line carrying the key is printed or a web address is shown
 * instead. Both tests share one MIDlet and one output buffer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

// First start: the licence check stands before the game.
public class ActivationTest {
    
    static invaders midlet;
    static ByteArrayOutputStream out = new ByteArrayOutputStream();
    
    @BeforeClass
    public static void start() throws Exception {
        // Autoflush makes each println reach the buffer at once, so the printed SMS line can be
        // searched for soon after it is sent.
        System.setOut(new PrintStream(out, true));
        midlet = Phone.start(false);
    }
    
    @Test
    public void wrongOrEmptyCodeLeavesTheFormUp() throws Exception {
        Form form = (Form) Phone.current();
        assertEquals("Activation Required", form.getTitle());
        // The form's second item shows the key, so its text must equal the numeric key written as
        // a string.
        assertEquals(String.valueOf(midlet.act.key), ((StringItem) form.get(1)).getText());
        assertEquals(4, midlet.act.keyText.length());
        String[] codes = {"1", ""};
        for (int i = 0; i < codes.length; i++) {
            midlet.act.cf2.setString(codes[i]);
            Phone.command("Submit Code");
            assertSame(form, Phone.current());
            assertFalse(midlet.act.needActivating());
            // Record 2 is the flag that Phone.start writes for an activated phone, so a rejected
            // code must leave it at 0.
            assertEquals(0, Phone.record(2));
        }
    }
    
    @Test
    public void getCodeSendsTheKeyToTheCountrysNumber() throws Exception {
        Phone.command("Get Code");
        assertEquals("Activation Required:", Phone.current().getTitle());
        midlet.act.countryChoice.setSelectedIndex(1, true);
        Phone.command("Get Code");
        // The pause gives the send time to print before the captured output is searched.
        Phone.pause(500);
        assertTrue(out.toString(), out.toString().contains("SMS to 10002: ACTCODE " + midlet.act.keyText));
        assertTrue(midlet.act.infoItem.getText().startsWith("Code has been sent"));
        assertSame(midlet.actForm, Phone.current());
        
        // Back from the country form, then Get Code shows it again; Other Nation sends nothing.
        Phone.command("Get Code");
        Phone.command("Back");
        assertSame(midlet.actForm, Phone.current());
        Phone.command("Get Code");
        assertEquals("Activation Required:", Phone.current().getTitle());
        midlet.act.countryChoice.setSelectedIndex(5, true);
        // Only output written after this size is checked, so the SMS line printed earlier cannot
        // spoil the negative check below.
        int sent = out.size();
        Phone.command("Get Code");
        Phone.pause(500);
        assertFalse(out.toString().substring(sent).contains("SMS to"));
        assertTrue(midlet.act.infoItem.getText().contains("http://games.example/codeOtherNation.php"));
    }
}
