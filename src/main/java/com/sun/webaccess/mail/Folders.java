package com.sun.webaccess.mail;

import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet class to list the mail folders.
 * Used to open a mail folder in this frame.  In general, the user
 * moves through the folder tree by clicking on the folder names
 * in this frame.
 *
 * This class is also used to select a target folder when moving
 * messages: in that mode the page is displayed with a different
 * background color and title.
 *
 * Note that some of the HTML to display the folders needs to be
 * hard coded here.
 *
 * When used to open a mail folder, the following URL is used
 * to reference this class:
 *   com.sun.webaccess.mail.Folders?openfolder=folderid
 * where folderid is "top", "parent" or the id of a sub-folder.
 * If no folder id is specified in the URL, the current folder
 * is displayed.
 *
 * When used to display folders for moving or copying messages,
 * the following URL is used:
 *   com.sun.webaccess.mail.Folders?actionMode=move
 * Note that if the 'actionMode' parameter is not present, then
 * the previous action mode is used.
 *
 * The current mail folder is stored in the HttpSession, and the
 * action mode in the user's WebStore, with these symbolic names:
 *   mail.current.folder	Folder    Current mail folder
 *   folders.actionMode		String    Current action mode
 */
public class Folders extends HttpServlet {

  /**
   * Display 'folder' page based on the 'actionMode' parameter.
   * See the class comments for a description of this parameter.
   */
  public void doGet(HttpServletRequest request,
		    HttpServletResponse response) throws ServletException, IOException {
    HttpSession session;
    String html;
    String[] foldername;
    Folder folder;

    /* If this user is not logged in, display the error page. */

    session = Utils.checkSession(request, response);
    if (session == null) return;

    ResourceBundle resBundle = MailUtils.getResourceBundle(session);
    response.setContentType("text/html; charset=" + resBundle.getString("mail.resource.charset"));
    // The writer takes the charset set by setContentType just above, so that call must come first.
    PrintWriter out = new PrintWriter(
        new BufferedWriter(
            new OutputStreamWriter(response.getOutputStream(), response.getCharacterEncoding())));

    // Check to see if we need to open a connection to the message
    // store.

    try {
      // The connection is opened before the session lock is taken. If it fails, the error page is
      // shown and nothing else is written.
      MailUtils.openConnection(session);
    } catch (Exception e) {
      MailUtils.printErrorMsg(response, resBundle,
			      "mail.error.connect.message",
			      e.toString(),
			      "mail.error.reconnect.message");
      return;
    }

    // Requests from the same session are serialized here, so reading the current folder, changing
    // it in listFolders and writing the page happen as one step per user.
    synchronized (session) {

      // If we have not used the mail services before, initialize
      // current folder state for this user.

      if (session.getValue("mail.current.folder") == null) {
	initUserState(session);
      }

      /* Record new value for the action mode, if supplied. */

      foldername = request.getParameterValues("actionMode");
      // Only the first actionMode value is kept. It is stored per user, so later requests without
      // the parameter keep the same mode.
      if (foldername != null) {
	Utils.getWebStore(session).putValue("folders.actionMode",
					    foldername[0]);
      }

      /* Now look to see if we have been asked to open a new folder. */

      folder = null;
      foldername = request.getParameterValues("openfolder");
      if (foldername != null) {
	folder = getFolderById(foldername[0], session);
      }
      else folder = (Folder) session.getValue("mail.current.folder");
      // A null folder means the lookup failed or no current folder could be set. The error names
      // the requested id, or nothing if no id was given.
      if (folder == null) {
	MailUtils.printErrorMsg(response, resBundle,
				"mail.error.exception.message",
				(foldername != null) ? foldername[0] : "",
				"mail.error.openmbox.message");
	return;
      }
      html = folderDisplay(folder, session);
      out.print(html);
      out.close();
    }
  }

  /**
   * Initializes the session state to display the previous state and to
   * determine what folder to open in this session.
   * This method defaults the current folder to the default (top) folder.
   * It also sets the "open" folder mode if no mode is set yet.
   */

  private void initUserState(HttpSession session) {
    Folder folder;
    String currentFolderName;
    Store store;
    WebStore webStore = Utils.getWebStore(session);

    currentFolderName =
        (String) webStore.getValue("mail.current.folder.name");
    try {

      // If there was a saved current folder, open that folder.  Otherwise,
      // defaults to the top folder.

      if (currentFolderName != null) {
	store = MailUtils.getMailStore(session);
	// An empty saved name also opens the top folder.
	if (currentFolderName.length() > 0) {
	  folder = store.getFolder(currentFolderName);
	  // A saved folder may have been removed since it was stored; fall back to the top folder
	  // rather than fail.
	  if (!folder.exists())folder = store.getDefaultFolder();
	}
	else folder = store.getDefaultFolder();

	// Preread this folder list.

	MailUtils.getSortedFolderList(folder, session);
      }
      else folder = getFolderById("top", session);

      session.putValue("mail.current.folder", folder);

      // Reset the action mode to open if not already set.

      if (webStore.getValue("folders.actionMode") == null) 
	webStore.putValue("folders.actionMode", "open");
    } catch (MessagingException me) {
      // The current folder stays unset here, so the next request calls this method again. Without
      // an openfolder parameter, doGet then finds no folder and shows the error page.
      System.err.println("ERROR: Folder.validateState: " + me.toString());
    }
  }

  /**
   * Gets the folder object based on the reference id: the special
   * id's "top" and "parent" are used for the top mail folder and
   * parent of current folder.  This methods catches all exceptions,
   * printing out an error message and returning null instead.
   *
   * @param	ref		Folder id for folder or one of special ids.
   * @return			New folder for the reference id.
   */

  public Folder getFolderById(String ref, HttpSession session) {
    Folder currentFolder, folder;

    try {
      if (ref.equals("top")) {
	folder = MailUtils.getMailStore(session).getDefaultFolder();
      }
      else if (ref.equals("parent")) {
	currentFolder = (Folder) session.getValue("mail.current.folder");
	folder = currentFolder.getParent();
	// The top folder has no parent, so "parent" from the top stays at the top folder.
	if (folder == null)folder = MailUtils.getMailStore(session).getDefaultFolder();
      }
      else 
	folder = MailUtils.getFolderById(ref, session);
      return folder;
    }
    catch (Exception e) {            // catch all exceptions!
      // Any failure, including having no current folder for "parent", gives null, which doGet
      // reports as an error page.
      System.err.println("FATAL ERROR: unable to get folder " + e.toString());
      return null;
    }
  }

  /**
   * Generates and returns the folder display HTML.  This is the main
   * page which is used to navigate the folder store, and to select
   * a mail folder.  This version lists the contents of the given folder
   * under a title that depends on the action mode.
   *
   * @param	folder		Folder to be opened and displayed.
   * @param	session		Session object for this user.
   * @return			String containing the HTML for the page.
   */

  public String folderDisplay(Folder folder, HttpSession session) {
    ResourceBundle resBundle = MailUtils.getResourceBundle(session);
    StringBuffer html = new StringBuffer();
    String actionMode    = (String) Utils.getWebStore(session).getValue("folders.actionMode");
    String folderHref    = MailUtils.getProperty("mail.folder.extHref");
    String folderTarget  = MailUtils.getProperty("mail.folder.extTarget");

    html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
    html.append("<HTML>\n");
    html.append("<HEAD>\n");
    html.append("<TITLE> Folder Frame </TITLE>\n");
    html.append("</HEAD>\n\n");
    html.append("<BODY LINK=blue VLINK=blue BGCOLOR=");
    
    /* If we are opening a folder, this is the normal folder display here. */
    
    if (actionMode.equals("open")) {
      html.append("#DFDFDF>\n<H2 ALIGN=CENTER>");  // gray for open...
      html.append(resBundle.getString("mail.folder.open.label"));
    }

    /* If we are moving, this is the special move(target) display.  */

    else {
      html.append("#FFFFCC>\n<H2 ALIGN=CENTER>");  // yellow for move...
      html.append(resBundle.getString("mail.folder.move.label"));
    }

    html.append("</H2>\n");

    /* List the current folder. */

    html.append(listFolders(folder, actionMode, folderHref, folderTarget, session));
      
    html.append("</BODY>\n");
    html.append("</HTML>\n");
    return html.toString();
  }

  /**
   * Internal method to list the specified folder.  This listing consists
   * of the top and parent folder links (unless this is top of the tree),
   * and the files and sub-folders for the specified folder.  This listing
   * is used for both opening a new folder, and for selecting the new
   * folder for move or copy.
   *
   * @param	folder		Folder to list.
   * @return			HTML listing for this folder.
   */

  private String listFolders(Folder folder, String actionMode, String folderHref, String folderTarget, HttpSession session) {
    int i;
    String folderId;
    Folder currentDir;
    ResourceBundle resBundle = MailUtils.getResourceBundle(session);
    WebStore webStore = Utils.getWebStore(session);
    StringBuffer html = new StringBuffer();

    try {

      /*
       * If this is not the top directory, then we display the "top"
       * and "back" links for easy navigation.
       */

      currentDir = folder.getParent();
      String folderName = folder.getName();

      Folder[] folderList = MailUtils.getSortedFolderList(folder, session);
      // The current folder is replaced only after the sorted list was read without error. Numeric
      // openfolder ids written below are positions in this list, so they refer to the folder
      // stored here.
      session.putValue("mail.current.folder", folder);
      // Saving the full name lets initUserState reopen this folder when a new session starts.
      webStore.putValue("mail.current.folder.name", folder.getFullName());
      // Only the top folder has no parent, so it is listed without the top and back links.
      if (currentDir != null) {
	html.append("&nbsp;<A HREF=com.sun.webaccess.mail.Folders?openfolder=top><I>");
	html.append(resBundle.getString("mail.folder.top.label"));
	html.append("</I></A><BR>\n");

	html.append("&nbsp;<A HREF=com.sun.webaccess.mail.Folders?openfolder=parent><I>");
	html.append(resBundle.getString("mail.folder.back.label"));
	html.append("</I></A><BR><BR>\n");

	/* Now we display the current folder name. */

	html.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<B><I>");
	html.append(Utils.encodeText(folderName));
	html.append("</I></B><BR>\n");
      }

      String iconFilePrefix = "/WebAccess/" +
                  resBundle.getString("mail.resource.lang") +
                  "/images/mail/";

      for (i = 0; i < folderList.length; i++) {

	/* Now check to see if this is a folder or a file and display it. */

	if ((folderList[i].getType() & Folder.HOLDS_MESSAGES) != 0) {
	  html.append("&nbsp;<IMG SRC=");
	  html.append(iconFilePrefix);
	  html.append(resBundle.getString("mail.folder.file.icon"));
	  html.append(" BORDER=0>&nbsp;");
	  /* Now make the folder id String.  */

	  folderId = Utils.translate(folderHref, "%mode", encodeParam(actionMode));
	  html.append("<A HREF=");
	  html.append(Utils.translate(folderId, "%id", encodeParam(folderList[i].getFullName())));
	  html.append(" TARGET=");
	  html.append(folderTarget);
	  html.append(">");
	  html.append(Utils.encodeText(folderList[i].getName()));
	  html.append("</A><BR>\n");
	}

	/*
	 * A folder that holds only sub-folders links back to this
	 * servlet, referenced by its index in the sorted list.
	 */

	else {
	  html.append("&nbsp;<IMG SRC=");
	  html.append(iconFilePrefix);
	  html.append(resBundle.getString("mail.folder.folder.icon"));
	  html.append(" BORDER=0>&nbsp;");
	  html.append("<A HREF=com.sun.webaccess.mail.Folders?openfolder=");
	  html.append(i);
	  html.append(">");
	  html.append(Utils.encodeText(folderList[i].getName()));
	  html.append("</A><BR>\n");
	}

      }
    } catch (MessagingException me) {
      // On a store error, the exception text is returned as the listing and shown in the page.
      return me.toString();
    }

    return html.toString();
  }

  private static String encodeParam(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this empty fallback is not reached in practice.
      return "";
    }
  }

}
