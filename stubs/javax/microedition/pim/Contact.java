package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the JSR-75 Contact: field values kept in memory, in its list once committed.
 * Field ids are the JSR-75 values.
 */
public class Contact implements PIMItem {
    public static final int FORMATTED_NAME = 105;
    public static final int NAME = 106;
    public static final int TEL = 115;

    private final ContactList list;
    private final Hashtable fields = new Hashtable();

    Contact(ContactList list) {
        this.list = list;
    }

    private Vector values(int field) {
        Vector v = (Vector) fields.get(new Integer(field));
        if (v == null) {
            v = new Vector();
            fields.put(new Integer(field), v);
        }
        return v;
    }

    public int countValues(int field) {
        return values(field).size();
    }

    public String getString(int field, int index) {
        return (String) values(field).elementAt(index);
    }

    public String[] getStringArray(int field, int index) {
        return (String[]) values(field).elementAt(index);
    }

    /**
     * The attributes are ignored in this stub, while JSR-75 stores them with each value.
     */
    public void addString(int field, int attributes, String value) {
        values(field).addElement(value);
    }

    public void addStringArray(int field, int attributes, String[] value) {
        values(field).addElement(value);
    }

    public void commit() throws PIMException {
        if (!list.contacts.contains(this)) {
            list.contacts.addElement(this);
        }
    }
}
