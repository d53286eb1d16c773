/*
 * Guesses the encoding of a byte array by running byte-pattern checks in a configurable order. The
 * shared instance keeps that order in encodes. getMusicInfoEncode returns the first name whose
 * check accepts the whole array, so earlier names win when several checks pass. Each check walks
 * the bytes by hand and returns false at the first invalid lead, trail or surrogate.
 */
package com.huawei.ability.lyric;

public class MusicInfoEncode {
    private static MusicInfoEncode musicInfoEncode = new MusicInfoEncode();
    /**
     * With gb2312 first, input made only of bytes 1..126 is reported as gb2312 before utf-8 is
     * tried.
     */
    private String[] encodes = {"gb2312", "utf-8", "utf-16", "utf-16le", "utf-16be"};

    private MusicInfoEncode() {
    }

    /**
     * Changes the order for every caller of getInstance(); names it does not recognise are
     * skipped.
     */
    public void setEncodes(String[] encodes) {
        this.encodes = encodes;
    }

    public static MusicInfoEncode getInstance() {
        return musicInfoEncode;
    }

    /**
     * Returns the lower-case name of the first check that passes, or an empty string if none does.
     * An empty array passes the gb2312 check at once.
     */
    public String getMusicInfoEncode(byte[] musicInfo) {
        String encode = "";
        for (int i = 0; i < encodes.length; i++) {
            if (encodes[i].equalsIgnoreCase("gb2312")) {
                if (isGb2312Encode(musicInfo)) {
                    encode = "gb2312";
                    break;
                }
            } else if ((encodes[i].equalsIgnoreCase("utf-8"))) {
                if (isUtf_8Encode(musicInfo)) {
                    encode = "utf-8";
                    break;
                }
            } else if (encodes[i].equalsIgnoreCase("utf-16")) {
                if (isUTF_16Encode(musicInfo)) {
                    encode = "utf-16";
                    break;
                }
            } else if (encodes[i].equalsIgnoreCase("utf-16le")) {
                if (isUtf_16LEEncode(musicInfo)) {
                    encode = "utf-16le";
                    break;
                }
            } else if (encodes[i].equalsIgnoreCase("utf-16be")) {
                if (isUtf_16BEEncode(musicInfo)) {
                    encode = "utf-16be";
                    break;
                }
            }
        }
        return encode;
    }

    /**
     * Bytes 1..126 stand alone. Any other byte, 0 and 127 included, must lead a pair in 0xA1..0xF7
     * (-95..-9 signed) with a trail in 0xA1..0xFE, so a lead in the last position gives false.
     */
    public boolean isGb2312Encode(byte[] byteSourceMusicName) {
        for (int i = 0; i < byteSourceMusicName.length; i++) {
            if (byteSourceMusicName[i] < 127 && byteSourceMusicName[i] > 0) {
                continue;
            }
            if (i + 1 >= byteSourceMusicName.length) {
                return false;
            }
            if (!(byteSourceMusicName[i] >= -95 && byteSourceMusicName[i] <= -9
                    && byteSourceMusicName[i + 1] >= -95 && byteSourceMusicName[i + 1] <= -2)) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Every byte must belong to a pair, so odd length or a lead outside 0x81..0xFE gives false.
     * The trail must be 0x40 or above, or negative up to 0xFE, but not 0x7F.
     */
    public boolean isGBKEncode(byte[] byteSourceMusicName) {
        for (int i = 0; i < byteSourceMusicName.length; i++) {
            if (!(i + 1 < byteSourceMusicName.length)) {
                return false;
            }
            if (!(byteSourceMusicName[i] >= -127 && byteSourceMusicName[i] <= -2)) {
                return false;
            }
            if (!((byteSourceMusicName[i + 1] >= 64 || byteSourceMusicName[i + 1] <= -2) && byteSourceMusicName[i + 1] != 127)) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * EF BB BF is skipped wherever it occurs, and bytes with the high bit clear pass alone.
     * Otherwise the lead sets the length: 0xC0..0xDF takes one continuation, 0xE0..0xEF two and
     * 0xF0..0xF7 three, each in 0x80..0xBF. C3 A9 is -61, -87: -61 & ~0x1F is -64, and -87 lies in
     * -128..-65, so the pair passes.
     */
    public boolean isUtf_8Encode(byte[] byteSourceMusicName) {
        for (int i = 0; i < byteSourceMusicName.length; i++) {
            if (i + 2 < byteSourceMusicName.length && (byteSourceMusicName[i] == -17) && (byteSourceMusicName[i + 1] == -69) && (byteSourceMusicName[i + 2] == -65)) {
                i = i + 2;
            } else if ((byteSourceMusicName[i] & ~0x7F) != 0) {
                if ((byteSourceMusicName[i] & ~0x1F) == -64) {
                    if (i + 1 < byteSourceMusicName.length && byteSourceMusicName[i] >= -64 && byteSourceMusicName[i] <= -33
                            && byteSourceMusicName[i + 1] >= -128 && byteSourceMusicName[i + 1] < -64) {
                        i++;
                    } else {
                        return false;
                    }
                } else if ((byteSourceMusicName[i] & ~0x0F) == -32) {
                    if (i + 2 < byteSourceMusicName.length && byteSourceMusicName[i] > -48 && byteSourceMusicName[i] <= -17
                            && byteSourceMusicName[i + 1] >= -128 && byteSourceMusicName[i + 1] < -64
                            && byteSourceMusicName[i + 2] >= -128 && byteSourceMusicName[i + 2] < -64) {
                        i = i + 2;
                    } else {
                        return false;
                    }
                } else if ((byteSourceMusicName[i] & ~0x0F) == -16) {
                    if (i + 3 < byteSourceMusicName.length && byteSourceMusicName[i] >= -16 && byteSourceMusicName[i] <= -9
                            && byteSourceMusicName[i + 1] >= -128 && byteSourceMusicName[i + 1] < -64
                            && byteSourceMusicName[i + 2] >= -128 && byteSourceMusicName[i + 2] < -64
                            && byteSourceMusicName[i + 3] >= -128 && byteSourceMusicName[i + 3] < -64) {
                        i = i + 3;
                    } else {
                        return false;
                    }
                } else {
                    // A byte in 0x80..0xBF cannot start a sequence.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs an even length of at least 2. A leading FE FF or FF FE is taken as a byte-order mark
     * and skipped; without one, units are read high byte first. The body adds 1, or 3 for a
     * surrogate pair, and the loop adds 1, so i always moves by whole units.
     */
    public boolean isUTF_16Encode(byte[] byteSourceMusicName) {
        if(byteSourceMusicName.length < 2 || byteSourceMusicName.length % 2 != 0){
            return false;
        }
        String endian = "";
        if(byteSourceMusicName[0] == -2 && byteSourceMusicName[1] == -1){
            endian = "big-endian";
        }else if(byteSourceMusicName[0]==-1 && byteSourceMusicName[1]==-2){
            endian = "little-endian";
        }
        int i = endian.equals("") ? 0:2;
        for(;i < byteSourceMusicName.length;i++){
            // An FE FF unit found after the start is skipped.
            if(i != 0 && byteSourceMusicName[i] == -2 && byteSourceMusicName[i + 1] == -1){
                i = i + 1;
            }else if(!endian.equals("") && !endian.equals("big-endian") ){
                if(endian.equals("little-endian") ){
                    // A high byte in 0xD8..0xDF marks a surrogate. It must be 0xD8..0xDB, and the
                    // next unit's high byte must be 0xDC..0xDF, so a lone low surrogate or an
                    // unpaired high one gives false.
                    if(byteSourceMusicName[i + 1] >= -40 && byteSourceMusicName[i + 1] < -32){
                        if(i + 3 < byteSourceMusicName.length && byteSourceMusicName[i + 1] >= -40 && byteSourceMusicName[i + 1] < -36
                                && byteSourceMusicName[i + 3] >= -36 && byteSourceMusicName[i + 3] < -32){
                            i = i + 3;
                        }else{
                            return false;
                        }
                    }else{
                        i++;
                    }
                } 
            }else{
                if(byteSourceMusicName[i] >= -40 && byteSourceMusicName[i] < -32){
                    if(i + 3 < byteSourceMusicName.length && byteSourceMusicName[i] >= -40 && byteSourceMusicName[i] < -36
                            && byteSourceMusicName[i + 2] >= -36 && byteSourceMusicName[i + 2] < -32){
                        i = i + 3;
                    }else{
                        return false;
                    }
                }else{
                    i++;
                }
            }
        }
        return true;
    }

    /**
     * Any even length passes, empty included, unless a surrogate is malformed. With the high byte
     * at i + 1, a byte in 0xD8..0xDB must be followed two bytes later by 0xDC..0xDF. FE FF units
     * after the start are skipped.
     */
    public boolean isUtf_16LEEncode(byte[] byteSourceMusicName) {
        if (byteSourceMusicName.length % 2 != 0) {
            return false;
        }
        for (int i = 0; i < byteSourceMusicName.length; i++) {
            if (!(i != 0 && byteSourceMusicName[i] == -2 && byteSourceMusicName[i + 1] == -1)) {
                if (byteSourceMusicName[i + 1] >= -40 && byteSourceMusicName[i + 1] < -32) {
                    if ((byteSourceMusicName[i + 1] < -40 || byteSourceMusicName[i + 1] >= -36) || (i + 3 >= byteSourceMusicName.length || byteSourceMusicName[i + 3] < -36 || byteSourceMusicName[i + 3] > -33)) {
                        return false;
                    }
                    i = i + 3;
                    continue;
                }
                i++;
            } else {
                i = i + 1;
            }
        }
        return true;
    }
    
    /**
     * Works like isUtf_16LEEncode, but with the high byte at i and the partner's high byte at i +
     * 2.
     */
    public boolean isUtf_16BEEncode(byte[] byteSourceMusicName) {
        if (byteSourceMusicName.length % 2 != 0) {
            return false;
        }
        for (int i = 0; i < byteSourceMusicName.length; i++) {
            if (!(i != 0 && byteSourceMusicName[i] == -2 && byteSourceMusicName[i + 1] == -1)) {
                if (byteSourceMusicName[i] >= -40 && byteSourceMusicName[i] < -32) {
                    if ((byteSourceMusicName[i] < -40 || byteSourceMusicName[i] >= -36) || (i + 3 >= byteSourceMusicName.length || byteSourceMusicName[i + 2] < -36 || byteSourceMusicName[i + 2] >= -32)) {
                        return false;
                    }
                    i = i + 3;
                    continue;
                }
                i++;
            } else {
                i = i + 1;
            }
        }
        return true;
    }
}
