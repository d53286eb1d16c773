/*
 * Tests StorageManager's three stores on the file connection root: objects by key, temporary byte
 * data, and Savable items whose sub keys map to byte arrays. One StorageManager is created after
 * the J2ME host is set up and shared by all tests. file() maps a path under the default root
 * E:/IDMAPPS/ onto the host directory, so tests can check the real files. Tests that point sm.fh
 * at another root put the default back, because the other tests build on it.
 */
package com.huawei.ability.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** StorageManager's object, temporary and savable stores on the FileConnection root. */
public class StorageManagerTest {

    /**
     * Shared by all tests; a test that moves its root must restore it.
     */
    private static StorageManager sm;

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
        sm = new StorageManager();
    }

    static File file(String path) {
        return new File(J2meHost.getFsDir(), "E:/IDMAPPS/" + path);
    }

    /** a savable whose sub keys map to their data */
    static class Item implements Savable {
        final String key;
        /**
         * For reading, a test puts each wanted sub key with an empty array, and getSavableObject
         * replaces it with the stored bytes.
         */
        Hashtable data = new Hashtable();

        Item(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setData(Hashtable hashtable) {
            data = hashtable;
        }

        public Hashtable getSubKeyAndData() {
            return data;
        }
    }

    @Test
    public void storesObjectsByKey() {
        Hashtable value = new Hashtable();
        Vector list = new Vector();
        list.addElement("a");
        list.addElement(new Integer(7));
        value.put("list", list);
        value.put("on", Boolean.TRUE);
        value.put("empty", new Vector());
        // A Hashtable holding a nested Vector, a Boolean and an empty Vector reads back equal; a
        // second addObject on the same key replaces the value.
        assertEquals(StorageConstant.STORAGE_OK, sm.addObject("obj", value));
        assertEquals(value, sm.getObject("obj"));
        assertEquals(StorageConstant.STORAGE_OK, sm.addObject("obj", "again"));
        assertEquals("again", sm.getObject("obj"));
        assertEquals(StorageConstant.STORAGE_OK, sm.removeObject("obj"));
        assertNull(sm.getObject("obj"));
        // The object lived in a file named by the key directly under the root, and removing it
        // again gives STORAGE_NOTFOUND.
        assertFalse(file("obj").exists());
        assertEquals(StorageConstant.STORAGE_NOTFOUND, sm.removeObject("obj"));
    }

    @Test
    public void keepsTemporaryDataAcrossInstances() throws Exception {
        assertEquals(0, sm.addTempData("t1", "one".getBytes()));
        assertEquals(0, sm.addTempData("t2", "two".getBytes()));
        assertArrayEquals("one".getBytes(), sm.getTempData("t1"));
        assertTrue(file("temp/t1").isFile());
        assertTrue(sm.listTempKey().contains("t2"));
        // A new FILEFAT made through its private constructor still reads "two", so temporary data
        // is read back from disk and not only from the shared handler's memory.
        Constructor c = FILEFAT.class.getDeclaredConstructor();
        c.setAccessible(true);
        StorageHandler reread = (StorageHandler) c.newInstance();
        assertArrayEquals("two".getBytes(), reread.get("t2", "temp", "t2"));
        // delTempData returns 0 and removes temp/t1; a second call returns STORAGE_NOTFOUND.
        assertEquals(0, sm.delTempData("t1"));
        assertNull(sm.getTempData("t1"));
        assertFalse(file("temp/t1").exists());
        assertEquals(StorageConstant.STORAGE_NOTFOUND, sm.delTempData("t1"));
        // delAllTempData empties both the key list and the temp files.
        sm.delAllTempData();
        assertTrue(sm.listTempKey().isEmpty());
        assertFalse(file("temp/t2").exists());
    }

    @Test
    public void savesSavableObjects() {
        Item one = new Item("one");
        // "one" holds a single sub key equal to its key; "many" holds two, one of them in a
        // subfolder.
        one.data.put("one", "single".getBytes());
        assertEquals(0, sm.addSavableObject(one));
        Item many = new Item("many");
        many.data.put("a.txt", "A".getBytes());
        many.data.put("d/b.txt", "B".getBytes());
        assertEquals(0, sm.addSavableObject(many));

        Item back = new Item("many");
        back.data.put("a.txt", new byte[0]);
        back.data.put("d/b.txt", new byte[0]);
        // Returns 0 and replaces the empty arrays with the stored bytes, including the one in the
        // subfolder.
        assertEquals(0, sm.getSavableObject(back));
        assertArrayEquals("A".getBytes(), (byte[]) back.data.get("a.txt"));
        assertArrayEquals("B".getBytes(), (byte[]) back.data.get("d/b.txt"));
        Item backOne = new Item("one");
        backOne.data.put("one", new byte[0]);
        assertEquals(0, sm.getSavableObject(backOne));
        assertArrayEquals("single".getBytes(), (byte[]) backOne.data.get("one"));

        assertEquals(0, sm.delSavableObject(many));
        // After the delete, neither a file nor a wgt folder named "many" remains, and reading it
        // gives STORAGE_NOTFOUND.
        assertFalse(file("many").exists());
        assertFalse(file("wgt/many").exists());
        assertEquals(StorageConstant.STORAGE_NOTFOUND, sm.getSavableObject(back));
        assertEquals(0, sm.delSavableObject(one));
    }

    @Test
    public void reportsFullAndErrors() {
        Item bad = new Item("bad");
        bad.data.put("bad", "not bytes");
        // A value that isn't a byte array, or a null key, gives STORAGE_ERROR.
        assertEquals(StorageConstant.STORAGE_ERROR, sm.addSavableObject(bad));
        assertEquals(StorageConstant.STORAGE_ERROR, sm.addSavableObject(new Item(null)));

        // a root without room (its wgt folder, whose free space is asked, is missing)
        new File(J2meHost.getFsDir(), "E:/full").mkdirs();
        String root = sm.fh.getRoot();
        // While the root points at E:/full/, both addObject and addTempData report STORAGE_FULL;
        // finally restores the root even if an assertion fails.
        sm.fh.setRoot("file:///E:/full/");
        try {
            assertEquals(StorageConstant.STORAGE_FULL, sm.addObject("big", "x"));
            assertEquals(StorageConstant.STORAGE_FULL, sm.addTempData("big", new byte[1]));
        } finally {
            sm.fh.setRoot(root);
        }
        // Nothing was written under "big" at the real root.
        assertNull(sm.getObject("big"));
    }

    @Test
    public void findsAndFormatsItsRoot() {
        assertTrue(sm.isSupportFS);
        assertEquals(0, sm.addObject("keep", "kept"));
        String root = sm.fh.getRoot();
        assertEquals("file:///E:/IDMAPPS/", root);
        // With the root cleared, getAvailableRoot finds the default root again and sets it back on
        // fh.
        sm.fh.setRoot(null);
        assertEquals(root, sm.getAvailableRoot());
        assertEquals(root, sm.fh.getRoot());
        assertTrue(sm.getAvailableSize() > 0);

        // format a scratch root: it goes, and the store finds its own root again
        File scratch = new File(J2meHost.getFsDir(), "E:/fmt/");
        // The wgt folder is created so the free-space check sees room, unlike E:/full above.
        new File(scratch, "wgt").mkdirs();
        sm.fh.setRoot("file:///E:/fmt/");
        assertEquals(0, sm.addObject("gone", "gone"));
        assertTrue(new File(scratch, "gone").isFile());
        // clearStorage removes the whole current root folder, files included.
        sm.clearStorage();
        assertFalse(scratch.exists());
        StorageManager again = new StorageManager();
        // A new StorageManager settles on the default root, where "keep" survived and "gone" was
        // never written.
        assertEquals(root, again.fh.getRoot());
        assertEquals("kept", again.getObject("keep"));
        assertNull(again.getObject("gone"));
        assertEquals(0, again.addObject("after", "after"));
        // sm reads what again wrote, so after clearStorage sm is back on the default root as well.
        assertEquals("after", sm.getObject("after"));
        // Removing both keys leaves no object files behind for other tests.
        assertEquals(0, again.removeObject("after"));
        assertEquals(0, again.removeObject("keep"));
    }
}
