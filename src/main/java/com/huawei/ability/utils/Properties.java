/*
 * Holds string key-value pairs in a Hashtable. load reads the stream to its end without closing
 * it, decodes the bytes as UTF-8 and splits the text at each '\n'.
 */
package com.huawei.ability.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * key=value pairs, read from a UTF-8 properties stream.
 */
public class Properties {

    private Hashtable table = new Hashtable();

    public Properties() {
    }

    public void load(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        String text = new String(bos.toByteArray(), "UTF-8");
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            // Trimming also strips a trailing '\r', so CRLF files load the same as LF ones.
            String line = text.substring(start, end).trim();
            start = end + 1;
            int eq = line.indexOf('=');
            // Blank lines, lines starting with '#' and lines without '=' are skipped; there are no
            // escapes or continuation lines.
            if (line.length() == 0 || line.charAt(0) == '#' || eq == -1) {
                continue;
            }
            // The split is at the first '=' and both sides are trimmed, so " a = b=c " gives key
            // "a" and value "b=c"; a repeated key keeps its last value.
            table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    public String getProperty(String key) {
        // Answers null for a key that was never loaded or set.
        return (String) table.get(key);
    }

    public void setProperty(String key, String value) {
        table.put(key, value);
    }

    public void clear() {
        table.clear();
    }
}
