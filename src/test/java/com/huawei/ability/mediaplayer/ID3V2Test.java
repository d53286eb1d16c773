/*
 * Tests ID3V2 by building ID3v2.3 tags in memory: frame and header write 10-byte frame headers,
 * and mp3 wraps a body in a tag header and appends an MPEG frame start. disposeMP3 reads the tag
 * from the stream, after which getTagText and getTagBytes look frames up by ID. Frames whose
 * declared size is empty, too short or beyond the data are expected to be skipped without failing
 * the parse.
 */
package com.huawei.ability.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ID3V2Test {

    /**
     * The declared size counts the encoding byte plus the text, e.g. "Rain Song" gives 10.
     */
    private static void frame(ByteArrayOutputStream out, String id, int enc, byte[] text) throws Exception {
        header(out, id, text.length + 1);
        out.write(enc);
        out.write(text);
    }

    private static void header(ByteArrayOutputStream out, String id, int len) throws Exception {
        out.write(id.getBytes("ISO-8859-1"));
        // Four big-endian size bytes, then two zero flag bytes.
        out.write(new byte[] {(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len, 0, 0});
    }

    private static ByteArrayInputStream mp3(ByteArrayOutputStream body) throws Exception {
        // Twenty zero bytes of padding end the frame list.
        body.write(new byte[20]);
        // size, the header plus the body, goes into the tag's size field; the test expects
        // getTagSize to report the same amount.
        int size = body.size() + 10;
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // The size uses 7 bits per byte and only the last two bytes are set, which holds while
        // size stays below 16384.
        mp3.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (size >> 7), (byte) (size & 0x7F)});
        body.writeTo(mp3);
        // FF FB is the MPEG audio frame sync that follows the tag.
        mp3.write(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0});
        return new ByteArrayInputStream(mp3.toByteArray());
    }

    @Test
    public void readsTheTagsOfAnMp3Header() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        frame(body, ID3V2.TIT2, 0, "Rain Song".getBytes("ISO-8859-1"));
        // Encoding 1 is UTF-16 with a byte order mark, 3 is UTF-8, 0 is ISO-8859-1.
        frame(body, ID3V2.TPE1, 1, "\u5f20\u4e09".getBytes("UTF-16"));
        frame(body, ID3V2.APIC, 0, new byte[300]);
        frame(body, ID3V2.TALB, 3, "\u00c9t\u00e9".getBytes("UTF-8"));
        // A comment frame starts with a three-letter language code, "eng", so only "nice" is its
        // text.
        frame(body, ID3V2.COMM, 0, "engnice".getBytes("ISO-8859-1"));
        ByteArrayInputStream mp3 = mp3(body);
        // The whole stream minus the four trailing frame bytes, i.e. the tag header plus the body.
        int size = mp3.available() - 4;

        ID3V2 id3 = new ID3V2();
        assertTrue(id3.disposeMP3(mp3));
        assertEquals(size, id3.getTagSize());
        assertEquals("Rain Song", id3.getTagText(ID3V2.TIT2));
        assertEquals("\u5f20\u4e09", id3.getTagText(ID3V2.TPE1));
        assertEquals("\u00c9t\u00e9", id3.getTagText(ID3V2.TALB));
        assertEquals("nice", id3.getTagText(ID3V2.COMM));
        // getTagBytes keeps the encoding byte 0 in front of the text.
        assertArrayEquals(new byte[] {0, 'R', 'a'}, java.util.Arrays.copyOf(id3.getTagBytes(ID3V2.TIT2), 3));
        // The 300-byte picture frame is not kept.
        assertNull(id3.getTagBytes(ID3V2.APIC));
        assertNull(id3.getTagText(ID3V2.TYER));
    }

    @Test
    public void framesTooShortOrTooLongAreLeftOut() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A frame declaring size 0, and a comment of only "en", shorter than its language code,
        // are both dropped; TPE1 after them is still read.
        header(body, ID3V2.TIT2, 0);
        frame(body, ID3V2.COMM, 0, "en".getBytes("ISO-8859-1"));
        frame(body, ID3V2.TPE1, 0, "Singer".getBytes("ISO-8859-1"));
        ID3V2 id3 = new ID3V2();
        assertTrue(id3.disposeMP3(mp3(body)));
        assertNull(id3.getTagText(ID3V2.TIT2));
        assertNull(id3.getTagText(ID3V2.COMM));
        assertEquals("Singer", id3.getTagText(ID3V2.TPE1));

        body = new ByteArrayOutputStream();
        frame(body, ID3V2.TIT2, 0, "Rain".getBytes("ISO-8859-1"));
        // A frame claiming Integer.MAX_VALUE bytes is dropped, while the frame before it survives
        // and disposeMP3 still succeeds.
        header(body, ID3V2.TALB, Integer.MAX_VALUE);
        id3 = new ID3V2();
        assertTrue(id3.disposeMP3(mp3(body)));
        assertEquals("Rain", id3.getTagText(ID3V2.TIT2));
        assertNull(id3.getTagBytes(ID3V2.TALB));
    }

    @Test
    public void aStreamWithoutTagIsRefused() throws Exception {
        ID3V2 id3 = new ID3V2();
        // A stream starting with frame sync and no "ID3" header is refused and leaves the size at
        // -1.
        assertFalse(id3.disposeMP3(new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xFB, 0, 0})));
        assertEquals(-1, id3.getTagSize());
    }
}
