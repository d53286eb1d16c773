package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIMItem (javax.microedition.pim): the members this project and its tests call.
 */
public interface PIMItem {
    int ATTR_NONE = 0;

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    void addString(int field, int attributes, String value);

    void addStringArray(int field, int attributes, String[] value);

    void commit() throws PIMException;
}
