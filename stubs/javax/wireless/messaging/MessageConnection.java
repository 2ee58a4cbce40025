// Stand-in for the WMA (JSR 120) optional package that phones supply; not part of the MIDlet.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * WMA's receive, setMessageListener and address-taking newMessage are absent from this stub.
 */
public interface MessageConnection extends Connection {
    
    public static final String TEXT_MESSAGE = "text";
    
    public Message newMessage(String type);
    
    public void send(Message msg) throws IOException;
}
