/*
 * Stand-in for the unavailable calendar service client library: an
 * appointment's reminder, given as its lead time in seconds.
 */
package sunw.jdt.cal.csa;

import java.io.Serializable;

public class Reminder implements Serializable {

    private int leadTime;

    public Reminder(int leadTime) {
        this.leadTime = leadTime;
    }
}
