package com.huawei.tools;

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
    public void aKeyOfAnotherLengthAnswersNull() throws Exception {
        assertNull(AES.encrypt("secret", "short key"));
        assertNull(AES.decrypt(AES.encrypt("secret", "0123456789abcdef"), "0123456789abcdefg"));
    }
}
