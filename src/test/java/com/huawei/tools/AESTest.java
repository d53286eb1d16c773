/*
 * Checks AES string encryption with a 16-character key, and checks the Base64 codec on inputs
 * whose last group holds one, two or three bytes, which should give two, one or no '=' pads.
 */
package com.huawei.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AESTest {

    @Test
    public void roundTripWithASixteenCharacterKey() throws Exception {
        String key = "user000000000042";
        String sealed = AES.encrypt("password of user 42", key);
        assertNotEquals("password of user 42", sealed);
        assertEquals("password of user 42", AES.decrypt(sealed, key));
    }

    @Test
    public void base64PadsTheLastGroup() {
        // Four bytes leave one byte in the last group, so two pads follow; the bytes -1 and -5
        // bring in the '/' and '+' characters the expected strings contain.
        assertEquals("TWFu/w==", Base64.encode(new byte[] {'M', 'a', 'n', -1}));
        // Two bytes fill two thirds of a group, so one pad follows.
        assertEquals("TWE=", Base64.encode("Ma".getBytes()));
        assertEquals("TWFu+/8A", Base64.encode(new byte[] {'M', 'a', 'n', -5, -1, 0}));
        assertArrayEquals(new byte[] {'M', 'a', 'n', -1}, Base64.decode("TWFu/w=="));
        assertArrayEquals("Ma".getBytes(), Base64.decode("TWE="));
        assertArrayEquals(new byte[] {'M', 'a', 'n', -5, -1, 0}, Base64.decode("TWFu+/8A"));
    }

    @Test
    public void aKeyOfAnotherLengthAnswersNull() throws Exception {
        // Both a 9-character key and a 17-character key answer null, so only a 16-character key is
        // accepted.
        assertNull(AES.encrypt("secret", "short key"));
        assertNull(AES.decrypt(AES.encrypt("secret", "0123456789abcdef"), "0123456789abcdefg"));
    }
}
