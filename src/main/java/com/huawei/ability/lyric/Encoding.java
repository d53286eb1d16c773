package com.huawei.ability.lyric;

///  categories : simplified or traditional
public abstract class Encoding {
    public static  final int SIMP = 0;
    public static  final int TRAD = 1;
    /// support encoding format
    public static int gb2312;// simplified Chinese
    public static int gbk;// simplified Chinese
    public static int big5;// traditional Chinese
    public static int utf8;// mix multi-languages
    public static int unicodeLE;// mix multi-languages
    public static int unicodeBE;// mix multi-languages
    public static int euckr;// korean
    public static int sjis;  // japanese
    public static int eucjp;  // japanese
    public static int ascii;// english
    public static int unknown;
    public static int totalt;
    // languages to javaname mapping, filled when an instance is created
    protected static String[] javaname;
    static {
        // The order below fixes each index: gb2312 is 0 and unknown is 10, and totalt ends at 11,
        // the count. Adding an entry shifts every later index.
        int i = 0;
        gb2312   = i++;
        gbk      = i++;
        big5     = i++;
        utf8     = i++;
        unicodeLE= i++;
        unicodeBE= i++;
        euckr    = i++;
        sjis     = i++;
        eucjp    = i++;
        ascii    = i++;
        unknown  = i++;
        totalt   = i;
    }

    public Encoding() {
        // javaname is static, so each construction rebuilds the one table that all instances
        // share.
        javaname = new String[totalt];
        javaname[gb2312]    = "GB2312";
        javaname[gbk]       = "GBK";
        javaname[big5]      = "BIG5";
        javaname[utf8]      = "UTF-8";
        javaname[unicodeLE] = "UTF-16LE";
        javaname[unicodeBE] = "UTF-16BE";
        javaname[euckr]     = "EUC_KR";
        javaname[sjis]      = "SJIS";
        javaname[eucjp]     = "EUC_JP";
        javaname[ascii]     = "ASCII";
        javaname[unknown]   = "ISO8859_1";
    }

    /**
    * get encoding string according to int encoding
    **/
    public static String toEncoding(final int en){
        // Reads the table built by the constructor. en must lie in 0 to totalt-1, or the array
        // access throws.
        return javaname[en];
    }
}
