/*
 * Shared codes for the storage layer: progress flags, integer result codes, type names that select
 * a storage area, and a separator string.
 */
package com.huawei.ability.storage;

/**
 * Constant of file store.
 */
public class StorageConstant {

    public static final byte FLAG_DONE = 0x00;

    public static final byte FLAG_OPERATING = 0x01;

    public static final int STORAGE_OK = 0;

    public static final int STORAGE_ERROR = 1;

    public static final int STORAGE_FULL = 2;

    public static final int STORAGE_NOTFOUND = 3;

    public static final String TYPE_JSON = "json";

    public static final String TYPE_WGT = "wgt";

    public static final String TYPE_WGTDATA = "data";

    /**
     * StorageManager passes this as the type argument for all of its temporary data.
     */
    public static final String TYPE_TEMP = "temp";

    public static final String TYPE_DOWNLOAD = "download";

    public static final String TYPE_ZIP = "zip";

    public static final String SIGN = ":";

}
