// Stand-in for the WMA (JSR 120) optional package that phones supply; not part of the MIDlet.
package javax.wireless.messaging;

/**
 * WMA's getPayloadText is absent from this stub.
 */
public interface TextMessage extends Message {
    
    public void setPayloadText(String data);
}
