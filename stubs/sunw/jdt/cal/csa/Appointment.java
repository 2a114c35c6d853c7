/*
 * Stand-in for the unavailable calendar service client library: one
 * appointment. The copies a Calendar hands out stand for one occurrence and
 * carry its identifier and start.
 */
package sunw.jdt.cal.csa;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class Appointment implements Serializable, Cloneable {

    int identifier = 0;                 // 0 until stored
    Date start;
    Date end;                           // null: no end time
    boolean showTime = true;
    String summary = "";
    String charset;
    Repeat repeat = new Repeat(0, 0);
    Classification classification = new Classification(0);
    Reminder reminder;

    Date occurrence;                    // start of the occurrence a copy stands for

    // kept on the stored appointment only
    Date until;                         // the series ends before this
    Vector exceptions = new Vector();   // starts (Long) of removed occurrences

    public Appointment(Date start, Date end) throws CalendarException {
        setStartAndEndDate(start, end);
    }

    public void setStartAndEndDate(Date start, Date end) throws CalendarException {
        if (end != null && end.before(start)) {
            throw new CalendarException(CalendarException.INVALID_PARAMETER,
                                        "end before start");
        }
        this.start = start;
        this.end = end;
    }

    public int getIdentifier() { return identifier; }
    public Date getStartDate() { return start; }
    public Date getEndDate() { return end; }
    public boolean getShowTime() { return showTime; }
    public String getSummary() { return summary; }
    public String getCharset() { return charset; }
    public Repeat getRepeat() { return repeat; }
    public Classification getClassification() { return classification; }

    public void setShowTime(boolean showTime) { this.showTime = showTime; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setCharset(String charset) { this.charset = charset; }
    public void setRepeat(Repeat repeat) { this.repeat = repeat; }
    public void setClassification(Classification c) { this.classification = c; }
    public void setReminder(Reminder reminder) { this.reminder = reminder; }

    /**
     * A copy standing for the occurrence that starts at occStart.
     */
    Appointment occurrence(Date occStart) {
        Appointment a = copy();
        a.occurrence = occStart;
        a.start = occStart;
        if (end != null) {
            a.end = new Date(occStart.getTime() + end.getTime() - start.getTime());
        }
        return a;
    }

    Appointment copy() {
        try {
            Appointment a = (Appointment) super.clone();
            a.exceptions = (Vector) exceptions.clone();
            return a;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
