/*
 * Stand-in for the unavailable calendar service client library: which
 * occurrences of a repeating appointment a change or delete applies to.
 */
package sunw.jdt.cal.csa;

public class Scope {

    static final int ALL = 0;
    static final int THIS_ONE = 1;
    static final int FORWARD = 2;

    int value;

    public Scope(int value) {
        this.value = value;
    }
}
