package com.sun.webaccess.mail;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.FlagTerm;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A utility class for managing a mail
 * interface, including sessions, stores, messages,
 * and mailboxes.
 *
 */

public class MailUtils {

    /**
     * Loaded once by getProperties() and then shared by every caller in this JVM.
     */
    private static Properties properties = null;

	/**
	 * The mail properties are loaded only the first time this
	 * method is called.
	 *
     * @returns		the mail properties
	 * @exception	IOException if the mail property file could not be
	 *				loaded
	 */

	public static Properties getProperties() throws IOException {
		// The file is read only while the field is still null. Edits to mail.properties after the
		// first load take effect only after a restart. The field is set only once the file is
		// read, so no caller sees a half-loaded set.
		if (properties == null) {
			String root = System.getProperty("webaccess.root");
			Properties props = new Properties();
			// Resolved against the "webaccess.root" system property, for example
			// "<root>/properties/mail.properties".
			String f = root+"/properties/"+"mail.properties";
			try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
				props.load(in);
			}
			properties = props;
		}
		return properties;
	}


    /**
     * Gets a mail property with the specified key.
	 * The mail properties are loaded only the first time this
	 * method is called.
     *
     * @param   key the property key
     * @return  the property value, or null if not found
     */
    public static String getProperty(String key) {
        return getProperty(key, null);
    }


    /**
     * Gets a mail property with the specified key, and
     * specifies a default value if no property exists.
	 * The mail properties are loaded only the first time this
	 * method is called.
     *
     * @param   key	the property key
     * @param   def	the default value to use if no property exists
     * @return  the property value, or the default value if no property exists
     */
    public static String getProperty(String key, String def) {
        // If the property file can't be loaded, the default is returned.
        if (properties == null) {
            try {
                getProperties();
            } catch (IOException e) {
                System.err.println("Unable to load Properties: " +
                    e.toString());
                return def;
            }
        }

        return properties.getProperty(key, def);
    }


    /**
     * Gets a the mail resources for the specified locale.
     *
     * @param   locale	the desired locale
     * @return  the requested resource bundle
     */
    public static ResourceBundle getResourceBundle(Locale locale) {
        return ResourceBundle.getBundle("com.sun.webaccess.resources.MailResources", locale);
    }


    /**
     * Gets a the mail resources for the locale associated with
     * your session.
     *
     * @param session	the current http session
     * @return  the requested resource bundle
     */
    public static ResourceBundle getResourceBundle(HttpSession session) {
        // The bundle is cached in the HTTP session on first use. A later change to "userLocale" in
        // the same session is not picked up until "Mail.Resources" is removed.
        ResourceBundle bundle = (ResourceBundle)session.getValue("Mail.Resources");
        if (bundle == null) {
            bundle = MailUtils.getResourceBundle((Locale)session.getValue(
                "userLocale"));
            session.putValue("Mail.Resources", bundle);
        }
        return bundle;
    }


	/**
	 * Creates a javamail session. A new session is created only the first
     * time you request a mail session for your current http session.
     * The session is configured with the mail server as SMTP host,
     * SMTP as transport protocol and a "from" address built from the
     * mail user id and the mail server.
     *
     * @param session	the current HTTP session
	 * @return the current mail session for this http session
	 */

	public static Session getMailSession(HttpSession session) {
		// One javamail Session per HTTP session. The server and user id are read only when it is
		// first created, so later changes to either need the "mail.session" value removed.
		Session mailSession = 
            (Session)session.getValue("mail.session");
		if (mailSession == null) {
            Properties props = new Properties();
            String server = getMailServer(session);
            String userId = getMailUserId(session);

			props.put("mail.store.pkgs", "com.sun.mail");	
			props.put("mail.smtp.host", server);
			props.put("mail.transport.protocol", "smtp");
			// The sender address is built as user id, "@", then the configured IMAP host. For
			// example, user "u" on host "h" gives "u@h".
			props.put("mail.from", userId+"@"+server);
			props.put("mail.imap.fetchsize", "16384");
			mailSession = Session.getInstance(props,null);
			session.putValue("mail.session", mailSession);
		}
		return mailSession;
	}


	/**
	 * Returns a actual Store instance associated with current mail 
	 * session. A new instance is created just the first time the
     * store is requested.
     *
     * @param session	the current http session
	 * @return mailstore
	 * @exception	MessagingException 
     * @see Session 
	 */

	public static Store getMailStore(HttpSession session) 
        throws MessagingException {
		// The MailStore wrapper is cached in the session so that the same IMAP store, and its
		// connection, is reused across requests.
		MailStore mailstore = (MailStore)session.getValue("mail.store");

		if (mailstore == null) {
			Session mailSession = getMailSession(session);
			// The store is created here but not connected; openConnection() does the connecting.
			mailstore = new MailStore(mailSession.getStore("imap"));
			session.putValue("mail.store", mailstore);
		}
		return mailstore.getObject();
	}


	/**
	 * Gets the mail user id.
	 * @return mailUser
	 */
	public static String getMailUserId(HttpSession session) {
		// Expects an AuthClass under "uAuth". Without one, the cast succeeds on null and the next
		// call throws.
		AuthClass auth = (AuthClass) session.getValue("uAuth");
		return (String)auth.getCredentials(session).get("userId");
	}


    /**
     * Gets the mail server.
     * @return mail server
	 */
	public static String getMailServer(HttpSession session) {
		WebStore webstore = Utils.getWebStore(session);
		// The IMAP host comes from the user's WebStore, not from mail.properties.
		return (String)webstore.getValue("mail.IMAP.server");
	}


	/**
	 * Gets a handle on a message in the current mailbox.
	 *  
	 * @param session  the http session
	 * @param msgNum   the message number
	 *
	 * @return         a reference to the msg
	 * @exception	MessagingException 
	 */

	public static Msg getArticle(HttpSession session, int msgNum) 
        throws MessagingException {
	    // Looking up a message also makes it the current one, in both the session and the
	    // WebStore.
	    return setCurrentMsg(session, 
               getCurrentMailbox(session).getMessage(msgNum));
	}


	/**
	 * Returns a reference to the current article. If there is no
     * current article, the message found by findFirstUnreadMsg is set
     * as the current message and a pointer to that message is returned.
	 * 
	 * @param session	the http session
	 *  
	 * @return         a reference to the msg, or null if there 
     *                 is no current message in the session.
	 */

	public static Msg getCurrentArticle(HttpSession session) {

        // Resolution order: the cached Msg in the session; then the message number persisted in
        // the WebStore; then findFirstUnreadMsg(). If none of these yields a message, the current
        // message is cleared.
        Msg currMsg = (Msg)session.getValue("mail.current.msg");

        if (currMsg == null) {
            WebStore webstore = Utils.getWebStore(session);
            String msgnum =  (String)webstore.getValue("mail.current.msgNum");

            // Any failure here is swallowed on purpose: a non-numeric or out-of-range stored
            // number, or no open mailbox. Every such case falls through to the unread-message
            // search.
            try {
                // if the msgnum is set and it doesn't exist or it is flagged
                // as deleted, fall through to findFirstUnreadMsg below

                if (msgnum != null) {
                    Msg currentMsg= MailUtils.getArticle(session, 
                            Integer.valueOf(msgnum).intValue());

                    if ( !currentMsg.isDeleted() ) {
                        return currentMsg;
                    }
                } 
            } catch (Exception e) {
            }
            
           // If there is no current mailbox, getCurrentMailbox() yields null and getObject() throws.
           // This is not caught here.
           Message nextMsgToRead = MailUtils.findFirstUnreadMsg(
                        MailUtils.getCurrentMailbox(session).
                        getObject());

			if (nextMsgToRead != null) {
				currMsg = MailUtils.setCurrentMsg(session, nextMsgToRead);
			} else {
                currMsg = MailUtils.unsetCurrentMsg(session);
            }

        } else if (currMsg.getMessage().isExpunged()) {
                currMsg = MailUtils.unsetCurrentMsg(session);
        }

		return  currMsg;
	}


    /**
     * If there is a current article, this method returns a 
     * reference to the next article if it exists, or null if 
     * there is no next article.
     * If there is a current message, messages following the 
     * current message in the current mailbox are checked
     * to see if there are any that aren't flagged as DELETED.
     * If there is a non-deleted message, its reference is 
     * returned. If there is no current message, then null is 
     * returned.
     *
	 * @param session  the http session
     *
     * @return         if there is a current message in the current 
     *                 mailbox and one of the messages following 
     *                 the current message is not flagged DELETED, 
     *                 then return a reference to that message.
     *                 Otherwise, return null.
     *
	 * @exception	MessagingException 
     */

    public static Msg getNextArticle(HttpSession session) 
        throws MessagingException {

        Msg currentMsg = MailUtils.getCurrentArticle(session);

        if  (currentMsg == null) {
            return null;
        }

        // Message numbers are 1-based and run up to count.
        Folder mbox = currentMsg.getFolder();
        int msgnum = currentMsg.getMessageNumber();
        int count = mbox.getMessageCount();

        // Example: count 5 and current message 5 gives null. Current message 3 goes on to check 4
        // and then 5.
        if ((count == 0) || (msgnum + 1 > count)) {
            return null;
        }

        // find the next msg in the mailbox that isn't a deleted msg.

        Message thisMsg = mbox.getMessage(msgnum + 1);
        msgnum++;

        // The walk stops at the last message even if that one is deleted. The check below then
        // separates "found" from "ran off the end".
        while (thisMsg.isSet(Flags.Flag.DELETED) && (msgnum != count)) {
            thisMsg = mbox.getMessage(++msgnum);
        }

        // if there isn't a live msg in the current folder, return null

        if (thisMsg.isSet(Flags.Flag.DELETED)) {
            return null;
        }
            
        // The next live message becomes the new current message.
        return MailUtils.setCurrentMsg(session, thisMsg);
    }


    /**
     * If there is a current article, this method returns a 
     * reference to the prev article if it exists, or null if 
     * there is no prev article.
     *
	 * @param session  the http session
     *
     * @return         if there is a current message in the current 
     *                 mailbox and one of the messages preceding 
     *                 the current message is not flagged DELETED, 
     *                 then return a reference to that message.
     *                 Otherwise, return null.
     *
	 * @exception	MessagingException 
     */
    public static Msg getPrevArticle(HttpSession session) 
        throws MessagingException {

        Msg currentMsg = MailUtils.getCurrentArticle(session);

        if  (currentMsg == null) {
            return null;
        }

        Folder mbox = currentMsg.getFolder();
        // Same 1-based numbering as getNextArticle, but walking down toward message 1.
        int msgnum = currentMsg.getMessageNumber();
        int count = mbox.getMessageCount();

        // Example: current message 1 has no predecessor, so null is returned. Current message 4
        // checks 3, 2 and 1 in that order.
        if ((count == 0) || (msgnum - 1 < 1)) {
            return null;
        }

        // find the prev msg in the mailbox that isn't a deleted msg.

        Message thisMsg = mbox.getMessage(msgnum - 1);
        msgnum--;

        // The walk stops at message 1 even if it is deleted. The check below rejects that case.
        while (thisMsg.isSet(Flags.Flag.DELETED) && (msgnum != 1)) {
            thisMsg = mbox.getMessage(--msgnum);
        }

        // if there isn't a live msg in the current folder, return null

        if (thisMsg.isSet(Flags.Flag.DELETED)) {
            return null;
        }
            
        return MailUtils.setCurrentMsg(session, thisMsg);
    }


    /**
     * Returns the next available article, if any.
     * Priority is given to the next message, then 
     * the prev.
     *
	 * @param session  the http session
     *
     * @return the next available article in the following order,
     *         if any: next article, prev article
     *
     * @exception MessagingException
     */
    public static Msg getNextAvailArticle(HttpSession session) 
            throws MessagingException {
        // getNextArticle() returns null without changing the current message, so getPrevArticle()
        // still starts from the same message.
        Msg nextMsg = MailUtils.getNextArticle(session);
        if (nextMsg == null) {
            nextMsg = MailUtils.getPrevArticle(session);
        }
        return nextMsg;
    }


	/**
	 * Opens a connection if one hasn't been established.
	 *  
     * @param session   the current http session; required
     *                  for most calls to this method
     *
     * @return          true if a connection was established for the
     *                  client, false if a connection is already opened
     *
	 * @exception	MessagingException 
	 */
	public static boolean openConnection(HttpSession session) 
            throws MessagingException {

        // Synchronized on the session so that concurrent requests don't connect the same store
        // twice or race on the current mailbox.
        synchronized(session) {
    		Store st = MailUtils.getMailStore(session);

            // Already connected: nothing is opened and false tells the caller no new connection
            // was made.
            if (st.isConnected()) {
                return false;
            } else {
                WebStore webstore = Utils.getWebStore(session);
                String server = getMailServer(session);
                String userId = getMailUserId(session);
                String userPwd = getMailUserPassword(session);

                // allows for testing of connection after a remove

                session.removeValue("mail.current.mbox");
                st.connect(server, userId, userPwd);
                // A "Trash" folder must exist because Mailbox.valueUnbound() copies deleted
                // messages into it.
                Folder trash = st.getFolder("Trash");

                if ( !trash.exists() ) {
                    trash.create(Folder.HOLDS_MESSAGES);
                }
                // The last mailbox opened is remembered in the WebStore, so it is reopened across
                // HTTP sessions.
                String mboxName = (String)webstore.getValue(
                    "mail.current.mbox.name");

                if ( mboxName == null) {
                    MailUtils.openMbox(st.getFolder("INBOX"), session);
                } else {
                    // If the remembered folder can't be opened, for example because it was
                    // deleted, INBOX is used instead.
                    try {
                        MailUtils.openMbox(st.getFolder(mboxName), session);
                    } catch (MessagingException e) {
                        MailUtils.openMbox(st.getFolder("INBOX"), session);
                    }
                }
            }
        }
        // The already-connected branch returns false above, so reaching this point means a
        // connection was made here.
        return  true;
    }


	/**
	 * Gets the current mailbox of the session, reopening its folder
	 * 'READ_WRITE' if it has been closed.
	 *  
     * @param session the http session
	 *
     * @return the current mailbox for the session, null
     *         if none exists
     */

	public static Mailbox getCurrentMailbox(HttpSession session) {
		// The folder may have been closed between requests, for example by the server. It is
		// reopened READ_WRITE so that callers can set flags.
		Mailbox currMbox = (Mailbox) session.getValue("mail.current.mbox");

        if (currMbox != null) {
            Folder mbox = currMbox.getObject();
            if ( !mbox.isOpen() ) {
                try {
                    // A failed reopen is ignored. The proxy is still returned and later folder
                    // calls will throw.
                    mbox.open(Folder.READ_WRITE);
                } catch (MessagingException e) {
                }
            }
        }
        return currMbox;
    }


	/**
     * Opens a mailbox for the current session with the 
     * specified folder. A mailbox is opened 'READ_WRITE', 
     * and registered with session variable 
     * <CODE>mail.current.mbox</CODE>. When switching 
     * mboxes, the pointer to the current message must be 
     * removed since it will no longer have any meaning in 
     * the new mbox. In addition, if the mbox name and flag
    * <code>mail.current.mbox.name</code> that holds it do not 
    * match, then the stored message number is removed as well. If the
    * destination mailbox is the trash, then the DELETED flag is cleared
    * on all of its messages.
     *
	 * @param folder the folder to be opened
     * @param session the http session
	 *
     * @return a proxy mailbox object for the real mailbox
     *
	 * @exception	MessagingException 
	 */
    public static Mailbox openMbox(Folder folder, HttpSession session) 
            throws MessagingException {
        Mailbox currentMailbox;
        // The check and the replacement of "mail.current.mbox" are synchronized together so that
        // two requests can't each install their own Mailbox.
        synchronized(session) {
            currentMailbox = getCurrentMailbox(session);
            if (currentMailbox != null) {
                // The same folder is already current. It is returned without clearing the current
                // message or chunk index.
                if (currentMailbox.getFullName().equals(folder.getFullName()))
                    return currentMailbox;
            }

            folder.open(Folder.READ_WRITE);
            currentMailbox = new Mailbox(folder);
            // Replacing the old value unbinds the previous Mailbox. Its valueUnbound() then copies
            // deleted messages to Trash and closes the old folder with expunge.
            session.putValue("mail.current.mbox", currentMailbox);
        }

        WebStore webstore = Utils.getWebStore(session);
        String currMbox = (String)webstore.getValue("mail.current.mbox.name");

        // The stored message number is only meaningful in the mailbox it came from, so it is
        // dropped when the mailbox changes. The first open of a session keeps it when the name
        // matches.
        if (!folder.getFullName().equals(currMbox)) {
            webstore.remove("mail.current.msgNum");
        }

        webstore.putValue("mail.current.mbox.name", folder.getFullName());

        // Clearing DELETED in Trash keeps these messages from being expunged when Trash is later
        // closed through the same path. The match is on the short name, so any folder named
        // "Trash" at any level is treated this way. The search asks the server, so it also finds
        // the messages the previous mailbox copied here after this folder was opened.
        if (folder.getName().equals("Trash")) {
            Message m[] = folder.search(new FlagTerm(new Flags(Flags.Flag.DELETED), true));
            folder.setFlags(m, new Flags(Flags.Flag.DELETED) , false);
        }

        // A Msg from the previous mailbox would point into a different folder, so it is dropped
        // even when the stored number was kept.
        session.removeValue("mail.current.msg");
        webstore.remove("mail.chunk.index");

        return currentMailbox;
    }


    /**
     * Moves the message to be moved to an mbox. The 'to' mbox is the 
     * mbox that the message will be copied into.  
     *  
	 * @param msgFrom the message to be moved
     * @param msgTo the mailbox that the message will be copied to
	 *
	 * @exception	MessagingException 
     */

    public static void movetoMbox(Msg msgFrom, Folder msgTo) 
            throws MessagingException {
        // copyMessages() takes an array, hence the one-element wrapper.
        Message m[] = new Message[1];
        m[0] = msgFrom.getMessage();
        msgFrom.getFolder().copyMessages(m, msgTo);
        // The original is only flagged here. It is removed when its folder is closed with expunge.
        msgFrom.setFlag(Flags.Flag.DELETED, true);
    }


    /**
     * Gets the folder specified by the folder reference, relative
     * the current mail session.  If the folder doesn't exist, a 
     * MessagingException is thrown. The folder reference is 
     * either the full name of the folder as returned by 
     * {@link Folder#getFullName} or an integer, representing the 
     * position of the folder in {@link #getSortedFolderList}.
     *
     * @param folderRef the folder's friendly name or index
     * @param session   the current HTTP session
     *
     * @return          the specified folder
     *
     * @exception       MessagingException if the folder doesn't exist
     *
     */
    public static Folder getFolderById(String folderRef, HttpSession session) 
        throws MessagingException {

        Folder folder = null;

        try {
            // A numeric reference is an index into the array cached by getSortedFolderList(). That
            // array is sorted in place, so the index is a position in sorted order. The call
            // throws if no list was cached or the index is out of range.
            int index = Integer.parseInt(folderRef);
            Folder[] cachedfolderList = 
                (Folder[])session.getValue("mail.folder.list");
            folder = cachedfolderList[index];
        } catch (NumberFormatException e) {
            // Any non-numeric string is treated as a folder name. A folder that is really named
            // with digits only can't be reached this way.
            folder = MailUtils.getMailStore(session).getFolder(folderRef);
        }

        if (folder.exists()) {
            return folder;
        }

        throw new MessagingException("No Folder named: " + folderRef);
    }


    /**
     * Returns a sorted array of the folders for the current 
     * session; folder names are sorted in ascending case-sensitive 
     * order. The resulting folder array is cached in the 
     * <code>mail.folder.list</code> session variable.
     *
    * @param folder		a folder to be used to start list
     * @param session	the http session
     *
     * @return a sorted array of folders
    */

    public static  Folder[] getSortedFolderList(Folder folder, 
        HttpSession session) throws MessagingException {
        // The same array object is cached and later overwritten with the sorted order. Index
        // lookups in getFolderById() therefore see the sorted list.
        Folder[] folderList = folder.list();
        session.putValue("mail.folder.list", folderList);

        Vector sortedfolderV = new Vector();

        for (int i = 0; i < folderList.length; i++) {
            insertFolder(sortedfolderV, folderList[i]);
        }

        // sorts the cached array in place
        sortedfolderV.copyInto(folderList);
        return folderList;
    }


    /**
     * Gets the character set used to encode the message.
     *
     * @param msg a message that may contain a character set reference
     *            
     * @return    the char set ref found in the leaf part of <b>msg</b>,
     *            or null if none exists
     */
    public static String getCharset(Msg msg) {
        // Example: "text/plain; charset=utf-8; format=flowed" gives "utf-8", and "text/html;
        // charset=iso-8859-1" gives "iso-8859-1". Any quotes around the value are kept.
        String recdCharset = null;
        String msgcontentType = msg.getTextContentType();

        if (msgcontentType != null) {
            // index > 0 rather than >= 0: a string that starts with "charset=" has no media type
            // and yields null.
            int index = msgcontentType.indexOf("charset=");
            if (index > 0) {
                int n = msgcontentType.indexOf(";", index);

                if (n > 0) {
                    // Offset 8 is the length of "charset=".
                    recdCharset = msgcontentType.substring(index + 8, n);
                } else {
                    recdCharset = msgcontentType.substring(index + 8);
                }
            }
        }
        return recdCharset;   
    }


  /**
   * Prints an HTML document explaining an error message, 
   * including the message type (for example, INFO, ERROR)
   * and the type of error.
   *
   * @param response HttpServletResponse used to write
   *	the HTML page
   *
   * @param bundle		the locale-specific messages
   *
   * @param msgType		the title of the page and a key reference
   *		into the <code>MailResources</code> that identifies the 
   *		type of message (for example, INFO, ERROR, etc.)
   *
   * @param errorMsg		the error message text. This
   *		is not internationalized because usually the pattern
   *		that the message conforms to is part of the resource 
   *		bundle and has already been internationalized. In other
   *		words, internationalization of the message itself  
   *		probably happens at a lower level.
   *
   * @param errorType		a key reference into the 
   *		<code>MailResources</code> that identifies the 
   *		type of error.
   *	
   */ 

  public static void printErrorMsg(HttpServletResponse response,
      ResourceBundle bundle, String msgType, 
      String errorMsg, String errorType) {

    PrintWriter out = null;
  
    try {
      response.setContentType("text/html");
      out = new PrintWriter
          (new BufferedWriter(new 
          OutputStreamWriter(response.getOutputStream())));
    } catch (IOException e) {
        e.printStackTrace();
        return;
    }

    out.println("<!DOCTYPE HTML PUBLIC " +
        "\"-//W3C//DTD HTML 3.2 Final//EN\">\n");
    out.println("<HTML>");
    out.println("<HEAD>");
    out.println("<TITLE> "+ msgType + " </TITLE>");
    out.println("</HEAD>\n");
    out.println("<BODY>");
    // Only errorMsg is HTML-escaped. msgType and the bundle strings are written as they are.
    out.println("<B>" + bundle.getString(msgType) + "</B>" + ": " + escapeHtml(errorMsg));
    out.println("<BR><BR>" + bundle.getString(errorType));
    out.println("</BODY>");
    out.println("</HTML>");
    out.flush();
    out.close();
  }


  /**
   * Escapes the HTML special characters of a plain text string.
   */
  private static String escapeHtml(String text) {
    if (text == null) {
        return null;
    }
    // The ampersand is replaced first, so the entities added by the later replacements are not
    // escaped a second time.
    return text.replace("&", "&amp;").replace("<", "&lt;")
        .replace(">", "&gt;").replace("\"", "&quot;");
  }


	/**
	 * Gets the current mail user's password off of a user's record. 
     * This method assumes that the mail user's password is the same 
     * as the directory password.
	 *
     * @param session	    the http session
     * 
     * @returns			Returns the mail user's password
	 */

	private static String getMailUserPassword(HttpSession session) {
		AuthClass auth = (AuthClass) session.getValue("uAuth");
		// The mail login reuses the password from the user's credentials; no separate mail
		// password is kept.
		return (String)auth.getCredentials(session).get("userPwd");
	}


	/**
	 * Sets the current message. It is managed in
     * two ways, since the current message has to be kept alive from one
     * request to the next while a message that has been displayed 
     * likely won't have to be redisplayed. Hence, session variable 
	 * <code>mail.current.msg</code>, a <code>Msg</code>
     * instance, is managed for the life of an <code>HttpSession</code>, 
     * and  <code>mail.current.msgNum</code>, a string 
     * representing the current message's message number, is set in the 
     * user's WebStore and managed across sessions.
	 * 
	 * @param session	the http session
	 * @param msg	the message to become the current one
	 *  
	 * @return          a reference to the new current msg
	 */

	private static Msg setCurrentMsg(HttpSession session, Message msg) {

		// Constructing a Msg fetches headers and content from the server, so each call costs a
		// round trip.
		Msg currentMsg = new Msg(msg);
        WebStore webstore = Utils.getWebStore(session);
		session.putValue("mail.current.msg", currentMsg);
		// Stored as a decimal string. getCurrentArticle() parses it back with Integer.valueOf().
		webstore.putValue("mail.current.msgNum", 
			Integer.toString(msg.getMessageNumber()));

		return currentMsg;
	}


    /**
    * Unassigns the current msg by removing session variable
    * <code>mail.current.msg</code> and webstore object
    * <code>mail.current.msgNum</code>.
    *
    * @return always null
    */
    private static Msg unsetCurrentMsg(HttpSession session) {
        WebStore webstore = Utils.getWebStore(session);
        session.removeValue("mail.current.msg");
        webstore.remove("mail.current.msgNum");
        return null;
    }


	/**
	 * 
	 * Returns a reference to a message near the first unread message.
     * The <code>Message[]</code> array that is returned
     * by the <code>FlagTerm</code> search is sorted by messagenumber in
     * ascending numerical order. 
     *
 	 * <p> The search looks through the mailbox for messages that don't 
     * have the DELETED flag set. From the list of live messages, it 
     * takes the first message that doesn't have the SEEN flag
     * set and returns the closest non-deleted message preceding it.
     
     * <p> The javadocs say: "Note that since all Messages (and their 
     * flags) are fetched from the server for a search, this method is 
     * an expensive operation."
     *
	 * @param mbox	the mailbox to be searched
	 *  
	 * @return the message found, or null if the search fails
	 */
	private static Message findFirstUnreadMsg(Folder mbox) {
        try {
            Flags deletedFlags = new Flags(Flags.Flag.DELETED);
            // Live messages, returned in ascending message-number order. Both searches fetch every
            // message's flags from the server.
            Message[] delmsgs = mbox.search(
                new FlagTerm(deletedFlags, false));
            Flags readFlags = new Flags(Flags.Flag.SEEN); 
            Message[] newmsgs = mbox.search(new FlagTerm(readFlags, false), 
                delmsgs);
            int newMessageIndex = 0;

            if (newmsgs.length != 0) {
                int msgNum = newmsgs[0].getMessageNumber();
                // newMessageIndex is zero-based into getMessages(). Example: first unread message
                // number 7 gives index 6, and the decrement below starts at index 5, which is
                // message 6.
                newMessageIndex = msgNum - 1;
                Message msgs[] = mbox.getMessages();
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.FLAGS);
                // Flags for the whole folder are fetched in one batch so that the isSet() calls in
                // the loop don't each go to the server.
                mbox.fetch(msgs, fp);
                newMessageIndex--;

                // by nature, this finds the next message *preceding* 
                // the first unread message that isn't deleted

                while (newMessageIndex >= 0) {
                    if (msgs[newMessageIndex].isSet(Flags.Flag.DELETED)) {
                        newMessageIndex--;
                    } else {
                        break;
                    }
                }

                // If the first unread message doesn't have a non-deleted
                // message preceding it, the last live message of the
                // mailbox is returned below, not the first.

                if (newMessageIndex != -1) { 
				    // This is the nearest live message before the first unread one, not the unread
				    // message itself.
				    return msgs[newMessageIndex];
			    }
            }

            // Fall back to the last non-deleted message of the mailbox.

            return delmsgs[delmsgs.length - 1];

        } catch (Exception e) {
            return null;
        }
	}


    /**
     *	Inserts a folder into a sorted vector of folders by 
     *	finding the insertion point and inserting the object 
     *	at that point.
     *
     * @param sortedfolderV 	The sorted vector 
     *
     * @param f 			The folder to be inserted into 
     *                          sortedfolderV
     */
	private static void insertFolder(Vector sortedfolderV, Folder f) 
            throws MessagingException {
		boolean inserted = false;

		// Keeps the vector in ascending case-sensitive order of short names (String.compareTo), so
		// "Z" sorts before "a".
		if (sortedfolderV.size() == 0) {
			sortedfolderV.addElement(f);
			return;
		}

		String fname = f.getName();
		Folder lastEntry = (Folder) sortedfolderV.lastElement();

		// Fast path for input that is already in order: the folder is appended when it sorts after
		// the current last entry.
		if ((fname.compareTo(lastEntry.getName())) > 0) {
			sortedfolderV.addElement(f);
			return;
		}

		// Otherwise the folder is inserted before the first entry whose name sorts after it.
		for (int i = 0; i < sortedfolderV.size()  && !inserted; i++) {
			if ((fname.compareTo
                    (((Folder)sortedfolderV.elementAt(i)).getName())) < 0 ) {
				sortedfolderV.insertElementAt(f, i);
				inserted = true;
			}
		}
        return;
	}


}
