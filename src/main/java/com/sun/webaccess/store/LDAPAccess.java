package com.sun.webaccess.store;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.utils.Utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.http.HttpSession;

/**
 * Session-scoped store that reads user and domain attributes from an LDAP directory through JNDI.
 * Reads are cached per name, and writes are buffered until sync pushes them.
 */
public class LDAPAccess extends AccessClass { 
	private static String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";
	
	private Hashtable env;               // jndi env Hashtable
	private Hashtable authEnv;	     //  jndi authenticate env Hashtable
	/**
	 * Keys are logical names, with "name.lang" for language variants. Values are MultiValue
	 * objects, except the seeded "ldapSearchBase" and "ldapServiceUrl" strings.
	 */
	private Hashtable readHash;          // ldap cache
	/**
	 * Keys are mapped LDAP attribute ids, with ";lang-xx" appended for language variants. These
	 * are the ids that sync sends to modifyAttributes.
	 */
	private Hashtable writeHash;	     // changed values to write back
	/**
	 * Logical name to LDAP attribute id, filled lazily from realm keys "access.LDAPAccess.<name>".
	 */
	private Hashtable mappingHash;	     // for attribute mapping
	private DirContext ctx;              // jndi context
	private SearchControls constraints;  // jndi search constraints
	private HttpSession theSession;	     //  needed for session values
	private String userDN;		     //  the user DN
	private String ldapSearchBase;	     //  search base
	private String webStoreSearchBase;   // DN of webstore tree
	private String pwdAttrName;	     //  the password attribute name
	private boolean preloadDone = false; // to only check/do one time
	/**
	 * Set while preloading so that each getMultiValue call leaves the shared context open for the
	 * next attribute.
	 */
	private boolean dontCloseCtx = false;// Do not close context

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
			// Failure is only logged and ctx stays null, so later calls on ctx throw; callers'
			// catch blocks turn that into a null result.
			System.err.println("LDAPAccess.openCtx:  InitialDirContext failed: " + e);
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
		ctx = null;
	}

	/**
	 *
	 * Initialize the userDN for the current userId
	 *
	 * @param      userId          String
	 */
	private void initUserDN(String userId)
	{
		String appDN;
		int sep;

		// The remaining steps resolve the user's DN once per session; callers run this only while
		// userDN is null.
		if (ctx == null)
			openCtx();
		WebRealm wr = (WebRealm) theSession.getValue("webRealm");
		ldapSearchBase = wr.getValue("access.LDAPAccess.ldapSearchBase");
		appDN = wr.getValue("access.LDAPAccess.accessDomain");
		String ditRoot = wr.getValue("access.LDAPAccess.DITRoot");

		/* Check domain here if realm */

		if ((sep = userId.indexOf(wr.getValue("domain.separator", ""))) > 0) {
			String dn = userId.substring(sep+1);
			theSession.putValue("user.domain.name", dn);
			ldapSearchBase = Utils.domainToSearchBase(dn);
			userId = userId.substring(0, sep);
		}

		if (ditRoot != null) {
			// ditRoot is appended by plain concatenation with no comma added, so it must carry its
			// own leading separator.
			ldapSearchBase = ldapSearchBase + ditRoot;
		}

		if (appDN == null)
			webStoreSearchBase = ldapSearchBase;
		else
			webStoreSearchBase = appDN + "," + ldapSearchBase;

		readHash.put("ldapSearchBase", ldapSearchBase);

		String [] attrID = new String[1];
		attrID[0] = "uid";

		constraints = new SearchControls();
		constraints.setSearchScope(
			SearchControls.SUBTREE_SCOPE);
		constraints.setReturningAttributes(attrID);

		try {
			String filter = "(uid={0})";
			// The user id is passed as a filter argument rather than spliced into the string, so
			// JNDI escapes its special characters.
			NamingEnumeration ne = ctx.search(webStoreSearchBase, filter, new Object[] {userId}, constraints);

			if (ne == null) {
				closeCtx();
				throw new NamingException();
			}
			// getName is relative to the search base, so the base is appended to form the full DN.
			// Only the first match is used.
			userDN = ((SearchResult)ne.next()).getName() + "," + webStoreSearchBase;
			// An open enumeration keeps the connection open after the context is closed.
			ne.close();
		}
		catch (Exception e) {
			// On any failure userDN stays null, so the next access retries the whole lookup. The
			// context is not closed on this path.
			return;
		}

		// Now do some preloading, if needed

		String preload = wr.getValue("access.LDAPAccess.preload");

		// try to only do the preload once

		if (!preloadDone && preload != null) {
			int i = 0;
			int pos;
			int len = preload.length();

			// keep the context open while preloading

			dontCloseCtx = true;
			// The preload list is colon-separated, e.g. "cn: mail" loads "cn" then "mail". An
			// empty segment from "::" is still requested.
			while (i < len) {
				if ((pos = preload.indexOf(":", i)) == -1)
					pos = len;
				getMultiValue(preload.substring(i, pos).trim());
				i = pos + 1;
			}
			dontCloseCtx = false;
			preloadDone = true;
		}
		// This closes the context even when the caller opened it. Callers reopen it when they find
		// ctx null afterwards.
		closeCtx();
	}

	/**
	 * Initialize the JNDI environments from the realm settings
	 *
	 * @param      theSession          current session
	 */
	public void init(HttpSession theSession)
	{
		String ldapService;
		String referrals;

		WebRealm wr = (WebRealm) theSession.getValue("webRealm");

		this.theSession = theSession;

		ldapService = wr.getValue("access.LDAPAccess.ldapServiceUrl");
		// Referrals default to "ignore" when the realm gives no setting.
		referrals = wr.getValue("access.LDAPAccess.referrals", "ignore");

		pwdAttrName = wr.getValue("access.LDAPAccess.pwdAttrName");

		env = new Hashtable(10);
		authEnv = new Hashtable(10);

		mappingHash = new Hashtable(20);
		readHash = new Hashtable(20);
		writeHash = new Hashtable(20);

		readHash.put("ldapServiceUrl", ldapService);

		// preload the environment
		env.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
		// env is used for anonymous reads. authEnv gets the user's credentials added later in
		// authenticate.
		env.put(Context.PROVIDER_URL, ldapService);
		env.put("java.naming.referrals", referrals);
		authEnv.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
		authEnv.put(Context.PROVIDER_URL, ldapService);
		authEnv.put("java.naming.referrals", referrals);
	}

	/**
	 *
	 * Get a single value from LDAP
	 *
	 * @param       name            String
	 */
	public Object getValue(String name) 
	{
		Object ret;

		// A hit returns only the first value of a multi-valued attribute.
		if ((ret = readHash.get(name)) != null) {
			if (ret instanceof MultiValue)
				return ((MultiValue)ret).get();
			return ret;
		}
		return (ret = getMultiValue(name)) == null ? null : ((MultiValue)ret).get();
	}

	/* LDAP allows multiple values just return a MultiValue */

	/**
	 *
	 * Get a MultiValue object from LDAP
	 *
	 * @param       name            String
	 */
	public MultiValue getMultiValue(String name)
	{
		MultiValue ret;

		// This resolves the DN on first use from the credentials of the session's "uAuth" object.
		// It returns null if there are no credentials yet.
		if (userDN == null) {
			AuthClass aClass;
			Hashtable lp;

			aClass = (AuthClass)theSession.getValue("uAuth");
			if (aClass == null)
				return null;

			lp = aClass.getCredentials(theSession);

			if (lp == null)
				return null;

			initUserDN(((String)lp.get("userId")));
		}
	
		// try read hash first
		if ((ret = (MultiValue)readHash.get(name)) != null)
			return ret;

		if (ctx == null)
			openCtx();

		Attribute attr = getAttribute(name);

		// A missing attribute comes back empty and is cached, so it is not fetched again. A failed
		// read (null) gives an empty value that is not cached, so the next read tries again.
		if (attr != null)
			ret = new LDAPMultiValue(attr);
		else
			ret = new LDAPMultiValue((String)mappingHash.get(name));

		if (attr != null)
			readHash.put(name, ret);
		if (!dontCloseCtx)
			closeCtx();
		return ret;
	}

	/**
	 *
	 * Get a single value string from LDAP for the specified Language
	 *
	 * @param       name            String
	 * @param	lang		String
	 */
	public Object getValue(String name, String lang) 
	{
		Object ret;

		// Language variants are cached under "name.lang", e.g. "cn.fr".
		if ((ret = readHash.get(name + "." + lang)) != null) {
			if (ret instanceof MultiValue)
				return ((MultiValue)ret).get();
			return ret;
		}
		return (ret = getMultiValue(name, lang)) == null ? null : ((MultiValue)ret).get();
	}

	/**
	 *
	 * Get a multi value string from LDAP for the specified Language
	 *
	 * @param       name            String
	 * @param	lang		String
	 */
	public MultiValue getMultiValue(String name, String lang)
	{
		MultiValue ret;

		if (userDN == null) {
			AuthClass aClass;
			Hashtable lp;

			aClass = (AuthClass)theSession.getValue("uAuth");
			if (aClass == null)
				return null;

			lp = aClass.getCredentials(theSession);

			if (lp == null)
				return null;

			initUserDN(((String)lp.get("userId")));
		}
	
		// try read hash first
		if ((ret = (MultiValue)readHash.get(name + "." + lang)) != null)
			return ret;

		if (ctx == null)
			openCtx();

		Attribute attr = getAttribute(name, lang);

		if (attr != null)
			ret = new LDAPMultiValue(attr);
		else
			ret = new LDAPMultiValue((String)mappingHash.get(name) +
						       ";lang-" + lang);

		if (attr != null)
			readHash.put(name + "." + lang, ret);
		if (!dontCloseCtx)
			closeCtx();
		return ret;
	}

	/**
	 *
	 * Get an LDAP attribute for a specific name
	 *
	 * @param       name            String
	 */
	private Attribute getAttribute(String name)
	{
		Attributes a;

		if (ctx == null)
			openCtx();

		String realname = (String)mappingHash.get(name);
		if (realname == null) {
			realname = ((WebRealm)theSession.getValue("webRealm")).getValue("access.LDAPAccess." + name);
			if (realname == null)
				realname = name;
			mappingHash.put(name, realname);
		}

		try {
			String[] attrs = new String[1];
			attrs[0] = realname;

			// Names starting with "domain." are read from the domain search base instead of the
			// user entry.
			if (name.startsWith("domain.")) {
				a = ctx.getAttributes(ldapSearchBase, attrs);
			} else {
				a = ctx.getAttributes(userDN, attrs);
			}
			if (a == null)
				return null;
			// An absent attribute comes back empty; only a failed lookup gives null.
			return a.get(realname) != null ? a.get(realname) : new BasicAttribute(realname);
		}
		catch(Exception e) {
			return null;
		}
		
	}

	/**
	 *
	 * Get an LDAP attribute for a specific name and lang
	 *
	 * @param       name            String
	 * @param	lang		String
	 */
	private Attribute getAttribute(String name, String lang)
	{
		Attributes a;

		if (ctx == null)
			openCtx();

		String realname = (String)mappingHash.get(name);
		if (realname == null) {
			realname = ((WebRealm)theSession.getValue("webRealm")).getValue("access.LDAPAccess." + name);
			if (realname == null)
				realname = name;
			mappingHash.put(name, realname);
		}
		String fullname = realname + ";lang-" + lang;

		try {
			String[] attrs = new String[1];
			attrs[0] = fullname;

			if (name.startsWith("domain.")) {
				a = ctx.getAttributes(ldapSearchBase, attrs);
			} else {
				a = ctx.getAttributes(userDN, attrs);
			}
			if (a == null)
				return null;
			return a.get(fullname) != null ? a.get(fullname) : new BasicAttribute(fullname);
		}
		catch(Exception e) {
			return null;
		}
		
	}

	/**
	 *
	 * Add/Replace an Object in the hash
	 *
	 * @param       name            String
	 * @param       value           Object
	 */
	public Object putValue(String name, Object value)
	{
		MultiValue ret;

		// An existing cached value is cleared and refilled in place, so holders of the old
		// MultiValue see the new value.
		if ((ret = (MultiValue)readHash.get(name)) != null) {
			ret.clear();	
			ret.add(value);
		} else  if (!(value instanceof MultiValue)) {
			String realname = (String)mappingHash.get(name);
			if (realname == null) {
				realname = ((WebRealm)theSession.getValue("webRealm")).getValue("access.LDAPAccess." + name);
				if (realname == null)
					realname = name;
			}
			mappingHash.put(name, realname);
			
			ret = new LDAPMultiValue(realname);
			ret.add(value);
		} else 
			ret = (MultiValue)value;
		return putMultiValue(name, ret);
	}

	/**
	 *
	 * Add/Replace an Object in the hash for a specific language
	 *
	 * @param       name            String
	 * @param       value           Object
	 * @param	lang		String
	 */
	public Object putValue(String name, Object value, String lang)
	{
		MultiValue ret;

		if ((ret = (MultiValue)readHash.get(name + "." + lang)) != null) {
			ret.clear();	
			ret.add(value);
		} else 	if (!(value instanceof MultiValue)) {
			String realname = (String)mappingHash.get(name);
			if (realname == null) {
				realname = ((WebRealm)theSession.getValue("webRealm")).getValue("access.LDAPAccess." + name);
				if (realname == null)
					realname = name;
				mappingHash.put(name, realname);
			}
			realname = realname + ";lang-" + lang;
	
			ret = new LDAPMultiValue(realname);
			ret.add(value);
		} else 
			ret = (MultiValue)value;
		return putMultiValue(name, ret, lang);
	}

	/**
	 *
	 * Add/Replace an MultiValue Object in the hash
	 *
	 * @param       name            String
	 * @param       value           Object
	 */
	public MultiValue putMultiValue(String name, MultiValue value)
	{
		String realname = (String)mappingHash.get(name);
		if (realname == null) {
			realname = ((WebRealm)theSession.getValue("webRealm")).getValue("access.LDAPAccess." + name);
			if (realname == null)
				realname = name;
			mappingHash.put(name, realname);
		}
		// The value is queued for sync and also cached so later reads see it before it is written.
		writeHash.put(realname, value);
		return (MultiValue)readHash.put(name, value);
	}
	
	/**
	 *
	 * Add/Replace a MultiValue object in the hash for the specified language
	 *
	 * @param       name            String
	 * @param       value           Object
	 * @param	lang		String
	 */
	public MultiValue putMultiValue(String name, MultiValue value, String lang)
	{
		String realname = (String)mappingHash.get(name);

		if (realname == null) {
			realname = ((WebRealm)theSession.getValue("webRealm")).getValue("access.LDAPAccess." + name);
			if (realname == null)
				realname = name;
			mappingHash.put(name, realname);
		}
		writeHash.put(realname + ";lang-" + lang, value);

		return (MultiValue)readHash.put(name + "." + lang, value);
	}

	/**
	 *
	 * Remove a value from the hash
	 *
	 * @param       name            String
	 */
	public Object remove(String name)
	{
		String realname = (String)mappingHash.get(name);
		if (realname == null) {
			realname = ((WebRealm)theSession.getValue("webRealm")).getValue("access.LDAPAccess." + name);
			if (realname == null)
				realname = name;
			mappingHash.put(name, realname);
		}
		Object old = readHash.get(name);
		LDAPMultiValue ret;
	
		// An empty value queued for write makes sync issue REMOVE_ATTRIBUTE. It returns the
		// previous value, or null.
		if (old == null)
			ret = new LDAPMultiValue(realname);
		else {
			// Assumes any cached value here is an LDAPMultiValue; other types make this cast
			// throw.
			ret = (LDAPMultiValue)old;
			old = ret.clone();
			ret.clear();
		}

		writeHash.put(realname, ret);
		readHash.put(name, ret);
		return old;
	}
	
	/**
	 *
	 * Authenticate the user against LDAP
	 *
	 */
	public DirContext authenticate(){
		AuthClass authClass = (AuthClass)theSession.getValue("uAuth");
		if (authClass == null)
			return null;

		Hashtable lp = authClass.getCredentials(theSession);

		if (lp == null)
			return null;
		
		String password = (String)lp.get("userPwd");
		// An empty password would make the simple bind an anonymous one.
		if (password == null || password.length() == 0)
			return null;

		// preloadDone is set first so that resolving the DN here skips preloading.
		if (userDN == null || constraints == null) {
			preloadDone = true;
			initUserDN(((String)lp.get("userId")));
		}
		// A user id the directory does not know leaves no DN to bind as.
		if (userDN == null)
			return null;

		authEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
		authEnv.put(Context.SECURITY_PRINCIPAL, userDN); 
		authEnv.put(Context.SECURITY_CREDENTIALS, password);

		try {
                	// This creates a separate context bound as the user. It does not replace the
                	// shared anonymous ctx.
                	DirContext ctx = new InitialDirContext(authEnv);

			// Force Authentication to happen.

			String filter = "(" + pwdAttrName + "={0})";
			// The search forces a bind with the user's credentials. A wrong password throws, and
			// the catch returns null. The caller owns the returned context and must close it.
			NamingEnumeration ne = ctx.search(userDN, filter, new Object[] {password}, constraints);

                	if (ne == null)
				ctx = null;
			else
				ne.close();
			
			return ctx;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 *
	 * Write the changed values to LDAP
	 *
	 */
	public void sync() throws IOException
	{

		if (writeHash.isEmpty())
			return;

		// Writes are made with the user's own credentials, so without credentials nothing is
		// written and writeHash is kept.
		DirContext ctx = authenticate();
		if (ctx == null)
			return;
		int i = 0;
		ModificationItem[] mitems = new ModificationItem[writeHash.size()];

		for (Enumeration e = writeHash.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			LDAPMultiValue mval = (LDAPMultiValue)writeHash.get(key);
			// An empty value removes the attribute; otherwise all values replace the existing
			// ones.
			if (mval.isEmpty())
				mitems[i] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, mval.getAttribute());
			else
				mitems[i] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, mval.getAttribute());
			i++;
		}
		try {
			// All changes go in one modify request. Once it is written writeHash is cleared; on
			// failure it is kept for the next sync and the caller gets an IOException.
			ctx.modifyAttributes(userDN, mitems);
			writeHash.clear();
		}
		catch (NamingException e) { 
			System.err.println("LDAPAccess.sync() Failed: " + e);
			throw new IOException("LDAPAccess.sync() Failed: " + e);
		}
		finally {
			try {
				ctx.close();
			}
			catch (Exception e) {
			}
		}
        }

	protected void finalize() {
		if (ctx != null)
			closeCtx();	
		return; 
	}
}
