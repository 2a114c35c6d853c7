/*
 * Stand-in for the unavailable calendar service client library: a calendar
 * held in memory in this JVM. All calendars live in one table, keyed by
 * name@host and shared by every session; only hosts that are this machine
 * are known. Repeat rules are worked out in the JVM's default time zone.
 */
package sunw.jdt.cal.csa;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class Calendar implements Serializable {

    // name@host -> Vector of the stored appointments
    private static final Hashtable calendars = new Hashtable();
    private static int lastId = 0;

    // untimed appointments first, then by start
    private static final Comparator ORDER = new Comparator() {
        public int compare(Object o1, Object o2) {
            Appointment a1 = (Appointment) o1;
            Appointment a2 = (Appointment) o2;
            if (a1.showTime != a2.showTime) {
                return a1.showTime ? 1 : -1;
            }
            return a1.start.compareTo(a2.start);
        }
    };

    private String name;
    private String host;
    private AuthUser user;

    public Calendar(String name, String host, AuthUser user) throws CalendarException {
        if (!isThisMachine(host)) {
            throw new CalendarException(CalendarException.UNKNOWN_HOST,
                                        "unknown host: " + host);
        }
        this.name = name;
        this.host = host;
        this.user = user;
    }

    private static boolean isThisMachine(String host) {
        try {
            InetAddress addr = InetAddress.getByName(host);
            return addr.isLoopbackAddress() ||
                   NetworkInterface.getByInetAddress(addr) != null;
        }
        catch (IOException e) {
            return false;
        }
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return host;
    }

    public void done() throws CalendarException {
    }

    // the caller holds the lock on calendars
    private Vector entries() {
        String key = (name + "@" + host).toLowerCase();
        Vector v = (Vector) calendars.get(key);
        if (v == null) {
            v = new Vector();
            calendars.put(key, v);
        }
        return v;
    }

    private Appointment find(int id) {
        for (Enumeration e = entries().elements(); e.hasMoreElements();) {
            Appointment a = (Appointment) e.nextElement();
            if (a.identifier == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * The occurrence of appointment id that starts at start, or null.
     */
    public Appointment lookupAppointment(int id, Date start, TimeZone tz)
        throws CalendarException {
        synchronized (calendars) {
            Appointment a = find(id);
            if (a != null) {
                Vector v = occurrences(a, start, start);
                if (!v.isEmpty()) {
                    return (Appointment) v.elementAt(0);
                }
            }
            return null;
        }
    }

    /**
     * Appointment id as stored (its first occurrence), or null.
     */
    public Appointment lookupApptById(int id) throws CalendarException {
        synchronized (calendars) {
            Appointment a = find(id);
            return (a == null) ? null : a.occurrence(a.start);
        }
    }

    /**
     * The occurrences starting on the day (in tz) that holds d.
     */
    public Appointment[] lookupAppointments(Date d, TimeZone tz) throws CalendarException {
        GregorianCalendar day = new GregorianCalendar(tz);
        day.setTime(d);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        Date from = day.getTime();
        day.add(java.util.Calendar.DATE, 1);

        return lookupAppointments(from, new Date(day.getTime().getTime() - 1), tz);
    }

    /**
     * The occurrences starting from 'from' to 'to', untimed ones first,
     * then by start.
     */
    public Appointment[] lookupAppointments(Date from, Date to, TimeZone tz)
        throws CalendarException {
        Vector found = new Vector();
        synchronized (calendars) {
            for (Enumeration e = entries().elements(); e.hasMoreElements();) {
                found.addAll(occurrences((Appointment) e.nextElement(), from, to));
            }
        }
        Collections.sort(found, ORDER);

        Appointment[] out = new Appointment[found.size()];
        found.copyInto(out);
        return out;
    }

    public Appointment insertAppt(Appointment appt) throws CalendarException {
        synchronized (calendars) {
            Appointment a = store(appt);
            return a.occurrence(a.start);
        }
    }

    private Appointment store(Appointment appt) {
        Appointment a = appt.copy();
        a.identifier = ++lastId;
        a.occurrence = null;
        a.until = null;
        a.exceptions = new Vector();
        entries().addElement(a);
        return a;
    }

    /**
     * Changes the occurrence appt stands for: scope 0 the whole series
     * (moved as this occurrence was moved), 1 this occurrence only (it
     * becomes an appointment of its own), 2 this and the following ones (a
     * new series from here on).
     */
    public Appointment updateAppt(Appointment appt, Scope scope) throws CalendarException {
        synchronized (calendars) {
            Appointment old = storedOccurrence(appt, scope);
            Date occ = appt.occurrence;

            if (wholeSeries(old, occ, scope)) {
                long shift = appt.start.getTime() - occ.getTime();
                Appointment a = appt.copy();
                a.occurrence = null;
                a.start = new Date(old.start.getTime() + shift);
                if (appt.end != null) {
                    a.end = new Date(a.start.getTime() + appt.end.getTime() - appt.start.getTime());
                }
                a.until = (old.until == null) ? null : new Date(old.until.getTime() + shift);
                a.exceptions = new Vector();
                for (Enumeration e = old.exceptions.elements(); e.hasMoreElements();) {
                    a.exceptions.addElement(new Long(((Long) e.nextElement()).longValue() + shift));
                }
                entries().setElementAt(a, entries().indexOf(old));

                // the caller's copy now stands for the moved occurrence
                appt.occurrence = appt.start;
                return a.occurrence(appt.start);
            }
            if (scope.value == Scope.THIS_ONE) {
                old.exceptions.addElement(new Long(occ.getTime()));
                Appointment a = store(appt);
                a.repeat = new Repeat(0, 0);
                return a.occurrence(a.start);
            }

            // this and the following ones
            Appointment a = store(appt);
            if (a.repeat.type == old.repeat.type && a.repeat.times == old.repeat.times &&
                old.repeat.times > 0) {
                // the new series keeps the count left
                Appointment before = old.copy();
                before.until = occ;
                before.exceptions = new Vector();
                a.repeat = new Repeat(old.repeat.type,
                                      old.repeat.times - occurrences(before, old.start, occ).size());
            }
            long shift = appt.start.getTime() - occ.getTime();
            for (Enumeration e = old.exceptions.elements(); e.hasMoreElements();) {
                long x = ((Long) e.nextElement()).longValue();
                if (x > occ.getTime()) {
                    a.exceptions.addElement(new Long(x + shift));
                }
            }
            old.until = occ;
            return a.occurrence(a.start);
        }
    }

    /**
     * Deletes the occurrence appt stands for: scope 0 the whole series,
     * 1 this occurrence only, 2 this and the following ones.
     */
    public void deleteAppt(Appointment appt, Scope scope) throws CalendarException {
        synchronized (calendars) {
            Appointment old = storedOccurrence(appt, scope);
            Date occ = appt.occurrence;

            if (wholeSeries(old, occ, scope)) {
                entries().removeElement(old);
            }
            else if (scope.value == Scope.THIS_ONE) {
                old.exceptions.addElement(new Long(occ.getTime()));
            }
            else {
                old.until = occ;
            }
        }
    }

    // the stored appointment whose occurrence appt stands for
    private Appointment storedOccurrence(Appointment appt, Scope scope) throws CalendarException {
        if (scope.value < Scope.ALL || scope.value > Scope.FORWARD) {
            throw new CalendarException(CalendarException.INVALID_PARAMETER,
                                        "invalid scope: " + scope.value);
        }
        Appointment old = find(appt.identifier);
        if (old == null || appt.occurrence == null ||
            occurrences(old, appt.occurrence, appt.occurrence).isEmpty()) {
            throw new CalendarException(CalendarException.NOT_FOUND,
                                        "no such appointment: " + appt.identifier);
        }
        return old;
    }

    private static boolean wholeSeries(Appointment old, Date occ, Scope scope) {
        return !old.repeat.repeats() || scope.value == Scope.ALL ||
               (scope.value == Scope.FORWARD && !occ.after(old.start));
    }

    /**
     * The occurrences of a stored appointment that start from 'from' to
     * 'to'. The count of a repeat counts every occurrence, removed ones too.
     */
    static Vector occurrences(Appointment a, Date from, Date to) {
        Vector found = new Vector();
        GregorianCalendar first = new GregorianCalendar();
        first.setTime(a.start);
        int dayOfMonth = first.get(java.util.Calendar.DAY_OF_MONTH);
        int count = 0;

        for (int k = 0; ; k++) {
            GregorianCalendar c = (GregorianCalendar) first.clone();
            boolean falls = true;

            switch (a.repeat.type) {
            case 1:                     // daily
                c.add(java.util.Calendar.DATE, k);
                break;
            case 2:                     // weekly
                c.add(java.util.Calendar.DATE, 7 * k);
                break;
            case 3:                     // biweekly
                c.add(java.util.Calendar.DATE, 14 * k);
                break;
            case 4:                     // monthly, the same weekday of the same week
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                c.add(java.util.Calendar.MONTH, k);
                int month = c.get(java.util.Calendar.MONTH);
                c.set(java.util.Calendar.DAY_OF_WEEK,
                      first.get(java.util.Calendar.DAY_OF_WEEK));
                c.set(java.util.Calendar.DAY_OF_WEEK_IN_MONTH,
                      first.get(java.util.Calendar.DAY_OF_WEEK_IN_MONTH));
                falls = (c.get(java.util.Calendar.MONTH) == month);
                break;
            case 5:                     // monthly, the same date
            case 6:                     // yearly
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                c.add((a.repeat.type == 5) ? java.util.Calendar.MONTH :
                      java.util.Calendar.YEAR, k);
                int last = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
                falls = (dayOfMonth <= last);
                c.set(java.util.Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, last));
                break;
            case 10:                    // Monday to Friday
            case 11:                    // Monday, Wednesday, Friday
            case 12:                    // Tuesday, Thursday
                c.add(java.util.Calendar.DATE, k);
                int wd = c.get(java.util.Calendar.DAY_OF_WEEK);
                if (a.repeat.type == 10) {
                    falls = (wd >= java.util.Calendar.MONDAY && wd <= java.util.Calendar.FRIDAY);
                }
                else if (a.repeat.type == 11) {
                    falls = (wd == java.util.Calendar.MONDAY || wd == java.util.Calendar.WEDNESDAY ||
                             wd == java.util.Calendar.FRIDAY);
                }
                else {
                    falls = (wd == java.util.Calendar.TUESDAY || wd == java.util.Calendar.THURSDAY);
                }
                break;
            default:                    // one time
                if (k > 0) {
                    return found;
                }
            }

            Date d = c.getTime();
            if (d.after(to) || (a.until != null && !d.before(a.until))) {
                return found;
            }
            if (falls) {
                count++;
                if (a.repeat.times > 0 && count > a.repeat.times) {
                    return found;
                }
                if (!d.before(from) && !a.exceptions.contains(new Long(d.getTime()))) {
                    found.addElement(a.occurrence(d));
                }
            }
        }
    }
}
