/*
 * Keeps the device and account settings as one persistent record, through the Storable contract.
 * serialize writes the fields in a fixed order with DataOutputStream, and deserialize reads them
 * back in that same order, so a field change must be made in both. The password is saved
 * AES-encrypted under a key derived from the user ID, and it is cleared before saving unless
 * isRemNum is set. modifySetting copies the sid of the stored record onto the new settings before
 * passing them to StorageHandler.storeOrUpdate.
 */
package com.huawei.ability.model;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.rms.Storable;
import com.huawei.ability.rms.StorageHandler;
import com.huawei.tools.AES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BasicInfo implements Storable {
    
    public String terminalID = "";
    public String mobileName = "";
    public String shortUA = "";
    
    public static final String EMPTYMOBILEMODELTYPE = "-1";
    public static final String SETMOBILEMODELTYPE = "0";
    public static final String UAMOBILEMODELTYPE = "1";//设备型号通过UA认证
    public String mobileModelType = EMPTYMOBILEMODELTYPE;
    
    public String operator = "";
    public int downTasks = 1;
    public String language = DataHandler.language;
    public String userId = "";
    public String downLoadPath = "";
    public boolean isNormalLang= true;
    
    public String password = "";
    public boolean isRemNum = false;
    
    public int sid = 0;
    private String key = "user.setting";

    public String getKey() {
        return key;
    }

    /**
     * Pads with 'a' or truncates to exactly 16 characters, and the result is used as the AES key.
     * For example, "user42" (6 characters) becomes "user42aaaaaaaaaa", and a 20-character ID keeps
     * its first 16 characters. A null argument throws NullPointerException.
     */
    public static String get16String(String string) {
        int length = string.length();
        if (length < 16) {
            StringBuffer buf = new StringBuffer(string);
            int size = 16 - length;
            for (int i = 0; i < size; i++) {
                buf.append("a");
            }
            return buf.toString();
        } else {
            return string.substring(0, 16);
        }
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // This write order must match the read order in deserialize exactly; writeUTF throws on a
        // null field.
        dos.writeUTF(operator);
        dos.writeInt(downTasks);
        dos.writeUTF(language);
        // isNormalLang is recomputed from the language being saved, in the same way deserialize
        // sets it after reading.
        isNormalLang = !isSpecialLang(language);
        dos.writeUTF(userId);
        // When remembering is off, the password is cleared on this object itself, not only in the
        // saved bytes.
        if(!isRemNum){
            password = "";
        }
        String savePassWord = "";
        if (password == null ) {
            savePassWord = "";
        }else {
            savePassWord = password;
        }
        // The key comes from the user ID, so with no user ID an empty password is written.
        if (password != null && !"".equals(password)){
            if(userId == null || "".equals(userId)){
                savePassWord = "";
            }else{
                try {
                    savePassWord = AES.encrypt(password, get16String(userId));
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        dos.writeUTF(savePassWord);
        dos.writeInt(sid);
        dos.writeUTF(downLoadPath);
        dos.writeBoolean(isRemNum);
        dos.writeUTF(terminalID);
        dos.writeUTF(mobileName);
        dos.writeUTF(shortUA);
        dos.writeUTF(mobileModelType);// 手机型号匹配类型
        
        dos.close();
        baos.close();
        return baos.toByteArray();
    }

    /**
     * Reads the fields back in the order serialize wrote them; truncated data makes
     * DataInputStream throw EOFException.
     */
    public static BasicInfo deserialize(byte[] b) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.operator = dis.readUTF();
        basicInfo.downTasks = dis.readInt();
        basicInfo.language = dis.readUTF();
        basicInfo.isNormalLang = !basicInfo.isSpecialLang(basicInfo.language);
        basicInfo.userId = dis.readUTF();
        basicInfo.password = dis.readUTF();
        basicInfo.sid = dis.readInt();
        // Decryption needs userId, so it must come after userId has been read; an empty stored
        // password is left empty.
        if (basicInfo.password != null && !"".equals(basicInfo.password)) {
            basicInfo.password = AES.decrypt(basicInfo.password, get16String(basicInfo.userId));
        }
        String temp = dis.readUTF();
        // A blank stored path leaves downLoadPath at its empty default.
        if(temp != null && !"".equals(temp.trim())){
            basicInfo.downLoadPath = temp;
        }
        basicInfo.isRemNum = dis.readBoolean();
        basicInfo.terminalID = dis.readUTF();
        basicInfo.mobileName = dis.readUTF();
        basicInfo.shortUA = dis.readUTF();
        // The global DataHandler.ua takes the stored short UA only while it is still null or
        // blank, so a value that is already set is kept.
        if(DataHandler.ua == null || "".equals(DataHandler.ua.trim())){
            DataHandler.ua = basicInfo.shortUA;
        }
        basicInfo.mobileModelType = dis.readUTF();
        dis.close();
        bais.close();
        return basicInfo;
    }
    
    /**
     * Loads the "user.setting" records and, if there are any, copies the sid of the first one onto
     * setting before storing it. Returns false if loading, decoding or storing throws.
     */
    public static boolean modifySetting(BasicInfo setting){
		try {
		    Vector v = StorageHandler.load("user.setting");
		    if (v != null && !v.isEmpty()) {
				BasicInfo basicInfo = deserialize((byte[])v.elementAt(0));
				setting.setSid(basicInfo.getSid());
		    }
		    
			StorageHandler.storeOrUpdate(setting);
			return true;
	    } catch (Exception e) {
	    	return false;
	    }
    }
    /**
     * Returns true if lang equals DataHandler.langFa.
     * @param lang
     * @return
     */
    public boolean isSpecialLang(String lang){
        return (DataHandler.langFa.equals(lang));
    }
}
