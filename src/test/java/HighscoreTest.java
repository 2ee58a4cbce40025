/*
 * Seeds a local HTTP server, used as the proxy, with six scores and starts an activated MIDlet.
 * The tests run in name order on shared screen state: naming the player, fetching the top five,
 * submitting a score, and submitting under a name with a space and an accented letter. A last test
 * checks that a server error still ends with the connection closed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The Highscore entry: the name prompt, and the top five from the stand-in server.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighscoreTest {
    
    static invaders midlet;
    static ArcadeServer server;
    
    @BeforeClass
    public static void start() throws Exception {
        server = new ArcadeServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
        // Scores run from 100 for Ann to 600 for Fay, one more than the top five can hold.
        String[] names = {"Ann", "Bob", "Cy", "Dee", "Eve", "Fay"};
        for (int i = 0; i < names.length; i++) {
            server.add("Q-SpaceInvaders", names[i], 100 * (i + 1));
        }
        midlet = Phone.start(true);
    }
    
    @Test
    public void a_namePromptAsksUntilANameIsGiven() throws Exception {
        Phone.select(1);
        Form form = midlet.highS.form1;
        assertSame(form, Phone.current());
        Phone.command("Next");
        assertEquals("Player Name:", Phone.current().getTitle());
        midlet.highS.nameField.setString("Sam");
        Phone.command("Next");
        assertSame(midlet.highS, Phone.current());
        assertEquals("Sam", midlet.highS.playerName);
        assertEquals("0", midlet.highS.highScore);
        
        Phone.command("Change Player Name");
        assertSame(midlet.highS.form1, Phone.current());
        midlet.highS.nameField.setString("Sam");
        Phone.command("Next");
        assertSame(midlet.highS, Phone.current());
    }
    
    @Test
    public void b_retrieveTopFiveFillsTheList() throws Exception {
        Phone.command("Retrieve Top Five");
        Phone.pause(500);
        // The six seeded scores, best first, are cut to five, so Ann's 100 is left out.
        assertEquals("Fay 600\nEve 500\nDee 400\nCy 300\nBob 200", midlet.highS.topFive.toString());
    }
    
    @Test
    public void c_submitScoreSendsTheHighScore() throws Exception {
        // 450 falls between Eve's 500 and Dee's 400, so the server places Sam third and Bob's 200
        // drops out of the five.
        midlet.highS.setScore(450);
        midlet.highS.highscore();
        Phone.command("Submit Score");
        Phone.pause(500);
        assertEquals("Fay 600\nEve 500\nSam 450\nDee 400\nCy 300", midlet.highS.topFive.toString());
    }
    
    @Test
    public void d_nameReachesTheServerEncoded() throws Exception {
        Phone.command("Change Player Name");
        midlet.highS.nameField.setString("J \u00e9");
        Phone.command("Next");
        Phone.command("Submit Score");
        Phone.pause(500);
        // This second 450 lands after Sam's because the server inserts after every score greater
        // or equal. The name comes back whole only if its space and accent survive the encoding
        // and the server's UTF-8 decoding.
        assertEquals("Fay 600\nEve 500\nSam 450\nJ \u00e9 450\nDee 400", midlet.highS.topFive.toString());
    }
    
    // highscore, which the menu does not reach: a request that the server fails still closes
    // its connection.
    @Test
    public void e_failedRequestsCloseTheirConnections() throws Exception {
        ServerSocket listener = new ServerSocket(0);
        listener.setSoTimeout(3000);
        System.setProperty("http.proxyPort", String.valueOf(listener.getLocalPort()));
        highscore canvas = new highscore("450", "Sam");
        canvas.getTopFive();
        answerAndWaitForClose(listener);
        canvas.submitScore();
        answerAndWaitForClose(listener);
    }
    
    static void answerAndWaitForClose(ServerSocket listener) throws Exception {
        Socket socket = listener.accept();
        socket.setSoTimeout(3000);
        InputStream in = socket.getInputStream();
        int last = 0;
        // Each byte is shifted into an int that keeps the last four read, and 0x0d0a0d0a is CR LF
        // CR LF, the blank line that ends the request headers.
        while ((last = last << 8 | in.read()) != 0x0d0a0d0a) {
        }
        socket.getOutputStream().write("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 5\r\n\r\nError".getBytes());
        // read returns -1 only once the client has closed its side, and the 3-second timeout turns
        // a connection left open into a failing exception instead of a hang.
        assertEquals(-1, in.read());
        socket.close();
    }
}
