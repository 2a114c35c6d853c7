package com.sun.webaccess.calendar;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar date with an hour and a minute. The views read the public
 * fields year, month (0-based, as in java.util.Calendar) and day directly;
 * the setters keep them current.
 */
public class CalSimpleDate implements Serializable, Cloneable
{
    public int year;
    public int month;
    public int day;

    /**
     * Hour and minute stay 0 unless a constructor or setter gives them, so a date-only value
     * stands for midnight.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * Today's date in the given zone, at 00:00.
     */
    public CalSimpleDate(Locale locale, TimeZone timezone)
    {
	// A new GregorianCalendar holds the current instant, so these fields are today's date in
	// timezone. Hour and minute are not read here and stay 0.
	GregorianCalendar cal = new GregorianCalendar(timezone, locale);

	year = cal.get(java.util.Calendar.YEAR);
	month = cal.get(java.util.Calendar.MONTH);
	day = cal.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public CalSimpleDate(int year, int month, int day)
    {
	this(year, month, day, 0, 0);
    }

    public CalSimpleDate(int year, int month, int day, int hour, int minute)
    {
	this.year = year;
	this.month = month;
	this.day = day;
	this.hour = hour;
	this.minute = minute;
    }

    /**
     * The date and time of d in the default time zone.
     */
    public CalSimpleDate(Date d)
    {
	this(d, TimeZone.getDefault(), Locale.getDefault());
    }

    /**
     * The date and time of d in the given time zone.
     */
    public CalSimpleDate(Date d, TimeZone timezone, Locale locale)
    {
	GregorianCalendar cal = new GregorianCalendar(timezone, locale);
	// The fields below are read in timezone, so the same instant can give a different day. For
	// example, 23:30 UTC on January 31 is 08:30 on February 1 in Tokyo.
	cal.setTime(d);

	year = cal.get(java.util.Calendar.YEAR);
	month = cal.get(java.util.Calendar.MONTH);
	day = cal.get(java.util.Calendar.DAY_OF_MONTH);
	// HOUR_OF_DAY runs 0 to 23, unlike HOUR, which is 0 to 11.
	hour = cal.get(java.util.Calendar.HOUR_OF_DAY);
	minute = cal.get(java.util.Calendar.MINUTE);
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }

    public void setYear(int year) { this.year = year; }
    public void setMonth(int month) { this.month = month; }
    public void setDay(int day) { this.day = day; }
    public void setHour(int hour) { this.hour = hour; }
    public void setMinute(int minute) { this.minute = minute; }

    /**
     * The instant of this date and time in the default time zone.
     */
    public Date toDate()
    {
	return toDate(TimeZone.getDefault());
    }

    /**
     * The instant of this date and time in the given time zone.
     */
    public Date toDate(TimeZone timezone)
    {
	GregorianCalendar cal = new GregorianCalendar(timezone);
	// set() below leaves seconds and milliseconds alone. Without clear() they would keep the
	// current time's values, and two calls for the same date could differ.
	cal.clear();
	// The calendar is lenient by default, so month 12 or day 32 rolls over into the next year or
	// month instead of failing.
	cal.set(year, month, day, hour, minute, 0);

	return cal.getTime();
    }

    public Object clone()
    {
	try {
	    // A shallow copy is enough because every field is an int, so the clone shares nothing with
	    // this object.
	    return super.clone();
	}
	catch (CloneNotSupportedException e) {
	    // Cannot be reached, since this class implements Cloneable.
	    throw new InternalError(e.toString());
	}
    }
}
