/*
 * Drives the calendar servlet through WebAccessServer's HTTP client and checks the HTML it returns
 * for frames, views, moves, dialogs, appointments, repeating entries, error pages and saved
 * properties. Each servlet test logs in as alice through login(), which also aligns her time zone
 * with the JVM's. schedule() and the FORM prefix build appointment requests, and cell() and link()
 * pull one day's cell or one appointment's entry and start out of a view. The last tests call
 * CalSimpleDate, Iso8601 and the repeat rules of the csa Calendar directly. A test that changes
 * saved properties puts them back in a finally block.
 */
package com.sun.webaccess.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.webaccess.WebAccessServer;
import com.sun.webaccess.WebAccessServer.Client;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import sunw.jdt.cal.csa.Appointment;
import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.csa.Iso8601;
import sunw.jdt.cal.csa.Repeat;

/** The calendar: frames, views, dialogs, appointments, properties, and the rules under them. */
public class CalendarTest {

    static final String CAL = "/servlet/com.sun.webaccess.calendar.Calendar";
    /**
     * Fixed fields of the appointment form; each caller adds an entry number and one action,
     * schedule, modify or delete, plus that action's fields.
     */
    static final String FORM = CAL + "?appointment=scheduleOrDelete&charset=en_US.ISO-8859-1&privacy=0&occur_num=1";

    @BeforeClass
    public static void start() throws Exception {
        WebAccessServer.start();
    }

    /** alice, logged in, her time zone that of the server (the dialogs show times in it). */
    static Client login() throws Exception {
        Client c = new Client("alice", "alicepw").login();
        // The empty password fields go with the save; only the time zone is being set, to the JVM
        // default that the test's own SimpleDateFormat and Calendar use.
        c.get("/servlet/com.sun.webaccess.prop.Prop?propSave=Save&oldPw=&newPw1=&newPw2=&timeZone="
              + enc(TimeZone.getDefault().getID()));
        return c;
    }

    static String enc(String s) throws Exception {
        // Form encoding: "5/14/31" becomes "5%2F14%2F31" and a space becomes "+".
        return URLEncoder.encode(s, "ISO-8859-1");
    }

    static Client schedule(Client c, String date, String start, String end, String text,
                           int occurence, String times) throws Exception {
        // The description is appended unencoded, so callers pass single words. Empty start and end
        // give an untimed entry, and occurence 0 with an empty frequency gives no repetition.
        return c.get(FORM + "&entry=0&schedule=Schedule&date=" + enc(date) + "&start=" + enc(start)
                     + "&end=" + enc(end) + "&description=" + text + "&occurence=" + occurence
                     + "&frequency=" + times);
    }

    /** The cell of one day in a week or month view. */
    static String cell(String html, int day) {
        // The closing quote ends the match, so day 1 does not also match the links of days 10 to
        // 19.
        int i = html.indexOf("&day=" + day + "\" TARGET=\"cal_view\">");
        assertTrue("no cell for day " + day, i >= 0);
        return html.substring(i, html.indexOf("</TD>", i));
    }

    /** The link to view appointment text, as {entry, start}. */
    static String[] link(String html, String text) {
        // The start group matches word characters only, which covers an ISO form such as
        // 20310708T120000Z.
        Matcher m = Pattern.compile("appointment=view&entry=(\\d+)&start=(\\w+)\" TARGET=\"cal_dialog\">"
                                    + text).matcher(html);
        assertTrue(text + " not in " + html, m.find());
        return new String[] {m.group(1), m.group(2)};
    }

    @Test
    public void framesAndToolbar() throws Exception {
        Client c = login().get(CAL);
        assertEquals(200, c.status);
        assertTrue(c.body, c.body.contains("NAME=\"cal_toolbar\" SRC=\"" + CAL + "?toolbar=default\""));
        assertTrue(c.body.contains("NAME=\"cal_view\" SRC=\"" + CAL + "?view=week\""));
        assertTrue(c.body.contains("NAME=\"cal_dialog\" SRC=\"" + CAL + "?dialog=newappt\""));
        assertTrue(c.body.contains("@localhost </TITLE>"));
        c.get(CAL + "?toolbar=default");
        for (String s : new String[] {"?dialog=goto", "?moveto=next", "?moveto=today", "?view=month",
                                      "/WebAccess/en/images/yearView.trans.gif"}) {
            assertTrue(s, c.body.contains(s));
        }
    }

    @Test
    public void viewsShowTheirPeriodAndMove() throws Exception {
        Client c = login();
        Date now = new Date();
        String month = new SimpleDateFormat("MMMM yyyy", Locale.US).format(now);
        String today = new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(now);
        // Built from the current clock, so these checks follow whatever today is when the test
        // runs.
        assertTrue(c.get(CAL + "?view=day").body, c.body.contains(today + " </H2>"));
        assertTrue(c.get(CAL + "?view=month").body.contains(": " + month + " </H2>"));
        assertTrue(c.body.contains("#FFCC66\"> <A HREF=\"" + CAL + "?view=dayset"));
        assertTrue(c.get(CAL + "?view=week").body.contains(new SimpleDateFormat("yyyy", Locale.US).format(now) + " </H2>"));
        assertTrue(c.get(CAL + "?view=3month").body.contains(new SimpleDateFormat("MMMM", Locale.US).format(now)));
        assertTrue(c.get(CAL + "?view=year").body.contains(": " + new SimpleDateFormat("yyyy").format(now) + " </H2>"));
        assertTrue(c.get(CAL + "?view=dayset&year=2031&month=4&day=14").body.contains("?view=day&year=2031&month=4&day=14"));

        // month=4 is May, since months are 0-based. Each row opens a view on the 14th and checks
        // the period shown after one step forward and one back.
        String[][] moves = {   // view, next, previous
            {"week&year=2031&month=4&day=14", ": May 19 - 25, 2031 </H2>", ": May 5 - 11, 2031 </H2>"},
            {"month&year=2031&month=4&day=14", ": June 2031 </H2>", ": April 2031 </H2>"},
            {"year&year=2031&month=4&day=14", ": 2032 </H2>", ": 2030 </H2>"},
            {"dayset&year=2031&month=4&day=14", "month=4&day=15\"", "month=4&day=13\""},
        };
        for (String[] m : moves) {
            // The view is opened again before each move, so each move starts from the 14th and not
            // from where the last move ended.
            c.get(CAL + "?view=" + m[0]);
            assertTrue(m[1], c.get(CAL + "?moveto=next").body.contains(m[1]));
            c.get(CAL + "?view=" + m[0]);
            assertTrue(m[2], c.get(CAL + "?moveto=previous").body.contains(m[2]));
        }
        java.util.Calendar t = java.util.Calendar.getInstance();
        // today lands on the day link for the current date, again with a 0-based month.
        assertTrue(c.get(CAL + "?moveto=today").body.contains("?view=day&year=" + t.get(java.util.Calendar.YEAR)
            + "&month=" + t.get(java.util.Calendar.MONTH) + "&day=" + t.get(java.util.Calendar.DAY_OF_MONTH) + "\""));
    }

    @Test
    public void dialogsAndOpeningAnotherCalendar() throws Exception {
        Client c = login();
        assertTrue(c.get(CAL + "?dialog=goto").body.contains("NAME=\"moveto\""));
        c.get(CAL + "?view=month");
        // The date is read month first: 7/8/31 is July 8, not August 7.
        assertTrue(c.post(CAL, "moveto=1&date=" + enc("7/8/31")).body.contains(": July 2031 </H2>"));
        assertTrue(c.get(CAL + "?dialog=newappt").body.contains("NAME=\"schedule\""));
        assertTrue(c.get(CAL + "?dialog=newappt&start=20310708T120000Z").body.contains("VALUE=\"7/8/31\""));
        assertTrue(c.get(CAL + "?dialog=viewcal").body.contains("@localhost\">"));
        assertTrue(c.get(CAL + "?dialog=properties").body.contains("NAME=\"setProps\""));

        assertTrue(c.post(CAL, "openNewCalendar=1&calname=bob%40localhost").body.contains("bob@localhost: "));
        assertTrue(c.get(CAL + "?view=day").body.contains("bob@localhost: "));
        // Month 13 and day 45 are both out of range.
        assertTrue(c.post(CAL, "moveto=1&date=13%2F45%2F31").body.contains("Invalid Date or Time"));
        assertTrue(c.post(CAL, "openNewCalendar=1&calname=bob").body.contains("Invalid Calendar Name"));
        // The failed open is kept in the session: the frames and toolbar still come, and the next
        // view shows the error.
        assertTrue(c.post(CAL, "openNewCalendar=1&calname=bob%40nosuchhost.invalid").body.contains("Host not found"));
        // the frames still come, with the toolbar to open another calendar; the view shows the error
        assertTrue(c.get(CAL).body.contains("NAME=\"cal_toolbar\""));
        assertTrue(c.get(CAL + "?view=week").body.contains("Host not found"));
    }

    @Test
    public void gotoReadsTheDateInTheUsersLocale() throws Exception {
        Locale server = Locale.getDefault();
        // The JVM default locale is shared by the server and the test, so a German default would
        // change any parse that follows it; the July result shows the date is still read month
        // first.
        Locale.setDefault(Locale.GERMANY);
        try {
            Client c = login();
            c.get(CAL + "?view=month");
            assertTrue(c.post(CAL, "moveto=1&date=" + enc("7/8/31")).body.contains(": July 2031 </H2>"));
        } finally {
            // Restored in finally, because the other tests format and read dates in the default
            // locale.
            Locale.setDefault(server);
        }
    }

    @Test
    public void appointmentsAreCreatedViewedChangedAndDeleted() throws Exception {
        Client c = login();
        schedule(c, "5/14/31", "10:30 am", "11:30 am", "Meet", 0, "");
        schedule(c, "5/14/31", "", "", "Party", 0, "");
        c.get(CAL + "?view=day&year=2031&month=4&day=14");
        // Untimed entries are listed before the 9 AM row, and a timed entry sits between its
        // hour's row and the next.
        String untimed = c.body.substring(0, c.body.indexOf(">9 AM</A>"));
        assertTrue(c.body, untimed.contains(">Party </A>"));
        String tenAm = c.body.substring(c.body.indexOf(">10 AM</A>"), c.body.indexOf(">11 AM</A>"));
        assertTrue(tenAm.contains("10:30 am - 11:30 am") && tenAm.contains(">Meet </A>"));
        assertTrue(cell(c.get(CAL + "?view=week&year=2031&month=4&day=14").body, 14).contains(">Party</A>"));
        assertTrue(cell(c.body, 14).contains(">Meet</A>"));
        assertTrue(cell(c.get(CAL + "?view=month&year=2031&month=4&day=1").body, 14).contains("10:30 am <A"));

        String[] meet = link(c.body, "Meet");
        c.get(CAL + "?appointment=view&entry=" + meet[0] + "&start=" + meet[1]);
        assertTrue(c.body, c.body.contains("COLS=40>Meet</TEXTAREA>") && c.body.contains("VALUE=\"10:30 am\""));
        assertTrue(c.body.contains("NAME=\"modify\"") && c.body.contains("NAME=\"delete\""));

        // Modify moves the entry to the 15th, 2 to 3 pm, with new text; the week view must then
        // show Talk on the 15th and no Meet.
        c.get(FORM + "&entry=" + meet[0] + "&modify=Modify&date=5%2F15%2F31&start=2:00+pm&end=3:00+pm"
              + "&description=Talk&occurence=0&frequency=");
        c.get(CAL + "?view=week&year=2031&month=4&day=14");
        assertFalse(c.body.contains(">Meet</A>"));
        assertTrue(cell(c.body, 15).contains("2:00 pm - 3:00 pm") && cell(c.body, 15).contains(">Talk</A>"));

        String[] talk = link(c.body, "Talk");
        c.get(CAL + "?appointment=view&entry=" + talk[0] + "&start=" + talk[1]);
        c.get(FORM + "&entry=" + talk[0] + "&delete=Delete&date=5%2F15%2F31&start=&end=");
        assertFalse(c.get(CAL + "?view=week&year=2031&month=4&day=14").body.contains(">Talk</A>"));
        // an appointment gone meanwhile: no content, not a failure
        assertEquals(204, c.get(CAL + "?appointment=view&entry=" + talk[0] + "&start=" + talk[1]).status);
    }

    @Test
    public void repeatingAppointmentsShowOnEachDay() throws Exception {
        Client c = login();
        // Occurence 1 with frequency 3 puts Daily on three days in a row, June 2 to 4 (month 5);
        // occurence 2 with frequency 2 gives Weekly on the 3rd and the 10th.
        schedule(c, "6/2/31", "8:00 am", "", "Daily", 1, "3");
        schedule(c, "6/3/31", "9:00 am", "", "Weekly", 2, "2");
        // Occurence 5 with frequency 2 gives the 15th of January and of February only, as the next
        // two checks show (months 1 and 2 are February and March).
        schedule(c, "1/15/31", "", "", "Month", 5, "2");
        c.get(CAL + "?view=month&year=2031&month=5&day=1");
        for (int d = 1; d <= 11; d++) {
            assertEquals("Daily " + d, d >= 2 && d <= 4, cell(c.body, d).contains(">Daily</A>"));
            assertEquals("Weekly " + d, d == 3 || d == 10, cell(c.body, d).contains(">Weekly</A>"));
        }
        assertTrue(cell(c.get(CAL + "?view=month&year=2031&month=1&day=1").body, 15).contains(">Month</A>"));
        assertFalse(cell(c.get(CAL + "?view=month&year=2031&month=2&day=1").body, 15).contains(">Month</A>"));

        // delete this one only; change this and the following ones (the count left is kept)
        c.get(CAL + "?view=month&year=2031&month=5&day=1");
        String[] daily = link(cell(c.body, 3), "Daily");
        String[] weekly = link(cell(c.body, 10), "Weekly");
        c.get(CAL + "?appointment=view&entry=" + daily[0] + "&start=" + daily[1]);
        assertTrue(c.body.contains("NAME=\"scope\""));
        // Scope 1 deletes only this occurrence, so Daily stays on the 2nd and 4th.
        c.get(FORM + "&entry=" + daily[0] + "&delete=Delete&scope=1");
        c.get(CAL + "?appointment=view&entry=" + weekly[0] + "&start=" + weekly[1]);
        // Scope 2 with the 10th as date changes that occurrence and the later ones; the 3rd keeps
        // Weekly, and since the count left was 1 there is no Moved on the 17th.
        c.get(FORM + "&entry=" + weekly[0] + "&modify=Modify&date=6%2F10%2F31&start=10:00+am&end="
              + "&description=Moved&occurence=-1&frequency=2&scope=2");
        c.get(CAL + "?view=month&year=2031&month=5&day=1");
        assertTrue(cell(c.body, 2).contains("Daily") && !cell(c.body, 3).contains("Daily") && cell(c.body, 4).contains("Daily"));
        assertTrue(cell(c.body, 3).contains(">Weekly</A>") && cell(c.body, 10).contains("10:00 am <A"));
        assertTrue(cell(c.body, 10).contains(">Moved</A>") && !cell(c.body, 17).contains("Moved"));
    }

    @Test
    public void badInputGetsTheUserErrorPage() throws Exception {
        Client c = login();
        // Each request breaks one rule: an end time without a start, a non-numeric or zero repeat
        // count, day 40, hour 25, and an end before the start, which gets only the general error
        // text.
        assertTrue(schedule(c, "5/20/31", "", "10:00 am", "X", 0, "").body.contains("Start Time Missing"));
        assertTrue(schedule(c, "5/20/31", "9:00 am", "", "X", 1, "x").body.contains("Invalid entry in \"Repeat\" field"));
        assertTrue(schedule(c, "5/20/31", "9:00 am", "", "X", 1, "0").body.contains("Invalid entry in \"Repeat\" field"));
        assertTrue(schedule(c, "5/40/31", "9:00 am", "", "X", 0, "").body.contains("Invalid Date or Time"));
        assertTrue(schedule(c, "5/20/31", "25:00", "", "X", 0, "").body.contains("Invalid Date or Time"));
        assertTrue(schedule(c, "5/20/31", "10:00 am", "9:00 am", "X", 0, "").body.contains("Unable to complete request"));
        // None of the rejected requests may have stored an X.
        assertFalse(c.get(CAL + "?view=week&year=2031&month=4&day=20").body.contains(">X</A>"));
    }

    @Test
    public void propertiesAreCheckedStoredAndKept() throws Exception {
        // The values that the other tests expect, the week view among them; sent in finally so a
        // failed check here leaves no changed properties behind.
        String reset = CAL + "?setProps=Save&viewProp=Week&daystartProp=9:00+am&dayendProp=5:00+pm"
            + "&apptlengthProp=60&apptstartProp=9:00+am&privacyProp=Time+and+Text&intervalProp=30"
            + "&intervalunitsProp=minutes";
        Client c = login();
        try {
            c.get(CAL + "?setProps=Save&viewProp=Month&daystartProp=8:00+am&dayendProp=6:00+pm&apptlengthProp=30"
                  + "&apptstartProp=10:00+am&privacyProp=Time+Only&reminderProp=on&intervalProp=2"
                  + "&intervalunitsProp=hours&defaultCalendar=");
            // A fresh login proves the values were stored, not just kept in the first client's
            // session.
            Client again = login();
            assertTrue(again.get(CAL).body.contains("?view=month\""));
            again.get(CAL + "?dialog=properties");
            for (String s : new String[] {"VALUE=\"8:00 am\"", "VALUE=\"6:00 pm\"", "VALUE=\"30\"", "VALUE=\"10:00 am\"",
                                          "<OPTION SELECTED>Month", "<OPTION SELECTED>Time Only", "CHECKED",
                                          "VALUE=\"2\"", "<OPTION SELECTED>hours"}) {
                assertTrue(s, again.body.contains(s));
            }
            assertTrue(again.get(CAL + "?dialog=newappt").body.contains("<OPTION SELECTED VALUE=2>Time Only"));
            // With start 10:00 am and length 30 the new appointment dialog offers 10:00 am to
            // 10:30 am.
            assertTrue(again.body.contains("VALUE=\"10:00 am\"") && again.body.contains("VALUE=\"10:30 am\""));
            // Only one property is sent; the check after a new login confirms that it was stored.
            c.get(CAL + "?setProps=Save&apptstartProp=10:30+am");
            assertTrue(login().get(CAL + "?dialog=properties").body.contains("VALUE=\"10:30 am\""));

            String[][] errors = {
                {"daystartProp=5:00+pm&dayendProp=9:00+am", "Invalid End Time"},
                {"daystartProp=8:30+am", "Invalid Day Boundary"},
                {"apptstartProp=11:00+pm&apptlengthProp=120", "Appointment Duration Too Long"},
                {"apptlengthProp=0", "Invalid Appointment Duration"},
                {"intervalProp=-1", "Invalid Reminder Interval"},
                {"dayendProp=noon", "Invalid Date or Time"},
                {"defaultCalendar=bob", "Invalid Calendar Name"},
            };
            for (String[] e : errors) {
                assertTrue(e[1], c.get(CAL + "?setProps=Save&" + e[0]).body.contains(e[1]));
            }
            c.get(reset + "&defaultCalendar=bob%40localhost");
            // A saved default calendar is what a new login's view opens.
            assertTrue(login().get(CAL + "?view=week").body.contains("bob@localhost: "));
        } finally {
            c.get(reset + "&defaultCalendar=");
        }
    }

    @Test
    public void simpleDatesConvertInTheirZone() {
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // Month 0 day 31 at 23:30 UTC is 8:30 on the 1st of month 1 in Tokyo, nine hours ahead;
        // the string below prints the 0-based month.
        CalSimpleDate d = new CalSimpleDate(2031, 0, 31, 23, 30);
        Date instant = d.toDate(utc);
        CalSimpleDate inTokyo = new CalSimpleDate(instant, tokyo, Locale.US);
        assertEquals("2031-1-1 8:30", inTokyo.year + "-" + inTokyo.month + "-" + inTokyo.day
                     + " " + inTokyo.getHour() + ":" + inTokyo.getMinute());
        // Converting back in Tokyo's own zone must give the same instant.
        assertEquals(instant, inTokyo.toDate(tokyo));
        CalSimpleDate copy = (CalSimpleDate) d.clone();
        copy.setDay(1);
        copy.setMonth(11);
        // The clone has its own fields, so changing the copy leaves the original's day at 31.
        assertEquals(31, d.day);
        assertEquals(new GregorianCalendar(2031, 11, 1, 23, 30).getTime(), copy.toDate());
    }

    @Test
    public void isoDatesRoundTripAndRejectBadText() throws Exception {
        Date d = new Date(1936504800000L);
        assertEquals("20310514T060000Z", Iso8601.toIsoDate(d));
        assertEquals(d, Iso8601.toDate(Iso8601.toIsoDate(d)));
        // null, blank, a dashed form, month 13 and trailing text after the Z must all throw.
        for (String bad : new String[] {null, "", " ", "2031-05-14", "20311314T000000Z", "20310514T060000Zx"}) {
            try {
                Iso8601.toDate(bad);
                fail(bad);
            } catch (sunw.jdt.cal.csa.CalendarException e) {
                // expected
            }
        }
    }

    @Test
    public void repeatRulesGiveTheirDays() throws Exception {
        // Every rule is inserted into this one calendar, so the lookup below also returns earlier
        // rules' appointments; the identifier check keeps only the current one.
        sunw.jdt.cal.csa.Calendar cal = new sunw.jdt.cal.csa.Calendar("rules", "127.0.0.1", new AuthUser("rules"));
        // 2031-07-01 is a Tuesday
        int[][] cases = {   // type, times, the days of July 2031 (and August as 100+d)
            {10, 5, 1, 2, 3, 4, 7},
            {11, 4, 2, 4, 7, 9},
            {12, 3, 1, 3, 8},
            {3, 3, 1, 15, 29},
            {4, 2, 1, 105},         // the first Tuesday
            {6, 0, 1},
            {0, 0, 1},
        };
        for (int[] rule : cases) {
            // Month 6 is July; each appointment starts at noon on the 1st, and the lookup covers
            // July and August.
            Appointment a = new Appointment(new GregorianCalendar(2031, 6, 1, 12, 0).getTime(), null);
            a.setRepeat(new Repeat(rule[0], rule[1]));
            int id = cal.insertAppt(a).getIdentifier();
            StringBuilder want = new StringBuilder();
            StringBuilder got = new StringBuilder();
            for (int i = 2; i < rule.length; i++) {
                want.append(rule[i]).append(' ');
            }
            for (Appointment o : cal.lookupAppointments(new GregorianCalendar(2031, 6, 1).getTime(),
                                                        new GregorianCalendar(2031, 7, 31).getTime(),
                                                        TimeZone.getDefault())) {
                if (o.getIdentifier() == id) {
                    CalSimpleDate s = new CalSimpleDate(o.getStartDate());
                    // An August day is shown as 100 plus the day, so a rule's row reads as one
                    // list of numbers.
                    got.append(s.month == 6 ? s.day : 100 + s.day).append(' ');
                }
            }
            assertEquals("type " + rule[0], want.toString(), got.toString());
        }
        try {
            // A host that cannot be resolved must make the constructor fail with error code 30.
            new sunw.jdt.cal.csa.Calendar("bob", "nosuchhost.invalid", new AuthUser("bob"));
            fail();
        } catch (sunw.jdt.cal.csa.CalendarException e) {
            assertEquals(30, e.getErrorCode());
        }
    }
}
