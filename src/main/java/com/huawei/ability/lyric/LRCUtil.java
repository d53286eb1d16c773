/*
 * Turns LRC-style lyric text into parallel arrays of start times and lines, and lets a caller step
 * through them. paser(byte[]) decodes the bytes with a charset found by ParseEncoding and calls
 * paser(String). That method resets state, stores ar/ti/al/by/offset tags in lrcInfo, pairs each
 * timestamp with its text and sorts both arrays by time. next() then advances line and pos.
 */
package com.huawei.ability.lyric;

import java.util.Vector;

public class LRCUtil{

    private int line;
    private int pos;
    /**
     * lrcText and time are parallel and equal in length, and both are null until a parse succeeds.
     * Each text keeps its stamp as a "[seconds]" prefix, and time holds whole seconds.
     */
    public String[] lrcText;
    public int[] time;
    /**
     * Slots are 0 ti, 1 ar, 2 al, 3 by and 4 offset; a tag that is absent leaves its slot null.
     */
    private String[] lrcInfo;

    public LRCUtil(){
    }

    public boolean next(){
        if(line<time.length){
            line=line + 1;
            if (pos + 2 < line) {
                pos = pos + 1;
            }
            return false;
        } else {
            return true;
        }
    }

    public int getPos(){
        return pos;
    }

    public int getLine(){
        return line;
    }

    /**
     * Gives the start time of the following line, which is when the current one ends, or -1 past
     * the last line.
     */
    public int getTime(){
        return getTime(line + 1);
    }

    public int getTime(final int aline){
        if(aline>-1 &&aline< time.length){
            return time[aline];
        }else{
            return -1;
        }
    }

    public String getText(){
        return getText(line);
    }

    public String getText(final int aline){
        if((lrcText != null)&& aline >=0 &&
            aline < lrcText.length) {
            return lrcText[aline];
        }
        return null;
    }


    public void init() {
        lrcInfo = new java.lang.String[5];
        line = 0;
    }
    /**
     * Bubble sort on time that swaps lrcText in step, so each text stays with its time. It swaps
     * only on strict less-than, so equal times keep their parsed order.
     */
    private void sort() {
        for (int i = 1; i < (time.length); i++) {
            for (int j = time.length - 1; j >= i; j--) {
                if (time[j] < time[j - 1]) {
                    final int temp = time[j];
                    time[j] = time[j - 1];
                    time[j - 1] = temp;
                    final String tt = lrcText[j];
                    lrcText[j] = lrcText[j - 1];
                    lrcText[j - 1] = tt;
                }
            }
        }
    }
    /**
     * Returns true only when no closing bracket is left and the arrays are built; bad input or any
     * exception gives false. "[00:10][00:20]hi" yields two entries, because the empty text between
     * the brackets leaves both stamps waiting in tmpTime until "hi" arrives.
     */
    public boolean paser(String lrc) {
        if((lrc == null)|| (lrc.length() == 0)
            || (lrc.indexOf("<wml>") != -1)){
            return false;
        }
        release();
        init();
        lrc = lrc.trim();
        
        // make sure the last line is terminated by a newline
        lrc = lrc + '\n';

        int bPos = -1, ePos = -1;
        String s = lrc;
        String temp = null;
        // tmpTime holds stamps that are still waiting for text; tmpLRC holds flattened pairs of a
        // time string followed by its text line.
        Vector tmpLRC = new Vector();
        Vector tmpTime = new Vector();

        try {
        while (s != null) {
            bPos = s.indexOf("[");
            ePos = s.indexOf("]");
            if (bPos != -1) {
                temp = s.substring(bPos + 1, ePos);
                int pos1 = temp.indexOf(":");
                String tag = pos1 == -1 ? "" : temp.substring(0, pos1);
                String value = temp.substring(pos1 + 1, temp.length());
                try{
                    if (tag.equals("ar")) {
                        lrcInfo[1] = value;
                    }else if (tag.equals("ti")) {
                        lrcInfo[0] = value;
                    }else if (tag.equals("al")) {
                        lrcInfo[2] = value;
                    }else if (tag.equals("by")) {
                        lrcInfo[3] = value;
                    }else if (tag.equals("offset")) {
                        lrcInfo[4] = value;
                    }else{
                        // For "[01:23.45]" the tag is "01" and the value is "23.45", which is cut
                        // to "23", so t = 1 * 60 + 23 = 83.
                        if (value.indexOf(".")>-1){
                            value = value.substring(0,
                                value.indexOf("."));
                        }
                        int t = Integer.parseInt(tag) * 60
                            + Integer.parseInt(value);
                        tmpTime.addElement(String.valueOf(t));
                    }
                } catch (NumberFormatException e) {
                    // unknown tag: skip it
                    s=s.substring(ePos+1,s.length());
                    continue;
                }
            }

            // Input has run out, and tmpLRC holds pairs, so half its size is the entry count. Each
            // pair's time string is parsed back to an int.
            if (ePos <= -1) {
                try {
                    lrcText = new java.lang.String[tmpLRC.size() / 2];
                    time = new int[tmpLRC.size() / 2];
                    for (int i = 0; i < lrcText.length; i++) {
                        time[i] = Integer.parseInt((String) tmpLRC.elementAt(i * 2));
                        lrcText[i] = new StringBuffer().append("[").append((String) tmpLRC.elementAt(i * 2)).append("]").append((String) tmpLRC.elementAt(i * 2 + 1)).toString();
                    }
                    sort();
                    tmpLRC.removeAllElements();
                    tmpTime.removeAllElements();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else {
                // The text runs to the next bracket or to the end. Each pending stamp gets the
                // part before the first CR or LF, and only after that are the stamps cleared.
                s = s.substring(ePos + 1, s.length());
                bPos = s.indexOf("[");
                if (bPos > -1) {
                    temp = s.substring(0, bPos);
                } else {
                    temp = s;
                }
                if (!temp.equals("")) {
                    for (int i = 0; i < tmpTime.size(); i++) {
                        tmpLRC.addElement(tmpTime.elementAt(i));
                        for (int j = 0; j < temp.length(); j++) {
                            if (((temp.charAt(j)) == '\r') || ((temp.charAt(j)) == '\n')) {
                                tmpLRC.addElement(temp.substring(0, j));
                                break;
                            }
                        }
                    }
                    tmpTime.removeAllElements();
                }
            }
        }
        // end while
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Detection runs between initParseEncoding and destroyParseEncoding. UTF-16 names decode
     * through UnicodeString and other names through the String charset constructor; any failure
     * returns false.
     */
    public boolean paser(final byte[] aLRC){
        if(aLRC == null){
            return false;
        }

        try{
            ParseEncoding.initParseEncoding();
            String encode = ParseEncoding.getEncoding(aLRC);
            ParseEncoding.destroyParseEncoding();
            System.gc();
            String tmp = null;
            if (encode.startsWith("UTF-16")){
                tmp = UnicodeString.byteArrayToString(aLRC,encode);
            }else{
                tmp = new String(aLRC,encode);
            }
            return paser(tmp);
        }catch(Exception e){
            return false;
        }
    }

    public void release() {
        lrcInfo = null;
        lrcText = null;
        time = null;
        line = 0;
        pos = 0;
    }
    public String[] getLrcInfo() {
        return lrcInfo;
    }
}
