package com.sun.webaccess.calendar;

import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A calendar error to be shown to the user. kind 0 is an internal error,
 * kind 1 a user error; the description and action are resource keys of
 * CalendarResources.
 */
public class CalendarException extends Exception {

    private int kind;
    private String descKey;
    private String actionKey;

    public CalendarException(int kind, String descKey, String actionKey) {

	// The description key becomes the exception message, so a log shows the key rather than the
	// text.
	super(descKey);

	this.kind = kind;
	this.descKey = descKey;
	this.actionKey = actionKey;
    }

    /**
     * Returns the whole HTML page for this error.
     */
    public String getErrorPage(ResourceBundle res, Properties servletProps) {

	// Any kind other than 0 gets the user error page.
	if (kind == 0) {
	    return CalendarErrors.getInternalErrorPage(res, servletProps,
						       descKey, actionKey);
	}
	return CalendarErrors.getUserErrorPage(res, servletProps,
					       descKey, actionKey);
    }
}
