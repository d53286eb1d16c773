/*
 * Adapts java.util.zip.CRC32 to the MessageDigest API, producing a 4-byte big-endian checksum.
 */
package com.cysaza.sdk;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * MessageDigest backed by CRC32
 */
public class CrcDigest extends MessageDigest {
    public CrcDigest() {
        super("CRC");
    }

    @Override
    protected void engineReset() {
        crc.reset();
    }

    @Override
    protected void engineUpdate(byte input) {
        crc.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        crc.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        long value = crc.getValue();
        // digest() starts a fresh checksum afterward, as MessageDigest expects.
        crc.reset();
        // Splits the 32-bit CRC kept in the low bits of a long into four bytes, most significant
        // first; e.g. 0x1A2B3C4D gives {0x1A, 0x2B, 0x3C, 0x4D}.
        byte[] result = { (byte) ((value & 0xff000000L) >> 24), (byte) ((value & 0x00ff0000L) >> 16),
                (byte) ((value & 0x0000ff00L) >> 8), (byte) ((value & 0x000000ffL) >> 0) };
        return result;
    }

    public byte[] getDigestBytes() {
        // Reads the running value without resetting it; the int cast keeps the low 32 bits, and
        // ByteBuffer writes big-endian, so the bytes match what digest would return.
        return ByteBuffer.allocate(4).putInt((int) crc.getValue()).array();
    }

    public int getDigestInt() {
        // Reassembles those bytes as a signed int, so a CRC above 0x7FFFFFFF comes back negative.
        ByteBuffer buffer = ByteBuffer.wrap(getDigestBytes());
        return buffer.getInt();
    }

    private CRC32 crc = new CRC32();
}
