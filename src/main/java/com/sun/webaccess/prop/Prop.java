/*
 * Serves the properties frame of a session-based web application. Each GET is routed by its
 * parameters to one of four things: a logout, the properties form, a save of that form, or the
 * main menu page. The chosen handler builds its HTML into a string, which is written in the
 * charset named by a per-session resource bundle. init loads a global properties file once, and
 * its version keys feed the menu page. The handlers cast and use the session objects under
 * "uAuth", "webRealm" and "uPrefs" directly, so these are expected to be present. Every form and
 * link posts back to this same servlet, closing the loop through doGet.
 */
package com.sun.webaccess.prop;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.ChainedResourceBundle;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/* 
* Prop
* 
* Supported Request parameters:
* action=logout|prop
* propSave
* timeZone
*/

public class Prop extends HttpServlet
{

	// -----------------------------------------------------------------------
	// Private Methods
	// -----------------------------------------------------------------------


	//--------------------------------------------------------------------
	//	Logout action handler
	//--------------------------------------------------------------------

	private String doLogout(HttpServletRequest req, HttpServletResponse res, HttpSession session) 
	{
		AuthClass uAuth;
		
		// The authenticator stored in the session under "uAuth" does the logout work against the
		// request and response.
		uAuth = (AuthClass)session.getValue("uAuth");
		uAuth.unauthenticate(req, res);
		// The flag is set before invalidate because, under the servlet API, putting a value on an
		// invalidated session throws IllegalStateException.
		session.putValue("loggingOut", "true");
		session.invalidate();
		
		// Returning null makes doGet write no body; the logout link targets _parent, so this
		// response replaces the whole frame set.
		return(null);
	}


	//--------------------------------------------------------------------
	//	Property change dialog
	//--------------------------------------------------------------------

	private String doProperties(HttpServletRequest req, HttpServletResponse res, HttpSession session, ResourceBundle resources)
	{
		StringBuffer buff = new StringBuffer();
		WebRealm webRealm;
		AuthClass uAuth;
		String timeZone;
		String tZ;
		WebStore uPrefs;

		
		// webRealm supplies the password-editing switch and uAuth supplies the edit dialog HTML;
		// both are used further down in this method.
		webRealm = (WebRealm)session.getValue("webRealm");
		uAuth = (AuthClass)session.getValue("uAuth");

		// use the user's stored time zone, or the server default if none is set
		tZ = TimeZone.getDefault().getID();	
		// Starts from the JVM's default zone ID and replaces it with the stored preference when
		// one exists; propSave writes that same key.
		uPrefs = Utils.getWebStore(session);
		if ( (timeZone = (String)uPrefs.getValue("global.prefs.timezone")) != null)
			{
			tZ = timeZone;
			}
		// start
		buff.append(Utils.htmlBegin("BGCOLOR=#CFCFCF"));
		buff.append("<BR>\n");
		buff.append("<BR>\n");
		buff.append("<H2 ALIGN=\"center\">");
		// The heading and all button labels come from the session's bundle, so a missing key makes
		// getString throw MissingResourceException.
		buff.append(resources.getString("prop.string.properties"));
		buff.append("</H2>\n");
		buff.append("<FORM METHOD=\"get\" ");
		// The form submits by GET to this servlet's own path, so doGet handles the save, and the
		// sel_right frame receives the result.
		buff.append(" ACTION=\"/servlet/com.sun.webaccess.prop.Prop\" ");
		buff.append(" TARGET=\"sel_right\">\n");
		buff.append("<CENTER>\n");
		buff.append("<TABLE>\n");

		// time zone
		buff.append(	  "<TR>"
						+   "<TD ALIGN=LEFT VALIGN=BOTTOM>"
						+     "<H3>" + resources.getString("prop.tzChoice.label") + "</H3>"
						+   "</TD>\n"
						);
		// The select name "timeZone" is the parameter that propSave reads back.
		buff.append(	  "    <TD>"
						+     "<SELECT NAME=\"timeZone\" SIZE=1>\n"
						);
		// Each of the 28 option lines compares tZ to its constant and marks a match SELECTED,
		// taking its label from the key "prop.tzChoice." plus the ID. For example, a stored "JST"
		// selects the JST option, labelled by "prop.tzChoice.JST". If tZ is an ID not in this
		// list, such as a default like "Europe/Paris", no option is marked and the browser shows
		// the first one, GMT.
		buff.append(	  "        " 
						+     (tZ.equals(TZ_GMT)?(	  "<OPTION VALUE=" + TZ_GMT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_GMT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_GMT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_ECT)?(	  "<OPTION VALUE=" + TZ_ECT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_ECT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_ECT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_EET)?(	  "<OPTION VALUE=" + TZ_EET + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_EET + ">"))
						+     resources.getString("prop.tzChoice." + TZ_EET)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_EAT)?(	  "<OPTION VALUE=" + TZ_EAT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_EAT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_EAT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_MET)?(	  "<OPTION VALUE=" + TZ_MET + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_MET + ">"))
						+     resources.getString("prop.tzChoice." + TZ_MET)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_NET)?(	  "<OPTION VALUE=" + TZ_NET + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_NET + ">"))
						+     resources.getString("prop.tzChoice." + TZ_NET)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_PLT)?(	  "<OPTION VALUE=" + TZ_PLT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_PLT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_PLT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_IST)?(	  "<OPTION VALUE=" + TZ_IST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_IST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_IST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_BST)?(	  "<OPTION VALUE=" + TZ_BST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_BST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_BST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_VST)?(	  "<OPTION VALUE=" + TZ_VST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_VST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_VST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_CTT)?(	  "<OPTION VALUE=" + TZ_CTT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_CTT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_CTT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_JST)?(	  "<OPTION VALUE=" + TZ_JST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_JST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_JST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_ACT)?(	  "<OPTION VALUE=" + TZ_ACT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_ACT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_ACT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_AET)?(	  "<OPTION VALUE=" + TZ_AET + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_AET + ">"))
						+     resources.getString("prop.tzChoice." + TZ_AET)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_SST)?(	  "<OPTION VALUE=" + TZ_SST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_SST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_SST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_NST)?(	  "<OPTION VALUE=" + TZ_NST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_NST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_NST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_MIT)?(	  "<OPTION VALUE=" + TZ_MIT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_MIT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_MIT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_HST)?(	  "<OPTION VALUE=" + TZ_HST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_HST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_HST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_AST)?(	  "<OPTION VALUE=" + TZ_AST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_AST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_AST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_PST)?(	  "<OPTION VALUE=" + TZ_PST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_PST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_PST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_MST)?(	  "<OPTION VALUE=" + TZ_MST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_MST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_MST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_CST)?(	  "<OPTION VALUE=" + TZ_CST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_CST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_CST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_EST)?(	  "<OPTION VALUE=" + TZ_EST + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_EST + ">"))
						+     resources.getString("prop.tzChoice." + TZ_EST)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_PRT)?(	  "<OPTION VALUE=" + TZ_PRT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_PRT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_PRT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_CNT)?(	  "<OPTION VALUE=" + TZ_CNT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_CNT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_CNT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_AGT)?(	  "<OPTION VALUE=" + TZ_AGT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_AGT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_AGT)
						+     "\n"
						);
		buff.append(	  "        " 
						+     (tZ.equals(TZ_BET)?(	  "<OPTION VALUE=" + TZ_BET + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_BET + ">"))
						+     resources.getString("prop.tzChoice." + TZ_BET)
						+     "\n"
						);
		// CAT is the last option written; a new TZ_ constant appears in the menu only if a
		// matching option line is added here.
		buff.append(	  "        " 
						+     (tZ.equals(TZ_CAT)?(	  "<OPTION VALUE=" + TZ_CAT + " SELECTED>"):(	  "<OPTION VALUE=" + TZ_CAT + ">"))
						+     resources.getString("prop.tzChoice." + TZ_CAT)
						+     "\n"
						);
		//end time zone
		buff.append(	  "      </SELECT>"
						+   "</TD>"
						+ "</TR>\n"
						);
		// The table closes before the password dialog is appended, so the dialog sits outside the
		// table but still inside the FORM. Its fields are therefore submitted with propSave, where
		// editCommit reads them.
		buff.append(	  "</TABLE>\n");


		/* retrieving Web realm prop for password editing **************************
		 ****************************************************************************/
		String passwordEditing = webRealm.getValue("props.passwordEditing");

		/*
		 * if the password editing is disabled, do nothing
		 */
		if ((passwordEditing == null) || (!passwordEditing.equalsIgnoreCase("disable"))){

			/* Ask the AuthClass (authentication class) to output the proper html ******
			 * for editing a prop.                                                     *
			 * If there is no result, then editing is turned off.                     *
			 ***************************************************************************/
			String editDialogue;
			// Reached when the realm's "props.passwordEditing" is missing or is anything other
			// than "disable" in any letter case. For example, "Disable" skips this block, but
			// "disabled" does not.
			editDialogue = uAuth.editDialogue(session);
			if (editDialogue != null){
				buff.append(editDialogue);
			}
		}


		// finish
		buff.append("<BR>\n");
		// doGet checks the parameter name "propSave" to route the submit to propSave; the button's
		// label text plays no part in routing.
		buff.append("<INPUT TYPE=\"submit\" NAME=\"propSave\" ");
		buff.append("VALUE=\"" + resources.getString("prop.string.save") + "\"> &nbsp;\n");
		// Reset only restores the form's initial values in the browser; it sends no request.
		buff.append("<INPUT TYPE=\"reset\" ");
		buff.append("VALUE=\"" + resources.getString("prop.string.reset") + "\"> &nbsp;\n");
		// doGet never checks "propCancel", so a request with neither "action" nor "propSave" falls
		// through to doPropsPage.
		buff.append("<INPUT TYPE=\"submit\" NAME=\"propCancel\" ");
		buff.append("VALUE=\"" + resources.getString("prop.string.cancel") + "\"> &nbsp;\n");	// cancel means get back to main menu
		buff.append("</FORM>\n");
		buff.append("</CENTER>\n");
		buff.append(Utils.htmlEnd());
		
		return(buff.toString());
	}

	//
	// doPropError
	//

	private String doPropError(String msg, HttpServletRequest req, HttpSession session, ResourceBundle resources)
	{
		StringBuffer buff = new StringBuffer();
		WebRealm webRealm;
		
		webRealm = (WebRealm)session.getValue("webRealm");


		// start
		buff.append(Utils.htmlBegin("BGCOLOR=#CFCFCF"));
		buff.append("<BR>\n");
		buff.append("<BR>\n");
		buff.append("<H2 ALIGN=\"center\">");
		buff.append(resources.getString("prop.string.properties"));
		buff.append("</H2>\n");
		buff.append("<CENTER>\n");
		// The error page uses the same form action and target as the properties form, so its one
		// button posts back here into sel_right.
		buff.append("<FORM METHOD=\"get\" ");
		buff.append(" ACTION=\"/servlet/com.sun.webaccess.prop.Prop\" ");
		buff.append(" TARGET=\"sel_right\">\n");
		
		//output the error message
		buff.append(msg);
		buff.append("<BR>\n");
		
		// finish
		buff.append("<INPUT TYPE=\"submit\" NAME=\"propContinue\" ");
		// "propContinue", like "propCancel", matches neither routing parameter in doGet, so
		// Continue leads to the main menu page.
		buff.append("VALUE=\"" + resources.getString("prop.string.continue") + "\">\n");
		buff.append("</FORM>\n");
		buff.append("</CENTER>\n");
		buff.append(Utils.htmlEnd());
		
		return(buff.toString());
	}

	//
	// propSave
	//

	private String propSave(HttpServletRequest req, HttpServletResponse res, HttpSession session, ResourceBundle resources)
	{
		AuthClass uAuth;
		String timeZone[];
		WebStore uPrefs;
		String passwordMatch;
		
		// The same authenticator that produced the edit dialog in doProperties now validates and
		// commits the submitted fields.
		uAuth = (AuthClass)session.getValue("uAuth");

		// commit the edits made in the authentication dialog
		passwordMatch = uAuth.editCommit(req, res);
		
		// return any errors encountered by editCommit
		if (passwordMatch != null) {
			// editCommit returns null on success and a message otherwise. The message is inserted
			// into the error page as-is, and in that case the time zone below is not saved.
			return doPropError(passwordMatch, req, session, resources);
		} 
		
		// The time zone is stored only after the password edit has succeeded.
		uPrefs = Utils.getWebStore(session);

		
		// process the timeZone property through the web store
		if ( ( timeZone = req.getParameterValues("timeZone") )[0] != null)
			{
			// The first "timeZone" value is stored under the key doProperties reads, so the next
			// form shows that option selected.
			uPrefs.putValue("global.prefs.timezone", timeZone[0]);
			} else {
			// Falls back to the JVM default ID when the first value is null; an ID stored this way
			// may match none of the form's options.
			uPrefs.putValue("global.prefs.timezone", TimeZone.getDefault().getID());
			}
			
		
		
		//show the prop page
		return doPropsPage(req, session, resources);
	}
	
	// -----------------------------------------------------------------------
	// doAction
	// -----------------------------------------------------------------------

	private String doAction(HttpServletRequest req, HttpServletResponse res, HttpSession session, ResourceBundle resources)
	{
		// doGet calls this only when "action" is present, and only its first value is used.
		String action;
		
		// get the action
		action = req.getParameterValues("action")[0];
		
		// process the action
		if (action.equals("logout"))
			return(doLogout(req, res, session));
		
		if (action.equals("prop"))
			{
			// save the location where we were
			WebStore uPrefs = (WebStore)session.getValue("uPrefs");
			// Overwrites the "currentServlet" value doGet has just set, so the stored location
			// includes the action that reopens the form.
			uPrefs.putValue("currentServlet", "com.sun.webaccess.prop.Prop?action=prop");
			
			return(doProperties(req, res, session, resources));
			}
		
		// Any action other than "logout" or "prop" ends here, and doGet then writes an empty body.
		return(null);
	}


	// -----------------------------------------------------------------------
	// doPropsPage
	// -----------------------------------------------------------------------

	private String doPropsPage(HttpServletRequest req, HttpSession session, ResourceBundle resources)
	{
		StringBuffer buff = new StringBuffer();
		WebRealm webRealm;
		String imagePath;
		
		webRealm = (WebRealm)session.getValue("webRealm");

		// Image URLs are rooted at a fixed folder plus the bundle's "prop.resource.lang" value and
		// a slash. For example, "en" adds "en/", followed by "images/prop/" and the file name from
		// the bundle.
		imagePath = new String("/WebAccess/" + resources.getString("prop.resource.lang") + "/");

		buff.append(Utils.htmlBegin("BGCOLOR=#CFCFCF ALINK=#000000 LINK=#CFCFCF VLINK=#CFCFCF"));
		buff.append("<BR>\n");

		buff.append("<TABLE WIDTH=\"100%\">\n");
		buff.append("<TR>\n");
		buff.append("<TD WIDTH=\"50%\" ALIGN=center>");
		buff.append("<IMG SRC=\"" + imagePath + "images/prop/");
		buff.append(resources.getString("prop.image.logo"));
		buff.append("\">");
		buff.append("</TD>\n");
		buff.append("<TD></TD>\n");
		buff.append("</TR>\n");
	
		buff.append("<TR>\n");
		// The version text joins three global properties loaded in init: label, a space, then
		// number and development cycle with no separator. For example, "Version", "1.0" and "b2"
		// give "Version 1.0b2".
		buff.append("<TD WIDTH=\"50%\" ALIGN=center><I>" 
						+ properties.getProperty("WebAccess.version.label") 
						+ " "
						+ properties.getProperty("WebAccess.version.number")
						+ properties.getProperty("WebAccess.dev.cycle")
						+ "</I></TD>\n"
						);
		buff.append("<TD></TD>\n");
		buff.append("</TR>\n");

	    // Some extra white space
	    buff.append("<TR><TD>&nbsp;<BR></TD></TR>\n");
	    buff.append("<TR><TD>&nbsp;<BR></TD></TR>\n");

		// Properties
		buff.append("<TR>\n");
		buff.append("<TD></TD>\n");
		buff.append("<TD ALIGN=left>");
		// This relative link with "?action=prop" goes through doAction to the properties form,
		// which loads into the sel_right frame.
		buff.append("<A HREF=\"" + "com.sun.webaccess.prop.Prop");
		buff.append("?action=prop\"");
		buff.append(" TARGET=sel_right>");
		buff.append("<IMG SRC=\"" + imagePath + "images/prop/");
		buff.append(resources.getString("prop.image.props"));
		buff.append("\"></A>");
		buff.append("</TD>\n");
		buff.append("</TR>\n");

	    buff.append("<TR><TD>&nbsp;<BR></TD></TR>\n");

		// Logout
		buff.append("<TR>\n");
		buff.append("<TD></TD>\n");
		buff.append("<TD ALIGN=left>");
		buff.append("<A HREF=\"" + "com.sun.webaccess.prop.Prop");
		buff.append("?action=logout\"");
		// TARGET=_parent makes the logout response replace the enclosing frame set rather than
		// only this frame.
		buff.append(" TARGET=_parent>");
		buff.append("<IMG SRC=\"" + imagePath + "images/prop/");
		buff.append(resources.getString("prop.image.logout"));
		buff.append("\"></A>");
		buff.append("</TD>\n");
		buff.append("</TR>\n");

	    // Some extra white space
	    buff.append("<TR><TD>&nbsp;<BR></TD></TR>\n");
	    buff.append("<TR><TD>&nbsp;<BR></TD></TR>\n");

	    // Manufacturer logo
		buff.append("<TR>\n");
		buff.append("<TD></TD>\n");
		// The manufacturer logo comes from images/auth, not images/prop, under the same language
		// folder.
		buff.append("<TD ALIGN=left>" +
						"<IMG SRC=\"" + imagePath + "images/auth/");
		buff.append(resources.getString("prop.image.mfg_logo")); 
	    buff.append("\"></TD>\n");
		buff.append("</TR>\n");

		buff.append("</TABLE>\n");
		buff.append(Utils.htmlEnd());
		
		return(buff.toString());
	}

	/**
	 * This is a helper method that gets the Locale-sensitive Resource Bundle
	 * for this dynamically loadable resource application.
	 */
	private static synchronized ResourceBundle getResourceBundle(HttpSession session) 
	{
		// The bundle is cached per session under "prop.resources". The method is static
		// synchronized, so the check-then-create runs under the class lock and two concurrent
		// requests never build it at the same moment.
		ResourceBundle resources = (ResourceBundle)session.getValue("prop.resources");
		
		if (resources == null) {
			Locale userLocale = (Locale)session.getValue("userLocale");
			// The locale is read from "userLocale" only when the bundle is first built; a later
			// change to that value does not affect a cached bundle.
			resources = new ChainedResourceBundle("com.sun.webaccess.resources.Prop", userLocale);
			session.putValue("prop.resources", resources);
		}
		
		return resources;
	}
	
	// -----------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------

	private Properties properties;
	/**
	 * Read from the "webaccess.root" system property in init and used only to locate
	 * properties/global.properties.
	 */
	private String webaccessRoot;	// the path to the WebAccess subtree

	/** init() method called by Web application server to load the global
	 * properties file; fails if it cannot be read.
	 */
	public void init(ServletConfig config) throws ServletException
	{
		// super.init must run first so the servlet keeps its ServletConfig, as HttpServlet
		// expects.
		super.init(config);
		webaccessRoot = System.getProperty("webaccess.root");
		
		// create a properties object to hold global properties
		try {
			properties = new Properties();

			// For example, a root of "/opt/app" gives "/opt/app/properties/global.properties".
			String propertyFile = webaccessRoot + "/properties/global.properties";
			// try-with-resources closes the file stream even if load fails; after init, all
			// requests share the loaded properties and only read them.
			try (FileInputStream in = new FileInputStream(propertyFile)) {
				properties.load(new BufferedInputStream(in));
			}
			
		} catch(IOException e) {
			// Any read failure becomes a ServletException, and under the servlet contract the
			// container then does not put the servlet into service.
			throw new ServletException(e.toString());
		}
	}

	//-------------------------------------------------------------------------
	// doGet() is the main method. It is called by the Web application server 
	// and returns the HTML for an action, for saving the properties, or for
	// the main properties page.
	//-------------------------------------------------------------------------
	
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
	    HttpSession session;
		// html holds the page from whichever handler runs. action takes precedence over propSave,
		// and a request with neither gets the main page. A null result, from logout or an unknown
		// action, leaves the body empty.
		String html;
		PrintWriter out;
		ResourceBundle resources; // ChainedResourceBundle

		// check for a session and redirect to login if necessary
		session = Utils.checkSession(req, res);
		// Returns at once, writing nothing, when checkSession yields no session.
		if (session == null) return;

		// save the location where we were
		WebStore uPrefs = (WebStore)session.getValue("uPrefs");
		// Records this servlet as the current location on every request; doAction may then refine
		// it for the properties form.
		uPrefs.putValue("currentServlet", "com.sun.webaccess.prop.Prop");

		// look for resource bundle in session or creates one
		resources = getResourceBundle(session);
		
		// The content type must be set before the writer is built. Setting a charset here sets the
		// response encoding that getCharacterEncoding returns, so the HTML is encoded in the
		// bundle's charset.
		res.setContentType("text/html; charset=" + resources.getString("prop.resource.charset"));
		// The writer is buffered, so output reaches the client only when close flushes it at the
		// end of this method.
		out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), res.getCharacterEncoding())));
	
		// action (top menu)
		if (req.getParameterValues("action") != null)
			html = doAction(req, res, session, resources);
		else if (req.getParameterValues("propSave") != null)
			html = propSave(req, res, session, resources);
		else
			html = doPropsPage(req, session, resources);
		
		// out that stream
		if (html != null)
			out.println(html);

		// finish
		out.close();
	}

	// -----------------------------------------------------------------------
	// Public Constants
	// -----------------------------------------------------------------------

	/* the time zone abbreviations are the three-letter time zone IDs
	 * of java.util.TimeZone
	 */
	public static final String TZ_GMT = "GMT";
	/**
	 * Each ID serves as both an option value and a label-key suffix in doProperties, and the order
	 * of option lines there sets the order shown in the menu.
	 */
	public static final String TZ_ECT = "ECT";
	public static final String TZ_EET = "EET";
	public static final String TZ_EAT = "EAT";
	public static final String TZ_MET = "MET";
	public static final String TZ_NET = "NET";
	public static final String TZ_PLT = "PLT";
	public static final String TZ_IST = "IST";
	public static final String TZ_BST = "BST";
	public static final String TZ_VST = "VST";
	public static final String TZ_CTT = "CTT"; //china
	public static final String TZ_JST = "JST"; //japan
	public static final String TZ_ACT = "ACT";
	public static final String TZ_AET = "AET";
	public static final String TZ_SST = "SST";
	public static final String TZ_NST = "NST";
	public static final String TZ_MIT = "MIT";
	public static final String TZ_HST = "HST";
	public static final String TZ_AST = "AST";
	public static final String TZ_PST = "PST";
	public static final String TZ_MST = "MST";
	public static final String TZ_CST = "CST";
	public static final String TZ_EST = "EST";
	public static final String TZ_PRT = "PRT"; //Puerto Rico
	public static final String TZ_CNT = "CNT"; //Newfoundland Time Zone
	public static final String TZ_AGT = "AGT"; //Argentina Time Zone
	public static final String TZ_BET = "BET"; //Brazil Time Zone
	public static final String TZ_CAT = "CAT"; //Central African Time Zone

}
