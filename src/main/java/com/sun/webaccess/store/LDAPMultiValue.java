package com.sun.webaccess.store;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The values of one directory attribute, as LDAPAccess reads and writes them.
 */
public class LDAPMultiValue extends MultiValue {

    private String attrId;

    public LDAPMultiValue(String attrId) {
        this.attrId = attrId;
    }

    public LDAPMultiValue(Attribute attr) {
        this(attr.getID());
        try {
            for (NamingEnumeration e = attr.getAll(); e.hasMore(); ) {
                Object value = e.next();
                // Binary values come as byte[] and are turned into Strings with the platform
                // charset, so every value in the vector is text or as returned.
                add(value instanceof byte[] ? new String((byte[]) value) : value);
            }
        }
        catch (NamingException e) {
            // On a read error, the values added so far are kept.
            System.err.println("LDAPMultiValue: Error: " + e);
        }
    }

    /**
     * Returns the values as an attribute, for a directory modification.
     */
    public Attribute getAttribute() {
        // Built anew on each call, with the values in this vector's order.
        Attribute attr = new BasicAttribute(attrId);
        for (int i = 0; i < size(); i++) {
            attr.add(elementAt(i));
        }
        return attr;
    }
}
