package com.sun.webaccess.store;

import java.util.Vector;

/**
 * A value of a store key that may hold several values.
 */
public class MultiValue extends Vector {

    /**
     * Returns the first value, or null when there is none.
     */
    public Object get() {
        // firstElement throws on an empty vector, hence the check.
        return isEmpty() ? null : firstElement();
    }
}
