/*
 * Holds the same calendar label, toolbar, view title and error message table as a
 * ListResourceBundle for the zh_TW locale with variant BIG5. The static contents array is returned
 * by getContents, and ListResourceBundle reads it once, on first lookup, into a private map that
 * serves getString and getObject. Its charset row reads zh_TW.BIG5; the remaining rows repeat the
 * keys and values of the zh_TW bundle. Nothing is modified after class initialization.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * The _zh_TW_BIG5 suffix makes ResourceBundle.getBundle choose this class when the base name is
 * com.sun.webaccess.resources.CalendarResources and the locale is zh_TW with variant BIG5. Its
 * parent in the fallback chain is the zh_TW bundle when that class is present. Because this table
 * defines each key itself, lookups of these keys never need to consult that parent. A key added
 * only to the parent would still be found through the chain.
 */
public class CalendarResources_zh_TW_BIG5 extends ListResourceBundle {

    /**
     * A public no-argument constructor is needed because getBundle builds bundle instances
     * reflectively; removing it would make loading this class as a bundle fail. The constructor
     * does nothing, since the table is a static field set up at class initialization.
     */
    public CalendarResources_zh_TW_BIG5 () {
    }

    /**
     * ListResourceBundle invokes this on the first lookup or key enumeration and copies each row
     * into its internal HashMap. Every row must hold exactly a String key followed by a value. A
     * null in either slot throws NullPointerException during the copy, and a non-String key throws
     * ClassCastException. When a key occurs twice, the row that comes later wins. For example, a
     * second calendar.toolbar.title row would hide the first.
     */
    public Object[][] getContents() {
        // Returns the shared static array directly rather than a copy. Since the bundle keeps its
        // own map filled from this array on first use, changing a row afterward does not alter
        // what this bundle returns, whereas a change made beforehand would.
        return contents;
    }

    /**
     * Only the reference is final; the nested row arrays remain mutable. All values are Strings,
     * so getString succeeds for every key listed, and getStringArray on any of them throws
     * ClassCastException. Keys group into calendar.dialog.<dialog>.<control>.<option>,
     * calendar.toolbar.<button>.icon and .altText pairs, and calendar.userError.<type>.desc and
     * .action pairs. Values keep their padding spaces around button labels, the ": " ending on
     * view titles, escaped double quotes, and an HTML <br> with newline in the invalidDateOrTime
     * action text, all returned exactly as written.
     */
    static final Object[][] contents = {

        //
        // The Language and Charset to use
        //  These must be correctly specified for correct display of data
        //
        {"calendar.resource.lang",	"en" },
        {"calendar.resource.charset",	"zh_TW.BIG5" },

        //
        // Static Text
        //  Note that any static text with single quotes '  has the
        //   quotes escaped with the second quote, i.e.,''
        //   see the class java.text.MessageFormat for more info
        //

	//
	// Default calendar name
	//
	{ "calendar.default.name",	"Default Calendar" },

	//
	// Text for an entry with additional appointments
	//
	{ "calendar.appts.more", "(More)" },

	//
	// Title for calendar frame
	//
	{"calendar.frame.title",	"Calendar: " },

	//
	// CalendarViewCal Dialog Strings
	//
	{"calendar.dialog.viewCal.title",		"View Other Calendar" },
	{"calendar.dialog.viewCal.instr1.text",		"Enter the name of the calendar." },
	{"calendar.dialog.viewCal.instr2.text",		"The format is user@host.domain." },
	{"calendar.dialog.viewCal.viewCalButton.label", "    View Calendar    " },

	//
	// CalendarGoTo Dialog Strings
	//
	{"calendar.dialog.goto.title",			"Go To Date" },
	{"calendar.dialog.goto.gotoButton.label", "    Go To Date    " },
	{"calendar.dialog.goto.resetButton.label", "    Reset    " },

	//
	// CalendarSchedule Dialog Strings
	//
	{"calendar.dialog.schedule.title",		"Edit Appointment" },
	{"calendar.dialog.schedule.dateTextField.label", "Date:" },
	{"calendar.dialog.schedule.startTimeTextField.label", "Start:" },
	{"calendar.dialog.schedule.endTimeTextField.label", "End:" },
	{"calendar.dialog.schedule.occurenceChoice.label","Occurs:" },
	{"calendar.dialog.schedule.occurenceChoice.oneTime","One Time" },
	{"calendar.dialog.schedule.occurenceChoice.daily","Daily" },
	{"calendar.dialog.schedule.occurenceChoice.weekly","Weekly" },
	{"calendar.dialog.schedule.occurenceChoice.biweekly","Bi-Weekly" },
	{"calendar.dialog.schedule.occurenceChoice.monthlyByWeekday","Monthly by Weekday" },
	{"calendar.dialog.schedule.occurenceChoice.monthlyByDate","Monthly by Date" },
	{"calendar.dialog.schedule.occurenceChoice.yearly","Yearly" },
	{"calendar.dialog.schedule.occurenceChoice.monThruFri","Monday thru Friday" },
	{"calendar.dialog.schedule.occurenceChoice.monWedFri","Mon, Wed, Fri" },
	{"calendar.dialog.schedule.occurenceChoice.tuesThurs","Tuesday, Thursday" },
	{"calendar.dialog.schedule.occurenceChoice.other","Other" },
	{"calendar.dialog.schedule.frequencyChoice.label", "Repeat:" },
	{"calendar.dialog.schedule.frequencyChoice.times","Times" },
	{"calendar.dialog.schedule.frequencyChoice.forever","Forever" },
	{"calendar.dialog.schedule.privacyChoice.label", "Others See:" },
	{"calendar.dialog.schedule.privacyChoice.timeAndText","Time and Text" },
	{"calendar.dialog.schedule.privacyChoice.timeOnly","Time Only" },
	{"calendar.dialog.schedule.privacyChoice.nothing","Nothing" },
	{"calendar.dialog.schedule.scopeChoice.label", "Change:" },
	{"calendar.dialog.schedule.scopeChoice.thisOneOnly","This One Only" },
	{"calendar.dialog.schedule.scopeChoice.forward","Forward" },
	{"calendar.dialog.schedule.scopeChoice.all","All" },
	{"calendar.dialog.schedule.scheduleButton.label", "    Schedule    " },
	{"calendar.dialog.schedule.clearButton.label",	"    Reset    " },
	{"calendar.dialog.schedule.deleteButton.label",	"    Delete    " },
	{"calendar.dialog.schedule.modifyButton.label",	"    Modify    " },

	//
	// CalendarProperties Dialog Strings
	//
	{"calendar.dialog.props.title",			"Properties" },
	{"calendar.dialog.props.defaultCalendar.label", "Default Calendar:" },
	{"calendar.dialog.props.viewChoice.label","Default View:" },
	{"calendar.dialog.props.viewChoice.day","Day" },
	{"calendar.dialog.props.viewChoice.week","Week" },
	{"calendar.dialog.props.viewChoice.month","Month" },
	{"calendar.dialog.props.viewChoice.year","Year" },
	{"calendar.dialog.props.dayBoundStart.label","Day Boundaries Start:" },
	{"calendar.dialog.props.dayBoundEnd.label", "End:" },
	{"calendar.dialog.props.privacyChoice.label","Others See:" },
	{"calendar.dialog.props.privacyChoice.timeAndText","Time and Text" },
	{"calendar.dialog.props.privacyChoice.timeOnly","Time Only" },
	{"calendar.dialog.props.privacyChoice.nothing","Nothing" },
	{"calendar.dialog.props.apptDuration.label","Appointment Duration:" },
	{"calendar.dialog.props.apptDuration.units","minutes" },
	{"calendar.dialog.props.apptStart.label","Appointments Start:" },
	{"calendar.dialog.props.reminderChoice.label", "Reminder:" }, 
	{"calendar.dialog.props.reminderChoice.minutes", "minutes" },
	{"calendar.dialog.props.reminderChoice.hours", "hours" },
	{"calendar.dialog.props.reminderChoice.days", "days" },
	{"calendar.dialog.props.reminderChoice.endlabel", "before" },
	{"calendar.dialog.props.saveButton.label",	"    Save    " },
	{"calendar.dialog.props.resetButton.label",	"    Reset    " },

	// 
	// Toolbar data
	// 
	// calendar.toolbar.title is the title, calendar.toolbar.newApptButton.icon is the icon
	// to use and calendar.toolbar.newApptButton.altText is the text to use for a button
	//
	{"calendar.toolbar.title",			"Calendar Toolbar" },
	{"calendar.toolbar.newApptButton.icon",		"newAppointment.trans.gif" },
	{"calendar.toolbar.newApptButton.altText",	"Create Appointment" },
	{"calendar.toolbar.gotoButton.icon",		"goto.trans.gif" },
	{"calendar.toolbar.gotoButton.altText",		"Go To Date" },
	{"calendar.toolbar.openCalButton.icon",		"multi.trans.gif" },
	{"calendar.toolbar.openCalButton.altText",	"View Other Calendar" },
	{"calendar.toolbar.propsButton.icon",		"properties.trans.gif" },
	{"calendar.toolbar.propsButton.altText",	"Properties" },
	{"calendar.toolbar.prevButton.icon",		"prev.trans.gif" },
	{"calendar.toolbar.prevButton.altText",		"Previous" },
	{"calendar.toolbar.todayButton.icon",		"today.trans.gif" },
	{"calendar.toolbar.todayButton.altText",	"Today" },
	{"calendar.toolbar.nextButton.icon",		"next.trans.gif" },
	{"calendar.toolbar.nextButton.altText",		"Next" },
	{"calendar.toolbar.dayViewButton.icon",		"dayView.trans.gif" },
	{"calendar.toolbar.dayViewButton.altText",	"Day View" },
	{"calendar.toolbar.weekViewButton.icon",	"weekView.trans.gif" },
	{"calendar.toolbar.weekViewButton.altText",	"Week View" },
	{"calendar.toolbar.monthViewButton.icon",	"monthView.trans.gif" },
	{"calendar.toolbar.monthViewButton.altText",	"Month View" },
	{"calendar.toolbar.yearViewButton.icon",	"yearView.trans.gif" },
	{"calendar.toolbar.yearViewButton.altText",	"Year View" },
	{"calendar.toolbar.helpButton.icon",		"help.trans.gif" },
	{"calendar.toolbar.helpButton.altText",		"Help" },

	//
	// Titles for various calendar views
	//
	{ "calendar.daySetView.title",			"Day View Frames" },
	{ "calendar.dayView.title",			"Day View: " },
	{ "calendar.weekView.title",			"Week View: " },
	{ "calendar.monthView.title",			"Month View: " },
	{ "calendar.3monthView.title",			"3 Month View: " },
	{ "calendar.yearView.title",			"Year View: " },

	//
	// Default Appointment name -- for when no text is specified
	{ "calendar.entry.defaultSummary",		"Appointment" },

	// Internal Error Pages Strings
	//
	{"calendar.internalErrorPage.title",		"Error" },
	{"calendar.internalErrorPage.icon",		"errorsIcon.gif" },
	{"calendar.internalError.summary",		"Unable to complete request" },
	{"calendar.internalError.action",		"Please go back and try again" },
	{"calendar.internalError.desc",			"Unknown Failure" },

	// 
	// Error page data
	// 
	// calendar.userErrorPage.title is the title and calendar.userErrorPage.icon is the icon
	// to use for the error page
	//
	{"calendar.userErrorPage.title",		"Error" },
	{"calendar.userErrorPage.icon",			"errorsIcon.gif" },

	// 
	// User Error strings
	// 
	// calendar.userError.{type} have a  .desc and .action string to describe the error 
	// and the action that the user might take
	//
	{"calendar.userError.invalidDuration.desc", "Appointment Duration Too Long" },
	{"calendar.userError.invalidDuration.action", "Your appointment duration extends into the next day.  Please shorten the duration time." },
	{"calendar.userError.invalidEndTime.desc",	"Invalid End Time" },
	{"calendar.userError.invalidEndTime.action",	"The Day Boundaries end time must be later than the start time.  Please change it." },
	{"calendar.userError.invalidDayBoundary.desc",	"Invalid Day Boundary" },
	{"calendar.userError.invalidDayBoundary.action","Start and End time must fall on the hour (e.g. 9:00, 10:00, etc.)" },
	{"calendar.userError.invalidDateOrTime.desc",	"Invalid Date or Time" },
	{"calendar.userError.invalidDateOrTime.action", "You have entered an invalid date or time.<br>\nValid date format is \"9/1/99\" and valid time format is \"9:00 am\"." },
	{"calendar.userError.invalidRepeatTimes.desc",	"Invalid entry in \"Repeat\" field" },
	{"calendar.userError.invalidRepeatTimes.action","You have made an invalid entry in the \"Repeat\" field.  Please try again." },
	{"calendar.userError.calendarNotFound.desc",	"Error Opening Calendar" },
	{"calendar.userError.calendarNotFound.action","Error opening calendar.  To open another calendar press the \"View Other Calendar\" button on the Toolbar." },
	{"calendar.userError.unknownHost.desc",	"Host not found" },
	{"calendar.userError.unknownHost.action","You have entered an invalid host name.  Please try again." },
	{"calendar.userError.invalidCalendarName.desc",	"Invalid Calendar Name" },
	{"calendar.userError.invalidCalendarName.action","You have entered an invalid calendar name. Calendar names are in the format \"user@host.domain\"." },
	{"calendar.userError.invalidApptDuration.desc",	"Invalid Appointment Duration" },
	{"calendar.userError.invalidApptDuration.action","You have entered an invalid appointment duration.  Please try again." },
	{"calendar.userError.invalidReminderInterval.desc",	"Invalid Reminder Interval" },
	{"calendar.userError.invalidReminderInterval.action","You have entered an invalid reminder interval.  Please try again." },
	{"calendar.userError.startTimeNull.desc",	"Start Time Missing" },
	{"calendar.userError.startTimeNull.action",	"You have entered an End Time with no Start Time.  Please enter a Start Time." }
    };
}
