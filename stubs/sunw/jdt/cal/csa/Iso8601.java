/*
 * Stand-in for the unavailable calendar service client library: dates as
 * ISO 8601 text, in the basic UTC form yyyyMMddTHHmmssZ, which is safe in a
 * URL as it is.
 */
package sunw.jdt.cal.csa;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Iso8601 {

    private static SimpleDateFormat getFormat() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        fmt.setLenient(false);
        return fmt;
    }

    /**
     * Returns the text for d, or "" for null.
     */
    public static String toIsoDate(Date d) {
        if (d == null) {
            return "";
        }
        return getFormat().format(d);
    }

    public static Date toDate(String s) throws CalendarException {
        Date d = null;
        ParsePosition pos = new ParsePosition(0);

        if (s != null) {
            d = getFormat().parse(s, pos);
        }
        if (d == null || pos.getIndex() != s.length()) {
            throw new CalendarException(CalendarException.INVALID_PARAMETER,
                                        "invalid ISO 8601 date: " + s);
        }
        return d;
    }
}
