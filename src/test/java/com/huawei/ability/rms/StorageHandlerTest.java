/*
 * Tests rms.StorageHandler, which saves Storable objects into RMS record stores named by their key
 * and returns the raw record bytes. Rec serializes an int sid followed by a UTF name, and name()
 * decodes exactly that layout. The main test takes one store through storing, updating, loading by
 * id, loading with a filter and comparator, and deleting. Further tests cover matching on
 * serialized text and refusing empty input.
 */
package com.huawei.ability.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** RMS persistence through rms.StorageHandler. */
public class StorageHandlerTest {

    /** a record: its sid then its name, or (nameFirst) its name then its sid */
    static class Rec implements Storable {
        /**
         * Names the record store; a null key makes storeOrUpdate return false.
         */
        final String key;
        final boolean nameFirst;
        String name;
        /**
         * Set by StorageHandler through setSid when the record is stored; the test then uses it as
         * the record id.
         */
        int sid;

        Rec(String key, String name, boolean nameFirst) {
            this.key = key;
            this.name = name;
            this.nameFirst = nameFirst;
        }

        public String getKey() {
            return key;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getSid() {
            return sid;
        }

        /**
         * With nameFirst, the name is written both before and after the sid, so name() can't read
         * such records; only the records without nameFirst are passed to it.
         */
        public byte[] serialize() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            if (nameFirst) {
                dos.writeUTF(name);
            }
            dos.writeInt(sid);
            dos.writeUTF(name);
            return out.toByteArray();
        }
    }

    /**
     * Reads and discards the leading int sid, then returns the UTF name that follows.
     */
    static String name(byte[] record) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
        dis.readInt();
        return dis.readUTF();
    }

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    @Test
    public void storesLoadsAndDeletesRecords() throws Exception {
        String key = "rms";
        Vector v = new Vector();
        v.addElement(new Rec(key, "anna", false));
        v.addElement(new Rec(key, "bob", false));
        v.addElement(new Rec(key, "bea", false));
        assertTrue(StorageHandler.storeOrUpdate(v));
        assertEquals(3, StorageHandler.getNumRecords(key));
        Rec bob = (Rec) v.elementAt(1);
        // Record ids are handed out in order, so the next id is one past the sid of the last
        // record stored.
        assertEquals(((Rec) v.elementAt(2)).getSid() + 1, StorageHandler.getNextRecordID(key));

        bob.name = "bert";
        // Storing a Rec whose sid is already set updates that record in place, so the count stays
        // at 3.
        assertTrue(StorageHandler.storeOrUpdate(bob));
        assertEquals(3, StorageHandler.getNumRecords(key));
        Vector one = StorageHandler.load(key, bob.getSid());
        assertEquals(1, one.size());
        assertEquals("bert", name((byte[]) one.elementAt(0)));
        assertEquals(3, StorageHandler.load(key).size());

        RecordFilter startsWithB = new RecordFilter() {
            public boolean matches(byte[] r) {
                try {
                    return name(r).startsWith("b");
                } catch (IOException e) {
                    return false;
                }
            }
        };
        RecordComparator byName = new RecordComparator() {
            public int compare(byte[] a, byte[] b) {
                try {
                    int c = name(a).compareTo(name(b));
                    // Maps the sign of String.compareTo onto the RecordComparator constants; a
                    // record that can't be read counts as equivalent.
                    return c < 0 ? PRECEDES : c > 0 ? FOLLOWS : EQUIVALENT;
                } catch (IOException e) {
                    return EQUIVALENT;
                }
            }
        };
        // The names are now anna, bert and bea, so the filter keeps two, and sorting puts bea
        // before bert; called with 1 on an open store, the same query returns one record while the
        // store still holds three.
        Vector bs = StorageHandler.load(key, startsWithB, byName, 0);
        assertEquals(2, bs.size());
        assertEquals("bea", name((byte[]) bs.elementAt(0)));
        // The caller owns the store opened here and must close it through closeRecordStore.
        RecordStore rs = StorageHandler.openRecordStore(key);
        assertEquals(1, StorageHandler.load(rs, startsWithB, byName, 1).size());
        assertEquals(3, rs.getNumRecords());
        StorageHandler.closeRecordStore(rs);

        // Deleting one id leaves two records, and loading that id gives an empty Vector rather
        // than null.
        StorageHandler.deleteRecordStore(key, bob.getSid());
        assertEquals(2, StorageHandler.getNumRecords(key));
        assertEquals(0, StorageHandler.load(key, bob.getSid()).size());
        StorageHandler.deleteStore(key);
        // After deleteStore, load returns null while getNumRecords reports 0.
        assertNull(StorageHandler.load(key));
        assertEquals(0, StorageHandler.getNumRecords(key));
    }

    @Test
    public void filtersBySerializedText() {
        Rec r = new Rec("rmsText", "carl", true);
        assertTrue(StorageHandler.storeOrUpdate(r));
        assertTrue(StorageHandler.storeOrUpdate(new Rec("rmsText", "dora", true)));
        // The string overload matches on serialized text: "carl" matches one of the two records
        // and "eve" matches none.
        assertEquals(1, StorageHandler.load("rmsText", "carl").size());
        assertEquals(0, StorageHandler.load("rmsText", "eve").size());
        StorageHandler.deleteStore("rmsText");
    }

    @Test
    public void storesNothingFromAnEmptyVector() {
        // An empty Vector, a null Vector and a Rec with a null key each make storeOrUpdate return
        // false.
        assertFalse(StorageHandler.storeOrUpdate(new Vector()));
        assertFalse(StorageHandler.storeOrUpdate((Vector) null));
        assertFalse(StorageHandler.storeOrUpdate(new Rec(null, "x", false)));
    }
}
