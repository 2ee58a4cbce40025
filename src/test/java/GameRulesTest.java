import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The rules of the game, on the panel the menu opened, paused so that no mover runs.
public class GameRulesTest {
    
    static invaders midlet;
    static invadersPanel game;
    
    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start(true);
        Phone.select(0);
        game = midlet.iP;
        // Back stops the movers and the main loop, so the tests change the state without threads
        // racing them.
        Phone.command("Back");
        // Waits longer than the slowest march delay (540 ms with 24 invaders) so every thread has
        // left its loop.
        Phone.pause(1000);
    }
    
    @Before
    public void newGame() {
        game.newGame();
    }
    
    @Test
    public void hitRemovesTheInvaderAndScoresByRow() {
        // Aims at row 1, column 2 (x offset 2*14+5, y offset 12+4); row 1 of 4 scores (4-1)*10 =
        // 30.
        game.shotX = game.formX + 2 * 14 + 5;
        game.shotY = game.formY + 1 * 12 + 4;
        game.hits();
        assertFalse(game.alive[1][2]);
        assertEquals(23, game.left);
        assertEquals(30, game.score);
        assertEquals(-1, game.shotY);
        
        // The last invader hit brings the next wave.
        game.left = 1;
        game.shotX = game.formX + 5;
        game.shotY = game.formY + 3 * 12 + 4;
        game.hits();
        assertEquals(40, game.score);
        assertEquals(24, game.left);
        assertTrue(game.alive[3][0]);
    }
    
    @Test
    public void formationStepsDownAndTurnsAtEachEdge() {
        // Puts column 5 flush with the right edge, so the next 4 pixel step would cross it.
        game.formX = game.width - 5 * 14 - 10;
        int y = game.formY;
        game.step();
        assertEquals(game.width - 5 * 14 - 10, game.formX);
        assertEquals(y + 6, game.formY);
        assertEquals(-1, game.dir);
        game.step();
        // Moving left, formX drops by 4.
        assertEquals(game.width - 5 * 14 - 14, game.formX);
        
        // With the left column gone, the next column marches to the edge.
        for (int r = 0; r < game.rows; r++) {
            game.alive[r][0] = false;
        }
        // Column 1 now sits at formX + 14 = 0, so one more step left (-4) crosses the edge.
        game.formX = -14;
        game.step();
        assertEquals(-14, game.formX);
        assertEquals(y + 12, game.formY);
        assertEquals(1, game.dir);
    }
    
    @Test
    public void hitOnTheCannonCostsALife() {
        game.bombs.addElement(new int[] {game.cannonX + 6, game.cannonY + 2});
        game.hits();
        assertEquals(2, game.lives);
        assertEquals(0, game.bombs.size());
        assertFalse(game.gameOver);
    }
    
    @Test
    public void gameOverStoresABeatenHighScoreOnly() throws Exception {
        midlet.highS.setScore(500);
        
        // The formation reaches the cannon's row with a lower score: the high score stays.
        game.score = 300;
        // Puts the bottom row's lower edge exactly on cannonY, which step already counts as
        // reached.
        game.formY = game.cannonY - 3 * 12 - 8;
        game.step();
        assertTrue(game.gameOver);
        assertEquals(500, midlet.highS.getCurrentHighScore());
        
        // The last life goes with a higher score: it is stored in record 1.
        game.newGame();
        game.lives = 1;
        game.score = 720;
        game.bombs.addElement(new int[] {game.cannonX + 6, game.cannonY + 2});
        game.hits();
        assertTrue(game.gameOver);
        assertEquals(720, midlet.highS.getCurrentHighScore());
        
        // FIRE then starts a new game.
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertFalse(game.gameOver);
        assertEquals(3, game.lives);
        assertEquals(0, game.score);
    }
    
    @Test
    public void soundSaveReachesTheOpenPanel() throws Exception {
        for (int i = 0; i < 2; i++) {
            Phone.select(2);
            midlet.snd.cg.setSelectedIndex(i, true);
            Phone.command("Save");
            // Saving the setting also changes the sound field of the open panel.
            assertEquals(i, game.sound);
        }
    }
}
