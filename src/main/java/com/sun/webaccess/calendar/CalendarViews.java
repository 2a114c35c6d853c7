/*
 * Renders the calendar web pages as complete HTML strings for a servlet: a two-frame day set, and
 * day, week, month, three-month and year views, plus the mini month tables that the last two are
 * built from. The day, week and month views each make one lookupAppointments call on the calendar
 * server over the range they show. A missing server or a CalendarException counts as no data, and
 * the array is passed to formatters that pick out one day's entries, cap them at a line budget and
 * pad cells with breaks. All methods are static and build into local buffers, so calls share no
 * state. Links point back at the servlet named by calendar.servletName, and month numbers follow
 * java.util.Calendar, indexing DateFormatSymbols month names directly.
 */
package com.sun.webaccess.calendar;

import com.sun.webaccess.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import sunw.jdt.cal.csa.Appointment;
import sunw.jdt.cal.csa.Iso8601;
import sunw.jdt.cal.csa.LocaleXlateTable;

/**
 * The calendar views class contains methods which return html strings
 * representing calendar views such as day, week, month, year, etc.
 */
public class CalendarViews
{
    /**
     * Maximum characters per month-view entry line, shared between the optional start-time stub
     * and the summary text; getMonthFormatAppts gives the summary whatever the stub leaves.
     */
    private final static int MONTHVIEW_APPT_LENGTH = 15;
    /**
     * Maximum characters of an appointment's first summary line in a week-view cell; longer lines
     * are cut to exactly this many before HTML encoding.
     */
    private final static int WEEKVIEW_APPT_LENGTH = 30;

    /**
     * Builds the page that hosts the day view as two named frames: the left frame (26% wide)
     * requests the servlet's three-month view and the right frame requests the day view for
     * currDate. No appointment data is read here; both frames fetch their content from the servlet
     * named by calendar.servletName.
     */
    public static String getDaySetView (ResourceBundle properties,
            Properties props, CalSimpleDate currDate)
    {
        StringBuffer viewBuf = new StringBuffer();
        viewBuf.append ("<HTML>\n<HEAD>\n");
        viewBuf.append ("<TITLE> " +
                        properties.getString ("calendar.daySetView.title") +
                        " </TITLE>\n");
        // The charset name from the resource bundle is mapped through LocaleXlateTable to the
        // encoding written into the META Content-Type tag; every view repeats this step so
        // localized titles and names are decoded with the bundle's charset.
        String encoding = LocaleXlateTable.getEncoding (properties.getString ("calendar.resource.charset"));
        viewBuf.append ("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
                    encoding + "\">\n");
        viewBuf.append ("</HEAD>\n\n");

        viewBuf.append ("<FRAMESET COLS=\"26%, 74%\">\n");
    
        // The three-month frame URL carries no date parameters, unlike the day frame below.
        viewBuf.append ("  <FRAME MARGINWIDTH=0 MARGINHEIGHT=0 SCROLLING=\"yes\" NAME=\"cal_3monthview\" SRC=\"" +
                      props.getProperty ("calendar.servletName") + "?view=3month" +
                      "\">\n");
        // currDate's year, month and day go into the query unchanged, so the day view receives the
        // same month field that indexes DateFormatSymbols.getMonths elsewhere, which is
        // zero-based.
        viewBuf.append ("  <FRAME MARGINWIDTH=0 MARGINHEIGHT=0 SCROLLING=\"yes\" NAME=\"cal_dayview\" SRC=\"" +
                      props.getProperty ("calendar.servletName") + "?view=day" +
                      "&year=" + currDate.year +
                      "&month=" + currDate.month + 
                      "&day=" + currDate.day + "\">\n");

        viewBuf.append ("</FRAMESET>\n\n");

        viewBuf.append ("</HTML>\n");

        return viewBuf.toString();
    }

    /**
     * Renders one day as a two-column table: a leading row for untimed entries, then one row per
     * hour from dayViewStartHour to dayViewEndHour inclusive, each holding the entries that start
     * in that hour. Appointments come from a single lookupAppointments call for currDate, and the
     * loops below walk that array once with the shared index i. Entries are therefore placed
     * correctly only when untimed ones lead the array and timed ones follow in start order.
     */
    public static String getDayView (ResourceBundle properties, 
                         Properties props,
                         sunw.jdt.cal.csa.Calendar calServer, CalSimpleDate currDate, 
                         CalendarUserProps calUserProps, 
                         TimeZone tz, Locale locale)
    {
        // Both bounds are inclusive hours taken from the user's preferences; with 8 and 17 the
        // hour loop below writes ten rows, 8 through 17.
        int dayViewStartHour = calUserProps.dayViewStartHour;
        int dayViewEndHour = calUserProps.dayViewEndHour;
        // build an html representation of the day view appointment data

        StringBuffer viewBuf = new StringBuffer();
        sunw.jdt.cal.csa.Appointment toAppts[];
        // Weekday names, month names and the AM/PM strings used for hour labels all come from this
        // locale's symbols, so the page follows the caller's Locale rather than the server
        // default.
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        String daysAmPmStr = "";
	
        //get and format the days of the week and the names of the months
        String daysOfWeek[] = dfs.getWeekdays();
        String months[] = dfs.getMonths();

        // view header info
        viewBuf.append ("<HTML>\n<HEAD>\n");
    
        // getWeekdayNumber's result indexes getWeekdays(), which is laid out by the
        // Calendar.SUNDAY..SATURDAY constants, and currDate.month indexes the month names
        // directly.
        viewBuf.append ("<TITLE> " +
                        properties.getString ("calendar.dayView.title") +
                        daysOfWeek[CalendarUtils.getWeekdayNumber(currDate.year, 
                                  currDate.month, currDate.day)] + ", " +
                        months[currDate.month] + " " + 
                        currDate.day + ", " + currDate.year + " </TITLE>\n");
        String encoding = LocaleXlateTable.getEncoding (properties.getString ("calendar.resource.charset"));
        viewBuf.append ("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
                    encoding + "\">\n");
        viewBuf.append ("</HEAD>\n\n");

        // Colors and the servlet name come from the Properties object, while user-visible text
        // comes from the ResourceBundle; every view keeps this split.
        viewBuf.append ("<BODY BGCOLOR=\"" + 
             props.getProperty ("calendar.views.backgroundColor") + "\">\n\n");

        // get the calendar name
	String clndrName = null;
        // With no server, the bundle's default calendar name is shown and no appointments are
        // fetched; otherwise the heading reads name@location.
        if (calServer != null)
            clndrName = calServer.getName() + "@" + calServer.getLocation();
        else 
            clndrName = properties.getString ("calendar.default.name");   

        // write out the date
        viewBuf.append ("<BR>\n <H2 ALIGN=\"center\"> " + clndrName + ": " +
                    daysOfWeek[CalendarUtils.getWeekdayNumber(currDate.year, 
                            currDate.month, currDate.day)] + ", " + 
                    months[currDate.month] + " " + 
                    currDate.day + ", " + currDate.year + " </H2>\n\n");

        viewBuf.append ("<TABLE WIDTH=\"100%\" BORDER=1 CELLPADDING=2>\n");

        // A CalendarException is printed to stderr and treated like an empty day: toAppts becomes
        // null, and the page still renders every hour row with blank cells.
        try {
            if (calServer != null) { 
                toAppts = calServer.lookupAppointments (currDate.toDate (tz), 
                                                        tz);
            } else {
                 toAppts = null;
            } 
        } catch (sunw.jdt.cal.csa.CalendarException toerr) {
	    System.err.println(toerr.toString());
            toAppts = null;
        }

        //We'll assume that the _no time_ entries are broken out and
        //        stored properly

        //Let's do all-day event first
        viewBuf.append ("  <TR>\n");

	// i is shared by the untimed loop, the skip loop and the hour loop. untimedCount counts the entries
	// placed in the untimed row.
	int i = 0;
        int untimedCount = 0;
        // The untimed row gets entries, and the highlight color on its label cell, only when the
        // first array entry has no start date or is flagged not to show its time.
        if (((toAppts != null) && (toAppts.length != 0) &&
             ((toAppts[0].getStartDate () == null) ||
              !toAppts[0].getShowTime ())))
        {
            // The label cell stays empty apart from a non-breaking space; the content cell is left
            // open here so the entries and the padding below can be appended before it is closed.
            viewBuf.append ("    <TD ALIGN=\"center\" BGCOLOR=\"" +
                props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" +
                " WIDTH=\"10%\"> &nbsp </TD>\n");
            
            viewBuf.append ("    <TD BGCOLOR=\"" + 
                props.getProperty ("calendar.views.apptArea.backgroundColor") + "\" WIDTH=\"90%\"> ");
	    
            // Consumes the leading run of untimed entries and advances i past them, so the skip
            // loop and hour loop start on the first timed entry; each one is rendered with an
            // empty time string.
            while ((i < toAppts.length) && 
                   ((toAppts[i].getStartDate () == null) ||
                    !toAppts[i].getShowTime ())) {
                String toApptStr = null;
                // A null or all-whitespace summary is replaced by the bundle's default summary
                // text, so every entry has a visible link label; the same rule appears in each
                // formatter below.
                if ((toAppts[i].getSummary () != null) &&
                    !toAppts[i].getSummary ().trim ().equals (""))
                    toApptStr = toAppts[i].getSummary ();
                else
                    toApptStr =
                              properties.getString ("calendar.entry.defaultSummary");

                // The link carries the entry's identifier and its start date in ISO 8601 form,
                // which the servlet's appointment=view request receives.
                viewBuf.append (getDayFormatAppt (toApptStr, "",
                                                  props.getProperty ("calendar.servletName"),
                                                  toAppts[i].getIdentifier (),
                                                  Iso8601.toIsoDate (toAppts[i].getStartDate ())));
                        untimedCount++;
                        i++;
            }
        }
        else
            viewBuf.append ("    <TD ALIGN=\"center\" BGCOLOR=\"" +
                props.getProperty ("calendar.views.backgroundColor") + "\"" +
                " WIDTH=\"10%\"> &nbsp </TD>\n    <TD BGCOLOR=\"" + 
                props.getProperty ("calendar.views.apptArea.backgroundColor") + "\" WIDTH=\"90%\"> ");

        // Pads the untimed cell so rows keep a similar height: no entries gives two line breaks,
        // one entry gives one, and two or more give none; the hour rows use the same rule with
        // amt.
        if (untimedCount == 0)
            viewBuf.append ("<BR> <BR> </TD>\n");
        else if (untimedCount == 1)
            viewBuf.append ("<BR> </TD>\n");
        else
            viewBuf.append ("</TD>\n");

        viewBuf.append ("  </TR>\n");

        
        // skip appointments before the first displayed hour or without a shown time
        if (toAppts != null) {
            // Advances i past timed entries that start before the first displayed hour and past
            // entries flagged not to show their time; with a start hour of 8, an entry at 7:30 is
            // dropped here and never shown.
            while ((i < toAppts.length) &&
                   (((new CalSimpleDate (toAppts[i].getStartDate(), tz, locale)).getHour() 
                       < dayViewStartHour) || !toAppts[i].getShowTime()))
            {
                i++;
            }
        }

        // Iterate through hours
        CalSimpleDate dayHour = (CalSimpleDate) currDate.clone ();

        // amPm starts as the locale's AM string and switches to PM once hr exceeds 11, never back,
        // because hr only increases in this loop.
        String amPm = " " + dfs.getAmPmStrings()[java.util.Calendar.AM];
        // Hour labels use a 12-hour form: hr 13 prints as 1 with PM, hr 12 stays 12 and takes PM
        // because it is above 11, and hr 0 would print as 0 with AM.
        for (int hr=dayViewStartHour; hr<=dayViewEndHour; hr++)
        {
            viewBuf.append ("  <TR>\n");
            if (hr > 11)
                amPm = " " + dfs.getAmPmStrings()[java.util.Calendar.PM];
            // dayHour is a clone, so setting its hour leaves currDate untouched; its value becomes
            // the start time offered by this row's new-appointment link.
            dayHour.setHour(hr);

            // Clicking the hour label opens the new-appointment dialog in the cal_dialog frame,
            // with start set to this hour on the viewed day in ISO 8601 form.
            String hrStr = "<A HREF=\"" + props.getProperty ("calendar.servletName") + 
                "?dialog=" + "newappt" + "&start=" + 
                Iso8601.toIsoDate (dayHour.toDate()) + "\" TARGET=\"cal_dialog\">" +
                (hr>12 ? (hr-12) : hr) + amPm + "</A>\n";
            // The label-cell branches differ only in background color; with no appointments at
            // all, every label uses the plain background.
            if (toAppts != null) {
                // The label is highlighted when the next unconsumed entry starts in this hour,
                // which is exactly when the inner loop below places at least one entry in the row.
                if ((i < toAppts.length) && 
                    (new CalSimpleDate (toAppts[i].getStartDate(), tz, locale)).getHour() == hr)
                    viewBuf.append ("    <TD ALIGN=\"right\" BGCOLOR=\"" + 
                                props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" +
                                " WIDTH=\"10%\"> <B>" + hrStr + "</B> </TD>\n");
                else
                    viewBuf.append ("    <TD ALIGN=\"right\" BGCOLOR=\"" + 
                                props.getProperty ("calendar.views.backgroundColor") + "\"" +
                                " WIDTH=\"10%\"> <B>" + hrStr + "</B> </TD>\n");
            } else
                viewBuf.append ("    <TD ALIGN=\"right\" BGCOLOR=\"" + 
                                props.getProperty ("calendar.views.backgroundColor") + "\"" +
                                " WIDTH=\"10%\"> <B>" + hrStr + "</B> </TD>\n");
            viewBuf.append ("    <TD BGCOLOR=\"" + 
                 props.getProperty ("calendar.views.apptArea.backgroundColor") + "\" WIDTH=\"90%\"> ");

            // iterate through appointments starting at this hour
            int amt = 0;
            // Takes every consecutive entry whose start hour in tz equals hr; because i only moves
            // forward, an entry starting after dayViewEndHour is never consumed and does not
            // appear.
            while (toAppts != null && (i < toAppts.length) && 
                   (new CalSimpleDate (toAppts[i].getStartDate(), tz, locale)).getHour() == hr)
            {
                // The time label is the formatted start time followed, when an end date exists, by
                // " - " and the formatted end time, so a 9:00 to 10:30 meeting shows both ends of
                // its range.
                StringBuffer hrTxtBuf = new StringBuffer();
                // build the hr label for this appointment
                // e.g. 11:30-12:30 Meeting Somewhere
                hrTxtBuf.append (CalendarUtils.getFormattedTime (
                                 (new CalSimpleDate(toAppts[i].getStartDate())).getHour(), 
                                 (new CalSimpleDate(toAppts[i].getStartDate())).getMinute(), 
                                 tz, locale));
                if (toAppts[i].getEndDate () != null) {
                    hrTxtBuf.append (" - " + 
                                     CalendarUtils.getFormattedTime (
                                 (new CalSimpleDate(toAppts[i].getEndDate())).getHour(), 
                                 (new CalSimpleDate(toAppts[i].getEndDate())).getMinute(), 
                                 tz, locale)); 
                    }

                String appTxt = null;
                if ((toAppts[i].getSummary () != null) &&
                    !toAppts[i].getSummary ().trim ().equals (""))
                    appTxt = toAppts[i].getSummary ();
                else
                    appTxt = properties.getString ("calendar.entry.defaultSummary");
                viewBuf.append (getDayFormatAppt (appTxt,
                                                  hrTxtBuf.toString(),
                                                  props.getProperty ("calendar.servletName"),
                                                  toAppts[i].getIdentifier (),
                                                  Iso8601.toIsoDate (toAppts[i].getStartDate ())));
                // i moves to the next array entry, and amt counts this row's entries for the
                // padding rule below.
                i++; amt++;
            }
            if (amt == 0)
                viewBuf.append ("<BR> <BR>");
            else if (amt == 1)
                viewBuf.append ("<BR>");
            // The cell is closed after the padding whether or not any entry was written.
            viewBuf.append ("</TD>\n");
        
            viewBuf.append ("  </TR>\n");
        }

        viewBuf.append ("</TABLE>\n\n</BODY>\n</HTML>\n");
    
        // return the html string
        return viewBuf.toString();
    }

    ///////////////////////////
    // WEEK VIEW
    //////////////////////////

    public static String getWeekView (ResourceBundle properties, 
                          Properties props,
                          sunw.jdt.cal.csa.Calendar calServer, CalSimpleDate currDate, 
                          TimeZone tz, Locale locale,
                                      boolean highlightToday)
    {
        // build an html representation of the week view appointment data

        StringBuffer viewBuf = new StringBuffer();
        // Renders a week as a three-column grid: Monday to Wednesday headers and cells, then
        // Thursday and Friday headers beside a cell spanning two rows that nests Saturday and
        // Sunday, then the Thursday and Friday cells. toAppts holds every appointment from one
        // lookup over the whole week and is passed to getWeekFormatAppts for each day cell, with
        // 10 lines for weekdays and 4 for weekend days.
        sunw.jdt.cal.csa.Appointment toAppts[];
    	DateFormatSymbols dfs = new DateFormatSymbols(locale);	
    	String daysOfWeek[] = dfs.getWeekdays ();
        String months[] = dfs.getMonths ();
        String dispStr;
        // The code labels index 0 with Monday and index 6 with Sunday, so the headers and links
        // below depend on getDatesInWeek returning the seven dates in that order.
        CalSimpleDate datesInWeek[] = 
                  CalendarUtils.getDatesInWeek(currDate.year, currDate.month, 
                                          currDate.day);

        // get a display string for the week we're in     
        if (datesInWeek[0].month == datesInWeek[6].month)
            dispStr = (months[datesInWeek[0].month] + " " +
                      datesInWeek[0].day + " - " +
                      datesInWeek[6].day + ", " + datesInWeek[0].year);
        else if (datesInWeek[0].year == datesInWeek[6].year)
            dispStr = (months[datesInWeek[0].month] + " " + 
                        datesInWeek[0].day + " - " + 
                        months[datesInWeek[6].month] + " " + 
                        datesInWeek[6].day + ", " + datesInWeek[0].year);
        else
            dispStr = (months[datesInWeek[0].month] + " " + 
                        datesInWeek[0].day + ", " + datesInWeek[0].year +
                        " - " +
                        months[datesInWeek[6].month] + " " +
                        datesInWeek[6].day + ", " + datesInWeek[6].year);

        // view header info
        viewBuf.append ("<HTML>\n<HEAD>\n");
    
        viewBuf.append ("<TITLE> " +
                        properties.getString ("calendar.weekView.title") +
                        dispStr + " </TITLE>\n");
        String encoding = LocaleXlateTable.getEncoding (properties.getString ("calendar.resource.charset"));
        viewBuf.append ("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
                    encoding + "\">\n");
        viewBuf.append ("</HEAD>\n\n");

        viewBuf.append ("<BODY BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\">\n\n");

        // get the calendar name
        String clndrName = null;
        if (calServer != null)
            clndrName = calServer.getName() + "@" + calServer.getLocation();
        else
            clndrName = properties.getString ("calendar.default.name");

        // write out the date
        viewBuf.append ("<BR>\n <H2 ALIGN=\"center\"> " + clndrName + ": " +
                    dispStr + " </H2>\n\n");

        viewBuf.append ("<TABLE WIDTH=\"100%\" BORDER=1 CELLPADDING=4>\n");

        // get the appointments for the week
        try {
            // The lookup spans 00:00 on the first day to 23:59 on the last day in tz; cloning
            // keeps datesInWeek unchanged for the headers and links written afterwards.
            CalSimpleDate wkStart = (CalSimpleDate) datesInWeek[0].clone ();
            wkStart.setHour (0); wkStart.setMinute (0);
            CalSimpleDate wkEnd = (CalSimpleDate) datesInWeek[6].clone ();
            wkEnd.setHour (23); wkEnd.setMinute (59);
            if (calServer != null) {
                toAppts = calServer.lookupAppointments (wkStart.toDate (tz), 
                                                        wkEnd.toDate (tz), 
                                                        tz);
            }
            else
                toAppts = null;
        } catch (sunw.jdt.cal.csa.CalendarException toerr) {
	    System.err.println(toerr.toString());
            toAppts = null;
        }

        viewBuf.append ("  <TR>\n");
        // A header uses the highlight color only when highlightToday is set and that date is today
        // in tz; the weekday name comes from the cell's position, not from the date.
        if (CalendarUtils.isToday(datesInWeek[0].year, datesInWeek[0].month, 
                                 datesInWeek[0].day, tz, locale) && highlightToday)
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.MONDAY] + " </TH>\n");
        else
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.MONDAY] + " </TH>\n");

        if (CalendarUtils.isToday(datesInWeek[1].year, datesInWeek[1].month, 
                                 datesInWeek[1].day, tz, locale) && highlightToday)
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.TUESDAY] +" </TH>\n");
        else
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.TUESDAY] +" </TH>\n");

        if (CalendarUtils.isToday(datesInWeek[2].year, datesInWeek[2].month, 
                                 datesInWeek[2].day, tz, locale) && highlightToday)
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.WEDNESDAY] +" </TH>\n");
        else
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.WEDNESDAY] +" </TH>\n");
	    
        viewBuf.append ("  </TR>\n");

        // Each day cell starts with its day number linked to the day-set view (view=dayset) in the
        // cal_view frame, followed by that day's appointment lines and padding.
        viewBuf.append ("  <TR VALIGN=\"top\">\n");
        viewBuf.append ("    <TD BGCOLOR=\"" + 
           props.getProperty ("calendar.views.apptArea.backgroundColor") + "\"> <A " + 
            " HREF=\"" + props.getProperty ("calendar.servletName") + 
            "?view=" + "dayset" + "&year=" + datesInWeek[0].year +
            "&month=" + datesInWeek[0].month + "&day=" + datesInWeek[0].day +
            "\" TARGET=\"cal_view\">" + datesInWeek[0].day + "</A> <BR>\n" + 
            getWeekFormatAppts(properties, props, toAppts, "      ", 
                               datesInWeek[0].day, 10, tz, locale) + 
            "    </TD>\n");
        viewBuf.append ("    <TD BGCOLOR=\"" +
           props.getProperty ("calendar.views.apptArea.backgroundColor") + "\"> <A " +
            " HREF=\"" + props.getProperty ("calendar.servletName") +
            "?view=" + "dayset" + "&year=" + datesInWeek[1].year +
            "&month=" + datesInWeek[1].month + "&day=" + datesInWeek[1].day +
            "\" TARGET=\"cal_view\">" + datesInWeek[1].day + "</A> <BR>\n" + 
            getWeekFormatAppts(properties, props, toAppts, "      ", 
                               datesInWeek[1].day, 10, tz, locale) + 
            "    </TD>\n");
        viewBuf.append ("    <TD BGCOLOR=\"" +
           props.getProperty ("calendar.views.apptArea.backgroundColor") + "\"> <A " +
            " HREF=\"" + props.getProperty ("calendar.servletName") +
            "?view=" + "dayset" + "&year=" + datesInWeek[2].year +
            "&month=" + datesInWeek[2].month + "&day=" + datesInWeek[2].day +
            "\" TARGET=\"cal_view\">" + datesInWeek[2].day + "</A> <BR>\n" + 
            getWeekFormatAppts (properties, props, toAppts, "      ", 
                                datesInWeek[2].day, 10, tz, locale) + 
            "    </TD>\n");
        viewBuf.append ("  </TR>\n");
    
        viewBuf.append ("  <TR>\n");
        if (CalendarUtils.isToday(datesInWeek[3].year, datesInWeek[3].month, 
                                 datesInWeek[3].day, tz, locale) && highlightToday)
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.THURSDAY] +" </TH>\n");
        else
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.THURSDAY] +" </TH>\n");
	    
        if (CalendarUtils.isToday(datesInWeek[4].year, datesInWeek[4].month, 
                                 datesInWeek[4].day, tz, locale) && highlightToday)
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.FRIDAY] +" </TH>\n");
        else
            viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.FRIDAY] +" </TH>\n");
	    
        // This cell spans the remaining two rows on the right, so Saturday and Sunday share the
        // space of one weekday column through a nested table.
        viewBuf.append ("    <TD ROWSPAN=2>\n");

        viewBuf.append ("      <TABLE WIDTH=\"100%\" BORDER=1 CELLPADDING=4>\n");
        if (CalendarUtils.isToday(datesInWeek[5].year, datesInWeek[5].month, 
                                 datesInWeek[5].day, tz, locale) && highlightToday)
            viewBuf.append ("        <TR> <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.SATURDAY] + " </TH> </TR>\n");
        else
            viewBuf.append ("        <TR> <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.SATURDAY] + " </TH> </TR>\n");
	    
        viewBuf.append ("        <TR>\n");
        // Weekend cells use a deeper indent and a 4-line budget, so a busy Saturday reaches the
        // "more" marker sooner than a weekday cell.
        viewBuf.append ("          <TD BGCOLOR=\"" +
            props.getProperty ("calendar.views.apptArea.backgroundColor") + "\" VALIGN=\"top\"> " +
            "<A HREF=\"" + props.getProperty ("calendar.servletName") + "?view=dayset" + 
                      "&year=" + datesInWeek[5].year +
                      "&month=" + datesInWeek[5].month + 
                      "&day=" + datesInWeek[5].day + 
                      "\" TARGET=\"cal_view\">" +
            datesInWeek[5].day + "</A> <BR>\n" +
            getWeekFormatAppts(properties, props, toAppts, "            ", 
                               datesInWeek[5].day, 4, tz, locale) + 
                      "          </TD>\n");
        viewBuf.append ("        </TR>\n");
        
        // Sunday's header goes inside the nested table under Saturday's cell, using
        // datesInWeek[6].
        if (CalendarUtils.isToday(datesInWeek[6].year, datesInWeek[6].month, 
                                 datesInWeek[6].day, tz, locale) && highlightToday)
            viewBuf.append ("        <TR> <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.highlight.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.SUNDAY] + " </TH> </TR>\n");
        else
            viewBuf.append ("        <TR> <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\"" + " WIDTH=\"33%\"> " +
            daysOfWeek[java.util.Calendar.SUNDAY] + " </TH> </TR>\n");
	    
        viewBuf.append ("        <TR>\n");
	viewBuf.append ("          <TD BGCOLOR=\"" +
            props.getProperty ("calendar.views.apptArea.backgroundColor") + "\" VALIGN=\"top\"> " +
            "<A HREF=\"" + props.getProperty ("calendar.servletName") + "?view=dayset" + 
                      "&year=" + datesInWeek[6].year +
                      "&month=" + datesInWeek[6].month + 
                      "&day=" + datesInWeek[6].day + 
                      "\" TARGET=\"cal_view\">" +
            datesInWeek[6].day + "</A> <BR>\n" +
            getWeekFormatAppts (properties, props, toAppts, "            ", 
                                datesInWeek[6].day, 4, tz, locale) + 
                      "          </TD>\n");
        viewBuf.append ("        </TR>\n");
        viewBuf.append ("      </TABLE>\n");
        viewBuf.append ("    </TD>\n");

        viewBuf.append ("  </TR>\n");

        // The last outer row holds the Thursday and Friday appointment cells, under the headers
        // written before the nested weekend table.
        viewBuf.append ("  <TR>\n");
        viewBuf.append ("    <TD BGCOLOR=\"" + 
            props.getProperty ("calendar.views.apptArea.backgroundColor") + "\" VALIGN=\"top\"> <A " +
            "HREF=\"" + props.getProperty ("calendar.servletName") + "?view=dayset" + 
                      "&year=" + datesInWeek[3].year +
                      "&month=" + datesInWeek[3].month + 
                      "&day=" + datesInWeek[3].day + 
                      "\" TARGET=\"cal_view\">" +
            datesInWeek[3].day + "</A> <BR>\n" +
            getWeekFormatAppts (properties, props, toAppts, "      ", 
                                datesInWeek[3].day, 10, tz, locale) + 
            "    </TD>\n");
        viewBuf.append ("    <TD BGCOLOR=\"" + 
            props.getProperty ("calendar.views.apptArea.backgroundColor") + "\" VALIGN=\"top\"> <A " +
            "HREF=\"" + props.getProperty ("calendar.servletName") + "?view=dayset" + 
                      "&year=" + datesInWeek[4].year +
                      "&month=" + datesInWeek[4].month + 
                      "&day=" + datesInWeek[4].day + 
                      "\" TARGET=\"cal_view\">" +
            datesInWeek[4].day + "</A> <BR>\n" +
            getWeekFormatAppts (properties, props, toAppts, "      ", 
                                datesInWeek[4].day, 10, tz, locale) + 
            "    </TD>\n");
        viewBuf.append ("  </TR>\n");

        viewBuf.append ("</TABLE>\n\n</BODY>\n</HTML>\n");
    
        // return the html string
        return viewBuf.toString();
    }

    //////////////////////////
    // MONTH VIEW
    /////////////////

    public static String getMonthView (ResourceBundle properties,
                           Properties props,
                           sunw.jdt.cal.csa.Calendar calServer, CalSimpleDate currDate, 
                           TimeZone tz, Locale locale,
                                       boolean highlightToday)
    {
        // build an html representation of the month view appointment data

        StringBuffer viewBuf = new StringBuffer();
        // Renders the month as a Sunday-first grid with one row per week; monthAppts is fetched
        // once for the whole month, and getMonthFormatAppts picks each day's entries from it by
        // day of month, with up to 4 lines per cell.
        sunw.jdt.cal.csa.Appointment monthAppts [];
      
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
	    
        // get and format the days of the week and the names of the months
        String daysOfWeek[] = dfs.getWeekdays();
        String months[] = dfs.getMonths();

        // view header info
        viewBuf.append ("<HTML>\n<HEAD>\n");
    
        viewBuf.append ("<TITLE> " +
                        properties.getString ("calendar.monthView.title") +
                        months[currDate.month] + " " +
                        currDate.year + " </TITLE>\n");
        String encoding = LocaleXlateTable.getEncoding (properties.getString ("calendar.resource.charset"));
        viewBuf.append ("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
                    encoding + "\">\n");
        viewBuf.append ("</HEAD>\n\n");

        viewBuf.append ("<BODY BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\">\n\n");
      
        // get the calendar name
        String clndrName = null;
        if (calServer != null)
            clndrName = calServer.getName() + "@" + calServer.getLocation();
        else
            clndrName = properties.getString ("calendar.default.name");

        // write out the month and year
        viewBuf.append ("<BR>\n <H2 ALIGN=\"center\"> " + clndrName + ": " +
                    months[currDate.month] + " " +
                    currDate.year + " </H2>\n\n");

        viewBuf.append ("<TABLE WIDTH=\"100%\" BORDER=1 CELLPADDING=4>\n");

        // get the appointments for the month
        try {
            // The lookup runs from the 1st at 00:00 to the last day at 23:59 in tz; for a 30-day
            // month, the range ends on the 30th at 23:59.
            CalSimpleDate dtOfMo = 
                    new CalSimpleDate(currDate.getYear(), currDate.getMonth(), 1, 0, 0);
            int lastDay = CalendarUtils.getNumDaysInMonth(currDate.getYear(), 
                                                          currDate.getMonth());
            CalSimpleDate dtLstDay = 
                    new CalSimpleDate(currDate.getYear(), currDate.getMonth(),
                                      lastDay, 23, 59);
            if (calServer != null) {  
                  monthAppts = calServer.lookupAppointments (dtOfMo.toDate (tz), 
                                                    dtLstDay.toDate (tz), tz);
            }
            else
                monthAppts = null;
        } catch (sunw.jdt.cal.csa.CalendarException moerr) {
            // As in the other views, a lookup failure is logged to stderr and leaves every day
            // cell padded but empty.
            System.err.println(moerr.toString());
            monthAppts = null;
        }

        // write out day names
        viewBuf.append ("  <TR>\n");
        // The widths of 15% for Sunday and Saturday and 14% for the five weekdays add up to 100%.
        viewBuf.append ("    <TH BGCOLOR=\"" + 
            props.getProperty ("calendar.views.header.backgroundColor") + "\"" + " WIDTH=\"15%\"> " +
            daysOfWeek[java.util.Calendar.SUNDAY] + " </TH>\n");
        viewBuf.append ("    <TH BGCOLOR=\"" +
            props.getProperty ("calendar.views.header.backgroundColor") + "\"" + " WIDTH=\"14%\"> " +
            daysOfWeek[java.util.Calendar.MONDAY] + " </TH>\n");
        viewBuf.append ("    <TH BGCOLOR=\"" +
            props.getProperty ("calendar.views.header.backgroundColor") + "\"" + " WIDTH=\"14%\"> " +
            daysOfWeek[java.util.Calendar.TUESDAY] + " </TH>\n");
        viewBuf.append ("    <TH BGCOLOR=\"" +
            props.getProperty ("calendar.views.header.backgroundColor") + "\"" + " WIDTH=\"14%\"> " +
            daysOfWeek[java.util.Calendar.WEDNESDAY] + " </TH>\n");
        viewBuf.append ("    <TH BGCOLOR=\"" +
            props.getProperty ("calendar.views.header.backgroundColor") + "\"" + " WIDTH=\"14%\"> " +
            daysOfWeek[java.util.Calendar.THURSDAY] + " </TH>\n");
        viewBuf.append ("    <TH BGCOLOR=\"" +
            props.getProperty ("calendar.views.header.backgroundColor") + "\"" + " WIDTH=\"14%\"> " +
            daysOfWeek[java.util.Calendar.FRIDAY] + " </TH>\n");
        viewBuf.append ("    <TH BGCOLOR=\"" +
            props.getProperty ("calendar.views.header.backgroundColor") + "\"" + " WIDTH=\"15%\"> " +
            daysOfWeek[java.util.Calendar.SATURDAY] + " </TH>\n");
        viewBuf.append ("  </TR>\n");
    
        viewBuf.append ("  <TR NOWRAP>\n");

        // fill days prior to start of this month with blanks
        int dayNum = CalendarUtils.getWeekdayNumber (currDate.year, currDate.month, 1);
        // The weekday of the 1st follows the Calendar.SUNDAY..SATURDAY numbering used to index
        // daysOfWeek, so subtracting one gives both the number of blank leading cells and the
        // columns already used; a month starting on Wednesday (4) gets three blanks.
        dayNum--;
        int i;
        for (i = dayNum; i > 0; i--)
            viewBuf.append ("      <TD BGCOLOR=\"" +
                props.getProperty ("calendar.views.apptArea.backgroundColor") + 
                             "\"> <BR> <BR> <BR> <BR> </TD>\n");

        // iterate through days
        int curDay = 1;
        int numDays = CalendarUtils.getNumDaysInMonth (currDate.year, currDate.month);
        // dayNum counts the cells already filled in the current row; when it reaches 7, the row is
        // closed and a new one opened before the day is written.
        while (curDay <= numDays)
        {
            // if end of week, start new row
            if (dayNum == 7)
            {
                dayNum = 0;
                viewBuf.append ("  </TR>\n  <TR NOWRAP>\n");
            }

            // if it's today, make it bold
            if (highlightToday && CalendarUtils.isToday (currDate.year,
                                        currDate.month, curDay, tz, locale))
            {
                // Today's cell gets the highlight background and a bold day number; apart from
                // that, both branches write the same dayset link, spacing and appointment lines.
                viewBuf.append ("    <TD NOWRAP VALIGN=\"top\" BGCOLOR=\"" +
                    props.getProperty ("calendar.views.highlight.backgroundColor") + 
                    "\"> <A HREF=\"" + props.getProperty ("calendar.servletName") +
                    "?view=dayset&year=" + currDate.year + "&month=" +
                    currDate.month + "&day=" + curDay + "\" TARGET=\"cal_view\"><B>" +
                    (curDay) + "</B></A>" +
                    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; " +
                    "&nbsp; &nbsp; &nbsp;<BR>\n" +
                    getMonthFormatAppts (properties, props, monthAppts,
                                         "      ", curDay, 4, tz, locale) +
                    " </TD>\n");
            } else {
                viewBuf.append ("    <TD NOWRAP VALIGN=\"top\" BGCOLOR=\"" +
                    props.getProperty ("calendar.views.apptArea.backgroundColor") +
                    "\"> <A HREF=\"" + props.getProperty ("calendar.servletName") +
                    "?view=dayset&year=" + currDate.year + "&month=" +
                    currDate.month + "&day=" + curDay + "\" TARGET=\"cal_view\">" +
                    (curDay) + "</A>" +
                    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; " +
                    "&nbsp; &nbsp; &nbsp;<BR>\n" +
                    getMonthFormatAppts (properties, props, monthAppts, 
                                         "      ", curDay, 4, tz, locale) +
                    " </TD>\n");
            }
            // Both counters advance together: curDay moves to the next date and dayNum to the next
            // column.
            curDay++;
            dayNum++;
        }

        // fill days after end of this month with blanks
        int SAT = 7;
        // Pads the last row with empty cells up to seven columns; when the month ends on a
        // Saturday, dayNum is already 7 and no blanks are written.
        for (i = dayNum; i < SAT; i++)
            viewBuf.append ("    <TD> <BR> <BR> <BR> <BR> </TD>\n");

        viewBuf.append ("  </TR>\n");

        viewBuf.append ("</TABLE>\n\n</BODY>\n</HTML>\n");
    
        // return the html string
        return viewBuf.toString();
    }

    /////////////////////////
    // 3 MONTH VIEW
    ///////////////////////

    public static String get3MonthView (ResourceBundle properties,
                            Properties props,
                            CalSimpleDate currDate, TimeZone tz, 
                            Locale locale,
                                       boolean highlightToday)
    {
        // Stacks three mini month tables in one column for the previous, current and next month
        // around currDate, each built by getMonthTable without any appointment data.
        StringBuffer viewBuf = new StringBuffer();

        // view header info
        viewBuf.append ("<HTML>\n<HEAD>\n");
    
        viewBuf.append ("<TITLE>" +             
                    properties.getString ("calendar.3monthView.title") +
                    currDate.year + " </TITLE>\n");
        String encoding = LocaleXlateTable.getEncoding (properties.getString ("calendar.resource.charset"));
        viewBuf.append ("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
                    encoding + "\">\n");
        viewBuf.append ("</HEAD>\n\n");

        viewBuf.append ("<BODY BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\">\n");

        // start the table
        viewBuf.append ("<CENTER>\n");
        viewBuf.append ("<TABLE WIDTH=\"100%\" ALIGN=\"center\">\n");
        // Month numbers follow the Calendar constants, so January's predecessor is December of
        // year-1 and December's successor is January of year+1; other months simply step by one.
        viewBuf.append ("  <TR VALIGN=\"top\" ALIGN=\"center\">\n    <TD>\n");

        // generate the month html
        if (currDate.month == java.util.Calendar.JANUARY)
            viewBuf.append (getMonthTable (properties, props, currDate.year-1,
                                    java.util.Calendar.DECEMBER, "      ", tz, locale, highlightToday));
        else
            viewBuf.append (getMonthTable (properties, props, currDate.year,
                                    currDate.month-1, "      ", tz, locale, highlightToday));
        viewBuf.append ("    </TD>\n  </TR>\n");

        // print the html for the curr month
        viewBuf.append ("  <TR VALIGN=\"top\" ALIGN=\"center\">\n    <TD>\n");
        viewBuf.append (getMonthTable (properties, props, currDate.year, 
                                currDate.month, "      ", tz, locale, highlightToday));
        viewBuf.append ("    </TD>\n  </TR>\n");

        viewBuf.append ("  <TR VALIGN=\"top\" ALIGN=\"center\">\n    <TD>\n");
        if (currDate.month == java.util.Calendar.DECEMBER)
            viewBuf.append (getMonthTable (properties, props, currDate.year+1,
                                    java.util.Calendar.JANUARY, "      ", tz, locale, highlightToday));
        else
            viewBuf.append (getMonthTable (properties, props, currDate.year,
                                    currDate.month+1, "      ", tz, locale, highlightToday));
        viewBuf.append ("    </TD>\n  </TR>\n");

        // finish the table / body / html
        viewBuf.append ("</TABLE>\n</CENTER>\n</BODY>\n</HTML>\n");

        return viewBuf.toString();
    }

    ///////////////////////////
    //
    // YEAR VIEW
    //
    ////////////////////////////

    public static String getYearView (ResourceBundle properties,
                          Properties props,
                          String calendarName, int year, TimeZone tz, 
                          Locale locale,
                                       boolean highlightToday)
    {
        // build an html representation of the entire
        // year, with each row containing 4 month tables

        StringBuffer viewBuf = new StringBuffer();

        // view header info
        viewBuf.append ("<HTML>\n<HEAD>\n");
    
        // Unlike the other views, the heading uses the calendarName passed in by the caller, and
        // the whole page is built from twelve getMonthTable calls with no appointment lookup.
        viewBuf.append ("<TITLE> " +
                        properties.getString ("calendar.yearView.title") +
                        year + " </TITLE>\n");

        String encoding = LocaleXlateTable.getEncoding (properties.getString ("calendar.resource.charset"));
        viewBuf.append ("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
                    encoding + "\">\n");
        viewBuf.append ("</HEAD>\n\n");

        viewBuf.append ("<BODY BGCOLOR=\"" + 
            props.getProperty ("calendar.views.backgroundColor") + "\">\n\n");

        // write out the date
        viewBuf.append ("<BR>\n <H2 ALIGN=\"center\"> " + calendarName + ": " +
                    year + " </H2>\n\n");

        viewBuf.append ("<TABLE WIDTH=\"100%\">\n");

        // generate the html for the months
        int i, j;

        // Three rows of four months: the index j*4+i runs from 0 to 11, matching Calendar.JANUARY
        // to DECEMBER, so j=1 and i=2 give 6 for July.
        for (j=0; j<3; j++)
        {
            viewBuf.append ("  <TR VALIGN=\"top\" ALIGN=\"center\">\n");
            for (i=0; i<4; i++)
            {
                viewBuf.append ("    <TD>\n");
                viewBuf.append (getMonthTable (properties, props, year, j*4+i,
                                               "      ", tz, locale, highlightToday));
                viewBuf.append ("    </TD>\n");
            }
            viewBuf.append ("  </TR>\n");
        }

        // finish up the html
        viewBuf.append ("</TABLE>\n\n</BODY>\n</HTML>\n");

        // return the html
        return viewBuf.toString();
    }

    /**
     * Builds a compact mini calendar for one month as a table, prefixing each line with indent so
     * it nests inside the caller's markup. It writes a month-name header spanning seven columns, a
     * row of weekday initials, and then the day numbers in Sunday-first weeks, without any
     * appointment data.
     */
    public static String getMonthTable (ResourceBundle properties, Properties props, 
                    int year, int month, String indent, TimeZone tz, 
                    Locale locale, boolean highlightToday)
    {
        StringBuffer sbuf = new StringBuffer();
        
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        // get a table header written out
        sbuf.append (indent + "<TABLE>\n");
        sbuf.append (indent + "  <TR ALIGN=\"center\">\n");
        sbuf.append (indent + "    <TH COLSPAN=7 BGCOLOR=\"" +
            props.getProperty ("calendar.views.header.backgroundColor") + "\"> " +
            dfs.getMonths()[month] + " </TH>\n");
        sbuf.append (indent + "  </TR>\n");
        // The weekday row is written on one line; the loop over indexes 1 to 7 follows the
        // Calendar.SUNDAY..SATURDAY layout of getWeekdays and keeps only the first character of
        // each name.
        sbuf.append (indent + "  <TR ALIGN=\"center\">\n" + indent + "    ");
    
        int i, curDay;
    
        // write out the days of the week
        for (i=1; i<=7; i++)
            sbuf.append ("<TH>" + dfs.getWeekdays()[i].substring(0,1) + "</TH> ");
        sbuf.append ("\n" + indent + "  </TR>\n");
    
        // start week
        sbuf.append (indent + "  <TR ALIGN=\"center\">\n");
        sbuf.append (indent + "    ");
    
        // get a counter and write out blanks to start
        int wkDay = CalendarUtils.getWeekdayNumber(year, month, 1) - 1;
        // wkDay starts as the weekday of the 1st minus one, which is both the number of empty
        // leading cells and the count of columns already used in the first row.
        for (i=wkDay; i>0; i--)
            sbuf.append ("<TD> </TD> ");
    
        // fill in days
        curDay = 1;
        int endOfMo = CalendarUtils.getNumDaysInMonth (year, month);
        // This uses the same wrapping rule as getMonthView: once seven cells are written, the row
        // is closed and a new one opened before the next day.
        while (curDay <= endOfMo)
        {
            // end of the week, start a new row
            if (wkDay == 7)
            {
                wkDay = 0;
                sbuf.append ("\n" + indent + "  </TR>\n");
                sbuf.append (indent + "  <TR ALIGN=\"center\">\n");
                sbuf.append (indent + "    ");
            }
    
            // Today's date, when highlighting is on, becomes a TH with the highlight background,
            // so it stands out from the plain TD cells of other days.
            if (highlightToday && CalendarUtils.isToday(year, month, curDay, tz, locale))
                sbuf.append ("<TH BGCOLOR=\"" + 
                props.getProperty ("calendar.views.highlight.backgroundColor") + "\">" +
                             curDay + "</TH> ");
            else
                sbuf.append ("<TD>" + curDay + "</TD> ");
            curDay++;
            wkDay++;
        }
    
        // write out blanks to finish up
        for (i=wkDay; i<7; i++)
            sbuf.append ("<TD> </TD> ");
    
        sbuf.append ("\n" + indent + "  </TR>\n");
        sbuf.append (indent + "</TABLE>\n");
    
        // return the html
        return sbuf.toString();
    }

    ////////////////////////
    // 
    // HELPERS
    //
    ///////////////////////

    private static String getDayFormatAppt (String text, String timeString,
                                     String servletName,
                                     int id, String dateString)
    {

        // Format a string for day View

        StringBuffer sb = new StringBuffer();

        // Wraps one entry in its own single-row table so the time label and the link sit side by
        // side, aligned to the top; the day view passes an empty time string for untimed entries,
        // which leaves the first cell empty.
        sb.append("<TABLE>");
        sb.append("<TR>");
        sb.append("<TD VALIGN=TOP>");
        sb.append(timeString);
        sb.append("</TD>");
        sb.append("<TD VALIGN=TOP>");
        // The label is HTML-encoded by Utils.encodeText before formatParagraph runs, and the link
        // opens the entry's view dialog in cal_dialog, identified by id and the ISO start date.
        sb.append (" <A HREF=\"" + servletName + "?appointment=view&entry=" +
		   id + "&start=" + dateString + 
		   "\" TARGET=\"cal_dialog\">" + 
		   CalendarUtils.formatParagraph (Utils.encodeText (text)) + 
                                " </A> <BR>\n ");
        sb.append("</TD>");
        sb.append("</TR>");
        sb.append("</TABLE>");


        return sb.toString();
    }


    /**
     * Writes up to maxDisp lines for the entries that start on day of month dayNum, then pads with
     * breaks so cells in a row reserve similar height. A timed entry uses two lines (its time
     * range, then its summary) and an untimed one uses one; once apNum reaches maxDisp - 1, the
     * bundle's "more" text is written instead of further entries.
     */
    private static String getWeekFormatAppts (ResourceBundle properties, 
                                              Properties props,
                                              sunw.jdt.cal.csa.Appointment 
                                              appArray[],
                                              String indent, int dayNum, 
                                              int maxDisp, TimeZone tz, Locale locale)
    {
        StringBuffer lSBuf = new StringBuffer();
        int i;
        CalSimpleDate calSimpleDt;

        // if no appts, blank out
        if (appArray == null)
        {
            // A null array, from a missing server or a failed lookup, yields maxDisp breaks on one
            // indented line, the height of a full cell.
            lSBuf.append (indent);
            for (i=0; i<maxDisp; i++)
                lSBuf.append ("<BR>");
            lSBuf.append ("\n");
            return lSBuf.toString();
        }

        // if appointments - find appointment start and end
        int apNum = 0;
        for (i=0; i<appArray.length; i++)
        {
            // Entries without a start date cannot be placed on a day and are skipped; matching
            // compares only the day of month in tz, which cannot collide within the seven-day
            // range getWeekView looks up.
            if (appArray[i].getStartDate() == null)
              continue;
            calSimpleDt = new CalSimpleDate (appArray[i].getStartDate(), tz, locale);
            if (calSimpleDt.getDay () != dayNum)
            {
                // we won't display if appt not today
                continue;
            }

            // don't display too many
            if (apNum >= maxDisp - 1)
            {
                lSBuf.append (indent + properties.getString ("calendar.appts.more"));
                break;
            }

            if ((appArray[i].getStartDate () != null) && 
                (appArray[i].getShowTime ()))
            {
                lSBuf.append (indent + 
                CalendarUtils.getFormattedTime ((new CalSimpleDate (appArray[i].getStartDate ())).getHour (),
                                                (new CalSimpleDate (appArray[i].getStartDate ())).getMinute (), tz, locale));
                // The end time is appended only when the entry has an end date; otherwise the time
                // line shows just the start.
                if ((appArray[i].getEndDate () != null) && 
                    (appArray[i].getShowTime ()))
                    lSBuf.append (" - " + 
                            CalendarUtils.getFormattedTime ((new CalSimpleDate (appArray[i].getEndDate ())).getHour (),
                    (new CalSimpleDate (appArray[i].getEndDate ())).getMinute (), tz, locale));
                lSBuf.append (" <BR>\n");
                apNum++;
            }
            String lStr = null;
            // Trimming happens before the first line is taken, so leading blank space in a summary
            // does not produce an empty first line.
            if ((appArray[i].getSummary () != null) &&
                !appArray[i].getSummary ().trim ().equals (""))
                lStr = appArray[i].getSummary ().trim ();
            else
                lStr = properties.getString ("calendar.entry.defaultSummary");
            String lnStr = CalendarUtils.firstLine (lStr);
            // Only the first line of the summary is shown, cut to WEEKVIEW_APPT_LENGTH characters
            // before encoding so no escape sequence added by encodeText is split; a 45-character
            // line keeps its first 30.
            if (lnStr.length () >= WEEKVIEW_APPT_LENGTH)
                lnStr = lnStr.substring (0, WEEKVIEW_APPT_LENGTH);
            lnStr = Utils.encodeText (lnStr);
            // The summary is indented with two non-breaking spaces, below its time line when there
            // is one, and links to the entry's view dialog in cal_dialog.
            lSBuf.append (indent + "&nbsp; &nbsp; <A " + "HREF=\"" + 
                    props.getProperty ("calendar.servletName") + "?appointment=view" +
                    "&entry=" + 
                    appArray[i].getIdentifier () +
                    "&start=" + Iso8601.toIsoDate (appArray[i].getStartDate ()) +
                    "\" TARGET=\"cal_dialog\">" +
                    lnStr + "</A> <BR>\n");
            apNum++;
        }

        // The padding breaks go on one indented line; a weekday cell (maxDisp 10) holding one
        // timed entry (apNum 2) receives eight breaks.
        lSBuf.append (indent);
        for (i=0; i<maxDisp-apNum; i++)
            lSBuf.append ("<BR>");
        lSBuf.append ("\n");

        return lSBuf.toString();
    }

    /**
     * Works like the week formatter, but each entry takes a single line: an optional start-time
     * stub followed by the summary, which share MONTHVIEW_APPT_LENGTH characters. The "more" text
     * replaces the entry that would fill the last line, so with maxDisp 4 at most three entries
     * appear before it.
     */
    private static String getMonthFormatAppts (ResourceBundle properties, Properties props, 
                               sunw.jdt.cal.csa.Appointment appArray[], 
                               String indent, int dayNum, 
                               int maxDisp, TimeZone tz, Locale locale)
    {
        StringBuffer lSBuf = new StringBuffer();
        int i;
        CalSimpleDate calSimpleDt;

        // if no appts, blank out
        if (appArray == null)
        {
            // A null array yields maxDisp breaks, so empty cells keep the same height as filled
            // ones.
            lSBuf.append (indent);
            for (i=0; i<maxDisp; i++)
                lSBuf.append ("<BR>");
            lSBuf.append ("\n");
            return lSBuf.toString();
        }

        // if appointments - find appointment start and end
        int apNum = 0;
        for (i=0; i<appArray.length; i++)
        {
            if (appArray[i].getStartDate() == null)
              continue;
            calSimpleDt = new CalSimpleDate (appArray[i].getStartDate(), tz, locale);
            if (calSimpleDt.getDay () != dayNum)
            {
                // we won't display if appt not today
                continue;
            }

            // lStubBuf holds the formatted start time plus a space, or stays empty for entries
            // flagged not to show their time, which then get the full length for their summary.
            StringBuffer lStubBuf = new StringBuffer();

            // don't display too many
            if (apNum == maxDisp - 1)
            {
                // The "more" text carries no break of its own; the padding loop below adds the
                // line break after it.
                lSBuf.append (indent + properties.getString ("calendar.appts.more"));
                break;
            }

            if ((appArray[i].getStartDate () != null) && 
                (appArray[i].getShowTime ()))
                lStubBuf.append (CalendarUtils.getFormattedTime ((new CalSimpleDate (appArray[i].
                                                         getStartDate ())).getHour (),
                                                         (new CalSimpleDate (appArray[i].
                                                         getStartDate ())).getMinute (), tz, locale) + " ");
            String lStr = null;
            if ((appArray[i].getSummary () != null) &&
                !appArray[i].getSummary ().trim ().equals (""))
                lStr = appArray[i].getSummary ().trim ();
            else
                lStr = properties.getString ("calendar.entry.defaultSummary");
            String lnStr = CalendarUtils.firstLine (lStr);
            // The summary gets what the stub leaves of the limit: a 5-character stub (a short time
            // plus its space) leaves 10 characters, while an untimed entry keeps all 15.
            if (lnStr.length () > MONTHVIEW_APPT_LENGTH-lStubBuf.length ())
                lnStr = lnStr.substring (0, MONTHVIEW_APPT_LENGTH-lStubBuf.length ());
            // Encoding happens after the cut, so the length limit counts visible characters rather
            // than HTML escapes.
            lnStr = Utils.encodeText (lnStr);
            // The time stub sits outside the link, so only the summary text is clickable.
            lSBuf.append (indent + lStubBuf.toString () + "<A HREF=\"" + 
                    props.getProperty ("calendar.servletName") + "?appointment=view" +
                    "&entry=" + 
                    appArray[i].getIdentifier () +
                    "&start=" + Iso8601.toIsoDate (appArray[i].getStartDate ()) +
                    "\" TARGET=\"cal_dialog\">" +
                    lnStr + "</A>");
            lSBuf.append (" <BR>\n");
            apNum++;
        }

        // Each unused line gets its own break; a day with one entry and maxDisp 4 receives three
        // breaks.
        for (i=0; i<maxDisp-apNum; i++)
            lSBuf.append ("<BR>\n");

        return lSBuf.toString();
    }
}
