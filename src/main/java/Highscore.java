import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class Highscore extends Canvas
{
	//the width and the height of the canvas
	public int width, height;
	
	//the highscore and the top 5 scores
	public String highScore;
	public StringBuffer topFive, scoreBuffer;
	
	//the name of user
	public String playerName;
	
	//the current application
	public String gameName;
	
	//the display of the application and the text filed to get input from user
	public Display display;
	public TextField nameField;
	
	//form to get the name of user
	public Form form1;
	
	//boolean to see if user needs name
	public boolean needsName = false;
	
	//constructor of the highscore class
	public Highscore(String gameTitle, Display d)
	{
		//get the width and height of the canvas
		width = getWidth();
		height = getHeight();
		
		//initialize the top five string buffer
		topFive = new StringBuffer();
		
		//get the name of the application from high score instance
		gameName = gameTitle;
		
		//get the display of the application
		display = d;
		
		//load the images from the resources
		try {
			Image logo = Image.createImage("/qstuff2.png");
			Image highscore = Image.createImage("/Highscore.png");
		} catch (Exception e) {}
	}
	
	
	//method to get the current highscore
	public int getCurrentHighScore()
	{
		try
		{
			//open the record store of the game
			RecordStore rs = RecordStore.openRecordStore(gameName, true); 

			//read the first record into a byte array
			byte[] recData = rs.getRecord(1);
			scoreBuffer = new StringBuffer();
			
			//go through each value in the byte array and add its string value to the score buffer
			for (int index = 0; index < recData.length; index++)
			{
				// Each byte is appended as its decimal value, so a record of bytes 1,2,5 reads
				// back as "125"; this only round-trips because setScore stores one digit per byte.
				scoreBuffer.append(recData[index]); 
			}
		}
		catch (Exception e) 
		{
			System.out.println(e);
		}
		
		//return the integer value from the score buffer
		return Integer.parseInt(scoreBuffer.toString()); 
	}
	
	//method to set the current highscore
	public void setScore(int score)
	{
		try
		{
			//get the score to set in string
			String scoreString = String.valueOf(score);
			
			//Open the record store to access it
			RecordStore rmsGame = RecordStore.openRecordStore(gameName,true); 
			
			//prepare the byte array
			ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
			
			//go through each value in the record and write it to byte array
			for(int i = 0; i < scoreString.length(); i++)
			{
				// Each decimal digit goes into its own byte, so a score of 407 is stored as the
				// bytes 4,0,7; a minus sign would fail to parse here and no record is written.
				char[] valueChar = {scoreString.charAt(i)};
				String valueString = new String(valueChar);
				int value = Integer.parseInt(valueString);
				  bOutputStream.write(value);
			}
			
			//convert the byte stream to an array
			byte[] newScore = bOutputStream.toByteArray();
			
			//write the new score to first record
			rmsGame.setRecord(1, newScore, 0, newScore.length); 
		}
		catch (Exception e) 
		{
			System.out.println(e);
		}
	}
	
	//method to get the highscore from the record store
	public void highscore()
	{
		try
		{
			//open the record store of the game
			RecordStore rs = RecordStore.openRecordStore(gameName, true); 

			// read into a byte array
			byte[] recData = rs.getRecord(1);
			scoreBuffer = new StringBuffer();
			for (int index = 0; index < recData.length; index++)
			{
				scoreBuffer.append(recData[index]);
			}
			
			//get the user name from the game
			byte[] nameByte = rs.getRecord(4);
			// The name in record 4 is decoded with the platform default encoding, the same one
			// highscoreSubmitName uses to write it.
			playerName = new String(nameByte);

		}catch (Exception e) 
		{
			System.out.println(e);
		}
		
		//set the flag to true if needs name
		boolean needName = false;
		
		//if the player name is empty
		needName = playerName.trim().compareTo("")==0 | playerName.trim()=="";
		if(needName)
		{
			//set flag to true
			needsName = true;
		}
		else
		{
			//else get the highscore and update the canvas
			highScore = scoreBuffer.toString();
			// The canvas is only shown once a name exists; otherwise the caller has to act on
			// needsName, for example by showing highscoreNameChange.
			display.setCurrent(this);
			repaint();
		}
	}
	
	//show a form to ask the user for a player name
	public void highscoreNameChange()
	{
		//create a new form
		form1 = new Form("Player Name:");
		
		//create a command and a text field
		Command nextCommand; 
		nextCommand = new Command("Next", Command.ITEM, 0);
		nameField = new TextField("Please Enter a Player Name to Continue:", "", 100, TextField.ANY);
		
		//set the maximum size of the text field to be 4
		nameField.setMaxSize(4);
		
		//append the text field to the form
		form1.append(nameField);
		
		//add the command to the form
		form1.addCommand(nextCommand);
		
		//set the new form as current
		display.setCurrent(form1);
	}
	
	//set the submit name to user from the form
	public void highscoreSubmitName()
	{
		try
		{
			//access the record store
			RecordStore rs = RecordStore.openRecordStore(gameName, true); 
			
			//get the string from text field, and get its bytes
			String userName = nameField.getString();
			byte[] recData = userName.getBytes();
			
			//set the new name in the player record 4
			rs.setRecord(4, recData, 0, recData.length);
			
			//set the new player name
			playerName = nameField.getString();
		}
		catch(Exception e) 
		{
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	//paint method to paint the highscore canvas
	public void paint(Graphics g)
	{
		//fill the background with black
		g.setColor(0,0,0);
		g.fillRect(0, 0, width, height);
		
		//set the color to red, and draw the player name
		g.setColor(255,0,0);
		g.drawString("Player Name: "+playerName, 10, 5, Graphics.TOP | Graphics.LEFT);
		
		//draw the current highscore
		g.drawString("Your Highscore: "+highScore, 10, 20, Graphics.TOP | Graphics.LEFT);
		
		//draw top 5 raking
		g.drawString("Top 5 Rankings:", 10, 45, Graphics.TOP | Graphics.LEFT);
		// topFive is replaced by the network threads, so this reads whichever buffer was assigned
		// last.
		String temp = topFive.toString();
		
		//split the string again to get top 5 raking
		String[] list = split(temp, "\n");
		// Rows start at y 60 and step 15 pixels, so five rows end at 120, above the footer at 135;
		// a longer list would draw over it.
		int a = 60;
		
		//set color to white and put the top 5 rankings
		g.setColor(255,255,255);
		for(int b = 0; b < list.length; b++)
		{
			g.drawString(list[b], 10, a, Graphics.TOP | Graphics.LEFT);
			a = a + 15;
		}
		
		//set the color to red, and draw the full table at string
		g.setColor(255,0,0);
		g.drawString("Full Table at:", 10, 135, Graphics.TOP | Graphics.LEFT);
		g.drawString("http://highscores.arcade.example", 10, 150, Graphics.TOP | Graphics.LEFT);
	}
	
	//method to split the top 5 raking
	private static String[] split(String original, String separator)
	{
		Vector nodes = new Vector();
		int index = original.indexOf(separator);
		// Consecutive separators yield empty entries, and a trailing separator leaves an empty
		// last entry.
		while(index >= 0)
		{
			//add the name to the vector
			nodes.addElement( original.substring(0, index) );
			
			//make the original string shorter
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		
		//add the last child
		nodes.addElement( original );

		//Create a new string array
		String[] result = new String[ nodes.size() ];
		
		//copy the elements of the vector into the array
		if( nodes.size() > 0 )
		{
			for(int loop = 0; loop < nodes.size(); loop++)
			{
				result[loop] = (String)nodes.elementAt( loop );
			}
		}
		
		//return the string array
		return result;
	}
	
	//method to get top five scores
	public void getTopFive()
	{
		Runnable r = new Runnable() 
		{
			public void run() 
			{
				try
				{
					//create a new string buffer
					topFive = new StringBuffer();
					HttpConnection conn = null;
					InputStream is = null;
					try 
					{
						//make connection to the server and get the content
						conn = (HttpConnection)Connector.open("http://arcade.example/highscores/top10.php?game="+gameName);
						conn.setRequestProperty("User-Agent","Mozilla/4.0");
						is = conn.openInputStream();
						// read to the end of the body; available() can return 0 before it has all arrived
						int ch;
						while((ch = is.read()) != -1) 
						{
							topFive.append((char)ch);
						}
						
					//get the response code from the server
					int rc = conn.getResponseCode();
					if(rc != HttpConnection.HTTP_OK)
					{
						throw new IOException("HTTP response code: " + rc);
					}
					
					//update the canvas
					repaint();
				}
				catch (Exception e) {}
				finally
				{
					//close the stream and the connection
					try
					{
						if(is != null) is.close();
						if(conn != null) conn.close();
					}
					catch(Exception e) {}
				}
			}catch(Exception e){}
		}
	};
	
	//start the thread
	Thread t = new Thread(r);
	t.start();
	}
	
	//submit the score to the server
	public void submitScore()
	{
		Runnable r = new Runnable() 
		{
			public void run() 
			{
				try
				{
					HttpConnection conn = null;
					InputStream is = null;
					try 
					{
						//submit the score to the server
						conn = (HttpConnection)Connector.open("http://arcade.example/highscores/submitScore.php?score="+highScore+"&game="+gameName+"&name="+urlEncode(playerName));
						
						//set the user agent and the custom headers
						conn.setRequestProperty("User-Agent","Mozilla/4.0");
						conn.setRequestProperty("X-Arcade",".com");
						is = conn.openInputStream();
						
						//get the top five rankings
						topFive = new StringBuffer();
						int ch;
						while((ch = is.read()) != -1) 
						{
							topFive.append((char)ch);
						}
						
						//get the response code
						int rc = conn.getResponseCode();
						System.out.println(rc);
						if(rc != HttpConnection.HTTP_OK)
						{
							throw new IOException("HTTP response code: " + rc);
						}
					}
					catch (Exception e) {}
					finally
					{
						//close the stream and the connection
						try
						{
							if(is != null) is.close();
							if(conn != null) conn.close();
						}
						catch(Exception e) {}
					}
					
					//update the canvas
					repaint();
				}
				catch(Exception e)
				{}
			}
		};
		
		//start the thread
		Thread t = new Thread(r);
		t.start();
	}
	
	//percent-encode a value for use in a query string
	private static String urlEncode(String value)
	{
		String s = String.valueOf(value);
		byte[] bytes;
		try
		{
			bytes = s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			bytes = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking with 0xFF turns negative bytes into 128 to 255 so they index the hex table;
			// é becomes %C3%A9.
			int c = bytes[i] & 0xFF;
			// Only the RFC 3986 unreserved characters pass through unchanged; a space becomes %20.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~')
			{
				sb.append((char)c);
			}
			else
			{
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0xF));
			}
		}
		return sb.toString();
	}
	
	//key pressed method
	public void keyPressed(int keyCode)
	{ 
		//if fire is pressed
		if(getGameAction(keyCode) == FIRE) 
		{
		}
		
		//if num 4 key pressed
		if(getGameAction(keyCode) == LEFT) 
		{
		}
	}
}
