package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.encrypt.FileEncrypt;
import com.huawei.ability.rms.Storable;
import com.huawei.ability.rms.StorageHandler;

import j2me.host.J2meHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/** The library's storage runs in its MicroEmulator host: RMS records and the FileConnection root. */
public class J2meHostTest {

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    @Test
    public void storesAndLoadsARecord() {
        Storable s = new Storable() {
            int sid;
            public String getKey() { return "hostTest"; }
            public void setSid(int sid) { this.sid = sid; }
            public int getSid() { return sid; }
            public byte[] serialize() throws IOException { return "record".getBytes(); }
        };
        assertTrue(StorageHandler.storeOrUpdate(s));
        assertTrue(s.getSid() > 0);
        Vector v = StorageHandler.load("hostTest");
        assertEquals(1, v.size());
        assertEquals("record", new String((byte[]) v.elementAt(0)));
    }

    @Test
    public void roundTripsAFileOnTheRoot() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        File plain = new File(J2meHost.getFsDir(), "E:/plain.bin");
        Files.write(plain.toPath(), data);
        assertTrue(FileEncrypt.encryptFile("file:///E:/plain.bin", "file:///E:/secret.bin"));
        byte[] secret = Files.readAllBytes(new File(J2meHost.getFsDir(), "E:/secret.bin").toPath());
        assertEquals(data.length, secret.length);
        assertFalse(java.util.Arrays.equals(data, secret));
        assertTrue(FileEncrypt.decryptFile("file:///E:/secret.bin", "file:///E:/again.bin"));
        FileConnection fc = (FileConnection) Connector.open("file:///E:/again.bin");
        assertEquals(data.length, fc.fileSize());
        fc.close();
        assertArrayEquals(data, Files.readAllBytes(new File(J2meHost.getFsDir(), "E:/again.bin").toPath()));
    }
}
