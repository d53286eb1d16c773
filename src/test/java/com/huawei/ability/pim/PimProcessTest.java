/*
 * Checks that PimProcess turns the contacts in the device's contact list into name and number
 * pairs. The class setup starts the J2ME host and opens the contacts list for reading and writing
 * once. Each test adds contacts through add, which also records them so that clear can remove them
 * after the test. The expected pairs show the naming rule: the formatted name comes first,
 * otherwise the name parts are joined, otherwise the one part present is used, and otherwise the
 * number itself serves as the name.
 */
package com.huawei.ability.pim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PimProcessTest {

    /**
     * Static, so every test works on the same list, opened once in host.
     */
    private static ContactList book;
    /**
     * JUnit creates a new instance for each test, so this Vector holds only the contacts the
     * current test added.
     */
    private final Vector added = new Vector();

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE, "Contacts");
    }

    @After
    public void clear() throws Exception {
        // Without this removal, the contacts from listsNameAndNumberPairs would stay in the list
        // and break the zero count in aBookWithoutContactsGivesNoNumbers.
        for (int i = 0; i < added.size(); i++) {
            book.removeContact((Contact) added.elementAt(i));
        }
    }

    /**
     * A null formatted or name leaves that field out, and an empty tels array leaves the contact
     * without a TEL field; tels itself must not be null, because the loop reads its length.
     */
    private void add(String formatted, String[] name, String[] tels) throws Exception {
        Contact c = book.createContact();
        if (formatted != null) {
            c.addString(Contact.FORMATTED_NAME, Contact.ATTR_NONE, formatted);
        }
        if (name != null) {
            c.addStringArray(Contact.NAME, Contact.ATTR_NONE, name);
        }
        for (int i = 0; i < tels.length; i++) {
            c.addString(Contact.TEL, Contact.ATTR_NONE, tels[i]);
        }
        // The contact is committed to the list before it is recorded for cleanup.
        c.commit();
        added.addElement(c);
    }

    @Test
    public void listsNameAndNumberPairs() throws Exception {
        add("Ann Lee", new String[] {"Lee", "Ann"}, new String[] {"5551", "5552"});
        add(null, new String[] {"Li", "Bo"}, new String[] {"5553"});
        // A null in either part of the name drops that part: {null, "Cy"} gives "Cy" and {"Do",
        // null} gives "Do", while {"Li", "Bo"} gives "LiBo".
        add(null, new String[] {null, "Cy"}, new String[] {"5554"});
        add(null, new String[] {"Do", null}, new String[] {"5555"});
        add(null, null, new String[] {"5556"});
        add("No Number", null, new String[0]);
        PimProcess pim = new PimProcess();
        assertTrue(pim.isPimSupport());
        // There is one pair per number, so "Ann Lee" with two numbers appears twice, and the
        // contact with no number gives no pair.
        String[][] expected = {{"Ann Lee", "5551"}, {"Ann Lee", "5552"}, {"LiBo", "5553"}, {"Cy", "5554"},
                {"Do", "5555"}, {"5556", "5556"}};
        Vector numbers = pim.getPhoneNumber();
        assertEquals(expected.length, numbers.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], (String[]) numbers.elementAt(i));
        }
        // A second call returns the same count, so repeated reads don't pile up entries.
        assertEquals(expected.length, pim.getPhoneNumber().size());
    }

    @Test
    public void aBookWithoutContactsGivesNoNumbers() {
        assertEquals(0, new PimProcess().getPhoneNumber().size());
    }
}
