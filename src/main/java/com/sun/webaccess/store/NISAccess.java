/*
 * Checks a session user's login and password against a NIS or NIS+ name service through JNDI. init
 * must run first: it keeps the session, reads the realm settings stored under "webRealm" and fills
 * env with either the NIS+ factory or the NIS factory plus a "nis:" domain URL. authenticate then
 * opens a context if none is open, looks up the user entry by login and compares its stored
 * password with the one in the session's "uAuth" credentials. The put, remove and sync methods do
 * nothing, and DEFAULTDOMAIN is worked out once when the class loads.
 */
package com.sun.webaccess.store;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.utils.Password;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;
import javax.servlet.http.HttpSession;

/**
 * This class interfaces the user to the name service.
 */
public class NISAccess extends AccessClass { 
	private static String NISCTX = "com.sun.jndi.nis.NISCtxFactory";
	private static String NISPLUSCTX = "com.sun.jndi.nisplus.NisPlusCtxFactory";
	private static String DOMAINFILE = "/etc/defaultdomain";
	private static String DOMAINCMD = "/bin/domainname";
	/**
	 * Runs at class load and is used only when a plain NIS realm names no domain.
	 */
	private static String DEFAULTDOMAIN = getDefaultDomain();


	private Hashtable env;               // jndi env Hashtable
	private Hashtable readHash;          // value cache
	private DirContext ctx;              // jndi context
	private HttpSession theSession;	     //  needed for session values
	/**
	 * Set by init; authenticate uses it to pick the search name, the key attribute and the
	 * spelling of the password attribute.
	 */
	private boolean nisplus = false;     //  is this a nisplus domain

	/**
	 *
	 * Open a DIR context
	 *
	 */
	private void openCtx() {
		try {
			ctx = new InitialDirContext(env);
		}
		catch (Exception e) {
			System.err.println("NISAccess.openCtx:  InitialDirContext failed: " + e);
		}
	}

	/**
	 *
	 * Close the current context
	 *
	 */
	private void closeCtx() {
		try {
			ctx.close();
		}
		catch (Exception e) {
		}
		// Cleared so the next caller that finds ctx null opens a fresh context.
		ctx = null;
	}

	/**
	 * Initialize the JNDI environment for NIS or NIS+
	 *
	 * @param      theSession          current session
	 */
	public void init(HttpSession theSession)
	{
		this.theSession = theSession;

		WebRealm wr = (WebRealm)theSession.getValue("webRealm");
		String nisType;
		String nisDomain;
		

		env = new Hashtable(10);
		readHash = new Hashtable(20);

		nisType = wr.getValue("access.NISAccess.nisType");

		// Matched after trimming and ignoring case; any other value, including a missing one,
		// takes the plain NIS path.
		if (nisType != null && nisType.trim().equalsIgnoreCase("nis+")) {
			env.put(Context.INITIAL_CONTEXT_FACTORY, NISPLUSCTX);
			nisplus = true;
		} else {
			nisDomain = wr.getValue("access.NISAccess.nisDomain");
	
			// A missing or blank realm domain falls back to the machine's default domain.
			if (nisDomain == null || nisDomain.trim().equals("")) {
				nisDomain = DEFAULTDOMAIN;
			}
		
			// preload the environment
			env.put(Context.INITIAL_CONTEXT_FACTORY, NISCTX);
			// A domain "eng" gives the provider URL "nis:eng".
			env.put(Context.PROVIDER_URL, "nis:" + nisDomain);
		}
	}

	/**
	 *
	 * Get a single value from NIS
	 *
	 * @param       name            String
	 */
	public Object getValue(String name) 
	{
		Object ret;

		if ((ret = readHash.get(name)) != null) {
			if (ret instanceof MultiValue)
				return ((MultiValue)ret).get();
			return ret;
		}
		// Nothing fills readHash, and getMultiValue returns null, so this gives null.
		return (ret = getMultiValue(name)) == null ? null : ((MultiValue)ret).get();
	}

	public Object getValue(String name, String lang)
	{
		return null;
	}

	public MultiValue getMultiValue(String name)
	{
		return null;
	}

	public MultiValue getMultiValue(String name, String lang)
	{
		return null;
	}

	public Object putValue(String name, Object value)
	{
		return null;
	}

	public Object putValue(String name, Object value, String lang)
	{
		return null;
	}

	public MultiValue putMultiValue(String name, MultiValue value)
	{
		return null;
	}

	public MultiValue putMultiValue(String name, MultiValue value, String lang)
	{
		return null;
	}
	
	public Object remove(String name)
	{
		return null;
	}
	
	/**
	 *
	 * Authenticate the user against NIS
	 *
	 */
	public boolean authenticate(){

        	String pwd = "userPassword";
        	Attribute a;
        	String password;		// password string
                
		// If openCtx fails, ctx stays null, the search below throws, and the catch returns false.
		if (ctx == null)
			openCtx();
		
		// Do not authenticate if there is none setup

		AuthClass authClass = (AuthClass)theSession.getValue("uAuth");
		if (authClass == null)
			return false;

		Hashtable lp = authClass.getCredentials(theSession);
		if (lp == null)
			return false;
		
		String login = (String)lp.get("userId");
		String pass = (String)lp.get("userPwd");


		try {
			NamingEnumeration ne;
			BasicAttributes matchAttrs;

			matchAttrs = new BasicAttributes();
	
			// NIS+ matches "user" from the context root; NIS matches "uid" inside the "user" map.
			if (nisplus) {
				matchAttrs.put("user", login);
				ne = this.ctx.search("", matchAttrs);
			} else {
				matchAttrs.put("uid", login);
				ne = this.ctx.search("user", matchAttrs);
			}

			// Only the first match is checked; no match counts as a failed login.
			if (ne != null && ne.hasMore() ) {
				SearchResult sr = (SearchResult)ne.next();
				Attributes attrs = sr.getAttributes();

				// NIS+ entries carry the attribute as "userpassword".
				if (nisplus)
					pwd = pwd.toLowerCase();
				a = attrs.get(pwd);
				if ( a == null ) 
					throw new Exception();

				password = ((String)a.get()).trim();
				// A "{crypt}" prefix is cut off, so "{crypt}abc" is compared as "abc".
				if (password.startsWith("{crypt}"))
					password = password.substring(
						password.indexOf("}") + 1);

				if ( !Password.equals( pass, password ) )
					throw new Exception();
			}
			else
				throw new Exception();
		}
		catch (Exception e) {
			// A missing attribute, a wrong password and a naming error all end here as false.
			return false;
		}
		return true;
	}
	
        public void sync() throws IOException
        {
	}

	/**
	 * Close the context when object is freed
	 */
	protected void finalize() {
		// Closes a context still held when the object is freed.
		if (ctx != null)
			closeCtx();
		return; 
	}

	/**
	 * Get the default nis domain when no domain given
	 */
	private static String getDefaultDomain()
	{
		BufferedReader br = null;
		String dd = null;
		
		// The command's output is tried first; only when it is blank is the first line of the file
		// read.
		dd = Utils.system(DOMAINCMD).trim();
		if (dd == null || dd.trim().equals("")) {
			try {
				br = new BufferedReader( 
					new FileReader(DOMAINFILE ) );
				dd = br.readLine().trim();
				br.close();
			} catch (Exception e ) {
				// If the file can't be read, the trace is printed and the blank command result is
				// returned.
				e.printStackTrace();
				if (br != null)
					try { br.close(); } catch (IOException e2) { }
			}
		}
		return dd;
	}	
}
