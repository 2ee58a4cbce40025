/*
 * Keeps the app's activation state in an RMS record store named after the app, and builds the
 * screens that let a user unlock it. initRecordStore must run first: on a fresh store it picks a
 * four-digit key and writes eight records, and on later starts it reloads the key from record 5.
 * needActivating reads the flag in record 2, which submitCode sets once the typed code matches one
 * derived from the key. activationForm and getCodeForm create the shared fields cf2, infoItem and
 * countryChoice that submitCode and sendCode read later, so each form must be built before the
 * method that uses its fields.
 */
package BraraTec;

import java.io.ByteArrayOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// This is the main activation class, it handles all the functions of activating the app.
public class Activation {
    
    /**
     * Reassigned by initRecordStore and needActivating; getKey and submitCode open their own
     * handles to the same named store.
     */
    public RecordStore recordStore = null;
    /**
     * Name of the record store; Sound opens the store under the same name, so both classes share
     * one store and its fixed record IDs.
     */
    public String appName = "";
    
    // Generated key, held as a number and as text.
    public int key = 0;
    /**
     * Decimal text of key; sendCode puts it in the SMS body.
     */
    public String keyText = "";
    
    /**
     * Created by getCodeForm and read by sendCode to choose the SMS number.
     */
    public ChoiceGroup countryChoice;
    
    // TextField for entering the received code.
    public TextField cf2;
    /**
     * Set up by activationForm; sendCode rewrites its text to report what happened.
     */
    public StringItem infoItem;
    
    // Countries offered for SMS activation.
    public String[] countries = {"United Kingdom", "United States", "Australia", "New Zealand", "South Africa", "Other Nation"};
    
    /**
     * getCodeStatus is toggled by the app's command listener so the same 'Get Code' label first
     * opens the country form and then sends; otherNation records whether the last sendCode skipped
     * the SMS.
     */
    public boolean getCodeStatus = false, otherNation = false;
    
    /**
     * Only stores the name; the store itself is first opened by initRecordStore.
     */
    public Activation(String appName) {
        try {
            this.appName = appName;
        } catch (Exception e) {
            System.out.println("Activation Error 1");
            System.out.println(e);
            e.printStackTrace();
        }
    }
    
    // Opens the record store; on first run generates the key and writes the initial records.
    public void initRecordStore() {
        Rand rand = new Rand();
        try {
            
            // openRecordStore is static, so calling it through the null field still works; with
            // true it creates an empty store when none exists.
            recordStore = recordStore.openRecordStore(appName, true);
            byte[] b = new byte[1];
            byte[] b1 = new byte[1];
            byte[] b2 = new byte[1];
            byte[] b3 = new byte[1];
            b[0] = 0;
            // 0 = not activated
            b1[0] = 0;
            b2[0] = 1;
            b3[0] = 0;
            
            // A new store has zero records and takes this branch; once the eight records below
            // exist, later starts read the key instead, and if getKey throws the catch below
            // leaves key at 0.
            if (recordStore.getNumRecords() <= 4) {
                
                // Rand.rand gives 1000 to 9999, so the key always has four digits with no leading
                // zero, which getKey needs to rebuild the same number.
                key = rand.rand(1000,9999);
                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                keyText = String.valueOf(key);
                // Each digit is stored as a byte holding its numeric value, not its character
                // code: key 4827 becomes the bytes 4, 8, 2, 7.
                for (int i = 0; i < keyText.length(); i++) {
                    char c = keyText.charAt(i);
                    char[] cc = {c};
                    String myString = new String(cc);
                    bas.write(Integer.parseInt(myString));
                }
                byte[] key2 = bas.toByteArray();
                // A new store hands out IDs from 1 in order, so these writes fix the layout the
                // readers use: record 2 is the activation flag (0), record 3 the sound setting (1,
                // on), record 5 the key digits.
                int a = recordStore.addRecord(b, 0, b.length);
                int c = recordStore.addRecord(b1, 0, b1.length);
                int d = recordStore.addRecord(b2, 0, b2.length);
                int e = recordStore.addRecord(b3, 0, b3.length);
                int g = recordStore.addRecord(key2, 0, key2.length);
                int h = recordStore.addRecord(b1, 0, b1.length);
                int i = recordStore.addRecord(b2, 0, b2.length);
                int j = recordStore.addRecord(b2, 0, b2.length);
            } else {
                // If record already exists, script just reads the key from the 5th record.
                key = getKey();
                keyText = String.valueOf(key);
            }
        } catch (Exception e) {
            System.out.println("Activation Error 2");
            System.out.println(e);
            e.printStackTrace();
        }
    }
    
    // Returns true if the activation flag in record 2 is set.
    public boolean needActivating() {
        byte valueReturned = 0;
        try {
            int a = 0;
            // Any failure here, such as a missing record, leaves valueReturned at 0, so the app
            // treats itself as not activated and shows the activation form.
            recordStore = RecordStore.openRecordStore(appName, true);
            byte[] myBy = recordStore.getRecord(2);
            valueReturned = myBy[a];
        }
        catch (Exception e) {
            System.out.println("Activation Error 3");
            System.out.println(e);
            e.printStackTrace();
        }
        // Any nonzero byte counts as activated; submitCode writes 1.
        if (valueReturned == 0) {
            return false;
        } else {
            return true;
        }
    }
    
    // Gets key activation key from RMS and returns as an integer.
    public int getKey() {
        RecordStore rs = null;
        StringBuffer sb = new StringBuffer();
        try {
            rs = rs.openRecordStore(appName, true);
            byte[] key = rs.getRecord(5);
            for (int i = 0; i < key.length; i++) {
                // Appending a byte writes its decimal value, so the bytes 4, 8, 2, 7 give "4827".
                sb.append(key[i]);
            }
        } catch (Exception e) {
            System.out.println("Activation Error 4");
            System.out.println(e);
            e.printStackTrace();
        }
        // If reading failed the buffer is empty and parseInt throws NumberFormatException to the
        // caller.
        int k = Integer.parseInt(sb.toString());
        return k;
    }
    
    // Creates the main activation form which displays the key and the activation code text field. Also adds the submit, getCode and exit commands.
    public Form activationForm() {
        Form activation = new Form("Activation Required");
        Command exit = new Command("Exit", Command.ITEM, 2);
        Command submit = new Command("Submit Code", Command.ITEM, 1);
        Command getCode = new Command("Get Code", Command.ITEM, 2);
        // Numeric input only, so the text can be compared directly with the decimal string built
        // in submitCode.
        cf2 = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);
        // sendCode later replaces this text with the outcome of the request.
        infoItem = new StringItem("", "Select 'Get Code' from the menu or go to http://games.example/code.php to obtain an activation code.", StringItem.HYPERLINK);
        StringItem keyItem = new StringItem("Key:", String.valueOf(key), StringItem.PLAIN);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        infoItem.setFont(font);
        keyItem.setFont(font);
        activation.append(infoItem);
        activation.append(keyItem);
        activation.append(cf2);
        activation.addCommand(submit);
        activation.addCommand(getCode);
        activation.addCommand(exit);
        return activation;
    }
    
    // Displays the 'get code' form from main activation form.
    public Form getCodeForm() {
        Form getCodeForm = new Form("Activation Required:");
        // Rebuilt on every call, so the selection resets to the first country and sendCode reads
        // whichever instance was made last.
        countryChoice = new ChoiceGroup("Country:", ChoiceGroup.POPUP, countries, null);
        Command back = new Command("Back", Command.ITEM, 2);
        StringItem info = new StringItem("", "Select 'Get Code' from menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and activation code will sent instantly.");
        StringItem cost = new StringItem("", "A fee applies depending on your country: US: $1.99US,UK: 1.50GBP,ZA: R10,AU: $5.00AUD,NZ: 3.50NZD");
        cost.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        getCodeForm.append(countryChoice);
        getCodeForm.append(info);
        getCodeForm.append(cost);
        // Same label as the command on the activation form; the listener tells the two presses
        // apart by getCodeStatus.
        getCodeForm.addCommand(new Command("Get Code", Command.ITEM, 1));
        getCodeForm.addCommand(back);
        return getCodeForm;
    }
    
    // Sends the key by SMS to the number for the selected country, on a background thread.
    public void sendCode() {
        // Opening an SMS connection and sending can block and may raise a permission prompt, so
        // the work runs on its own thread rather than in the command callback.
        Runnable sender = new Runnable() {
            public void run() {
                try {
                    // Default kept when no country below matches.
                    String addr = "sms://10001";
                    // Shown first; the other-nation branch and the catch block replace it.
                    infoItem.setText("Code has been sent please check your sms inbox.\nNote: It may take up to 10 minutes before you receive it.");
                    int index = countryChoice.getSelectedIndex();
                    // Countries are matched by display name, so renaming an entry in countries
                    // needs the same change here.
                    if (countries[index].compareTo("United Kingdom") == 0) {
                        addr = "sms://10001";
                    }
                    if (countries[index].compareTo("United States") == 0) {
                        addr = "sms://10002";
                    }
                    if (countries[index].compareTo("Australia") == 0) {
                        addr = "sms://10003";
                    }
                    if (countries[index].compareTo("New Zealand") == 0) {
                        addr = "sms://10004";
                    }
                    if (countries[index].compareTo("South Africa") == 0) {
                        addr = "sms://10005";
                    }
                    // No SMS is sent for this entry; the user is pointed to the website instead.
                    if (countries[index].compareTo("Other Nation") == 0) {
                        otherNation = true;
                        infoItem.setText("Please visit http://games.example/codeOtherNation.php to get an activation code.");
                    } else {
                        otherNation = false;
                        MessageConnection smsConn = (MessageConnection)Connector.open(addr);
                        TextMessage sms = (TextMessage) smsConn.newMessage(MessageConnection.TEXT_MESSAGE);
                        // Body is the keyword and the key, e.g. "ACTCODE 4827".
                        sms.setPayloadText("ACTCODE " + keyText);
                        System.out.println("ACTCODE " + keyText);
                        smsConn.send(sms);
                    }
                } catch (Exception e) {
                    System.out.println("Activation Error 5");
                    System.out.println(e);
                    // Reached on a refused permission, unavailable messaging or a failed send; the
                    // user sees only this text.
                    infoItem.setText("Could not send text message please go to http://games.example to obtain activation code.");
                }
            }
        };
        Thread sendCode = new Thread(sender);
        sendCode.start();
    }
    
    // Submits the receieved activation code for activation. An algorithm is used to verify.
    public boolean submitCode() {
        // Long arithmetic: key 4827 gives 4827 * 2 - 255 = 9399. cf2 must already exist from
        // activationForm.
        long submit = key * 2L - 255L;
        // Exact string match, so input such as "09399" is rejected.
        if (cf2.getString().compareTo(String.valueOf(submit)) == 0) {
            try {
                RecordStore recordStore = RecordStore.openRecordStore(appName, true);
                byte[] b = new byte[1];
                b[0] = 1;
                // Record 2 becomes 1 so needActivating returns true on later starts.
                recordStore.setRecord(2, b, 0, b.length);
            } catch (Exception e) {
                System.out.println("Activation Error 6");
                System.out.println(e);
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }
}
