/*
 * Builds the outer HTML frameset page for the calendar. The title and charset come from the
 * resource bundle. Three stacked frames follow, named cal_toolbar, cal_view and cal_dialog. Each
 * frame's source is the servlet named by the calendar.servletName property, with one query
 * parameter saying what that frame shows. Two switches turn the integer view and dialog codes into
 * those query words. The toolbar page's links target the cal_view and cal_dialog names defined
 * here.
 */
package com.sun.webaccess.calendar;

import java.util.Properties;
import java.util.ResourceBundle;

import sunw.jdt.cal.csa.LocaleXlateTable;

/**
 * This class contains static utility methods to generate the
 * frames used as the calendar application's interface.
 */
public class CalendarFrames {

    /**
     * View codes accepted as cal_view; getCalendarFrame also reuses the first four of them as the
     * codes for cal_dialog.
     */
    public static final int DAYVIEW = 1;
    public static final int DAYSETVIEW = 2;
    public static final int WEEKVIEW = 3;
    public static final int MONTHVIEW = 4;
    public static final int YEARVIEW = 5;

	/**
	 * getCalendarFrame returns an HTML document containing frame definitions
	 * for the calendar application.
	 */
    public static String getCalendarFrame(ResourceBundle resource,
				    Properties prop,
				    String User,
				    int cal_view,
				    int cal_dialog) {

	StringBuffer sb = new StringBuffer();

        sb.append("<HTML>\n" +
		  "<HEAD>\n");

        sb.append("<TITLE> "+resource.getString("calendar.frame.title")
		  +User+" </TITLE>\n");

	// get the MIME canonical name... i.e. euc-jp
	String locale = resource.getString("calendar.resource.charset");
	// The bundle's charset name is translated into the MIME name written into the Content-Type
	// meta tag.
	String mime = LocaleXlateTable.getEncoding(locale);

        sb.append("<META HTTP-EQUIV=\"Content-Type\" "+
		  "CONTENT=\"text/html; charset="+mime+"\">\n");

        sb.append("</HEAD>\n\n");

        // Rows give 50 pixels to the toolbar and 475 to the view, and the dialog frame gets
        // whatever height remains.
        sb.append("<FRAMESET ROWS=\"50, 475, *\">\n");

        sb.append("  <FRAME NORESIZE MARGINWIDTH=0 MARGINHEIGHT=0 "+
		  "SCROLLING=\"no\" NAME=\"cal_toolbar\" SRC=\""+
		  prop.getProperty("calendar.servletName")+
		  "?toolbar=default\">\n");

	String view = null; // set below
	String dialog = null; // set below

	switch (cal_view) {
	case CalendarFrames.DAYVIEW: view = "day";
				   break;
	case CalendarFrames.DAYSETVIEW: view = "dayset";
				   break;
	case CalendarFrames.WEEKVIEW: view = "week";
				   break;
	case CalendarFrames.MONTHVIEW: view = "month";
				   break;
	case CalendarFrames.YEARVIEW: view = "year";
				   break;
	// Any code without a case, for example 0 or 9, shows the week view.
	default: view = "week";
	}

	// Example: cal_dialog 3 (WEEKVIEW) gives dialog=viewcal, while 5 (YEARVIEW) has no case here
	// and falls to the default newappt.
	switch (cal_dialog) {
	case CalendarFrames.DAYVIEW: dialog = "goto";
				   break;
	case CalendarFrames.DAYSETVIEW: dialog = "newappt";
				   break;
	case CalendarFrames.WEEKVIEW: dialog = "viewcal";
				   break;
	case CalendarFrames.MONTHVIEW: dialog = "properties";
				   break;
	default: dialog = "newappt";
	}

        sb.append("  <FRAME MARGINWIDTH=0 MARGINHEIGHT=0 "+
		  "SCROLLING=\"auto\" NAME=\"cal_view\" "+
		  "SRC=\""+
		  prop.getProperty("calendar.servletName")+
		  "?view="+view+"\">\n");

        sb.append("  <FRAME MARGINWIDTH=0 MARGINHEIGHT=0 "+
		  "SCROLLING=\"auto\" NAME=\"cal_dialog\" "+
		  "SRC=\""+
		  prop.getProperty("calendar.servletName")+
		  "?dialog="+dialog+"\">\n");

        sb.append("</FRAMESET>\n");

        sb.append("</HTML>\n");

	return sb.toString();
    }

}
