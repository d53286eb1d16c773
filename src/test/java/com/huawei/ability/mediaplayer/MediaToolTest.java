/*
 * Tests MediaTool: which media types the host reports as playable, how splitURL breaks a URL into
 * six parts, and how guessContentType maps a file extension to a MIME type.
 */
package com.huawei.ability.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import j2me.host.J2meHost;

import org.junit.Test;

public class MediaToolTest {

    @Test
    public void listsTheTypesTheMediaApiPlays() {
        J2meHost.setUp();
        // The supported types are fetched before isSupportedMediaType is queried.
        MediaTool.getSupportedTypes();
        // The check ignores case, as "MPG" shows.
        String[] yes = {"mp3", "MPG", "mid", "wav", "amr", "m4a", "mpg4", "3gp"};
        for (int i = 0; i < yes.length; i++) {
            assertTrue(yes[i], MediaTool.isSupportedMediaType(yes[i]));
        }
        assertFalse(MediaTool.isSupportedMediaType("wma"));
    }

    @Test
    public void splitsUrlsAndGuessesTheirContentType() throws Exception {
        // Parts in order: protocol, host, port, directory path, file name, fragment.
        assertArrayEquals(new String[] {"http", "host", "8080", "/music/pop", "song.mp3", "intro"},
                MediaTool.splitURL("http://host:8080/music/pop/song.mp3#intro"));
        // A bare file name fills only the file part; the rest are empty strings.
        assertArrayEquals(new String[] {"", "", "", "", "a.wav", ""}, MediaTool.splitURL("a.wav"));
        MediaTool tool = new MediaTool();
        // The extension match ignores case; "kar" maps to MIDI and "avi" to video/mpeg.
        assertEquals("audio/mpeg", tool.guessContentType("http://host/a/Song.MP3"));
        assertEquals("audio/midi", tool.guessContentType("http://host/ring.kar"));
        assertEquals("video/mpeg", tool.guessContentType("http://host/clip.avi"));
        // A name with no extension gives "".
        assertEquals("", tool.guessContentType("http://host/readme"));
        // An empty scheme before ':' must raise URLErrorException.
        String[] bad = {":nothing"};
        for (int i = 0; i < bad.length; i++) {
            try {
                MediaTool.splitURL(bad[i]);
                fail(bad[i]);
            } catch (URLErrorException e) {
                assertTrue(e.getMessage().startsWith("url format error"));
            }
        }
    }
}
