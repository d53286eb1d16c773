package com.huawei.ability.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;

import j2me.host.J2meHost;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** FileBrowserManager: media search and file maintenance on the FileConnection root. */
public class FileBrowserManagerTest {

    private static final String DIR = "file:///E:/w9media/";

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        File dir = new File(J2meHost.getFsDir(), "E:/w9media");
        new File(dir, "sub/deep").mkdirs();
        String[] names = {"a.mp3", "sub/b.WAV", "sub/deep/c.aac", "d.amr", "v.mp4", "t.txt", "song.mp3.part"};
        for (int i = 0; i < names.length; i++) {
            new File(dir, names[i]).createNewFile();
        }
    }

    @Test
    public void searchesMedia() {
        assertEquals(new HashSet(Arrays.asList("E:/w9media/a.mp3", "E:/w9media/sub/b.WAV", "E:/w9media/sub/deep/c.aac",
                "E:/w9media/d.amr")),
                new HashSet(FileBrowserManager.searchByDir(DIR, FileBrowserManager.FILE_AUDIO)));
        assertEquals(Arrays.asList("E:/w9media/v.mp4"), FileBrowserManager.searchByDir("E:/w9media", FileBrowserManager.FILE_VIDEO));
        assertTrue(FileBrowserManager.searchByDir("E:/w9none/", FileBrowserManager.FILE_AUDIO).isEmpty());
        assertEquals(Arrays.asList("sub/"), FileBrowserManager.getFiles(DIR));
        assertTrue(FileBrowserManager.getFiles("").contains("E:/"));
        assertNull(FileBrowserManager.getFiles("E:/w9none/"));
    }

    @Test
    public void namesPaths() {
        assertEquals("file:///E:/a/", FileBrowserManager.getFatherPath("file:///E:/a/b/"));
        assertEquals("file:///E:/a/", FileBrowserManager.getFatherPath("file:///E:/a/b.mp3"));
        assertEquals("b.mp3", FileBrowserManager.getFileName("file:///E:/a/b.mp3"));
        assertNull(FileBrowserManager.getFileName("file:///E:/a/"));
        assertEquals("mp3", FileBrowserManager.getFileSuffix("x.y.MP3"));
        assertEquals("", FileBrowserManager.getFileSuffix("noext"));
        assertTrue(FileBrowserManager.isVideoFile("clip.3GP"));
        assertFalse(FileBrowserManager.isAudioFile("clip.3gp"));
        assertTrue(FileBrowserManager.isDriverExist("file:///E:/x/y.mp3"));
        assertFalse(FileBrowserManager.isDriverExist("file:///Q:/x/y.mp3"));
    }

    @Test
    public void maintainsFiles() throws Exception {
        assertTrue(FileBrowserManager.isFileExist("E:/w9media/a.mp3"));
        assertTrue(FileBrowserManager.isFileExist(DIR + "song.mp3"));
        assertFalse(FileBrowserManager.isFileExist(DIR + "z.mp3"));
        assertFalse(FileBrowserManager.isFileExist(DIR + "zz/"));
        assertTrue(FileBrowserManager.canWrite("E:/w9media/a.mp3"));
        assertFalse(FileBrowserManager.canWrite("E:/w9media/z.mp3"));
        assertTrue(FileBrowserManager.isHaveFreeMemory(DIR + "a.mp3", 1000));

        assertEquals(1, FileBrowserManager.isSameName("E:/w9media/", "a.mp3", "v.mp4"));
        assertEquals(0, FileBrowserManager.isSameName("E:/w9media/", "a.mp3", "w.mp4"));
        assertEquals(0, FileBrowserManager.isSameName("E:/w9media/", "a.mp3", "a.mp3"));
        assertTrue(FileBrowserManager.renameFile(DIR + "t.txt", "u.txt"));
        assertTrue(FileBrowserManager.isFileExist(DIR + "u.txt"));
        assertFalse(FileBrowserManager.renameFile(DIR + "t.txt", "w.txt"));
        assertTrue(FileBrowserManager.deleteFile(DIR + "u.txt"));
        assertFalse(FileBrowserManager.deleteFile(DIR + "u.txt"));

        String path = DataHandler.basicInfo.downLoadPath;
        DataHandler.basicInfo.downLoadPath = "E:/w9media/";
        try {
            assertTrue(FileBrowserManager.isFileHaveDownLoaded("v", "http://127.0.0.1/x/clip.mp4?id=1"));
            new File(J2meHost.getFsDir(), "E:/w9media/song[2].wma").createNewFile();
            assertTrue(FileBrowserManager.isFileHaveDownLoaded("song", "http://127.0.0.1/song.wma"));
            assertFalse(FileBrowserManager.isFileHaveDownLoaded("song", "http://127.0.0.1/song.aac"));
        } finally {
            DataHandler.basicInfo.downLoadPath = path;
        }

        FileBrowserManager.makeDir(DIR + "made/one/two/");
        File made = new File(J2meHost.getFsDir(), "E:/w9media/made");
        assertTrue(new File(made, "one/two").isDirectory());
        new File(made, "f.txt").createNewFile();
        FileBrowserManager.deleteDirPath(DIR + "made/one/two/");
        FileBrowserManager.deleteDirPath(DIR + "made/");
        assertTrue(made.isDirectory());
        assertEquals(Arrays.asList("one"), Arrays.asList(made.list()));
    }
}
