/*
 * Reads an ID3v2 tag from the start of an MP3 stream, keeps each frame's raw body in a map keyed
 * by its four-character frame ID, and decodes those bodies to text on request. disposeMP3 must run
 * first. getTagText reads the leading text-encoding byte of a body and maps it to a charset
 * through encoding. For encoding byte 0 the charset is guessed once by checkEncoding from the
 * stored frames that use that byte, and cached in possibleEncoding. The guess therefore reflects
 * the frames stored when the first such frame is decoded.
 */
package com.huawei.ability.mediaplayer;

import com.huawei.ability.lyric.ParseEncoding;
import com.huawei.ability.utils.Arrays;
import com.huawei.ability.utils.HashMap;
import com.huawei.ability.utils.StringProcess;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ID3V2 {

    private static final String TAG = "ID3V2";

    public static final String TIT2 = "TIT2";
    public static final String TPE1 = "TPE1";
    public static final String TALB = "TALB";
    public static final String TRCK = "TRCK";
    public static final String TYER = "TYER";
    public static final String TCON = "TCON";
    public static final String COMM = "COMM";
    public static final String APIC = "APIC";

    /**
     * Tag size taken from the header; stays -1 until an ID3 header has been read.
     */
    private int tagSize = -1;
    private HashMap tags = new HashMap();
    private String possibleEncoding;

    public boolean disposeMP3(InputStream fis) throws IOException {
        byte[] id3 = new byte[10];
        int rsize = fis.read(id3);
        if (id3[0] == 'I' && id3[1] == 'D' && id3[2] == '3' && rsize >= 3) {
            // Bytes 6 to 9 hold a synchsafe size with seven bits per byte. For example, 00 00 02
            // 01 gives (2 << 7) + 1 = 257.
            tagSize = (id3[9] & 0xFF) + ((id3[8] & 0xFF) << 7) + ((id3[7] & 0xFF) << 14)
                    + ((id3[6] & 0xFF) << 21);
            // Tags over 50 << 10 = 51200 bytes are rejected before any frame is read.
            if (tagSize > (50 << 10)) {
                return false;
            }
            // pos counts the 10 tag-header bytes too, and advances by header plus body for each
            // frame.
            int pos = 10;
            while (pos < tagSize) {
                byte[] frameHeader = new byte[10];
                // readFully throws EOFException if the stream ends inside the frame header.
                new DataInputStream(fis).readFully(frameHeader);
                // A zero first byte marks padding, after which no frames follow.
                if (frameHeader[0] == 0) {
                    break;
                }

                String tagName = new StringBuffer().append(((char) frameHeader[0])).append(
                        ((char) frameHeader[1])).append((char) frameHeader[2]).append((char) frameHeader[3])
                        .toString();
                // The frame size is a plain big-endian 32-bit value, so 00 00 01 0A gives 266.
                int tagLen = ((frameHeader[4] & 0xFF) << 24) | ((frameHeader[5] & 0xFF) << 16)
                        | ((frameHeader[6] & 0xFF) << 8) | (frameHeader[7] & 0xFF);
                if (tagLen < 0 || tagLen > tagSize) {
                    return true;
                }
                // Picture frames are always skipped. COMM is kept only when longer than its
                // encoding byte and three-byte language code, and any other frame only when
                // non-empty.
                if (!APIC.equals(tagName) && tagLen > (COMM.equals(tagName) ? 3 : 0)) {
                    byte[] tagContent = new byte[tagLen];
                    new DataInputStream(fis).readFully(tagContent);
                    tags.put(tagName, tagContent);
                } else {
                    new DataInputStream(fis).skipBytes(tagLen);
                }

                pos += (tagLen + 10);
            }
            return true;
        }
        return false;
    }

    public byte[] getTagBytes(String key) {
        return (byte[]) tags.get(key);
    }

    /**
     * Returns null when the frame is absent or its charset is unsupported; the text never includes
     * the leading encoding byte.
     */
    public String getTagText(String key) {
        byte[] result = (byte[]) tags.get(key);

        try {
            if (result != null) {
                String enc = encoding(result[0]);
                // COMM bodies skip four bytes: the encoding byte and the language code.
                if (COMM.equals(key)) {

                    // When StringProcess reports UTF-16 unsupported, the bytes after the header go
                    // to its own UTF-16 converter, together with the byte order type it detects.
                    if (enc.equals("UTF-16") && !StringProcess.isSupportEncoding(enc)) {
                        byte[] bytes = new byte[result.length - 4];
                        Arrays.arraycopy(result, 4, bytes, 0, result.length - 4);
                        return StringProcess.utf16Bytes2Utf8Str(bytes, StringProcess
                                .getUtf16Type(bytes));
                    }

                    return new String(result, 4, result.length - 4, encoding(result[0]));
                }

                if (enc.equals("UTF-16") && !StringProcess.isSupportEncoding(enc)) {
                    byte[] bytes = new byte[result.length - 1];
                    Arrays.arraycopy(result, 1, bytes, 0, result.length - 1);
                    return StringProcess.utf16Bytes2Utf8Str(bytes, StringProcess.getUtf16Type(bytes));
                }

                return new String(result, 1, result.length - 1, encoding(result[0]));
            }
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    /**
     * Maps the ID3v2 text-encoding byte to a charset name: 1 is UTF-16 with a byte order mark, 2
     * is UTF-16BE and 3 is UTF-8. Any value outside 0 to 3 falls back to ISO-8859-1.
     */
    private String encoding(byte enc) {
        switch (enc) {
        case 0:
            if (possibleEncoding == null) {
                possibleEncoding = checkEncoding();
            }

            return possibleEncoding;
        case 1:
            return "UTF-16";
        case 2:
            return "UTF-16BE";
        case 3:
            return "UTF-8";
        }
        return "ISO-8859-1";
    }

    /**
     * Concatenates, in a fixed order, the title, artist, album, track, year and genre bodies whose
     * encoding byte is 0, each without that byte, plus such a COMM body without its four header
     * bytes. ParseEncoding then guesses the charset of the result. For example, a 6-byte TIT2 and
     * a 4-byte TPE1 give 5 + 3 = 8 bytes.
     */
    private String checkEncoding() {
        int size = 0;
        byte[] tit2 = getTagBytes(TIT2);
        byte[] tpe1 = getTagBytes(TPE1);
        byte[] talb = getTagBytes(TALB);
        byte[] trck = getTagBytes(TRCK);
        byte[] tyer = getTagBytes(TYER);
        byte[] tcon = getTagBytes(TCON);

        byte[] comm = getTagBytes(COMM);

        Vector allBytes = new Vector();
        byte[] temp = null;
        if (tit2 != null && tit2[0] == 0) {
            temp = new byte[tit2.length - 1];
            size += temp.length;
            System.arraycopy(tit2, 1, temp, 0, temp.length);
            allBytes.addElement(temp);
        }

        if (tpe1 != null && tpe1[0] == 0) {
            temp = new byte[tpe1.length - 1];
            size += temp.length;
            System.arraycopy(tpe1, 1, temp, 0, temp.length);
            allBytes.addElement(temp);
        }

        if (talb != null && talb[0] == 0) {
            temp = new byte[talb.length - 1];
            size += temp.length;
            System.arraycopy(talb, 1, temp, 0, temp.length);
            allBytes.addElement(temp);
        }

        if (trck != null && trck[0] == 0) {
            temp = new byte[trck.length - 1];
            size += temp.length;
            System.arraycopy(trck, 1, temp, 0, temp.length);
            allBytes.addElement(temp);
        }

        if (tyer != null && tyer[0] == 0) {
            temp = new byte[tyer.length - 1];
            size += temp.length;
            System.arraycopy(tyer, 1, temp, 0, temp.length);
            allBytes.addElement(temp);
        }

        if (tcon != null && tcon[0] == 0) {
            temp = new byte[tcon.length - 1];
            size += temp.length;
            System.arraycopy(tcon, 1, temp, 0, temp.length);
            allBytes.addElement(temp);
        }

        if (comm != null && comm[0] == 0) {
            temp = new byte[comm.length - 4];
            size += temp.length;
            System.arraycopy(comm, 4, temp, 0, temp.length);
            allBytes.addElement(temp);
        }

        int index = 0;
        byte[] allContents = new byte[size];

        for (int i = 0; i < allBytes.size(); i++) {
            temp = (byte[]) allBytes.elementAt(i);

            System.arraycopy(temp, 0, allContents, index, temp.length);
            index += temp.length;
        }

        // ParseEncoding is initialised before getEncoding and destroyed after it, so the guess
        // must run between these two calls.
        ParseEncoding.initParseEncoding();

        String enc = ParseEncoding.getEncoding(allContents);

        ParseEncoding.destroyParseEncoding();
        System.gc();
        return enc;
    }

    public int getTagSize() {
        return tagSize;
    }
}
