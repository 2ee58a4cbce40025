// Stand-in for the game's servers: the arcade highscore server and the ad server. It is reached
// as an HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort on the emulator's JVM), so the MIDlet's URLs
// stay as they are. Scores are kept in memory for each game; the ad is a blank PNG.
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ArcadeServer implements HttpHandler {
    
    // For each game, its scores as String[] {name, score}, best first.
    public Hashtable games = new Hashtable();
    public HttpServer server;
    
    public ArcadeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }
    
    public static void main(String[] args) throws IOException {
        ArcadeServer s = new ArcadeServer(Integer.parseInt(args[0]));
        System.out.println("ArcadeServer on port " + s.server.getAddress().getPort());
    }
    
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Hashtable query = parse(ex.getRequestURI().getRawQuery());
        byte[] body;
        if (path.endsWith("/adSystem/mobileAd.php")) {
            int w = Integer.parseInt((String) query.get("width2"));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(w, w / 4, BufferedImage.TYPE_INT_RGB), "png", png);
            body = png.toByteArray();
            ex.getResponseHeaders().set("Url", "http://mobile.arcade.example/ad?width=" + w);
        } else if (path.endsWith("/highscores/submitScore.php") || path.endsWith("/highscores/top10.php")) {
            String game = (String) query.get("game");
            if (path.endsWith("submitScore.php")) {
                add(game, (String) query.get("name"), Integer.parseInt((String) query.get("score")));
            }
            body = topFive(game).getBytes("ISO-8859-1");
        } else {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
    
    // Inserts the score in its place, best first.
    public synchronized void add(String game, String name, int score) {
        Vector scores = scores(game);
        int i = 0;
        while (i < scores.size() && Integer.parseInt(((String[]) scores.elementAt(i))[1]) >= score) {
            i++;
        }
        scores.insertElementAt(new String[] {name, String.valueOf(score)}, i);
    }
    
    // The game's top five, one "name score" to a line.
    public synchronized String topFive(String game) {
        Vector scores = scores(game);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < scores.size() && i < 5; i++) {
            String[] s = (String[]) scores.elementAt(i);
            sb.append(i == 0 ? "" : "\n").append(s[0]).append(' ').append(s[1]);
        }
        return sb.toString();
    }
    
    Vector scores(String game) {
        if (games.get(game) == null) {
            games.put(game, new Vector());
        }
        return (Vector) games.get(game);
    }
    
    static Hashtable parse(String rawQuery) throws IOException {
        Hashtable q = new Hashtable();
        String[] pairs = rawQuery == null ? new String[0] : rawQuery.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            q.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}
