package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the JSR-75 ContactList: an in-memory list of committed contacts.
 */
public class ContactList implements PIMList {
    private final String name;
    final Vector contacts = new Vector();

    ContactList(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Contact createContact() {
        return new Contact(this);
    }

    public void removeContact(Contact contact) throws PIMException {
        if (!contacts.removeElement(contact)) {
            throw new PIMException("contact not in list");
        }
    }

    public Enumeration items() throws PIMException {
        return ((Vector) contacts.clone()).elements();
    }

    public boolean isSupportedField(int field) {
        return field == Contact.TEL || field == Contact.FORMATTED_NAME || field == Contact.NAME;
    }

    /**
     * Empty in this stub, while JSR-75 makes a closed list refuse later calls with PIMException.
     */
    public void close() throws PIMException {
    }
}
