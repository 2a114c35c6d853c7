/*
 * Supplies the calendar user interface's display strings for an Italian locale as a Java
 * ListResourceBundle of key/value pairs. ResourceBundle.getBundle picks this class by its name
 * suffix when the requested locale is Italian. ListResourceBundle calls getContents once, on the
 * first lookup, and caches the pairs in its own map. Later getString calls are served from that
 * map, and a key missing here is looked up in any parent bundle. Its entries match
 * CalendarResources_hu key for key, except for the charset value, so the two tables need to be
 * kept in step when keys change.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden here; ListResourceBundle supplies key lookup, caching, getKeys
 * and the chaining to a parent bundle. A key missing from this table and from every parent makes
 * getString throw MissingResourceException, so a renamed key breaks its callers at runtime rather
 * than at compile time. All values are Strings, so getString never fails its String cast for keys
 * in this table. The entries ending in .icon are GIF file names, and the two resource entries are
 * a language code and a locale-plus-charset tag, not user-facing labels.
 */
public class CalendarResources_it extends ListResourceBundle {
    /**
     * Each inner array is a key followed by its value, and a null in either slot makes
     * ListResourceBundle throw NullPointerException when it builds its lookup map. Lookups go
     * through a hash map, so row order does not matter except that a repeated key keeps only its
     * last value. The padding spaces inside the button labels belong to the values and widen the
     * buttons. The title values ending in ": " are prefixes for an appended name. The
     * invalidDateOrTime action text contains an HTML "<br>" tag and quoted examples with escaped
     * quote marks.
     */
    static final Object[][] contents = {

        // Resource Info
        {"calendar.resource.lang", "en"},
        {"calendar.resource.charset", "it_IT.ISO-8859-1"},

        // Default Calendar
        {"calendar.default.name", "Default Calendar"},

       // Calendar View
       {"calendar.appts.more", "(More)"},

       // Frame Titles
       {"calendar.frame.title", "Calendar: "},

        // View Other Calendar Dialog
        {"calendar.dialog.viewCal.title", "View Other Calendar"},
        {"calendar.dialog.viewCal.instr1.text", "Enter the name of the calendar."},
        {"calendar.dialog.viewCal.instr2.text", "The format is user@host.domain."},
        {"calendar.dialog.viewCal.viewCalButton.label", "    View Calendar    "},

        // Go To Date Dialog
        {"calendar.dialog.goto.title", "Go To Date"},
        {"calendar.dialog.goto.gotoButton.label", "    Go To Date    "},
        {"calendar.dialog.goto.resetButton.label", "    Reset    "},

        // Schedule Appointment Dialog
        {"calendar.dialog.schedule.title", "Edit Appointment"},
        {"calendar.dialog.schedule.dateTextField.label","Date:"},
        {"calendar.dialog.schedule.startTimeTextField.label","Start:"},
        {"calendar.dialog.schedule.endTimeTextField.label","End:"},
        {"calendar.dialog.schedule.occurenceChoice.label","Occurs:"},
        {"calendar.dialog.schedule.occurenceChoice.oneTime","One Time"},
        {"calendar.dialog.schedule.occurenceChoice.daily","Daily"},
        {"calendar.dialog.schedule.occurenceChoice.weekly","Weekly"},
        {"calendar.dialog.schedule.occurenceChoice.biweekly","Bi-Weekly"},
        {"calendar.dialog.schedule.occurenceChoice.monthlyByWeekday","Monthly by Weekday"},
        {"calendar.dialog.schedule.occurenceChoice.monthlyByDate","Monthly by Date"},
        {"calendar.dialog.schedule.occurenceChoice.yearly","Yearly"},
        {"calendar.dialog.schedule.occurenceChoice.monThruFri","Monday thru Friday"},
        {"calendar.dialog.schedule.occurenceChoice.monWedFri","Mon, Wed, Fri"},
        {"calendar.dialog.schedule.occurenceChoice.tuesThurs","Tuesday, Thursday"},
        {"calendar.dialog.schedule.occurenceChoice.other","Other"},
        {"calendar.dialog.schedule.frequencyChoice.label","Repeat:"},
        {"calendar.dialog.schedule.frequencyChoice.times","Times"},
        {"calendar.dialog.schedule.frequencyChoice.forever","Forever"},
        {"calendar.dialog.schedule.privacyChoice.label","Others See:"},
        {"calendar.dialog.schedule.privacyChoice.timeAndText","Time and Text"},
        {"calendar.dialog.schedule.privacyChoice.timeOnly","Time Only"},
        {"calendar.dialog.schedule.privacyChoice.nothing","Nothing"},
        {"calendar.dialog.schedule.scopeChoice.label","Change:"},
        {"calendar.dialog.schedule.scopeChoice.thisOneOnly","This One Only"},
        {"calendar.dialog.schedule.scopeChoice.forward","Forward"},
        {"calendar.dialog.schedule.scopeChoice.all","All"},
        {"calendar.dialog.schedule.scheduleButton.label","    Schedule    "},
        {"calendar.dialog.schedule.clearButton.label","    Reset    "},
        {"calendar.dialog.schedule.deleteButton.label","    Delete    "},
        {"calendar.dialog.schedule.modifyButton.label","    Modify    "},


        // Calendar Properties Dialog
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
        {"calendar.dialog.props.saveButton.label", "    Save    "},
        {"calendar.dialog.props.resetButton.label", "    Reset    "},

        // Calendar Toolbar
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

        // Calendar Day View Set
        {"calendar.daySetView.title", "Day View Frames"},

        // Calendar Day View
        {"calendar.dayView.title", "Day View: "},

        // Calendar Week View
        {"calendar.weekView.title", "Week View: "},

        // Calendar Month View
        {"calendar.monthView.title", "Month View: "},

       // Calendar Three Month View
       {"calendar.3monthView.title", "3 Month View: "},

        // Calendar Year View
        {"calendar.yearView.title", "Year View: "},

        // Calendar Entry
        {"calendar.entry.defaultSummary", "Appointment"},

        // Calendar Internal Error Page
        {"calendar.internalErrorPage.title", "Error"},
        {"calendar.internalErrorPage.icon", "errorsIcon.gif"},
        {"calendar.internalError.summary", "Unable to complete request"},
        {"calendar.internalError.action", "Please go back and try again"},
        {"calendar.internalError.desc", "Unknown Failure"},

        // Calendar User Error Page
        {"calendar.userErrorPage.title", "Error"},
        {"calendar.userErrorPage.icon", "errorsIcon.gif"},
        {"calendar.userError.invalidDuration.desc", "Appointment Duration Too Long"},
        {"calendar.userError.invalidDuration.action", "Your appointment duration extends into the next day.  Please shorten the duration time."},
        {"calendar.userError.invalidEndTime.desc", "Invalid End Time"},
        {"calendar.userError.invalidEndTime.action", "The Day Boundaries end time must be later than the start time.  Please change it."},
        {"calendar.userError.invalidDayBoundary.desc", "Invalid Day Boundary"},
        {"calendar.userError.invalidDayBoundary.action", "Start and End time must fall on the hour (e.g. 9:00, 10:00, etc.)"},
        {"calendar.userError.invalidDateOrTime.desc", "Invalid Date or Time"},
        {"calendar.userError.invalidDateOrTime.action", "You have entered an invalid date or time.<br>\nValid date format is \"9/1/99\" and valid time format is \"9:00 am\"."},
        {"calendar.userError.invalidRepeatTimes.desc", "Invalid entry in \"Repeat\" field"},
        {"calendar.userError.invalidRepeatTimes.action", "You have made an invalid entry in the \"Repeat\" field.  Please try again."},
        {"calendar.userError.calendarNotFound.desc", "Error Opening Calendar"},
        {"calendar.userError.calendarNotFound.action", "Error opening calendar.  To open another calendar press the \"View Other Calendar\" button on the Toolbar."},
        {"calendar.userError.unknownHost.desc", "Host not found"},
        {"calendar.userError.unknownHost.action", "You have entered an invalid host name.  Please try again."},
        {"calendar.userError.invalidCalendarName.desc", "Invalid Calendar Name"},
        {"calendar.userError.invalidCalendarName.action", "You have entered an invalid calendar name. Calendar names are in the format \"user@host.domain\"."},
        {"calendar.userError.invalidApptDuration.desc", "Invalid Appointment Duration"},
        {"calendar.userError.invalidApptDuration.action", "You have entered an invalid appointment duration.  Please try again."},
        {"calendar.userError.invalidReminderInterval.desc", "Invalid Reminder Interval"},
        {"calendar.userError.invalidReminderInterval.action", "You have entered an invalid reminder interval.  Please try again."},
        {"calendar.userError.startTimeNull.desc", "Start Time Missing"},
        {"calendar.userError.startTimeNull.action", "You have entered an End Time with no Start Time.  Please enter a Start Time."}
    };

    /**
     * Returns the contents of this ResourceBundle.
     *
     * @return the contents of this ResourceBundle.
     */
    public Object[][] getContents() {
        // This method is called once, by ListResourceBundle's lazy loading on the first key
        // request, and the result is cached from then on. It returns the shared static array
        // itself, not a copy. After that first load, edits to the array do not change what the
        // bundle returns, because lookups read the cached map.
        return contents;
    }
}
