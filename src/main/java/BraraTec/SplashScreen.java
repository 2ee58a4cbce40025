/*
 * Loads a bundled logo once when built and paints it centred over a white fill. If loading throws,
 * the exception is printed, logo stays null, and paint skips the image, leaving only white.
 */
package BraraTec;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Shows the bundled logo centred on white while the app starts.
public class SplashScreen extends Canvas {
    
    public Image logo;
    
    public SplashScreen() {
        try {
            logo = Image.createImage("/qstuff.png");
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logo != null) {
            g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
