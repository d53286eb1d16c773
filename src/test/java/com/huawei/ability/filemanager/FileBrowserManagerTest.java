/*
 * Tests FileBrowserManager's static helpers on a small media tree made under E:/media. They cover
 * recursive search by media type, folder listing, path and suffix parsing, existence and write
 * checks, renaming, deleting, download detection, and making and removing folders. All tests share
 * that tree, and maintainsFiles renames, deletes and adds files in it.
 */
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

    private static final String DIR = "file:///E:/media/";

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        File dir = new File(J2meHost.getFsDir(), "E:/media");
        new File(dir, "sub/deep").mkdirs();
        // The names mix case and depth: an upper-case WAV, a c.aac two levels down, a non-media
        // t.txt, and a song.mp3.part that is not a plain mp3.
        String[] names = {"a.mp3", "sub/b.WAV", "sub/deep/c.aac", "d.amr", "v.mp4", "t.txt", "song.mp3.part"};
        for (int i = 0; i < names.length; i++) {
            new File(dir, names[i]).createNewFile();
        }
    }

    @Test
    public void searchesMedia() {
        assertEquals(new HashSet(Arrays.asList("E:/media/a.mp3", "E:/media/sub/b.WAV", "E:/media/sub/deep/c.aac",
                "E:/media/d.amr")),
                new HashSet(FileBrowserManager.searchByDir(DIR, FileBrowserManager.FILE_AUDIO)));
        // The search also accepts a path with no scheme and no trailing slash.
        assertEquals(Arrays.asList("E:/media/v.mp4"), FileBrowserManager.searchByDir("E:/media", FileBrowserManager.FILE_VIDEO));
        assertTrue(FileBrowserManager.searchByDir("E:/none/", FileBrowserManager.FILE_AUDIO).isEmpty());
        // getFiles lists only the subfolders of a folder, as names relative to it. The empty path
        // lists roots such as E:/, and a missing folder gives null, unlike searchByDir's empty
        // result.
        assertEquals(Arrays.asList("sub/"), FileBrowserManager.getFiles(DIR));
        assertTrue(FileBrowserManager.getFiles("").contains("E:/"));
        assertNull(FileBrowserManager.getFiles("E:/none/"));
    }

    @Test
    public void namesPaths() {
        assertEquals("file:///E:/a/", FileBrowserManager.getFatherPath("file:///E:/a/b/"));
        // For a file path the parent is the folder that holds it; for a folder path ending in a
        // slash it is the folder above.
        assertEquals("file:///E:/a/", FileBrowserManager.getFatherPath("file:///E:/a/b.mp3"));
        assertEquals("b.mp3", FileBrowserManager.getFileName("file:///E:/a/b.mp3"));
        // A path ending in a slash has no file name, so the result is null.
        assertNull(FileBrowserManager.getFileName("file:///E:/a/"));
        // The suffix is the text after the last dot, lower-cased, or empty when there is no dot.
        assertEquals("mp3", FileBrowserManager.getFileSuffix("x.y.MP3"));
        assertEquals("", FileBrowserManager.getFileSuffix("noext"));
        assertTrue(FileBrowserManager.isVideoFile("clip.3GP"));
        // 3gp counts as video in any case, and not as audio.
        assertFalse(FileBrowserManager.isAudioFile("clip.3gp"));
        // Only the drive in the URL is checked: E: exists on the host and Q: does not.
        assertTrue(FileBrowserManager.isDriverExist("file:///E:/x/y.mp3"));
        assertFalse(FileBrowserManager.isDriverExist("file:///Q:/x/y.mp3"));
    }

    @Test
    public void maintainsFiles() throws Exception {
        assertTrue(FileBrowserManager.isFileExist("E:/media/a.mp3"));
        // song.mp3 itself is absent, but song.mp3.part exists and the answer is still true, so a
        // .part companion counts.
        assertTrue(FileBrowserManager.isFileExist(DIR + "song.mp3"));
        assertFalse(FileBrowserManager.isFileExist(DIR + "z.mp3"));
        assertFalse(FileBrowserManager.isFileExist(DIR + "zz/"));
        assertTrue(FileBrowserManager.canWrite("E:/media/a.mp3"));
        assertFalse(FileBrowserManager.canWrite("E:/media/z.mp3"));
        assertTrue(FileBrowserManager.isHaveFreeMemory(DIR + "a.mp3", 1000));

        // The result is 1 when the new name already exists in the folder, and 0 when it is free or
        // the same as the old name.
        assertEquals(1, FileBrowserManager.isSameName("E:/media/", "a.mp3", "v.mp4"));
        assertEquals(0, FileBrowserManager.isSameName("E:/media/", "a.mp3", "w.mp4"));
        assertEquals(0, FileBrowserManager.isSameName("E:/media/", "a.mp3", "a.mp3"));
        assertTrue(FileBrowserManager.renameFile(DIR + "t.txt", "u.txt"));
        assertTrue(FileBrowserManager.isFileExist(DIR + "u.txt"));
        // t.txt is gone after the first rename, so renaming it again fails.
        assertFalse(FileBrowserManager.renameFile(DIR + "t.txt", "w.txt"));
        assertTrue(FileBrowserManager.deleteFile(DIR + "u.txt"));
        // Deleting a file that is already deleted returns false.
        assertFalse(FileBrowserManager.deleteFile(DIR + "u.txt"));

        // downLoadPath is global state, so it is pointed at the media folder here and restored in
        // finally for later tests.
        String path = DataHandler.basicInfo.downLoadPath;
        DataHandler.basicInfo.downLoadPath = "E:/media/";
        try {
            // The suffix comes from the URL path with the query ignored, so name v plus .mp4
            // matches v.mp4.
            assertTrue(FileBrowserManager.isFileHaveDownLoaded("v", "http://127.0.0.1/x/clip.mp4?id=1"));
            new File(J2meHost.getFsDir(), "E:/media/song[2].wma").createNewFile();
            // song[2].wma counts for the name song, so a bracketed numbered copy is recognised;
            // there is no aac file for it.
            assertTrue(FileBrowserManager.isFileHaveDownLoaded("song", "http://127.0.0.1/song.wma"));
            assertFalse(FileBrowserManager.isFileHaveDownLoaded("song", "http://127.0.0.1/song.aac"));
        } finally {
            DataHandler.basicInfo.downLoadPath = path;
        }

        FileBrowserManager.makeDir(DIR + "made/one/two/");
        File made = new File(J2meHost.getFsDir(), "E:/media/made");
        assertTrue(new File(made, "one/two").isDirectory());
        new File(made, "f.txt").createNewFile();
        // The first call removes the empty two folder itself. The second, on made, removes f.txt
        // but leaves made and its subfolder one.
        FileBrowserManager.deleteDirPath(DIR + "made/one/two/");
        FileBrowserManager.deleteDirPath(DIR + "made/");
        assertTrue(made.isDirectory());
        assertEquals(Arrays.asList("one"), Arrays.asList(made.list()));
    }
}
