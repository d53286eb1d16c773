/*
 * Summary record for one content item, plus two helpers that turn type codes into localized labels
 * by comparing them with ConstValue constants and reading the text from Locale.
 */
package com.huawei.ability.model;

import com.huawei.ability.utils.ConstValue;
import com.huawei.ability.utils.Locale;

import java.util.Vector;

/** 
 * 内容简要信息
 * 
 */
public class Content {

    public String contentID;
    public String title;
    public String singer;
    //歌曲-1，专辑-2，跑马灯和榜单-3
    public String contentType = "";
    public String senderID;
    public String publishTime;
    public String duration;
    public String productId;
    public String info;
    //参与促销活动ID
    public String promoId;

    public boolean isPreview;

    //点播类型
    public Vector buyTypeInfoList;
    //是否可以免费试听 false 不能 true 能
    public boolean isFreeListen;
    
    public String company = "";
    
    /**
     * Null until assigned; it holds the detailed extras for this item.
     */
    public AttachInfo attachInfo;
    //是否为SDP节目
    public boolean isSDP;
    //RBT节目号
    public String subcontentId;
    
    public String genre;//风格
    //页面显示用的歌词URL
    public String lyricUrl = null;
    public String catalogID;
    
    /**
     * Each ConstValue constant calls equals on the argument, so a null or unknown code returns
     * null instead of throwing.
     */
    public static String contentTypeStr(String contentType){
    	String strType = null;
		if( ConstValue.CONTENT_TYPE_SINGLESONG.equals(contentType)){
			strType = Locale.getResource("track");
		}else if( ConstValue.CONTENT_TYPE_SPECIAL.equals(contentType)){
			strType = Locale.getResource("special");
		}else if( ConstValue.CONTENT_TYPE_LIST.equals(contentType)){
			strType = Locale.getResource("list");
		}
		
		return strType;
    }
    
    /**
     * Each of the four source-type constants maps to its own Locale resource; any other value,
     * null included, returns null.
     */
    public static String srcTypeStr(String srcType){
    	String strType = null;
		if( ConstValue.SRCTYPE_XUANLING.equals(srcType)){
			strType = Locale.getResource("rbt");
		}else if( ConstValue.SRCTYPE_ZHENGQU.equals(srcType)){
			strType = Locale.getResource("track");
		}
		else if( ConstValue.SRCTYPE_ZHENLING.equals(srcType)){
			strType = Locale.getResource("ring");
		}
		else if( ConstValue.SRCTYPE_MV.equals(srcType)){
			strType = Locale.getResource("mv");
		}
		
		return strType;
    }

}
