package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for JSR-120 SMS under MicroEmulator, which has none: Connector.open("sms://number")
 * loads this class. There is no network, so send() keeps each message in {@link #sent}.
 * A send to an address that is not a phone number fails with an IOException.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    public static final Vector sent = new Vector();

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("type " + type);
        }
        return new Text(address);
    }

    public void send(Message msg) throws IOException {
        String number = msg.getAddress().substring("sms://".length());
        int i = number.startsWith("+") ? 1 : 0;
        boolean valid = number.length() > i;
        for (; i < number.length() && valid; i++) {
            valid = Character.isDigit(number.charAt(i));
        }
        if (!valid) {
            throw new IOException("cannot send to " + msg.getAddress());
        }
        sent.addElement(msg);
    }

    public void close() throws IOException {
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
