package com.sun.webaccess.auth;

import com.sun.server.util.BASE64Decoder;
import com.sun.server.util.CharacterDecoder;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.store.LDAPAccess;
import com.sun.webaccess.utils.ChainedResourceBundle;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class implements Sun Java Web Server In-Line Authentication Support for
 * the Access Toolkit.
 *
 * It assumes that the "authorization" header contains a base64-encoded
 * string with a colon delimiting the userId from the password.
 * This class makes a call to LDAP to authenticate the sender identity with the 
 * toolkit.
 */
public class SimsAuth extends AuthClass {

    // Indicates whether identity has been established.
    private boolean isAuthentic = false;
    private String userId, userPwd;

    /**
     * The bundle is built once per session and cached under "SimsAuth.resources". The class lock
     * stops concurrent requests from building it twice.
     */
    private static synchronized ResourceBundle getResourceBundle(
            HttpSession session) {
        ResourceBundle rb = (ResourceBundle)session.getValue("SimsAuth.resources");
        if (rb == null) {
            Locale l = (Locale) session.getValue("userLocale");
            rb = new ChainedResourceBundle(
                "com.sun.webaccess.resources.SimsAuth",
                l);
            session.putValue("SimsAuth.resources",rb);
        }
        return rb;
    }

    /**
     * errMsg is a resource key, not display text. Only "SimsAuth.no_cookie" adds a retry link.
     */
    private String doAuthError(String errMsg, HttpServletRequest req,
            HttpSession session, ResourceBundle rb) {
        StringBuffer sb = new StringBuffer();
        sb.append("<HTML>\n");
        sb.append("<HEAD>\n");
        sb.append("<TITLE>");
        sb.append(rb.getString("SimsAuth.title"));
        sb.append("</TITLE>\n");
        sb.append("</HEAD>\n");
        sb.append("<BR>\n<BR>\n");
        sb.append("<H3 ALIGN=\"center\">");
        sb.append(rb.getString(errMsg));
        sb.append("</H3>\n");
        if (errMsg.equals("SimsAuth.no_cookie")) {
            sb.append("<BR>\n<BR>\n");
            sb.append("<CENTER>\n");
            // The link carries the SimsAuth parameter, so authenticate takes the login-redirect
            // branch.
            sb.append("<A HREF=\"/servlet/com.sun.webaccess.prop.Prop?realm=Sims&SimsAuth=retry\">");
            sb.append(rb.getString("SimsAuth.click_me"));
            sb.append("</A>\n</CENTER>\n");
        }
        sb.append("</HTML>");
        return sb.toString();
    }

    /**
     * Asks implementation to establish the sender's identity when requested by
     * the Access Toolkit, which will do so typically before servicing requests
     * that contain sensitive information.
     *
     * Attempts to extract an "authorization" header
     * from the http header and compares the user credentials with that
     * stored in the LDAP server. A confirmation value passed back indicates the 
     * success or failure of the authentication attempt. The value is assigned to
     * the class private variable isAuthentic. Detailed error messages are not 
     * returned to the caller.
     * When the "SimsAuth" parameter is present, the client is redirected to
     * the realm's login URL instead.
     *
     * @param req HTTP request object
     * @param resp HTTP response object
     * @return boolean True if judged authentic.
     */
    public boolean authenticate(HttpServletRequest req, HttpServletResponse resp) {

        /*
         * If the user's identity has previously been established, do not
         * re-establish in order to improve performance.
         * However, this assumes that the identity of the authenticated user
         * will not change between subsequent requests.
         */
         
        if (isAuthentic) return true;

        CharacterDecoder d = new BASE64Decoder();
        String authString	= req.getHeader("authorization");
        // getSession(false) never creates a session, and the steps below read the realm, locale
        // and flags from it, so a session must already exist.
        HttpSession session = req.getSession(false);
        String cookieString = null;
        String failureReason = null;
        String auth = null;

        /*
         * See if keyed-in authentication is requested.
         */
        if (req.getParameterValues("SimsAuth") != null) {
            WebRealm realm = (WebRealm)session.getValue("webRealm");
            StringBuffer requestUrl;
            if (req.getAttribute("javax.net.ssl.cipher_suite") == null) {
                requestUrl = new StringBuffer("http://");
            } else {
                requestUrl = new StringBuffer("https://");
            }
            requestUrl.append(req.getServerName()).append(":");
            requestUrl.append(req.getServerPort());
            requestUrl.append(realm.getValue("SimsAuth.loginUrl"));

            try {
                resp.sendRedirect(requestUrl.toString());
            } catch (Exception e) {
                System.err.println("SimsAuth.authenticate:  " +
                        "sendRedirectFailed:  " + e);
                return false;
            }
            // Set only after a successful redirect. The next authenticate call on this session
            // then answers with a 401 challenge instead of reusing an old authorization header.
            session.putValue("SimsAuth.forceUNAUTHORIZED","true");
            return false;
        }
        String realmType = (String)session.getValue("RealmType");

        try {
            /*
             * See if we've been flagged to force a UNAUTHORIZED message.
             */
            if (session.getValue("SimsAuth.forceUNAUTHORIZED") != null) {
                // The flag is removed before throwing, so only one challenge is forced.
                // failureReason is still null, so the catch sends the 401.
                session.removeValue("SimsAuth.forceUNAUTHORIZED");
                throw new Exception();
            }

            /*
             * If the realm requires SSL, reject non-SSL requests.
             */
            WebRealm realm = (WebRealm)session.getValue("webRealm");
            // Matched case-insensitively as a substring, so "YES" or "yes-ssl" both require SSL.
            // The default is "no".
            if ((realm.getValue("SimsAuth.sslRequired", "no").toLowerCase()).
                    indexOf("yes",0) != -1) {
                if (req.getAttribute("javax.net.ssl.cipher_suite") == null) {
                    failureReason = "SimsAuth.ssl_reqd";
                    throw new Exception();
                }
            }
            // A missing header ends in a 401 challenge rather than an error page, because
            // failureReason is still null.
            if (authString == null) throw new Exception();
            Cookie cookies[] = req.getCookies();
            if (cookies != null) {
                for (int i = 0; i < cookies.length; i++) {
                    // Only the first cookie named jwssessionid is used.
                    if (cookies[i].getName().equals("jwssessionid")) {
                        cookieString = cookies[i].getValue();
                        break;
                    }
                }
            }
            if (cookieString == null) {
                failureReason = "SimsAuth.no_cookie";
                throw new Exception();
            }
            // checkId defaults to "yes". The cookie value must then equal this session's id, or
            // the request gets a 401.
            if ((realm.getValue("SimsAuth.checkId", "yes").toLowerCase()).
                    indexOf("yes",0) != -1) {
                if (!(session.getId().equals(cookieString)))
                    throw new Exception();
            }

            // Strip the "Basic " prefix and split "userId:password"
            auth = authString.substring(6);
            String b64decoded = new String(d.decodeBuffer(auth));
            // Splits at the first colon, so the password may itself contain colons: "user:a:b"
            // gives userId "user" and password "a:b". With no colon, i is -1 and substring throws,
            // which the catch treats as a failed login.
            int i = b64decoded.indexOf(":",0);
            userId = b64decoded.substring(0,i);
            userPwd = b64decoded.substring(i+1);

            LDAPAccess ldap = new LDAPAccess();

            if (ldap == null) throw new Exception();
            
            ldap.init(session);

            Context c = ldap.authenticate();
            // A null context means the directory rejected the credentials. The context only proves
            // the bind and is closed at once; close errors are ignored.
            if (c == null) throw new Exception();
            try { c.close(); } catch (Exception e) {}
        } catch (Exception e) {
            // Credentials are cleared on every failure, so getCredentials returns an empty table
            // afterwards.
            userId = null;
            userPwd = null;
            // With a failureReason the client gets an HTML error page. Otherwise it gets a Basic
            // challenge whose realm includes the session id, e.g. "Sims:ABC123".
            if (failureReason != null) {
                try {
                    ServletOutputStream out = resp.getOutputStream();
                    ResourceBundle rb = getResourceBundle(session);
                    // The content type is set before anything is written. The charset comes from
                    // the resource bundle so it matches the localized text.
                    resp.setContentType("text/html; charset=" +
                    rb.getString("SimsAuth.resource.charset"));
                    out.println(doAuthError(failureReason,req,session,rb));
                } catch (Exception e1) {}
            } else {
                resp.setHeader("WWW-Authenticate",
                "BASIC realm=\"" + realmType + ":" + session.getId() + "\"");
                resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }
            return false;
        }

        // Indicate that identity has been established
        this.isAuthentic = true;

        return true;
    }


    /**
     * Asks implementation to remove a client's identity when
     * requested by the Access Toolkit.
     * Expires the realm cookie and redirects to the realm's logout URL.
     *
     * @param req HTTP request object
     * @param resp HTTP response object
     * @return boolean True on success, False on failure (cannot unauthenticate)
     */

    public boolean unauthenticate(HttpServletRequest req, HttpServletResponse resp) {
        HttpSession session = req.getSession(false);
        if (session == null)
            return false;
        WebRealm realm = (WebRealm)session.getValue("webRealm");
        StringBuffer requestUrl;
        if (req.getAttribute("javax.net.ssl.cipher_suite") == null) {
            requestUrl = new StringBuffer("http://");
        } else {
            requestUrl = new StringBuffer("https://");
        }
        requestUrl.append(req.getServerName()).append(":");
        requestUrl.append(req.getServerPort());
        requestUrl.append(realm.getValue("SimsAuth.logoutUrl"));

        // Tell the browser to forget this realm
        Cookie realmCookie = new Cookie("RealmType","DEADCOOKIE");
        realmCookie.setPath(new String("/"));
        // A max age of 0 tells the browser to delete the cookie. The path must match the one it
        // was set with.
        realmCookie.setMaxAge(0);
        resp.addCookie(realmCookie);

        try {
            resp.sendRedirect(requestUrl.toString());
        } catch (Exception e) {
            System.err.println("SimsAuth.unauthenticate:  " +
                    "sendRedirectFailed:  " + e);
            // If the redirect fails, isAuthentic stays unchanged.
            return false;
        }
        // Indicate that identity has not been established
        isAuthentic = false;
        return true;
    }


    /**
     * Attempt to change the user's Password in the Directory.
     * Confirm the current password, then add the new password.
     *
     * @param session  associated HttpSession object
     * @param oldC "userId" and current "userPwd"
     * @param newC "userId" and new "userPwd"
     */

    public boolean changeCredentials(HttpSession session, Hashtable oldC, Hashtable newC) {

        /* First save the original userPwd in case something fails
         * and we need to undo the change
         */

        String savedPwd = userPwd;
        // Only the userPwd entries are read; the userId keys in oldC and newC are ignored here.
        String newPwd = (String)newC.get("userPwd");

        // Use 'oldC' data to update class attributes
        userPwd          = (String)oldC.get("userPwd");

        // userPwd holds the supplied old password during the LDAP bind. Any failure restores the
        // saved value, so a failed change leaves it as it was.
        try {
            LDAPAccess ldap = new LDAPAccess();
            if (ldap == null) throw new Exception();
            ldap.init(session);
            Context c = ldap.authenticate();
            if (c == null)  throw new Exception();
            try { c.close(); } catch (Exception e) {}

            // Store the new password and commit the change
            ldap.putValue("pwdAttrName",newPwd);
            ldap.sync();

            // If put was successful, update class attribute to hold latest Pwd
            userPwd = new String(newPwd);
        } catch (Exception e) {
            // Restore the original userPwd
            userPwd = savedPwd;

            return false;
        }
        return true;
    }


    /**
     * Method to return the user's credentials based on session object.
     *
     * @param session  HttpSession to use
     * @return Hashtable containing 'userId' and 'userPwd' where they are set.
     */

    public Hashtable getCredentials(HttpSession session) {
        Hashtable ht = new Hashtable(2);
        // Null fields are left out rather than stored, since Hashtable rejects null values.
        if (userId != null) ht.put("userId",new String(userId));
        if (userPwd != null) ht.put("userPwd",new String(userPwd));

        return ht;
    }


    /**
     * Method to provide an edit dialogue.
     * Build a table consisting of input elements for changing ones password.
     *
     * @param session HttpSession object
     * @return HTML fragment for the dialogue
     */

    public String editDialogue(HttpSession session) {

        StringBuffer sb = new StringBuffer();
        WebRealm realm = (WebRealm)session.getValue("webRealm");
        ResourceBundle rb = new ChainedResourceBundle(
            "com.sun.webaccess.resources.AuthResources",
            (Locale)session.getValue("userLocale"));

        sb.append("<H3 ALIGN=\"center\">");
        sb.append(rb.getString("auth.string.pwtitle"));
        sb.append("</H3>\n");

        // Build Edit Dialogue Table
        sb.append("<TABLE>\n");
            // The field names oldPw, newPw1 and newPw2 must match the parameters read by
            // editCommit.
            sb.append("<TR ALIGN=\"center\">\n");
                // Build Entry Table
                sb.append("<TABLE>\n");
                    sb.append("<TR ALIGN=\"right\">");
                    sb.append("<TD>");
                    sb.append(rb.getString("auth.string.oldpw") + "&nbsp;");
                    sb.append("<INPUT TYPE=\"password\" NAME=\"oldPw\" SIZE=16>");
                    sb.append("</TD></TR>\n");
                    sb.append("<TR ALIGN=\"right\">");
                    sb.append("<TD>");
                    sb.append(rb.getString("auth.string.newpw") + "&nbsp;");
                    sb.append("<INPUT TYPE=\"password\" NAME=\"newPw1\" SIZE=16>");
                    sb.append("</TD></TR>\n");
                    sb.append("<TR ALIGN=\"right\">");
                    sb.append("<TD>");
                    sb.append(rb.getString("auth.string.newpwa") + "&nbsp;");
                    sb.append("<INPUT TYPE=\"password\" NAME=\"newPw2\" SIZE=16>");
                    sb.append("</TD></TR>\n");
                sb.append("</TABLE>\n");
            sb.append("</TR>");
        sb.append("</TABLE>\n");

        return sb.toString();
    }


    /*
     * Generate document specifying password error.
     *
     * @param req HTTP request object
     * @param session associated HttpSession object
     */

    private String doPassError(HttpServletRequest req, HttpSession session) {
        StringBuffer sb = new StringBuffer();
        WebRealm realm = (WebRealm)session.getValue("webRealm");
        ResourceBundle rb = new ChainedResourceBundle(
            "com.sun.webaccess.resources.AuthResources",
            (Locale)session.getValue("userLocale"));

        sb.append("<H3 ALIGN=\"center\">");
        sb.append(rb.getString("auth.string.pwtitle"));
        sb.append("</H3>\n");
        sb.append("<TABLE>\n");
            sb.append("<TR><TD>&nbsp;</TD></TR>\n");
            sb.append("<TR><TD>");
            sb.append(rb.getString("auth.string.passerr"));
            sb.append("</TD></TR>\n");
            sb.append("<TR><TD>&nbsp;</TD></TR>\n");
            sb.append("<TR><TD>&nbsp;</TD></TR>\n");
        sb.append("</TABLE>\n");
        return sb.toString();
    }


    /**
     * Method for committing the results of a password change dialogue.
     *
     * @param req HTTP request object
     * @param resp HTTP response object
     * @return error document on failure, null otherwise
     */

    public String editCommit(HttpServletRequest req, HttpServletResponse resp) {
        HttpSession session = req.getSession(false);
        String oldPw = null, newPw1 = null, newPw2 = null;

        // Only the first value of each parameter is used. An empty string counts as absent.
        if (req.getParameterValues("oldPw") != null) {
            oldPw = req.getParameterValues("oldPw")[0];
            if ((oldPw != null) && (oldPw.length() == 0)) oldPw = null;
        }

        if (req.getParameterValues("newPw1") != null) {
            newPw1 = req.getParameterValues("newPw1")[0];
            if ((newPw1 != null) && (newPw1.length() == 0)) newPw1 = null;
        }

        if (req.getParameterValues("newPw2") != null) {
            newPw2 = req.getParameterValues("newPw2")[0];
            if ((newPw2 != null) && (newPw2.length() == 0)) newPw2 = null;
        }

        // All three empty means no change and returns null. Partly filled or mismatched entries
        // return the error document.
        if ((oldPw == null) ||
            (newPw1 == null) ||
            (newPw2 == null) ||
            !newPw1.equals(newPw2)) {
            if (!((oldPw == null) &&
                (newPw1 == null) &&
                (newPw2 == null))) return doPassError(req,session);
            // Nothing entered: leave the credentials unchanged
            return null;
        }

        Hashtable oldC = new Hashtable(2), newC = new Hashtable(2);

        // userId comes from an earlier successful authenticate on this object.
        oldC.put("userId",userId);
        oldC.put("userPwd",oldPw);

        newC.put("userId",userId);
        newC.put("userPwd",newPw1);

        // Attempt to change the credentials
        if (!changeCredentials(session, oldC, newC)) {
            // A directory rejection and a mismatched entry produce the same error document.
            return doPassError(req,session);
        }

        return null;
    }
}
