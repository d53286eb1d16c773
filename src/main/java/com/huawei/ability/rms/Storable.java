package com.huawei.ability.rms;

import java.io.IOException;

/**
 * A record kept in RMS. StorageHandler stores it under getKey() at record id getSid().
 */
public interface Storable {

    /**
     * 根据不同情况，写存储的key名称 一般传入表名+VERSION即可<br>
     * 
     * @return 返回一个唯一的存储key名称
     */
    String getKey();

    /**
     * sid为0时，说明该record未创建，此时需要添加一条record
     * 
     * @param sid
     */
    void setSid(int sid);

    /**
     * 0 means no record exists yet. StorageHandler.resetRecord replaces it with the new record id.
     */
    int getSid();

    /**
     * 每个类必须定义此方法，实现自己的格式
     */
    byte[] serialize() throws IOException;

}
