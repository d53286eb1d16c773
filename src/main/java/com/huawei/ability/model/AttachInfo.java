/*
 * Holds the extra details of a content item: the cover image, file and lyric locations, lyric
 * lines, and localized labels that are paired by index with their values.
 */
package com.huawei.ability.model;

import com.huawei.ability.utils.Locale;

import javax.microedition.lcdui.Image;

/** 
 * 附加详细信息
 * 
 */
public class AttachInfo {

    /** 封面图片 */
    public Image pic;
    /** 封面图片路径 */
    public String picUrl;
    /** 封面图片文件类型 */
    public String picType;
    /** 文件路径 */
    public String filePath;
    /** 歌词文件url */
    public String lyricUrl;
    /** 歌词列表 */
    public String[] lrcArray;
    
    public String[] infoHead = new String[]{ Locale.getResource("songname") + ":", Locale.getResource("singer") + ":",
            Locale.getResource("time"), Locale.getResource("genre") + ":", Locale.getResource("company") };
    
    /**
     * One slot per label in infoHead, filled at the same index; every entry starts null.
     */
    public String[] infoBody = new String[infoHead.length];
}
