package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

import j2me.host.SilentPlayer;

/**
 * Stand-in for the JSR-135 Manager, loaded in place of MicroEmulator's (whose createPlayer(String)
 * answers null) on a machine with no sound: it reads the media and hands out a SilentPlayer.
 */
public final class Manager {

    private static final String[] TYPES = {"audio/mpeg", "audio/mp4", "audio/midi", "audio/x-wav",
            "audio/amr", "video/mp4", "video/3gpp"};
    private static final String[] SUFFIXES = {"mp3", "m4a", "mid", "wav", "amr", "mp4", "3gp"};

    private Manager() {
    }

    /**
     * The protocol is ignored, so every protocol gets the same list, whereas JSR-135 answers only
     * the types of the protocol named.
     */
    public static String[] getSupportedContentTypes(String protocol) {
        return (String[]) TYPES.clone();
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        String suffix = locator.substring(locator.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < SUFFIXES.length; i++) {
            if (SUFFIXES[i].equals(suffix)) {
                InputStream is = Connector.openInputStream(locator);
                try {
                    return createPlayer(is, TYPES[i]);
                } finally {
                    is.close();
                }
            }
        }
        throw new MediaException("unsupported media " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        boolean supported = false;
        for (int i = 0; i < TYPES.length; i++) {
            supported |= TYPES[i].equals(type);
        }
        if (!supported) {
            throw new MediaException("unsupported type " + type);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = stream.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return new SilentPlayer(type, bos.size());
    }
}
