/*
 * Displays a name and score passed in at construction, above a ranking list that getTopFive or
 * submitScore fetch from a server on a new thread for each call. Each thread replaces five with a
 * fresh buffer, appends the reply body one character at a time, and repaints. paint splits five on
 * newlines and draws one line every 15 pixels from y = 60, so five is written by background
 * threads and read by paint without locking.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class highscore extends Canvas{
	int width, height;
	Image logo, highscore;
	String highScore, playerName;
	StringBuffer five;
	
	public highscore(String userScore, String name){
		width = getWidth();
		height = getHeight();
		highScore = userScore;
		five = new StringBuffer();
		playerName = name;
		// A missing image is ignored and leaves its field null; paint draws neither image.
		try {
			logo = Image.createImage("/qstuff2.png");
			highscore = Image.createImage("/highscore.png");
		} catch (Exception e) {
		}
	}

	public void paint(Graphics g){
		g.setColor(0,0,0);
		g.fillRect(0, 0, width, height);
		g.setColor(255,0,0);
		g.drawString("Player Name: "+playerName, 10, 5, Graphics.TOP | Graphics.LEFT);
		g.drawString("Your Highscore: "+highScore, 10, 20, Graphics.TOP | Graphics.LEFT);
		g.drawString("Top 5 Rankings:", 10, 45, Graphics.TOP | Graphics.LEFT);
		String temp = five.toString();
		// An empty buffer still gives one empty line, and a five-line reply fills y = 60 to 120,
		// just above the footer at 135.
		String[] list = split(temp, "\n");
		int a = 60;
		g.setColor(255,255,255);
		for(int b = 0; b < list.length; b++){
			g.drawString(list[b], 10, a, Graphics.TOP | Graphics.LEFT);
			a = a + 15;
		}
		g.setColor(255,0,0);
		g.drawString("Full Table at:", 10, 135, Graphics.TOP | Graphics.LEFT);
		g.drawString("http://highscores.arcade.example", 10, 150, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * One piece is cut off before each separator, and the remainder becomes the last element, so
	 * "a\nb\n" gives a, b and an empty string.
	 */
	private String[] split(final String original, final String separator){
		Vector nodes = new Vector();
		int index = original.indexOf(separator);
		String temp = original;
		while(index >= 0)
		{
			nodes.addElement( temp.substring(0, index) );
			temp = temp.substring(index + separator.length());
			index = temp.indexOf(separator);
		}
		nodes.addElement( temp );

		// Create a new array of strings
		final String[] result = new String[ nodes.size() ];
		if( nodes.size() > 0 )
		{
			for(int loop = 0; loop < nodes.size(); loop++)
			{
				result[loop] = (String)nodes.elementAt( loop );
			}

		}
		return result;
	 }
	
	public void getTopFive(){
		Runnable r = new Runnable() {
			public void run() {      
				try{
					// The buffer is replaced before connecting, so paint shows an empty list until
					// characters arrive.
					five = new StringBuffer();
					HttpConnection conn = null;
					InputStream is = null;
					try 
					{

						conn = (HttpConnection)Connector.open("http://arcade.example/highscores/top10.php?game=Q-SpaceInvaders");
						conn.setRequestProperty("User-Agent","Mozilla/4.0");
						is = conn.openInputStream();
						// Reads to the end of the body; available() can return 0 before it has
						// all arrived.
						int ch;
						while((ch = is.read()) != -1) 
						{
							five.append((char)ch);
						}
						// The status is read only after the body, so the body of an error reply is
						// already in five; the non-200 code then throws and skips the repaint.
						int rc = conn.getResponseCode();
						if(rc != HttpConnection.HTTP_OK){
							throw new IOException("HTTP response code: " + rc);
						}
						repaint();
					}
					catch(Exception e){}
					finally{
						try{
							if(is != null) is.close();
							if(conn != null) conn.close();
						}catch(Exception e){}
					}
				}catch(Exception e){}
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	public void submitScore(){
		Runnable r = new Runnable() {
			public void run() {      
					HttpConnection conn = null;
					InputStream is = null;
					try 
					{
						// The score goes into the query as it is, while the name is
						// percent-encoded; the reply body replaces the ranking list.
						conn = (HttpConnection)Connector.open("http://arcade.example/highscores/submitScore.php?score="+highScore+"&game=Q-SpaceInvaders&name="+urlEncode(playerName));
						conn.setRequestProperty("User-Agent","Mozilla/4.0");
						conn.setRequestProperty("X-Arcade",".com");
						is = conn.openInputStream();
						five = new StringBuffer();
						int ch;
						while((ch = is.read()) != -1) 
						{
							five.append((char)ch);
						}
						int rc = conn.getResponseCode();
						System.out.println(rc);
						if(rc != HttpConnection.HTTP_OK){
							throw new IOException("HTTP response code: " + rc);
						}
					}
					catch (Exception e) {}
					finally{
						try{
							if(is != null) is.close();
							if(conn != null) conn.close();
						}catch(Exception e){}
					}
					// This comes after the finally block, so the canvas redraws whether or not the
					// request succeeded.
					repaint();
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	
	private static String urlEncode(String value){
		String s = String.valueOf(value);
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking gives 0 to 255, so c >> 4 and c & 0xF both index the 16-digit table. A space
			// becomes %20, and é, which is two UTF-8 bytes, becomes %C3%A9.
			int c = bytes[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~') {
				sb.append((char)c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0xF));
			}
		}
		return sb.toString();
	}
	
	protected void keyPressed(int keyCode){
		if(getGameAction(keyCode) == RIGHT) {
		}
		if(getGameAction(keyCode) == LEFT) {
		}
	}
}
