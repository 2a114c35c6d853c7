/*
 * Stand-in for the unavailable calendar service client library: who may see
 * an appointment (0 time and text, 1 nothing, 2 time only).
 */
package sunw.jdt.cal.csa;

import java.io.Serializable;

public class Classification implements Serializable {

    private int value;

    public Classification(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
