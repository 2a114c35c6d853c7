/*
 * A servlet for directory lookups that builds an HTML frame interface around LDAP searches. A POST
 * turns up to three form fields into an LDAP filter and runs a subtree search. It keeps the
 * matches in the session as a sorted list of "label=encodedDN" strings under name.results, with a
 * page start under name.index. GET requests then render the framesets, the query form, the
 * preferences pane, the detail view of one entry and the paged select list from that session
 * state. Per-user preferences for page size and link target live in the WebStore, and settings
 * from name.properties are loaded once in init before any request is served.
 */
package com.sun.webaccess.name;

import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.ChainedResourceBundle;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One servlet instance serves all users. Per-user state is kept only in the HttpSession and the
 * WebStore; the instance fields are written in init and only read afterwards.
 */
public class Name extends HttpServlet {

    /**
     * Holds the settings read from name.properties: search base and filter additions, attribute
     * mappings, the select list format and the view keys. Every request handler reads it, so init
     * must have loaded it first.
     */
    private Properties properties;

    // root directory of the WebAccess installation
    private String webaccessRoot;

    /*
     * initialization loads the configurable settings from name.properties
     */

    public void init(ServletConfig config) throws ServletException {
        // Lets the superclass keep the config so getServletConfig and related methods work for
        // this servlet.
        super.init(config);

        // Must be set for the properties path below to resolve; otherwise the load fails and init
        // throws.
        webaccessRoot = System.getProperty("webaccess.root");
        // access necessary properties
        try {
            properties = new Properties();
            String propfile = webaccessRoot + "/properties/name.properties";
            // try-with-resources closes the file stream even when load throws.
            try (FileInputStream in = new FileInputStream(propfile)) {
                properties.load(new BufferedInputStream(in));
            }
        } catch (IOException e) {
            // Wrapping the IOException as a ServletException makes init fail, so the servlet is
            // not put into service without its settings.
            throw new ServletException(e.toString());
        }
    }

    /*
     * serve the frame pages and panes of the Name application
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {

        // Utils.checkSession gives null when there is no usable session; this method then writes
        // nothing more.
        HttpSession sess = Utils.checkSession(req, resp);
        if (sess == null) return;   // no session. Bailing out.

        ResourceBundle res = getResourceBundle(sess);
        // The content type is set before the writer is built, because setting a charset here is
        // what makes getCharacterEncoding below return that charset.
        resp.setContentType("text/html; charset=" +
            res.getString("name.resource.charset"));

        PrintWriter printout = new PrintWriter(new BufferedWriter(
           new OutputStreamWriter(resp.getOutputStream(), resp.getCharacterEncoding())));
        String frame = null;

        WebStore store = Utils.getWebStore(sess);
        // Records this servlet as the current one in the user's store.
        store.putValue("currentServlet", "com.sun.webaccess.name.Name");

        // The session flag makes the default preferences get seeded only on the first GET of each
        // session. Existing stored values are left alone.
        if (sess.getValue("name.preference.check") == null) {
            setDefaultPrefs(store);
            sess.putValue("name.preference.check", "true");
        }

        // generate the proper frame page
        if (req.getParameterValues("frame") != null) { // frame?
            // Parameters are tested in a fixed order: frame, dn, action, set, cancel. A request
            // that carries both frame and dn is therefore handled as a frame request.
            frame = parseFrameQuery(req);
        } else if (req.getParameterValues("dn") != null) { // dn?
            // A dn parameter asks for the detail pane of one directory entry. This is the target
            // of the links in the select list.
            frame = getUserData(req, res, store);
        } else if (req.getParameterValues("action") != null) { // action?
            frame = generateSelectList(req);
        } else if (req.getParameterValues("set") != null) { // set?
            // The preferences form sends set from its Save button. The preferences are applied
            // first, then the view frameset is returned with dn=null, so the left pane shows the
            // last viewed entry or a blank view.
            setProperties(req, store);
            frame = getViewFrame("?dn=null");
        } else if (req.getParameterValues("cancel") != null) { // cancel?
            // Cancel stores nothing and only rebuilds the view frameset.
            frame = getViewFrame("?dn=null");
        } else {    // default
            // With no recognised parameter, the top-level frameset with the query form and view
            // pane is returned.
            frame = getQueryFrame();
        }

        printout.println(frame);
        // Closing flushes the BufferedWriter; without it the buffered page might never reach the
        // client.
        printout.close();
    }

    /**
     * Picks a pane by the first frame value only: "query", "props" or "select". Any other value
     * falls through to the view frameset, including "view", which getQueryFrame requests.
     */
    private String parseFrameQuery(HttpServletRequest req) {
        String[] frames = req.getParameterValues("frame");
        String frameString = frames[0];

        // The caller has already checked the session, so getSession(false) is expected to find it.
        HttpSession sess = req.getSession(false);
        ResourceBundle res = getResourceBundle(sess);

        WebStore store = Utils.getWebStore(sess);
        // generate query form
        if (frameString.equals("query")) {
            return getQueryForm(res);

        // generate properties pane
        } else if (frameString.equals("props")) {
            return getProps(res, store);

        // display select list
        } else if (frameString.equals("select")) {
            return generateSelectList(req);
        } else {
            return getViewFrame("?dn=null");
        }
    }

    /*
     * doPost is called when the user enters a query and we need to create
     * a select list.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {

        // Only the session check runs before the search, so the results frameset can only be built
        // for a valid session.
        HttpSession sess = Utils.checkSession(req, resp);
        if (sess == null) return;   // no session. Bailing out.

        ResourceBundle res = getResourceBundle(sess);

        Utils.getWebStore(sess);
        Vector queryResults = new Vector();
        resp.setContentType("text/html; charset=" +
            res.getString("name.resource.charset"));

        PrintWriter printout = new PrintWriter(new BufferedWriter(
           new OutputStreamWriter(resp.getOutputStream(), resp.getCharacterEncoding())));
        String results = null;
        // doQuery fills queryResults in sorted order and returns false when no field was filled in
        // or the search matched nothing.
        boolean found = doQuery(req, queryResults);

        // got some results.

        if (found) {
            // The results and a page start of 0 are kept in the session; generateSelectList pages
            // through them in later GET requests.
            sess.putValue("name.results", queryResults);
            sess.putValue("name.index", new Integer(0));
            // Each entry has the form "label=encodedDN". URLEncoder turns the DN's own '=' into
            // %3D, so splitting on '=' gives the DN as element 1. For example, "Doe
            // Jane=uid%3Djdoe%2Cou%3DPeople" yields dn=uid%3Djdoe%2Cou%3DPeople.
            String key = Utils.split('=', (String)queryResults.firstElement())[1];
            results = getViewFrame("?dn=" + key);

        // no results :-(

        } else {
            // Clearing the stored results, last DN and index leaves the select pane empty. It also
            // keeps the detail pane from falling back to an earlier entry.
            sess.removeValue("name.results");
            sess.removeValue("name.lastDn");
            sess.removeValue("name.index");
            // The error value is a resource key, which getUserData looks up in the bundle to build
            // the message.
            results = getViewFrame("?error=name.noentries.text&dn=null");
        }
        printout.println(results);
        printout.close();
    }

   /*
    * do search query
    */
    private boolean doQuery(HttpServletRequest req, Vector queryResults)
        throws ServletException {
        String filter = null;
        String searchBase = null;
        Properties env = new Properties();
        HttpSession sess = req.getSession(false);
        String [] fields;
        Object setting;
        // Stays true unless the search returns an enumeration with no elements. A filter with no
        // terms returns false before any search.
        boolean found = true;

        // LDAP service URL is taken from the session
        String ldapUrl = (String) sess.getValue("ldapServiceUrl");
        // "(&)" is what createSearchFilter returns when all three query fields were empty, so no
        // LDAP request is made.
        filter = createSearchFilter(req);
        if (filter.equals("(&)"))
            return false;

        // The search base is the optional additional base, a comma, then the session's base. For
        // example, "ou=People" and "o=Example" give "ou=People,o=Example".
        StringBuffer base = new StringBuffer();

        // add the configurable search base first.
        if ((setting = properties.getProperty("name.ldap.additional.searchBase",
                                                null)) != null) {
            base.append((String) setting);
            base.append(",");
        }

        // get the mandatory configurable search base.
        base.append((String) sess.getValue("ldapSearchBase"));
        searchBase = base.toString();

        // JNDI environment for the LDAP provider; referral handling defaults to "follow" unless
        // name.referrals overrides it.
        env.put(Context.PROVIDER_URL, ldapUrl);
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                        "com.sun.jndi.ldap.LdapCtxFactory");
         // handle referrals
        env.put(Context.REFERRAL, properties.getProperty("name.referrals",
                                                "follow"));
        DirContext context = null;
        try {
            context = new InitialDirContext(env);
            NamingEnumeration results;

            // get search parameters
            SearchControls sc = new SearchControls();
            String []returningAttrs;

            // A subtree scope searches every level below the search base, not only its direct
            // children.
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // name.select.listFormat names two property keys, here trimmed of spaces. Each key
            // maps through name.properties to an LDAP attribute. Only those two attributes plus cn
            // are asked for, which keeps each result small.
            fields = Utils.split(',',
                properties.getProperty("name.select.listFormat"));

            // add listFormat components
            returningAttrs = new String[3];
            returningAttrs[0] = properties.getProperty(fields[0].trim());
            returningAttrs[1] = properties.getProperty(fields[1].trim());
            returningAttrs[2] = "cn";

            sc.setReturningAttributes(returningAttrs);
            results =
                context.search(searchBase, filter, sc);

            // no search results!

            if (results != null && !results.hasMoreElements()) {
                // A search that returns nothing sets found to false; the loop below then adds
                // nothing.
                found = false;
            }

            // generate Vector of results

            while (results != null && results.hasMoreElements()) {
                SearchResult search = (SearchResult) results.next();
                // The result name is relative to the search base, so the base is appended to give
                // the full DN.
                String dn = search.getName() + "," + searchBase;
                Attributes attrs = search.getAttributes();
                String lf = null;

                lf = properties.getProperty("name.select.listFormat");
                fields = Utils.split(',', lf);

                Attribute fattr = attrs.get(
                    properties.getProperty(fields[0]));
                // The list format string itself is the starting text. Utils.translate gets it
                // along with field 0's key and the entry's value for that attribute, or "" when
                // the entry lacks the attribute.
                String line =
                    Utils.translate(lf, fields[0], fattr == null ? "" : (String)fattr.get());

                // replace field 1

                if ((fattr = attrs.get(
                    properties.getProperty(fields[1]))) == null) {
                    // When the field-1 attribute is missing, the common-name attribute is used
                    // instead, and only its first whitespace-separated token is kept. For example,
                    // "John Smith" contributes "John".
                    fattr = attrs.get(
                        properties.getProperty(
                            "name.commonname.attribute"));

                    // get first name only

                    StringTokenizer getFirst =
                        new StringTokenizer((String) fattr.get());

                    line =
                        Utils.translate(line, fields[1], getFirst.nextToken());
                } else {
                    line = Utils.translate(line, fields[1], (String) fattr.get());
                }
                // The URL-encoded DN is joined after "=", which is the separator that doPost and
                // generateSelectList split on.
                insertQueryResult(queryResults, line + "=" + URLEncoder.encode(dn));
            }
        } catch (NamingException e) {
            throw new ServletException(e.toString());
        } finally {
            // The context is closed on every path; errors from close are ignored so that they do
            // not hide the result or the original exception.
            if (context != null) try { context.close(); } catch (NamingException e) {}
        }

        return found;
    }

    /*
     * insert a result into the vector, keeping it sorted
     */
    private void insertQueryResult(Vector results, String insert) {
        // Keeps the Vector in ascending String.compareTo order, which is case-sensitive and
        // compares by UTF-16 code unit.
        boolean doneFlag = false;
        // Fast path: an empty list, or a value greater than the last element, is appended
        // directly.
        if (results.size() == 0 ||
                insert.compareTo((String) results.lastElement()) > 0)
            results.addElement(insert);
        else {
            // Otherwise the value goes before the first element that is strictly greater. For
            // example, inserting "b" into ["a","c"] puts it at index 1. A value equal to the
            // current last element finds no greater element, so it is not added.
            for (int i = 0; i < results.size() && doneFlag == false; i++) {
                if (insert.compareTo((String) results.elementAt(i)) < 0) {
                    results.insertElementAt(insert, i);
                    doneFlag = true;
                }
            }
        }
    }

    /*
     * create search filters for LDAP search
     */
    private String createSearchFilter(HttpServletRequest req) {
        String setting = null;
        String [] searchFields = null;
        int fieldTotal = 0;
        StringBuffer filter = new StringBuffer("(&");

        // The match option comes from the radio group, whose "contain" button is checked by
        // default. Only its first value is used.
        searchFields = req.getParameterValues("option");
        setting = searchFields[0];

        // ignore passing this if user hit submit without forms

        String query =
            escapeCharacters(req.getParameterValues(
                properties.getProperty("name.query.searchField1.attributes"))[0]);

        // Only non-empty fields add terms, and the terms of all filled fields are ANDed together
        // under the outer "(&".
        if (!query.equals("")) {
            fieldTotal = 1;
            searchFields = Utils.split(',',
                properties.getProperty("name.query.searchField1.attributes"));

            // A field that maps to several attributes is wrapped in an OR. For example, attributes
            // "cn,sn" with "start" and text "Jo" give "(|(cn=Jo*)(sn=Jo*))".
            if (searchFields.length > 1)
                filter.append("(|");
            // queryOp runs after escaping, so the '*' wildcards it adds are not escaped.
            query = queryOp(query, setting);

            for (int i = 0; i < searchFields.length; i++) {
                filter.append("(" + searchFields[i] + "=" + query + ")");
            }
            if (searchFields.length > 1)
                filter.append(")");
        }

        query = escapeCharacters(req.getParameterValues(
            properties.getProperty("name.query.searchField2.attributes"))[0]);

        if (!query.equals("")) {
            fieldTotal = 1;
            searchFields = Utils.split(',',
                properties.getProperty("name.query.searchField2.attributes"));

            if (searchFields.length > 1)
                filter.append("(|");
            query = queryOp(query, setting);

            for (int i = 0; i < searchFields.length; i++) {
                filter.append("(" + searchFields[i] + "=" + query + ")");
            }
            if (searchFields.length > 1)
                filter.append(")");
        }

        query = escapeCharacters(req.getParameterValues(
            properties.getProperty("name.query.searchField3.attributes"))[0]);

        if (!query.equals("")) {
            fieldTotal = 1;
            searchFields = Utils.split(',',
                properties.getProperty("name.query.searchField3.attributes"));

            if (searchFields.length > 1)
                filter.append("(|");
            query = queryOp(query, setting);

            for (int i = 0; i < searchFields.length; i++) {
                filter.append("(" + searchFields[i] + "=" + query + ")");
            }
            if (searchFields.length > 1)
                filter.append(")");
        }

        // The configured extra filter is added only when at least one field produced a term. An
        // all-empty form therefore stays "(&)".
        if (fieldTotal != 0) {
            filter.append(properties.getProperty(
                "name.ldap.additional.searchFilter"));
        }

        filter.append(")");

        return filter.toString();
    }

    /*
     * queryOp applies the match option (start, contain, equal) to a query
     */
    private String queryOp(String query, String setting) {
        // "start" gives a prefix match and "contain" a substring match. "equal" or any other value
        // leaves the text as an exact match. For example, "Jo" becomes "Jo*" or "*Jo*".
        if (setting.equals("start")) {
            query = query + "*";
        } else if (setting.equals("contain")) {
            query = "*" + query + "*";
        }

        return query;
    }

    /*
     * get rid of special characters that would cause LDAP exceptions
     */
    private String escapeCharacters(String query) {
        // Puts a backslash before ( ) ! & | and \. Other characters, including '*', pass through
        // unchanged. For example, "a(b" becomes "a\(b".
        StringBuffer output = new StringBuffer();

        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            switch(c) {
            // ( ) ! & | \
            case '(':
            case ')':
            case '!':
            case '&':
            case '|':
            case '\\':
                output.append('\\');
            }
        output.append(c);
        }
        return output.toString();
    }


    /*
     * get main view pane frame (the results view + selector panes)
     */
    private String getViewFrame(String content) {
        // The left frame loads this servlet with the given query string, such as "?dn=null". The
        // right frame always loads the select list, so both panes refresh together.
        StringBuffer frame = new StringBuffer();

        frame.append("<HTML>\n");
        frame.append("<FRAMESET COLS=\"68%,*\" BORDER=4>\n");
        frame.append("  <FRAME NORESIZE NAME=name_resultPane MARGINHEIGHT=0 MARGINWIDTH=0 SRC=com.sun.webaccess.name.Name" +
            content + ">\n");
        frame.append("  <FRAME NORESIZE NAME=name_selectPane MARGINHEIGHT=0 MARGINWIDTH=0" +
		" SRC=com.sun.webaccess.name.Name?frame=select>\n");
        frame.append("</FRAMESET>\n");
        frame.append("</HTML>\n");
        return frame.toString();
    }

    /*
     * get query frame pane
     */
    private String getQueryFrame() {
        // The upper 230-pixel frame holds the query form. The lower frame, name_viewPane, is the
        // target the form posts into; its frame=view request yields the view frameset.
        StringBuffer frame = new StringBuffer();

        frame.append("<HTML>\n");
        frame.append("<FRAMESET ROWS=\"230,*\">\n");
        frame.append("  <FRAME NAME=name_query MARGINHEIGHT=0 MARGINWIDTH=0 SCROLLING=NO SRC=com.sun.webaccess.name.Name?frame=query>\n");
        frame.append("  <FRAME NAME=name_viewPane MARGINHEIGHT=0 MARGINWIDTH=0 SRC=com.sun.webaccess.name.Name?frame=view>\n");
        frame.append("</FRAMESET>\n");
        frame.append("</HTML>\n");

        return frame.toString();
    }

    /*
     * get query form page
     */
    public String getQueryForm(ResourceBundle res) {
        // Assembles the whole query page from the three form builders. The closing tag from
        // queryFormEnd ends the second (Clear) form that queryFormBody opens.
        StringBuffer query = new StringBuffer();
        String stuff = "BGCOLOR=#CFCFCF LINK=black ALINK=#DFDFDF VLINK=BLACK";
        String title = "Query Form";
        String others =
            "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
            res.getString("name.resource.charset") + "\">\n";

        query.append(Utils.htmlBegin(title, others, stuff));
        query.append(queryFormBegin(res.getString("name.query.prompt")));
        query.append(queryFormBody(res));
        query.append(queryFormEnd());
        query.append(Utils.htmlEnd());

        return query.toString();
    }

    private String queryFormBegin(String prompt) {
        StringBuffer qb = new StringBuffer();

        qb.append("<H3 ALIGN=CENTER>" + prompt + "</H3>\n");
        // Posting into name_viewPane lets doPost's results frameset replace only the lower frame,
        // leaving the query form in place.
        qb.append("<FORM ACTION=com.sun.webaccess.name.Name METHOD=POST TARGET=name_viewPane>\n");

        return qb.toString();
    }

    /*
     * Body is a table with query search boxes, an a table with
     * search option radio buttons, and then the Find,Clear buttons
     * and the property/help icons.
     */
    private String queryFormBody(ResourceBundle res) {
        StringBuffer body = new StringBuffer();
        // Image and help URLs are rooted at a language folder taken from the bundle.
        String base = new String("/WebAccess/" +
            res.getString("name.resource.lang") + "/");

        // PASS 1 - search field table display begin

        body.append("<CENTER>\n");
        body.append("<TABLE CELLPADDING=4 CELLSPACING=4 BORDER=1 BGCOLOR=#DFDFDF\n");
        body.append("<TR><TD>\n");
        body.append("    <TABLE CELLPADDING=0 CELLSPACING=2 BORDER=0>\n");
        body.append("    <TR>\n");
        body.append("       <TD ALIGN=RIGHT NOWRAP><B>");
        body.append(res.getString("name.query.searchField1.label"));
        body.append("</B></TD>\n");
        // The input NAME is the attribute-list property value, which createSearchFilter uses again
        // as the request parameter name. Both must come from the same property.
        body.append("       <TD ALIGN=LEFT><INPUT SIZE=36 TYPE=TEXT NAME=\"");
        body.append(
        properties.getProperty("name.query.searchField1.attributes"));
        body.append("\"></TD>\n");
        body.append("    </TR>\n");
        body.append("    <TR>\n");
        body.append("       <TD ALIGN=RIGHT NOWRAP><B>");
        body.append(res.getString("name.query.searchField2.label"));
        body.append("</B></TD>\n");
        body.append("       <TD ALIGN=LEFT><INPUT SIZE=36 TYPE=TEXT NAME=\"");
        body.append(
        properties.getProperty("name.query.searchField2.attributes"));
        body.append("\"></TD>");
        body.append("    </TR>\n");
        body.append("    <TR>\n");
        body.append("       <TD ALIGN=RIGHT NOWRAP><B>");
        body.append(res.getString("name.query.searchField3.label"));
        body.append("</B></TD>\n");
        body.append("       <TD ALIGN=LEFT><INPUT SIZE=36 TYPE=TEXT NAME=\"");
        body.append(
        properties.getProperty("name.query.searchField3.attributes"));
        body.append("\"></TD>\n");
        body.append("    </TR>\n");
        body.append("    </TABLE>\n");
        body.append("  </TD>\n");

        // PASS 2 - add option radio buttons
        body.append("  <TD WIDTH=10></TD>\n");
        body.append("  <TD ALIGN=CENTER>\n");
        body.append("    <TABLE CELLPADDING=0 CELLSPACING=2 BORDER=0>\n");
        body.append("    <TR>\n");
        // Exactly one radio button is checked by default, so the option parameter that
        // createSearchFilter reads is normally present.
        body.append("       <TD><INPUT TYPE=RADIO CHECKED NAME=option");
        body.append(" VALUE=contain> ");
        body.append("<B>");
        body.append(res.getString("name.query.option.radio1.label"));
        body.append("</B></TD>\n");
        body.append("    </TR>\n");
        body.append("    <TR>\n");
        body.append("       <TD><INPUT TYPE=RADIO NAME=option VALUE=start> ");
        body.append("<B>");
        body.append(res.getString("name.query.option.radio2.label"));
        body.append("</B></TD>\n");
        body.append("    </TR>\n");
        body.append("    <TR>\n");
        body.append("       <TD><INPUT TYPE=RADIO NAME=option VALUE=equal> ");
        body.append("<B>");
        body.append(res.getString("name.query.option.radio3.label"));
        body.append("</B></TD>\n");
        body.append("    </TR>\n");
        body.append("    </TABLE>\n");
        body.append("  </TD>\n");
        body.append("</TR>\n");

        // PASS 3 - add FIND and CLEAR buttons

        body.append("<TR>\n");
        body.append("  <TD COLSPAN=3>\n");
        body.append("<TABLE CELLPADDING=0 CELLSPACING=0 BORDER=0");
        body.append(" WIDTH=\"100%\">\n");
        body.append("<TR>\n");
        body.append("<TD ALIGN=left>\n");
        body.append("  <TABLE CELLPADDING=0 CELLSPACING=0 BORDER=0");
        body.append("  <TR>\n");
        body.append("    <TD WIDTH=60></TD>\n");
        body.append("    <TD VALIGN=MIDDLE>");
        body.append("<INPUT TYPE=IMAGE NAME=");
        body.append(res.getString("name.query.findButton.altText"));
        body.append(" BORDER=1 SRC=" + base);
        body.append("images/name/");
        body.append(res.getString("name.query.findButton.icon"));
        body.append("></TD>\n");
        body.append("    <TD WIDTH=10></TD>\n");
        body.append("    <TD VALIGN=MIDDLE>");
        // Ends the search form and opens a second GET form. Its hidden frame=query makes the Clear
        // image reload a blank query form rather than run a search.
        body.append("</FORM>" + "<FORM ACTION=com.sun.webaccess.name.Name>" +
        "<INPUT TYPE=HIDDEN");
        body.append(" NAME=frame VALUE=query>" +
        "<INPUT TYPE=IMAGE NAME=");
        body.append(res.getString("name.query.clearButton.altText"));
        body.append(" BORDER=1 SRC=" + base);
        body.append("images/name/");
        body.append(res.getString("name.query.clearButton.icon"));
        body.append("></TD>\n");
        body.append("  </TR>\n");
        body.append("  </TABLE>\n");
        body.append("</TD>\n");

        // PASS 4 - add properties and help buttons

        body.append("<TD ALIGN=RIGHT>");
        body.append("  <TABLE CELLPADDING=0 CELLSPACING=0 BORDER=0");
        body.append("  <TR>\n");

        // properties button

        body.append("    <TD>");
        // The properties link opens the preferences pane in the lower frame through frame=props.
        body.append("<A TARGET=name_viewPane HREF=com.sun.webaccess.name.Name?frame=props>");
        body.append("<IMG BORDER=1 SRC=" + base);
        body.append("images/name/");
        body.append(res.getString("name.toolbar.props.icon"));
        body.append(" ALT=");
        body.append(res.getString("name.toolbar.props.altText"));
        body.append("></A></TD>\n");
        body.append("    <TD WIDTH=20></TD>\n");

        // help button

        body.append("    <TD>");
        body.append("<A TARGET=wa_help HREF=");
        body.append(base + "help/name_help.doc.html");
        body.append("><IMG BORDER=1 SRC=" + base);
        body.append("images/name/");
        body.append(res.getString("name.toolbar.help.icon"));
        body.append(" ALT=");
        body.append(res.getString("name.toolbar.help.altText"));
        body.append("></A></TD>\n");
        body.append("    <TD WIDTH=5></TD>\n");

        body.append("  </TR>\n");
        body.append("  </TABLE>\n");
        body.append("</TD>\n");
        body.append("</TR>\n");
        body.append("</TABLE>\n");
        body.append("</TD>\n");
        body.append("</TR>\n");
        body.append("</TABLE>\n");
        body.append("</CENTER>");

        return body.toString();
    }

    private String queryFormEnd() { return "</FORM>\n"; }

    /*
     * generate the preferences page from the current settings
     */
    private String getProps(ResourceBundle res, WebStore store) {
        // Builds the preferences form. It submits by GET, and doGet sees either set or cancel from
        // whichever submit button was pressed.
        StringBuffer props = new StringBuffer();
        String head =
            "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
            res.getString("name.resource.charset") + "\">\n";
        props.append(Utils.htmlBegin("Name Properties", head,
            "BGCOLOR=#CFCFCF"));
        props.append("<BR>" + "<H2 ALIGN=CENTER>");
        props.append(res.getString("name.props.title"));
        props.append("</H2><BR>\n");
        props.append("<FORM ACTION=com.sun.webaccess.name.Name METHOD=GET>");
        props.append("<INPUT TYPE=HIDDEN NAME=props VALUE=set>\n");
        props.append("<CENTER>\n");
        props.append(
         "<TABLE CELLPADDING=0 CELLSPACING=6 BORDER=0 ALIGN=CENTER>\n");
        props.append("<TR>\n");
        props.append("  <TD ALIGN=RIGHT>");
        props.append(res.getString("name.props.maxReturn.textbox.label"));
        props.append("</TD>\n" + "<TD>");
        props.append(" <INPUT SIZE=3 TYPE=TEXT NAME=selectLimit");
        props.append(" VALUE=");
        Object setting;

        // use WebStore to retrieve settings
        if ((setting = store.getValue(
            "name.prefs.selectLimit")) != null) {
            props.append((String) setting);
        } else {
            setDefaultPrefs(store);
        }

        props.append(">&nbsp;");
        props.append(res.getString("name.props.maxReturn.lowerbound.label"));
        props.append("\n</TD></TR>\n");

        // spacer layout
        props.append("<TR><TD>&nbsp;<BR></TD><TD>&nbsp;<BR></TD></TR>\n");

        // URL options layout
        props.append("<TR><TD ALIGN=RIGHT>");
        props.append(res.getString("name.props.URLs.radio.prompt"));
        props.append("</TD>\n");
        props.append("<TD>\n");
        props.append("<INPUT TYPE=RADIO NAME=urloption VALUE=_top");

        // check if loaded preference
        String loaded = (String) store.getValue("name.prefs.URLs");

        // Read after any seeding above, so a stored link target is expected. The radio button
        // whose value matches it is the one marked CHECKED.
        if (loaded.equals("_top"))
            props.append(" CHECKED");
        props.append("> ");
        props.append(res.getString("name.props.URLs.radio1.label"));
        props.append("</TD></TR>\n");
        props.append("<TR><TD></TD><TD>");
        props.append("<INPUT TYPE=RADIO NAME=urloption VALUE=_blank");
        if (loaded.equals("_blank"))
            props.append(" CHECKED");
        props.append("> ");
        props.append(res.getString("name.props.URLs.radio2.label"));
        props.append("</TD></TR>\n");
        props.append("<TR><TD></TD><TD>");
        props.append("<INPUT TYPE=RADIO NAME=urloption VALUE=sel_right");
        if (loaded.equals("sel_right"))
            props.append(" CHECKED");
        props.append("> ");
        props.append(res.getString("name.props.URLs.radio3.label"));
        props.append("</TD></TR>\n");
        props.append("</TABLE>\n");
        props.append("<BR>\n");

        // open buttons table

        props.append(
        "<TABLE CELLPADDING=0 CELLSPACING=14 BORDER=0 ALIGN=CENTER>\n");
        props.append("<TR><TD ALIGN=RIGHT>\n");
        props.append("<INPUT TYPE=SUBMIT NAME=set VALUE=\"");
        props.append(res.getString("name.props.save.button"));
        props.append("\">\n");
        props.append("</TD><TD>\n");
        props.append("<INPUT TYPE=RESET VALUE=\"");
        props.append(res.getString("name.props.reset.button"));
        props.append("\">\n");
        props.append("</TD><TD>\n");
        props.append("<INPUT TYPE=SUBMIT NAME=cancel VALUE=\"");
        props.append(res.getString("name.props.cancel.button"));
        props.append("\">\n");

        // close and finish page

        props.append("</TD>\n</TR></TABLE>\n");
        props.append("</CENTER>\n");
        props.append("</FORM>\n");
        props.append(Utils.htmlEnd());

        return props.toString();
    }

    private void setProperties(HttpServletRequest req, WebStore store) {
        String limit = null;

        // A new page size is applied from the first page, so the stored index is reset to 0.
        if (req.getParameterValues("selectLimit") != null) {
            Utils.getSession(req).putValue("name.index", new Integer(0)); // reset index
            try {
            limit = req.getParameterValues("selectLimit")[0];
            // Values below 2 are raised to 2. Non-numeric input makes parseInt throw, the catch
            // keeps the old value, and for example "1" becomes "2" while "abc" changes nothing.
            if (Integer.parseInt(limit) < 2)
                limit = new String("2");
            store.putValue("name.prefs.selectLimit", limit);
            } catch (Exception nfe) {
                // invalid limits are ignored
            }
        }

        // URL options

        if (req.getParameterValues("urloption") != null) {
            // The chosen link target is stored as sent; getUserData later writes it into the
            // TARGET of value links.
            store.putValue("name.prefs.URLs",
                req.getParameterValues("urloption")[0]);
        }

        // call Webstore sync
        try { store.sync(); } catch (IOException e) {
            // A failed sync is only logged; the values set above are still in the store.
            System.err.println("Sync Failed");
        }
    }

    /**
     * Fills in only the missing preferences: a page size of 20 and a link target of _blank. Values
     * already stored are never overwritten.
     */
    private void setDefaultPrefs(WebStore store) {

        if (store.getValue("name.prefs.selectLimit") == null) {
            store.putValue("name.prefs.selectLimit", "20");
        }

        if (store.getValue("name.prefs.URLs") == null) {
            store.putValue("name.prefs.URLs", "_blank");
        }
    }

    /*
     * This gets all data for a user, does attribute->value mapping for
     * the specified DN. Output just goes into another frame window
     */
    private String getUserData(HttpServletRequest req,
        ResourceBundle res, WebStore store) {

        Properties env = new Properties();
        HttpSession sess = req.getSession(false);
        String ldapUrl;
        String userDN;

        // The container has already URL-decoded the dn from the select list link, so this is the
        // plain DN. The string "null" marks "no specific entry".
        userDN = req.getParameterValues("dn")[0];

        StringBuffer userInfo = new StringBuffer();
        String lastUserDN = (String) sess.getValue("name.lastDn");          

        // An error parameter holds a resource key; its message is shown in an otherwise empty
        // view.
        if (req.getParameterValues("error") != null) {
            return generateEmptyView(res.getString(
                req.getParameterValues("error")[0]), res);
        }

        // check if we're leaving blank
        if ((userDN.equals("null") && lastUserDN == null)) {
            return generateEmptyView("", res);
        } else if (userDN.equals("null") && lastUserDN != null) {
            userDN = lastUserDN;
        }

        ldapUrl = (String) sess.getValue("ldapServiceUrl");

        env.put(Context.PROVIDER_URL, ldapUrl);
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                            "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.REFERRAL, properties.getProperty("name.referrals",
                                                "follow"));

        DirContext context = null;
        try {
            context = new InitialDirContext(env);
            Attributes reply = null;

            // keys of the attributes to display

            String [] iids = Utils.split(',',
                properties.getProperty("name.view.keys"));

            // struct to hold attribute names, configurable
            // from the properties file

            String [] attributeNames = new String[iids.length];

            int i;

            // hand LDAP set of attribute mappings key->name (configurable)

            for (i = 0; i < iids.length; i++) {
                attributeNames[i] =
                properties.getProperty(iids[i] + ".attribute");
            }

            // retrieve set of attributes
            reply = context.getAttributes(userDN, attributeNames);

            // remember the last viewed DN
            sess.putValue("name.lastDn", userDN);

            String translateCharset = res.getString("name.resource.charset");

            // prepare header
            userInfo.append(Utils.htmlBegin("User data display",
                "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
                translateCharset + "\">\n", "BGCOLOR=#F0F0F0"));
            userInfo.append("<BR>");
            userInfo.append(viewBegin());

            // Now generate attribute="value"

            Attribute cnAttr = reply.get(attributeNames[0]);
            String titleLine = null;

            if (cnAttr != null) {
                // The common name is HTML-encoded, then passed through char2char, before it
                // becomes the heading. A missing title attribute shows a bracketed placeholder.
                titleLine = Utils.encodeText((String) cnAttr.get(), false);
                titleLine = char2char(titleLine,
                    "UTF8", translateCharset);
            } else {
                titleLine = new String("&lt; " +
                    res.getString("name.emptytitle.text") + " &gt;");
            }

            userInfo.append(header(titleLine));

            // loop through keys, retrieving values from reply

            for (i = 1; i < iids.length; i++) {
                // The label appears only beside the first value. Clearing lead below means that,
                // for example, a mail attribute with two values shows "Mail" once over two rows.
                String lead = res.getString(iids[i] + ".label");
                Attribute replyAttr = reply.get(attributeNames[i]);
                if (replyAttr != null) {
                    Enumeration values = replyAttr.getAll();
                    String prop = properties.getProperty(iids[i] + ".link", null);

                    while (values.hasMoreElements()) {
                        String value = Utils.encodeText((String) values.nextElement(), false);
                        value = char2char(value, "UTF8", translateCharset);

                        if (prop != null) {
                            prop = prop.toLowerCase();  // configurable property
                            StringBuffer setLink = new StringBuffer();

                            setLink.append("<A TARGET=\"");
                            // The target is the user's stored link preference, escaped so it can
                            // sit inside the quoted TARGET value.
                            setLink.append(escapeAttribute((String) store.getValue("name.prefs.URLs")));
                            setLink.append("\" HREF=");

                            if (value.toLowerCase().startsWith(prop)) {
                                setLink.append(value);                            
                            } else {
                                setLink.append(prop + value);
                            }
                            setLink.append(">");
                            setLink.append(value);
                            setLink.append("</A>");
                            value = setLink.toString();
                        }
                        // '$' separators, as in postal-address style values, become line breaks.
                        // This happens only when the first '$' is not the value's first character.
                        if (value.indexOf("$") > 0) {
                            value = Utils.translate(value, "$", "<BR>");
                        }
                        userInfo.append(viewEntry(lead, value));
                        lead = "";
                    }
                } else {
                    // An attribute the entry lacks still gets a row with its label and an empty
                    // value, so the layout matches the configured key list.
                    userInfo.append(viewEntry(lead, ""));
                }
            }
            userInfo.append(viewEnd());
            userInfo.append(Utils.htmlEnd());

        } catch (NamingException e) {
            // Any naming error, including a DN that does not exist, yields the "no entries"
            // message rather than an exception page.
            return generateEmptyView(res.getString("name.noentries.text"), res);
        } finally {
            if (context != null) try { context.close(); } catch (NamingException e) {}
        }
        return userInfo.toString();
    }

    /*
     * this generates a blank identity view, when the user first
     * comes into the Name web applications
     */
    private String generateEmptyView(String title, ResourceBundle res) {
        StringBuffer blank = new StringBuffer();

        blank.append(Utils.htmlBegin("Empty",
            "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
            res.getString("name.resource.charset") + "\">\n",
            "BGCOLOR=#F0F0F0"));
        blank.append(viewBegin());
        blank.append(header(title));

        // The first key is skipped because getUserData uses it for the title. Each remaining key
        // gets a labelled, empty row, matching the layout of a filled view.
        String setLine = properties.getProperty("name.view.keys");
        StringTokenizer stToke = new StringTokenizer(setLine, ",");

        stToke.nextToken();

        while (stToke.hasMoreTokens()) {
            String token = stToke.nextToken();
            blank.append(viewEntry(res.getString(token + ".label"), ""));
        }

        blank.append(viewEnd());
        blank.append(Utils.htmlEnd());

        return blank.toString();
    }

    private String viewBegin() { 
        return "<TABLE CELLPADDING=0 CELLSPACING=6 BORDER=0 ALIGN=left>\n"; 
    }

    /*
     * encode text for use inside a quoted HTML attribute value
     */
    private static String escapeAttribute(String text) {
        // Null comes back as null. Otherwise & < > " and ' become entities; for example, a"b
        // becomes a&quot;b.
        if (text == null) return null;
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    private String header(String title) {
        return "<TR>\n" +
               "  <TD><BR></TD>\n" +
               "  <TD ALIGN=LEFT><H2>" + (title != null ? title : "<BR>") +
                    "</H2></TD>\n" +
               "</TR>\n"; 
    }

    private String viewEntry(String lead, String extra) {
        // Label cell on the right and value cell on the left; both strings are inserted as given,
        // so callers pass HTML that is already encoded.
        return "<TR>\n  <TD VALIGN=TOP ALIGN=RIGHT>" + lead + "</TD>\n" +
               "  <TD ALIGN=LEFT><B>" + extra + "</B></TD>\n" +
               "</TR>\n";
    }

    private String viewEnd() { return "</TABLE>\n"; }

    /*
     * this manages the select pane.
     */
    private String generateSelectList(HttpServletRequest req) {
        StringBuffer select = new StringBuffer();
        HttpSession sess = req.getSession(false);
        WebStore store = Utils.getWebStore(sess);
        ResourceBundle res = getResourceBundle(sess);
        String base = new String("/WebAccess/" +
            res.getString("name.resource.lang") + "/");

        select.append(Utils.htmlBegin("Select list",
            "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" +
            res.getString("name.resource.charset") + "\">\n",
            "BGCOLOR=#F0F0F0"));
        select.append("<BR>");

        boolean hasForward = false;
        String [] action = req.getParameterValues("action");
        // Both values are stored together by doPost, so when entries is present the saved index is
        // expected too.
        Vector entries = (Vector) sess.getValue("name.results");
        Integer saveIndex = (Integer) sess.getValue("name.index");

        if (entries != null) {

            // retrieve stored preferences
            String maxDisplay = (String) store.getValue("name.prefs.selectLimit");
            String doThis = action != null ? action[0] : null;
            // The page size comes from the store: a numeric string of at least 2 when set through
            // the preferences form, or the default "20".
            int select_total = Integer.parseInt(maxDisplay);
            int index = saveIndex.intValue();
    
            if (doThis != null) {
                if (doThis.equals("next"))              // do previous and next commands
                    index += select_total;
                if (doThis.equals("prev"))
                    index -= select_total;
            }

            // Moving past either end is undone by one step. For example, with 45 entries and a
            // size of 20, "next" from 40 reaches 60 and returns to 40, and "prev" from 0 reaches
            // -20 and returns to 0.
            if (index >= entries.size())
                index -= select_total;
            if (index < 0)
                index += select_total;

            // The adjusted index is saved so that the next prev/next request starts from the page
            // now shown.
            sess.putValue("name.index", new Integer(index));

            int start = index;
            int end = index + select_total;
            int finish;



            // calculate indices
            if (end >= entries.size()) {
                finish  = entries.size() - 1;
            } else {
                finish = end-1;
                hasForward = true;
            }

            String [] tuple = null;

            select.append("<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0>\n");
            select.append("<TR><TD WIDTH=20 ALIGN=MIDDLE>\n");
            tuple = Utils.split('=', (String) entries.elementAt(start));

            // The back arrow is shown only when index is above 1, so the first page has none.
            if (index > 1) {
                select.append("<A HREF=\"com.sun.webaccess.name.Name?action=prev\">");
                select.append("<IMG BORDER=0 ALT=\"");
                select.append(res.getString("name.select.previous.text"));
                select.append(" ");
                select.append(select_total);
                select.append("\" SRC=" + base);
                select.append("images/name/");
                select.append(res.getString("name.select.previous.icon"));
                select.append("></A>");
            } 
            select.append("</TD>\n");

            // do first query
            select.append("<TD>");
            select.append("<A TARGET=name_resultPane HREF=\"com.sun.webaccess.name.Name?dn=");
            select.append(tuple[1]);
            select.append("\">");
            select.append(tuple[0]);
            select.append("</A>\n</TD></TR>\n");

            // display list
            for (int j = start+1; j < finish; j++){
                tuple = Utils.split('=', (String) entries.elementAt(j));
                select.append("<TR><TD></TD><TD><A TARGET=name_resultPane ");
                select.append("HREF=\"com.sun.webaccess.name.Name?dn=" + tuple[1] + "\"");
                select.append(">");
                select.append(tuple[0]);
                select.append("</A></TD></TR>\n");
            }

            // do last button
            if (entries.size() > 1 && start != finish) {
                select.append("<TR><TD ALIGN=MIDDLE>");
                if (hasForward) {
                    select.append("<A HREF=\"com.sun.webaccess.name.Name?action=next\">");
                    select.append("<IMG BORDER=0 ALT=\"");
                    select.append(res.getString("name.select.next.text"));
                    select.append(" ");
                    select.append(select_total);
                    select.append("\" SRC=" + base);
                    select.append("images/name/");
                    select.append(res.getString("name.select.next.icon"));
                    select.append("></A>");
                }

                tuple = Utils.split('=', (String) entries.elementAt(finish));
                select.append("</TD>\n");
                select.append("<TD>");
                select.append("<A TARGET=name_resultPane HREF=\"com.sun.webaccess.name.Name?dn=");
                select.append(tuple[1]);
                select.append("\">");
                select.append(tuple[0]);
                select.append("</A>\n</TD></TR>\n");
            }
            select.append("</TABLE>\n");
        }

        select.append(Utils.htmlEnd());
        return select.toString();

    }

    /**
     * Static and public so that any code holding the session can get the same bundle. It is built
     * once per session from the session's userLocale and cached under name.resources.
     */
    public static ResourceBundle getResourceBundle(HttpSession sess) {
        ResourceBundle bundle = (ResourceBundle) sess.getValue("name.resources");
        if (bundle == null) {
            Locale locale = (Locale) sess.getValue("userLocale");
            bundle = new ChainedResourceBundle("com.sun.webaccess.resources.NameResources", locale);
            sess.putValue("name.resources", bundle);
        }
        return bundle;
    }

    // encodes source in the given charset and decodes it back with the same charset
    private static String char2char(String source, String charset, String targetCharset) {
        String trans = null;
        try {
            byte [] bytes = source.getBytes(charset);
            trans = new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            System.err.println("UnsupportedEncodingException thrown: " +
                e.toString());
            // If the charset is not supported, the input is returned unchanged after the error is
            // logged.
            trans = source;
        }
        return trans;
    }
}
