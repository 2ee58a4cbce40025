/*
 * Runs the game as a MIDlet: the constructor loads menu icons and commands, and startApp shows a
 * splash screen, sets up activation and sound state, then shows the activation form or the main
 * menu before building the highscore screen. One commandAction serves every screen, choosing its
 * action by the pressed command's label and, for the main list, by the selected index. The
 * activation flag, Activation's getCodeStatus and the game panel's running flag are shared by
 * these paths and decide where Get Code and Back lead.
 */
import BraraTec.Activation;
import BraraTec.Sound;
import BraraTec.SplashScreen;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class invaders extends MIDlet implements CommandListener {

    String appName = "Q-SpaceInvaders";
    static Display display;
    Form mainForm;
    invadersPanel iP = null;
    ChoiceGroup cg;
    List menu;
    Command back, ok, exit, convert, launchLink, contin;
    RecordStore rs;
    static List main;
    TextField cf2, highField;
    Ticker ticker;
    int highScore = 0, activationStatus = 0;
    boolean high = false;
    highscore hs;
    Image credits, off, maini, highI, speak;
    int soundN;
    StringBuffer sb;
    Random rnd;
    Activation act;
    boolean activation;
    Highscore highS;
    String[] countryArray = null;
    ChoiceGroup countryChoice;
    StringItem cf3;
    boolean getStatus = false;
    String keys;
    Form actForm;
    Sound snd;

    public invaders() {
        try {
            // If any image fails to load the exception is ignored and the menu entry simply has no
            // icon, since List accepts a null image.
            maini = Image.createImage("/Q-SpaceInvaders.png");
            credits = Image.createImage("/credits.png");
            off = Image.createImage("/off.png");
            highI = Image.createImage("/high.png");
            speak = Image.createImage("/speak.png");
        } catch (Exception e) {
        }
        // getDisplay is static; the Display is kept in a static field for all later screen
        // changes.
        display = display.getDisplay(this);
        back = new Command("Back", Command.ITEM, 2);
        convert = new Command("Convert", Command.ITEM, 1);
        launchLink = new Command("Launch Link", Command.ITEM, 1);
        contin = new Command("Continue", Command.ITEM, 2);
        rnd = new Random();
    }

    public void commandAction(Command c, Displayable d) {
        String lab = c.getLabel();
        if (lab == "Submit Code") {
            // Only the activation form carries this command; on a match the menu is shown and
            // activation is set so later Back presses lead to the menu.
            if (act.submitCode()) {
                MainMenu();
                activation = true;
            }
        }
        if (lab == "Retrieve Top Five") {
            highS.getTopFive();
        }
        if (lab == "Submit Score") {
            highS.submitScore();
        }
        if (lab == "Next") {
            // The name is submitted before needsName is cleared and the screen is rebuilt and
            // repainted.
            highS.highscoreSubmitName();
            highS.needsName = false;
            highS.highscore();
            highS.repaint();
        }
        if (lab == "Change Player Name") {
            highS.needsName = true;
            highS.highscoreNameChange();
            highS.form1.setCommandListener(this);
        }
        // Continue comes from the ad screen, so leaving it ends the app just as Exit does.
        if (lab == "Exit" || lab == "Continue") {
            destroyApp(true);
        }
        if (lab == "Launch Link") {
            try {
                // Only the ad screen has Launch Link, so d is cast to that panel; any exception is
                // printed and ignored.
                platformRequest(((adSystemPanel) d).getURL());
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        // The first press, on the activation form, opens the country form; the second, on that
        // form, sends the SMS in the background and returns to the activation form. Back also
        // clears the flag.
        if (lab == "Get Code") {
            if (act.getCodeStatus == false) {
                Form getCodeForm = act.getCodeForm();
                getCodeForm.setCommandListener(this);
                display.setCurrent(getCodeForm);
                act.getCodeStatus = true;
            } else {
                act.sendCode();
                act.getCodeStatus = false;
                display.setCurrent(actForm);
            }
        }
        if (lab.compareTo("Save") == 0) {
            // The saved value is read back into a live game panel so the new setting applies to it
            // right away.
            int sndI = snd.cg.getSelectedIndex();
            snd.setSound(sndI);
            if (iP != null) {
                iP.sound = snd.getSoundStatus();
            }
            MainMenu();
        }
        if (lab.compareTo("Back") == 0) {
            // Back is shared by the game, highscore and other screens: before activation it
            // returns to the activation form, afterwards to the menu, and it clears the panel's
            // running flag so a game in progress stops.
            if (activation == false) {
                act.getCodeStatus = false;
                display.setCurrent(actForm);
            } else {
                MainMenu();
            }
            if (iP != null && iP.running == true) {
                iP.running = false;
            }
        }
        // MainMenu replaces main on each call, so only the latest list is recognized here.
        if (d.equals(main)) {
            if (c == List.SELECT_COMMAND) {
                if (d.equals(main)) {
                    List sel = (List) d;
                    int s = sel.getSelectedIndex();
                    if (s == 0) {
                        // The first play creates and shows the panel; later plays reuse it,
                        // setting running again after Back cleared it and starting a new thread on
                        // the panel.
                        if (iP == null) {
                            iP = new invadersPanel(this);
                            iP.addCommand(back);
                            iP.setCommandListener(this);
                            display.setCurrent(iP);
                        } else {
                            iP.running = true;
                            iP.moveIt();
                            iP.moveIt2();
                            iP.mystery();
                            display.setCurrent(iP);
                            Thread thread = new Thread(iP);
                            thread.start();
                        }
                    } else if (s == 1) {
                        highS.highscore();
                        if (highS.needsName) {
                            highS.highscoreNameChange();
                            highS.form1.setCommandListener(this);
                        } else {
                            display.setCurrent(highS);
                        }
                    } else if (s == 2) {
                        display.setCurrent(snd.soundForm);
                    } else if (s == 3) {
                        credits();
                    } else if (s == 4) {
                        // Index 4 is the entry labelled Exit; it opens the ad screen, whose
                        // Continue command ends the app.
                        adSystemPanel ad = new adSystemPanel();
                        ad.addCommand(launchLink);
                        ad.addCommand(contin);
                        ad.setCommandListener(this);
                        display.setCurrent(ad);
                    }
                }
            }
        }
    }

    public void MainMenu() {
        // A new list and ticker are built on every call rather than reused.
        ticker = new Ticker("Q-SpaceInvaders");
        main = new List("Q-SpaceInvaders", List.IMPLICIT);
        main.append("Space Invaders", maini);
        main.append("Highscore", highI);
        main.append("Sound", speak);
        main.append("Credits", credits);
        main.append("Exit", off);
        main.setTicker(ticker);
        main.setCommandListener(this);
        display.setCurrent(main);
    }

    public void startApp() {
        // The splash stays up for the 1.5-second sleep, which runs inside startApp.
        SplashScreen ss = new SplashScreen();
        try {
            display.setCurrent(ss);
            Thread.sleep(1500);
        } catch (Exception exc) {
            System.out.println(exc);
        }
        // initRecordStore must run before Sound is created, because the Sound constructor reads
        // record 3 at once and on first run that record exists only after initRecordStore.
        act = new Activation(appName);
        act.initRecordStore();
        snd = new Sound(appName);
        snd.soundForm.setCommandListener(this);

        // True means the app is already activated.
        activation = act.needActivating();
        if (activation == false) {
            actForm = act.activationForm();
            actForm.setCommandListener(this);
            display.setCurrent(actForm);

            // Focus the code field, except on Nokia devices.
            try {
                // The code field gets focus unless the platform name starts with the excluded
                // prefix; a null property throws and is ignored.
                String platform = System.getProperty("microedition.platform");
                if (platform.startsWith("Nokia") == false) {
                    display.setCurrentItem(act.cf2);
                }
            } catch (Exception e) {
            }
        } else {
            MainMenu();
        }
        // Built after the first screen is shown; its Back command is the shared one handled in
        // commandAction.
        highS = new Highscore(appName, display);
        Command retrieveTopFive = new Command("Retrieve Top Five", Command.ITEM, 0);
        Command submitScore = new Command("Submit Score", Command.ITEM, 0);
        Command changePlayerName = new Command("Change Player Name", Command.ITEM, 0);
        highS.addCommand(submitScore);
        highS.addCommand(retrieveTopFive);
        highS.addCommand(changePlayerName);
        highS.addCommand(back);
        highS.setCommandListener(this);
    }

    public void sound() {
        Form form = new Form("Q-SpaceInvaders Version 1.0");
        form.setCommandListener(this);
        Command Save = new Command("Save", Command.ITEM, 1);
        cg = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE);
        // Here index 0 is On and 1 is Off, the reverse of the Sound form, and soundN 1 selects On.
        cg.append("On", null);
        cg.append("Off", null);
        if (soundN == 1) {
            cg.setSelectedIndex(0, true);
        } else {
            cg.setSelectedIndex(1, true);
        }
        form.append(cg);
        form.addCommand(back);
        form.addCommand(Save);
        form.setTicker(ticker);
        display.setCurrent(form);
    }

    public void credits() {
        Form form = new Form("Q-SpaceInvaders Version 1.0");
        form.setCommandListener(this);
        StringItem cf = new StringItem("", "Q-SpaceInvaders 1.0\n\nBy Sam Carter\n" + "Website: http://www.games.example" + "\n©2006 Sam Carter");
        form.append(cf);
        form.addCommand(back);
        // Uses the ticker created by MainMenu.
        form.setTicker(ticker);
        display.setCurrent(form);
    }

    /**
     * Same scheme as Rand.rand: for rand(1, 6), nextInt() % 6 lies in -5..5, negatives are flipped
     * to 0..5, and adding 1 gives 1..6.
     */
    public int rand(int lo, int hi) {
        int n = hi - lo + 1;
        int i = rnd.nextInt() % n;
        if (i < 0) {
            i = -i;
        }
        return lo + i;
    }

    /**
     * Splits on every occurrence of separator and keeps empty pieces: split("a,,b,", ",") gives
     * "a", "", "b", "". With no match the whole string is the only element.
     */
    private String[] split(String original, String separator) {
        Vector nodes = new Vector();

        int index = original.indexOf(separator);

        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + separator.length());

            index = original.indexOf(separator);
        }

        // The text after the last separator is always added, so the result has at least one
        // element.
        nodes.addElement(original);

        String[] result = new String[nodes.size()];

        if (nodes.size() > 0) {
            for (int loop = 0; loop < nodes.size(); loop++) {
                result[loop] = (String) nodes.elementAt(loop);
            }
        }
        return result;
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Called for both Exit and Continue; it only tells the platform the MIDlet has ended.
        notifyDestroyed();
    }
}
