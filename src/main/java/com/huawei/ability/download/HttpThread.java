/*
 * Runs one HTTP request on its own thread and hands the body bytes to an HttpListener. run calls
 * sendRequest up to twice, since each call decrements count from 2, and accepts a response only if
 * its text lacks the string cache-control, ignoring case. sendRequest sends GET, or POST with data
 * as UTF-8, reads the body while dropping a leading UTF-8 byte order mark, and reports size and
 * percentage as it goes. After cancel, reading stops and run makes no final callback.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * 下载线程
 */
public class HttpThread extends Thread {
    private static final String TAG = "HttpThread";
    private HttpListener listener = null;
    private boolean mCancel = false;

    private String url;
    private String data;
    /**
     * Holds the body of the latest attempt and is what sendRequest returns; reassigned on each
     * attempt.
     */
    private byte[] buffer = null;
    /**
     * Cap on the first buffer allocation; grow enlarges the buffer as reading needs, up to
     * capacity.
     */
    private final static int MAX_LENGTH = 1024 * 20;

    /**
     * Attempts left; sendRequest decrements it, which ends the loop in run even when every attempt
     * returns null.
     */
    private int count = 2;

    /**
     * 构造器
     * 
     * @param url 地址
     * @param listener 监听器
     * @param data 数据
     */
    public HttpThread(String url, HttpListener listener, String data) {
        this.url = url;
        this.data = data;
        this.listener = listener;
    }

    public void run() {
        byte[] result = null;
        while (count != 0) {
            result = sendRequest();
            if (result == null) {
                continue;
            }
            String tmp = new String(result);
            // A body containing cache-control is dropped and retried; if both attempts fail, run
            // reports onError.
            boolean check = checkResponse(tmp);
            if (check) {
                break;
            }
            result = null;
        }
        // Both onFinish and onError are skipped once cancel has been called; exceptions thrown by
        // the listener are swallowed.
        if (!mCancel) {
            try {
                if (result != null) {
                    listener.onFinish(result, result.length);
                } else {
                    listener.onError(-1, "");
                }
            } catch (Exception ignore) {
                // 回调出现异常
            }
        }
        System.gc();
    }

    private byte[] sendRequest() {
        count--;
        HttpConnection hc = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Opened read-write with timeout exceptions enabled, so a POST body can be written
            // through the same connection.
            hc = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);

            hc.setRequestProperty("Accept", "*/*");
            hc.setRequestProperty("Pragma", "No-cache");
            hc.setRequestProperty("Cache-Control", "no-cache");
            hc.setRequestProperty("connection", "keep-alive");
            hc.setRequestProperty("accept-charset", "utf-8");
            if (null != DataHandler.userAgent) {
                hc.setRequestProperty("User-Agent", DataHandler.userAgent);
            } else {
                hc.setRequestProperty("User-Agent", "Mozilla/5.0");
            }
            hc.setRequestProperty("x-up-calling-line-id", "13800000");
            hc.setRequestProperty("x-wap-profile",
            "http://nds1.nds.nokia.com/uaprof/NN95_8GB-1r100.xml");
            // Non-null data selects POST with a Content-Length counted in UTF-8 bytes; null
            // selects GET.
            if (data != null) {
                hc.setRequestMethod("POST");
                // POST 方式写入请求数据
                byte[] body = data.getBytes("UTF-8");
                hc.setRequestProperty("Content-Length", Integer.toString(body.length));
                output = ((OutputConnection) hc).openOutputStream();
                output.write(body);
            } else {
                hc.setRequestMethod("GET");
            }

            int ret = hc.getResponseCode();
            if (ret == HttpConnection.HTTP_OK) {
                // getLength gives -1 when the server declares no length; values below -1 or above
                // Integer.MAX_VALUE make this attempt return null.
                long declaredLength = ((ContentConnection) hc).getLength();
                if (declaredLength < -1 || declaredLength > Integer.MAX_VALUE) {
                    return null;
                }
                int length = (int) declaredLength;
                // The listener receives the declared length, which may be -1.
                listener.onSetSize(length);
                input = ((InputConnection) hc).openInputStream();
                boolean lengthDef = false;
                boolean hasBom = false;
                boolean overThree = false;
                int capacity = 0;
                byte[] tmp = new byte[3];
                // With a known length of at least 3, the first three bytes are checked for the
                // UTF-8 byte order mark: if present they are dropped and capacity is length minus
                // 3, otherwise they stay at buffer[0..2] and capacity is length. For example,
                // 50000 bytes with a mark give capacity 49997 and a first buffer of 20480 bytes.
                if (length != -1) {
                    lengthDef = true;
                    if (length >= 3) {
                        overThree = true;
                        int readNum = input.read(tmp, 0, 3);
                        if (readNum == -1) {
                            return null;
                        }
                        if ((tmp[0] == (byte) 0xef) && (tmp[1] == (byte) 0xbb) && (tmp[2] == (byte) 0xbf)) {
                            hasBom = true;
                            capacity = length - 3;
                            buffer = new byte[Math.min(capacity, MAX_LENGTH)];
                        } else {
                            hasBom = false;
                            capacity = length;
                            buffer = new byte[Math.min(capacity, MAX_LENGTH)];
                            System.arraycopy(tmp, 0, buffer, 0, 3);
                        }
                    } else {
                        // Bodies of 1 or 2 bytes are read in one call and skip the chunk loop
                        // because overThree stays false; a length of 0 gives an empty array.
                        buffer = new byte[length];
                        input.read(buffer, 0, length);
                    }
                    tmp = null;
                } else { // 长度未知时按最大长度分配 buffer
                    // With no declared length, capacity is set near Integer.MAX_VALUE so the chunk
                    // loop runs until the stream ends; fewer than three first bytes become the
                    // whole result.
                    int tmpLen;
                    byte[] tmp1 = new byte[3];
                    int readNum = input.read(tmp1, 0, 3);
                    if (readNum >= 3) {
                        overThree = true;
                        tmpLen = Integer.MAX_VALUE;
                        if ((tmp1[0] == (byte) 0xef) && (tmp1[1] == (byte) 0xbb) && (tmp1[2] == (byte) 0xbf)) {
                            hasBom = true;
                            capacity = tmpLen - 3;
                            buffer = new byte[Math.min(capacity, MAX_LENGTH)];
                        } else {
                            hasBom = false;
                            capacity = tmpLen;
                            buffer = new byte[Math.min(capacity, MAX_LENGTH)];
                            System.arraycopy(tmp1, 0, buffer, 0, 3);
                        }
                        tmp1 = null;
                    } else {
                        buffer = new byte[readNum];
                        System.arraycopy(tmp1, 0, buffer, 0, readNum);
                    }
                }
                int oldPercent = 0;
                // 下载文件或图片
                int i = 0;
                // Each pass reads at most 128 bytes. Both branches compute the remaining body
                // bytes as length minus 3 minus i, since i counts bytes read after the first
                // three; for a 1000-byte body without a mark, the first pass reads 128 bytes into
                // offset 3.
                while (!mCancel && overThree) {
                    int chunkLen;
                    if (hasBom) { // BOM 头已跳过
                        chunkLen = capacity - i;
                    } else { // 前三个字节已拷贝到 buffer
                        chunkLen = (capacity - 3) - i;
                    }
                    if (chunkLen >= 128) {
                        chunkLen = 128;
                    }
                    if (chunkLen <= 0) {
                        break;
                    }
                    int offset = hasBom ? i : i + 3;
                    // The buffer is enlarged before any read that would run past its end.
                    if (offset + chunkLen > buffer.length) {
                        buffer = grow(buffer, offset + chunkLen, capacity);
                    }
                    int ret1 = input.read(buffer, offset, chunkLen);
                    // End of stream or a zero-byte read ends the loop, which is how bodies of
                    // unknown length finish.
                    if (ret1 <= 0) {
                        break;
                    }
                    i = i + ret1;
                    if (lengthDef) {
                        // Progress counts the first three bytes as received even when a mark was
                        // dropped; length 1000 with i at 497 gives 50. The listener hears only
                        // when the integer percentage changes.
                        int percent = (length >= 3 ? (i + 3) : i) * 100 / length;
                        if (percent != oldPercent) {
                            oldPercent = percent;
                            listener.onProgress(oldPercent);
                        }

                    }
                }
                // When the buffer stayed smaller than capacity, as for unknown lengths and large
                // bodies, it is cut to the bytes actually filled so no trailing zeros are
                // returned.
                if (overThree && buffer.length < capacity) {
                    int filled = hasBom ? i : i + 3;
                    if (filled < buffer.length) {
                        byte[] trimmed = new byte[filled];
                        System.arraycopy(buffer, 0, trimmed, 0, filled);
                        buffer = trimmed;
                    }
                }
            } else {
                buffer = null;
            }
        } catch (Exception e) {
            // Any failure during the attempt turns its result into null.
            buffer = null;
        } finally {
            // Streams and connection are closed on every path; failures while closing are ignored.
            if (input != null) {
                try {
                    input.close();
                    input = null;
                } catch (IOException e) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                    output = null;
                } catch (IOException e) {
                }
            }
            if (hc != null) {
                try {
                    hc.close();
                    hc = null;
                } catch (IOException e) {

                }
            }
        }
        return buffer;
    }

    private static byte[] grow(byte[] buf, int required, int limit) {
        // Doubles the array, or jumps to required if that is larger, but never past limit; 20480
        // bytes needing 20608 grow to 40960 unless capacity is smaller.
        int newLen = Math.max(buf.length * 2, required);
        if (newLen > limit) {
            newLen = limit;
        }
        byte[] grown = new byte[newLen];
        System.arraycopy(buf, 0, grown, 0, buf.length);
        return grown;
    }

    /**
     * 设置取消方法
     */
    public void cancel() {
        // Only sets the flag; the chunk loop checks it between reads, so a read that is blocked is
        // not interrupted.
        mCancel = true;
    }

    public boolean isCancel() {
        return mCancel;
    }

    private boolean checkResponse(String html) {
        // Matching ignores case; the response passes only when the text has no cache-control
        // substring.
        html = html.toLowerCase();
        int index = html.indexOf("cache-control");
        if (index == -1) {
            return true;
        }
        return false;
    }

}
