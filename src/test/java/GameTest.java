/*
 * Starts an activated MIDlet and plays from the menu. It moves the cannon with a game-action key
 * and with a number key, then fires. Back must stop every play thread, and choosing the entry
 * again must reuse the same panel and resume the march.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Plays the game from the main menu: the cannon moves and fires, Back pauses, the entry resumes.
public class GameTest {
    
    @Test
    public void playPauseAndResume() throws Exception {
        invaders midlet = Phone.start(true);
        Phone.select(0);
        invadersPanel game = midlet.iP;
        assertSame(game, Phone.current());
        assertTrue(game.running);
        
        int x = game.cannonX;
        Phone.display().keyPressed(game.getKeyCode(Canvas.RIGHT));
        // Holding the key for 300 ms lets the 40 ms loop move the cannon several 3-pixel steps.
        Phone.pause(300);
        Phone.display().keyReleased(game.getKeyCode(Canvas.RIGHT));
        assertTrue(game.cannonX > x);
        x = game.cannonX;
        Phone.display().keyPressed(Canvas.KEY_NUM4);
        Phone.pause(300);
        Phone.display().keyReleased(Canvas.KEY_NUM4);
        assertTrue(game.cannonX < x);
        
        Phone.display().keyPressed(game.getKeyCode(Canvas.FIRE));
        Phone.pause(100);
        assertEquals(game.cannonX + 6, game.shotX);
        // In 100 ms the shot has taken about two 6-pixel steps up from cannonY - 4, so it is above
        // that start but not yet off the top.
        assertTrue(game.shotY >= 0 && game.shotY < game.cannonY - 4);
        
        Phone.command("Back");
        assertFalse(game.running);
        assertSame(invaders.main, Phone.current());
        // The two samples are 800 ms apart, longer than the slowest march interval of 60 + 24 * 20
        // = 540 ms, so an unchanged formation shows the march is stopped.
        Phone.pause(800);
        int formX = game.formX, formY = game.formY;
        Phone.pause(800);
        assertEquals(formX, game.formX);
        assertEquals(formY, game.formY);
        
        Phone.select(0);
        assertSame(game, midlet.iP);
        assertSame(game, Phone.current());
        assertTrue(game.running);
        Phone.pause(800);
        // formX * 1000 + formY folds both coordinates into one value, so a sideways step or a step
        // down shows as a change.
        assertNotEquals(formX * 1000 + formY, game.formX * 1000 + game.formY);
    }
}
