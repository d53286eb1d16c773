/*
 * Null-aware binary encoding helpers for DataOutputStream and DataInputStream. Null strings are
 * written as a fixed marker string, and a null Long or Integer as that type's MAX_VALUE, so each
 * read method turns the sentinel back into null. Vectors of Externalizable are framed with a
 * presence flag and a count. Each read must be called in the same order, and with the matching
 * method, as the write that produced the data.
 */
package com.huawei.ability.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StorageUtil {
    private static final String NULL = "||$||";

    public static void writeUTF(DataOutputStream dos, String value)
            throws IOException {
        if (value == null) {
            dos.writeUTF(NULL);
        } else {
            dos.writeUTF(value);
        }
    }

    public static void writeLong(DataOutputStream dos, Long value)
            throws IOException {
        if (value == null) {
            dos.writeLong(Long.MAX_VALUE);
        } else {
            // MAX_VALUE is reserved as the null sentinel, so a real value equal to it is rejected
            // rather than written ambiguously.
            if (value.longValue() == Long.MAX_VALUE) {
                throw new IllegalArgumentException(
                        "StorageUtil#writeLong long value cannot equal with Long.MAX_VALUE");
            }
            dos.writeLong(value.longValue());
        }
    }

    public static void writeInteger(DataOutputStream dos, Integer value)
            throws IOException {
        if (value == null) {
            dos.writeInt(Integer.MAX_VALUE);
        } else {
            if (value.longValue() == Integer.MAX_VALUE) {
                throw new IllegalArgumentException(
                        "StorageUtil#writeUTF int value cannot equal with Integer.MAX_VALUE");
            }
            dos.writeInt(value.intValue());
        }
    }

    public static String readUTF(DataInputStream dis) throws IOException {
        String str = dis.readUTF();
        // A stored string equal to the marker also reads back as null, since the two cannot be
        // told apart.
        if (str.equals(NULL)) {
            str = null;
        }
        return str;
    }

    public static Long readLong(DataInputStream dis) throws IOException {
        long data = dis.readLong();
        return data == Long.MAX_VALUE ? null : new Long(data);
    }

    public static Integer readInteger(DataInputStream dis) throws IOException {
        int data = dis.readInt();
        return data == Integer.MAX_VALUE ? null : new Integer(data);
    }

    public static void writeVector(Vector v, DataOutputStream dos)
            throws IOException {
        boolean hasElement = v != null;
        // A null vector writes a single false byte. An empty vector writes true and then an int 0,
        // five bytes in all. After the count, each element writes itself.
        dos.writeBoolean(hasElement);
        if (hasElement) {
            dos.writeInt(v.size());
            if (v.size() > 0) {
                for (int i = 0; i < v.size(); i++) {
                    Externalizable artis = (Externalizable) v.elementAt(i);
                    artis.write(dos);
                }
            }
        }
    }

    public static Vector readVector(Class type, DataInputStream dis)
            throws IOException {
        Vector retV = null;
        boolean hasElement = dis.readBoolean();
        if (hasElement) {
            int size = dis.readInt();
            // A true flag always yields a non-null Vector, even for count 0, so null and empty
            // vectors come back as distinct results.
            retV = new Vector();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    try {
                        // The type needs an accessible no-argument constructor, and the instance
                        // must implement Externalizable or the cast below throws
                        // ClassCastException.
                        Object obj = type.newInstance();
                        if (!(obj instanceof Externalizable)) {
                        }
                        Externalizable ext = (Externalizable) obj;
                        ext.read(dis);
                        retV.addElement(obj);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retV;
    }
}
