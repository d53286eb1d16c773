package j2me.host;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.cldc.file.FileSystem;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Stand-in for the phone that hosts the J2ME library, on MicroEmulator: a headless J2SE device,
 * a FileConnection file system under target/j2me with the root "E:/" (availableSize(),
 * list(filter, hidden) and openOutputStream() as JSR-75 says), RMS in memory,
 * a current MIDlet, and the PIM version property; AWT's font cache goes to target/j2me-home.
 * {@link #setUp()} does it once per JVM.
 */
public final class J2meHost {

    /** the file system's one root, as FileSystemRegistry lists it */
    public static final String ROOT = "E:/";

    private static File fsDir;

    private J2meHost() {
    }

    /** the folder holding the roots; "file:///E:/x" is the file new File(getFsDir(), "E:/x") */
    public static File getFsDir() {
        return fsDir;
    }

    public static synchronized void setUp() {
        if (fsDir != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        fsDir = new File(System.getProperty("basedir", "."), "target/j2me").getAbsoluteFile();
        delete(fsDir);
        new File(fsDir, ROOT).mkdirs();

        final Host host = new Host();
        J2SEDevice device = new J2SEDevice();
        device.init(host);
        DeviceFactory.setDevice(device);
        // AWT keeps its font set-up cache under ${user.home}/.java/fonts: keep it in target/
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File(fsDir.getParentFile(), "j2me-home").getPath());
        try {
            javax.microedition.lcdui.Font.getDefaultFont().stringWidth("a");
        } finally {
            System.setProperty("user.home", home);
        }

        MIDletBridge.setMicroEmulator(host);
        host.records.init(host);

        Map config = new HashMap();
        config.put("fsRoot", fsDir.getPath());
        new FileSystem().registerImplementation(config);
        ImplFactory.registerGCF("file", new FileConnector(ImplFactory.getCGFImplementation("file:///")));
        System.setProperty("microedition.io.file.FileConnection.version", "1.0");
        System.setProperty("microedition.pim.version", "1.0");

        MIDletBridge.setCurrentMIDlet(new HostMIDlet());
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    /** the emulator context of the device and the MicroEmulator that RMS asks */
    private static final class Host implements EmulatorContext, MicroEmulator {
        /**
         * Record stores are kept in memory, so they are lost when the JVM exits, unlike on a
         * phone.
         */
        final RecordStoreManager records = new MemoryRecordStoreManager();
        private final DeviceDisplay display = new J2SEDeviceDisplay(this);
        private final FontManager fonts = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return null;
        }

        public InputMethod getDeviceInputMethod() {
            return null;
        }

        public DeviceDisplay getDeviceDisplay() {
            return display;
        }

        public FontManager getDeviceFontManager() {
            return fonts;
        }

        public InputStream getResourceAsStream(String name) {
            return J2meHost.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
        }

        /**
         * The URL is ignored and nothing is opened, whereas a phone hands the request to the
         * platform.
         */
        public boolean platformRequest(String url) {
            return false;
        }

        public RecordStoreManager getRecordStoreManager() {
            return records;
        }

        public Launcher getLauncher() {
            return null;
        }

        /**
         * This always gives null, whereas a phone returns the suite's JAD or manifest attributes.
         */
        public String getAppProperty(String key) {
            return null;
        }

        public void notifyDestroyed(MIDletContext context) {
        }

        public void destroyMIDletContext(MIDletContext context) {
        }

        /**
         * Every permission is granted, whereas a phone may deny one (0) or leave it unknown (-1).
         */
        public int checkPermission(String permission) {
            return 1;
        }
    }

    /** the MIDlet the library runs in */
    private static final class HostMIDlet extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** the entries whose names match a JSR-75 filter, where '*' stands for any characters */
    static Enumeration list(Enumeration all, String filter) {
        // The filter "*.txt" becomes \Q\E.*\Q.txt\E, and a directory "docs/" is matched without
        // its slash.
        String regex = Pattern.quote(filter).replace("*", "\\E.*\\Q");
        Vector v = new Vector();
        while (all.hasMoreElements()) {
            String name = (String) all.nextElement();
            if (name.matches(regex) || name.endsWith("/") && name.substring(0, name.length() - 1).matches(regex)) {
                v.addElement(name);
            }
        }
        return v.elements();
    }

    /** JSR-75 openOutputStream(): writes from the start of the file and does not truncate it */
    private static OutputStream overwrite(File file) throws java.io.IOException {
        final RandomAccessFile raf = new RandomAccessFile(file, "rw");
        return new OutputStream() {
            public void write(int b) throws java.io.IOException {
                raf.write(b);
            }

            public void write(byte[] b, int off, int len) throws java.io.IOException {
                raf.write(b, off, len);
            }

            public void close() throws java.io.IOException {
                raf.close();
            }
        };
    }

    /**
     * MicroEmulator's file connector, but availableSize() of a file not yet created answers
     * the free space of its file system, as JSR-75 says (MicroEmulator answers 0), list(filter, hidden)
     * keeps only the names that match the filter (MicroEmulator ignores it), and openOutputStream()
     * on an existing file does not truncate it (MicroEmulator does).
     */
    private static final class FileConnector extends ConnectorAdapter {
        private final ConnectorDelegate files;

        FileConnector(ConnectorDelegate files) {
            this.files = files;
        }

        public Connection open(String name, int mode, boolean timeouts) throws java.io.IOException {
            final FileConnection fc = (FileConnection) files.open(name, mode, timeouts);
            return (Connection) Proxy.newProxyInstance(J2meHost.class.getClassLoader(),
                    new Class[] {FileConnection.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                            if ("availableSize".equals(m.getName()) && !fc.exists()) {
                                return new Long(fsDir.getFreeSpace());
                            }
                            if ("list".equals(m.getName()) && args != null) {
                                return list(fc.list("*", ((Boolean) args[1]).booleanValue()), (String) args[0]);
                            }
                            if ("openOutputStream".equals(m.getName()) && args == null && fc.exists()) {
                                return overwrite(new File(fsDir, fc.getPath() + fc.getName()));
                            }
                            try {
                                return m.invoke(fc, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
        }
    }
}
