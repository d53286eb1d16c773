package com.huawei.ability.logger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.io.InputStream;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** logger.FileSystem and logger.File on the FileConnection root, the class path and RMS. */
public class FileSystemTest {

    /**
     * Shared by createsWritesAndDeletes and loadsImages; each test creates the directory itself,
     * so neither depends on the other running first.
     */
    private static final String DIR = "file:///E:/fs/";

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    /**
     * Reads a file straight from the host directory, bypassing FileSystem, so the checks see what
     * actually reached disk; path is relative to getFsDir, e.g. "E:/fs/b.txt" for DIR + "b.txt".
     */
    static String text(String path) throws Exception {
        return new String(Files.readAllBytes(new java.io.File(J2meHost.getFsDir(), path).toPath()));
    }

    @Test
    public void createsWritesAndDeletes() throws Exception {
        FileSystem.createDir(DIR);
        assertTrue(FileSystem.isDir(DIR));
        assertTrue(FileSystem.isDirExists(DIR));
        assertFalse(FileSystem.isDirExists(DIR + "none/"));

        // openFile truncates or creates; size() already counts the 5 bytes before close.
        File f = FileSystem.openFile(DIR + "a.txt");
        f.write("hello".getBytes());
        assertEquals(5, f.size());
        f.close();
        assertTrue(FileSystem.isFileExists(DIR + "a.txt"));
        assertFalse(FileSystem.isDir(DIR + "a.txt"));

        // openAddFile appends, so " world" lands after "hello"; the rename happens while the
        // handle is still open and the appended bytes follow the file to b.txt.
        File add = FileSystem.openAddFile(DIR + "a.txt");
        add.write(" world".getBytes());
        add.reName("b.txt");
        add.close();
        assertEquals("hello world", text("E:/fs/b.txt"));
        assertFalse(FileSystem.isFileExists(DIR + "a.txt"));

        // openAddFile on a name that does not exist yet creates the file instead of failing.
        File fresh = FileSystem.openAddFile(DIR + "c.txt");
        fresh.write("new".getBytes());
        fresh.close();
        assertEquals("new", text("E:/fs/c.txt"));

        FileSystem.delete(DIR + "b.txt");
        assertFalse(FileSystem.isFileExists(DIR + "b.txt"));
        // A drive with no host directory yields null from openFile rather than an exception.
        assertNull(FileSystem.openFile("file:///Q:/none/a.txt"));
    }

    @Test
    public void readsJarResourcesAndRecordStoresAsFiles() throws Exception {
        // Checked before the store is created; deleting the store at the end keeps this
        // precondition true on the next run.
        assertNull(FileSystem.openInputStream("file://rmsfile"));
        RecordStore rs = RecordStore.openRecordStore("rmsfile", true);
        rs.addRecord("rec".getBytes(), 0, 3);
        rs.closeRecordStore();
        InputStream is = FileSystem.openInputStream("file://rmsfile");
        byte[] b = new byte[3];
        assertEquals(3, is.read(b));
        assertEquals("rec", new String(b));
        assertEquals("rec", new String(FileSystem.rmsRead("rmsfile").readAllBytes()));
        RecordStore.deleteRecordStore("rmsfile");
        assertArrayEquals(Files.readAllBytes(new java.io.File("src/main/resources/images/logo.png").toPath()),
                FileSystem.openInputStream("file://images/logo.png").readAllBytes());
    }

    @Test
    public void loadsImages() throws Exception {
        // Resource paths carry no leading slash; dot.png sits beside this test class and is 3 by 2
        // pixels.
        assertTrue(FileSystem.isResFileExists("com/huawei/ability/logger/dot.png"));
        assertFalse(FileSystem.isResFileExists("com/huawei/ability/logger/none.png"));
        Image res = FileSystem.loadResImage("com/huawei/ability/logger/dot.png");
        assertEquals(3, res.getWidth());
        assertEquals(2, res.getHeight());

        FileSystem.createDir(DIR);
        // Copies the same resource onto the host disk so loadImage can be checked through a
        // FileConnection URL.
        try (InputStream in = getClass().getResourceAsStream("dot.png")) {
            Files.write(new java.io.File(J2meHost.getFsDir(), "E:/fs/dot.png").toPath(), in.readAllBytes());
        }
        assertEquals(3, FileSystem.loadImage(DIR + "dot.png").getWidth());
        // Both loaders return null for a missing image.
        assertNull(FileSystem.loadImage(DIR + "none.png"));
        assertNull(FileSystem.loadResImage("none.png"));
    }
}
