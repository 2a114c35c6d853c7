/*
 * Builds the HTML page loaded into the toolbar frame. It is a one-row table of three cells. The
 * left cell holds links that load a dialog into the cal_dialog frame. The middle cell holds
 * previous, today and next links that move the cal_view frame. The right cell holds the view-mode
 * links and a help link. Every calendar link calls the servlet named by calendar.servletName with
 * a single query parameter. Icon names and alt texts come from the resource bundle, and each icon
 * name is appended to imageURL with nothing inserted between them.
 */
package com.sun.webaccess.calendar;

import java.util.Properties;
import java.util.ResourceBundle;

import sunw.jdt.cal.csa.LocaleXlateTable;

/**
 * This class contains a static method that returns the HTML document
 * used in the calendar's toolbar frame.
 */
public class CalendarToolbar {

	/**
	 * getToolbar returns an HTML document for the calendar application's
	 * toolbar.
	 */
    public static String getToolbar(ResourceBundle resource, Properties prop,
			     String imageURL, String helpURL) {

	StringBuffer sb = new StringBuffer();
	
        sb.append("<HTML>\n" +
		  "<HEAD>\n");

        sb.append("<TITLE> "+resource.getString("calendar.toolbar.title")+
		  " </TITLE>\n");

	String locale = resource.getString("calendar.resource.charset");
	// Uses the same charset lookup as the frameset page, so the toolbar and the outer page declare
	// the same encoding.
	String mime = LocaleXlateTable.getEncoding(locale);
        sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; "+
		  "charset="+mime+"\">\n");

        sb.append("</HEAD>\n\n");


	// Link and background colors are read from properties; a missing key makes getProperty return
	// null, which string concatenation writes as the text null.
	sb.append("<BODY LINK=\""+
		  prop.getProperty("calendar.toolbar.unfollowedLinkColor")+
		  "\" ALINK=\"" +
		  prop.getProperty("calendar.toolbar.activeLinkColor") +
		  "\" VLINK=\"" +
		  prop.getProperty("calendar.toolbar.followedLinkColor") +
		  "\" BGCOLOR=\"" +
		  prop.getProperty("calendar.toolbar.backgroundColor") +
		  "\">\n\n");

	// make a three-by-one table
	sb.append("<TABLE CELLSPACING=0 CELLPADDING=0 WIDTH=\"100%\">\n");

        // The outer table has a single row of three cells, each 33% wide, aligned left, center and
        // right, so the three button groups spread across the toolbar.
        sb.append("<TR>\n");

	// leftmost cell -- dialog buttons
        sb.append("  <TD ALIGN=\"left\" WIDTH=\"33%\">\n");

        // A nested table keeps the four dialog buttons on one line; their TARGET cal_dialog must
        // match the frame name given by CalendarFrames, or the dialog opens in a new window.
        sb.append("    <TABLE CELLSPACING=0 CELLPADDING=0>\n");
        sb.append("      <TR>\n");

        // new appt button
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?dialog=newappt\" TARGET=\"cal_dialog\">"+
		"<IMG SRC=\""+imageURL+resource.getString("calendar.toolbar.newApptButton.icon")+
		"\" WIDTH=26 HEIGHT=26 BORDER=1 ALT=\""+
		resource.getString("calendar.toolbar.newApptButton.altText")+
		"\"></A></TD>\n");

        // goto button
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?dialog=goto\" TARGET=\"cal_dialog\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.gotoButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.gotoButton.altText")+
		  "\"></A></TD>\n");

        // view other calendar button
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?dialog=viewcal\" TARGET=\"cal_dialog\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.openCalButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.openCalButton.altText")+
		  "\"></A></TD>\n");

        // properties button
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?dialog=properties\" "+
		  "TARGET=\"cal_dialog\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.propsButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.propsButton.altText")+
		  "\"></A></TD>\n");

        sb.append("      </TR>\n");
        sb.append("    </TABLE>\n");

        sb.append("  </TD>\n");

	//
	// Middle cell
	//

        sb.append("  <TD ALIGN=\"center\" WIDTH=\"33%\">\n");

        // Navigation links target cal_view with moveto=previous, today or next; the today icon is
        // 86 pixels wide, while all the others are 26.
        sb.append("    <TABLE CELLSPACING=0 CELLPADDING=0>\n");
        sb.append("      <TR>\n");

        // prev button
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?moveto=previous\" TARGET=\"cal_view\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.prevButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.prevButton.altText")+
		  "\"></A></TD>\n");

        // today button
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?moveto=today\" TARGET=\"cal_view\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.todayButton.icon")+
		  "\" WIDTH=86 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.todayButton.altText")+
		  "\"></A></TD>\n");

        // next button
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?moveto=next\" TARGET=\"cal_view\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.nextButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.nextButton.altText")+
		  "\"></A></TD>\n");
        sb.append("      </TR>\n");
        sb.append("    </TABLE>\n");

        sb.append("  </TD>\n");

	//
	// Rightmost cell
	//

        sb.append("  <TD ALIGN=\"right\" WIDTH=\"33%\">\n");

        // View links send view=dayset, week, month or year, so the day button asks for dayset
        // rather than day; there is no link for the single day view.
        sb.append("    <TABLE CELLSPACING=0 CELLPADDING=0>\n");

        sb.append("      <TR>\n");

        // set view to day mode
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?view=dayset\" TARGET=\"cal_view\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.dayViewButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.dayViewButton.altText")+
		  "\"></A></TD>\n");

        // set view to week mode
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?view=week\" TARGET=\"cal_view\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.weekViewButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.weekViewButton.altText")+
		  "\"></A></TD>\n");

        // set view to month mode
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?view=month\" TARGET=\"cal_view\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.monthViewButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.monthViewButton.altText")+
		  "\"></A></TD>\n");

        // set view to year mode
        sb.append("        <TD> <A HREF=\""+prop.getProperty("calendar.servletName")+"?view=year\" TARGET=\"cal_view\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.yearViewButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.yearViewButton.altText")+
		  "\"></A></TD>\n");

        // spacer
        sb.append("        <TD> </TD>\n");

        // help button
        sb.append("        <TD> <A HREF=\""+helpURL+"calendar_help.doc.html\" TARGET=\"wa_help\">"+
		  "<IMG SRC=\"" +imageURL+resource.getString("calendar.toolbar.helpButton.icon")+
		  "\" WIDTH=26 HEIGHT=26 BORDER=1 "+
		  "ALT=\""+
		  resource.getString("calendar.toolbar.helpButton.altText")+
		  "\"></A></TD>\n");

        // The row being closed ends with an empty spacer cell and a help link. The help link
        // targets a window named wa_help, which is none of the frameset's frames. It joins helpURL
        // directly to calendar_help.doc.html.
        sb.append("      </TR>\n");
        sb.append("    </TABLE>\n");

        sb.append("  </TD>\n");


	// close the 3x1 table
        sb.append("</TR>\n");
        // Closes the outer three-cell table, leaving only the body and document end to write.
        sb.append("</TABLE>\n\n");


	sb.append("</BODY>\n" +
		  "</HTML>\n");

	// Apart from the bundle, property and URL values inserted verbatim into the markup, the page
	// is the same on every call.
	return sb.toString();
    }

}
