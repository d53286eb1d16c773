/*
 * Static text helpers for a MIDP lcdui screen: breaking text into lines by Font pixel widths,
 * clipping with an ellipsis, splitting on delimiters, escaping and unescaping XML entities, and
 * formatting byte counts and durations. The class also draws outlined text, masks characters in an
 * ID string and inspects raw bytes for a UTF-16 byte order mark, UTF-16 to UTF-8 conversion and
 * GB2312-range byte pairs. getTextToArray splits on line breaks with split, then passes each piece
 * through getText2Array. That method drives cut and cutWord, which hand back the emitted line and
 * the updated start, length and run length as a Vector of strings, and finishes with
 * changeVector2Array. The static scroll arrays are shared by every caller, and the init methods
 * reset chosen slots of them.
 */
package com.huawei.ability.utils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class process the string operate, such as split function ,cut the string 
 *<br><br>
 */
public final class StringProcess {
    public static final int STRING_GAP = 40;

    public static final String TAG = "StringProcess";
    
    //y canvas的上移点数
    public static int scrollY = 0;
    
    //需要上下滚动的各canvas yOffset Y
    private static final int[] OFFSET_Y = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0};    
    /** 标题滑动 */
    private static final int[] SCROLL_X = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0};

    /** run标题滑动 */
    private static final int[] RUN_NUM_ADD = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0};

    private static int stringWidth;

    /** 任务字符 有无第二行显示 */
    private static boolean[] isSecondLine = {false, false, false, false, false,
            false, false, false, false, false, false, false, false};

    /** 是否更改过 */
    private static boolean[] isChange = {false, false, false, false, false,
            false, false, false, false, false, false, false, false};

    /**
     * Codes returned by getUtf16Type and the only two type values utf16Bytes2Utf8Str accepts;
     * every other value makes it throw.
     */
    private static final int UTF16_TYPE_LE_WITH_BOM = 0;
    private static final int UTF16_TYPE_BE_WITH_BOM = 1;
    private static final int UTF16_TYPE_UNKNOWN = -1;

    /**
     * Resets only slot 1 of the shared 13-slot SCROLL_X array and leaves the other slots and
     * RUN_NUM_ADD unchanged.
     */
    public static void initMenuScrollX() {
        SCROLL_X[1] = 0;
    }

    /**
     * Resets SCROLL_X slot 2 and every RUN_NUM_ADD entry; the loop runs backwards, but each entry
     * is set to zero independently, so the order has no effect.
     */
    public static void initXListViewScrollX() {
        SCROLL_X[2] = 0;
        for (int i = RUN_NUM_ADD.length - 1; i >= 0; i--) {
            RUN_NUM_ADD[i] = 0;
        }
    }

    public static void initHelpViewScrollX() {
        SCROLL_X[3] = 0;
    }

    /**
     * Zeroes all 13 SCROLL_X slots but leaves RUN_NUM_ADD unchanged, so callers needing both must
     * also call initXListViewScrollX.
     */
    public static void initScrollX() {
        for (int i = 0; i < SCROLL_X.length; i++) {
            SCROLL_X[i] = 0;
        }
    }
    
    /**
     * format text according to font,font definition format<br/>
     * return format Vector include all lines<br/>
     * @param txt String
     * @param font Font
     * @param startW int
     * @param normalW int
     * @return Vector
     */
    public static Vector format(String txt, Font font, int startW, int normalW) {
        // Word-wraps txt so the first line fits startW pixels and later lines fit normalW pixels,
        // and returns the lines as Strings. Each word is stored followed by one space. Only the
        // last line has that space removed.
        Vector formatedText = new Vector();
        // The width of 'W' is the smallest usable line width; a normalW below it yields an empty
        // result rather than lines.
        int minW = font.charWidth('W');
        int len = 0;
        // isNeedFormat returns true for the cases that cannot be formatted, so true here means
        // return an empty Vector; it also rejects null or empty txt before split, which would
        // throw on an empty string.
        if (isNeedFormat(txt, normalW, minW)) {
            return formatedText;
        }
        //首行缩进
        int width = startW;
        // A run of spaces, tabs or line breaks acts as a single separator, so line breaks in txt
        // do not force new lines here; split marks a trailing delimiter by adding a space to the
        // last word.
        Vector words = split(txt, " \n\t\r");
        StringBuffer line = new StringBuffer();
        int wLen = 0;
        int l = 0;
        // wLen counts each placed word plus one space width, matching the space appended after
        // every word.
        int blackWidth = font.stringWidth(" ");
        for (int w = 0; w < words.size(); w++) {
            String word = (String) words.elementAt(w);
            len = font.stringWidth(word);

            // The test is strict, so a word that would end exactly at the line width goes to the
            // next line.
            if (wLen + len < width) // 字符串比当前行的宽度要小
            {
                line.append(word);
                line.append(" ");
                wLen += len + blackWidth;
            } else // 如果当前行放不下这个单字符串,则显示到前一行
            {
                // 将新的行输出到行序列中
                if (line.length() > 0) {
                    formatedText.addElement(line.toString());

                    // 处理即将放到下一行的词
                    line.delete(0, line.length());
                    // Width switches to normalW only once something has been emitted, so startW
                    // governs just the first output line.
                    width = normalW;
                }

                if (len <= width) // 如果当前行能容下这个词
                {
                    line.append(word);
                    line.append(" ");
                    wLen = len + blackWidth;
                } else // 如果当前行放不下这个词,则将其分割放到来
                {
                    // The line is still the first one and narrower than normalW, so the first line
                    // is left blank and the word is retried. Example: startW 20, normalW 100,
                    // first word 60 wide: "" is emitted, width becomes 100, w-- repeats the word
                    // and it then fits.
                    if (width < normalW) {
                        formatedText.addElement("");
                        width = normalW;
                        wLen = 0;
                        w--;
                        continue;
                    } else {
                        l = 0;
                        StringBuffer tmpWord = new StringBuffer();
                        char c;
                        int cw;
                        // The word is wider than a full line and is broken by characters; each
                        // piece is emitted once the running width reaches the line width, and the
                        // last piece starts the current line. A first character as wide as the
                        // line emits an empty piece.
                        for (int i = 0; i < word.length(); i++) {
                            c = word.charAt(i);
                            cw = font.charWidth(c);
                            l += cw;
                            // 如果当前长度小于行宽
                            if (l < width) {
                                tmpWord.append(c);
                            } else // 将其添入行序列中
                            {
                                l = cw;
                                formatedText.addElement(tmpWord.toString());
                                tmpWord.delete(0, tmpWord.length());
                                tmpWord.append(c);
                            }
                        }
                        word = tmpWord.toString();
                        line.append(word);
                        line.append(" ");
                        len = font.stringWidth(word);
                        wLen = len + blackWidth;
                    }
                }
            }
        }

        if (line.length() > 0) {
            formatedText.addElement(line.toString());
        }
        // The trailing space is removed from the last line only; earlier lines keep it.
        if (formatedText.size() > 0) {
            int pos = formatedText.size() - 1;
            String lastLine = (String) formatedText.elementAt(pos);
            lastLine = lastLine.substring(0, lastLine.length() - 1);
            formatedText.setElementAt(lastLine, pos);
        }
        return formatedText;
    }

    
    /** 
     * @param txt String
     * @param normalW int
     * @param minW int
     * @return boolean
     */
    private static boolean isNeedFormat(String txt, int normalW, int minW) {
        // True means the text cannot be formatted: the width is too narrow, or the text is null or
        // empty.
        return ((normalW < minW) || null == txt || txt.length() == 0);
    }
    
    /**
     * format one line - 'new line' is the line break sign, 'return' and 'tab'
     * are skipped<BR>
     * @param str the string that you want to format
     * @param font Font
     * @param startW the width of the first line
     * @param width the width of other lines
     * @return Vector
     */
    public static Vector formatText(String str, Font font, 
            int startW, int width) {
        Vector vec = new Vector();
        // tempWidth starts at startW, so startW counts as width already used on the first line and
        // leaves width - startW for its text; after any break it restarts at 0.
        int i = 0, tempWidth = startW; // i用来控制循环,temp来控制字符串长度
        StringBuffer sb = new StringBuffer();

        while (i < str.length()) {
            int charWidth = font.charWidth(str.charAt(i));
            if (str.charAt(i) == '\r') // 回车
            {
                i++;
                continue;
            } else if (str.charAt(i) == '\t') // tab
            {
                i++;
                continue;
            } else if (str.charAt(i) == '\n') // 是否为换行符 仅仅使用换行符
            {
                // A newline always ends the current line, even an empty one, so two newlines in a
                // row produce an empty line.
                tempWidth = 0;
                vec.addElement(sb.toString());
                sb.delete(0, sb.length());
                i++;

                continue;
            } else if (charWidth + tempWidth < width) // 当一行的长度小于
            // 行宽的时候 继续添加字符
            {
                tempWidth += charWidth;
                sb.append(str.charAt(i));
                i++;

                continue;
            }
            // The character did not fit: the line is emitted and i is not advanced, so the same
            // character is retried on a fresh line.
            tempWidth = 0;
            vec.addElement(sb.toString());
            sb.delete(0, sb.length());
        }
        // The remainder is always added, so an empty string gives one empty line and a trailing
        // newline gives a final empty line.
        vec.addElement(sb.toString()); // 将最后剩下的字节添加

        return vec;
    }

    /**
     * split a string according to split flag.If split flag is not in the string,
     * will return the origin string<br>
     * @param txt the string that you want to split
     * @param delim the symbol flag(The string example: ",;\n\r\t")
     */
    public static Vector split(String txt, String delim) {
        // Splits txt into words at runs of delimiter characters. txt must be non-empty because
        // charAt(0) is read first. Example with delim " ": "a  b " gives ["a", "b "]. The double
        // space collapses into one break, and the trailing delimiter adds a space to the last
        // word.
        Vector result = new Vector();
        
        char[] delims = delim.toCharArray();
        char c = 0;
        StringBuffer resBuf = new StringBuffer();
        
        // A leading delimiter seeds the buffer with a space, which is emitted as a separate " "
        // element once the first word begins.
        if (contains(txt.charAt(0), delims)) {
            resBuf.append(' ');
        }
        boolean split = false;
        int i = 0;
        while(i < txt.length()) {
        	// The inner loop skips a whole run of delimiters; on exit c holds the first
        	// non-delimiter character, or the last delimiter when the text ends inside the run.
        	while (i < txt.length()) {
                c = txt.charAt(i);
                if (!contains(c, delims)) {
                    break;
                }
                split = true;
                i++;
            }
             
            // A delimiter run was crossed: the buffered word is emitted and c starts the next one.
            // When the text ended on delimiters, c is itself a delimiter and the end check below
            // discards that buffer.
            if (split) {
                split = false;
                if (resBuf.length() > 0) {
                    String word = resBuf.toString();
                    result.addElement(word);
                    resBuf = new StringBuffer();
                    resBuf.append(c);
                }
            } else {
                resBuf.append(c);
            }
            // Steps past c, which has already been stored in the buffer.
            ++i;
        }
        
        // A leftover buffer that begins with a delimiter comes only from trailing delimiters and
        // is dropped.
        if (resBuf.length() > 0
                && !contains(resBuf.charAt(0), delims)) {
            result.addElement(resBuf.toString());
        }
      
        // 判断后边是不是有空格
        if (result.size() > 0
                && contains(txt.charAt(txt.length() - 1), delims)) {
            // Trailing delimiters are recorded by adding one space to the last word instead of
            // adding an element.
            String last = (String) result.lastElement();
            result.removeElementAt(result.size() - 1);
            result.addElement(last + " ");
        }

        return result;
    }

    /**
     * 根据字符判断是否是数组中的一个对象<br/>
     * @param c 字符
     * @param array 字符串数组
     * @return boolean
     */
    public static boolean contains(char c, char[] array) {
        boolean result = false;
        for (int i = 0; i < array.length; i++) {
            char tmp = array[i];
            if (c == tmp) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Cuts a word in specified width, and represents it by a textual string.
     * @param text   The text will be cut
     * @param font   The font which use in paint
     * @param maxLength  The length will be represent
     * @param isOmitted If the text length is greater than the
     *                  maxLength, if you want to omit the text
     *                  greater than maxLength part, this value
     *                  should be true, otherwise is false.
     * @return The really be represent text.
     */
    public static String cutString(String text, Font font,
            int maxLength, boolean isOmitted) {
        // Null or whitespace-only text is returned unchanged, as is any text already no wider than
        // maxLength.
        if (text == null || "".equals(text.trim())) {
            return text;
        }

        int length = font.stringWidth(text);

        if (length > maxLength) {
            StringBuffer result = new StringBuffer();
            char[] ch = text.toCharArray();

            int lineSize = 0;

            // Stops at the first character whose cumulative width exceeds maxLength minus the
            // width of "...", and keeps the characters before it. Example: maxLength 30, "..." 9
            // wide, ten 5-pixel characters: the limit is 21, the fifth character brings the total
            // to 25, so four characters plus "..." (29 pixels) are kept.
            if (isOmitted) {
                for (int i = 0; i < ch.length; i++) {
                    lineSize += font.charWidth(ch[i]);

                    if (lineSize > maxLength - font.stringWidth("...")) {
                        result.append(new String(ch, 0, i));
                        result.append("...");
                        break;
                    }
                }
            } else {
                // Without the ellipsis, the kept prefix is the longest one whose summed character
                // widths do not exceed maxLength.
                for (int i = 0; i < ch.length; i++) {
                    lineSize += font.charWidth(ch[i]);

                    if (lineSize > maxLength) {
                        result.append(new String(ch, 0, i));
                        break;
                    }
                }
            }

            text = result.toString();
        }

        return text;
    }

    /**
     * get text to array.<br>
     * @param f
     *            Font
     * @param str
     *            String
     * @param maxwidth
     *            int
     * @param isAutoBreak
     *            boolean
     * @return String[]
     */
    public static String[] getTextArray(
            Font f, String str, int maxwidth, boolean isAutoBreak) {
        // isAutoBreak has no effect; the call always wraps.
        return getTextToArray(f, str, maxwidth);
    }
    
    /**
     * split a string according to split flag.If split flag is not in the string
     * ,will return the origin string<br/>
     * @param sign the symbol flag(The string example: ",或;或\n")
     * @param sourceString the source string
     * @return Vector
     */
    public static final Vector splitString(String sign,
            String sourceString) {
        Vector splitArrays = new Vector();

        if (sourceString.length() != 0) {
            int i = 0;

            while (i < sourceString.length()) {
                // Each segment runs from i to the next occurrence of sign, or to the end of the
                // string if there is none.
                int j = sourceString.indexOf(sign, i);

                if (j < 0) {
                    j = sourceString.length();
                }

                // Segments that are empty or only whitespace are skipped, but kept segments are
                // stored untrimmed. Example: ",", "a,,b" gives ["a", "b"].
                if ((sourceString.substring(i, j).trim() != null)
                        && (sourceString.substring(i, j).trim().length() > 0)) {
                    splitArrays.addElement(sourceString.substring(i, j));
                }

                // The scan resumes one character past the start of the match, so this steps over
                // the whole separator only when sign is a single character.
                i = j + 1;
            }

        }

        return splitArrays;
    }

    /**
     * Escape the special char of the domstring.<br/>
     * @param s
     *            The source string needed to escaped 
     * @return The string deal with escape
     */
    public static final String escapedSpecialChar(String s) {
        // Null or whitespace-only input gives "" rather than null.
        if ((s == null) || (s.trim().length() == 0)) {
            return "";
        }

        StringBuffer sb = new StringBuffer(s);
        int len = s.length();

        // len and s are refreshed after every replacement so that i keeps walking the expanded
        // text; the entity just inserted is passed over character by character, and its own '&' is
        // never escaped again. Example: "a<b" becomes "a&lt;b" and len grows from 3 to 6.
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            switch (c) {
            case '<': {
                sb.deleteCharAt(i);
                sb.insert(i, "&lt;");
                len += 3;
                s = sb.toString();

                break;
            }

            case '>': {
                sb.deleteCharAt(i);
                sb.insert(i, "&gt;");
                len += 3;
                s = sb.toString();

                break;
            }

            case '&': {
                sb.deleteCharAt(i);
                sb.insert(i, "&amp;");
                len += 4;
                s = sb.toString();

                break;
            }

            case '"': {
                sb.deleteCharAt(i);
                sb.insert(i, "&quot;");
                len += 5;
                s = sb.toString();

                break;
            }

            case '\'': {
                sb.deleteCharAt(i);
                sb.insert(i, "&apos;");
                len += 5;
                s = sb.toString();

                break;
            }

            default:
                ;
            }
        }

        return sb.toString();
    }
    
    /**         
     * 字节型的存储容量的转换，转换结果可能为多种：<br/>
     * 1. 1.1GB<br/>
     * 2. 4.5MB<br/>
     * 3. 4.5KB<br/>
     * 4. 123byte<br/>
     * @param bytes long 需要转换的数值
     * @return String 转换后的文字描述  
     */
    public static final String stroageSize2Str(long bytes) {
        
        // Splits the count into whole GB, MB and KB parts by shifting by 30, 20 and 10 bits,
        // subtracting each part before the next. The largest non-zero unit is printed with one
        // digit taken from the next smaller part.
        int gSize = 0;
        int mSize = 0;
        int kSize = 0;
        StringBuffer res = new StringBuffer();

        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the comparison with the
        // long value is exact.
        if(bytes >= 1024 * 1024 * 1024) {
            gSize = (int)(bytes >> 30);
            bytes = bytes - (((long)gSize) << 30);
        }

        if(bytes >= 1024 * 1024) {
            mSize = (int)(bytes >> 20);
            if(mSize > 1024){
                mSize = mSize >> 10;
            }

            bytes = bytes - (((long)mSize) << 20);
        }

        if(bytes >= 1024) {
            kSize = (int)(bytes >> 10);
            if(kSize > 1024){
                kSize = kSize >> 10;
            }

            bytes = bytes - (((long)kSize) << 10);
        }

        // Example: 1610612736 bytes gives gSize 1 and mSize 512, and dealDecimal(512) gives "5",
        // so the result is "1.5GB"; 123 bytes gives "123byte".
        if(gSize > 0){
            res.append(gSize).append('.');
            res.append(dealDecimal(mSize)).append("GB");
        } else if (mSize > 0){
            res.append(mSize).append('.');
            res.append(dealDecimal(kSize)).append("MB");
        } else if (kSize > 0){
            res.append(kSize).append('.');
            res.append(dealDecimal((int)bytes)).append("KB");
        } else {
            res.append(bytes).append("byte");
        }

        return res.toString();

    }

    private static final String dealDecimal(int num) {
        StringBuffer sb = new StringBuffer();
        // Returns the hundreds digit of num, capped at 9: below 100 it is "0" (e.g. 50 becomes
        // "050", first char "0"), 512 gives "5", and 1023 is capped to 999 and gives "9".
        if (num < 10) {
            return "0";
        } else if (num < 100) {
            return sb.append("0").append(num).toString().substring(0, 1);
        } else {
            return sb.append(Math.min(num, 999)).toString().substring(0, 1);
        }
    }
    
    /**
     * 把时间转换为 00：00：00 的字符串形式
     * @param time Time
     * @return String
     */
    public static final String time2Str(long time) {
        StringBuffer sb = new StringBuffer();
        // time is in milliseconds and is truncated to whole seconds. Hours are not wrapped at 24,
        // and each field is padded to at least two digits. Example: 3725000 gives 3725 s, which is
        // 1 h 2 min 5 s, so the result is "01:02:05".
        long seconds = time / 1000;
        long minutes = 0;
        long hours = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds = seconds - minutes * 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes - hours * 60;
        }
        StringBuffer sbHours = 
            new StringBuffer(hours + "");
        StringBuffer sbMinutes = 
            new StringBuffer(minutes + "");
        StringBuffer sbSeconds = 
            new StringBuffer(seconds + "");
        if (hours < 10) {
            sbHours.delete(0, sbHours.length()).append(0).append(hours + "");
        }
        if (minutes < 10) {
            sbMinutes.delete(0, sbMinutes.length()).append(0)
                     .append(minutes + "");
        }
        
        if (seconds < 10) {
            sbSeconds.delete(0, sbSeconds.length()).append(0)
                     .append(seconds + "");
        }
        sb.append(sbHours).append(':').append(sbMinutes)
                                            .append(':').append(sbSeconds);
        return sb.toString();
    }
    
    /**
     * 是否为特殊的字符<br>
     * @param s
     *            String
     * @param site
     *            int
     * @return boolean
     */
    public static boolean isEspecialString(String s, int site) {
        char[] c = { ',', '.', ':', ';', '?', '!' };

        for (int i = 0; i < c.length; i++) {
            // indexOf from site returns site only when the character at site is that punctuation
            // mark, so each check is a test of that single position.
            if (s.indexOf(c[i], site) == (site)) {
              return (true);
            }
        }

       return (false);
    }
    
    /**
     * 去除str中的所有字符key(key 可以是字符串).<br/>
     * @param str
     *            String
     * @param ch
     *            String
     * @return String
     */
    
    public static String removeStr(String str, String ch) {
        String s;
        // Either argument null gives "" rather than null.
        if (str == null || ch == null) {
        	s = "";
        } else {
        	StringBuffer sb = new StringBuffer();
            // an empty key has nothing to remove
            int index = ch.length() > 0 ? str.indexOf(ch) : -1;
            int start = 0;
            // Matches are removed left to right without overlap, and the search resumes after each
            // removed match. Example: removing "X" from "aXbXc" gives "abc", and removing "aa"
            // from "aaa" gives "a".
            while (index != -1) {
                sb.append(str.substring(start, index));
                start = index + ch.length();
                index = str.indexOf(ch, start);
            }
            sb.append(str.substring(start));
            s = sb.toString();
        }
        return s; 
    }
    
    public static boolean isNullText(String text) {
        // Whitespace-only text counts as empty, as does null.
        return (text == null) || ("".equals(text.trim()));
    }
    
    public static String translateString(String value, String defaultValue) {
        return isNullText(value) ? defaultValue : value;
    }
    
    /**
     * 按最大宽度将文本拆分为多行
     * @param font1 Font
     * @param text String
     * @param maxWidth int
     * @return String[]
     */
    public static String[] getTextToArray(Font font1,
            String text, int maxWidth) {
        // Returns null for a null font or blank text.
        if (font1 != null && !StringProcess.isNullText(text)) {
            String[] ret = null;
            // Only text strictly narrower than maxWidth is returned whole; text of exactly
            // maxWidth goes through the wrapping path.
            if (font1.stringWidth(text) < maxWidth) {
                ret = new String[1];
                ret[0] = text;
            } else {
                Vector vec = new Vector();
                String[] temp;
                // Splits on carriage returns and newlines; split adds a space to a piece followed
                // by a line break and turns a leading line break into a " " piece.
                Vector vc = StringProcess.split(text, "\r\n");
                // With a single piece, the original text rather than the split result is wrapped,
                // so it carries no added trailing space.
                if (vc.size() > 1) {
                    for (int i = 0; i < vc.size(); i++) {
                        temp = getText2Array(font1, vc.elementAt(i).toString(),
                                maxWidth);
                        for (int t = 0; temp != null && t < temp.length; t++) {
                            if (temp[t] != null) {
                                vec.addElement(temp[t]);
                            }
                        }
                    }
                    ret = new String[vec.size()];
                    vec.copyInto(ret);
                } else {
                    temp = getText2Array(font1, text, maxWidth);
                    for (int t = 0; temp != null && t < temp.length; t++) {
                        if (temp[t] != null) {
                            vec.addElement(temp[t]);
                        }
                    }
                    ret = new String[vec.size()];
                    vec.copyInto(ret);
                }
            }
            return ret;
        } else {
            return null;
        }
    }
    
    private static String[] getText2Array(Font font1,
            String text, int maxWidth) {
        // Scans the text once and keeps the pending line as [start, start+length). wordLen is the
        // size of the trailing run of ASCII letters, or of ASCII digits, in that line, or 1 for
        // another kind of character. cut and cutWord return either a finished line or null,
        // together with the new start, length and run size.
        int start = 0; // 下次循环的起始位置 
        int length = 0; // 循环检索的长度 
        int wordLen = 0; // 英文字符的个数 
        int textLength = text.length();
        int current = start + length;
        char currentchar, prechar;
        Vector sub;
        Vector vec;
        vec = new Vector();
        while (current < textLength) {

            currentchar = text.charAt(current);

            if (current >= 1) {
                prechar = text.charAt((current - 1));
            } else {
                prechar = ' ';
            }

            // A switch from digits to letters ends a run, so cut first checks the pending text
            // and, if it is too wide, moves the whole digit run to the next line.
            if (isLetters(currentchar)) {
                //当前是字母，前边是数字,并且大小小于maxWidth的情况,就先截取数字部分
                if (isNumber(prechar)) {
                    sub = cut(text, start, length, wordLen, font1, maxWidth);
                    if (checkVectorEmpty(sub)) {
                        vec.addElement(sub.elementAt(0));
                        start = Integer.parseInt(sub.elementAt(1).toString());
                        length = Integer.parseInt(sub.elementAt(2).toString());
                    }
                    wordLen = 0;
                }
                wordLen++;
                length++;
                // cutWord acts only when the run fills the whole pending line; a run that starts
                // mid-line is not broken here, and is moved whole when it ends.
                sub = cutWord(text, start, length, wordLen, font1, maxWidth);
                if (checkVectorEmpty(sub)) {
                    vec.addElement(sub.elementAt(0));
                    start = Integer.parseInt(sub.elementAt(1).toString());
                    length = Integer.parseInt(sub.elementAt(2).toString());
                    wordLen = Integer.parseInt(sub.elementAt(3).toString());
                }
            } else if (isNumber(currentchar)) {
                if (isLetters(prechar)) {
                    sub = cut(text, start, length, wordLen, font1, maxWidth);
                    if (checkVectorEmpty(sub)) {
                        vec.addElement(sub.elementAt(0));
                        start = Integer.parseInt(sub.elementAt(1).toString());
                        length = Integer.parseInt(sub.elementAt(2).toString());
                    }
                    wordLen = 0;
                }
                wordLen++;
                length++;
                sub = cutWord(text, start, length, wordLen, font1, maxWidth);
                if (checkVectorEmpty(sub)) {
                    vec.addElement(sub.elementAt(0));
                    start = Integer.parseInt(sub.elementAt(1).toString());
                    length = Integer.parseInt(sub.elementAt(2).toString());
                    wordLen = Integer.parseInt(sub.elementAt(3).toString());
                }
            } else {
                // A character that is not an ASCII letter or digit joins the line only when no run
                // is pending. If a run is pending, cut first checks the text ending with that run;
                // wordLen then drops to 0, current stays put, and the same character is taken as a
                // one-character unit on the next pass.
                if (wordLen <= 0) {
                    wordLen = 1;
                    length = length + wordLen;
                }
                // If the unit overflows, cut emits the line without it, and the next pass starts a
                // new line at that unit.
                sub = cut(text, start, length, wordLen, font1, maxWidth);
                if (checkVectorEmpty(sub)) {
                    vec.addElement(sub.elementAt(0));
                    start = Integer.parseInt(sub.elementAt(1).toString());
                    length = Integer.parseInt(sub.elementAt(2).toString());
                }
                wordLen = 0;
            }
            current = start + length;
        }
        // Checks the last pending text. Example with 10-pixel characters and maxWidth 50: "ab
        // cdef" ends with pending width 70 and run "cdef" (4), so "ab " is emitted and start moves
        // to 3. "cdef" (40) is then added as the last line.
        sub = cut(text, start, length, wordLen, font1, maxWidth);
        if (checkVectorEmpty(sub)) {
            vec.addElement(sub.elementAt(0));
            start = Integer.parseInt(sub.elementAt(1).toString());
            length = Integer.parseInt(sub.elementAt(2).toString());
        }
        // Everything from start to the end of the text is still unplaced and goes to
        // changeVector2Array.
        wordLen = textLength - start;
        return changeVector2Array(wordLen, text, textLength, font1, maxWidth,
                vec);
    }

    private static String[] changeVector2Array(int wordLen,
            String text, int textLength,
            Font font1, int maxWidth, Vector vec) {
        StringBuffer str;
        str = new StringBuffer();
        // Appends the last wordLen characters one at a time, and emits the collected line without
        // the newest character once that character makes it wider than maxWidth.
        while (wordLen > 0) {
            str.append(text.charAt(textLength - wordLen));
            if (font1.stringWidth(str.toString()) > maxWidth) {
                vec.addElement(str.deleteCharAt(str.length() - 1).toString());
                str.delete(0, str.length());
            }
            wordLen--;
        }
        if (str.length() > 0) {
            vec.addElement(str.toString());
        }
        String[] ret = new String[vec.size()];
        vec.copyInto(ret);
        return ret;
    }

    private static boolean checkVectorEmpty(Vector vc) {
        // A Vector counts as a result only when its first element, the emitted line, is not null.
        return (vc != null) && (vc.size() != 0)
                && (vc.elementAt(0) != null);
    }

    private static boolean isLetters(char prechar) {
        return (prechar >= 'A' && prechar <= 'Z' || prechar >= 'a'
                && prechar <= 'z');
    }

    private static boolean isNumber(char prechar) {
        return (prechar >= '0' && prechar <= '9');
    }

    /**
     * 将字符串中汉字截取
     * @param text String
     * @param start int
     * @param length int
     * @param wordLen int
     * @param font1 Font
     * @param maxWidth int
     * @return Vector
     */
    public static Vector cut(String text, int start,
            int length, int wordLen, Font font1, int maxWidth) {
        // Decides whether the pending text [start, start+length) ends a line: if too wide, the
        // last wordLen characters are dropped from it and become the start of the next line. If it
        // is exactly maxWidth, all of it is emitted. Otherwise the line is null and start and
        // length are unchanged. The fourth element is always "0".
        Vector vec = new Vector();
        String sub;
        int end = start + length;
        sub = text.substring(start, end);
        // Example: start 0, length 7, wordLen 4 and width 70 over a maxWidth of 50 gives the line
        // text[0,3), start 3 and length 0.
        if (font1.stringWidth(sub) > maxWidth) {
            end = end - wordLen;
            sub = text.substring(start, end);
            start = end;
            length = 0;
        } else if (font1.stringWidth(sub) == maxWidth) {
            start = end;
            length = 0;
        } else {
            sub = null;
        }
        vec.addElement(sub);
        vec.addElement(start + "");
        vec.addElement(length + "");
        vec.addElement(0 + "");
        return vec;
    }

    /**
     * 将字符串中英文截取
     * @param text String
     * @param start int
     * @param length int
     * @param wordLen int
     * @param font1 Font
     * @param maxWidth int
     * @return Vector
     */
    public static Vector cutWord(String text, int start,
            int length, int wordLen, Font font1, int maxWidth) {
        Vector vec = new Vector();
        String sub = null;
        // When the run fills the whole pending line and is wider than maxWidth, all but its last
        // character is emitted. The last character starts a new line, with length and wordLen both
        // 1.
        if (wordLen == length) {
            if (font1.stringWidth(text.substring(start, start + wordLen)) > maxWidth) {
                int end = start + length - 1;
                sub = text.substring(start, end);
                wordLen = 1;
                start = end;
                length = wordLen;
            }
        }
        vec.addElement(sub);
        vec.addElement(start + "");
        vec.addElement(length + "");
        vec.addElement(wordLen + "");
        return vec;
    }
    
    /**
     * 字符串翻转
     * @param str String
     * @return String
     */
    public static String overTurnString(String str) {
        // Reverses char by char.
        char[] c = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        
        for (int i = c.length - 1; i >= 0; i--) {
            sb.append(c[i]);
        }
        
        return sb.toString();
    }
    
    /**
     * 绘制艺术字
     * @param word String
     * @param x int
     * @param y int
     * @param g Graphics
     * @param colorOut int
     * @param colorIn int
     * @param site int
     */
    public static void drawArtWord(
            String word, int x, int y, Graphics g, 
            int colorOut, int colorIn, int site) {
        // Draws the word eight times in colorOut at the eight 1-pixel neighbours of (x, y), then
        // once in colorIn at (x, y), so the inner colour is painted on top as an outline effect;
        // site is the drawString anchor, and the Graphics colour is left at colorIn.
        int iX = 0, iY = 0;
        for (int i = 0; i <= 8; i++) {
            switch (i) {
            case 0:
                iX = x - 1;
                iY = y - 1;
                g.setColor(colorOut);
                break;
            case 1:
                iX = x + 1;
                iY = y + 1;
                g.setColor(colorOut);
                break;
            case 2:
                iX = x + 1;
                iY = y - 1;
                g.setColor(colorOut);
                break;
            case 3:
                iX = x - 1;
                iY = y + 1;
                g.setColor(colorOut);
                break;
            case 4:
                iX = x - 1;
                iY = y;
                g.setColor(colorOut);
                break;
            case 5:
                iX = x + 1;
                iY = y;
                g.setColor(colorOut);
                break;
            case 6:
                iX = x;
                iY = y - 1;
                g.setColor(colorOut);
                break;
            case 7:
                iX = x;
                iY = y + 1;
                g.setColor(colorOut);
                break;
            case 8:
                iX = x;
                iY = y;
                g.setColor(colorIn);
                break;
            default:
                break;
            }

            g.drawString(word, iX, iY, site);
        }
    }
    
    /**
     * 处理字符串（&amp;）->(&)<br/>
     * @param string String
     * @return String
     */
    public static String handleString(String string) {
        // Blank input gives null, not "". Every "amp;" is removed, whether or not an '&' comes
        // before it. The result is passed through again after each removal, so "&amp;amp;" also
        // becomes "&"; a result that is only whitespace, such as from "amp;", gives null.
        if(isNullText(string)){
            string = null;
        } else {
            String str = "amp;";
            int n = string.indexOf(str);
            if(n != -1) {
                string = handleString(string.substring(0, n) + 
                        string.substring(str.length() + n));
            }
        }
        return string;
    }
    
    //加密ID：将倒数第4到第7位替换为*；num为null时调用方需先判空
    public static String encryptionNum(String num) {
        // Replaces the 4th through 7th characters from the end with '*'. Example: "ABCDEFGHIJK"
        // becomes "ABCD****IJK", and "abcde" becomes "**cde" because only offsets 4 and 5 exist.
        // idStr has 20 slots, so input longer than 20 characters throws
        // ArrayIndexOutOfBoundsException.
        String[] idStr = new String[20];
        for (int i = 0; i < num.length(); i++) {
            boolean isHide = false;
            for (int j = 4; j <= 7; j++) {
                if (i == num.length() - j) {
                    idStr[i] = "*";
                    isHide = true;
                }
            }
            if (!isHide) {
                idStr[i] = num.substring(i, i + 1);
            }
        }
        
        StringBuffer newIDStr = new StringBuffer();
        for (int i = 0; i < idStr.length; i ++) {
            if (idStr[i] != null) {
                newIDStr.append(idStr[i]);
            }
        }
        
        return newIDStr.toString();
    }
    
    
    /**
     * Gets the String, the special character is turned, add more special characters detected it.
     * @param s the string to translate.
     * @return the string that translate had special character.
     */
    public static final String translateSpecialChar(String s) {
        // Blank or null input gives "". Four entities are decoded, each pass searching again from
        // the start, and "&amp;" is done last so that "&amp;lt;" becomes "&lt;" rather than "<".
        if ((s == null) || (s.trim().length() == 0)) {
            return "";
        }

        StringBuffer sb = new StringBuffer(s);
        int len = s.length();
        int index = s.indexOf("&gt;");

        while ((index >= 0) && (index < sb.length())) {
            sb.delete(index, index + 4);
            sb.insert(index, ">");
            len = len - 3;
            s = sb.toString();
            index = s.indexOf("&gt;");
        }

        index = s.indexOf("&lt;");

        while ((index >= 0) && (index < sb.length())) {
            sb.delete(index, index + 4);
            sb.insert(index, "<");
            len = len - 3;
            s = sb.toString();
            index = s.indexOf("&lt;");
        }

        index = s.indexOf("&quot;");

        while ((index >= 0) && (index < sb.length())) {
            sb.delete(index, index + 6);
            sb.insert(index, "\"");
            len = len - 5;
            s = sb.toString();
            index = s.indexOf("&quot;");
        }

        index = s.indexOf("&apos;");

        while ((index >= 0) && (index < sb.length())) {
            sb.delete(index, index + 6);
            sb.insert(index, "'");
            len = len - 5;
            s = sb.toString();
            index = s.indexOf("&apos;");
        }

        index = s.indexOf("&amp;");

        while ((index >= 0) && (index < sb.length())) {
            sb.delete(index, index + 5);
            sb.insert(index, "&");
            len = len - 4;
            s = sb.toString();
            // The search resumes after the '&' just produced, so "&amp;amp;" is decoded only once,
            // to "&amp;".
            index = s.indexOf("&amp;", index + 1);
        }

        return sb.toString();
    }
    
    /**
     * Query if the device supports the specified character encoding.<br/>
     * @param encodingType
     *         string of encoding
     * @return 
     *         true if the device supports the specified character encoding, 
     *         else false
     */
    public static boolean isSupportEncoding(String encodingType) {
        boolean bret = false;

        try {
            // Decoding two bytes is used only as a probe: the constructor throws
            // UnsupportedEncodingException for an unknown encoding name, which leaves the result
            // false.
            new String(new byte[]{0, 1}, encodingType);
            bret = true;
        } catch (UnsupportedEncodingException e) {
        }

        return bret;
    }
    
    /**
     * 判断文本内容是utf-16的何种类型, 如果是utf-16则返回类型（UTF16_TYPE_BE_WITH_BOM表示
     * 是带BOM的BE类型，UTF16_TYPE_LE_WITH_BOM表示是带BOM的LE类型），反之返回UTF16_TYPE_UNKNOWN
     * @param strBytes byte[]
     * @return int
     */
    public static int getUtf16Type(byte[] strBytes) {

        // Null input or input shorter than 2 bytes throws IllegalArgumentException.
        if (strBytes == null || strBytes.length < 2) {
            throw new IllegalArgumentException("getUtf16Type string byte arr"
                    + " length must > 2");
        }

        int utf16Type = UTF16_TYPE_UNKNOWN;
        // Bytes are signed in Java, so each is masked with 0xff before comparing; FE FF marks
        // big-endian and FF FE little-endian, and any other start gives UTF16_TYPE_UNKNOWN.
        if (((strBytes[0]) & 0xff) == 0xfe
                && ((strBytes[1]) & 0xff) == 0xff) {
            utf16Type = UTF16_TYPE_BE_WITH_BOM;
        } else if (((strBytes[0]) & 0xff) == 0xff
                && ((strBytes[1]) & 0xff) == 0xfe) {
            utf16Type = UTF16_TYPE_LE_WITH_BOM;
        }
        return utf16Type;
    
    }
    
    /**
     * 将utf-16带BOM的byte[]字节码转换成UTF-8的string，参数非法时抛出
     * IllegalArgumentException，由调用者自行捕获并处理.<br/>
     * @param utf16Bytes used for convert, must include bom<0xfe, 0xff> or <0xff, 0xfe>
     * @param utf16Type utf16Bytes's type(be or le)
     * @return if invalid so return null
     */
    public static String utf16Bytes2Utf8Str(byte[] utf16Bytes, int utf16Type) {

        if (utf16Bytes == null || utf16Bytes.length < 2) {
            throw new IllegalArgumentException("string byte arr length"
                    + " must > 2");
        } 
        
        if (utf16Type != UTF16_TYPE_BE_WITH_BOM
                && utf16Type != UTF16_TYPE_LE_WITH_BOM) {
            throw new IllegalArgumentException("unknown utf-16 type");
        } 

        // Each 2-byte UTF-16 unit turns into at most 3 UTF-8 bytes, so three times the input
        // length always holds the output; only the first count bytes are copied out afterwards.
        byte utf8Bytes[] = new byte[utf16Bytes.length * 3];
        int count = 0;

        // Starts at index 2, skipping the byte order mark without re-checking it; an odd final
        // byte is ignored because a whole pair is needed.
        for (int i = 2; i + 1 < utf16Bytes.length; i += 2) {
            char unicodeIndex;

            if (utf16Type == UTF16_TYPE_BE_WITH_BOM) {
                // A negative byte is sign-extended; masking with 0xffff before and after the 8-bit
                // shift keeps just the 16-bit unit. Example: high byte 0x80 and low byte 0x41 give
                // 0x8041.
                unicodeIndex =  (char) ((((utf16Bytes[i] & 0xffff) << 8)
                        & 0xffff) | ((utf16Bytes[i + 1]) & 0xff));
            } else {
                unicodeIndex = (char) ((((utf16Bytes[i + 1] & 0xffff) << 8)
                        & 0xffff) | (utf16Bytes[i] & 0xff));
            }

            // Standard UTF-8 byte lengths: up to 0x7F takes one byte, up to 0x7FF two, and the
            // rest of the 16-bit range three.
            if (unicodeIndex <= (char) 0x007F) {
                // 1byte
                utf8Bytes[count++] = (byte) unicodeIndex;
            } else if (unicodeIndex <= (char) 0x07FF) {
                // 2byte
                utf8Bytes[count++] = (byte) ((unicodeIndex >> 6 & 0x1f) 
                        | 0x0c0);
                // Example: U+00E9 gives 0xC0 | 3 = 0xC3, then 0x80 | 0x29 = 0xA9.
                utf8Bytes[count++] = (byte) (((unicodeIndex) & 0x3f) 
                        | 0x80);
            } else if (unicodeIndex <= (char) 0x00FFFF) {
                // 3byte
                utf8Bytes[count++] = (byte) ((unicodeIndex >> 12 & 0x0f) 
                        | 0x0e0);
                utf8Bytes[count++] = (byte) (((unicodeIndex >> 6) & 0x3f) 
                        | 0x80);
                utf8Bytes[count++] = (byte) (((unicodeIndex) & 0x3f) 
                        | 0x80);
            }
        }

        byte[] resultBytes = new byte[count];
        System.arraycopy(utf8Bytes, 0, resultBytes, 0, count);
        String ret = null;

        try {
            // The built UTF-8 bytes are decoded back into a Java String; null is returned only if
            // the platform lacks UTF-8.
            ret = new String(resultBytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }

        return ret;
    }
    
    /**
     * check if is gb2312 encoding.<br/>
     * @param strBytes String bytes
     * @return if is gb2312 or not
     */
    public static boolean isGB2312(byte[] strBytes, int offset) {

        // Null or fewer than 2 bytes gives false.
        if (strBytes == null || strBytes.length < 2) {
            return false;
        }

        // The last byte is only ever read as the second byte of a pair, and each position is
        // tested independently, so the pairs may overlap.
        for (int i = 0; i < strBytes.length - 1; i++) {

            // Printable ASCII bytes are skipped, so text made only of ASCII gives false; bytes
            // 0x80 and above are negative as signed bytes and fall through to the pair test.
            if (strBytes[i] >= 0x21 && strBytes[i] <= 0x7e) {
                // partial gb2312 overlap with ascii code
                // so if entire string is ascii then containGB2312 = false;
                continue;
            }

            // Returns true at the first byte in 0x81..0xFE followed by a byte in 0x40..0xFE, using
            // unsigned values.
            int[] ints = {strBytes[i] & 0xff, strBytes[i + 1] & 0xff};

            if (ints[0] >= 0x81 && ints[0] <= 0xfe) {

                if (ints[1] >= 0x40 && ints[1] <= 0xfe) {

                    return true;
                } 
            } 
        }
        return false;
    }
    
}
