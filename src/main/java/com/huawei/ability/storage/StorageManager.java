/*
 * Application-facing front for persistence that funnels most calls through one lock object and
 * delegates them to a StorageHandler obtained from FILEFAT. That same handler instance is also
 * kept as fh, typed as FileHandler, for looking up the root directory. Arbitrary objects go
 * through Serializer into byte arrays and are stored with the key doubling as the sub-key. Raw
 * temporary bytes use the same key scheme under the TYPE_TEMP type. The file-system check in the
 * constructor sets isSupportFS, which getAvailableRoot depends on.
 */
package com.huawei.ability.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Storage methods release to application.
 */
public class StorageManager {

    public final static int MAX_CONNECT_TIMEOUT = 300000;

    public final static int MAX_PROCESS_TIME = 60000;

    public final static int MAX_REQUEST_TIMEOUT = 10000;

    private StorageHandler storageHandler;

    public static boolean isRms = false;

    public FileHandler fh = null;

    public static final String RMSTYPE = "RMS";

    public static final int MAXRMSNAMELEN = 32;

    public static final int MAXTIMELEN = 16;

    public static final String AD_RMS_NAME = "advertisement";

    /**
     * Monitor held by the add, remove, get and temp-data methods around each handler call.
     */
    public Object lock = new Object();

    public Object aBuf = new Object();

    public boolean isSupportFS = false;

    public StorageManager() {
        super();
        isSupportFileSystem();
        getFileMode();
        storageHandler = FILEFAT.getDefaultStorageHandler(); // use file.

        // The cast throws ClassCastException unless the handler also implements FileHandler.
        this.fh = (FileHandler) this.storageHandler;
    }

    public void clearStorage() {
        storageHandler.formatStorage();
    }

    private void getFileMode() {
    }

    /**
     * Checks whether JSR75 file connections are supported.
     */
    private void isSupportFileSystem() {
        // Any non-null FileConnection version property counts as support; its value is not
        // checked.
        if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
            isSupportFS = true;
        }
    }

    public int addObject(String key, Object value) {
        synchronized (lock) {
            int result = StorageConstant.STORAGE_ERROR;

            String subKey = key;

            // serialize yields null on any failure; nothing is then stored and STORAGE_ERROR is
            // returned.
            byte[] objs = serialize(value);

            if (objs != null) {
                Hashtable data = new Hashtable();
                data.put(subKey, objs);

                result = storageHandler.add(key, data);
            }
            return result;
        }
    }

    public int removeObject(String key) {
        synchronized (lock) {
            return storageHandler.delete(key);
        }
    }

    public Object getObject(String key) {
        synchronized (lock) {
            Object result = null;
            byte[] subValue = null;

            String subKey = key;
            subValue = storageHandler.get(key, subKey);

            if (subValue != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(subValue);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    // Any deserialization failure is swallowed, so a null result means either that
                    // there is no entry or that the data could not be read.
                    result = Serializer.deserialize(dis);
                } catch (Exception e) {
                    // Do nothing.
                } finally {
                    try {
                        dis.close();
                    } catch (IOException ioe1) {
                        // Do nothing.
                    }
                    try {
                        bais.close();
                    } catch (IOException ioe) {
                        // Do nothing.
                    }
                }
            }

            return result;
        }
    }

    public int addTempData(String key, byte[] data) {
        synchronized (lock) {
            Hashtable ha = new Hashtable();
            ha.put(key, data);
            // The key serves as both key and sub-key, which lets getTempData look the bytes up by
            // key alone.
            return storageHandler.add(key, StorageConstant.TYPE_TEMP, ha);

        }

    }

    public int delTempData(String key) {
        synchronized (lock) {
            return storageHandler.delete(key, StorageConstant.TYPE_TEMP);
        }
    }

    public void delAllTempData() {
        synchronized (lock) {
            // Listing and deleting happen in one locked block, so no other locked call on this
            // manager runs between them.
            Vector ve = storageHandler.list(StorageConstant.TYPE_TEMP);
            for (int i = 0; i < ve.size(); i++) {
                String key = (String) ve.elementAt(i);
                storageHandler.delete(key, StorageConstant.TYPE_TEMP);
            }
        }
    }

    public byte[] getTempData(String key) {
        synchronized (lock) {
            return storageHandler.get(key, StorageConstant.TYPE_TEMP, key);
        }
    }

    public Vector listTempKey() {
        return storageHandler.list(StorageConstant.TYPE_TEMP);
    }

    public int addSavableObject(Savable st) {
        synchronized (lock) {
            return storageHandler.add(st);

        }

    }

    public int delSavableObject(Savable st) {
        synchronized (lock) {
            return storageHandler.delete(st);

        }

    }

    public int getSavableObject(Savable st) {
        synchronized (lock) {
            return storageHandler.get(st);

        }

    }

    private byte[] serialize(Object object) {
        byte[] objs = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(output);
            // Serializer writes into an in-memory buffer; any exception leaves objs null, which
            // addObject treats as a failure.
            Serializer.serialize(object, dos);
            objs = output.toByteArray();
            dos.close();
            output.close();
        } catch (Exception e) {

        }

        return objs;
    }

    public String getAvailableRoot() {
        String dir = null;
        if (isSupportFS) {
            // A root already cached by the handler wins; otherwise the handler is asked to create
            // one, which is then cached through setRoot. The result is null when there is no
            // file-system support or when creation throws SecurityException.
            dir = fh.getRoot();
            if (dir == null) {
                try {
                    dir = fh.getAndCreateFileRoot();
                    if (dir != null) {
                        fh.setRoot(dir);
                    }
                } catch (SecurityException se) {
                }
            }

        }

        return dir;
    }

    public long getAvailableSize() {
        return storageHandler.getAvailableSize();
    }

}
