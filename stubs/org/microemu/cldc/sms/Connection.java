// Stand-in for the premium-SMS activation gateway: the sms:// connection that MicroEmulator lacks.
// It takes the message and prints the number and the text. It answers unpaid: no code is sent back.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    
    public String number;
    
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        number = name.substring("sms://".length());
        return this;
    }
    
    /**
     * The type is ignored and a text message is always returned, unlike WMA, which throws
     * IllegalArgumentException for unknown types.
     */
    public Message newMessage(String type) {
        return new Text();
    }
    
    public void send(Message msg) throws IOException {
        System.out.println("SMS to " + number + ": " + ((Text) msg).text);
        System.out.println("SMS gateway: unpaid, no code sent back");
    }
    
    public void close() {
    }
    
    static class Text implements TextMessage {
        String text;
        
        public void setPayloadText(String data) {
            text = data;
        }
    }
}
