/*
 * Tests the storage package's Array list, Profile text and equality, and StorageUtil's null-aware
 * stream helpers. Song is an Externalizable written field by field through StorageUtil, so the
 * stream test can round-trip a full Song and an empty Song inside a Vector. That test then reads
 * every value back in the order it was written and checks that nothing is left in the stream.
 */
package com.huawei.ability.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/** storage.Array, Profile and StorageUtil. */
public class CollectionsTest {

    public static class Song implements Externalizable {
        String name;
        /**
         * An Integer rather than an int, so it can be null; a new Song leaves both fields null.
         */
        Integer plays;

        public void read(DataInputStream dis) throws IOException {
            name = StorageUtil.readUTF(dis);
            plays = StorageUtil.readInteger(dis);
        }

        public void write(DataOutputStream dos) throws IOException {
            StorageUtil.writeUTF(dos, name);
            StorageUtil.writeInteger(dos, plays);
        }
    }

    @Test
    public void arrayKeepsOrder() {
        Array a = new Array(2);
        for (int i = 0; i < 25; i++) {
            // Adds e0 to e4 five times, so each value sits at index i, i+5, i+10 and so on.
            a.addElement("e" + i % 5);
        }
        assertEquals(25, a.size());
        // indexOf returns the first match, so e2 is found at 2.
        assertEquals(2, a.indexOf("e2"));
        assertEquals(-1, a.indexOf("x"));
        assertTrue(a.removeElement("e2"));
        // removeElement removes only the first e2 and shifts later elements down: e3 moves from 3
        // to 2, and the next e2 from 7 to 6.
        assertEquals("e3", a.elementAt(2));
        assertEquals(6, a.indexOf("e2"));
        assertFalse(a.removeElement("x"));
        // insert shifts every element up by one, and setElementAt then replaces the last one, so
        // the size stays 25.
        a.insert("first", 0);
        a.setElementAt("last", a.size() - 1);
        assertEquals("first", a.elementAt(0));
        assertEquals("last", a.lastElement());
        // Index 25 is past the end, and the call returns null instead of throwing.
        assertNull(a.elementAt(25));
        // The copy is independent: later removals from a leave it at 25 elements with "first" at
        // the front.
        Array copy = new Array(a);
        a.removeElementAt(0);
        assertEquals("first", copy.elementAt(0));
        assertEquals(24, a.size());
        a.removeAllElements();
        assertTrue(a.isEmpty());
        assertNull(a.lastElement());
        assertEquals(25, copy.size());

        Object[] sorted = {"a", "c", "e", "g"};
        assertEquals(2, Array.binarySearch(sorted, "e"));
        // A miss returns the bitwise complement of the insertion point: "b" belongs before index
        // 1, so ~1 (-2); "z" belongs after all four, so ~4; an empty array gives ~0 (-1).
        assertEquals(~1, Array.binarySearch(sorted, "b"));
        assertEquals(~4, Array.binarySearch(sorted, "z"));
        assertEquals(~0, Array.binarySearch(new Object[0], "a"));
    }

    @Test
    public void arraySearchesPastANullElement() {
        Array a = new Array();
        // A null element is allowed; indexOf steps past it when looking for "x" and finds it when
        // looking for null.
        a.addElement(null);
        a.addElement("x");
        assertEquals(1, a.indexOf("x"));
        assertEquals(0, a.indexOf(null));
        assertTrue(a.removeElement("x"));
        assertEquals(1, a.size());
    }

    @Test
    public void profileText() {
        Profile p = new Profile("w1", 2, 3, 40, 50);
        // The second constructor argument comes first, then the first, then the rest; each is
        // followed by "::" and the text ends with ";;".
        assertEquals("2::w1::3::40::50::;;", p.toString());
        assertTrue(p.equals(new Profile("w1", 2, 3, 40, 50)));
        // A single differing value makes the profiles unequal, and comparing with null gives
        // false.
        assertFalse(p.equals(new Profile("w1", 2, 3, 41, 50)));
        assertFalse(p.equals((Profile) null));
    }

    @Test
    public void streamsNullsAndVectors() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        Vector v = new Vector();
        Song s = new Song();
        s.name = "one";
        s.plays = new Integer(3);
        v.addElement(s);
        v.addElement(new Song());
        StorageUtil.writeVector(v, dos);
        // A null Vector and a null Long are written as markers and read back as null.
        StorageUtil.writeVector(null, dos);
        StorageUtil.writeLong(dos, null);
        StorageUtil.writeLong(dos, new Long(-5));
        try {
            // writeLong rejects Long.MAX_VALUE and writeInteger rejects Integer.MAX_VALUE with
            // IllegalArgumentException.
            StorageUtil.writeLong(dos, new Long(Long.MAX_VALUE));
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            StorageUtil.writeInteger(dos, new Integer(Integer.MAX_VALUE));
            fail();
        } catch (IllegalArgumentException e) {
        }

        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        // readVector builds each element from the class it is given.
        Vector back = StorageUtil.readVector(Song.class, dis);
        assertEquals(2, back.size());
        assertEquals("one", ((Song) back.elementAt(0)).name);
        assertEquals(new Integer(3), ((Song) back.elementAt(0)).plays);
        assertNull(((Song) back.elementAt(1)).name);
        assertNull(((Song) back.elementAt(1)).plays);
        assertNull(StorageUtil.readVector(Song.class, dis));
        assertNull(StorageUtil.readLong(dis));
        assertEquals(new Long(-5), StorageUtil.readLong(dis));
        // Reaching the end here shows the reads used exactly what was written and the rejected
        // writes left no bytes.
        assertEquals(-1, dis.read());
    }
}
