package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 Message (javax.wireless.messaging).
 */
public interface Message {
    String getAddress();
}
