package com.huawei.ability.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import j2me.host.J2meHost;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** FILEFAT: the typed store and the file utility. */
public class FILEFATTest {

    /**
     * These types are exercised here; "xml" and "download" are refused in refusesAnInvalidType.
     */
    private static final String[] TYPES = {"wgt", "zip", "json", "temp", "data"};

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    @Test
    public void storesEachType() {
        StorageHandler h = FILEFAT.getDefaultStorageHandler();
        for (int i = 0; i < TYPES.length; i++) {
            String type = TYPES[i];
            Hashtable t = new Hashtable();
            // The wgt type gets index.html as its sub key; the other types use a sub key equal to
            // the key "k".
            t.put(type.equals("wgt") ? "index.html" : "k", ("v" + type).getBytes());
            // Each handler call returns 0 on success.
            assertEquals(type, 0, h.add("k", type, t));
            String sub = type.equals("wgt") ? "index.html" : "k";
            assertArrayEquals(type, ("v" + type).getBytes(), h.get("k", type, sub));
            assertTrue(type, h.isContainKey("k", type));
            assertTrue(type, h.isContainsubKey("k", sub, type));
            assertTrue(type, h.list(type).contains("k"));
        }
        assertTrue(StorageManagerTest.file("data/k").isFile());
        assertTrue(StorageManagerTest.file("wgt/k/index.html").isFile());
        for (int i = 0; i < TYPES.length; i++) {
            assertEquals(TYPES[i], 0, h.delete("k", TYPES[i]));
            assertFalse(TYPES[i], h.isContainKey("k", TYPES[i]));
            assertFalse(TYPES[i], h.isContainsubKey("k", "k", TYPES[i]));
            assertNull(TYPES[i], h.get("k", TYPES[i], "k"));
            // A second delete of a key that is already gone returns 3 instead of 0.
            assertEquals(TYPES[i], 3, h.delete("k", TYPES[i]));
        }
        // Deleting the wgt key also removes its folder from disk.
        assertFalse(StorageManagerTest.file("wgt/k").exists());
    }

    @Test
    public void aMissingSubKeyIsAnError() {
        StorageHandler h = FILEFAT.getDefaultStorageHandler();
        StorageManagerTest.Item saved = new StorageManagerTest.Item("sub");
        saved.data.put("a.txt", "A".getBytes());
        saved.data.put("b.txt", "B".getBytes());
        assertEquals(0, h.add(saved));
        StorageManagerTest.Item back = new StorageManagerTest.Item("sub");
        back.data.put("a.txt", new byte[0]);
        back.data.put("c.txt", new byte[0]);
        // get fills the requested sub keys; c.txt was never saved, so the call returns 1 even
        // though a.txt exists.
        assertEquals(1, h.get(back));
        assertEquals(0, h.delete(saved));
        // a single entry is saved under the key; one under another name is not saved
        StorageManagerTest.Item single = new StorageManagerTest.Item("single");
        single.data.put("a.txt", "A".getBytes());
        assertEquals(1, h.add(single));
    }

    @Test
    public void refusesAnInvalidType() {
        StorageHandler h = FILEFAT.getDefaultStorageHandler();
        try {
            // Unknown types throw IllegalArgumentException from both add and list instead of
            // returning a code.
            h.add("k", "xml", new Hashtable());
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            h.list("download");
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void handlesFiles() {
        FileHandler fh = FILEFAT.getDefaultFileHandler();
        assertTrue(fh.getRoots().contains("E:/"));
        assertEquals("file:///E:/IDMAPPS/", fh.getRoot());
        String dir = "file:///E:/fh/";
        assertTrue(fh.createFolder(dir));
        assertTrue(fh.createFolder(dir + "sub/"));
        assertTrue(fh.isExist(dir + "sub/"));
        assertTrue(fh.writeFile(dir + "a.txt", "abc".getBytes()));
        // writeFile replaces the content, so "abc" then "xy" leaves "xy"; writeFileFormEnd then
        // appends "z", giving "xyz".
        assertTrue(fh.writeFile(dir + "a.txt", "xy".getBytes()));
        assertTrue(fh.writeFileFormEnd(dir + "a.txt", "z".getBytes()));
        // Unlike the boolean writes, this one returns an int, here 2 for the two bytes of "bb".
        assertEquals(2, fh.writeCommenFileFormEnd(dir + "sub/b.txt", "bb".getBytes()));
        assertArrayEquals("xyz".getBytes(), fh.readFileArray(dir + "a.txt"));
        // A missing file reads as null, and asking for the free size of a missing folder gives -1.
        assertNull(fh.readFileArray(dir + "none.txt"));
        assertTrue(fh.getFreeSize(dir) > 0);
        assertEquals(-1, fh.getFreeSize(dir + "none/"));

        Array files = fh.getFileList(dir, new Array());
        assertEquals(2, files.size());
        assertTrue(files.indexOf(dir + "a.txt") >= 0);
        assertTrue(files.indexOf(dir + "sub/b.txt") >= 0);
        // getFolderList takes a path without the scheme and returns the folders below it in the
        // same form; getFilesList counts 3 entries for the same folder.
        Vector folders = fh.getFolderList("E:/fh/");
        assertEquals(1, folders.size());
        assertEquals("E:/fh/sub/", folders.elementAt(0));
        assertEquals(3, fh.getFilesList(dir).size());

        // an existing file is made anew
        assertTrue(fh.createFolder(dir + "a.txt"));
        assertEquals(0, fh.readFileArray(dir + "a.txt").length);

        // The folder is deleted together with its contents, as the host-disk check shows, and
        // deleting it again returns false.
        assertTrue(fh.delFileORDirectory(dir));
        assertFalse(fh.isExist(dir));
        assertFalse(new File(J2meHost.getFsDir(), "E:/fh").exists());
        assertFalse(fh.delFileORDirectory(dir));
    }
}
