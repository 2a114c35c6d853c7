/*
 * Supplies the calendar interface's display text for the Lithuanian locale through the standard
 * ResourceBundle mechanism. ResourceBundle.getBundle matches the _lt suffix of the class name to a
 * Lithuanian Locale, creates this class, and serves getString or getObject calls from the pairs
 * that getContents returns. Every value is a String: titles, labels, choice items, toolbar
 * alternate texts, .gif icon names, and error page texts kept mostly as .desc and .action pairs.
 * The charset entry here is lt_LT.ISO-8859-4. Any key this table lacks is resolved through the
 * parent bundle, if getBundle attached one.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/** This subclass of ListResourceBundle holds all of the calendar
  * resources for the Lithuanian locale (lt).
  */
public class CalendarResources_lt extends ListResourceBundle {
    /**
      * Key/value pairs; every key starts with "calendar.".
      */
    static final Object[][] contents = {
        // specify resource lang & encoding
        {"calendar.resource.lang", "en"},
        {"calendar.resource.charset", "lt_LT.ISO-8859-4"},

        {"calendar.default.name", "Default Calendar"},

        // Untranslated
        {"calendar.appts.more", "(More)"},

        {"calendar.frame.title", "Calendar: "},

        {"calendar.dialog.viewCal.title", "View Other Calendar"},
        {"calendar.dialog.viewCal.instr1.text", "Enter the name of the calendar."},
        {"calendar.dialog.viewCal.instr2.text", "The format is user@host.domain."},

        // Untranslated
        {"calendar.dialog.viewCal.viewCalButton.label", "    View Calendar    "},

        {"calendar.dialog.goto.title", "Go To Date"},

        // Untranslated
        {"calendar.dialog.goto.gotoButton.label", "    Go To Date    "},
        // Untranslated
        {"calendar.dialog.goto.resetButton.label", "    Reset    "},

        {"calendar.dialog.schedule.title", "Edit Appointment"},

        // Untranslated
        {"calendar.dialog.schedule.dateTextField.label", "Date:"},
        // Untranslated
        {"calendar.dialog.schedule.startTimeTextField.label", "Start:"},
        // Untranslated
        {"calendar.dialog.schedule.endTimeTextField.label", "End:"},

        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.label", "Occurs:"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.oneTime", "One Time"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.daily", "Daily"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.weekly", "Weekly"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.biweekly", "Bi-Weekly"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.monthlyByWeekday", "Monthly by Weekday"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.monthlyByDate", "Monthly by Date"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.yearly", "Yearly"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.monThruFri", "Monday thru Friday"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.monWedFri", "Mon, Wed, Fri"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.tuesThurs", "Tuesday, Thursday"},
        // Untranslated
        {"calendar.dialog.schedule.occurenceChoice.other", "Other"},

        // Untranslated
        {"calendar.dialog.schedule.frequencyChoice.label", "Repeat:"},
        // Untranslated
        {"calendar.dialog.schedule.frequencyChoice.times", "Times"},
        // Untranslated
        {"calendar.dialog.schedule.frequencyChoice.forever", "Forever"},

        // Untranslated
        {"calendar.dialog.schedule.privacyChoice.label", "Others See:"},
        // Untranslated
        {"calendar.dialog.schedule.privacyChoice.timeAndText", "Time and Text"},
        // Untranslated
        {"calendar.dialog.schedule.privacyChoice.timeOnly", "Time Only"},
        // Untranslated
        {"calendar.dialog.schedule.privacyChoice.nothing", "Nothing"},

        // Untranslated
        {"calendar.dialog.schedule.scopeChoice.label", "Change:"},
        // Untranslated
        {"calendar.dialog.schedule.scopeChoice.thisOneOnly", "This One Only"},
        // Untranslated
        {"calendar.dialog.schedule.scopeChoice.forward", "Forward"},
        // Untranslated
        {"calendar.dialog.schedule.scopeChoice.all", "All"},

        // Untranslated
        {"calendar.dialog.schedule.scheduleButton.label", "    Schedule    "},
        // Untranslated
        {"calendar.dialog.schedule.clearButton.label", "    Reset    "},
        // Untranslated
        {"calendar.dialog.schedule.deleteButton.label", "    Delete    "},
        // Untranslated
        {"calendar.dialog.schedule.modifyButton.label", "    Modify    "},

        {"calendar.dialog.props.title", "Properties"},

        // Untranslated
        {"calendar.dialog.props.defaultCalendar.label", "Default Calendar:"},

        // Untranslated
        {"calendar.dialog.props.viewChoice.label", "Default View:"},
        // Untranslated
        {"calendar.dialog.props.viewChoice.day", "Day"},
        // Untranslated
        {"calendar.dialog.props.viewChoice.week", "Week"},
        // Untranslated
        {"calendar.dialog.props.viewChoice.month", "Month"},
        // Untranslated
        {"calendar.dialog.props.viewChoice.year", "Year"},

        // Untranslated
        {"calendar.dialog.props.dayBoundStart.label", "Day Boundaries Start:"},
        // Untranslated
        {"calendar.dialog.props.dayBoundEnd.label", "End:"},

        // Untranslated
        {"calendar.dialog.props.privacyChoice.label", "Others See:"},
        // Untranslated
        {"calendar.dialog.props.privacyChoice.timeAndText", "Time and Text"},
        // Untranslated
        {"calendar.dialog.props.privacyChoice.timeOnly", "Time Only"},
        // Untranslated
        {"calendar.dialog.props.privacyChoice.nothing", "Nothing"},

        // Untranslated
        {"calendar.dialog.props.apptDuration.label", "Appointment Duration:"},
        // Untranslated
        {"calendar.dialog.props.apptDuration.units", "minutes"},

        // Untranslated
        {"calendar.dialog.props.apptStart.label", "Appointments Start:"},


        {"calendar.dialog.props.reminderChoice.label", "Reminder:"},
        {"calendar.dialog.props.reminderChoice.minutes", "minutes"},
        {"calendar.dialog.props.reminderChoice.hours", "hours"},
        {"calendar.dialog.props.reminderChoice.days", "days"},
        {"calendar.dialog.props.reminderChoice.endlabel", "before"},

        {"calendar.dialog.props.saveButton.label", "    Save    "},
        {"calendar.dialog.props.resetButton.label", "    Reset    "},

        // Untranslated
        {"calendar.toolbar.title", "Calendar Toolbar"},

        {"calendar.toolbar.newApptButton.icon", "newAppointment.trans.gif"},
        // Untranslated
        {"calendar.toolbar.newApptButton.altText", "Create Appointment"},

        {"calendar.toolbar.gotoButton.icon", "goto.trans.gif"},
        // Untranslated
        {"calendar.toolbar.gotoButton.altText", "Go To Date"},

        {"calendar.toolbar.openCalButton.icon", "multi.trans.gif"},
        // Untranslated
        {"calendar.toolbar.openCalButton.altText", "View Other Calendar"},

        {"calendar.toolbar.propsButton.icon", "properties.trans.gif"},
        // Untranslated
        {"calendar.toolbar.propsButton.altText", "Properties"},

        {"calendar.toolbar.prevButton.icon", "prev.trans.gif"},
        // Untranslated
        {"calendar.toolbar.prevButton.altText", "Previous"},

        {"calendar.toolbar.todayButton.icon", "today.trans.gif"},
        // Untranslated
        {"calendar.toolbar.todayButton.altText", "Today"},

        {"calendar.toolbar.nextButton.icon", "next.trans.gif"},
        // Untranslated
        {"calendar.toolbar.nextButton.altText", "Next"},

        {"calendar.toolbar.dayViewButton.icon", "dayView.trans.gif"},
        // Untranslated
        {"calendar.toolbar.dayViewButton.altText", "Day View"},

        {"calendar.toolbar.weekViewButton.icon", "weekView.trans.gif"},
        // Untranslated
        {"calendar.toolbar.weekViewButton.altText", "Week View"},

        {"calendar.toolbar.monthViewButton.icon", "monthView.trans.gif"},
        // Untranslated
        {"calendar.toolbar.monthViewButton.altText", "Month View"},

        {"calendar.toolbar.yearViewButton.icon", "yearView.trans.gif"},
        // Untranslated
        {"calendar.toolbar.yearViewButton.altText", "Year View"},

        {"calendar.toolbar.helpButton.icon", "help.trans.gif"},
        // Untranslated
        {"calendar.toolbar.helpButton.altText", "Help"},

        // Untranslated
        {"calendar.daySetView.title", "Day View Frames"},
        {"calendar.dayView.title", "Day View: "},
        {"calendar.weekView.title", "Week View: "},
        {"calendar.monthView.title", "Month View: "},
        {"calendar.3monthView.title", "3 Month View: "},
        {"calendar.yearView.title", "Year View: "},

        {"calendar.entry.defaultSummary", "Appointment"},

        // Untranslated
        {"calendar.internalErrorPage.title", "Error"},
        // Untranslated
        {"calendar.internalErrorPage.icon", "errorsIcon.gif"},
        // Untranslated
        {"calendar.internalError.summary", "Unable to complete request"},
        // Untranslated
        {"calendar.internalError.action", "Please go back and try again"},
        // Untranslated
        {"calendar.internalError.desc", "Unknown Failure"},

        // Untranslated
        {"calendar.userErrorPage.title", "Error"},
        // Untranslated
        {"calendar.userErrorPage.icon", "errorsIcon.gif"},
        // Untranslated
        {"calendar.userError.invalidDuration.desc", "Appointment Duration Too Long"},
        // Untranslated
        {"calendar.userError.invalidDuration.action", "Your appointment duration extends into the next day.  Please shorten the duration time."},
        // Untranslated
        {"calendar.userError.invalidEndTime.desc", "Invalid End Time"},
        // Untranslated
        {"calendar.userError.invalidEndTime.action", "The Day Boundaries end time must be later than the start time.  Please change it."},
        // Untranslated
        {"calendar.userError.invalidDayBoundary.desc", "Invalid Day Boundary"},
        // Untranslated
        {"calendar.userError.invalidDayBoundary.action","Start and End time must fall on the hour (e.g. 9:00, 10:00, etc.)"},
        // Untranslated
        {"calendar.userError.invalidDateOrTime.desc", "Invalid Date or Time"},
        // Untranslated
        {"calendar.userError.invalidDateOrTime.action", "You have entered an invalid date or time.<br>\nValid date format is \"9/1/99\" and valid time format is \"9:00 am\"."},
        // Untranslated
        {"calendar.userError.invalidRepeatTimes.desc", "Invalid entry in \"Repeat\" field"},
        // Untranslated
        {"calendar.userError.invalidRepeatTimes.action", "You have made an invalid entry in the \"Repeat\" field.  Please try again."},

        // Untranslated
        {"calendar.userError.calendarNotFound.desc", "Error Opening Calendar"},
        // Untranslated
        {"calendar.userError.calendarNotFound.action", "Error opening calendar.  To open another calendar press the \"View Other Calendar\" button on the Toolbar."},
        // Untranslated
        {"calendar.userError.unknownHost.desc", "Host not found"},
        // Untranslated
        {"calendar.userError.unknownHost.action", "You have entered an invalid host name.  Please try again."},
        // Untranslated
        {"calendar.userError.invalidCalendarName.desc", "Invalid Calendar Name"},
        // Untranslated
        {"calendar.userError.invalidCalendarName.action", "You have entered an invalid calendar name. Calendar names are in the format \"user@host.domain\"."},
        // Untranslated
        {"calendar.userError.invalidApptDuration.desc", "Invalid Appointment Duration"},
        // Untranslated
        {"calendar.userError.invalidApptDuration.action", "You have entered an invalid appointment duration.  Please try again."},
        // Untranslated
        {"calendar.userError.invalidReminderInterval.desc", "Invalid Reminder Interval"},
        // Untranslated
        {"calendar.userError.invalidReminderInterval.action", "You have entered an invalid reminder interval.  Please try again."},
        // Untranslated
        {"calendar.userError.startTimeNull.desc", "Start Time Missing"},
        // Untranslated
        {"calendar.userError.startTimeNull.action", "You have entered an End Time with no Start Time.  Please enter a Start Time."},
    };

    /**
      * Returns the subclass's contents.
      *
      * @return The contents value
      */
    public Object[][] getContents() {
        // ListResourceBundle uses this array to fill the table it searches by key. Each inner
        // array holds a String key at index 0 and its value at index 1. Key matching is exact and
        // case-sensitive, so a key spelled differently from the one a caller asks for falls
        // through to the parent, and getString throws MissingResourceException when no bundle in
        // the chain has it. Values come back exactly as written, so padding spaces and embedded
        // HTML in them reach the caller unchanged. The one static array is handed out directly,
        // not copied, so callers must treat it as read-only.
        return contents;
    }
}
