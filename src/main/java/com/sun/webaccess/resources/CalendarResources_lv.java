/*
 * Supplies the calendar interface's display text for the lv locale as a fixed table of key/value
 * string pairs that ResourceBundle.getBundle can load by class name. The single static array holds
 * every entry. getContents hands that array to ListResourceBundle, which reads it when a lookup is
 * first needed and then answers getString, getObject and getKeys from the table it built. Keys are
 * dotted names grouped by screen: the view-calendar, go-to, schedule and properties dialogs, the
 * toolbar (an icon file name plus alternate text per button), view titles, and error pages (a desc
 * and an action text for each user error).
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class when the requested locale resolves to Latvian, because
 * its name is the base name plus the "_lv" suffix. A key that is absent from the array is then
 * looked up in the parent bundle that getBundle chains. If no bundle in the chain has the key,
 * getString throws MissingResourceException. Every value here is a String, so getString works for
 * every key without a ClassCastException, including the icon entries, which are plain file names
 * returned as text.
 */
public class CalendarResources_lv extends ListResourceBundle {
	/**
	 * ListResourceBundle calls this to fill its lookup table, storing each row's first element as
	 * the key and its second as the value. If a key appeared twice, the later row would replace
	 * the earlier one, and a null key or value makes that load fail with a NullPointerException.
	 * Apart from such a duplicate, the order of the rows has no effect on what any key returns.
	 */
	public Object[][] getContents() {
		// Returns the static array itself rather than a copy, so every instance of this bundle
		// sees the same array and callers must not write into it. Once ListResourceBundle has
		// built its table from the array, lookups read that table instead of the array.
		return contents;
	}
	/**
	 * The loader reads only the first two elements of each row, so a row with fewer than two
	 * elements fails. Adjacent literals joined with + fold into one String at compile time, so
	 * "Your appointment duration extends into the next day." + "  Please shorten the duration
	 * time." yields one value with two spaces between the sentences, since the second piece begins
	 * with them. The spaces around button labels such as "    Save    " are part of the value. The
	 * invalidDateOrTime action text holds a <br> tag and a newline, so it breaks into two lines
	 * only where shown as HTML.
	 */
	static final Object[][] contents = {
		{ "calendar.resource.lang", "en" },
		{ "calendar.resource.charset", "lv_LV.ISO-8859-4" },
		{ "calendar.default.name", "Default Calendar" },
		{ "calendar.appts.more", "(More)" },
		{ "calendar.frame.title", "Calendar: " },
		
		//
		// ViewCal Dialog strings
		//
		{ "calendar.dialog.viewCal.title", "View Other Calendar" },
		{ "calendar.dialog.viewCal.instr1.text",
			"Enter the name of the calendar." },
		{ "calendar.dialog.viewCal.instr2.text",
			"The format is user@host.domain." },
		{ "calendar.dialog.viewCal.viewCalButton.label", "    View Calendar    " },
		
		//
		// GoTo Dialog strings
		//
		{ "calendar.dialog.goto.title", "Go To Date" },
		{ "calendar.dialog.goto.gotoButton.label", "    Go To Date    " },
		{ "calendar.dialog.goto.resetButton.label", "    Reset    " },
		
		//
		// Schedule Dialog strings
		//
		{ "calendar.dialog.schedule.title", "Edit Appointment" },
		{ "calendar.dialog.schedule.dateTextField.label", "Date:" },
		{ "calendar.dialog.schedule.startTimeTextField.label", "Start:" },
		{ "calendar.dialog.schedule.endTimeTextField.label", "End:" },
		{ "calendar.dialog.schedule.occurenceChoice.label", "Occurs:" },
		{ "calendar.dialog.schedule.occurenceChoice.oneTime", "One Time" },
		{ "calendar.dialog.schedule.occurenceChoice.daily", "Daily" },
		{ "calendar.dialog.schedule.occurenceChoice.weekly", "Weekly" },
		{ "calendar.dialog.schedule.occurenceChoice.biweekly", "Bi-Weekly" },
		{ "calendar.dialog.schedule.occurenceChoice.monthlyByWeekday",
			"Monthly by Weekday" },
		{ "calendar.dialog.schedule.occurenceChoice.monthlyByDate",
			"Monthly by Date" },
		{ "calendar.dialog.schedule.occurenceChoice.yearly", "Yearly" },
		{ "calendar.dialog.schedule.occurenceChoice.monThruFri",
			"Monday thru Friday" },
		{ "calendar.dialog.schedule.occurenceChoice.monWedFri",
			"Mon, Wed, Fri" },
		{ "calendar.dialog.schedule.occurenceChoice.tuesThurs",
			"Tuesday, Thursday" },
		{ "calendar.dialog.schedule.occurenceChoice.other", "Other" },
		{ "calendar.dialog.schedule.frequencyChoice.label", "Repeat:" },
		{ "calendar.dialog.schedule.frequencyChoice.times", "Times" },
		{ "calendar.dialog.schedule.frequencyChoice.forever", "Forever" },
		{ "calendar.dialog.schedule.privacyChoice.label", "Others See:" },
		{ "calendar.dialog.schedule.privacyChoice.timeAndText",
			"Time and Text" },
		{ "calendar.dialog.schedule.privacyChoice.timeOnly", "Time Only" },
		{ "calendar.dialog.schedule.privacyChoice.nothing", "Nothing" },
		{ "calendar.dialog.schedule.scopeChoice.label", "Change:" },
		{ "calendar.dialog.schedule.scopeChoice.thisOneOnly", "This One Only" },
		{ "calendar.dialog.schedule.scopeChoice.forward", "Forward" },
		{ "calendar.dialog.schedule.scopeChoice.all", "All" },
		{ "calendar.dialog.schedule.scheduleButton.label",
			"    Schedule    " },
		{ "calendar.dialog.schedule.clearButton.label",
			"    Reset    " },
		{ "calendar.dialog.schedule.deleteButton.label",
			"    Delete    " },
		{ "calendar.dialog.schedule.modifyButton.label",
			"    Modify    " },
		
		//
		// Properties Dialog strings
		//
		{ "calendar.dialog.props.title", "Properties" },
		{ "calendar.dialog.props.defaultCalendar.label", "Default Calendar:" },
		{ "calendar.dialog.props.viewChoice.label", "Default View:" },
		{ "calendar.dialog.props.viewChoice.day", "Day" },
		{ "calendar.dialog.props.viewChoice.week", "Week" },
		{ "calendar.dialog.props.viewChoice.month", "Month" },
		{ "calendar.dialog.props.viewChoice.year", "Year" },
		{ "calendar.dialog.props.dayBoundStart.label",
			"Day Boundaries Start:" },
		{ "calendar.dialog.props.dayBoundEnd.label", "End:" },
		{ "calendar.dialog.props.privacyChoice.label", "Others See:" },
		{ "calendar.dialog.props.privacyChoice.timeAndText",
			"Time and Text" },
		{ "calendar.dialog.props.privacyChoice.timeOnly", "Time Only" },
		{ "calendar.dialog.props.privacyChoice.nothing", "Nothing" },
		{ "calendar.dialog.props.apptDuration.label",
			"Appointment Duration:" },
		{ "calendar.dialog.props.apptDuration.units", "minutes" },
		{ "calendar.dialog.props.apptStart.label",
			"Appointments Start:" },
		{ "calendar.dialog.props.reminderChoice.label",
			"Reminder:" },
		{ "calendar.dialog.props.reminderChoice.minutes", "minutes" },
		{ "calendar.dialog.props.reminderChoice.hours", "hours" },
		{ "calendar.dialog.props.reminderChoice.days", "days" },
		{ "calendar.dialog.props.reminderChoice.endlabel", "before" },
		{ "calendar.dialog.props.saveButton.label", "    Save    " },
		{ "calendar.dialog.props.resetButton.label", "    Reset    " },
		
		//
		// Toolbar strings
		//
		{ "calendar.toolbar.title", "Calendar Toolbar" },
		
		{ "calendar.toolbar.newApptButton.icon", "newAppointment.trans.gif" },
		{ "calendar.toolbar.newApptButton.altText",
			"Create Appointment" },

		{ "calendar.toolbar.gotoButton.icon", "goto.trans.gif" },
		{ "calendar.toolbar.gotoButton.altText", "Go To Date" },
	
		{ "calendar.toolbar.openCalButton.icon", "multi.trans.gif" },
		{ "calendar.toolbar.openCalButton.altText", "View Other Calendar" },

		{ "calendar.toolbar.propsButton.icon", "properties.trans.gif" },
		{ "calendar.toolbar.propsButton.altText", "Properties" },
	
		{ "calendar.toolbar.prevButton.icon", "prev.trans.gif" },
		{ "calendar.toolbar.prevButton.altText", "Previous" },
		
		{ "calendar.toolbar.todayButton.icon", "today.trans.gif" },
		{ "calendar.toolbar.todayButton.altText", "Today" },
		
		{ "calendar.toolbar.nextButton.icon", "next.trans.gif" },
		{ "calendar.toolbar.nextButton.altText", "Next" },
	
		{ "calendar.toolbar.dayViewButton.icon", "dayView.trans.gif" },
		{ "calendar.toolbar.dayViewButton.altText", "Day View" },
	
		{ "calendar.toolbar.weekViewButton.icon", "weekView.trans.gif" },
		{ "calendar.toolbar.weekViewButton.altText", "Week View" },
		
		{ "calendar.toolbar.monthViewButton.icon", "monthView.trans.gif" },
		{ "calendar.toolbar.monthViewButton.altText", "Month View" },
	
		{ "calendar.toolbar.yearViewButton.icon", "yearView.trans.gif" },
		{ "calendar.toolbar.yearViewButton.altText", "Year View" },
	
		{ "calendar.toolbar.helpButton.icon", "help.trans.gif" },
		{ "calendar.toolbar.helpButton.altText", "Help" },
	
		//
		// Other stuff
		//
		{ "calendar.daySetView.title", "Day View Frames" },
		{ "calendar.dayView.title", "Day View: " },
		{ "calendar.weekView.title", "Week View: "},
		{ "calendar.monthView.title", "Month View: "},
		{ "calendar.3monthView.title", "3 Month View: "},
		{ "calendar.yearView.title", "Year View: "},
		{ "calendar.entry.defaultSummary", "Appointment" },

		//
		// Internal and User Error Strings
		//
		{ "calendar.internalErrorPage.title", "Error"},
		{ "calendar.internalErrorPage.icon", "errorsIcon.gif"},
		{ "calendar.internalError.summary",
			"Unable to complete request"},
		{ "calendar.internalError.action",
			"Please go back and try again"},
		{ "calendar.internalError.desc", "Unknown Failure"},

		{ "calendar.userErrorPage.title", "Error"},
		{ "calendar.userErrorPage.icon", "errorsIcon.gif"},

		{ "calendar.userError.invalidDuration.desc",
			"Appointment Duration Too Long"},
		{ "calendar.userError.invalidDuration.action",
			"Your appointment duration extends into the next day."
			+ "  Please shorten the duration time."},
		{ "calendar.userError.invalidEndTime.desc",
			"Invalid End Time"},
		{ "calendar.userError.invalidEndTime.action",
			"The Day Boundaries end time must be later than the start time."
			+ "  Please change it."},
		{ "calendar.userError.invalidDayBoundary.desc",
			"Invalid Day Boundary"},
		{ "calendar.userError.invalidDayBoundary.action",
			"Start and End time must fall on the hour (e.g. 9:00, 10:00, etc.)"},
		{ "calendar.userError.invalidDateOrTime.desc",
			"Invalid Date or Time"},
		{ "calendar.userError.invalidDateOrTime.action",
			"You have entered an invalid date or time.<br>\n"
			+ "Valid date format is \"9/1/99\" and valid time format is "
			+ "\"9:00 am\"."},
		{ "calendar.userError.invalidRepeatTimes.desc",
			"Invalid entry in \"Repeat\" field"},
		{ "calendar.userError.invalidRepeatTimes.action",
			"You have made an invalid entry in the \"Repeat\" field."
			+ "  Please try again." },
		{ "calendar.userError.calendarNotFound.desc",
			"Error Opening Calendar"},
		{ "calendar.userError.calendarNotFound.action",
			"Error opening calendar.  To open another calendar press the"
			+ " \"View Other Calendar\" button on the Toolbar."},
		{ "calendar.userError.unknownHost.desc",
			"Host not found"},
		{ "calendar.userError.unknownHost.action",
			"You have entered an invalid host name."
			+ "  Please try again." },
		{ "calendar.userError.invalidCalendarName.desc",
			"Invalid Calendar Name"},
		{ "calendar.userError.invalidCalendarName.action",
			"You have entered an invalid calendar name."
			+ " Calendar names are in the format \"user@host.domain\"."},
		{ "calendar.userError.invalidApptDuration.desc",
			"Invalid Appointment Duration"},
		{ "calendar.userError.invalidApptDuration.action",
			"You have entered an invalid appointment duration."
			+ "  Please try again." },
		{ "calendar.userError.invalidReminderInterval.desc",
			"Invalid Reminder Interval"},
		{ "calendar.userError.invalidReminderInterval.action",
			"You have entered an invalid reminder interval."
			+ "  Please try again." },
		{ "calendar.userError.startTimeNull.desc",
			"Start Time Missing"},
		{ "calendar.userError.startTimeNull.action",
			"You have entered an End Time with no Start Time."
			+ "  Please enter a Start Time." },
	};
}
