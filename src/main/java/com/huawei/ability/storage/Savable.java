package com.huawei.ability.storage;

import java.util.Hashtable;

/**
 * An object that can be saved to storage.
 */
public interface Savable {

    /**
     * StorageHandler add, delete and get also accept a Savable directly.
     */
    String getKey();

    void setData(Hashtable hashtable);

    /**
     * Sub keys mapped to their data.
     *
     * @return
     */
    Hashtable getSubKeyAndData();
}
