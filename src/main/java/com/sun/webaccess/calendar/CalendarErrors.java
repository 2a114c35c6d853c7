package com.sun.webaccess.calendar;

import java.util.Properties;
import java.util.ResourceBundle;

import sunw.jdt.cal.csa.LocaleXlateTable;

/**
 * This class contains static methods that return the calendar's error
 * pages. The texts are looked up in the resource bundle by key.
 */
public class CalendarErrors {

    /**
     * Returns the page for a user error: its description and what to do.
     */
    public static String getUserErrorPage(ResourceBundle res, Properties config,
					  String descKey, String actionKey) {

	// A user error has no summary, so its description becomes the heading and is shown only once.
	return getErrorPage(res, config, "calendar.userErrorPage.title",
			    "calendar.userErrorPage.icon", null,
			    res.getString(descKey), res.getString(actionKey));
    }

    /**
     * Returns the page for an internal error: the summary, then the
     * description and what to do.
     */
    static String getInternalErrorPage(ResourceBundle res, Properties config,
				       String descKey, String actionKey) {

	// res.getString throws MissingResourceException for any key the bundle lacks, the summary key
	// included.
	return getErrorPage(res, config, "calendar.internalErrorPage.title",
			    "calendar.internalErrorPage.icon",
			    res.getString("calendar.internalError.summary"),
			    res.getString(descKey), res.getString(actionKey));
    }

    /**
     * Builds the whole page as one string. Every resource and config value goes in as it is.
     */
    private static String getErrorPage(ResourceBundle res, Properties config,
				       String titleKey, String iconKey,
				       String summary, String desc,
				       String action) {

	// With lang "en", the image path begins "/WebAccess/en" followed by calendar.imagePath.
	StringBuffer sb = new StringBuffer();

	// image path as for the toolbar
	String imgpath = "/WebAccess/" + res.getString("calendar.resource.lang") +
			config.getProperty("calendar.imagePath");

	// The bundle's charset name goes through LocaleXlateTable before it is written into the
	// Content-Type META tag.
	String charset = LocaleXlateTable.getEncoding(
			res.getString("calendar.resource.charset"));

	sb.append("<HTML>\n<HEAD>\n");
	sb.append("<TITLE> " + res.getString(titleKey) + " </TITLE>\n");
	sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; " +
		  "charset=" + charset + "\">\n");
	sb.append("</HEAD>\n\n");

	sb.append("<BODY BGCOLOR=\"" +
		  config.getProperty("calendar.dialogs.backgroundColor") +
		  "\">\n\n");

	// The heading shows the summary when there is one, else the description.
	sb.append("<BR>\n <H2 ALIGN=\"center\"> <IMG SRC=\"" + imgpath +
		  res.getString(iconKey) + "\" ALT=\"" + res.getString(titleKey) +
		  "\"> " + ((summary != null) ? summary : desc) + " </H2>\n\n");

	sb.append("<CENTER>\n");
	// Only internal errors get here. The description then follows the heading in bold, since the
	// heading holds the summary.
	if (summary != null) {
	    sb.append("<B>" + desc + "</B> <P>\n");
	}
	sb.append(action + "\n");
	sb.append("</CENTER>\n\n");

	sb.append("</BODY>\n</HTML>\n");

	return sb.toString();
    }
}
