/*
 * Serves the calendar's HTML pages and handles calendar changes. doGet picks one action from the
 * first recognised request parameter and passes it to a private helper, which returns an HTML
 * string. doGet then writes that string in the resource bundle's charset and syncs the web store.
 * Per-user state is kept in the HttpSession under calendar.* keys: the login identity, the open
 * csa calendar with its name and host, the current date, view, dialog and appointment, and the
 * user props. Appointment create, update and delete all pass through populateAppointment, which
 * turns form fields into an Appointment before the csa library stores it.
 */
package com.sun.webaccess.calendar;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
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

import sunw.jdt.cal.csa.Appointment;
import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.csa.Classification;
import sunw.jdt.cal.csa.Iso8601;
import sunw.jdt.cal.csa.LocaleXlateTable;
import sunw.jdt.cal.csa.Reminder;
import sunw.jdt.cal.csa.Repeat;
import sunw.jdt.cal.csa.Scope;
import sunw.jdt.cal.util.Debug;

/**
 * <p>The Calendar servlet handles all requests related to calendar
 * functionality.
 */

public class Calendar extends HttpServlet
{
    /**
     * <p>Private instance variables that are accessible to all methods in the
     * calendar servlet.
     */

    private Properties servletProps;                       // servlet properties

/******************************************************************************/

    /** 
     * Perform servlet initialization tasks like configuring utilities and
     * reading calendar.properties and global.properties. 
     */
    
    public void init(ServletConfig config) throws ServletException 
    {
        String propsPath;
        FileInputStream in;
        
        // Initialize the super class
        super.init(config);

        // The root directory comes from the JVM system property webaccess.root, and both property
        // files are read from its properties subdirectory; a file that cannot be opened or read
        // ends init with a ServletException.
        String webroot = System.getProperty("webaccess.root");
	
	servletProps = new Properties();

	try {

            // Load calendar servlet properties
            
            propsPath = webroot+"/properties/calendar.properties";
            in = new FileInputStream(propsPath);
	    // calendar.properties is loaded first into servletProps.
	    servletProps.load(new BufferedInputStream(in));
	    in.close();

            // Load global properties
            
            propsPath = webroot+"/properties/global.properties";
            in = new FileInputStream(propsPath);
	    // global.properties loads into the same Properties object, and load replaces existing
	    // entries, so a key present in both files ends up with the global.properties value.
	    servletProps.load(new BufferedInputStream(in));
	    in.close();

            // Only the value "on", compared after trimming and ignoring case, turns debugging on,
            // and a missing key defaults to "off". Debug.on is assigned through the class, so it
            // stays set for the whole servlet and nothing here switches it back off.
            if (servletProps.getProperty("calendar.debug", "off").trim().
		equalsIgnoreCase("on") == true) {

		Debug.on = true;
	    }
        }
        catch (IOException ex) {

            // Both a missing file and a read error are IOExceptions; they surface here as the
            // message text of a ServletException.
            throw new ServletException(ex.toString());
        }
    }

/******************************************************************************/
 
    /**
     * Handle POST requests. Simply call doGet().
     */
    
    public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
    {
        // POST and GET share one handler; getParameterValues reads fields from either the query
        // string or a form body, so dispatch does not depend on the method.
        doGet(request, response);
    }

/******************************************************************************/
 
    /**
     * Handle GET requests.
     */
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
    {
	// Every branch below produces HTML, so the content type is fixed and only the charset varies.
	String format = "text/html";    // output string format
	String outStr = null;		// string to be output
	WebStore wStore;		// wstore instance
	sunw.jdt.cal.csa.Calendar oCal;	// current open calendar
	String openName;                // current open calendar name
	String openSvr;                 // current open calendar server
  
	// locate or create valid session
	HttpSession sesn = Utils.checkSession(request, response);
        // Without a session, nothing is written and the web store is not synced.
        if (sesn == null) {

            return;
        }

        // get the webstore object
        wStore = Utils.getWebStore(sesn);

        // get the webrealm
        WebRealm wRealm = (WebRealm)sesn.getValue("webRealm");

	// on the first request, store the login user id and the calendar
	// auth user in the session

	String enigmaID = null;

	// calendar.userId also marks that the session's login identity has been set up, so this block
	// runs once per session.
	if (sesn.getValue("calendar.userId") == null) {

	    // get user credentials

	    Hashtable creds = ((AuthClass)sesn.getValue("uAuth")).
                                                getCredentials(sesn);

	    String userStr = (String)creds.get("userId");

	    // save userId in sesion
	    sesn.putValue("calendar.userId", userStr);

	    AuthUser loginUser = null;

	    // When the realm setting calendar.uidFromLDAP is yes, a numeric uid from the web store is
	    // used. A missing or non-numeric calendar.uid makes Integer.parseInt throw
	    // NumberFormatException, and the user is then built from the name alone.
	    if (wRealm.getValue("calendar.uidFromLDAP", "no").
		trim().equalsIgnoreCase("yes")) {

		// read uid associated with this user from the web store
		String valStr = (String)wStore.getValue("calendar.uid");

		// if we have a uid, use it
		try {

		    loginUser = new AuthUser(userStr, Integer.parseInt(valStr));
		}
		catch (NumberFormatException nfe) {

		    loginUser = new AuthUser(userStr);
		}
	    }
	    else {

		// get enigma credentials
		enigmaID = (String)creds.get("enigmaId");

		// Otherwise the enigmaId credential goes into the AuthUser when present; without it only
		// the user name is used.
		if (enigmaID == null) {
		    loginUser = new AuthUser(userStr);
		}
		else {
		    loginUser = new AuthUser(userStr, enigmaID);
		}
	    }
       
	    // getCalendar reads this AuthUser whenever it opens a calendar, so it must be stored
	    // before any calendar is opened.
	    sesn.putValue("calendar.authUser", loginUser);
	}

	// get userProps from sesn, load into sesn if does not yet exist
	CalendarUserProps userProps = getUserProps(sesn);
        
        // set up user locale
	Locale curLocale = (Locale)sesn.getValue("userLocale");
	// userLocale is read from the session; when nothing set it, the JVM default locale is used.
	if (curLocale == null) {

            // if not retrieved, use default
	    curLocale = Locale.getDefault();
	}
	// The locale is copied under calendar.locale because updateView and the week branch of getView
	// read it from the session rather than from an argument.
	sesn.putValue("calendar.locale", curLocale);

        // set up user timezone
        TimeZone curTimeZone = (TimeZone)sesn.getValue("calendar.timezone");
        if (curTimeZone == null) {

            // A user-props timezone ID is tried first, then the JVM default; the result is cached
            // in the session, so later requests skip this step.
            if (userProps.timeZone != null) {
                curTimeZone = TimeZone.getTimeZone(userProps.timeZone);
            }
	    else {
		curTimeZone = TimeZone.getDefault();
	    }
	    sesn.putValue("calendar.timezone", curTimeZone);
        }

	// load in servlet specific resource bundle based on locale
	wStore.putValue("currentServlet", 
			"com.sun.webaccess.calendar.Calendar");

	// The bundle supplies the user-visible strings and the charset name for the response;
	// ResourceBundle falls back through less specific locales when there is no exact match.
	ResourceBundle res = ResourceBundle.getBundle(
             "com.sun.webaccess.resources.CalendarResources", curLocale);

	if (res == null) {
	    return;
	}

	// get the web access lang preference for image and help pathnames below
	String waLang = res.getString("calendar.resource.lang");

	// read out session info for the current Calendar name/server
	openName = getCalName(sesn);
	// Name and host come from the session or, on first use, from the web store preferences; both
	// helpers cache their answer in the session.
	openSvr = getCalHost(sesn, servletProps);

	// Parameters are tested in a fixed order, and the first one present decides the action. For
	// example, a request carrying both view=week and dialog=goto is handled as a view request, and
	// its dialog parameter is ignored. A parameter given more than once is rejected through
	// errorOut.
	String value[] = request.getParameterValues("frame");
	if (value != null) {

	    if (value.length == 1) {

		try {
		    oCal = getCalendar(sesn, openName, openSvr);

		    outStr = getFrame(request, response, sesn, res, 
				servletProps, oCal, value[0]);
		}
		catch (CalendarException ce) {

                    // Calendar errors are rendered as a normal HTML page from the bundle rather
                    // than as an HTTP error status.
                    outStr = ce.getErrorPage(res, servletProps);
                }
	    }
	    else {
		errorOut(response);
	    }
        }
	else if ((value = request.getParameterValues("openNewCalendar"))
	    != null) {

	    // The calendar named in calname replaces the current one; a bad name or a failed open
	    // becomes an error page.
	    if (value.length == 1) {
		try {
		    // open a new calendar
		    outStr = openNewCalendar(request, response, sesn, res, 
                                 servletProps, curLocale, curTimeZone);
		}
                catch (CalendarException ce) {

                    outStr = ce.getErrorPage(res, servletProps);
                }
	    }
	    else {
		errorOut(response);
	    }
        }
	else if ((value = request.getParameterValues("toolbar")) != null) {

	    if (value.length == 1) {

		// the toolbar
		if (value[0].equalsIgnoreCase("default")) {	

		    // Example: a bundle lang of en and a calendar.imagePath of /images give
		    // /WebAccess/en/images. A missing property is concatenated as the text null.
		    String imgpath = "/WebAccess/" + waLang +
				servletProps.getProperty("calendar.imagePath");

		    String hlppath = "/WebAccess/" + waLang +
				servletProps.getProperty("calendar.helpPath");

		    outStr = CalendarToolbar.
			getToolbar(res, servletProps, imgpath, hlppath);
		}
		else {
		    // Only the default toolbar exists; any other toolbar value gets the no-content
		    // response.
		    errorOut(response);
		}
	    }
	    else {
		errorOut(response);
	    }
	}
	else if ((value = request.getParameterValues("view")) != null) {

	    if (value.length == 1) {
		try {
		    // Views that list appointments need the open calendar, so it is resolved before
		    // rendering.
		    oCal = getCalendar(sesn, openName, openSvr);

		    outStr = getView(request, response, sesn, res, 
                               servletProps, curLocale, curTimeZone, 
                               oCal, value[0]);
		}
                catch (CalendarException ce) {

                    outStr = ce.getErrorPage(res, servletProps);
                }
	    }
	    else {
		errorOut(response);
	    }
	}
	else if ((value = request.getParameterValues("dialog")) != null) {

	    if (value.length == 1) {

		// Dialogs are built from session and user settings alone and do not open a calendar.
		outStr = getDialog(request, response, sesn, res,
					servletProps, curLocale, curTimeZone, 
					value[0]);
	    }
	    else {
		errorOut(response);
	    }
	}
	else if ((value = request.getParameterValues("moveto")) != null) {

	    if (value.length == 1) {

		try {
		    // moveto shifts the current date by the named direction, or to a typed date, and
		    // redraws the current view.
		    oCal = getCalendar(sesn, openName, openSvr);

		    outStr = moveTo(request, sesn, res, servletProps, 
                                  curLocale, curTimeZone, oCal, value[0]); 
		}
                catch (CalendarException ce) {

                    outStr = ce.getErrorPage(res, servletProps);
                }
	    }
	    else {
		errorOut(response);
	    }
	}
	else if ((value = request.getParameterValues("setProps")) != null) {

            // getUserProps returns the object cached in the session, so userProps2 is the same
            // instance as userProps above.
            CalendarUserProps userProps2 = getUserProps(sesn);
            try {
                // changed user's props, return changed props view
                userProps2.parseRequest(request, res, curLocale);
                outStr = CalendarDialogs.getPropertiesDialog
                    (res, servletProps, userProps2, curLocale);
            }
	    catch (CalendarException ce) {

                outStr = ce.getErrorPage(res, servletProps);
            }
            finally {
                // reset userProps in webStore & sesn
                userProps2.setUserPrefs(wStore);
                // The finally block saves the props to the web store and the session even when
                // parseRequest threw, so anything it changed before failing is kept.
                sesn.putValue("calendar.userProps", userProps2);
            }
	        
	}
	else if ((value = request.getParameterValues("appointment")) != null) {

	    Hashtable apptOut = null;

	    if (value.length == 1) {

		oCal = null;

		// pre-check calendar open, then ask for processing
		try {
		    // The calendar is opened first, so an open failure produces its own error page instead
		    // of reaching getAppointment.
		    oCal = getCalendar(sesn, openName, openSvr);
		}
                catch (CalendarException ce) {

                    outStr = ce.getErrorPage(res, servletProps);
                }

		if (oCal != null) {

		    try {
			apptOut = getAppointment(request, response, sesn, res, 
			    oCal, servletProps, value[0].trim(),
			    curLocale, curTimeZone);

			// Only the html entry is used here; the charset entry that the view action can add is
			// not read.
			outStr = (String)apptOut.get("html");
		    }
		    catch (CalendarException ce) {

                        outStr = ce.getErrorPage(res, servletProps);
                    }
		}
		else {			// if calendar is null

		    errorOut(response);
		}
	    }
	}
	else {

	    // no recognized parameter: return the default frame

	    oCal = null;

	    // pre-check calendar open, then ask for processing
	    try {
		    oCal = getCalendar(sesn, openName, openSvr);
	    }
            catch (CalendarException ce) {

                ce.getErrorPage(res, servletProps);
            }

	    // getFrame does not use oCal; it draws the frame from the session name and host, so a
	    // frame is returned even when opening failed.
	    outStr = getFrame(request, response, sesn, res, 
                                         servletProps, oCal, "default");
	}

	// Retrieve charset from the resource bundle
    	String charset = LocaleXlateTable.getEncoding(
			res.getString("calendar.resource.charset"));

	// setup the response and output stream
	response.setContentType(format + "; charset=" + charset);
	// The charset is sent both in the Content-Type header and as a separate charset header.
	response.setHeader("charset", charset);
	// The writer encodes with the same charset the header declares, so the bytes match what the
	// client is told.
	PrintWriter out = new PrintWriter(new BufferedWriter(
			new OutputStreamWriter(response.getOutputStream(), charset)));

	// Add DOCTYPE tag
	out.println(
	    "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">" + "\n");
	
	out.print(outStr);

	// The PrintWriter wraps a BufferedWriter, so nothing reaches the client until this flush; the
	// stream is left open for the container.
	out.flush();

	// commit web store
	try {

            // sync persists the web store changes made during this request, such as currentServlet
            // and saved props. A failure is only logged, because the page has already been sent.
            wStore.sync();
        }
        catch (IOException ioe) {

	    System.err.println("Sync Failed");
	}
    }

    // wrapper to create/open calendar if necessary

    private static sunw.jdt.cal.csa.Calendar getCalendar
	    (HttpSession sesn, String calName, String calSvr) 
		throws CalendarException {

	// The open calendar is kept in the session and reused while its name and location match the
	// requested ones, compared ignoring case. Example: the session holds ops at srv1 and the
	// request names ops at srv2, so the old calendar is finished and a new one is opened and
	// cached.
	sunw.jdt.cal.csa.Calendar oCal = null;

	// open only new calendar, or old calendar being changed
	try {

	    oCal = (sunw.jdt.cal.csa.Calendar)sesn.getValue("calendar.current.calendar");
	    if (oCal == null) {

		oCal = new sunw.jdt.cal.csa.Calendar(calName, calSvr, 
		    (AuthUser)sesn.getValue("calendar.authUser"));
		sesn.putValue("calendar.current.calendar", oCal);
	    }
	    else if ((oCal.getName().equalsIgnoreCase(calName) == false) ||
	 	     (oCal.getLocation().equalsIgnoreCase(calSvr) == false)) {

		// The previous calendar is finished with done() before its session entry is overwritten;
		// this method is the only place that writes calendar.current.calendar.
		oCal.done();
		oCal = new sunw.jdt.cal.csa.Calendar(calName, calSvr, 
		    (AuthUser)sesn.getValue("calendar.authUser"));
		sesn.putValue("calendar.current.calendar", oCal);
	    }
	}
	catch (sunw.jdt.cal.csa.CalendarException ce) {

	    // error code 30: unknown host
	    if (ce.getErrorCode() == 30){
		// Both failures are user errors of type 1, told apart only by their bundle keys: an
		// unknown host, or any other open failure reported as calendar not found.
		throw new CalendarException(
		    1,
		    "calendar.userError.unknownHost.desc",
		    "calendar.userError.unknownHost.action");
	    }
	    else {
		throw new CalendarException(
		    1,
		    "calendar.userError.calendarNotFound.desc",
		    "calendar.userError.calendarNotFound.action");
	    }
	}

	return oCal;
    }

    /**
     * Each of year, month and day comes from its request parameter when given exactly once,
     * otherwise from calendar.current.date in the session, otherwise stays as
     * CalSimpleDate(locale, timezone) set it. Example: a request with only day=15 and a session
     * date in month M of year Y yields Y, M, 15. A non-numeric parameter makes Integer.parseInt
     * throw NumberFormatException out of this method. The session date itself is not changed here.
     */
    private static CalSimpleDate getCurrentDate (HttpServletRequest request, 
						 HttpSession sesn,
						 Locale locale,
						 TimeZone timezone) 
    {
	CalSimpleDate currentDate = null;

	currentDate = new CalSimpleDate(locale, timezone);

	String value[] = null;
	if (((value = request.getParameterValues("year")) != null) &&
	    (value.length == 1)) {

	    currentDate.setYear(Integer.parseInt(value[0]));
	}
	else if (sesn.getValue("calendar.current.date") != null) {
		currentDate.setYear(((CalSimpleDate)sesn.getValue("calendar.current.date")).getYear());
	}

	if (((value = request.getParameterValues("month")) != null) &&
	    (value.length == 1)) {

	    currentDate.setMonth(Integer.parseInt(value[0]));
	}
	else if (sesn.getValue("calendar.current.date") != null) {
		currentDate.setMonth(((CalSimpleDate)sesn.getValue("calendar.current.date")).getMonth());
	}

	if (((value = request.getParameterValues("day")) != null) &&
	    (value.length == 1)) {

	    currentDate.setDay(Integer.parseInt(value[0]));
	}
	else if (sesn.getValue("calendar.current.date") != null) {
		currentDate.setDay(((CalSimpleDate)sesn.getValue("calendar.current.date")).getDay());
	}

	return(currentDate);
    }

    /**
     * Applies a roll code (next, previous, today or to date) to the current date in the unit of
     * the session's current view. It renders that view and stores the moved date back as
     * calendar.current.date, so the next next or previous starts from it. When no view is stored
     * yet, the user's default view is stored first.
     */
    private static String updateView (HttpServletRequest request, 
					HttpSession sesn,
					int movement, 
					sunw.jdt.cal.csa.Calendar oCal, 
					ResourceBundle res, 
					Properties servletProps,
					Locale locale,
					TimeZone timezone) 
    {
	String out = null;
	CalSimpleDate date = null;

	CalSimpleDate currentDate = getCurrentDate(request, sesn, locale, timezone);

	Integer viewType = (Integer) sesn.getValue("calendar.current.view");

	if (viewType == null) {
	    viewType = new Integer(getUserProps(sesn).defaultView);
	    sesn.putValue("calendar.current.view", viewType);
	}
	
	int year = currentDate.getYear();
	int month = currentDate.getMonth();
	int day = currentDate.getDay();

	// view types: 1 = day, 2 = dayset, 3 = week, 4 = month, 5 = year
	switch(viewType.intValue()) {
	    
	    // Day and day-set views both step by day, and both render the day-set page.
	    case CalendarFrames.DAYVIEW:
	    case CalendarFrames.DAYSETVIEW:
		date = CalendarUtils.computeDate(java.util.Calendar.DAY_OF_MONTH, 
					   movement,
					   year, month, day);
		out = CalendarViews.
		    getDaySetView(res, servletProps, date);
		break;
	    case CalendarFrames.WEEKVIEW:
		// Week, month and year views take timezone and locale from the session rather than from
		// this method's arguments.
		date = CalendarUtils.computeDate(java.util.Calendar.WEEK_OF_YEAR, 
					   movement,
					   year, month, day);
		out = CalendarViews.
		    getWeekView(res, servletProps, oCal, date,
			 (TimeZone)sesn.getValue("calendar.timezone"),
			 (Locale)sesn.getValue("calendar.locale"), true);
		break;
	    case CalendarFrames.MONTHVIEW:
		date = CalendarUtils.computeDate(java.util.Calendar.MONTH, movement,
					   year, month, day);
		out = CalendarViews.
		    getMonthView(res, servletProps, oCal, date, 
			 (TimeZone)sesn.getValue("calendar.timezone"), 
			 (Locale)sesn.getValue("calendar.locale"), true);
		break;
	    case CalendarFrames.YEARVIEW:
		date = CalendarUtils.computeDate(java.util.Calendar.YEAR, movement,
					   year, month, day);
		String calendarName = null;
		// The year view is titled with name@location of the open calendar, or the bundle's default
		// name when no calendar is open.
		if (oCal != null) {
		    calendarName = oCal.getName() + "@" + oCal.getLocation();
		}
		else {
		    calendarName = res.getString("calendar.default.name");
		}
		out = CalendarViews.
		    getYearView(res, servletProps, calendarName,date.year, 
			 (TimeZone)sesn.getValue("calendar.timezone"), 
			 (Locale)sesn.getValue("calendar.locale"), true);
		break;
	    default:
		// Any unrecognised view code falls back to the week view.
		date = CalendarUtils.computeDate(java.util.Calendar.WEEK_OF_YEAR, 
					   movement,
					   year, month, day);
		out = CalendarViews.
		    getWeekView(res, servletProps, oCal, date,
			 (TimeZone)sesn.getValue("calendar.timezone"),
			 (Locale)sesn.getValue("calendar.locale"), true);
	}

	// Storing the computed date keeps the session in step with what was just drawn.
	sesn.putValue("calendar.current.date", date);

	return(out);
    }

    private static String getCalName (HttpSession sesn) 
    {
	String calName = null;

	// get name associated with session
	if ((calName = (String)sesn.getValue("calendar.current.name")) ==
	    null) {

	    // get wstore associated with session
	    WebStore wStore = Utils.getWebStore(sesn);

	    String valStr = (String)wStore.
		getValue("calendar.prefs.defaultCalendar");
	    int atPos = -1;

	    // else extract from default calendar
	    if ((valStr != null) &&
		((atPos = valStr.indexOf("@")) > 0)) {

		calName = valStr.substring(0, atPos);
	    }
	    else {

		// else use name field
		if ((calName = (String)wStore.getValue("calendar.name"))
		    != null) {

		    // extract name if full URI
		    if (calName.indexOf(':') != -1) {
			if (calName.lastIndexOf('/')+1 < calName.length()) {
			    calName = calName.substring(calName.lastIndexOf('/')+1);
			}
			else {
			    calName = (String)sesn.getValue("calendar.userId");
			}
		    }
		}
		else {

		    // else use userId
		    calName = (String)sesn.getValue("calendar.userId");
		}
	    }

	    // store name into current name
            sesn.putValue("calendar.current.name", calName);
	}

	return(calName);
    }

    /**
     * Cached under calendar.current.host after the first call. The host is the text after the
     * first @ of the default-calendar preference, so ops@srv1 gives srv1. Without a usable
     * preference it falls back to calendar.server from the store, then the
     * calendar.default.calHost servlet property, then the local host name, and finally the literal
     * localhost. Name and host are chosen independently, so they may come from different sources.
     */
    private static String getCalHost (HttpSession sesn, Properties servProps) 
    {
	String calSvr = null;

	// get server associated with session
	if ((calSvr = (String)sesn.getValue("calendar.current.host")) ==
	    null) {

	    // get wstore associated with session
	    WebStore wStore = Utils.getWebStore(sesn);

	    String valStr = (String)wStore.
		getValue("calendar.prefs.defaultCalendar");
	    int atPos = -1;

	    // else extract from default calendar
	    if ((valStr != null) &&
		((atPos = valStr.indexOf("@")) > 0)) {

		calSvr = valStr.substring(atPos+1);
	    }
	    else {

		// else use server field
		if ((calSvr = (String)wStore.getValue("calendar.server"))
		    == null) {

		    // else try getting the default from servProps
		    calSvr = servProps.getProperty("calendar.default.calHost");
		    if (calSvr == null) {

			// else use local host
			try {
			    calSvr  = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException ue) {
			    calSvr = "localhost";
			}
		    }
		}
	    }

	    // store host into current host
            sesn.putValue("calendar.current.host", calSvr);
	}

	return(calSvr);
    }

    private static String openNewCalendar(
        HttpServletRequest request, HttpServletResponse response, 
        HttpSession sesn, ResourceBundle res, Properties servletProps,
        Locale locale, TimeZone timezone) throws CalendarException 
    {

	sunw.jdt.cal.csa.Calendar oCal = null;

	// Retrieve charset from the resource bundle
        String charset = LocaleXlateTable.getEncoding(
            res.getString("calendar.resource.charset"));	

        String value[] = null;
        // Without exactly one calname, no calendar is opened here and the view is redrawn with
        // oCal null.
        if (((value = request.getParameterValues("calname")) != null) &&
            (value.length == 1)) {

	    // The submitted name is re-decoded with the bundle charset before it is checked.
	    value[0] = CalendarUtils.encode(value[0], charset);

	    if (CalendarUtils.verifyCalendar(value[0]) == false) {

		throw new CalendarException(1,
		"calendar.userError.invalidCalendarName.desc",
		"calendar.userError.invalidCalendarName.action");
	    }
		
	    // Trimming happens after the check, and the split uses the first @: ops@srv1 gives the
	    // name ops and the host srv1.
	    value[0] = value[0].trim();

	    // tokenize the name & server
	    int atPos = value[0].indexOf("@");

	    // deconstruct calendar name/host & store in session
	    sesn.putValue("calendar.current.name", 
		value[0].substring(0, atPos));
	    sesn.putValue("calendar.current.host", 
		value[0].substring(atPos+1));

	    // Name and host are stored in the session before opening, so later getCalName and
	    // getCalHost calls return them; getCalendar then replaces a calendar open under a
	    // different name or host.
	    oCal = getCalendar(sesn, value[0].substring(0, atPos),
			value[0].substring(atPos+1));
	}	

	// update the current view
	return(updateView(request, sesn, CalendarUtils.ROLLDATETODATE, oCal,
			  res, servletProps, locale, timezone));
    }

    /**
     * Only the default action draws anything: the outer calendar frame for name@host with the
     * current view and dialog. The fallback view (the user's default) and dialog (new appointment)
     * are stored in the session the first time, so later frames reuse them. Other actions get the
     * no-content response and an empty string. oCal is not read.
     */
    private static String getFrame (HttpServletRequest request, 
				    HttpServletResponse response, 
				    HttpSession sesn, 
				    ResourceBundle res, 
				    Properties servletProps,
				    sunw.jdt.cal.csa.Calendar oCal, 
				    String action) 
    {
	String out = "";

	Integer currentDialog = null;

	if (action.equalsIgnoreCase("default"))
	{
	    String fullname = getCalName(sesn) + "@" + 
		getCalHost(sesn, servletProps);

	    // get view
	    Integer viewType = (Integer)sesn.getValue("calendar.current.view");

	    if (viewType == null) {
		    viewType = new Integer(getUserProps(sesn).defaultView);
		    sesn.putValue("calendar.current.view", viewType);
	    }
        
	    // get current dialog, default to the new appointment dialog
	    currentDialog = (Integer)sesn.
		getValue("calendar.current.dialog");
	    if (currentDialog == null) {
		currentDialog = new Integer(CalendarDialogs.APPT_DIALOG);
		sesn.putValue("calendar.current.dialog", currentDialog);
	    }
	    
	    out = CalendarFrames.getCalendarFrame(res, servletProps, 
		fullname, viewType, currentDialog);
	}	
	else
	{
	    errorOut(response);
	}

	return(out);
    }

    /**
     * The request date is stored as the current date before rendering. The dayset, week, month and
     * year actions also record themselves as the current view, which updateView and getFrame use
     * later; day and 3month render without changing the stored view. Unknown actions get the
     * no-content response and null output.
     */
    private static String getView(
        HttpServletRequest request, 
        HttpServletResponse response, HttpSession sesn, ResourceBundle res, 
        Properties servletProps, Locale locale, TimeZone timezone,
        sunw.jdt.cal.csa.Calendar oCal, String action) 
    {
	String out = null;

	CalSimpleDate currentDate = getCurrentDate(request, sesn, locale, timezone);
	sesn.putValue("calendar.current.date", currentDate);
		      
	if (action.equalsIgnoreCase("dayset")) {

	    out = CalendarViews.getDaySetView(res, servletProps, currentDate);

	    sesn.putValue("calendar.current.view", 
			    new Integer(CalendarFrames.DAYSETVIEW));
	}
        else if (action.equalsIgnoreCase("day")) {

            // The day view also takes the user props, which the other views do not.
            out = CalendarViews.getDayView(res, servletProps, oCal, 
					   currentDate,
					   getUserProps(sesn),
					   timezone, locale);
        }
	else if (action.equalsIgnoreCase("week")) {
		out = CalendarViews.
		    getWeekView(res, servletProps, oCal, currentDate,
			 (TimeZone)sesn.getValue("calendar.timezone"),
			 (Locale)sesn.getValue("calendar.locale"), true);

		sesn.putValue("calendar.current.view", 
				new Integer(CalendarFrames.WEEKVIEW));
	    }
	    else if (action.equalsIgnoreCase("month")) {

		out = CalendarViews.
		    getMonthView(res, servletProps, 
				 oCal, currentDate, timezone, locale, true);

		sesn.putValue("calendar.current.view", 
				new Integer(CalendarFrames.MONTHVIEW));
	    }
	    else if (action.equalsIgnoreCase("3month")) {

		out = CalendarViews.
		    get3MonthView(res, servletProps, 
				 currentDate, timezone, locale, true);
	    }
	    else if (action.equalsIgnoreCase("year")) {

		String calendarName = null;
		if (oCal != null) {
		    calendarName = oCal.getName() + "@" + oCal.getLocation();
		}
		else {
		    calendarName = res.getString("calendar.default.name");
		}
		out = CalendarViews.
		    getYearView(res, servletProps, 
				calendarName,
				currentDate.year, timezone, locale, true);

		sesn.putValue("calendar.current.view", 
				new Integer(CalendarFrames.YEARVIEW));
	    } 
	    else {
		errorOut(response);
	    }

	return(out);
    }

    /**
     * Each recognised dialog records its constant under calendar.current.dialog, which getFrame
     * reads to reopen that dialog in the next default frame.
     */
    private static String getDialog(
        HttpServletRequest request, 
        HttpServletResponse response, HttpSession sesn, ResourceBundle res, 
        Properties servletProps, Locale locale, TimeZone timezone, 
        String action) 
    {
	String out = null;

	if (action.equalsIgnoreCase("goto")) {

	    out = CalendarDialogs.getGotoDialog(res, servletProps, 
						timezone, locale);

	    sesn.putValue("calendar.current.dialog", 
				new Integer(CalendarDialogs.GOTO_DIALOG));
	}
	else if (action.equalsIgnoreCase("newappt")) {

	    String value[] = null;

	    String startTime = null;
	    // start is optional; when it is absent, null is passed to the dialog.
	    if (((value = request.getParameterValues("start")) != null) &&
		(value.length == 1)) {
		
		startTime = value[0];
	    }

	    out = CalendarDialogs.getViewApptDialog(startTime, res, 
			servletProps,
			getCurrentDate(request, sesn, locale, timezone),
			getUserProps(sesn), locale);

	    sesn.putValue("calendar.current.dialog", 
				new Integer(CalendarDialogs.APPT_DIALOG));
	}
	else if (action.equalsIgnoreCase("viewcal")) {

	    // creates the viewer
	    out = CalendarDialogs.getViewCalDialog(res, servletProps,
			getCalName(sesn),
			getCalHost(sesn, servletProps));

	    sesn.putValue("calendar.current.dialog", 
				new Integer(CalendarDialogs.VIEWCAL_DIALOG));
	}
	// creates the properties
	else if (action.equalsIgnoreCase("properties")) {

	    out = CalendarDialogs.getPropertiesDialog
		(res, servletProps, getUserProps(sesn), locale);

	    sesn.putValue("calendar.current.dialog",
			    new Integer(CalendarDialogs.PROPS_DIALOG));
	}
	else {
	    errorOut(response);
	}

	return(out);
    }

    private static String moveTo(
        HttpServletRequest request, 
	HttpSession sesn, ResourceBundle res, Properties servletProps,
	Locale locale, TimeZone timezone, sunw.jdt.cal.csa.Calendar oCal, 
        String action) 
    {
	// movement: 1 = next, 2 = none, 3 = previous, 4 = goto date
	int moveDirection = CalendarUtils.ROLLDATETODAY;

	// next and previous map to roll codes. Any other action moves to the typed date when a single
	// date parameter is present, and otherwise keeps the today code.
	if (action.equalsIgnoreCase("next")) {
	    moveDirection = CalendarUtils.ROLLDATEUP;
	}
	else if (action.equalsIgnoreCase("previous")) {
	    moveDirection = CalendarUtils.ROLLDATEDOWN;
	}
	else {
	    String date[] = null;
	    if (((date = request.getParameterValues("date")) != null) &&
		(date.length == 1)) {

		try {
		    DateFormat fmt = DateFormat.
			    getDateInstance(DateFormat.SHORT, locale);
  
		    // Strict parsing rejects values such as a day past the month's end with a
		    // ParseException instead of rolling them into the next month.
		    fmt.setLenient(false);

		    fmt.parse(date[0]);
		    
                    // The fields are read from the formatter's own Calendar, which parse filled
                    // in. Calendar.MONTH is zero-based, January being 0, and is passed to
                    // CalSimpleDate unchanged.
                    int year = fmt.getCalendar().get(java.util.Calendar.YEAR);
                    int month = fmt.getCalendar().get(java.util.Calendar.MONTH);
                    int day = fmt.getCalendar().get(java.util.Calendar.DAY_OF_MONTH);
                    sesn.putValue("calendar.current.date", new CalSimpleDate(year, month, day));

		    moveDirection = CalendarUtils.ROLLDATETODATE;
		}
		catch (ParseException pe) {

		    return(
			CalendarErrors.getUserErrorPage
			(res, servletProps,
			"calendar.userError.invalidDateOrTime.desc",
			"calendar.userError.invalidDateOrTime.action")
		    );
		}
		catch (IllegalArgumentException ia) {

                    // An IllegalArgumentException maps to the same invalid-date page as a
                    // ParseException.
                    return(
                        CalendarErrors.getUserErrorPage
                        (res, servletProps,
                        "calendar.userError.invalidDateOrTime.desc",
                        "calendar.userError.invalidDateOrTime.action")
		    );
                }
	    }
	}

	// updateView applies the roll code to the session date, which for a goto is the date stored
	// just above, unless the request also carries year, month or day parameters.
	return(
	    updateView(request, sesn, moveDirection, oCal, res, servletProps, locale, timezone)
	);
    }

    /**
     * Props are built from the web store once per session and cached. On every call, a set
     * global.prefs.timezone store value overwrites the props timezone, and calendar.timezone is
     * rewritten from it, so a timezone saved elsewhere takes effect on the next call.
     */
    private static CalendarUserProps getUserProps (HttpSession sesn)
    {
	WebStore wStore= Utils.getWebStore(sesn);

	CalendarUserProps userProps = (CalendarUserProps)
	    sesn.getValue("calendar.userProps");

	if (userProps == null) {

	    // put properties read from the store into the session
	    userProps = new CalendarUserProps(wStore);
	    sesn.putValue("calendar.userProps", userProps);
	}

	String timeZone = (String) wStore.getValue("global.prefs.timezone");
        if (timeZone != null) {
            userProps.timeZone = timeZone;
        }
        sesn.putValue("calendar.timezone",
                      TimeZone.getTimeZone(userProps.timeZone));

	return(userProps);
    }

    /**
     * Returns a table with an html entry and, for a viewed appointment that carries one, a charset
     * entry. view looks up one occurrence and caches it as calendar.current.appointment.
     * scheduleOrDelete updates, creates or deletes, picked by whichever of modify, schedule or
     * delete is present first in that order, then redraws the view at the session date.
     */
    public static Hashtable getAppointment(HttpServletRequest request,
	HttpServletResponse response, HttpSession sesn, ResourceBundle res,
	sunw.jdt.cal.csa.Calendar oCal,
	Properties servletProps, String action, 
	Locale locale, TimeZone timezone) 
    throws CalendarException {

	Appointment appt = null;
	String html = null;

	Hashtable out = new Hashtable();

        // Resolve default charset
    	LocaleXlateTable.getEncoding(
			res.getString("calendar.resource.charset"));

	// get the appointment cached in the session, if any
	appt = (Appointment)sesn.getValue("calendar.current.appointment");

	if (action.equalsIgnoreCase("view")) {

	    String value[] = null;

	    int entry = 0;
	    // entry defaults to 0 when absent; a non-numeric value throws NumberFormatException.
	    if (((value = request.getParameterValues("entry")) != null) &&
		(value.length == 1)) {

		entry = Integer.parseInt(value[0]);
	    }

	    String start = null;
	    if (((value = request.getParameterValues("start")) != null) &&
		(value.length == 1)) {

		start = value[0];
	    }

	    try {
		// The start string is converted by Iso8601.toDate, and the lookup runs in the user's
		// timezone; library failures become internal errors of type 0.
		appt = oCal.lookupAppointment(entry, Iso8601.toDate(start),
			timezone);
	    }
	    catch (sunw.jdt.cal.csa.CalendarException ce) {
		throw new CalendarException(
		    0,
		    "calendar.internalError.desc",
		    "calendar.internalError.action");
	    }

	    // if appointment not found, send an error
	    if (appt == null) {
		errorOut(response);
		// This early return leaves out the html entry, so the caller reads null.
		return(out);
	    }

	    html = CalendarDialogs.getViewApptDialog(res, servletProps, 
			appt, getUserProps(sesn), timezone, locale);

	    // store into cache
	    sesn.putValue("calendar.current.appointment", appt);
	    if (appt.getCharset() != null) {
		out.put("charset", appt.getCharset());
	    }
	}
	else if (action.equalsIgnoreCase("scheduleOrDelete")) {

	    String value[] = null;

	    if (((value = request.getParameterValues("modify")) != null) &&
		(value.length == 1)) {

		int entry = 0;
		if (((value = request.getParameterValues("entry")) != null) &&
		    (value.length == 1)) {

		    entry = Integer.parseInt(value[0]);
		}

		// Only positive entry ids are modified; 0 or less, including a missing entry, gets the
		// no-content response, but the view is still redrawn.
		if (entry > 0) {

		    // lookup entry passed in from form
		    if ((appt == null) ||
			(entry != appt.getIdentifier())) {

			// The cached appointment is reused only when its identifier equals the submitted
			// entry; otherwise it is fetched by id. The fetched one is not put back into the
			// session cache.
			System.err.println("updating entry: " + entry + " - (pulling from server)");
			try {
			    appt = oCal.lookupApptById(entry);
			}
			catch (sunw.jdt.cal.csa.CalendarException ce) {
			    throw new CalendarException(
				0,
				"calendar.internalError.desc",
				"calendar.internalError.action");
			}
		    }
		    // populateAppointment changes the appointment in place, and it is sent to the server
		    // with the form's scope.
		    updateAppointment(oCal, appt, request, res, locale, timezone);
		}
		else {
		    errorOut(response);
		}

		// return to entry point
		html = updateView(request, sesn, CalendarUtils.ROLLDATETODATE, 
				  oCal, res, servletProps, locale, timezone);
	    }
	    else if (((value = request.getParameterValues("schedule")) != null) &&
		    (value.length == 1)) {

		// create a new appointment
		insertAppointment(oCal, request, res, locale, timezone);

		// return to entry point
		html = updateView(request, sesn, CalendarUtils.ROLLDATETODATE,
				  oCal, res, servletProps, locale, timezone);
	    }
	    else if (((value = request.getParameterValues("delete")) != null) &&
		(value.length == 1)) {

		int entry = 0;
		if (((value = request.getParameterValues("entry")) != null) &&
		    (value.length == 1)) {

		    entry = Integer.parseInt(value[0]);
		}

		if (entry > 0) {

		    // lookup entry passed in from form
		    if ((appt == null) ||
			(entry != appt.getIdentifier())) {

			try {
			    appt = oCal.lookupApptById(entry);
			}
			catch (sunw.jdt.cal.csa.CalendarException ce) {
			    throw new CalendarException(
				0,
				"calendar.internalError.desc",
				"calendar.internalError.action");
			}
		    }

		    // A lookup that finds nothing skips the delete and only redraws.
		    if (appt != null) {

			try {
			    // Delete scope defaults to 0 here, while updateAppointment defaults to 1.
			    int scope = 0;
			    if (((value = request.getParameterValues("scope")) != null) &&
				(value.length == 1)) {

				scope = Integer.parseInt(value[0]);
			    }
			    oCal.deleteAppt(appt, new Scope(scope));
			}
			catch (sunw.jdt.cal.csa.CalendarException ce) {
			    throw new CalendarException(
				0,
				"calendar.internalError.desc",
				"calendar.internalError.action");
			}
		    }
		}

		// return to entry point
		html = updateView(request, sesn, CalendarUtils.ROLLDATETODATE,
				  oCal, res, servletProps, locale, timezone);
	    }
	}
	else {
	    errorOut(response);
	}

	// html stays null for an unknown action, and for scheduleOrDelete without any of modify,
	// schedule or delete.
	out.put("html", html);
	return(out);
    }

    /**
     * Builds a new appointment from the form, inserts it and returns the library's result. The
     * stored charset is the bundle's charset name, not passed through LocaleXlateTable, unless the
     * form sends its own charset value, which is trimmed and used instead. Library failures become
     * internal errors, while user errors from populateAppointment pass through unchanged.
     */
    public static Appointment insertAppointment
	     (sunw.jdt.cal.csa.Calendar oCal, HttpServletRequest request, 
	      ResourceBundle res, Locale locale, TimeZone timezone)
		throws CalendarException
    {
	String value[] = null;
	Appointment appt = null;

	String charset = res.getString("calendar.resource.charset");

	if (((value = request.getParameterValues("charset")) != null) &&
		        (value.length == 1)) {

	    charset = value[0].trim();
	}

	try { 
	    appt = populateAppointment(appt, request, res, locale, timezone);
	    appt.setCharset(charset);

	    return (oCal.insertAppt(appt));
	}
	catch (sunw.jdt.cal.csa.CalendarException ce) {
	    throw new CalendarException(
		0,
		"calendar.internalError.desc",
		"calendar.internalError.action");
	}
    }

    public static Appointment updateAppointment 
	     (sunw.jdt.cal.csa.Calendar oCal, Appointment appt, 
	      HttpServletRequest request, ResourceBundle res,
	      Locale locale, TimeZone timezone)
		throws CalendarException
    {
	// populateAppointment writes the form into the given appointment and returns that same object,
	// which updateAppt then saves. Scope defaults to 1 when the form has none, and a non-numeric
	// scope throws NumberFormatException.
	String value[] = null;
	Appointment outAppt = null;

	try {
	    // populate new instance
	    outAppt = populateAppointment(appt, request, res, locale, timezone);

	    // set scope in this one instance to option chosen in form
	    int scope = 1;
	    if (((value = request.getParameterValues("scope")) != null) &&
	    (value.length == 1)) {

		scope = Integer.parseInt(value[0]);
	    }

	    outAppt = oCal.updateAppt(outAppt, new Scope(scope));
	}
	catch (sunw.jdt.cal.csa.CalendarException ce) {
	    throw new CalendarException(
		0,
		"calendar.internalError.desc",
		"calendar.internalError.action");
	}

	return (outAppt);
    }

    public static Appointment populateAppointment
	     (Appointment appt, HttpServletRequest req, 
	      ResourceBundle res, Locale locale, TimeZone timezone)
		throws sunw.jdt.cal.csa.CalendarException, CalendarException
    {
	// Creates an appointment when appt is null, otherwise edits appt in place, and returns it. The
	// date, both times, the description and the repeat frequency are re-decoded with the bundle
	// charset. The date and each time are joined with a space and parsed strictly in the given
	// timezone.
	String value[] = null;

	Date start;
	Date end;
	boolean showTime;

	// date and time joined by a space, as parsed below (the locale's own
	// date-time pattern may join them otherwise, e.g. with a comma)
	DateFormat fmt = new SimpleDateFormat(((SimpleDateFormat)DateFormat.
	    getDateInstance(DateFormat.SHORT, locale)).toPattern() + " " +
	    ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT,
	    locale)).toPattern(), locale);
	// Strict parsing rejects out-of-range fields, such as a minute of 75, instead of carrying them
	// over.
	fmt.setLenient(false);

        // set TZ
	fmt.setTimeZone(timezone);

	// Retrieve default charset
    	String charset = LocaleXlateTable.getEncoding(
            res.getString("calendar.resource.charset"));

	// setup date
	String date = null;
	if (((value = req.getParameterValues("date")) != null) &&
	    (value.length == 1)) {

	    // Decode value[0] using the charset
	    date = CalendarUtils.encode(value[0], charset);
	}

	// setup start
	String time = null;
	// A start or end that is blank after trimming counts as absent.
	boolean timeNull = false;
	if (((value = req.getParameterValues("start")) != null) &&
	    (value.length == 1)) {

	    // Decode value[0] using the charset
	    time = CalendarUtils.encode(value[0], charset);
	}
	if (time.trim().equals("")) {
	    timeNull = true;
	}

	// setup end
	String eTime = null;
	boolean eTimeNull = false;
	if (((value = req.getParameterValues("end")) != null) &&
	    (value.length == 1)) {

	    // Decode value[0] using the charset
	    eTime = CalendarUtils.encode(value[0], charset);
	}
	if (eTime.trim().equals("")) {
	    eTimeNull = true;
	}

	try {
	    // The case follows from which times are present. With both, start and end fall on the same
	    // date. With neither, two fixed clock times on the date are used and showTime is false.
	    // With start only, end is null. With end only, a startTimeNull user error is raised.
	    if (timeNull == false && eTimeNull == false) {
		// has start time AND end time
		fmt.parse(date + " " + time);
		// The parsed instant is read back from the formatter's Calendar, which parse set.
		start = fmt.getCalendar().getTime();

		fmt.parse(date + " " + eTime);
		end = fmt.getCalendar().getTime();

		showTime = true;
	    }
	    else if (timeNull == true && eTimeNull == true) {
		// has NO start time AND NO end time
		fmt.parse(date + " " + "3:41 am");
		start = fmt.getCalendar().getTime();

		fmt.parse(date + " " + "3:42 am");
		end = fmt.getCalendar().getTime();

		showTime = false;
	    }
	    else if (timeNull == false && eTimeNull == true) {
		// has start time BUT NO end time
		fmt.parse(date + " " + time);
		start = fmt.getCalendar().getTime();
		end = null;

		showTime = true;
	    }
	    else {
		// has NO start time BUT DOES have end time
		throw new CalendarException(
		    1,
		    "calendar.userError.startTimeNull.desc",
		    "calendar.userError.startTimeNull.action");
	    }
	}
	catch (ParseException pe) {
	    // Any unparseable date or time becomes the invalidDateOrTime user error.
	    throw new CalendarException(
		1,
		"calendar.userError.invalidDateOrTime.desc",
		"calendar.userError.invalidDateOrTime.action");
	}

	// true when an existing appointment is being modified
	boolean timemod = false;
	if (appt == null) {

	    // A new appointment gets a reminder with the user's lead time only when reminders are on
	    // in the user props, which come from the request's session.
	    appt = new Appointment(start, end);

	    // get props
	    CalendarUserProps userProps = 
					getUserProps(Utils.getSession(req));

	    if (userProps.reminderOn) {
		appt.setReminder(new Reminder(userProps.reminderLeadTime));
	    }
	}
	else {
	    // change time on appt.
	    appt.setStartAndEndDate(start,end);

	    timemod = true;

	}

	appt.setShowTime(showTime);

	if (((value = req.getParameterValues("description")) != null) &&
	    (value.length == 1)) {

	    // Decode value[0] using the charset
	    value[0] = CalendarUtils.encode(value[0], charset);

	    // Escape carriage return for cal server
	    appt.setSummary(CalendarUtils.cleanCR(value[0]));
	}

	// repeatChanged works as a flag, set to 1 when the submitted occurence type differs from the
	// current one.
	int repeatChanged = 0;

	// forms don't deliver checkbox or radiobutton if not turned on!
	int oldType = appt.getRepeat().getType();
	int repeatType = oldType;
	// An occurence of -1, or none at all, keeps the current repeat type.
	if (((value = req.getParameterValues("occurence")) != null) &&
	    (value.length == 1) && (Integer.parseInt(value[0]) != -1)) {

	    repeatType = Integer.parseInt(value[0]);
	}
	if (repeatType != oldType) {
	    // repeat changed
	    repeatChanged = 1;
	}

	int repeatTimes = 0;

	int oldTimes = 0;
	// A non-repeating appointment counts as having 0 old times.
	if (appt.getRepeat().repeats()) {
	    oldTimes = appt.getRepeat().getTimes();
	}
	// default repeat times to old repeat times
	repeatTimes = oldTimes;

	if (((value = req.getParameterValues("occur_num")) != null) &&
	    (value.length == 1)) {

	    // occur_num 0 clears the count. Otherwise, for a repeating type, frequency must be a
	    // positive integer: 3 sets the count to 3, while blank, 0, -2 or text raise
	    // invalidRepeatTimes. Without a frequency field, the old count is kept.
	    boolean noTimes = (Integer.parseInt(value[0]) == 0);

	    if (!noTimes && (repeatType != 0)) {

		int tempT = 0;

		// get and reset the number of times changed from input box
		if (((value = req.getParameterValues("frequency")) != null) &&
		    (value.length == 1)) {

		    // Decode value[0] using the charset
		    value[0] = CalendarUtils.encode(value[0], charset);

		    if (value[0].trim().equals("")) {
			throw new CalendarException(
			    1,
			    "calendar.userError.invalidRepeatTimes.desc",
			    "calendar.userError.invalidRepeatTimes.action");
		    }
		    try {
			tempT = Integer.parseInt(value[0]);

			if (tempT > 0) {
			    repeatTimes = tempT;
			}
			else {
			    throw new CalendarException(
			    1,
			    "calendar.userError.invalidRepeatTimes.desc",
			    "calendar.userError.invalidRepeatTimes.action");
			}
		    }
		    catch (NumberFormatException ne) {
			throw new CalendarException(
			    1,
			    "calendar.userError.invalidRepeatTimes.desc",
			    "calendar.userError.invalidRepeatTimes.action");
		    }
		}
	    }
	    else if (noTimes) {

		// no repeat times
		repeatTimes = 0;
	    }
	}

	// a new appointment always gets its repeat set
	if (repeatChanged == 1 || oldTimes != repeatTimes || timemod == false) {

	    // create new repeat with new repeat type
	    Repeat newRepeat = new Repeat(repeatType, repeatTimes);

	    // A new Repeat replaces the old one when the type or the count changed, and for every new
	    // appointment; an edit that changes neither keeps its Repeat object.
	    appt.setRepeat(newRepeat);
        }

	if (((value = req.getParameterValues("privacy")) != null) &&
	    (value.length == 1)) {

	    // privacy is passed as an integer code to Classification; a non-numeric value throws
	    // NumberFormatException.
	    appt.setClassification(
		new Classification(Integer.parseInt(value[0])));
	}

	return (appt);
    }

    public static void errorOut(HttpServletResponse response)
    {
	// send a no-content status
	try {
	    // Answers with status 204 No Content; an IOException from sendError is only written to
	    // standard error.
	    response.sendError(HttpServletResponse.SC_NO_CONTENT);
	}
	catch (IOException ie) {
	    System.err.println(ie.toString());
	}
    }

    private static void printHeaders(HttpServletRequest request) 
    {
	// print all the header info out to console
	Enumeration headerNames = request.getHeaderNames();
	String header;
	
	// Writes each request header as name = value to standard error, one line per header, using the
	// first value of each.
	while (headerNames.hasMoreElements()){
	    
	    header = (String)headerNames.nextElement();
	    System.err.println(header + " = " + request.getHeader(header));
	}
    }

/******************************************************************************/

   /**
     * <p>Calendar String info.
     */

    public String getServletInfo() 
    {
	// Returns a fixed description string for the container.
	return "Web Access Calendar Servlet: Version 1.0";
    }
}
