/*
 * Runs in name order because the tests share one MIDlet. First a local HTTP server serves as proxy
 * and the ad panel shows its image and link. Then the proxy points at a closed port and the panel
 * falls back to the bundled image and a fixed link. Last, Continue leaves the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

// Exit from the main menu: the ad panel, from the stand-in ad server or the bundled fallback.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdPanelTest {
    
    static invaders midlet;
    
    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start(true);
    }
    
    /**
     * The emulator runs in this JVM, so these properties route the MIDlet's HTTP connections to
     * the local port while its URLs stay unchanged.
     */
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
    
    @Test
    public void a_adPanelShowsTheServersAd() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        ArcadeServer server = new ArcadeServer(0);
        proxy(server.server.getAddress().getPort());
        Phone.select(4);
        adSystemPanel ad = (adSystemPanel) Phone.current();
        assertEquals("Launch Link;Continue;", Phone.labels());
        // The ad width asked for fits the emulator's screen, and the ad is that wide.
        assertTrue(ad.adImage != ad.qstuff);
        assertTrue(ad.adImage.getWidth() <= ad.getWidth());
        assertEquals("http://mobile.arcade.example/ad?width=" + ad.adImage.getWidth(), ad.getURL());
        server.server.stop(0);
    }
    
    @Test
    public void b_adPanelFallsBackWithTheServerDown() throws Exception {
        // Binding port 0 and closing it at once yields a port with no listener, so the ad request
        // fails to connect.
        ServerSocket free = new ServerSocket(0);
        proxy(free.getLocalPort());
        free.close();
        // The previous test left the ad panel showing, so the menu is put back and given time to
        // appear before Exit is chosen.
        midlet.MainMenu();
        Phone.pause(200);
        Phone.select(4);
        adSystemPanel ad = (adSystemPanel) Phone.current();
        assertSame(ad.qstuff, ad.adImage);
        assertEquals("http://mobile.arcade.example", ad.getURL());
    }
    
    @Test
    public void c_continueEndsTheMidlet() throws Exception {
        Phone.command("Continue");
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof invaders);
    }
}
