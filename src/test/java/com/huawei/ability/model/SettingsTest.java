/*
 * Tests that BasicInfo settings and Product records survive serialization and storage in RMS
 * through StorageHandler. setting builds a filled BasicInfo whose language and remember-password
 * flag vary per case.
 */
package com.huawei.ability.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.rms.StorageHandler;

import j2me.host.J2meHost;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The user's settings and product kept in RMS. */
public class SettingsTest {

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    /**
     * remember sets isRemNum, which decides whether the password is kept when serialized.
     */
    static BasicInfo setting(String lang, boolean remember) {
        BasicInfo b = new BasicInfo();
        b.userId = "alice";
        b.password = "s3cret";
        b.isRemNum = remember;
        b.language = lang;
        b.downLoadPath = "E:/music/";
        b.shortUA = "N95";
        return b;
    }

    @Test
    public void basicInfoRoundTripsWithTheKeyEncrypted() throws Exception {
        byte[] data = setting("fa", true).serialize();
        // ISO-8859-1 maps each byte to one char, so a plain-text password would show up in the
        // string.
        assertFalse(new String(data, "ISO-8859-1").contains("s3cret"));
        BasicInfo b = BasicInfo.deserialize(data);
        assertEquals("alice s3cret fa E:/music/ N95", b.userId + " " + b.password + " " + b.language + " "
                + b.downLoadPath + " " + b.shortUA);
        // Language "fa" comes back with isNormalLang false.
        assertFalse(b.isNormalLang);
        assertTrue(b.isRemNum);
        // With isRemNum false, the password deserializes as "".
        assertEquals("", BasicInfo.deserialize(setting("en", false).serialize()).password);
    }

    @Test
    public void modifySettingUpdatesTheOneStoredSetting() throws Exception {
        // Two calls under the same key must leave one record holding the later values, "fa".
        assertTrue(BasicInfo.modifySetting(setting("en", true)));
        BasicInfo second = setting("fa", true);
        assertTrue(BasicInfo.modifySetting(second));
        Vector v = StorageHandler.load(second.getKey());
        assertEquals(1, v.size());
        assertEquals("fa", BasicInfo.deserialize((byte[]) v.elementAt(0)).language);
    }

    @Test
    public void productRoundTripsThroughRms() throws Exception {
        Product p = new Product();
        p.productID = "p9";
        p.productName = "Gold";
        p.productDesc = "All songs";
        p.status = "1";
        p.pType = "2";
        assertTrue(StorageHandler.storeOrUpdate(p));
        Vector v = StorageHandler.load(p.getKey());
        // The test reads the last record stored under the product key.
        Product q = Product.deserialize((byte[]) v.lastElement());
        assertEquals("p9 Gold All songs 1 2", q.productID + " " + q.productName + " " + q.productDesc + " "
                + q.status + " " + q.pType);
    }
}
