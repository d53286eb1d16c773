package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM API: the phone's contact book is one in-memory contact list,
 * filled through ContactList.createContact and Contact.commit.
 */
public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;
    public static final int TODO_LIST = 3;
    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static final PIM instance = new PIM();
    private final ContactList contacts = new ContactList("Contacts");

    protected PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] {contacts.getName()} : new String[0];
    }

    /**
     * The mode is ignored in this stub, whereas JSR-75 limits the returned list to that mode.
     */
    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !contacts.getName().equals(name)) {
            throw new PIMException("no list " + name);
        }
        return contacts;
    }
}
