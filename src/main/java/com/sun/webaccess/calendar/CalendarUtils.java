/*
 * Static helpers for the calendar pages: date arithmetic and lookups built on GregorianCalendar,
 * localized date and time strings, small text transforms for HTML display, and a check on
 * id@domain calendar names. Months are 0-based throughout, as in java.util.Calendar. Calendars
 * built from a year, month and day use the JVM default time zone. The methods keep no state, and
 * the ROLLDATE constants select the operation in computeDate.
 */
package com.sun.webaccess.calendar;

import java.util.GregorianCalendar;

public class CalendarUtils {

    /**
     * Operations for computeDate. ROLLDATETODAY is not tested by name there; it falls into the
     * today branch, as does any other value.
     */
    public static final int ROLLDATEUP = 1;
    public static final int ROLLDATETODAY = 2;
    public static final int ROLLDATEDOWN = 3;
    public static final int ROLLDATETODATE = 4;

    // These are time zone IDs
    public static final String TZ_GMT = "GMT";
    public static final String TZ_ECT = "ECT";
    public static final String TZ_EET = "EET";
    public static final String TZ_EAT = "EAT";
    public static final String TZ_MET = "MET";
    public static final String TZ_NET = "NET";
    public static final String TZ_PLT = "PLT";
    public static final String TZ_IST = "IST";
    public static final String TZ_BST = "BST";
    public static final String TZ_VST = "VST";
    public static final String TZ_CTT = "CTT";
    public static final String TZ_JST = "JST";
    public static final String TZ_ACT = "ACT";
    public static final String TZ_AET = "AET";
    public static final String TZ_SST = "SST";
    public static final String TZ_NST = "NST";
    public static final String TZ_MIT = "MIT";
    public static final String TZ_HST = "HST";
    public static final String TZ_AST = "AST";
    public static final String TZ_PST = "PST";
    public static final String TZ_MST = "MST";
    public static final String TZ_CST = "CST";
    public static final String TZ_EST = "EST";
    public static final String TZ_PRT = "PRT";
    public static final String TZ_CNT = "CNT";
    public static final String TZ_AGT = "AGT";
    public static final String TZ_BET = "BET";
    public static final String TZ_CAT = "CAT";
 
    /**
     * English month names in Calendar.MONTH order, so an index here is a Calendar month number.
     */
    static final String[] MONTHNAMES = { "January", "February", "March", "April", "May", "June",
                                               "July", "August", "September", "October", "November", "December" };
    /**
     * Days per month in a common year; getNumDaysInMonth adds one for February in leap years.
     */
    static final int [] DAYSINMONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    
    /**
     * Case-insensitive lookup returning a 0-based month, e.g. "march" gives 2; unmatched text,
     * including localized names, gives -1.
     */
    public static int getMonthNumber(String monthName) {

        for(int i = 0; i < MONTHNAMES.length; i++) {
            if (MONTHNAMES[i].equalsIgnoreCase(monthName)) {
                return i;
            }
        }
        return -1;
    }
    
                    
    /**
     * Returns Calendar.SUNDAY (1) through Calendar.SATURDAY (7); month is 0-based.
     */
    public static int getWeekdayNumber(int year, int month, int day) {
        
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK);

    }
    
    /**
     * Week numbering follows the default locale's first-day-of-week and minimal-days rules, which
     * can differ from the Monday-based weeks of getDatesInWeek.
     */
    public static int getWeekNumber(int year, int month, int day) {
        
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        return calendar.get(java.util.Calendar.WEEK_OF_YEAR);

    }
    
    public static CalSimpleDate[] getDatesInWeek(int year, int month, int day) {
        
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        
        CalSimpleDate[] list = new CalSimpleDate[7];
        
        // weeks start on Monday
        if (calendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
            // Moves back to the Monday of the week: Sunday (1) goes back 6 days and any other day
            // goes back DAY_OF_WEEK - 2, e.g. Wednesday (4) goes back 2.
            calendar.add(java.util.Calendar.DATE, -6);
        } else {
            calendar.add(java.util.Calendar.DATE, -(calendar.get(java.util.Calendar.DAY_OF_WEEK)-2));
        }
                
        // add carries across month and year ends, so a week starting on the 29th of a 31-day month
        // continues with days 1 to 4 of the next month.
        for (int iDay=0; iDay < 7; iDay++) {
            list[iDay] = new CalSimpleDate(calendar.get(java.util.Calendar.YEAR),
                                           calendar.get(java.util.Calendar.MONTH),
                                           calendar.get(java.util.Calendar.DATE));
            calendar.add(java.util.Calendar.DATE, 1);
        }

        return list;      
    }
    
    
    /**
     * Looks up the 0-based month, and February gets 29 when GregorianCalendar.isLeapYear(year)
     * holds. A month outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static int getNumDaysInMonth(int year, int month) {

        GregorianCalendar calendar = new GregorianCalendar();
        

        if (month == java.util.Calendar.FEBRUARY) {
            if (calendar.isLeapYear(year)) {
                return (DAYSINMONTH[month]+1);
            }
            else {
                return (DAYSINMONTH[month]);
            }
        } else {
            return (DAYSINMONTH[month]);
        }
        
    }
    
    
   
    /**
     * Compares against the current moment as seen in the given zone, so the same date can be today
     * in one zone and not in another.
     */
    public static boolean isToday(int year, int month, int day, java.util.TimeZone timezone, java.util.Locale locale) {

        GregorianCalendar currCal = new GregorianCalendar(timezone, locale);
        
        if ((year == currCal.get(java.util.Calendar.YEAR))  &&
            (month == currCal.get(java.util.Calendar.MONTH)) &&
            (day == currCal.get(java.util.Calendar.DATE)))
            return true;
        else
            return false;
    }

    public static CalSimpleDate computeDate(int field, int operation, CalSimpleDate cssd) {
        return computeDate(field, operation, cssd.getYear(), cssd.getMonth(), cssd.getDay());
    }
    
    
    // field is the java.util.Calendar field to roll
    public static CalSimpleDate computeDate(int field, int operation, int year, int month, int date) {

        // Uses add, not roll, so overflow carries into larger fields and short months clamp: from
        // day 31, adding one MONTH lands on the last day of a shorter next month.
        GregorianCalendar tempCal=null;
        
        if (operation==CalendarUtils.ROLLDATEUP) {
            tempCal=new GregorianCalendar(year, month, date);
            tempCal.add(field,1);
        }
        else if (operation==CalendarUtils.ROLLDATEDOWN) {
            tempCal=new GregorianCalendar(year, month, date);
            tempCal.add(field,-1);
        }
        else if (operation==CalendarUtils.ROLLDATETODATE) {
            tempCal=new GregorianCalendar(year, month, date);
        }
        else { // ROLLDATETOTODAY
            // Today in the JVM default zone; the field and date arguments are ignored.
            tempCal=new GregorianCalendar();
        }
        
        return new CalSimpleDate(tempCal.get(java.util.Calendar.YEAR),tempCal.get(java.util.Calendar.MONTH),tempCal.get(java.util.Calendar.DATE));
    }
    

    /**
     * Fields are set on a calendar in the default zone, with seconds and milliseconds left at the
     * current time. The instant is then formatted in timeZone, so the printed date is that instant
     * as seen there.
     */
    public static String getFormattedDate(CalSimpleDate date, java.util.TimeZone timeZone, java.util.Locale locale, int style) {

        java.util.Calendar cal = java.util.Calendar.getInstance(locale);
        
        cal.set(date.getYear(), date.getMonth(), date.getDay());
        cal.set(java.util.Calendar.HOUR_OF_DAY, date.getHour());
        cal.set(java.util.Calendar.MINUTE, date.getMinute());
    
        java.util.Date d = cal.getTime();
        java.text.DateFormat df = java.text.DateFormat.getDateInstance(style, locale);
        df.setTimeZone(timeZone);
        return(df.format(d)); 
    }
    
    public static String getFormattedDate(CalSimpleDate date, java.util.TimeZone timeZone, java.util.Locale locale) {
        // gives SHORT format
        return getFormattedDate(date, timeZone, locale, java.text.DateFormat.SHORT);
    }

    /**
     * Today's date at the given hour and minute, formatted in the locale's short time style in
     * timeZone and lower-cased; 16:00 may show as "4:00 pm" in an English locale.
     */
    public static String getFormattedTime(int hour, int minute, java.util.TimeZone timeZone,java.util.Locale locale) {
                

        java.util.Calendar cal = java.util.Calendar.getInstance(locale);

        cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
        cal.set(java.util.Calendar.MINUTE, minute);
        java.util.Date d = cal.getTime();
        java.text.DateFormat df = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, locale);
        df.setTimeZone(timeZone);
        return df.format(d).toLowerCase(locale);
    }
    
    // return format as per say 4:00pm
    public static String getShortFormattedTime(int hour, int minute, java.util.TimeZone timeZone,java.util.Locale locale) {
                

        java.util.Calendar cal = java.util.Calendar.getInstance(locale);

        cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
        cal.set(java.util.Calendar.MINUTE, minute);
        java.util.Date d = cal.getTime();
        // Only the AM/PM text still comes from the locale once the fixed pattern is applied, e.g.
        // 16:05 gives "4:05pm".
        java.text.SimpleDateFormat df = (java.text.SimpleDateFormat) java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, locale);
        df.setTimeZone(timeZone);
        df.applyPattern("h:mma");
        return df.format(d).toLowerCase(locale);
    }
    
    public static boolean endTimeWraps(int startHour, int startMinute, int durationMinute, java.util.Locale locale) {
        // given a start time and duration in minutes, return if the end time would wrap around day boundary
        // assumption is that start and duration were originally valid

        java.util.Calendar cal = java.util.Calendar.getInstance(locale);

        // Puts the start time on today's date and compares the day of month after adding the
        // duration. For example, 22:00 plus 120 minutes lands on 00:00 the next day and counts as
        // wrapping, while 22:00 plus 119 does not.
        cal.set(java.util.Calendar.HOUR_OF_DAY,startHour);
        cal.set(java.util.Calendar.MINUTE,startMinute);
        int startDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
        cal.add(java.util.Calendar.MINUTE, durationMinute);
        int endDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
        if (startDay != endDay) {
            return true;
        }
        else {
            return false;
        }
        
    }
    
    
    /**
     * Splits only on the platform line separator, so where that is \r\n, text holding a bare \n
     * comes back whole.
     */
    public static String firstLine(String s) {
        
        String newLine = System.getProperty("line.separator");
        int newLineIndex = s.indexOf(newLine);
        
        if  (newLineIndex == -1) {
            return s;
        } else {
            return (s.substring(0,newLineIndex));
        }
    }

    /**
     * Turns the text back into bytes with the platform default charset and decodes them as
     * encoding, reinterpreting text that was decoded with the wrong charset. Null comes back as
     * null. A failure, such as an unknown charset name, prints the trace and returns the input
     * unchanged.
     */
    public static String encode(String in, String encoding) {
        String out = in;
        
        if (in != null) {
            try {
                byte bytes[] = in.getBytes();
                out = new String(bytes, encoding);
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return(out);
    }


    /**
     * Drops every carriage return, so \r\n becomes \n and a lone \r disappears.
     */
    public static String cleanCR(String in) {
        StringBuffer result = new StringBuffer(in.length() + 1);

        for (int i=0; i<in.length(); i++) {
            char c = in.charAt(i);

            switch (c) {
              case '\r':
                break;
              default:
                result.append(c);
            }
        }

        return result.toString();
    }

    public static String formatParagraph(String in) {
        // Newlines become <BR> and spaces become &nbsp; for HTML display; no other characters are
        // escaped.
        StringBuffer result = new StringBuffer(in.length() * 2);

        for (int i=0; i<in.length(); i++) {
            char c = in.charAt(i);

            switch (c) {
              case '\n':
                result.append("<BR>");
                break;
              case ' ':
                result.append("&nbsp;");
                break;
              default:
                result.append(c);
            }
        }

        return result.toString();
    }

    // verify  calendar name ( verify that it is of form id@domain)
    
    public static boolean verifyCalendar(String calName) {
        // Trims, then splits at the first @, and both sides must be nonempty. So "a@b" passes,
        // while "@b", "a@" and a name without @ fail, and "a@b@c" passes with domain "b@c". Null
        // or blank gives false.
        int index;
        String id, domain;
        boolean flag=true;
        if((calName != null) && (!calName.trim().equals("")))   { 
            calName = calName.trim();
            if ((index = calName.indexOf("@")) >= 0) {
                id = calName.substring(0, index);
                domain = calName.substring(index+1);
                if (id.equals("") || domain.equals("")) {  // leading or trailing @ sign; bogus name
                    flag = false;
                }
            } else
                flag = false;
        } else
            flag = false;
        
        return flag;
    }

}
