/*
 * Writes a value as a one-byte type tag followed by its payload through DataOutputStream, and
 * reads it back with the matching DataInputStream call chosen by the tag. Vectors and Hashtables
 * write a count and then each element, or each key and then its value, recursively, so nested
 * containers round-trip. Externalizable objects write their class name and then their own data,
 * and are rebuilt by reflection. Writer and reader depend on the same tag values and field order,
 * so renumbering a tag makes earlier stored data unreadable.
 */
package com.huawei.ability.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an object with a type tag in front, and reads it back.
 */
public final class Serializer {

    /**
     * Each tag is the first byte written for a value and selects the case in deserialize; values
     * must stay distinct and fit in a byte.
     */
    private static final byte TYPE_NULL = 0;
    private static final byte TYPE_STRING = 1;
    private static final byte TYPE_INTEGER = 2;
    private static final byte TYPE_LONG = 3;
    private static final byte TYPE_SHORT = 4;
    private static final byte TYPE_BYTE = 5;
    private static final byte TYPE_FLOAT = 6;
    private static final byte TYPE_DOUBLE = 7;
    private static final byte TYPE_BOOLEAN = 8;
    private static final byte TYPE_BYTES = 9;
    private static final byte TYPE_VECTOR = 10;
    private static final byte TYPE_HASHTABLE = 11;
    private static final byte TYPE_EXTERNALIZABLE = 12;

    private Serializer() {
    }

    public static void serialize(Object obj, DataOutputStream dos) throws IOException {
        // null is written as the tag alone, with no payload.
        if (obj == null) {
            dos.writeByte(TYPE_NULL);
        } else if (obj instanceof String) {
            dos.writeByte(TYPE_STRING);
            // writeUTF writes a two-byte length and then modified UTF-8, so a string over 65535
            // encoded bytes throws UTFDataFormatException.
            dos.writeUTF((String) obj);
        } else if (obj instanceof Integer) {
            dos.writeByte(TYPE_INTEGER);
            dos.writeInt(((Integer) obj).intValue());
        } else if (obj instanceof Long) {
            dos.writeByte(TYPE_LONG);
            dos.writeLong(((Long) obj).longValue());
        } else if (obj instanceof Short) {
            dos.writeByte(TYPE_SHORT);
            dos.writeShort(((Short) obj).shortValue());
        } else if (obj instanceof Byte) {
            dos.writeByte(TYPE_BYTE);
            dos.writeByte(((Byte) obj).byteValue());
        } else if (obj instanceof Float) {
            dos.writeByte(TYPE_FLOAT);
            dos.writeFloat(((Float) obj).floatValue());
        } else if (obj instanceof Double) {
            dos.writeByte(TYPE_DOUBLE);
            dos.writeDouble(((Double) obj).doubleValue());
        } else if (obj instanceof Boolean) {
            dos.writeByte(TYPE_BOOLEAN);
            dos.writeBoolean(((Boolean) obj).booleanValue());
        } else if (obj instanceof byte[]) {
            // A byte array is written as tag, int length and raw bytes; for example {1,2,3}
            // becomes 9, 0 0 0 3, 1 2 3, eight bytes in all.
            byte[] b = (byte[]) obj;
            dos.writeByte(TYPE_BYTES);
            dos.writeInt(b.length);
            dos.write(b);
        } else if (obj instanceof Vector) {
            Vector v = (Vector) obj;
            dos.writeByte(TYPE_VECTOR);
            dos.writeInt(v.size());
            for (int i = 0; i < v.size(); i++) {
                serialize(v.elementAt(i), dos);
            }
        } else if (obj instanceof Hashtable) {
            Hashtable h = (Hashtable) obj;
            dos.writeByte(TYPE_HASHTABLE);
            dos.writeInt(h.size());
            // Pairs go out in the Hashtable's enumeration order, which need not be the insertion
            // order, so the same contents can give different bytes.
            for (Enumeration e = h.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                serialize(key, dos);
                serialize(h.get(key), dos);
            }
        } else if (obj instanceof Externalizable) {
            dos.writeByte(TYPE_EXTERNALIZABLE);
            // getName records the runtime class, which deserialize must be able to load and build
            // with a public no-argument constructor.
            dos.writeUTF(obj.getClass().getName());
            ((Externalizable) obj).write(dos);
        } else {
            // An unsupported type throws here; if it sits inside a Vector or Hashtable, the
            // container's tag, count and earlier elements are already in the stream, leaving it
            // partial.
            throw new IOException("cannot serialize " + obj.getClass().getName());
        }
    }

    public static Object deserialize(DataInputStream dis) throws IOException {
        byte type = dis.readByte();
        switch (type) {
        case TYPE_NULL:
            return null;
        case TYPE_STRING:
            return dis.readUTF();
        case TYPE_INTEGER:
            return new Integer(dis.readInt());
        case TYPE_LONG:
            return new Long(dis.readLong());
        case TYPE_SHORT:
            return new Short(dis.readShort());
        case TYPE_BYTE:
            return new Byte(dis.readByte());
        case TYPE_FLOAT:
            return new Float(dis.readFloat());
        case TYPE_DOUBLE:
            return new Double(dis.readDouble());
        case TYPE_BOOLEAN:
            // The shared Boolean constants are returned rather than new objects.
            return dis.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        case TYPE_BYTES:
            // A negative stored length makes the array allocation throw
            // NegativeArraySizeException; too few remaining bytes makes readFully throw
            // EOFException.
            byte[] b = new byte[dis.readInt()];
            dis.readFully(b);
            return b;
        case TYPE_VECTOR:
            int size = dis.readInt();
            // The stored size is used as the initial capacity, so no growing happens while
            // elements are added.
            Vector v = new Vector(size);
            for (int i = 0; i < size; i++) {
                v.addElement(deserialize(dis));
            }
            return v;
        case TYPE_HASHTABLE:
            int count = dis.readInt();
            Hashtable h = new Hashtable();
            for (int i = 0; i < count; i++) {
                // The key is read in its own statement before the value, matching the order
                // serialize wrote them; a repeated key keeps the last value.
                Object key = deserialize(dis);
                h.put(key, deserialize(dis));
            }
            return h;
        case TYPE_EXTERNALIZABLE:
            String name = dis.readUTF();
            Externalizable ext;
            try {
                // Any failure, whether an unknown class, no usable constructor or a class that is
                // not Externalizable, is caught and rethrown as IOException naming the class.
                ext = (Externalizable) Class.forName(name).newInstance();
            } catch (Exception e) {
                throw new IOException("cannot create " + name);
            }
            ext.read(dis);
            return ext;
        default:
            // An unrecognised tag usually means the stream is out of step with what was written;
            // reading stops here.
            throw new IOException("unknown type " + type);
        }
    }
}
