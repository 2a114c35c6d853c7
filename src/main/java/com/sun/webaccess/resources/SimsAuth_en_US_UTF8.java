/*
 * Authentication-failure messages for the locale en_US with the variant UTF8.
 * ResourceBundle.getBundle prefers this class over SimsAuth_en for that locale, and its charset
 * entry is UTF-8.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

public class SimsAuth_en_US_UTF8 extends ListResourceBundle {

    /**
     * Every key appears here, so lookups never fall back to SimsAuth_en.
     */
    static final Object [][] contents = {

        {"SimsAuth.title"		,	"Web Access Authentication Failed"},
        {"SimsAuth.ssl_reqd"		,	"You must use a URL of the form:  https://..."},
        {"SimsAuth.no_cookie"		,	"You must enable cookies to use Web Access."},
        {"SimsAuth.click_me"		,	"Enable cookies and then click here."},
        {"SimsAuth.resource.lang"	,	"en"},
        {"SimsAuth.resource.charset"	,	"UTF-8"},

    };

    /**
     * Returns the shared static table, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }

}
