/*
 * Checks that FileEncrypt's path-to-path, connection-to-path and in-memory forms all give the same
 * bytes as a Decryptor fed in chunks of seven, and that decrypting returns the plain bytes. Each
 * test writes real files under the J2meHost file root, where E: maps to a folder inside getFsDir.
 * The class setup has to run first so that the enc folder exists before any test writes into it.
 */
package com.huawei.ability.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/** FileEncrypt's files and arrays and Decryptor's stream agree, whatever the length. */
public class FileEncryptTest {

    /**
     * DIR is the file URL form that FileEncrypt and Connector take; file() resolves the same place
     * on the host disk.
     */
    private static final String DIR = "file:///E:/enc/";

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
        // Creates the host folder behind DIR before the tests write their p, e and d files into
        // it.
        new File(J2meHost.getFsDir(), "E:/enc").mkdirs();
    }

    /**
     * Maps a name in DIR to its host file, so tests can write inputs and read outputs with
     * java.nio instead of the J2ME API.
     */
    static File file(String name) {
        return new File(J2meHost.getFsDir(), "E:/enc/" + name);
    }

    /**
     * Each value is i*31+7 cut to a byte: index 0 gives 7, index 1 gives 38, and index 8 gives
     * 255, which is -1 as a byte, so neighbouring bytes always differ.
     */
    static byte[] data(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    /** what Decryptor makes of the bytes, fed in chunks of 7 */
    static byte[] streamed(byte[] in) {
        // Works on a clone, so the caller's array keeps the plain bytes. Calls go in place in
        // chunks of 7, and a length of 9 gives the calls (0,7) and (7,2).
        byte[] b = in.clone();
        Decryptor d = new Decryptor();
        for (int i = 0; i < b.length; i += 7) {
            d.encrypt(b, i, Math.min(7, b.length - i));
        }
        return b;
    }

    @Test
    public void filesArraysAndStreamAgree() throws Exception {
        // Covers empty input, a single byte, a length that is not a multiple of 7, and 70001 =
        // 7*10000+1, so the chunked reference ends on a one-byte call.
        int[] lengths = {0, 1, 9, 70001};
        for (int i = 0; i < lengths.length; i++) {
            byte[] plain = data(lengths[i]);
            Files.write(file("p" + i).toPath(), plain);
            assertTrue(FileEncrypt.encryptFile(DIR + "p" + i, DIR + "e" + i));
            byte[] secret = Files.readAllBytes(file("e" + i).toPath());
            // The file output must match the chunked reference byte for byte.
            assertArrayEquals(streamed(plain), secret);
            // The clones keep plain and secret intact for the later comparisons, even if the array
            // methods transform their argument in place.
            assertArrayEquals(secret, FileEncrypt.encryptFile(plain.clone()));
            assertArrayEquals(plain, FileEncrypt.decryptFile(secret.clone()));
            assertTrue(FileEncrypt.decryptFile(DIR + "e" + i, DIR + "d" + i));
            assertArrayEquals(plain, Files.readAllBytes(file("d" + i).toPath()));
        }
        // With a missing source both directions return false, and no x target is left behind.
        assertFalse(FileEncrypt.encryptFile(DIR + "none", DIR + "x"));
        assertFalse(FileEncrypt.decryptFile(DIR + "none", DIR + "x"));
        assertFalse(file("x").exists());
    }

    @Test
    public void replacesALongerTarget() throws Exception {
        // A 20-byte source written over 100-byte targets must leave exactly 20 bytes, so no old
        // tail may survive after the new data.
        byte[] plain = data(20);
        Files.write(file("short").toPath(), plain);
        Files.write(file("long.enc").toPath(), data(100));
        Files.write(file("long.dec").toPath(), data(100));
        assertTrue(FileEncrypt.encryptFile(DIR + "short", DIR + "long.enc"));
        assertArrayEquals(streamed(plain), Files.readAllBytes(file("long.enc").toPath()));
        assertTrue(FileEncrypt.decryptFile(DIR + "long.enc", DIR + "long.dec"));
        assertArrayEquals(plain, Files.readAllBytes(file("long.dec").toPath()));
        // The connection overload takes an already open FileConnection; the test still owns it and
        // closes it afterwards.
        FileConnection fc = (FileConnection) Connector.open(DIR + "short");
        assertTrue(FileEncrypt.encryptFile(fc, DIR + "long.dec"));
        fc.close();
        assertArrayEquals(streamed(plain), Files.readAllBytes(file("long.dec").toPath()));
    }

    @Test
    public void encryptsAConnectionThatReadsInPieces() throws Exception {
        // Each bulk read on the wrapped stream returns at most 1001 bytes, so 5000 bytes come in
        // five reads (4 x 1001, then 996). The result matches only if encryptFile uses the count
        // each read returns.
        final byte[] plain = data(5000);
        Files.write(file("piece").toPath(), plain);
        final FileConnection fc = (FileConnection) Connector.open(DIR + "piece");
        // The dynamic proxy replaces openInputStream and passes every other FileConnection call to
        // the real connection through reflection.
        FileConnection pieces = (FileConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {FileConnection.class}, (p, m, args) -> {
                    if (m.getName().equals("openInputStream")) {
                        return new FilterInputStream(fc.openInputStream()) {
                            public int read(byte[] b, int off, int len) throws IOException {
                                return super.read(b, off, Math.min(len, 1001));
                            }
                        };
                    }
                    return m.invoke(fc, args);
                });
        assertTrue(FileEncrypt.encryptFile(pieces, DIR + "piece.enc"));
        fc.close();
        assertArrayEquals(streamed(plain), Files.readAllBytes(file("piece.enc").toPath()));
    }
}
