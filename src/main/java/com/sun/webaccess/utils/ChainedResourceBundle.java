package com.sun.webaccess.utils;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The resource bundle of a base name for a user's locale, or for the
 * default locale when the user has none; a key it lacks is looked up along
 * the chain of its less specific locales down to the base bundle.
 */
public class ChainedResourceBundle extends ResourceBundle {

    private ResourceBundle bundle;

    public ChainedResourceBundle(String baseName, Locale locale) {
        // A null locale means the default locale. getBundle throws MissingResourceException when
        // baseName has no bundle at all.
        bundle = ResourceBundle.getBundle(baseName,
                                          (locale != null) ? locale : Locale.getDefault());
    }

    protected Object handleGetObject(String key) {
        // getObject throws for an unknown key rather than returning null.
        return bundle.getObject(key);
    }

    public Enumeration getKeys() {
        return bundle.getKeys();
    }
}
