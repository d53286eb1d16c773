package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 TextMessage.
 */
public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String data);
}
