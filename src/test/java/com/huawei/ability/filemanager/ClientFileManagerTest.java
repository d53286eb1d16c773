/*
 * Checks that a freshly built ClientFileManager puts the client folders on the E: root of the host
 * file system. It also checks that their paths are recorded in its fields and in DataHandler, and
 * that its folder, existence, read and listing helpers answer correctly for present and absent
 * paths.
 */
package com.huawei.ability.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;

import j2me.host.J2meHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** ClientFileManager makes the client's folders on the first usable root. */
public class ClientFileManagerTest {

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    @Test
    public void createsTheClientFolders() throws Exception {
        // Clears the private static singleton through reflection, so getInstance builds a new
        // manager here and runs its folder setup even if another test made one earlier.
        Field f = ClientFileManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ClientFileManager m = ClientFileManager.getInstance();
        assertEquals("file:///E:/IDMAPPS/", m.clientList);
        assertEquals("file:///E:/IDMAPPS/picture/", ClientFileManager.dirPicture);
        assertEquals("E:/IDMAPPS/download/", DataHandler.basicInfo.downLoadPath);
        assertTrue(new File(J2meHost.getFsDir(), "E:/IDMAPPS/picture").isDirectory());
        assertTrue(new File(J2meHost.getFsDir(), "E:/IDMAPPS/download").isDirectory());
        assertTrue(m.isSupportFileConnection());

        String dir = "file:///E:/client/";
        assertTrue(m.createDir(dir));
        // Creating a folder that already exists still returns true.
        assertTrue(m.createDir(dir));
        assertTrue(m.createDir(dir + "a/"));
        // A nested path under a missing folder gives false, so createDir does not make missing
        // parents.
        assertFalse(m.createDir("file:///E:/none/a/b/"));
        // 3000 bytes with a final marker byte of 9, so a read that stops early or drops the tail
        // fails the comparison.
        byte[] data = new byte[3000];
        data[2999] = 9;
        Files.write(new File(J2meHost.getFsDir(), "E:/client/f.bin").toPath(), data);
        assertTrue(m.judgeFileExist(dir + "f.bin"));
        assertFalse(m.judgeFileExist(dir + "g.bin"));
        assertArrayEquals(data, m.getFileData(dir + "f.bin"));
        assertNull(m.getFileData(dir + "g.bin"));
        // Takes a path without the scheme and returns only subfolders, with f.bin left out; each
        // entry carries the root prefix and a trailing slash.
        Vector folders = m.getFolderList("E:/client/");
        assertEquals(1, folders.size());
        assertEquals("E:/client/a/", folders.elementAt(0));
        // A missing folder gives an empty Vector, not null.
        assertTrue(m.getFolderList("file:///E:/none/").isEmpty());
    }
}
