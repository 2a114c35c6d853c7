package com.sun.webaccess.realm;

import com.sun.webaccess.utils.Utils;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * A realm: the named set of settings (authentication class, locale, access
 * classes and their options) that a session is built with. Each realm is a
 * properties file, realms/<name>.properties, below webaccess.root.
 */
public class WebRealm {

    private Properties values;

    private WebRealm(Properties values) {
        this.values = values;
    }

    /**
     * Loads the named realm; returns null when there is no such realm.
     */
    public static WebRealm getRealm(String name) {
        try {
            // For example, name "Sims" with webaccess.root "/srv/wa" reads
            // /srv/wa/realms/Sims.properties.
            return new WebRealm(Utils.getProperties(System.getProperty("webaccess.root")
                                                    + "/realms/" + name + ".properties"));
        }
        catch (IOException e) {
            // A missing file and an unreadable one both give null, so callers cannot tell them
            // apart.
            return null;
        }
    }

    public String getValue(String key) {
        return values.getProperty(key);
    }

    public String getValue(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    /**
     * Binds this realm to an authenticated session.
     */
    public void putSession(HttpSession session) {
        // The realm is stored under "webRealm", and whatever reads it back from the session must
        // use that name.
        session.putValue("webRealm", this);
    }
}
