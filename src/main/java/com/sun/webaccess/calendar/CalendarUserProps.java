/*
 * Holds one user's calendar preferences, loads them from a WebStore under "calendar.prefs." keys
 * plus one global time zone key, writes them back, and updates them from a submitted preferences
 * form. The constructor and setUserPrefs move every value as a String, with numbers and booleans
 * converted by getInt, getBoolean and toString. parseRequest reads each request parameter and
 * assigns simple choices straight to the fields. It holds day view and appointment times in
 * locals, and only after the loop computes the reminder lead time and checks those times before
 * committing them. A typical sequence is to construct from the store, call parseRequest, then call
 * setUserPrefs.
 */
package com.sun.webaccess.calendar;

import com.sun.webaccess.store.WebStore;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import sunw.jdt.cal.csa.LocaleXlateTable;

public class CalendarUserProps {
    /**
     * Second counts used to turn reminderInterval into reminderLeadTime; SEC_PER_DAY works out to
     * 60 * 60 * 24 = 86400.
     */
    public static final int SEC_PER_MINUTE = 60;
    public static final int SEC_PER_HOUR   = SEC_PER_MINUTE * 60;
    public static final int SEC_PER_DAY    = SEC_PER_HOUR   * 24;
    
    // defined view types for default view
    public static final int DAYVIEW   = 2;
    public static final int WEEKVIEW  = 3;
    public static final int MONTHVIEW = 4;
    public static final int YEARVIEW  = 5;

    // defined privacy types
    public static final int TIMEANDTEXT = 0;
    /**
     * The numbers are not in declaration order: NOTHING is 1 and TIMEONLY is 2. These numbers are
     * what the store holds, so changing them changes how saved preferences read back.
     */
    public static final int TIMEONLY = 2;
    public static final int NOTHING = 1;
    
    // defined time period types for units choice
    public static final int MINUTES = 1;
    /**
     * MINUTES, HOURS and DAYS select the multiplier applied at the end of parseRequest; any other
     * stored value leaves reminderLeadTime unchanged there.
     */
    public static final int HOURS = 2;
    public static final int DAYS = 3;
    
    // User Preferences
    public int defaultView = CalendarUserProps.WEEKVIEW;
    /**
     * Day view bounds on a 24-hour clock; parseRequest accepts only minute values of 0 and a start
     * hour no later than the end hour.
     */
    public int dayViewStartHour = 9;
    public int dayViewStartMinute= 0;
    public int dayViewEndHour = 17;
    public int dayViewEndMinute = 0;

    /**
     * Appointment defaults, in minutes and on a 24-hour clock. parseRequest recomputes the end
     * fields from start plus apptDuration, e.g. 9:00 plus 60 gives 10:00.
     */
    public int apptDuration = 60;
    public int apptStartHour = 9;
    public int apptStartMinute = 0;
    public int apptEndHour = 10;
    public int apptEndMinute = 0;
    
    public boolean reminderOn = false;
    public int reminderInterval = 30;
    public int reminderUnits = CalendarUserProps.MINUTES;
    
    /**
     * Reminder lead time in seconds, derived from reminderInterval and reminderUnits; the default
     * is 30 * 60 = 1800. It is stored under its own key and is recomputed only in parseRequest.
     */
    public int reminderLeadTime = reminderInterval * CalendarUserProps.SEC_PER_MINUTE;;
    
    public int privacy = CalendarUserProps.TIMEANDTEXT;
    
    /**
     * ID of the JVM default time zone at construction, replaced by the stored
     * global.prefs.timezone value when present; setUserPrefs does not write it back.
     */
    public String timeZone =  TimeZone.getDefault().getID();
    /**
     * Either empty or an id@domain name accepted by CalendarUtils.verifyCalendar; parseRequest
     * stores it trimmed and lower-cased.
     */
    public String defaultCalendar = "";
        
   
    /**
     * A null store skips all loading, so this object holds only the field defaults.
     */
    public CalendarUserProps() {
        this(null);
    }
    
    
    /**
     * Each key is read independently, and a missing key keeps the field's default, so a partly
     * filled store yields a mix of stored and default values. Values are cast to String, matching
     * the text form that setUserPrefs writes.
     */
    public CalendarUserProps(WebStore store) {
        
        if (store != null) {
            Object value = null;
            
            if ( (value = store.getValue("calendar.prefs.defaultView")) !=null)
                this.defaultView = this.getInt(value);

            if ( (value = store.getValue("calendar.prefs.dayViewStartHour")) !=null)
                this.dayViewStartHour = this.getInt(value);

            if ( (value = store.getValue("calendar.prefs.dayViewStartMinute")) !=null)
                this.dayViewStartMinute = this.getInt(value);

            if ( (value = store.getValue("calendar.prefs.dayViewEndHour")) !=null)
                this.dayViewEndHour = this.getInt(value);
          
            if ( (value = store.getValue("calendar.prefs.dayViewEndMinute")) !=null)
                this.dayViewEndMinute = this.getInt(value);
           
            if ( (value = store.getValue("calendar.prefs.apptDuration")) !=null)
                this.apptDuration = this.getInt(value);
           
            if ( (value = store.getValue("calendar.prefs.apptStartHour")) !=null)
                this.apptStartHour = this.getInt(value);
            
            if ( (value = store.getValue("calendar.prefs.apptStartMinute")) !=null)
                this.apptStartMinute = this.getInt(value);

            if ( (value = store.getValue("calendar.prefs.apptEndHour")) !=null)
                this.apptEndHour = this.getInt(value);
                 
            if ( (value = store.getValue("calendar.prefs.apptEndMinute")) !=null)
                this.apptEndMinute = this.getInt(value);
           
            if ( (value = store.getValue("calendar.prefs.reminderInterval")) !=null)
                this.reminderInterval = this.getInt(value);
            
            if ( (value = store.getValue("calendar.prefs.reminderUnits")) !=null)
                this.reminderUnits = this.getInt(value);

            // The stored lead time is taken as is and is not recomputed from interval and units
            // here.
            if ( (value = store.getValue("calendar.prefs.reminderLeadTime")) !=null)
                this.reminderLeadTime = this.getInt(value);
                       
            if ( (value = store.getValue("calendar.prefs.privacy")) !=null)
                this.privacy = this.getInt(value);
           
            if ( (value = store.getValue("calendar.prefs.reminderOn")) !=null)
                this.reminderOn = this.getBoolean(value);
                     
            if ( (value = store.getValue("calendar.prefs.defaultCalendar")) !=null)
                this.defaultCalendar = (String)value;
                                  

            // Other Preferences
            if ( (value = store.getValue("global.prefs.timezone")) != null)
                timeZone =  (String)value;
        }
    }

        
    /**
     * Parses a stored String as a decimal int. Text that is not a number prints the stack trace
     * and yields 0, so a damaged entry such as "9am" becomes 0 rather than the field default.
     */
    private int getInt(Object value) {
        
        Integer retval = null;
        try {
            retval = Integer.valueOf((String)value);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            retval =0;
        }
    
        return retval.intValue();

    }
    
    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so any other text, including
     * "on" or "1", reads as false.
     */
    private boolean getBoolean(Object value) {
        
        return Boolean.valueOf((String)value).booleanValue();

    }
    
    
    /**
     * Writes each calendar field in its String form, e.g. defaultView 3 as "3" and reminderOn as
     * "true" or "false"; the constructor reads the same keys back. A null store writes nothing.
     */
    public void setUserPrefs(WebStore store) {

        if (store !=null ) {
            // User prefs
            store.putValue("calendar.prefs.defaultView",(new Integer(this.defaultView)).toString());
            store.putValue("calendar.prefs.defaultCalendar",this.defaultCalendar);
            
            store.putValue("calendar.prefs.dayViewStartHour",(new Integer(this.dayViewStartHour)).toString());
            store.putValue("calendar.prefs.dayViewStartMinute",(new Integer(this.dayViewStartMinute)).toString());
            store.putValue("calendar.prefs.dayViewEndHour",(new Integer(this.dayViewEndHour)).toString());
            store.putValue("calendar.prefs.dayViewEndMinute",(new Integer(this.dayViewEndMinute)).toString());
            
            store.putValue("calendar.prefs.apptDuration",(new Integer(this.apptDuration)).toString());
            store.putValue("calendar.prefs.apptStartHour",(new Integer(this.apptStartHour)).toString());
            store.putValue("calendar.prefs.apptStartMinute",(new Integer(this.apptStartMinute)).toString());
            store.putValue("calendar.prefs.apptEndHour",(new Integer(this.apptEndHour)).toString());
            store.putValue("calendar.prefs.apptEndMinute",(new Integer(this.apptEndMinute)).toString());
            
            store.putValue("calendar.prefs.reminderOn",(new Boolean(this.reminderOn)).toString());
            store.putValue("calendar.prefs.reminderInterval",(new Integer(this.reminderInterval)).toString());
            store.putValue("calendar.prefs.reminderUnits",(new Integer(this.reminderUnits)).toString());
            store.putValue("calendar.prefs.reminderLeadTime",(new Integer(this.reminderLeadTime)).toString());
            
            store.putValue("calendar.prefs.privacy",(new Integer(this.privacy)).toString());
        }
       
    }

    
    /**
     * Updates the fields from a submitted preferences form; unknown parameters and parameters with
     * more than one value are ignored. The first invalid entry met throws CalendarException.
     * Fields set directly in the loop before that point stay changed, while day view and
     * appointment times stay in locals until the checks after the loop pass.
     */
    public void parseRequest(HttpServletRequest req, ResourceBundle messageBundle, Locale locale) throws CalendarException {

        // Charset named in the message bundle, mapped through LocaleXlateTable; it is used below
        // to re-decode each single parameter value.
        String charset = LocaleXlateTable.getEncoding(messageBundle.getString("calendar.resource.charset"));
        // Non-lenient short time format for the locale, so out-of-range values fail with
        // ParseException instead of rolling over.
        DateFormat resourceDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        resourceDateFormat.setLenient(false);
        // Shared scratch calendar. Each time field is parsed into it and read back as HOUR_OF_DAY
        // and MINUTE, and later it computes the appointment end. It and the formatter both use the
        // JVM default time zone, so a parsed hour reads back unchanged.
        java.util.Calendar calendar = java.util.Calendar.getInstance(locale);
        // the way this code is structured now, if 2 or more similar fields are processed by
        // receiving a bad value and throwing an exception, only the first field's error
        // will be caught and reported to the user.  For example, if both day start and day
        // end are not valid times, only the bad value for day start will be caught and 
        // reported to the user as an invalid time.
        // The error that is reported depends only on which parameter is processed first.
        
        boolean applyApptChanges = false;

        // Working copies start from the current values, so fields absent from the request keep
        // them; they replace the fields only after the checks that follow the loop.
        int newApptDuration = apptDuration;
        int newApptStartHour = apptStartHour;
        int newApptStartMinute = apptStartMinute;
        int newApptEndHour = apptEndHour;
        int newApptEndMinute = apptEndMinute;
        
        int newDayViewStartHour = dayViewStartHour;
        int newDayViewStartMinute = dayViewStartMinute;
        int newDayViewEndHour = dayViewEndHour;
        int newDayViewEndMinute = dayViewEndMinute;
    
        reminderOn = false; // this can't be intialized until all parms parsed, otherwise can't tell if it's not there 

        for(Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
            String name = (String)e.nextElement();
            
            String[] temp = req.getParameterValues(name);             

            // Only single values are re-decoded; every branch below skips parameters that have
            // several values.
            if (temp.length == 1) {
               temp[0] = CalendarUtils.encode(temp[0], charset);
            }

            // The view choice must equal one of the localized labels exactly; any other text
            // leaves defaultView unchanged.
            if (name.equalsIgnoreCase("viewProp")) {
                if (temp.length == 1) {
                    String choice = temp[0];
                    if (choice.equals(messageBundle.getString("calendar.dialog.props.viewChoice.day"))) {
                        this.defaultView = CalendarUserProps.DAYVIEW;
                    } else if (choice.equals(messageBundle.getString("calendar.dialog.props.viewChoice.week"))) {
                        this.defaultView = CalendarUserProps.WEEKVIEW;
                    } else if (choice.equals(messageBundle.getString("calendar.dialog.props.viewChoice.month"))) {
                        this.defaultView = CalendarUserProps.MONTHVIEW;
                    } else if (choice.equals(messageBundle.getString("calendar.dialog.props.viewChoice.year"))) {
                        this.defaultView = CalendarUserProps.YEARVIEW;
                    }
                } 

            } else if (name.equalsIgnoreCase("daystartProp")) {
                if (temp.length == 1) {

                    try {
                        // A parsed 5:00 PM, for example, gives start hour 17 and minute 0.
                        calendar.setTime(resourceDateFormat.parse(temp[0].trim()));
                        newDayViewStartHour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                        newDayViewStartMinute = calendar.get(java.util.Calendar.MINUTE);
                    }
                    catch (ParseException e2 ) {
                        throw new CalendarException(1, 
                                                    "calendar.userError.invalidDateOrTime.desc",
                                                    "calendar.userError.invalidDateOrTime.action");
                    }
                } 
                
            } else if (name.equalsIgnoreCase("dayendProp")) {
                if (temp.length == 1) {
                    
                    try {
                        calendar.setTime(resourceDateFormat.parse(temp[0].trim()));
                        newDayViewEndHour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                        newDayViewEndMinute = calendar.get(java.util.Calendar.MINUTE);
                    }
                    catch (ParseException e2 ) {
                        throw new CalendarException(1, 
                                                    "calendar.userError.invalidDateOrTime.desc",
                                                    "calendar.userError.invalidDateOrTime.action");
                    }
                }


            } else if (name.equalsIgnoreCase("apptlengthProp")) {
                if (temp.length == 1) {
                    try {
                        // Parses a whole number of minutes: "90" gives 90, while "0", "-5" or
                        // "1.5" throw the invalid duration error. Setting applyApptChanges asks
                        // for the end time to be recomputed after the loop.
                        int newApptDurationValue = Integer.parseInt(temp[0].trim());    

                        // Appt length must be positive
                        if ( newApptDurationValue > 0 ) {
                            newApptDuration =  newApptDurationValue;
                        }
                        else {
                            throw new CalendarException(1, 
                                                        "calendar.userError.invalidApptDuration.desc",
                                                        "calendar.userError.invalidApptDuration.action");
                        }
                        applyApptChanges = true;
                    }
                    catch ( NumberFormatException e2 ) {
                        throw new CalendarException(1, 
                                                    "calendar.userError.invalidApptDuration.desc",
                                                    "calendar.userError.invalidApptDuration.action");
                    }
                }
                

            } else if (name.equalsIgnoreCase("apptstartProp")) {
                if (temp.length == 1) {
                    try {
                        // Any change to the appointment start also sets applyApptChanges, even
                        // when the duration is unchanged.
                        calendar.setTime(resourceDateFormat.parse(temp[0].trim()));

                        newApptStartHour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                        newApptStartMinute = calendar.get(java.util.Calendar.MINUTE);
                        applyApptChanges = true;
                    }
                    catch (ParseException e2) {
                        throw new CalendarException(1, 
                                                    "calendar.userError.invalidDateOrTime.desc",
                                                    "calendar.userError.invalidDateOrTime.action");
                    }
                }

                
            } else if (name.equalsIgnoreCase("reminderProp")) {
                // Note that in this case no values means false
                // So, no need to set a value for reminderOn here

                if ((temp.length == 1) && (temp[0].trim().toLowerCase().equals("on"))) { 
                    // Only the text "on", trimmed and in any letter case, turns the reminder on,
                    // because reminderOn was reset before the loop.
                    reminderOn = true; 
                }

                
            } else if (name.equalsIgnoreCase("intervalProp")) {
                if( temp.length == 1) {
                    try {
                        // The interval is stored in the field at once, before the units are known;
                        // the lead time is derived from both after the loop.
                        int reminderIntervalValue = Integer.parseInt(temp[0].trim());

                        // reminder interval must be positive
                        if ( reminderIntervalValue > 0 ) {
                            this.reminderInterval = reminderIntervalValue;
                        }
                        else {
                            throw new CalendarException(1, 
                                                        "calendar.userError.invalidReminderInterval.desc",
                                                        "calendar.userError.invalidReminderInterval.action");  
                        }
                    }
                    catch ( NumberFormatException e2 ) {
                        throw new CalendarException(1, 
                                                    "calendar.userError.invalidReminderInterval.desc",
                                                    "calendar.userError.invalidReminderInterval.action");  
                    }
                }


            } else if (name.equalsIgnoreCase("intervalunitsProp")) {
                if (temp.length == 1) {
                    // The value is lower-cased before comparison, so the bundle labels for days,
                    // minutes and hours match only if they are themselves lower case.
                    String choice = temp[0].trim().toLowerCase();

                    if (choice.equals(messageBundle.getString("calendar.dialog.props.reminderChoice.days"))) {
                        this.reminderUnits = CalendarUserProps.DAYS;
                    }
                    else if (choice.equals(messageBundle.getString("calendar.dialog.props.reminderChoice.minutes"))) {
                        this.reminderUnits = CalendarUserProps.MINUTES;
                    }
                    else if (choice.equals(messageBundle.getString("calendar.dialog.props.reminderChoice.hours"))) {
                        this.reminderUnits = CalendarUserProps.HOURS;
                    }
                }


            } else if (name.equalsIgnoreCase("privacyProp")) {
                if (temp.length == 1) {
                    // Unlike the units choice, privacy labels are compared without trimming or
                    // lower-casing.
                    String choice = temp[0];
                    if (choice.equals(messageBundle.getString("calendar.dialog.props.privacyChoice.timeAndText"))
                        ) {
                        this.privacy = this.TIMEANDTEXT;
                    }
                    else if (choice.equals(messageBundle.getString("calendar.dialog.props.privacyChoice.timeOnly"))
                              ) {
                        this.privacy = this.TIMEONLY;
                    }
                    else if (choice.equals(messageBundle.getString("calendar.dialog.props.privacyChoice.nothing"))
                              ) {
                        this.privacy = this.NOTHING;
                    }
                }


            } else if (name.equalsIgnoreCase("defaultCalendar")) {
                if (temp.length == 1) {

                    // An empty value clears the default calendar; anything else must pass
                    // verifyCalendar, so "a@b" is accepted and "a@" throws.
                    if (((temp[0]).trim()).equals("") ||  CalendarUtils.verifyCalendar((temp[0]).trim())) {
                        this.defaultCalendar = (temp[0].trim()).toLowerCase();
                    }
                    else
                        throw new CalendarException(1, 
                                                    "calendar.userError.invalidCalendarName.desc",
                                                    "calendar.userError.invalidCalendarName.action");

                } 
            }
        }
        
        // compute reminder leadTime

        if (this.reminderUnits == this.MINUTES) {
            // Lead time in seconds from interval and units, e.g. interval 2 with HOURS gives 2 *
            // 3600 = 7200. A units value outside these three keeps the previous lead time.
            this.reminderLeadTime = this.reminderInterval*this.SEC_PER_MINUTE;
        }
        else if (this.reminderUnits == this.HOURS) {
            this.reminderLeadTime = this.reminderInterval*this.SEC_PER_HOUR;
        }
        else if (this.reminderUnits == this.DAYS) {
            this.reminderLeadTime = this.reminderInterval*this.SEC_PER_DAY;
        }


        // day view boundaries must fall on the hour
        if (newDayViewStartMinute == 0 && newDayViewEndMinute == 0) {
            // verify start and end 
            if (newDayViewStartHour > newDayViewEndHour) {
                // user entered end before start
                throw new CalendarException(1,
                                            "calendar.userError.invalidEndTime.desc",
                                            "calendar.userError.invalidEndTime.action");
            }
            else {
                // Equal start and end hours pass the check above. Day view values are assigned
                // before the appointment check, so they stay applied even if that check throws
                // below.
                dayViewStartHour = newDayViewStartHour;
                dayViewStartMinute = newDayViewStartMinute;
                dayViewEndHour = newDayViewEndHour;
                dayViewEndMinute = newDayViewEndMinute;
                if (applyApptChanges == true) {
                    // Rejects a start plus duration that reaches the next day, e.g. 23:00 plus 90
                    // minutes.
                    if (CalendarUtils.endTimeWraps(newApptStartHour, newApptStartMinute, newApptDuration, locale)) {
                        throw new CalendarException(1,
                                                    "calendar.userError.invalidDuration.desc",
                                                    "calendar.userError.invalidDuration.action");
                    }
                    else {
                        // we can apply both sets of changes, dayview and appt.
                        apptStartHour = newApptStartHour;
                        apptStartMinute = newApptStartMinute;
                        apptDuration = newApptDuration;
                        // The end time is start plus duration on the scratch calendar, e.g. 9:30
                        // plus 90 minutes gives 11:00; only hour and minute are kept, and the wrap
                        // check above keeps the end on the same day.
                        calendar.set(java.util.Calendar.HOUR_OF_DAY, apptStartHour);
                        calendar.set(java.util.Calendar.MINUTE, apptStartMinute);
                        calendar.add(java.util.Calendar.MINUTE, apptDuration);
                        newApptEndHour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                        newApptEndMinute = calendar.get(java.util.Calendar.MINUTE);
                        apptEndHour = newApptEndHour;
                        apptEndMinute = newApptEndMinute;
                    }
                }
            }
        }
        else {
            // Any nonzero start or end minute, e.g. a day start of 9:30, rejects the form, and the
            // appointment fields are then not applied.
            throw new CalendarException(1,
                                        "calendar.userError.invalidDayBoundary.desc",
                                        "calendar.userError.invalidDayBoundary.action");
        }
    }

}
