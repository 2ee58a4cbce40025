import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/**
 * Game canvas whose state is shared by four threads: run() for the cannon and hits, and three
 * movers for the march, the shots and the mystery ship.
 */
public class invadersPanel extends Canvas implements Runnable
{
	//the midlet that made the game, for its random numbers and high score
	invaders midlet;
	
	//play goes on while true; the sound setting, 1 on and 0 off
	public boolean running = true;
	public int sound;
	
	//the width and the height of the canvas
	int width, height;
	
	//the formation of invaders, its top left corner and its direction
	int rows = 4, cols = 6;
	boolean[][] alive;
	int left, formX, formY, dir;
	
	//the cannon, its direction while a key is held, and its shot (shotY -1 when none)
	int cannonX, cannonY, keyDir = 0;
	int shotX, shotY = -1;
	
	//the invaders' shots, each an int[] of x and y
	Vector bombs = new Vector();
	
	//the mystery ship (mysteryX -1 when away) and its bonus
	int mysteryX = -1, mysteryBonus;
	
	int score, lives;
	boolean gameOver;
	
	//constructor: the game starts at once
	public invadersPanel(invaders m)
	{
		midlet = m;
		width = getWidth();
		height = getHeight();
		cannonY = height - 10;
		sound = midlet.snd.getSoundStatus();
		newGame();
		// The three movers start before the main loop, and all of them stop once running is false.
		moveIt();
		moveIt2();
		mystery();
		Thread t = new Thread(this);
		t.start();
	}
	
	//start a new game with three lives
	public void newGame()
	{
		score = 0;
		lives = 3;
		cannonX = width / 2 - 6;
		gameOver = false;
		newWave();
	}
	
	//put a full formation at the top
	public void newWave()
	{
		alive = new boolean[rows][cols];
		for(int r = 0; r < rows; r++)
		{
			for(int c = 0; c < cols; c++)
			{
				alive[r][c] = true;
			}
		}
		left = rows * cols;
		formX = 4;
		formY = 30;
		dir = 1;
		bombs.removeAllElements();
	}
	
	//the main loop: the cannon, the hits and the repaint
	public void run()
	{
		while(running)
		{
			try
			{
				if(!gameOver)
				{
					// Clamped to 0..width-12, the cannon's width; it moves 3 pixels every 40 ms
					// tick while a key is held.
					cannonX = Math.max(0, Math.min(width - 12, cannonX + keyDir * 3));
					// hits is synchronized with step, moveShots and paint, so it never sees a
					// half-moved formation or bomb list.
					hits();
				}
				repaint();
				Thread.sleep(40);
			}catch(Exception e){ System.out.println(e); }
		}
	}
	
	//the invaders' march
	public void moveIt()
	{
		mover(0);
	}
	
	//the shots: the cannon's going up and the invaders' coming down
	public void moveIt2()
	{
		mover(1);
	}
	
	//the mystery ship, which crosses the top now and then
	public void mystery()
	{
		mover(2);
	}
	
	//sets going a mover that takes its steps until play stops
	void mover(final int which)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				while(running)
				{
					try
					{
						if(!gameOver)
						{
							if(which == 0)
							{
								// With 24 invaders a step comes every 540 ms (60 + 24*20), and
								// with one left every 80 ms.
								step();
							}
							else if(which == 1)
							{
								moveShots();
							}
							else
							{
								moveMystery();
							}
						}
						//the march goes faster as fewer invaders are left
						Thread.sleep(which == 0 ? 60 + left * 20 : 40);
					}catch(Exception e){ System.out.println(e); }
				}
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	//the mystery ship sets off now and then, and crosses the top
	public void moveMystery()
	{
		if(mysteryX < 0 && midlet.rand(0, 150) == 0)
		{
			mysteryBonus = midlet.rand(5, 30) * 10;
			mysteryX = 0;
		}
		else if(mysteryX >= 0)
		{
			// The ship moves 2 pixels per 40 ms tick and is away again (-1) once past the right
			// edge.
			mysteryX = (mysteryX + 2 > width) ? -1 : mysteryX + 2;
		}
	}
	
	//one step of the formation; at an edge it steps down and turns instead
	public synchronized void step()
	{
		// first starts past the last column and last before the first, so any live invader narrows
		// them.
		int first = cols, last = -1, bottom = -1;
		for(int r = 0; r < rows; r++)
		{
			for(int c = 0; c < cols; c++)
			{
				if(alive[r][c])
				{
					first = Math.min(first, c);
					last = Math.max(last, c);
					bottom = r;
				}
			}
		}
		int x = formX + dir * 4;
		// Columns are 14 apart and 10 wide, so with last = 5 the formation's right edge is x + 80;
		// emptied outer columns do not count.
		if(x + first * 14 < 0 || x + last * 14 + 10 > width)
		{
			// At an edge the formation only drops 6 pixels and turns; formX is kept, so it moves
			// sideways again on the next step.
			formY = formY + 6;
			dir = -dir;
		}
		else
		{
			formX = x;
		}
		//the formation has reached the cannon's row
		if(formY + bottom * 12 + 8 >= cannonY)
		{
			endGame();
		}
	}
	
	//moves the shots, and now and then an invader shoots
	public synchronized void moveShots()
	{
		if(shotY >= 0)
		{
			shotY = shotY - 6;
		}
		// Runs backward so removeElementAt does not skip the bomb after a removed one.
		for(int i = bombs.size() - 1; i >= 0; i--)
		{
			int[] b = (int[])bombs.elementAt(i);
			b[1] = b[1] + 4;
			if(b[1] > height)
			{
				bombs.removeElementAt(i);
			}
		}
		if(midlet.rand(0, 40) == 0)
		{
			//the lowest invader of a random column shoots
			int c = midlet.rand(0, cols - 1);
			for(int r = rows - 1; r >= 0; r--)
			{
				if(alive[r][c])
				{
					// A bomb starts at the invader's centre x (5 of 10) and at its bottom edge.
					bombs.addElement(new int[] {formX + c * 14 + 5, formY + r * 12 + 8});
					break;
				}
			}
		}
	}
	
	//the hits of the cannon's shot and of the invaders' shots
	public synchronized void hits()
	{
		// The row loop stops once shotY is -1, so one shot removes at most one invader.
		for(int r = 0; r < rows && shotY >= 0; r++)
		{
			for(int c = 0; c < cols; c++)
			{
				int x = formX + c * 14, y = formY + r * 12;
				if(alive[r][c] && shotX >= x && shotX < x + 10 && shotY >= y && shotY < y + 8)
				{
					//an invader scores by its row, the top row the most
					alive[r][c] = false;
					left--;
					// With 4 rows the top row (r 0) is worth 40 and the bottom row 10.
					score = score + (rows - r) * 10;
					shotY = -1;
					tone(80);
					if(left == 0)
					{
						// newWave also clears the bombs; score and lives carry over.
						newWave();
					}
					break;
				}
			}
		}
		// The ship's hit box, 16 wide from y 16 to 22, is the rectangle paint draws.
		if(shotY >= 0 && mysteryX >= 0 && shotX >= mysteryX && shotX < mysteryX + 16 && shotY >= 16 && shotY < 22)
		{
			score = score + mysteryBonus;
			mysteryX = -1;
			shotY = -1;
			tone(90);
		}
		// Stops at gameOver, so no life is taken after the last one.
		for(int i = bombs.size() - 1; i >= 0 && !gameOver; i--)
		{
			int[] b = (int[])bombs.elementAt(i);
			// The cannon's hit box is 12 wide and 8 high from cannonY.
			if(b[0] >= cannonX && b[0] < cannonX + 12 && b[1] >= cannonY && b[1] < cannonY + 8)
			{
				bombs.removeElementAt(i);
				lives--;
				tone(50);
				if(lives == 0)
				{
					endGame();
				}
			}
		}
	}
	
	//game over: a beaten high score is stored in record 1
	public void endGame()
	{
		gameOver = true;
		// Only a strictly higher score is stored; a tie keeps the old one.
		if(score > midlet.highS.getCurrentHighScore())
		{
			midlet.highS.setScore(score);
		}
	}
	
	//plays a short tone when the sound is on
	public void tone(int note)
	{
		if(sound == 1)
		{
			try
			{
				// A MIDI note number, played for 100 ms at volume 80 of 100.
				Manager.playTone(note, 100, 80);
			}catch(Exception e){ System.out.println(e); }
		}
	}
	
	//paint the game
	public synchronized void paint(Graphics g)
	{
		g.setColor(0,0,0);
		g.fillRect(0, 0, width, height);
		g.setColor(255,255,255);
		g.drawString("Score: "+score, 2, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("Lives: "+lives, width - 2, 2, Graphics.TOP | Graphics.RIGHT);
		if(gameOver)
		{
			g.drawString("Game Over", width / 2, height / 2 - 15, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Score: "+score, width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
			// After game over only the score and lives are drawn, not the field.
			return;
		}
		g.setColor(0,255,0);
		for(int r = 0; r < rows; r++)
		{
			for(int c = 0; c < cols; c++)
			{
				if(alive[r][c])
				{
					g.fillRect(formX + c * 14, formY + r * 12, 10, 8);
				}
			}
		}
		g.fillRect(cannonX, cannonY, 12, 6);
		g.fillRect(cannonX + 5, cannonY - 3, 2, 3);
		g.setColor(255,0,0);
		if(mysteryX >= 0)
		{
			g.fillRect(mysteryX, 16, 16, 6);
		}
		g.setColor(255,255,255);
		if(shotY >= 0)
		{
			g.drawLine(shotX, shotY, shotX, shotY + 4);
		}
		for(int i = 0; i < bombs.size(); i++)
		{
			int[] b = (int[])bombs.elementAt(i);
			g.drawLine(b[0], b[1], b[0], b[1] + 3);
		}
	}
	
	//LEFT and RIGHT (4 and 6) move the cannon, FIRE (5) shoots
	public void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		if(action == LEFT || keyCode == KEY_NUM4)
		{
			keyDir = -1;
		}
		if(action == RIGHT || keyCode == KEY_NUM6)
		{
			keyDir = 1;
		}
		if(action == FIRE || keyCode == KEY_NUM5)
		{
			// FIRE after game over starts a new game instead of shooting.
			if(gameOver)
			{
				newGame();
			}
			else if(shotY < 0)
			{
				// The shot leaves from the barrel, 6 pixels in and 4 above the cannon.
				shotX = cannonX + 6;
				shotY = cannonY - 4;
				tone(70);
			}
		}
	}
	
	public void keyReleased(int keyCode)
	{
		// Any key release stops the cannon, even one other than the held direction.
		keyDir = 0;
	}
}
