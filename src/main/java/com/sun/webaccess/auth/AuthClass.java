package com.sun.webaccess.auth;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The authentication class a realm names under "authType": it establishes
 * the user's identity and hands on the user's credentials.
 */
public abstract class AuthClass {

    /**
     * Returns whether the user of this request could be established. The response is passed too,
     * so an implementation can answer the client itself.
     */
    public abstract boolean authenticate(HttpServletRequest req, HttpServletResponse resp);

    /**
     * The counterpart of authenticate, given the same request and response.
     */
    public abstract boolean unauthenticate(HttpServletRequest req, HttpServletResponse resp);

    /**
     * Returns "userId" and "userPwd" where they are known.
     */
    public abstract Hashtable getCredentials(HttpSession session);

    /**
     * Returns the HTML form for editing the credentials, or null when they cannot be edited.
     */
    public abstract String editDialogue(HttpSession session);

    /**
     * Commits the edit dialogue; returns null on success, else an HTML error message.
     */
    public abstract String editCommit(HttpServletRequest req, HttpServletResponse resp);
}
