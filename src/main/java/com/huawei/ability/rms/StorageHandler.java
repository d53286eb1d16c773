/*
 * Wraps the MIDP record store API in static synchronized helpers, so calls from different threads
 * run one at a time. Each helper opens a named store, creating it if absent with private access
 * and no write access for others, performs one operation and closes the store again. A Storable is
 * written by its sid: a zero sid first adds an empty record and stores the new id back into the
 * object, then that record is overwritten with the serialized bytes. Reads return raw record byte
 * arrays, filtered by a leading int or UTF string, or by a caller's filter and comparator with a
 * count limit. Failures are mostly swallowed and show up as null, zero or false.
 */
package com.huawei.ability.rms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * rms实体管理类，对储存实体进行存取操作
 */
public final class StorageHandler {

    /**
     * private constructor
     */
    private StorageHandler() {
    }

    /**
     * 打开指定的rms,如没有会默认创建一个rms
     * 
     * @param key 指定的rms key
     * @return 打开的rms
     */
    public static synchronized RecordStore openRecordStore(String key) {
        RecordStore rs = null;
        try {
            // The store is left open for the caller, who closes it with closeRecordStore; null
            // means the open failed.
            rs = RecordStore.openRecordStore(key, true, RecordStore.AUTHMODE_PRIVATE, false);
        } catch (Exception e) {

        }
        return rs;
    }

    /**
     * 更新一条记录
     * 
     * @param s 待更新内容
     * @param rs 待更新rms
     * @throws RecordStoreException 记录存储异常
     * @throws IOException 输入输出异常
     */
    public static synchronized void resetRecord(Storable s, RecordStore rs)
            throws RecordStoreException, IOException {
        // Record ids start at 1, so zero names no record. An empty record is added and its id
        // becomes the sid, which binds the object to that record for later updates.
        if (s.getSid() == 0) {
            s.setSid(rs.addRecord(null, 0, 0));
        }
        // serialize is called twice, once for the bytes and once for the length, so it has to
        // return the same content both times.
        rs.setRecord(s.getSid(), s.serialize(), 0, s.serialize().length);
    }

    /**
     * 存取或更新一个Storable对象
     * 
     * @param s 待更新对象
     * @return 返回是否更新成功
     */
    public static synchronized boolean storeOrUpdate(Storable s) {
        boolean isSuccess = true;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(s.getKey(), true, RecordStore.AUTHMODE_PRIVATE, false);
            resetRecord(s, rs);
        } catch (Exception e) {
            // If the empty record was added before the write failed, the object keeps its new sid
            // and that record stays empty.
            isSuccess = false;
        } finally {
            closeRecordStore(rs);
        }

        return isSuccess;
    }

    /**
     * 存取或更新一个Storable对象数组
     * 
     * @param v 待更新对象数组
     * @return 返回是否更新成功
     */
    public static synchronized boolean storeOrUpdate(Vector v) {
        boolean isSuccess = false;
        RecordStore rs = null;
        // A null or empty Vector returns false without opening any store.
        if (v != null && !v.isEmpty()) {
            isSuccess = true;
            try {
                // The store key comes from the first element only; every element is written into
                // that one store whatever its own getKey returns. A failure stops the loop, and
                // records written before it remain.
                rs = RecordStore.openRecordStore(((Storable) v.elementAt(0)).getKey(), true,
                        RecordStore.AUTHMODE_PRIVATE, false);
                for (int i = 0; i < v.size(); i++) {
                    resetRecord((Storable) v.elementAt(i), rs);
                }
            } catch (Exception e) {
                isSuccess = false;
            } finally {
                closeRecordStore(rs);
            }
        }
        return isSuccess;
    }

    /**
     * @param key 存储内容的key
     * @return 返回对应的全部实体
     */
    public static synchronized Vector load(String key) {
        return load(key, 0, null);
    }

    /**
     * @param key 存储内容的key
     * @param sid 存储内容的sid
     * @return 返回对应的全部实体
     */
    public static synchronized Vector load(String key, int sid) {
        return load(key, 1, new Integer(sid));
    }

    /**
     * @param key 存储内容的key
     * @param serialize 存储内容的serialize的值
     * @return 返回对应的全部实体
     */
    public static synchronized Vector load(String key, String serialize) {
        return load(key, 2, serialize);
    }

    /**
     * @param key 存储内容的key
     * @param type 筛选条件 0：无条件 1：sid 2：serialize
     * @param condition 筛选条件
     * @return 返回对应的全部实体
     */
    public static synchronized Vector load(String key, int type, Object condition) {
        Vector v = null;
        RecordStore rs = null;
        try {
            // Returns null if the store cannot be opened or has no records. Otherwise the result
            // is the raw bytes of the matching records, possibly none.
            rs = RecordStore.openRecordStore(key, true, RecordStore.AUTHMODE_PRIVATE, false);
            if (rs != null) {
                int count = rs.getNumRecords();
                if (count > 0) {
                    v = new Vector();
                    RecordEnumeration enu = rs.enumerateRecords(null, null, false);
                    while (enu.hasNextElement()) {
                        byte[] temp = enu.nextRecord();
                        if (temp == null) {
                            continue; // a record with no data holds nothing to load
                        }
                        ByteArrayInputStream bais = new ByteArrayInputStream(temp);
                        DataInputStream dis = new DataInputStream(bais);
                        // Each record gets a fresh stream, so isMatch reads from the record's
                        // first byte.
                        if (isMatch(dis, type, condition)) {
                            v.addElement(temp);
                        }
                    }
                }

            }
        } catch (Exception e) {

        } finally {
            closeRecordStore(rs);
        }

        return v;
    }

    /**
     * @param dis 当前DataInputStream
     * @param type 筛选条件 0：无条件 1：sid 2：serialize
     * @param content 筛选条件
     * @return 是否匹配
     * @throws IOException 输入输出异常
     */
    private static synchronized boolean isMatch(DataInputStream dis, int type, Object content)
            throws IOException {
        // Type 1 reads the first four bytes as a big-endian int, so bytes 00 00 00 07 match sid 7.
        // Type 2 reads a leading modified UTF-8 string and compares it with the condition. Any
        // other type matches nothing. A record too short for the read throws, which ends the load
        // and returns the records matched so far.
        if (type == 0) {
            return true;
        }
        if (type == 1) {
            return dis.readInt() == ((Integer) content).intValue();
        }
        if (type == 2) {
            return dis.readUTF().equals(content);
        }
        return false;
    }

    /**
     * @param rs 待筛选的RecordStore
     * @param filter RecordFilter条件
     * @param comparator 记录比较器，如果为null那么按照Roms存入顺序排列
     * @param number 返回条数限制 0：全部返回
     * @return 返回筛选后的结果
     */
    public static synchronized Vector load(RecordStore rs, RecordFilter filter,
            RecordComparator comparator, int number) {
        // Uses the caller's open store and leaves it open.
        return load(rs, null, filter, comparator, number);
    }

    /**
     * @param key 待筛选的RecordStore
     * @param filter RecordFilter条件
     * @param comparator 记录比较器，如果为null那么按照Roms存入顺序排列
     * @param number 返回条数限制 0：全部返回
     * @return 返回筛选后的结果
     */
    public static synchronized Vector load(String key, RecordFilter filter,
            RecordComparator comparator, int number) {
        // Opens the named store, creating it if needed, and closes it after reading.
        return load(null, key, filter, comparator, number);
    }

    /**
     * @param rs 待筛选的RecordStore
     * @param key 待筛选的RecordStore的key
     * @param filter RecordFilter条件
     * @param comparator 记录比较器，如果为null那么按照Roms存入顺序排列
     * @param number 返回条数限制 0：全部返回
     * @return 返回筛选后的结果
     */
    private static synchronized Vector load(RecordStore rs, String key, RecordFilter filter,
            RecordComparator comparator, int number) {
        Vector v = null;
        RecordStore open = rs;
        // Only a store opened here is closed; a store passed in by the caller stays open.
        boolean isNeedClose = false;
        try {
            if (open == null) {
                open = RecordStore
                        .openRecordStore(key, true, RecordStore.AUTHMODE_PRIVATE, false);
                isNeedClose = true;
            }
            // With keepUpdated false the enumeration does not follow changes made to the store
            // after this call.
            RecordEnumeration enu = open.enumerateRecords(filter, comparator, false);
            int temp = 0;
            v = new Vector();
            while (enu.hasNextElement()) {
                byte[] record = enu.nextRecord();
                v.addElement(record);
                temp++;
                // A limit of 0 returns every record; a limit of 3 stops once temp reaches 3.
                if (number != 0 && temp >= number) {
                    break;
                }
            }
        } catch (Exception e) {

        } finally {
            if (isNeedClose) {
                closeRecordStore(open);
            }
        }

        // After an error this is null if it came before the Vector was created, and otherwise
        // holds the records collected so far.
        return v;
    }

    /**
     * 获取下一可用的ID <br>
     * 如果RecordStore为null，创建之
     * 
     * @param key
     * @return 下一合法sid
     */
    public static synchronized int getNextRecordID(String key) {
        RecordStore rs = null;
        int id = 0;
        try {
            rs = RecordStore.openRecordStore(key, true, RecordStore.AUTHMODE_PRIVATE, false);
            // Gives the id the next addRecord will receive, or 0 if the store cannot be opened; an
            // unknown key creates an empty store.
            id = rs.getNextRecordID();
        } catch (Exception e) {

        } finally {
            closeRecordStore(rs);

        }
        return id;
    }

    /**
     * 获取全部的rms记录数目
     * 
     * @param key
     * @return 数目
     */
    public static synchronized int getNumRecords(String key) {
        RecordStore rs = null;
        int num = 0;
        try {
            rs = RecordStore.openRecordStore(key, true, RecordStore.AUTHMODE_PRIVATE, false);
            // An unknown key creates an empty store and yields 0, the same value as a failure.
            num = rs.getNumRecords();
        } catch (Exception e) {

        } finally {
            closeRecordStore(rs);
        }
        return num;
    }

    /**
     * 删除一条记录
     * 
     * @param key
     * @param sid
     */
    public static synchronized void deleteRecordStore(String key, int sid) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(key, true, RecordStore.AUTHMODE_PRIVATE, false);
            // Removes one record, not the store; a missing sid or any other error is ignored.
            rs.deleteRecord(sid);
        } catch (Exception e) {

        } finally {
            closeRecordStore(rs);
        }

    }

    /**
     * 仅仅在有，key存在的情况下清空记录
     * 
     * @param key
     */

    public static synchronized void deleteStore(String key) {

        // === key为空
        if (key == null || "".equals(key.trim())) {
            return;
        }

        String[] rmsName;
        int recordLength = 0;
        try {
            // The store is deleted only if its name is listed, so an absent store is not created.
            // A null list, which the API returns when the suite has no stores, ends in the catch
            // as a no-op, as does a failed delete.
            rmsName = RecordStore.listRecordStores();
            recordLength = rmsName.length;
            if (recordLength > 0) {
                for (int i = recordLength - 1; i >= 0; i--) {
                    if (rmsName[i] != null && key.equals(rmsName[i])) {
                        RecordStore.deleteRecordStore(key);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关闭RecordStore
     * 
     * @param rs
     */
    public static synchronized void closeRecordStore(RecordStore rs) {
        try {
            // A null store throws inside the try and is ignored, so callers may pass the result of
            // a failed open.
            rs.closeRecordStore();
        } catch (Exception e) {

        }
    }
}
