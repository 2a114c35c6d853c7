package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * Bundle of the password dialogue and its error messages, shown by the
 * authentication classes on the properties page.
 */
public class AuthResources extends ListResourceBundle {

    /**
     * getString throws MissingResourceException for a key absent here and in every parent bundle.
     */
    static final Object [][] contents = {

        {"auth.string.pwtitle"		,	"Change Password"},
        {"auth.string.oldpw"		,	"Old password:"},
        {"auth.string.newpw"		,	"New password:"},
        {"auth.string.newpwa"		,	"New password again:"},
        {"auth.string.passerr"		,	"The password could not be changed."},
        {"auth.string.nopassword"	,	"Please enter your old password."},
        {"auth.string.lengtherr1"	,	"The new password must have at least"},
        {"auth.string.lengtherr2"	,	"characters."},
        {"auth.string.nonmatch"		,	"The two new passwords do not match."},

    };

    /**
     * ListResourceBundle reads these rows once, at the first lookup.
     */
    public Object[][] getContents() {
        return contents;
    }

}
