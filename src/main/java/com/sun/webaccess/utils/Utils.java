package com.sun.webaccess.utils;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.store.MultiValue;
import com.sun.webaccess.store.WebStore;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public  class Utils {
    static {
        // The native library must be loadable when this class is first used. Otherwise class
        // initialization fails with an UnsatisfiedLinkError and every method here becomes
        // unusable.
        System.loadLibrary("WebAccess");
    }

    static final String UTIL_REALMTYPE = "RealmType";

    /** 
     * Splits 'str' into words delimited by 'delimiter'. Returns in
     * array of String representing words. If the string 'str' contains
     * N instances of the delimiter, then N+1 words are returned.
     */
    public static String[] split(char delimiter, String str) {
        String retValue[];
        // One word is counted for the text before the first delimiter, plus one for each
        // delimiter. For example, "a,b,c" gives 3.
        int occurCount = 1;

        if (str != null) {
            for(int i=0; i<str.length(); ++i) {
                if (str.charAt(i) == delimiter) {
                    occurCount++;
                }
            }

            retValue = new String[occurCount];
            
            // Each word is trimmed of surrounding whitespace. A null input returns null rather
            // than an empty array.
            if (occurCount > 1) {
                StringTokenizer st;
                st = new StringTokenizer(str, String.valueOf(delimiter), true);
                int count=0;
                retValue[0] = "";
                while (st.hasMoreTokens()) {
                    String word = st.nextToken();
                    if (word.charAt(0) == delimiter)
                        retValue[++count] = "";
                    else
                        retValue[count] = word.trim();
                }                
            }
            else {
                retValue[0] = str.trim();
            }
        }
        else {
            retValue = null;
        }

        return( retValue );
    }


    /**
     * Utility to create a new Properties object and load it from a file.
     * @param propertyFile File to load from.
     * @return the Properties object.
     */
    public static Properties getProperties(String propertyFile) 
            throws IOException {
        Properties  retValue = new Properties();
        
        FileInputStream is;
        is = new FileInputStream(propertyFile);
        
        BufferedInputStream bin;
        bin = new BufferedInputStream(is);
        
        try {
            retValue.load(bin);
        } finally {
            bin.close();
        }
        
        return (retValue);
    }

    
    /**
     * Gets the current session, assuming it exists, id is stored in cookie.
     */
    public static HttpSession getSession(HttpServletRequest servRequest) {
        // Passing false means no session is created. The result is null when the request has none.
        return servRequest.getSession(false); 
    }
    
    
    /**
     * Gets the current webstore.
     */
    public static WebStore getWebStore(HttpSession session) {
        return (WebStore)session.getValue("uPrefs");
    }
    /**
     * checkSession - given request/response objects from a servlet
     *                we check for a save session, if one exists, we
     *                assume that the user has logged in sometime in the
     *                past.  It then looks up the realm type from the session,
     *                and if not found looks looks up the realm from the
     *                cookie. If this too is not found, the user was probably
     *                just playing with a saved URL location, and we
     *                return null.  Otherwise it contructs the session
     *                using the proper authentication, and retrieves
     *                preferences etc., and returns a valid session.
     */
    public static HttpSession checkSession(HttpServletRequest servRequest,
                                           HttpServletResponse servResponse) {
 
        /* get session, or create one --- happens even if not needed*/
        HttpSession httpSession = servRequest.getSession(true);
        // uAuth doubles as the marker for a session that has already been set up. Only sessions
        // that have been through the full setup below carry it.
        AuthClass  uAuth = null;
        WebRealm  webRealm = null;

        /* if session wasn't new (uAuth = null) we assume that it
         * was a properly constructed session.
         */
        uAuth = (AuthClass)httpSession.getValue("uAuth");
        if (uAuth != null) {
            // A failed authentication on an established session returns null, but the session
            // itself stays valid.
            if (uAuth.authenticate(servRequest, servResponse)) {

                webRealm = (WebRealm)httpSession.getValue("webRealm");
                // An established session is expected to hold "webRealm" as well.
                webRealm.putSession(httpSession);

                return httpSession;
            }
            else {               
                return null;
            }
        }

        /* Ok, so we have a new session -- need to construct */
        /* we need to look at the realmtype to construct     */
        /* of course it may not be found in several places. */
        String  realmType = null;
        // The realm type is looked up in order: session, then the "realm" request parameter, then
        // the "RealmType" cookie.
        realmType = (String)httpSession.getValue(UTIL_REALMTYPE);

        if (realmType == null) {
            String[] realmName;
            realmName = servRequest.getParameterValues("realm"); 
            
            if (realmName == null) {
                /* get the cookie, hope its there */
                Cookie  cookies[];
                cookies = servRequest.getCookies();
                
                if (cookies != null) {
                    for (int i=0; i < cookies.length; i++) {
                        if (UTIL_REALMTYPE.equals(cookies[i].getName())) {
                            realmType = cookies[i].getValue();
                            break;
                        }
                    }
                }

            } else {                    
                // Only the first "realm" parameter is used. It is echoed into a cookie for the
                // whole site, so later requests with a new session can find the realm without the
                // parameter.
                realmType = realmName[0];
                Cookie realmCookie;
                realmCookie = new Cookie(UTIL_REALMTYPE, realmType);
                
                realmCookie.setPath(new String("/"));
                servResponse.addCookie(realmCookie);
            }
            
            /* realm type found neither in the request nor in a cookie */
            if (realmType == null) {
                // A session with no realm cannot be set up, so it is discarded rather than left
                // half built.
                httpSession.invalidate();
                return null;
            }
            
            // The type is stored in the session so the next request on it skips the parameter and
            // cookie lookups.
            httpSession.putValue(UTIL_REALMTYPE, realmType);            
        }
                
            // An unknown realm name also discards the session.
            webRealm = WebRealm.getRealm(realmType);
            if (webRealm == null) {
                httpSession.invalidate();
                return null;
            }

            httpSession.putValue("webRealm", webRealm);
       
            WebStore uPrefs;
            // A store already in the session is reused and initialized again. Otherwise a new one
            // is created.
            uPrefs = (WebStore)httpSession.getValue("uPrefs");
            if (uPrefs == null) {
                uPrefs = new WebStore();
            }
            
            // This runs before the authenticator is stored in the session, so init() sees the
            // session as it is at this point.
            if ((uPrefs != null) && uPrefs.init(httpSession)) {
                httpSession.putValue("uPrefs", uPrefs);
            }
            else {
             System.err.println ("Utils.checkSession: Error: " +
                                 "webStore.init() failed: " +uPrefs);
                httpSession.invalidate();
                return null;
            }

            
            // These values come from the user's store. Each one is null in the session when it is
            // absent from the store.
            String ldapServiceUrl = 
                (String) uPrefs.getValue("ldapServiceUrl");
            
            httpSession.putValue("ldapServiceUrl", ldapServiceUrl);
            
            String ldapSearchBase = 
                (String) uPrefs.getValue("ldapSearchBase");
        
            httpSession.putValue("ldapSearchBase", ldapSearchBase);

            /* the locale comes from the realm configuration,
               independent of the request headers */
            String language = 
                webRealm.getValue("locale", "en");

            // The defaults apply separately, so a realm that sets only "locale" still gets the
            // country "us".
            String country = 
                webRealm.getValue("country", "us");

            String variant =
                webRealm.getValue("variant");
            
            Locale uLocale = null;
        
            if (variant == null) {
                uLocale = new Locale(language, country);
            } else {
                uLocale = new Locale(language, country, variant);
            }
            
            if (uLocale == null) {
                uLocale = Locale.getDefault();
            }
            
            httpSession.putValue("userLocale", uLocale);
            // Ideally this should be set per user and not per locale
            TimeZone userTimeZone = TimeZone.getDefault();
            // One default time zone is shared by all sessions.
            httpSession.putValue("userTimezone", userTimeZone);
 
          if (uAuth == null) {

                Class aClass;

                /* retrieve the authentication type */
                String authType = 
                    webRealm.getValue("authType");

                try {                    
                    // The realm's "authType" must name a class with a public no-argument
                    // constructor. A null name makes Class.forName throw a NullPointerException,
                    // which is not caught here.
                    aClass = Class.forName(authType);
                    try {
                        uAuth = (AuthClass)aClass.newInstance();
                        httpSession.putValue("uAuth", uAuth);
                    }
                    catch (InstantiationException e) {
                        httpSession.invalidate();
                        return null;
                    } 
                    catch (IllegalAccessException e) {
                        httpSession.invalidate();
                        return null;
                    } 
                } 
                catch (ClassNotFoundException e) {
                    httpSession.invalidate();
                    return null;
                }
            }

            if (uAuth != null) {
                // Authentication runs last, on a fully built session. On failure the session is
                // kept, with the realm, the store and the authenticator already in it.
                if (uAuth.authenticate(servRequest, servResponse)) {
                    webRealm.putSession(httpSession);
                }
                else {               
                    return null;
                }
            }

            return httpSession;
    }
    /**
     * Turns a integer into a 0 padded string.
     * @param number  The number, presumably that hasn't been padded.
     * @param len     The desired length of the string.
     * @return    A string, at least 'len' long, that represents 'number'.
     */
    public static String zeroPad(int number, int len) {       
        StringBuffer numberBuf;
        
        numberBuf = new StringBuffer();
        numberBuf.append(number);

        // When the number already fills len or more, the text is returned unchanged. For example,
        // zeroPad(7, 3) gives "007" and zeroPad(1234, 3) gives "1234".
        int left = len - numberBuf.length();

        if (left > 0) {
            for (int i = 0; i < left; i++) {
                // insert(0, 0) inserts the decimal text of the int, so each call adds one '0'
                // character.
                numberBuf.insert(0, 0);
            }
        }

        return (numberBuf.toString());
    }

    /**
     * Pads the string so that its length is len. Pads according to the
     * direction specified - which can be front or back.
     */
    public static String spacePad(String padStr, int len, boolean front) {
        StringBuffer  padBuf;

        int left = len - padStr.length();

        if (left < 0) {
            // Longer strings are cut to len rather than padded. For example, spacePad("abcdef", 4,
            // true) gives "abcd", and spacePad("ab", 4, true) gives "  ab".
            return(padStr.substring(0, len));
        }

        padBuf = new StringBuffer(padStr);

        if (front) {
            /* pad the front */
            for (int i = 0; i < left; i++) {
                padBuf.insert(0, " ");
            }
        } else {
            /* pad the back (end of the string */
            for (int i = 0; i < left; i++) {
                padBuf.append(" ");
            }
        }
        return (padBuf.toString());
    }

    /**
     * Small utility for adding a character to a string.
     * Really not much more than concatenation -- but it helps
     * to the null string ("") when the string is null.
     */
    public static String verifyParameter(String param, char addChar) {
        String retStr;

        if (param != null) {
            // The character is added in front of the value. A null value yields "" with no
            // character, so the result can be appended unconditionally.
            retStr = addChar + param;
        }
        else {
            retStr = "";
        }

        return retStr;  
    }

    /**
     * Convenience method for constructing query strings. The query string
     * is prefixed with the given delimiter.
     */
    public static String getQueryString(HttpServletRequest servRequest, 
                                        char addChar) {
        String retStr;

        if (servRequest.getQueryString() != null) {
            // addChar typically is '?' or '&', so that the result can follow a URL directly. A
            // request without a query string yields "".
            retStr = addChar + servRequest.getQueryString();
        }
        else {
            retStr = "";
        }

        return retStr;  
    }

    /**
     * Returns an html string, with optional attributes
     */
    public static String htmlBegin(String bodyAttributes) {
        StringBuffer sbuff = new StringBuffer();
        sbuff.append(
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n<HTML>\n");
        sbuff.append("<BODY ");
        sbuff.append((bodyAttributes != null) ? bodyAttributes : "");
        sbuff.append(">\n");
        return sbuff.toString();
    }

    /**
     * Returns an html string, with optional atributes and title.
     */
    public static String htmlBegin(String title, 
                                   String htmlHeadTags,
                                   String bodyAttributes) {
        StringBuffer sbuff = new StringBuffer();
        sbuff.append(
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n<HTML>\n<HEAD>\n");
        sbuff.append((htmlHeadTags != null) ? htmlHeadTags : "");
        // A null title prints as "null".
        sbuff.append("<TITLE>").append(title).append("</TITLE>\n</HEAD>\n");
        sbuff.append("<BODY ");
        sbuff.append((bodyAttributes != null) ? bodyAttributes : "");
        sbuff.append(">\n");
        return sbuff.toString();
    }

    
    /**
     * Returns a string ends the above html tags
     */
    public static String htmlEnd() {

        return "</BODY>\n</HTML>";
    }

    
    /**
     * Returns an error message to the browser
     */
    public static String invalidSession() {
        StringBuffer sbuff = new StringBuffer();
        sbuff.append(htmlBegin("BGCOLOR=WHITE"));
        sbuff.append("Session has timed out, or you havn't logged in. Please re-log in");
        sbuff.append(htmlEnd());
        return sbuff.toString();
    }

    public static String translate(String str, String from, String to) {
        StringBuffer xlatedBuf = new StringBuffer();
        int startPos = 0, i = 0;

        // Any exception, such as a null input, ends translation early. The text built so far is
        // returned, which is "" for a null str.
        try {
            while ((i = str.indexOf(from, startPos)) != -1) {
                xlatedBuf.append(str.substring(startPos, i));
                xlatedBuf.append(to);
                // The search resumes after the replaced text, so occurrences of "from" inside "to"
                // are not replaced again.
                startPos = i + from.length();
            }
            xlatedBuf.append(str.substring(startPos, str.length()));
        } catch (Exception e) {}
        return xlatedBuf.toString();
    }

    public static String encodeText(String text) {
        return encodeText(text, false);
    }

    public static String encodeText(String text, boolean addLineFeed) {
        StringBuffer output = new StringBuffer();
        // This counts characters on the current output line. It is reset at each line break in the
        // input and at each line break inserted here.
        int lineLength = 0;
        boolean newLine = false;

        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\r' && c != '\n') newLine = false;
            switch (c) {
            case ' ':
                // With line feeds enabled, a space after more than 81 characters on the line
                // becomes CRLF.
                if (((lineLength) > 81) && addLineFeed) {
                    output.append("\r\n");
                    newLine = true;
                    lineLength= 0;
                    break;
                } else {
                    output.append(c);
                }
                break;
            case '\r':
            case '\n':
                // Directly after an inserted break, one following CR or LF from the input is
                // dropped, so the break does not double the line ending.
                if ( !(newLine) ) {
                    output.append(c);
                    lineLength= 0;
                } else {
                    newLine= false;
                    // This offsets the increment below, so a dropped character does not count
                    // toward the line length.
                    lineLength--;
                }
                break;
            // These four characters are replaced by HTML entities so the text can be placed into
            // HTML markup or a quoted attribute.
            case '<':
                output.append("&lt;");
                break;
            case '>':
                output.append("&gt;");
                break;
            case '&':
                output.append("&amp;");
                break;
            case '"':
                output.append("&quot;");
                break;
            default:
                output.append(c);
                break;
            }
            lineLength++;
        }
        return output.toString();

    }

    public static String getIncludeText(String inText, HttpSession httpSession) {
        StringBuffer returnText = new StringBuffer();
        String indentChar; 
        WebStore uPrefs = Utils.getWebStore( httpSession );
                 
        // The indent string comes from the user's store. A session without "uPrefs" fails here
        // with a NullPointerException, and a missing preference is printed as "null".
        indentChar = (String)uPrefs.getValue("mail.prefs.indentValue") ;
               
        /* indent every line of the text */
        returnText.append(indentChar);
        // The indent goes before the first line and after every '\n', including a final one. For
        // example, "a\nb" with indent "> " gives "> a\n> b".
        for(int i = 0; i < inText.length(); i++) {
            if(inText.charAt(i) == '\n') {
                returnText.append(inText.charAt(i));
                returnText.append(indentChar);
            } else {
                returnText.append(inText.charAt(i));
            }
        }
        return returnText.toString();
    }

    /**
     * The log of the stores; its level comes from the "webaccess.logLevel"
     * system property (0, the default, logs no reads or writes).
     */
    private static final LogObject logObject =
        new LogObject(Integer.getInteger("webaccess.logLevel", 0).intValue());

    public static LogObject getLogObject(HttpSession session) {
        return logObject;
    }

    /**
     * The services the user may use, as the user's store holds them.
     */
    public static MultiValue getPermittedServices(HttpSession session) {
        return getWebStore(session).getMultiValue("user.permitted.services");
    }

    /**
     * The page sent on logout: it takes the browser to the logout URL.
     */
    public static String getLogoutHtml(String logoutUrl) {
        String url = encodeText(String.valueOf(logoutUrl));
        return htmlBegin("", "<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0; URL=" + url + "\">\n",
                         "BGCOLOR=WHITE")
            + "<A HREF=\"" + url + "\">" + url + "</A>\n" + htmlEnd();
    }

    /**
     * Turns a search base such as "dc=example,dc=com" into the domain "example.com".
     */
    public static String searchBaseToDomain(String searchBase) {
        StringBuffer domain = new StringBuffer();
        String[] rdns = split(',', searchBase);
        for (int i = 0; i < rdns.length; i++) {
            if (rdns[i].toLowerCase().startsWith("dc=")) {
                if (domain.length() > 0) {
                    domain.append('.');
                }
                domain.append(rdns[i].substring(3).trim());
            }
        }
        return domain.toString();
    }

    /**
     * Turns a domain such as "example.com" into the search base "dc=example,dc=com".
     */
    public static String domainToSearchBase(String domain) {
        return "dc=" + translate(domain, ".", ",dc=");
    }

    /**
     * Wrapper for getXID returning the uid; defaults to "nobody".
     */
    public static int getUID(String userId) {
	// A null user name is looked up as "nobody".
	if (null == userId)
	    userId = "nobody";
	// The flag string selects the user id from the native lookup.
	return getXID(userId, "uid");
    }
    /**
     * Wrapper for getXID returning the gid; defaults to "nobody".
     */
    public static int getGID(String username) {
	if (null == username)
	    username = "nobody";
	// The flag string selects the group id from the native lookup.
	return getXID(username, "gid");
    }


    /**
     * Returns the userId or the groupId of a user
     * @param username name of user
     * @param flag one of "gid" or "uid" which ever u want retreived
     * @return uid or gid
     */
    public static native int getXID(String username, String flag);


}
