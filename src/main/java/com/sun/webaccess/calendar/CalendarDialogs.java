/*
 * Builds complete HTML pages, returned as strings, for four calendar dialogs: opening a calendar
 * by name, jumping to a date, editing the user's calendar preferences, and viewing, scheduling,
 * changing or deleting an appointment. Each page is put together the same way: a title and labels
 * from the resource bundle, a charset meta tag from LocaleXlateTable, a background colour from
 * config, and a form that submits to the servlet named in config. The form opens in the frame or
 * window named cal_view or cal_dialog. The appointment dialog is built in two steps: the
 * entry-string overload turns an ISO 8601 start, or the user's default times, into an Appointment
 * and passes it to the rendering overload. The rendering overload gets its occurrence, frequency
 * and privacy selects from private helpers. No state is kept between calls; everything is static
 * and the only fields are constants.
 */
package com.sun.webaccess.calendar;

import com.sun.webaccess.utils.Utils;

import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import sunw.jdt.cal.csa.Appointment;
import sunw.jdt.cal.csa.Classification;
import sunw.jdt.cal.csa.Iso8601;
import sunw.jdt.cal.csa.LocaleXlateTable;

public class CalendarDialogs {

    /**
     * Distinct integer codes, one for each dialog kind the public builders produce: go-to-date,
     * appointment, view-calendar and properties.
     */
    public static final int GOTO_DIALOG    = 1;
    public static final int APPT_DIALOG    = 2;
    public static final int VIEWCAL_DIALOG = 3;
    public static final int PROPS_DIALOG   = 4;

    /**
     * Same page with an empty calendar-name field, because the four-argument overload fills the
     * name only when both username and domain are non-null.
     */
    static public String getViewCalDialog(ResourceBundle res, Properties config) {
        return getViewCalDialog(res, config, null, null);
    }

    /**
     * Each res.getString key must exist in the bundle; a missing key throws
     * MissingResourceException and no page is returned.
     */
    static public String getViewCalDialog(ResourceBundle res, Properties config,
                                           String username, String domain) {

        StringBuffer html = new StringBuffer();
        String name = "";

        // The name is prefilled as user@domain only when both parts are given; with either one
        // null the field starts empty rather than showing a half-built address.
        if (username != null && domain != null) {
            name = new StringBuffer(username).append("@").append(domain).toString();
        }

        // Header
        html.append("<HTML>\n<HEAD>\n");
        html.append(new StringBuffer("<TITLE> ").append(
          res.getString("calendar.dialog.viewCal.title")).append(" </TITLE>\n").toString());
        // The bundle's charset value goes through LocaleXlateTable.getEncoding before it reaches
        // the meta tag, so the page declares the translated encoding name rather than the raw
        // bundle string.
        String charset = LocaleXlateTable.getEncoding(
          res.getString("calendar.resource.charset"));
        html.append(new StringBuffer("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html;").
          append(" charset=").append(charset).append("\">\n").toString());
        html.append("</HEAD>\n\n");

        // Body
        html.append(new StringBuffer("<BODY BGCOLOR=\"").append(
          config.getProperty("calendar.dialogs.backgroundColor")).append("\">\n\n").toString());
        html.append(new StringBuffer("<BR>\n <H2 ALIGN=\"center\"> ").append(
          res.getString("calendar.dialog.viewCal.title")).append("</H2>\n\n").toString());
        
        // Form
        html.append("<CENTER>\n");
        html.append(new StringBuffer(
          res.getString("calendar.dialog.viewCal.instr1.text")).append(" <BR>\n").toString());
        html.append(new StringBuffer(
          res.getString("calendar.dialog.viewCal.instr2.text")).append(" <BR>\n").toString());
        // When calendar.servletName is absent from config, getProperty returns null and
        // StringBuffer.append writes the four letters null, so the form action becomes that
        // literal text.
        html.append(new StringBuffer("<FORM METHOD=\"post\" ACTION=\"").append(
          config.getProperty("calendar.servletName")).append("\" TARGET=\"cal_view\">\n").toString());
        // The hidden openNewCalendar=1 field travels with the typed name, so the receiving servlet
        // can tell this post apart from the other dialog forms that share the same action.
        html.append("    <INPUT TYPE=\"hidden\" NAME=\"openNewCalendar\" VALUE=\"1\">\n");
        // The prefilled name goes through encodeAttribute, so a quote or ampersand in the user or
        // domain cannot close the VALUE attribute early.
        html.append(new StringBuffer("    <INPUT TYPE=\"text\" NAME=\"calname\" SIZE=30 VALUE=\"").append(
          encodeAttribute(name)).append("\"> <P>\n").toString());
        html.append(new StringBuffer("    <INPUT TYPE=\"submit\" VALUE=\"").append(
          res.getString("calendar.dialog.viewCal.viewCalButton.label")).append("\">\n\n").toString());
        html.append("</FORM>\n</CENTER>\n\n");

        // Footer
        html.append("</BODY>\n</HTML>\n");

        return html.toString();
    }

    /**
     * Convenience overload that starts the dialog on the current moment as seen in tz and dl.
     */
    static public String getGotoDialog(ResourceBundle res, Properties config, TimeZone tz, Locale dl) {
        java.util.Calendar cal = java.util.Calendar.getInstance(tz, dl);
        // The current time in the server's zone, as getFormattedDate reads it, so that it shows
        // today's date in tz.
        return getGotoDialog(res, config, new CalSimpleDate(cal.getTime()), tz, dl);
    }

    /**
     * The date field is prefilled with date formatted by CalendarUtils.getFormattedDate for tz and
     * dl, and the reset button brings back that same text.
     */
    static public String getGotoDialog(ResourceBundle res, Properties config,
                                CalSimpleDate date, TimeZone tz, Locale dl) {

        String gotoDate = CalendarUtils.getFormattedDate(date, tz, dl);

        StringBuffer html = new StringBuffer();

        // Header
        html.append("<HTML>\n<HEAD>\n");
        html.append(new StringBuffer("<TITLE> ").append(
          res.getString("calendar.dialog.goto.title")).append(" </TITLE>\n").toString());
        String charset = LocaleXlateTable.getEncoding(
          res.getString("calendar.resource.charset"));
        html.append(new StringBuffer("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html;").
              append(" charset=").append(charset).append("\">\n").toString());
        html.append("</HEAD>\n\n");

        // Body
        html.append(new StringBuffer("<BODY BGCOLOR=\"").append(
              config.getProperty("calendar.dialogs.backgroundColor")).append("\">\n\n").toString());
        html.append(new StringBuffer("<BR>\n <H2 ALIGN=\"center\">").append(
           res.getString("calendar.dialog.goto.title")).append("</H2>\n\n").toString());

        // Form
        html.append("<CENTER>\n");
        html.append(new StringBuffer("<FORM METHOD=\"post\" ACTION=\"").append(
           config.getProperty("calendar.servletName")).append("\" TARGET=\"cal_view\">\n").toString());
        // The hidden moveto=1 field marks this post as a go-to-date request for the servlet, which
        // also receives the typed date under the name date.
        html.append("    <INPUT TYPE=\"hidden\" NAME=\"moveto\" VALUE=\"1\">\n");
        html.append(new StringBuffer("    <INPUT TYPE=\"text\" NAME=\"date\" SIZE=10 VALUE=\"").append(
           gotoDate).append("\"> ").append("<BR><BR>\n").toString());
        html.append(new StringBuffer("    <INPUT TYPE=\"submit\" VALUE=\"").append(
           res.getString("calendar.dialog.goto.gotoButton.label")).append("\"> &nbsp;\n").toString());
        html.append(new StringBuffer("    <INPUT TYPE=\"reset\" VALUE=\"").append(
           res.getString("calendar.dialog.goto.resetButton.label")).append("\"> &nbsp;\n").toString());
        html.append("</FORM>\n</CENTER>\n\n");

        // Footer
        html.append("</BODY>\n</HTML>\n");

        return html.toString();

    }

    /**
     * Prefills every preference field from props and sends changes with GET to the cal_dialog
     * target. The submit button named setProps identifies the save request.
     */
    static public String getPropertiesDialog(ResourceBundle res, Properties config,
                        CalendarUserProps props, Locale dl) {
        StringBuffer html = new StringBuffer();
        // Times on this page are formatted in the server's default zone, unlike getGotoDialog,
        // which takes the zone from its caller.
        TimeZone tz = TimeZone.getDefault();

        // Header
        html.append("<HTML>\n<HEAD>\n");
        html.append(new StringBuffer("<TITLE> ").append(
          res.getString("calendar.dialog.props.title")).append(" </TITLE>\n").toString());
        String charset = LocaleXlateTable.getEncoding(
         res.getString("calendar.resource.charset"));
        html.append(new StringBuffer("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html;").
                   append(" charset=").append(charset).append("\">\n").toString());
        html.append("</HEAD>\n\n");

        // Body
        html.append(new StringBuffer("<BODY BGCOLOR=\"").append(
           config.getProperty("calendar.dialogs.backgroundColor")).append("\">\n\n").toString());
        html.append(new StringBuffer("<BR>\n <H2 ALIGN=\"center\">").append(
           res.getString("calendar.dialog.props.title")).append("</H2>\n\n").toString());

        // Form
        html.append("<CENTER>\n");
        html.append(new StringBuffer("<FORM METHOD=\"get\" ACTION=\"").append(
           config.getProperty("calendar.servletName")).append("\" TARGET=\"cal_dialog\">\n").toString());
        html.append("  <TABLE CELLPADDING=0 CELLSPACING=0>\n");
        html.append("    <TR VALIGN=\"top\" ALIGN=\"center\">\n");

        // Property Group 1
        html.append("      <TD>\n");
        html.append("        <TABLE CELLPADDING=0 CELLSPACING=0>\n");
        html.append("          <TR>\n");
        html.append("            <TD>\n");  // no label, just a row break
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.props.dayBoundStart.label")).append("&nbsp;</TD>\n").toString());
        html.append("            <TD>\n");
        // Day-view start and end come from props hour and minute pairs and are formatted by
        // CalendarUtils.getFormattedTime. For example, a start of 8 and 0 and an end of 18 and 30
        // show as those clock times in the locale's format.
        html.append(new StringBuffer(
   "              <INPUT TYPE=\"text\"").append(
   "NAME=\"daystartProp\" SIZE=10 VALUE=\"").append(
   CalendarUtils.getFormattedTime(props.dayViewStartHour, props.dayViewStartMinute, 
                         tz, dl)).append("\">\n").toString());
        html.append(new StringBuffer("              &nbsp;&nbsp;").append(
           res.getString("calendar.dialog.props.dayBoundEnd.label")).append("&nbsp;\n").toString());
        html.append(new StringBuffer(
   "              <INPUT TYPE=\"text\"").append(
   "NAME=\"dayendProp\" SIZE=10 VALUE=\"").append(
   CalendarUtils.getFormattedTime(props.dayViewEndHour, props.dayViewEndMinute, 
                         tz, dl)).append("\">\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.props.apptDuration.label")).append("&nbsp </TD>\n").toString());
        html.append("            <TD>\n");
        // apptDuration is written as a bare number of minutes, and the units label from the bundle
        // follows it as plain text.
        html.append(new StringBuffer(
   "              <INPUT TYPE=\"text\"").append("NAME=\"apptlengthProp\" SIZE=4 VALUE=\"").append(
   props.apptDuration).append("\"> &nbsp\n").toString());
        html.append(new StringBuffer("              ").append(
           res.getString("calendar.dialog.props.apptDuration.units")).append("\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.props.apptStart.label")).append("&nbsp </TD>\n").toString());
        html.append("            <TD>\n");
        html.append(new StringBuffer(
   "              <INPUT TYPE=\"text\"").append("NAME=\"apptstartProp\" SIZE=10 VALUE=\"").append(
   CalendarUtils.getFormattedTime(props.apptStartHour, props.apptStartMinute, 
                         tz, dl)).append("\">\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("        </TABLE>\n"); // [end property group 1]
        html.append("      </TD>\n");

        // [buffer column between Property Group 1 & 2]
        html.append("      <TD>\n");
        html.append("        &nbsp; &nbsp; &nbsp; &nbsp; &nbsp;\n");
        html.append("      </TD>\n");

        // Property Group 2
        html.append("      <TD>\n");
        html.append("        <TABLE CELLPADDING=0 CELLSPACING=0>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.props.defaultCalendar.label")).append("\n").toString());
        html.append("            </TD>\n");
        html.append("            <TD>\n");
        // defaultCalendar is attribute-encoded, so a stored name containing a quote still produces
        // a well-formed input.
        html.append(new StringBuffer("              <INPUT TYPE=text NAME=defaultCalendar VALUE=\"").append(
           encodeAttribute(props.defaultCalendar)).append("\" SIZE=25>\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.props.viewChoice.label")).append("</TD>\n").toString());
        html.append("            <TD>\n");
        // The OPTION tags carry no VALUE, so under HTML rules the browser submits the localized
        // label text of the chosen view. Only the option equal to props.defaultView is marked
        // SELECTED.
        html.append("              <SELECT NAME=\"viewProp\" SIZE=1>\n");
        html.append(new StringBuffer("                ").append(
           (props.defaultView == CalendarUserProps.DAYVIEW)?"<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.viewChoice.day")).append("\n").toString());
        html.append(new StringBuffer("                ").append(
           (props.defaultView == CalendarUserProps.WEEKVIEW)?"<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.viewChoice.week")).append("\n").toString());
        html.append(new StringBuffer("                ").append(
           (props.defaultView == CalendarUserProps.MONTHVIEW)?"<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.viewChoice.month")).append("\n").toString());
        html.append(new StringBuffer("                ").append(
           (props.defaultView == CalendarUserProps.YEARVIEW)?"<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.viewChoice.year")).append("\n").toString());
        html.append("              </SELECT>\n");
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.props.privacyChoice.label")).append("</TD>\n").toString());
        html.append("            <TD>\n");
        html.append("              <SELECT NAME=\"privacyProp\" SIZE=1>\n");
        // Privacy choices follow the same pattern. If props.privacy matches none of TIMEANDTEXT,
        // TIMEONLY or NOTHING, no option is marked and a size-1 select shows its first option.
        html.append(new StringBuffer("                ").append(
           (props.privacy == CalendarUserProps.TIMEANDTEXT)?"<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.privacyChoice.timeAndText")).append("\n").toString());
        html.append(new StringBuffer("                ").append(
           (props.privacy == CalendarUserProps.TIMEONLY)?"<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.privacyChoice.timeOnly")).append("\n").toString());
        html.append(new StringBuffer("                ").append(
           (props.privacy == CalendarUserProps.NOTHING)?"<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.privacyChoice.nothing")).append("\n").toString());
        html.append("              </SELECT>\n");
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append("            <TD ALIGN=\"right\">\n");
        // CHECKED is added only when reminderOn is true. An unchecked box sends no reminderProp
        // parameter at all, and a checked one sends the value on.
        html.append(new StringBuffer("              <INPUT TYPE=\"checkbox\"").append(
           (props.reminderOn)?"CHECKED ":" ").append("NAME=\"reminderProp\" VALUE=\"on\"> &nbsp;").append(
           res.getString("calendar.dialog.props.reminderChoice.label")).append("\n").toString());
        html.append("            </TD>\n");
        html.append("            <TD>\n");
        // The reminder interval number and its unit select together describe the lead time. For
        // example, 15 with MINUTES selected prefills the field with 15 and marks the minutes
        // option.
        html.append(new StringBuffer(
"              <INPUT TYPE=\"text\"").append("NAME=\"intervalProp\" SIZE=2 VALUE=\"").append(
        props.reminderInterval).append("\">\n").toString());
        html.append("              <SELECT NAME=\"intervalunitsProp\" SIZE=1>\n");
        html.append(new StringBuffer("                ").append((props.reminderUnits == CalendarUserProps.MINUTES)?
          "<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.reminderChoice.minutes")).append("\n").toString());
        html.append(new StringBuffer("                ").append((props.reminderUnits == CalendarUserProps.HOURS)?
          "<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.reminderChoice.hours")).append("\n").toString());
        html.append(new StringBuffer("                ").append((props.reminderUnits == CalendarUserProps.DAYS)?
          "<OPTION SELECTED>":"<OPTION>").append(
           res.getString("calendar.dialog.props.reminderChoice.days")).append("\n").toString());
        html.append("              </SELECT>\n");
        html.append(new StringBuffer("              ").append(
           res.getString("calendar.dialog.props.reminderChoice.endlabel")).append("\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append("          </TR>\n");
        html.append("        </TABLE>\n");
        html.append("      </TD>\n");
        html.append("    </TR>\n");
        html.append("  </TABLE>\n\n");
        // The submit button carries the name setProps, so pressing it adds setProps to the GET
        // query along with every preference field. The reset button only restores the prefilled
        // values.
        html.append(new StringBuffer("  <INPUT TYPE=\"submit\" NAME=\"setProps\"").append(
         " VALUE=\"").append(res.getString("calendar.dialog.props.saveButton.label")).append("\"> &nbsp;\n").toString());
        html.append(new StringBuffer("  <INPUT TYPE=\"reset\" VALUE=\"").append(
         res.getString("calendar.dialog.props.resetButton.label")).append("\">\n\n").toString());
        html.append("</FORM>\n</CENTER>\n\n");
        
        // Footer
        html.append("</BODY>\n</HTML>\n");

        return html.toString();
    }




    /**
     * Works out a start and end for a new or proposed appointment, then hands an Appointment built
     * from them to the rendering overload. When the date-based fallback is used, the caller's date
     * object is changed, because its hour and minute are set in place.
     */
    static public String getViewApptDialog(String entry, ResourceBundle res,
                    Properties config, CalSimpleDate date, CalendarUserProps props, Locale dl) {
        // Figure out whether the given entry param is a valid ISO 8601 string.
        boolean success = false;
        Date start = null;
        Date end = null;
        TimeZone tz = TimeZone.getDefault();

        // A null or blank entry skips parsing and leaves success false, so the defaults from props
        // are used.
        if (entry != null && !entry.trim().equals("")) {
            try {
                start = Iso8601.toDate(entry);
                java.util.Calendar tmp = java.util.Calendar.getInstance(tz, dl);
                tmp.setTime(start);
                // The end is the parsed start plus props.apptDuration minutes, unless
                // CalendarUtils.endTimeWraps reports that this would run past the day, in which
                // case the end is pinned to 23:59 of the start's day. For example, a 10:15 start
                // with apptDuration 45 takes the add branch and ends at 11:00.
                if (CalendarUtils.endTimeWraps(tmp.get(java.util.Calendar.HOUR_OF_DAY),
                                               tmp.get(java.util.Calendar.MINUTE), props.apptDuration, dl)) {
                    tmp.set(java.util.Calendar.HOUR_OF_DAY, 23);
                    tmp.set(java.util.Calendar.MINUTE, 59);
                } else {
                    // add the duration from the user properties
                    tmp.add(java.util.Calendar.MINUTE, props.apptDuration);
                }
                end = tmp.getTime();
                success = true;
            } catch (sunw.jdt.cal.csa.CalendarException e0) {
                // A malformed entry is only logged. success stays false, so the property-based
                // times below replace it instead of the dialog failing.
                System.err.println(e0.toString());
            }
        }

        // The fallback uses the user's default appointment start and end hours and minutes on the
        // given date. start is read before date is changed again, so the two calls to toDate give
        // different times on the same day.
        if (!success) {
            // create dates from the properties
            date.setHour(props.apptStartHour);
            date.setMinute(props.apptStartMinute);
            start = date.toDate();
            date.setHour(props.apptEndHour);
            date.setMinute(props.apptEndMinute);
            end = date.toDate();
        }

        // If the Appointment constructor or setClassification throws, the error is logged. ta may
        // then be null, in which case the overload below returns null instead of a page.
        Appointment ta = null;
        try {
            ta = new Appointment(start, end);
            ta.setClassification(new Classification(props.privacy));
        } catch (sunw.jdt.cal.csa.CalendarException e) {
            System.err.println(e.toString());
        }
        return getViewApptDialog(res, config, ta, props, tz, dl);
    }





    /**
     * Renders the appointment form for ta, or returns null when ta is null. Timed appointments
     * show start and end times; the modify and delete buttons appear only when ta has a non-zero
     * identifier.
     */
    static public String getViewApptDialog(ResourceBundle res, Properties config, Appointment ta, 
         CalendarUserProps props, TimeZone tz, Locale dl) {
        if (ta == null) {
            return null;
        }

        StringBuffer html = new StringBuffer();
        // The appointment's own charset, falling back to the bundle's, is sent back in a hidden
        // field. The page itself is always declared in the bundle's charset, through
        // defaultcharset below.
        String charset = ta.getCharset();
        if (charset == null) {
            charset = res.getString("calendar.resource.charset");
        }
        String defaultcharset = res.getString("calendar.resource.charset");

        CalSimpleDate start = null;
        Date startDate = ta.getStartDate();
        if (startDate != null) {
            start = new CalSimpleDate(startDate);
        }

        CalSimpleDate end = null;
        Date endDate = ta.getEndDate();
        if (endDate != null) {
            end = new CalSimpleDate(endDate);
        }

        String startString = "";
        String endString = "";
        // Time fields are filled only when the appointment shows a time. Otherwise both stay
        // empty, and the end field also stays empty when there is no end date.
        if (ta.getShowTime()){
            startString = CalendarUtils.getFormattedTime(start.getHour(),start.getMinute(),
                                                  tz, dl);
            if (end!=null)
                endString = CalendarUtils.getFormattedTime(end.getHour(),end.getMinute(),
                                                  tz, dl);
        }

        // Header
        html.append("<HTML>\n<HEAD>\n");
        html.append(new StringBuffer("<TITLE> ").append(
          res.getString("calendar.dialog.schedule.title")).append(" </TITLE>\n").toString());
        // The meta charset comes from defaultcharset and not from the appointment's charset.
        html.append(new StringBuffer("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html;").append(
              " charset=").append(LocaleXlateTable.getEncoding(defaultcharset)).append("\">\n").toString());
        html.append("</HEAD>\n\n");

        // Body
        html.append(new StringBuffer("<BODY BGCOLOR=\"").append(
              config.getProperty("calendar.dialogs.backgroundColor")).append("\">\n\n").toString());
        html.append(new StringBuffer("<BR>\n <H2 ALIGN=\"center\">").append(
           res.getString("calendar.dialog.schedule.title")).append("</H2>\n\n").toString());
        
        // Form
        html.append("<CENTER>\n");
        html.append(new StringBuffer("<FORM METHOD=\"post\" ACTION=\"").append(
          config.getProperty("calendar.servletName")).append("\" TARGET=\"cal_view\">\n").toString());
        html.append("  <INPUT TYPE=\"hidden\" NAME=\"appointment\" VALUE=\"scheduleOrDelete\">\n");
        html.append(new StringBuffer("  <INPUT TYPE=\"hidden\" NAME=\"charset\" VALUE=\"").append(
           encodeAttribute(charset)).append("\">\n").toString());
        // The numeric identifier goes into a hidden entry field, so a later modify or delete post
        // names the same appointment. An identifier of 0 is sent for one that is not yet stored.
        html.append(new StringBuffer("  <INPUT TYPE=\"hidden\" NAME=\"entry\" VALUE=\"").append(
           ta.getIdentifier()).append("\">\n").toString());

        html.append("  <TABLE CELLPADDING=0 CELLSPACING=0>\n");
        html.append("    <TR ALIGN=\"center\">\n");

        // Property Group 1
        html.append("      <TD>\n");
        html.append("        <TABLE CELLPADDING=0 CELLSPACING=0>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.schedule.dateTextField.label")).append("</TD>\n").toString());
        html.append("            <TD>\n");
        html.append(new StringBuffer("              <INPUT TYPE=\"text\" NAME=\"date\" SIZE=10 VALUE=\"").append(
           CalendarUtils.getFormattedDate(start, tz, dl)).append("\">\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.schedule.startTimeTextField.label")).append("</TD>\n").toString());
        html.append("            <TD>\n");
        html.append(new StringBuffer("              <INPUT TYPE=\"text\" NAME=\"start\" SIZE=10 VALUE=\"").append(
                                                                    startString).append("\">\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR>\n");
        html.append(new StringBuffer("            <TD ALIGN=\"right\">").append(
           res.getString("calendar.dialog.schedule.endTimeTextField.label")).append("</TD>\n").toString());
        html.append("            <TD>\n");
        html.append(new StringBuffer("              <INPUT TYPE=\"text\" NAME=\"end\" SIZE=10 VALUE=\"").append(
                                                                    endString).append("\">\n").toString());
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("        </TABLE>\n");
        html.append("      </TD>\n");

        // Property Group 2
        html.append("      <TD>\n");
        html.append("        <TABLE CELLPADDING=0 CELLSPACING=0>\n");
        html.append("          <TR>\n");
        html.append("            <TD>\n");
        // The summary is written as TEXTAREA content and passed through Utils.encodeText instead
        // of encodeAttribute, because it sits between tags rather than inside a quoted attribute.
        html.append(new StringBuffer("              <TEXTAREA NAME=\"description\"").append(
         " ROWS=7 COLS=40>").append(Utils.encodeText(ta.getSummary())).append("</TEXTAREA>\n").toString()); 
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("        </TABLE>\n");
        html.append("      </TD>\n");

        // Property Group 3
        html.append("      <TD>\n");
        html.append("        <TABLE CELLPADDING=0 CELLSPACING=0>\n");
        html.append("          <TR ALIGN=\"right\">\n");
        html.append(new StringBuffer("            <TD>").append(
           res.getString("calendar.dialog.schedule.occurenceChoice.label")).append("\n").toString());
        // The three helpers each return a complete SELECT block, with the current value of ta
        // marked SELECTED, placed right after its label.
        html.append(getOccurenceChoice(ta, res));
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR ALIGN=\"right\">\n");
        html.append(new StringBuffer("            <TD>").append(
           res.getString("calendar.dialog.schedule.frequencyChoice.label")).append("\n").toString());
        html.append(getFrequencyChoice(ta, res));
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        html.append("          <TR ALIGN=\"right\">\n");
        html.append("            <TD>" + res.getString("calendar.dialog.schedule.privacyChoice.label") + "\n");
        html.append(getPrivacyChoice(ta, res));
        html.append("            </TD>\n");
        html.append("          </TR>\n");
        // If appointment is recurrent add scope selection to operate on event
        try {
            // The scope select is shown when the repeat type is non-zero and its times value is
            // not 1, or when the type is 10, 11 or 12. For example, type 2 with times 5 shows it,
            // type 2 with times 1 hides it, and type 10 with times 1 still shows it.
            int type = ta.getRepeat().getType();
            if ((type != 0 && 
            ta.getRepeat().getTimes() != 1) || 
            (type == 10 || type == 11 ||
            type == 12)) {
                html.append("          <TR ALIGN=\"right\">\n");
                html.append("            <TD>" + res.getString("calendar.dialog.schedule.scopeChoice.label") + "\n");
                html.append("              <SELECT NAME=\"scope\" SIZE=1>\n");
                // The option values 1, 2 and 0 are sent under the name scope, with 1 preselected,
                // so an unchanged form applies the change to the single occurrence.
                html.append("                <OPTION SELECTED VALUE=" +
                    1 + ">" + 
                    res.getString("calendar.dialog.schedule.scopeChoice.thisOneOnly")+ "\n");
                html.append("                <OPTION VALUE=" +
                    2 + ">" + 
                    res.getString("calendar.dialog.schedule.scopeChoice.forward")+ "\n");
                html.append("                <OPTION VALUE=" +
                    0 + ">" + 
                    res.getString("calendar.dialog.schedule.scopeChoice.all")+ "\n");
                html.append("              </SELECT>\n");
                html.append("            </TD>\n");
                html.append("          </TR>\n");
            } else {
                html.append("\n");
            }
        } catch (sunw.jdt.cal.csa.CalendarException e) {
            System.err.println(e.toString());
        }
        html.append("        </TABLE>\n");
        html.append("      </TD>\n");
        html.append("    </TR>\n");
        html.append("  </TABLE>\n\n");
        // Modify and delete need an existing appointment, so both are shown only when the
        // identifier is non-zero. Schedule is always offered.
        if (ta.getIdentifier() != 0) {
            html.append(new StringBuffer("  <INPUT TYPE=\"submit\" NAME=\"modify\" VALUE=\"").append(
              res.getString("calendar.dialog.schedule.modifyButton.label")).append("\"> &nbsp;\n").toString()); 
        }
        html.append(new StringBuffer("  <INPUT TYPE=\"submit\" NAME=\"schedule\" VALUE=\"").append(
         res.getString("calendar.dialog.schedule.scheduleButton.label")).append("\"> &nbsp;\n").toString()); 
        if (ta.getIdentifier() != 0) {
            html.append(new StringBuffer("  <INPUT TYPE=\"submit\" NAME=\"delete\" VALUE=\"").append(
               res.getString("calendar.dialog.schedule.deleteButton.label")).append("\"> &nbsp;\n").toString()); 
        }
        html.append("</FORM>\n</CENTER>\n\n");

        // Footer
        html.append("</BODY>\n</HTML>\n");

        return html.toString();
    }

    /**
     * Escapes the five characters that can break out of, or be misread inside, a double-quoted
     * HTML attribute. For example, a"b&c becomes a&quot;b&amp;c. A null value becomes the text
     * null, because String.valueOf is used.
     */
    private static String encodeAttribute(Object value) {
        String s = String.valueOf(value);
        // The buffer starts at the input's length; it grows on its own when entities make the
        // output longer.
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  buf.append("&amp;");  break;
                case '<':  buf.append("&lt;");   break;
                case '>':  buf.append("&gt;");   break;
                case '"':  buf.append("&quot;"); break;
                case '\'': buf.append("&#39;");  break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Builds the privacy select for the appointment form. The option values are classification
     * codes, and they are listed in the order 0, 2, 1, not in numeric order.
     */
    private static String getPrivacyChoice(Appointment ta, ResourceBundle res) {

        StringBuffer html = new StringBuffer();

        // With no appointment, classification stays -1, so no option is marked and the browser
        // shows the first one.
        int classification = -1;

        if (ta != null) {
            classification = ta.getClassification().getValue();
        }

        html.append("              <SELECT NAME=\"privacy\" SIZE=1>\n");
        // Each option is marked SELECTED only when its code equals the appointment's
        // classification value. For example, a value of 2 selects the time-only entry, the second
        // of the three.
        html.append(new StringBuffer("                ").append(
         (classification == 0)?"<OPTION SELECTED VALUE=":"<OPTION VALUE=").append(
         0).append(">").append(
         res.getString("calendar.dialog.schedule.privacyChoice.timeAndText")).append("\n").toString());
        html.append(new StringBuffer("                ").append(
         (classification == 2)?"<OPTION SELECTED VALUE=":"<OPTION VALUE=").append(
         2).append(">").append(
         res.getString("calendar.dialog.schedule.privacyChoice.timeOnly")).append("\n").toString());
        html.append(new StringBuffer("                ").append(
         (classification == 1)?"<OPTION SELECTED VALUE=":"<OPTION VALUE=").append(
         1).append(">").append(
         res.getString("calendar.dialog.schedule.privacyChoice.nothing")).append("\n").toString());
        html.append("              </SELECT>\n");

        return html.toString();
    }

    /**
     * Builds a count field and a times-or-forever select from the appointment's repeat times.
     */
    private static String getFrequencyChoice(Appointment ta, ResourceBundle res) {

        StringBuffer html = new StringBuffer();

        // frequency stays -1 when there is no appointment, when its repeat does not repeat, or
        // when reading the repeat throws. That exception is swallowed, so the controls simply
        // start blank.
        int frequency = -1;
        if (ta != null) {
            try {
                if (ta.getRepeat().repeats()) {
                    frequency = ta.getRepeat().getTimes();
                }
            } catch (sunw.jdt.cal.csa.CalendarException e) {
            }
        }

        // A positive count is shown in the field; 0, which means forever, and -1 both leave the
        // field empty.
        html.append(new StringBuffer("              <INPUT TYPE=\"text\" NAME=\"frequency\" SIZE=4 VALUE=\"").append(
               (frequency > 0) ? new Integer(frequency).toString() : "").append("\">\n").toString());
        html.append("              <SELECT NAME=\"occur_num\" SIZE=1>\n");
        // A positive count selects the times option (value 1), and exactly 0 selects forever
        // (value 0). At -1 neither is marked and the first option, times, is shown.
        html.append(new StringBuffer("                ").append((frequency > 0) ? "<OPTION SELECTED VALUE=1>" :
         "<OPTION VALUE=1>").append(res.getString("calendar.dialog.schedule.frequencyChoice.times")).append("\n").toString());
        html.append(new StringBuffer("                ").append( (frequency == 0) ? "<OPTION SELECTED VALUE=0>" : 
         "<OPTION VALUE=0>").append(res.getString("calendar.dialog.schedule.frequencyChoice.forever")).append("\n").toString());
        html.append("              </SELECT>\n");

        return html.toString();
    }



    /**
     * Builds the repeat-type select, with each offered type's index as its option value. Any
     * repeat type that is not offered gets an extra other option.
     */
    private static String getOccurenceChoice(Appointment ta, ResourceBundle res) {

        StringBuffer html = new StringBuffer();

        // With no appointment, occurence is -1, which matches no index, so the other option is
        // selected.
        int occurence = -1;
        if (ta != null) {
            occurence = ta.getRepeat().getType();
        }

        // Indexed by repeat type; null entries are types that are not offered
        String[] choice = {
            res.getString("calendar.dialog.schedule.occurenceChoice.oneTime"),
            res.getString("calendar.dialog.schedule.occurenceChoice.daily"),
            res.getString("calendar.dialog.schedule.occurenceChoice.weekly"),
            res.getString("calendar.dialog.schedule.occurenceChoice.biweekly"),
            res.getString("calendar.dialog.schedule.occurenceChoice.monthlyByWeekday"),
            res.getString("calendar.dialog.schedule.occurenceChoice.monthlyByDate"),
            res.getString("calendar.dialog.schedule.occurenceChoice.yearly"),
            null, null, null,
            res.getString("calendar.dialog.schedule.occurenceChoice.monThruFri"),
            res.getString("calendar.dialog.schedule.occurenceChoice.monWedFri"),
            res.getString("calendar.dialog.schedule.occurenceChoice.tuesThurs"),
            null, null, null, null, null};

        html.append("              <SELECT NAME=\"occurence\" SIZE=1>\n");

        String str ="";
        boolean other = true;

        // The upper bound 17 is the last index of the 18-entry choice array. Null slots produce no
        // option, so only the ten labelled types are listed.
        for (int x=0; x <= 17; x++) {
            if (choice[x] != null) {
                str = (x == occurence) ?
              "<OPTION SELECTED VALUE=" + x + ">" : "<OPTION VALUE=" + x + ">";
                if (x == occurence) { other = false; }

                html.append("                " + str + choice[x] + "\n");
            }
        }
        // other stays true when no listed index equals the repeat type. For example, type 8 (a
        // null slot) or -1 adds a preselected other option with value -1, while type 5 selects the
        // monthly-by-date entry and adds nothing.
        if (other) {
            str = new StringBuffer("<OPTION SELECTED VALUE=-1>").append(
             res.getString("calendar.dialog.schedule.occurenceChoice.other")).append("\n").toString();
            html.append("                " + str);
        }
        html.append("              </SELECT>\n");

        return html.toString();
    }


}
