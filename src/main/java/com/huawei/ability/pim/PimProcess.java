/*
 * Reads every contact list the device reports through the PIM API and builds a Vector of
 * two-element String arrays: the name at index 0 and the phone number at index 1, one per non-null
 * telephone value. The name comes from the formatted name if present, then from the first two
 * entries of the structured name, and otherwise it is the number itself. Lists are opened
 * read-only, one at a time, and each is closed before the next opens. A separate check reports PIM
 * availability from a system property.
 */
package com.huawei.ability.pim;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

public class PimProcess {

    /**
     * Holds the result of the latest getPhoneNumber call; the method replaces it with a new Vector
     * on each call, so a Vector returned earlier is not changed by later calls.
     */
    Vector data = new Vector();

    public Vector getPhoneNumber() {

        PIMList list = null;
        // Any failure while opening or reading a list returns null rather than a partial result,
        // after closing the list that was open at the time.
        data = new Vector();

        try {

            String[] contactListNames = PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);

            for (int i = 0; i < contactListNames.length; i++) {

                list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY,
                        contactListNames[i]);

                Enumeration contacts = list.items();

                while (contacts.hasMoreElements()) {

                    PIMItem contact = (PIMItem) contacts.nextElement();

                    // A list without TEL support adds nothing, even if its contacts have names.
                    if (list.isSupportedField(Contact.TEL)) {

                        for (int x = 0; x < contact.countValues(Contact.TEL); x++) {

                            String[] temp = new String[2];
                            temp[1] = contact.getString(Contact.TEL, x);

                            if (list.isSupportedField(Contact.FORMATTED_NAME)
                                    && contact.countValues(Contact.FORMATTED_NAME) > 0) {

                                temp[0] = contact.getString(Contact.FORMATTED_NAME, 0);

                            } else if (list.isSupportedField(Contact.NAME)
                                    && contact.countValues(Contact.NAME) > 0) {

                                // Only entries 0 and 1 of the NAME array are read; when both are
                                // set they are joined with no separator, so "ab" and "cd" give
                                // "abcd".
                                if (contact.getStringArray(Contact.NAME, 0)[0] == null
                                        && contact.getStringArray(Contact.NAME, 0)[1] != null) {

                                    temp[0] = contact.getStringArray(Contact.NAME, 0)[1];

                                } else if (contact.getStringArray(Contact.NAME, 0)[0] != null
                                        && contact.getStringArray(Contact.NAME, 0)[1] == null) {

                                    temp[0] = contact.getStringArray(Contact.NAME, 0)[0];

                                } else if (contact.getStringArray(Contact.NAME, 0)[0] != null
                                        && contact.getStringArray(Contact.NAME, 0)[1] != null) {

                                    temp[0] = new StringBuffer().append(
                                            contact.getStringArray(Contact.NAME, 0)[0]).append(
                                            contact.getStringArray(Contact.NAME, 0)[1])
                                            .toString();
                                }
                            }

                            // With no usable name the number is also used as the name, so the
                            // entry is still kept.
                            if (temp[0] == null) {
                                temp[0] = temp[1];
                            }
                            // After the fallback above, the name is null only when the number is,
                            // so this drops only entries with a null number.
                            if (temp[0] != null && temp[1] != null) {
                                data.addElement(temp);
                            }
                        }
                    }// isSupportedField(Contact.TEL)
                }// contacts.hasMoreElements()
                // Closed here on success; the catch below closes the current list on failure.
                list.close();
            }// for
        } catch (Exception e) {
            try {
                if (list != null) {
                    list.close();
                }
            } catch (Exception e1) {
            }
            return null;
        }
        return data;

    }

    public boolean isPimSupport() {

        boolean isPimSupport = false;
        try {
            // True when the microedition.pim.version property is set; an exception while reading
            // it leaves the result false.
            isPimSupport = System.getProperty("microedition.pim.version")!=null;
        } catch (Exception e) {
        }

        return isPimSupport;
    }
}
