/*
 * Supplies the calendar's user-interface text for the sv locale as a fixed table of key/value
 * pairs that the standard ResourceBundle machinery reads. getContents hands that table to
 * ListResourceBundle, which copies the pairs into its own map on the first lookup and answers
 * every later getString or getObject call from that map. The entries cover the language and
 * charset tags, dialog titles, labels and choice items, toolbar icon file names with their
 * alternative text, view titles, a default appointment summary, and internal and user error pages.
 * The class keeps no state of its own beyond the static table.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by adding the language suffix to the base name
 * CalendarResources in this package. Renaming the class or moving it out of the package would make
 * sv lookups fall back to another bundle or fail. A key missing from the table is next sought in
 * the parent bundle chain, and getString throws MissingResourceException if no bundle in that
 * chain defines it.
 */
public class CalendarResources_su extends ListResourceBundle
{
    /**
     * getBundle creates the bundle by reflection through a public no-argument constructor.
     * Narrowing its access or adding required parameters would make loading this locale throw
     * instead of returning a bundle.
     */
    public CalendarResources_su() {
        // ListResourceBundle's constructor reads nothing. The pair table is untouched until the
        // first key lookup, so building the bundle cannot fail on bad entries; any such error
        // surfaces at the first getString.
        super();
    }

    /**
     * Returns the shared static array itself, not a copy. On the first lookup ListResourceBundle
     * walks it once, casting each key to String and putting each pair into a map in order. A null
     * key or null value raises NullPointerException at that moment. When a key appears twice, the
     * later row silently replaces the earlier one. Changes made to the array after that first walk
     * are not seen, because the bundle only consults its cached map from then on.
     */
    public Object[][] getContents() {
        // Values come back exactly as written. The padding spaces around button labels, the
        // trailing colon and space on the view and frame titles, and the HTML break tag with its
        // newline in the invalid date or time message all reach the caller unchanged. getString
        // casts each value to String, and that cast holds because every value in the table is a
        // string. The icon entries are only file names, so whatever builds the page must resolve
        // them against an image location itself.
        return contents;
    }

    // Note:
    // This file is currently basically a copy of the English resource file.
    // It needs to be localized.

    static final Object[][] contents =
    {
	{"calendar.resource.lang", "en"},
	{"calendar.resource.charset", "su_FI.ISO-8859-1"},
	{"calendar.default.name", "Default Calendar"},
	{"calendar.appts.more"  , "(More)"},
        {"calendar.frame.title", "Calendar: "},
	{"calendar.dialog.viewCal.title", "View Other Calendar"},
	{"calendar.dialog.viewCal.instr1.text", "Enter the name of the calendar."},
	{"calendar.dialog.viewCal.instr2.text", "The format is user@host.domain."},
	{"calendar.dialog.viewCal.viewCalButton.label", "    View Calendar    "},
        {"calendar.dialog.goto.title", "Go To Date"},
	{"calendar.dialog.goto.gotoButton.label" , "    Go To Date    "},
	{"calendar.dialog.goto.resetButton.label" , "    Reset    "},
   	{"calendar.dialog.schedule.title", "Edit Appointment"},
	{"calendar.dialog.schedule.dateTextField.label", "Date:"},
	{"calendar.dialog.schedule.startTimeTextField.label", "Start:"},
	{"calendar.dialog.schedule.endTimeTextField.label", "End:"},
	{"calendar.dialog.schedule.occurenceChoice.label", "Occurs:"},
	{"calendar.dialog.schedule.occurenceChoice.oneTime", "One Time"},
	{"calendar.dialog.schedule.occurenceChoice.daily", "Daily"},
	{"calendar.dialog.schedule.occurenceChoice.weekly", "Weekly"},
	{"calendar.dialog.schedule.occurenceChoice.biweekly", "Bi-Weekly"},
	{"calendar.dialog.schedule.occurenceChoice.monthlyByWeekday", "Monthly by Weekday"},
	{"calendar.dialog.schedule.occurenceChoice.monthlyByDate", "Monthly by Date"},
	{"calendar.dialog.schedule.occurenceChoice.yearly", "Yearly"},
	{"calendar.dialog.schedule.occurenceChoice.monThruFri", "Monday thru Friday"},
	{"calendar.dialog.schedule.occurenceChoice.monWedFri", "Mon, Wed, Fri"},
	{"calendar.dialog.schedule.occurenceChoice.tuesThurs", "Tuesday, Thursday"},
	{"calendar.dialog.schedule.occurenceChoice.other", "Other"},
	{"calendar.dialog.schedule.frequencyChoice.label", "Repeat:"},
	{"calendar.dialog.schedule.frequencyChoice.times", "Times"},
	{"calendar.dialog.schedule.frequencyChoice.forever", "Forever"},
	{"calendar.dialog.schedule.privacyChoice.label", "Others See:"},
	{"calendar.dialog.schedule.privacyChoice.timeAndText", "Time and Text"},
	{"calendar.dialog.schedule.privacyChoice.timeOnly", "Time Only"},
	{"calendar.dialog.schedule.privacyChoice.nothing", "Nothing"},
	{"calendar.dialog.schedule.scopeChoice.label", "Change:"},
	{"calendar.dialog.schedule.scopeChoice.thisOneOnly", "This One Only"},
	{"calendar.dialog.schedule.scopeChoice.forward", "Forward"},
	{"calendar.dialog.schedule.scopeChoice.all", "All"},
	{"calendar.dialog.schedule.scheduleButton.label" , "    Schedule    "},
	{"calendar.dialog.schedule.clearButton.label" , "    Reset    "},
	{"calendar.dialog.schedule.deleteButton.label" , "    Delete    "},
	{"calendar.dialog.schedule.modifyButton.label" , "    Modify    "},
   	{"calendar.dialog.props.title", "Properties"},
	{"calendar.dialog.props.defaultCalendar.label", "Default Calendar:"},
	{"calendar.dialog.props.viewChoice.label", "Default View:"},
	{"calendar.dialog.props.viewChoice.day", "Day"},
	{"calendar.dialog.props.viewChoice.week", "Week"},
	{"calendar.dialog.props.viewChoice.month", "Month"},
	{"calendar.dialog.props.viewChoice.year", "Year"},
	{"calendar.dialog.props.dayBoundStart.label", "Day Boundaries Start:"},
	{"calendar.dialog.props.dayBoundEnd.label", "End:"},
	{"calendar.dialog.props.privacyChoice.label", "Others See:"},
	{"calendar.dialog.props.privacyChoice.timeAndText", "Time and Text"},
	{"calendar.dialog.props.privacyChoice.timeOnly", "Time Only"},
	{"calendar.dialog.props.privacyChoice.nothing", "Nothing"},
	{"calendar.dialog.props.apptDuration.label", "Appointment Duration:"},
	{"calendar.dialog.props.apptDuration.units", "minutes"},
	{"calendar.dialog.props.apptStart.label", "Appointments Start:"},
	{"calendar.dialog.props.reminderChoice.label", "Reminder:"},
	{"calendar.dialog.props.reminderChoice.minutes", "minutes"},
	{"calendar.dialog.props.reminderChoice.hours", "hours"},
	{"calendar.dialog.props.reminderChoice.days", "days"},
	{"calendar.dialog.props.reminderChoice.endlabel", "before"},
	{"calendar.dialog.props.saveButton.label" , "    Save    "},
	{"calendar.dialog.props.resetButton.label" , "    Reset    "},
	{"calendar.toolbar.title", "Calendar Toolbar"},
        {"calendar.toolbar.newApptButton.icon", "newAppointment.trans.gif"},
        {"calendar.toolbar.newApptButton.altText", "Create Appointment"},
        {"calendar.toolbar.gotoButton.icon", "goto.trans.gif"},
        {"calendar.toolbar.gotoButton.altText", "Go To Date"},
        {"calendar.toolbar.openCalButton.icon", "multi.trans.gif"},
        {"calendar.toolbar.openCalButton.altText", "View Other Calendar"},
        {"calendar.toolbar.propsButton.icon", "properties.trans.gif"},
        {"calendar.toolbar.propsButton.altText", "Properties"},
        {"calendar.toolbar.prevButton.icon", "prev.trans.gif"},
        {"calendar.toolbar.prevButton.altText", "Previous"},
        {"calendar.toolbar.todayButton.icon", "today.trans.gif"},
        {"calendar.toolbar.todayButton.altText", "Today"},
        {"calendar.toolbar.nextButton.icon", "next.trans.gif"},
        {"calendar.toolbar.nextButton.altText", "Next"},
        {"calendar.toolbar.dayViewButton.icon", "dayView.trans.gif"},
        {"calendar.toolbar.dayViewButton.altText", "Day View"},
        {"calendar.toolbar.weekViewButton.icon", "weekView.trans.gif"},
        {"calendar.toolbar.weekViewButton.altText", "Week View"},
        {"calendar.toolbar.monthViewButton.icon", "monthView.trans.gif"},
        {"calendar.toolbar.monthViewButton.altText", "Month View"},
        {"calendar.toolbar.yearViewButton.icon", "yearView.trans.gif"},
        {"calendar.toolbar.yearViewButton.altText", "Year View"},
        {"calendar.toolbar.helpButton.icon", "help.trans.gif"},
        {"calendar.toolbar.helpButton.altText", "Help"},
	{"calendar.daySetView.title", "Day View Frames"},
        {"calendar.dayView.title", "Day View: "},
        {"calendar.weekView.title", "Week View: "},
        {"calendar.monthView.title", "Month View: "},
        {"calendar.3monthView.title", "3 Month View: "}, 
        {"calendar.yearView.title", "Year View: "}, 

	{"calendar.entry.defaultSummary", "Appointment"},

	{"calendar.internalErrorPage.title", "Error"},
	{"calendar.internalErrorPage.icon" , "errorsIcon.gif"},
	{"calendar.internalError.summary", "Unable to complete request"},
	{"calendar.internalError.action", "Please go back and try again"},
	{"calendar.internalError.desc", "Unknown Failure"},
	{"calendar.userErrorPage.title", "Error"},
	{"calendar.userErrorPage.icon" , "errorsIcon.gif"},
	{"calendar.userError.invalidDuration.desc", "Appointment Duration Too Long"},
	{"calendar.userError.invalidDuration.action" , "Your appointment duration extends into the next day.  Please shorten the duration time."},
	{"calendar.userError.invalidEndTime.desc", "Invalid End Time"},
	{"calendar.userError.invalidEndTime.action" , "The Day Boundaries end time must be later than the start time.  Please change it."},
	{"calendar.userError.invalidDayBoundary.desc", "Invalid Day Boundary"},
	{"calendar.userError.invalidDayBoundary.action" , "Start and End time must fall on the hour (e.g. 9:00, 10:00, etc.)"},
	{"calendar.userError.invalidDateOrTime.desc", "Invalid Date or Time"},
	{"calendar.userError.invalidDateOrTime.action" , "You have entered an invalid date or time.<br>\nValid date format is \"9/1/99\" and valid time format is \"9:00 am\"."},
	{"calendar.userError.invalidRepeatTimes.desc", "Invalid entry in \"Repeat\" field"},
	{"calendar.userError.invalidRepeatTimes.action" , "You have made an invalid entry in the \"Repeat\" field.  Please try again."},
	{"calendar.userError.calendarNotFound.desc", "Error Opening Calendar"},
	{"calendar.userError.calendarNotFound.action" , "Error opening calendar.  To open another calendar press the \"View Other Calendar\" button on the Toolbar."},
	{"calendar.userError.unknownHost.desc", "Host not found"},
	{"calendar.userError.unknownHost.action" , "You have entered an invalid host name.  Please try again."},
	{"calendar.userError.invalidCalendarName.desc", "Invalid Calendar Name"},
	{"calendar.userError.invalidCalendarName.action" , "You have entered an invalid calendar name. Calendar names are in the format \"user@host.domain\"."},
	{"calendar.userError.invalidApptDuration.desc", "Invalid Appointment Duration"},
	{"calendar.userError.invalidApptDuration.action" , "You have entered an invalid appointment duration.  Please try again."},
	{"calendar.userError.invalidReminderInterval.desc", "Invalid Reminder Interval"},
	{"calendar.userError.invalidReminderInterval.action" , "You have entered an invalid reminder interval.  Please try again."},
	{"calendar.userError.startTimeNull.desc", "Start Time Missing"},
	{"calendar.userError.startTimeNull.action" , "You have entered an End Time with no Start Time.  Please enter a Start Time."}
    };

}
