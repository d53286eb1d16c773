/*
 * Declares one callback that receives a Vector and a directory string.
 */
package com.huawei.ability.mediaplayer;

import java.util.Vector;

public interface MP3HeadInfoListener {

    void getMP3Data(Vector musics, String dir);
}
