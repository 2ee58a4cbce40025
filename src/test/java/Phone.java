import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import BraraTec.Activation;
import BraraTec.SplashScreen;

// Starts invaders in MicroEmulator's Headless, in this JVM, and drives it as the phone's keys do.
public class Phone {
    
    // Starts the MIDlet; when activated, sets the flag in record 2 while the splash screen shows,
    // before the MIDlet reads it, as an activated phone has it.
    public static invaders start(boolean activated) throws Exception {
        if (activated) {
            new Thread() {
                public void run() {
                    try {
                        // current() throws until the emulator has a display, which splashShown
                        // turns into false.
                        while (!splashShown()) {
                            Thread.sleep(10);
                        }
                        // initRecordStore comes first so that record 2 exists when setRecord
                        // overwrites it.
                        new Activation("Q-SpaceInvaders").initRecordStore();
                        RecordStore.openRecordStore("Q-SpaceInvaders", true).setRecord(2, new byte[] {1}, 0, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // --rms memory keeps the record store in memory rather than on disk.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "invaders"});
        // Gives the MIDlet time to start and show its first screen.
        pause(300);
        return (invaders) MIDletBridge.getCurrentMIDlet();
    }
    
    // The emulator has no display for the MIDlet until it starts it.
    static boolean splashShown() {
        try {
            return current() instanceof SplashScreen;
        } catch (RuntimeException e) {
            return false;
        }
    }
    
    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
    
    public static Displayable current() {
        return display().getCurrent();
    }
    
    // The commands on the screen.
    public static Vector commands() throws Exception {
        // getCommands is not public, so it is called by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(current());
    }
    
    public static String labels() throws Exception {
        Vector v = commands();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            sb.append(((Command) v.elementAt(i)).getLabel()).append(';');
        }
        return sb.toString();
    }
    
    // Chooses the command with that label on the screen, and lets the screen change.
    public static void command(String label) throws Exception {
        Displayable d = current();
        Vector v = commands();
        for (int i = 0; i < v.size(); i++) {
            Command c = (Command) v.elementAt(i);
            if (c.getLabel().equals(label)) {
                // Passes the screen read before the lookup, the one the command belongs to.
                display().commandAction(c, d);
                pause(200);
                return;
            }
        }
        // A missing label fails the test and names the screen's title.
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }
    
    // Chooses an entry of the list on the screen, and lets the screen change.
    public static void select(int index) throws Exception {
        List l = (List) current();
        l.setSelectedIndex(index, true);
        // SELECT_COMMAND is what an implicit List sends when an entry is chosen.
        display().commandAction(List.SELECT_COMMAND, l);
        pause(200);
    }
    
    public static int record(int id) throws Exception {
        // Returns only the record's first byte, which is all these records are read for.
        return RecordStore.openRecordStore("Q-SpaceInvaders", true).getRecord(id)[0];
    }
    
    public static void pause(int ms) throws InterruptedException {
        Thread.sleep(ms);
    }
}
