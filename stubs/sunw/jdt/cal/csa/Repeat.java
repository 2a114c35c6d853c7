/*
 * Stand-in for the unavailable calendar service client library: how an
 * appointment repeats. Types: 0 one time, 1 daily, 2 weekly, 3 biweekly,
 * 4 monthly by weekday, 5 monthly by date, 6 yearly, 10 Monday to Friday,
 * 11 Monday, Wednesday and Friday, 12 Tuesday and Thursday. times is the
 * number of occurrences, 0 for forever.
 */
package sunw.jdt.cal.csa;

import java.io.Serializable;

public class Repeat implements Serializable {

    int type;
    int times;

    public Repeat(int type, int times) {
        this.type = type;
        this.times = times;
    }

    public int getType() {
        return type;
    }

    public int getTimes() throws CalendarException {
        return times;
    }

    public boolean repeats() {
        return type != 0;
    }
}
