/*
 * Contract for any object that can supply a path to play from.
 */
package com.huawei.ability.model;

public interface MusicInfoBase {
    
    /**
     * 播放地址
     * @return
     */
    public String getPlayPath();

}
