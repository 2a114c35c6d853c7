package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * French-locale bundle for the calendar UI, picked for a locale whose language is "fr"; any key
 * left out falls back to the base CalendarResources bundle. Its entries are at present the same
 * English strings as the other locale bundles, so a French user sees English text until they are
 * translated, and adding a key here means adding it to the base bundle and its sibling bundles as
 * well to keep them in step.
 */
public class CalendarResources_fr extends ListResourceBundle {

/**
 * ListResourceBundle reads this once, on the first lookup, and caches the result as its table, so
 * later changes to the array have no effect. The static array is handed back directly rather than
 * copied, so no caller may modify it.
 */
public Object[][] getContents() {
    return contents;
}
static final Object[][] contents = {
    
    /* --- Resource Bundle Info --- */
    //{calendar.resource.lang} 
    { "calendar.resource.lang",                                  "en" },
    //{calendar.resource.charset} 
    { "calendar.resource.charset",            "fr_FR.ISO-8859-1" },
   
    /* --- Default Calendar Subject --- */
    //{calendar.default.name}
    { "calendar.default.name",                 "Default Calendar" },
    
    /* --- Appointment Links/Text in Month/Year Views --- */
    //{calendar.appts.more}
    { "calendar.appts.more",            "(More)" },    
    
    /* --- Calendar Frame Title --- */
    //{calendar.frame.title}
    { "calendar.frame.title",               "Calendar: " },
    
    /* --- "View Other Calendar" Dialog Box --- */    
    //{calendar.dialog.viewCal.title}
    { "calendar.dialog.viewCal.title",          "View Other Calendar" },
    //{calendar.dialog.viewCal.instr1.text}
    { "calendar.dialog.viewCal.instr1.text",           "Enter the name of the calendar." },
    //{calendar.dialog.viewCal.instr2.text}
    { "calendar.dialog.viewCal.instr2.text",    "The format is user@host.domain." },
    //{calendar.dialog.viewCal.viewCalButton.label}
    { "calendar.dialog.viewCal.viewCalButton.label", "    View Calendar    " },
    
    /* --- "Go to Date" Dialog Box --- */    
    //{calendar.dialog.goto.title}
    { "calendar.dialog.goto.title",                         "Go To Date" },
    //{calendar.dialog.goto.gotoButton.label}
    { "calendar.dialog.goto.gotoButton.label",              "    Go To Date    " },
    //{calendar.dialog.goto.resetButton.label}
    { "calendar.dialog.goto.resetButton.label",             "    Reset    " },
    
    
    /* --- "Schedule Appointment" Dialog Box --- */    
    //{calendar.dialog.schedule.title}
    { "calendar.dialog.schedule.title",           "Edit Appointment" },
    //{calendar.dialog.schedule.dateTextField.label}
    { "calendar.dialog.schedule.dateTextField.label",     "Date:" },
    //{calendar.dialog.schedule.startTimeTextField.label}
    { "calendar.dialog.schedule.startTimeTextField.label",     "Start:" },
    //{calendar.dialog.schedule.endTimeTextField.label}
    { "calendar.dialog.schedule.endTimeTextField.label",     "End:" },
    //{calendar.dialog.schedule.occurenceChoice.label}
    { "calendar.dialog.schedule.occurenceChoice.label",           "Occurs:" },
    //{calendar.dialog.schedule.occurenceChoice.oneTime}
    { "calendar.dialog.schedule.occurenceChoice.oneTime",         "One Time" },
    //{calendar.dialog.schedule.occurenceChoice.daily}
    { "calendar.dialog.schedule.occurenceChoice.daily",           "Daily" },
    //{calendar.dialog.schedule.occurenceChoice.weekly}
    { "calendar.dialog.schedule.occurenceChoice.weekly",          "Weekly" },
    //{calendar.dialog.schedule.occurenceChoice.biweekly}
    { "calendar.dialog.schedule.occurenceChoice.biweekly",        "Bi-Weekly" },
    //{calendar.dialog.schedule.occurenceChoice.monthlyByWeekday}
    { "calendar.dialog.schedule.occurenceChoice.monthlyByWeekday", "Monthly by Weekday" },
    //{calendar.dialog.schedule.occurenceChoice.monthlyByDate}
    { "calendar.dialog.schedule.occurenceChoice.monthlyByDate",    "Monthly by Date" },
    //{calendar.dialog.schedule.occurenceChoice.yearly}
    { "calendar.dialog.schedule.occurenceChoice.yearly",          "Yearly" },
    //{calendar.dialog.schedule.occurenceChoice.monThruFri}
    { "calendar.dialog.schedule.occurenceChoice.monThruFri",      "Monday thru Friday" },
    //{calendar.dialog.schedule.occurenceChoice.monWedFri}
    { "calendar.dialog.schedule.occurenceChoice.monWedFri",       "Mon, Wed, Fri" },
    //{calendar.dialog.schedule.occurenceChoice.tuesThurs}
    { "calendar.dialog.schedule.occurenceChoice.tuesThurs",       "Tuesday, Thursday" },
    //{calendar.dialog.schedule.occurenceChoice.other}
    { "calendar.dialog.schedule.occurenceChoice.other",           "Other" },
    //{calendar.dialog.schedule.frequencyChoice.label}
    { "calendar.dialog.schedule.frequencyChoice.label",           "Repeat:" },
    //{calendar.dialog.schedule.frequencyChoice.times}
    { "calendar.dialog.schedule.frequencyChoice.times",           "Times" },
    //{calendar.dialog.schedule.frequencyChoice.forever}
    { "calendar.dialog.schedule.frequencyChoice.forever",         "Forever" },
    //{calendar.dialog.schedule.privacyChoice.label}
    { "calendar.dialog.schedule.privacyChoice.label",             "Others See:" },
    //{calendar.dialog.schedule.privacyChoice.timeAndText}
    { "calendar.dialog.schedule.privacyChoice.timeAndText",       "Time and Text" },
    //{calendar.dialog.schedule.privacyChoice.timeOnly}
    { "calendar.dialog.schedule.privacyChoice.timeOnly",          "Time Only" },
    //{calendar.dialog.schedule.privacyChoice.nothing}
    { "calendar.dialog.schedule.privacyChoice.nothing",           "Nothing" },
    //{calendar.dialog.schedule.scopeChoice.label}
    { "calendar.dialog.schedule.scopeChoice.label",               "Change:" },
    //{calendar.dialog.schedule.scopeChoice.thisOneOnly}
    { "calendar.dialog.schedule.scopeChoice.thisOneOnly",         "This One Only" },
    //{calendar.dialog.schedule.scopeChoice.forward}
    { "calendar.dialog.schedule.scopeChoice.forward",             "Forward" },
    //{calendar.dialog.schedule.scopeChoice.all}
    { "calendar.dialog.schedule.scopeChoice.all",                 "All" },
    //{calendar.dialog.schedule.scheduleButton.label}
    { "calendar.dialog.schedule.scheduleButton.label",     "    Schedule    " },
    //{calendar.dialog.schedule.clearButton.label}
    { "calendar.dialog.schedule.clearButton.label",           "    Reset    " },
    //{calendar.dialog.schedule.deleteButton.label}
    { "calendar.dialog.schedule.deleteButton.label",     "    Delete    " },
    //{calendar.dialog.schedule.modifyButton.label}
    { "calendar.dialog.schedule.modifyButton.label",           "    Modify    " },
    
    /* --- "Set Properties" Dialog Box --- */    
    //{calendar.dialog.props.title}
    { "calendar.dialog.props.title",                    "Properties" },
    //{calendar.dialog.props.defaultCalendar.label}
    { "calendar.dialog.props.defaultCalendar.label",    "Default Calendar:" },
    //{calendar.dialog.props.viewChoice.label}
    { "calendar.dialog.props.viewChoice.label",         "Default View:" },
    //{calendar.dialog.props.viewChoice.day}
    { "calendar.dialog.props.viewChoice.day",                  "Day" },
    //{calendar.dialog.props.viewChoice.week}
    { "calendar.dialog.props.viewChoice.week",         "Week" },
    //{calendar.dialog.props.viewChoice.month}
    { "calendar.dialog.props.viewChoice.month",                   "Month" },
    //{calendar.dialog.props.viewChoice.year}
    { "calendar.dialog.props.viewChoice.year",                     "Year" },
    //{calendar.dialog.props.dayBoundStart.label}
    { "calendar.dialog.props.dayBoundStart.label",      "Day Boundaries Start:" },
    //{calendar.dialog.props.dayBoundEnd.label}
    { "calendar.dialog.props.dayBoundEnd.label",         "End:" },
    //{calendar.dialog.props.privacyChoice.label}
    { "calendar.dialog.props.privacyChoice.label",         "Others See:" },
    //{calendar.dialog.props.privacyChoice.timeAndText}
    { "calendar.dialog.props.privacyChoice.timeAndText",         "Time and Text" },
    //{calendar.dialog.props.privacyChoice.timeOnly}
    { "calendar.dialog.props.privacyChoice.timeOnly",         "Time Only" },
    //{calendar.dialog.props.privacyChoice.nothing}
    { "calendar.dialog.props.privacyChoice.nothing",         "Nothing" },
    //{calendar.dialog.props.apptDuration.label}
    { "calendar.dialog.props.apptDuration.label",         "Appointment Duration:" },
    //{calendar.dialog.props.apptDuration.units}
    { "calendar.dialog.props.apptDuration.units",         "minutes" },
    //{calendar.dialog.props.apptStart.label}
    { "calendar.dialog.props.apptStart.label",         "Appointments Start:" },
    //{calendar.dialog.props.reminderChoice.label}
    { "calendar.dialog.props.reminderChoice.label",         "Reminder:" },
    //{calendar.dialog.props.reminderChoice.minutes}
    { "calendar.dialog.props.reminderChoice.minutes",         "minutes" },
    //{calendar.dialog.props.reminderChoice.hours}
    { "calendar.dialog.props.reminderChoice.hours",         "hours" },
    //{calendar.dialog.props.reminderChoice.days}
    { "calendar.dialog.props.reminderChoice.days",         "days" },
    //{calendar.dialog.props.reminderChoice.endlabel}
    { "calendar.dialog.props.reminderChoice.endlabel",         "before" },
    //{calendar.dialog.props.saveButton.label}
    { "calendar.dialog.props.saveButton.label",     "    Save    " },
    //{calendar.dialog.props.resetButton.label}
    { "calendar.dialog.props.resetButton.label",           "    Reset    " },
    
    /* --- Calendar Toolbar --- */
    //{calendar.toolbar.title}
    { "calendar.toolbar.title",                    "Calendar Toolbar" },
    //{calendar.toolbar.newApptButton.icon}
    { "calendar.toolbar.newApptButton.icon",         "newAppointment.trans.gif" },
    //{calendar.toolbar.newApptButton.altText}
    { "calendar.toolbar.newApptButton.altText",    "Create Appointment" },
    
    //{calendar.toolbar.gotoButton.icon}
    { "calendar.toolbar.gotoButton.icon",         "goto.trans.gif" },
    //{calendar.toolbar.gotoButton.altText}
    { "calendar.toolbar.gotoButton.altText",    "Go To Date" },
    
    //{calendar.toolbar.openCalButton.icon}
    { "calendar.toolbar.openCalButton.icon",         "multi.trans.gif" },
    //{calendar.toolbar.openCalButton.altText}
    { "calendar.toolbar.openCalButton.altText",    "View Other Calendar" },
    
    //{calendar.toolbar.propsButton.icon}
    { "calendar.toolbar.propsButton.icon",     "properties.trans.gif" },
    //{calendar.toolbar.propsButton.altText}
    { "calendar.toolbar.propsButton.altText",            "Properties" },
   
    //{calendar.toolbar.prevButton.icon}
    { "calendar.toolbar.prevButton.icon",                    "prev.trans.gif" },
    //{calendar.toolbar.prevButton.altText}
    { "calendar.toolbar.prevButton.altText",                 "Previous" },
    //{calendar.toolbar.todayButton.icon}
    { "calendar.toolbar.todayButton.icon",                    "today.trans.gif" },
    //{calendar.toolbar.todayButton.altText}
    { "calendar.toolbar.todayButton.altText",                 "Today" },
    //{calendar.toolbar.nextButton.icon}
    { "calendar.toolbar.nextButton.icon",                    "next.trans.gif" },
    //{calendar.toolbar.nextButton.altText}
    { "calendar.toolbar.nextButton.altText",                 "Next" },
    
    //{calendar.toolbar.dayViewButton.icon}
    { "calendar.toolbar.dayViewButton.icon",       "dayView.trans.gif" },
    //{calendar.toolbar.dayViewButton.altText}
    { "calendar.toolbar.dayViewButton.altText",                   "Day View" },
    //{calendar.toolbar.weekViewButton.icon}
    { "calendar.toolbar.weekViewButton.icon",       "weekView.trans.gif" },
    //{calendar.toolbar.weekViewButton.altText}
    { "calendar.toolbar.weekViewButton.altText",                   "Week View" },
    //{calendar.toolbar.monthViewButton.icon}
    { "calendar.toolbar.monthViewButton.icon",     "monthView.trans.gif" },
    //{calendar.toolbar.monthViewButton.altText}
    { "calendar.toolbar.monthViewButton.altText",                   "Month View" },
    //{calendar.toolbar.yearViewButton.icon}
    { "calendar.toolbar.yearViewButton.icon",       "yearView.trans.gif" },
    //{calendar.toolbar.yearViewButton.altText}
    { "calendar.toolbar.yearViewButton.altText",                   "Year View" },
    //{calendar.toolbar.helpButton.icon}
    { "calendar.toolbar.helpButton.icon",         "help.trans.gif" },
    //{calendar.toolbar.helpButton.altText}
    { "calendar.toolbar.helpButton.altText",        "Help" },    
    
    /* --- Calendar Pages --- */
    //{calendar.daySetView.title}
    { "calendar.daySetView.title",                 "Day View Frames" },
    //{calendar.dayView.title}
    { "calendar.dayView.title",                  "Day View: " },
    //{calendar.weekView.title}
    { "calendar.weekView.title",                  "Week View: " },
    //{calendar.monthView.title}
    { "calendar.monthView.title",                  "Month View: " },
    //{calendar.3monthView.title}
    { "calendar.3monthView.title",                  "3 Month View: " },
    //{calendar.yearView.title}
    { "calendar.yearView.title",                 "Year View: " },
    //{calendar.entry.defaultSummary}
    { "calendar.entry.defaultSummary",             "Appointment" },
    
    /* --- Error Pages --- */
    //{calendar.internalErrorPage.title}
    { "calendar.internalErrorPage.title",         "Error" },
    //{calendar.internalErrorPage.icon}
    { "calendar.internalErrorPage.icon",         "errorsIcon.gif" },
    //{calendar.internalError.summary}
    { "calendar.internalError.summary",         "Unable to complete request" },
    //{calendar.internalError.action}
    { "calendar.internalError.action",         "Please go back and try again" },
    //{calendar.internalError.desc}
    { "calendar.internalError.desc",  "Unknown Failure" },
    
    //{calendar.userErrorPage.title}
    { "calendar.userErrorPage.title",         "Error" },
    //{calendar.userErrorPage.icon}
    { "calendar.userErrorPage.icon",         "errorsIcon.gif" },
    //{calendar.userError.invalidDuration.desc}
    { "calendar.userError.invalidDuration.desc",         "Appointment Duration Too Long" },
    //{calendar.userError.invalidDuration.action}
    { "calendar.userError.invalidDuration.action",
                                           "Your appointment duration extends into the next day.  Please shorten the duration time." },
    //{calendar.userError.invalidEndTime.desc}
    { "calendar.userError.invalidEndTime.desc",                "Invalid End Time" },
    //{calendar.userError.invalidEndTime.action}
    { "calendar.userError.invalidEndTime.action",
                                          "The Day Boundaries end time must be later than the start time.  Please change it." },
    //{calendar.userError.invalidDayBoundary.desc}
    { "calendar.userError.invalidDayBoundary.desc",         "Invalid Day Boundary" },
    //{calendar.userError.invalidDayBoundary.action}
    { "calendar.userError.invalidDayBoundary.action",
                                          "Start and End time must fall on the hour (e.g. 9:00, 10:00, etc.)" },
    //{calendar.userError.invalidDateOrTime.desc}
    { "calendar.userError.invalidDateOrTime.desc",                  "Invalid Date or Time" },
    //{calendar.userError.invalidDateOrTime.action}
    { "calendar.userError.invalidDateOrTime.action",              
                "You have entered an invalid date or time.<br>\nValid date format is \"9/1/99\" and valid time format is \"9:00 am\"." },
    //{calendar.userError.invalidRepeatTimes.desc}
    { "calendar.userError.invalidRepeatTimes.desc",              "Invalid entry in \"Repeat\" field" },
    //{calendar.userError.invalidRepeatTimes.action}
    { "calendar.userError.invalidRepeatTimes.action",           "You have made an invalid entry in the \"Repeat\" field.  Please try again." },
	//{calendar.userError.calendarNotFound.desc}
    { "calendar.userError.calendarNotFound.desc",      "Error Opening Calendar" },
    //{calendar.userError.calendarNotFound.action}
    { "calendar.userError.calendarNotFound.action",
                                          "Error opening calendar.  To open another calendar press the \"View Other Calendar\" button on the Toolbar." },
    //{calendar.userError.unknownHost.desc}
    { "calendar.userError.unknownHost.desc",                  "Host not found" },
    //{calendar.userError.unknownHost.action}
    { "calendar.userError.unknownHost.action",                "You have entered an invalid host name.  Please try again." },
	//{calendar.userError.invalidCalendarName.desc}
    { "calendar.userError.invalidCalendarName.desc",     "Invalid Calendar Name" },
    //{calendar.userError.invalidCalendarName.action}
    { "calendar.userError.invalidCalendarName.action",
                                      "You have entered an invalid calendar name. Calendar names are in the format \"user@host.domain\"." },
    //{calendar.userError.invalidApptDuration.desc}
    { "calendar.userError.invalidApptDuration.desc",     "Invalid Appointment Duration" },
    //{calendar.userError.invalidApptDuration.action}
    { "calendar.userError.invalidApptDuration.action",
                                      "You have entered an invalid appointment duration.  Please try again." },
    //{calendar.userError.invalidReminderInterval.desc}
    { "calendar.userError.invalidReminderInterval.desc",     "Invalid Reminder Interval" },
    //{calendar.userError.invalidReminderInterval.action}
    { "calendar.userError.invalidReminderInterval.action",
                                      "You have entered an invalid reminder interval.  Please try again." },
	//{calendar.userError.startTimeNull.desc}
    { "calendar.userError.startTimeNull.desc",     "Start Time Missing" },
    //{calendar.userError.startTimeNull.action}
    { "calendar.userError.startTimeNull.action",
                                      "You have entered an End Time with no Start Time.  Please enter a Start Time." },
	

	
};

}
