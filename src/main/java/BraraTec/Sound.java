/*
 * Builds a sound settings form with an Off/On choice and stores the choice as one byte in record 3
 * of the app's record store, the store Activation fills on first run with record 3 set to 1. The
 * constructor builds the form once, preselecting the saved value; the app's listener handles Save
 * by reading cg and calling setSound.
 */
package BraraTec;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

// Class to handle and save the sound settings selected.

public class Sound {
    
    public ChoiceGroup cg;
    public int soundStatus = 0;
    public String appName;
    public Form soundForm;
    public Command Save;
    
    public Sound(String appName) {
        this.appName = appName;
        soundForm = soundSettings();
    }
    
    // Displays the sound settings for the app.
    public Form soundSettings() {
        Form soundSettings = new Form(appName);
        Save = new Command("Save", Command.ITEM,1);
        cg = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE);
        // The index doubles as the stored value, 0 for Off and 1 for On, so the selected index is
        // written as is.
        cg.append("Off", null);
        cg.append("On", null);
        soundStatus = getSoundStatus();
        if (soundStatus == 1) {
            cg.setSelectedIndex(1, true);
        } else {
            cg.setSelectedIndex(0,true);
        }
        soundSettings.append(cg);
        soundSettings.addCommand(Save);
        return soundSettings;
    }
    
    // Sets the selected sound status the the RMS record store.
    public void setSound(int soundInt) {
        
        try {
            RecordStore rs = RecordStore.openRecordStore(appName, true);
            byte[] b = new byte[1];
            b[0] = (byte)soundInt;
            // setRecord only replaces an existing record; if record 3 is absent the exception is
            // printed and nothing is saved.
            rs.setRecord(3, b, 0, b.length);
        } catch (Exception e) {
            System.out.println("Sound Error 1");
            System.out.println(e);
            e.printStackTrace();
        }
    }
    
    // Returns the sound status setting stored in record 3 of the RMS.
    public int getSoundStatus() {
        RecordStore rs = null;
        byte true_false = 0;
        try {
            rs = rs.openRecordStore(appName, true);
            byte[] record = rs.getRecord(3);
            true_false = record[0];
        } catch (Exception e) {
            System.out.println("Sound Error 2");
            System.out.println(e);
            e.printStackTrace();
        }
        // Returns 0, which the form shows as Off, when the store or record can't be read.
        return true_false;
    }
}
