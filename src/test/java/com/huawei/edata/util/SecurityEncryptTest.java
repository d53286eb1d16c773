package com.huawei.edata.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecurityEncryptTest {

    @Test
    public void stringAndBytesRoundTrip() {
        SecurityEncrypt security = SecurityEncrypt.getInstance();
        String secret = security.encrypt("user-42");
        assertNotEquals("", secret);
        assertNotEquals(secret, security.encrypt("user-42"));
        assertEquals("user-42", security.decrypt(secret));

        byte[] plain = {1, 2, 3, 4, 5};
        byte[] cipher = security.encrypt(plain);
        assertEquals(32, cipher.length);
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(cipher, 16, 21)));
        assertArrayEquals(plain, security.decrypt(cipher));
        assertEquals("\u0001\u0002\u0003\u0004\u0005", security.decryptToString(cipher));
    }
}
