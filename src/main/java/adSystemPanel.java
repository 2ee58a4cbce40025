/*
 * Shows a full-screen ad. The constructor downloads an image sized to the screen, and if that
 * fails it uses a bundled image and a fixed link. It then starts a thread that sets stop ten
 * seconds later. downloadAd fills adImage and link, which paint and getURL then read, and scale is
 * a standalone nearest-neighbour resizer.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class adSystemPanel extends Canvas implements Runnable{
	Image adImage = null;
	
	int width;
	int height;
	String link;
	boolean stop = false;
	Image qstuff = null;
	
	public adSystemPanel()
	{
		try
		{
			qstuff = Image.createImage("/qstuff.png");
		}catch(Exception e){System.out.println(e);}
		width = getWidth();
		height = getHeight();
		// This runs on the constructing thread, so construction waits until the request finishes
		// or fails.
		downloadAd();
		// Any failure leaves adImage null, so the bundled image and a fixed link are used
		// instead; paint needs a non-null image.
		if(adImage == null)
		{
			adImage = qstuff;
			link = "http://mobile.arcade.example";
		}
		repaint();
		Thread t = new Thread(this);
		t.start();
	}
	
	public void run()
	{
		try
		{
			Thread.sleep(10000);
			stop = true;
		}catch(Exception e){ System.out.println(e); }
	}
	
	public void downloadAd()
	{
		
		// Each result is the space left beside one ad width. A negative value means that width
		// does not fit, and it becomes 500 so it cannot be the smallest. A 200-pixel screen gives
		// 72, 24 and 500, so 176 is chosen; if all three are negative, adWidth stays 128.
		int resultOne = getWidth() - 128;
		int resultTwo = getWidth() - 176;
		int resultThree = getWidth() - 240;

		//pick the largest ad width that still fits on the screen
		int adWidth = 128;
		if(resultOne < 0) resultOne = 500;
		if(resultTwo < 0) resultTwo = 500;
		if(resultThree < 0) resultThree = 500;

		if(resultOne < resultTwo & resultOne < resultThree) adWidth = 128;
		if(resultTwo < resultOne & resultTwo < resultThree) adWidth = 176;
		if(resultThree < resultTwo & resultThree < resultOne) adWidth = 240;
		
		String url = "http://203.0.113.10/adSystem/mobileAd.php?width=" + getWidth() + "&height=" + getHeight() + "&width2=" + adWidth;
		
		HttpConnection c = null;
		InputStream s = null;
	
		try {
			c = (HttpConnection)Connector.open(url);
			// The status is checked before the body is read, so a non-200 reply leaves adImage
			// null for the constructor's fallback.
			int rc = c.getResponseCode();
			if (rc != HttpConnection.HTTP_OK)
			{
				throw new IOException("HTTP response code: " + rc);
			}
			s = c.openInputStream();
			
			link = c.getHeaderField("Url");
		
			
			adImage = Image.createImage(s);
			s.close();
			c.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public String getURL()
	{
		return link;
	}
	

	public void paint(Graphics g)
	{
			g.setColor(255,255,255);
			g.fillRect(0, 0,width, height);
			// This centres the image: on a 240-wide screen, a 176-wide ad is drawn at x = 120 - 88
			// = 32.
			g.drawImage(adImage, ((width/2) - (adImage.getWidth()/2)), ((height/2) - (adImage.getHeight()/2)), Graphics.TOP | Graphics.LEFT);
	}
	public static Image scale(Image src, int w, int h){
	    long start = System.currentTimeMillis();
	    int w2 = src.getWidth();
	    int h2 = src.getHeight();
	    int[] buf1 = new int[w2 * h2];
	    src.getRGB(buf1, 0, w2, 0, 0, w2, h2);
	    int[] buf2 = new int[w * h];
	    int y_pos = 0;
	    for(int y = 0; y < h; y++, y_pos += w){
	      // c1 is the start of the source row and x * w2 / w is the source column, both found by
	      // integer division; shrinking 100 pixels to 50 maps x = 10 to column 20.
	      int c1 = (y * h2 / h) * w2;
	      for(int x = 0; x < w; x++){
	        buf2[y_pos + x] = buf1[c1 + (x * w2 / w)];
	      }
	    }
	    Image img = Image.createRGBImage(buf2, w, h, true);
	    long end = System.currentTimeMillis();
	    // The time is divided by 1000 in integer arithmetic, so any run under a second prints 0.
	    System.out.println("Scaled " + src.getWidth() + "x" + src.getHeight() + " in " + ((end - start) / 1000) + " seconds");
	    return img;
	  }

}
