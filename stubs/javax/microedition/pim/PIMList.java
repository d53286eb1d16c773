package javax.microedition.pim;

import java.util.Enumeration;

/**
 * Stand-in for the JSR-75 PIMList (javax.microedition.pim): the members this project calls.
 */
public interface PIMList {
    String getName();

    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    void close() throws PIMException;
}
