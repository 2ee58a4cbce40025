/*
 * Builds a one-item text form from the given game name, version and date, keeping its Back command
 * in a field so a listener can recognize it.
 */
package BraraTec;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

// This class displays the credits/help section of your game.

public class credits {
    
    public Command back;
    
    public Form creditsView(String gameName, String version, String date) {
        Form form = new Form("");
        back = new Command("Back", Command.ITEM, 1);
        StringItem cf = new StringItem("", gameName + " Version " + version + "\n\nBy Sam Carter\n" + "Website: http://www.games.example" + "\n©" + date + " games.example");
        form.append(cf);
        form.addCommand(back);
        return form;
    }
    
}
