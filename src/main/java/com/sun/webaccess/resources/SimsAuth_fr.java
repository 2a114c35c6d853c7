/*
 * Authentication-failure messages for the fr language code, served as a ListResourceBundle. The
 * text is English; its charset entry is ISO-8859-1.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

public class SimsAuth_fr extends ListResourceBundle {

    /**
     * Each row pairs a String key with a String value. A null in any row makes ListResourceBundle
     * fail when loading.
     */
    static final Object [][] contents = {

        {"SimsAuth.title"		,	"Web Access Authentication Failed"},
        {"SimsAuth.ssl_reqd"		,	"You must use a URL of the form:  https://..."},
        {"SimsAuth.no_cookie"		,	"You must enable cookies to use Web Access."},
        {"SimsAuth.click_me"		,	"Enable cookies and then click here."},
        {"SimsAuth.resource.lang"	,	"en"},
        {"SimsAuth.resource.charset"	,	"ISO-8859-1"},

    };

    /**
     * Returns the shared static table, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }

}
