/*
 * Contract for keyed storage in which each key holds a Hashtable of sub-keys to data, optionally
 * scoped by a type string; StorageManager calls it under its own lock and casts the same instance
 * to FileHandler.
 */
package com.huawei.ability.storage;

import java.util.Hashtable;
import java.util.Vector;

public interface StorageHandler {

    void formatStorage();

    int add(String key, Hashtable data);// saveKey saveSubkey saveValue

    int add(String key, String type, Hashtable data);// saveKey saveSubkey saveValue

    int add(Savable obj);

    int delete(String key);

    int delete(String key, String type);

    int delete(Savable obj);

    byte[] get(String key, String subkey);// saveKey saveSubkey

    byte[] get(String key, String type, String subKey);

    int get(Savable obj);

    Vector list(String type);

    long getAvailableSize();

    boolean isContainKey(String Key, String type);

    boolean isContainsubKey(String Key, String Subkey, String type);

}
