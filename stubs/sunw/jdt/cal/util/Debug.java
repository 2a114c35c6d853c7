/*
 * Stand-in for the unavailable calendar service client library: its debug
 * switch.
 */
package sunw.jdt.cal.util;

public class Debug {

    // set by the calendar servlet when calendar.debug is "on"
    public static boolean on = false;
}
