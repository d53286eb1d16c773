/*
 * Checks CrcDigest against the standard CRC-32 check value 0xCBF43926 of "123456789", fed through
 * both the single-byte and the offset-length update calls, and checks that digest(...) starts each
 * run afresh.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class CrcDigestTest {

    @Test
    public void crc32OfTheCheckStringThroughEachAccessor() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        byte[] expected = { (byte) 0xCB, (byte) 0xF4, 0x39, 0x26 };
        CrcDigest digest = new CrcDigest();
        digest.update(data[0]);
        digest.update(data, 1, 8);
        // The accessors read without resetting, since digest() after them still yields the same
        // value, and the bytes come most significant first.
        assertEquals(0xCBF43926, digest.getDigestInt());
        assertArrayEquals(expected, digest.getDigestBytes());
        assertArrayEquals(expected, digest.digest());
    }

    @Test
    public void digestStartsOverForTheNextData() {
        CrcDigest digest = new CrcDigest();
        digest.digest("earlier".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[] { (byte) 0xCB, (byte) 0xF4, 0x39, 0x26 },
                digest.digest("123456789".getBytes(StandardCharsets.US_ASCII)));
        // After digest the state is that of no data, whose CRC-32 is 0.
        assertEquals(0, digest.getDigestInt());
    }
}
