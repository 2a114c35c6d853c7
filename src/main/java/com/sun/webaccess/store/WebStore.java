package com.sun.webaccess.store;

import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.utils.Utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * This class is used to by the webaccess application to store all
 * its key/value pair data. When a key is requested, it looks up the
 * realm's attribute "access." + key (or "access.DEFAULT_ACCESS")
 * and creates instances of the named AccessClass as requested.
 * It also implements HttpSessionBindingListener so that it is informed
 * when that session ends, at which time it will call the sync(), and
 * finalize() method of all of the AccessClass Objects in the
 * accessObjHash hash.
 */

public class WebStore implements HttpSessionBindingListener
{


	/**
	 * Prefix field is never read in this class; lookups build "access." + key directly from the
	 * realm.
	 */
	private String accessPrefix;
	private HttpSession webSession;
	private Hashtable accessFinalHash;
	private Hashtable accessObjHash;

	/**
	 * Resolves the AccessClass for a key: first the per-key cache, then the realm's "access." +
	 * key class name, then "access.DEFAULT_ACCESS". One instance exists per class name, so keys
	 * that map to the same class share it. Returns null if no class is configured or it cannot be
	 * loaded, cast or initialised.
	 */
	private AccessClass getAccessObj(String key) {
	AccessClass retObj;


		// Weve alrleady used this key before, return the object
		if((retObj = (AccessClass) accessFinalHash.get(key))!= null)
			return retObj;

		//get the location of the access class
		WebRealm wr = (WebRealm) webSession.getValue("webRealm");
		// Requires init() to have run and "webRealm" to be set in the session; otherwise
		// webSession or wr is null and this throws.
		String className = wr.getValue("access." + key);

		if( className == null) { // lets try to geta default...

			className = wr.getValue("access.DEFAULT_ACCESS");

			if( className == null) {
			return null;

			}
		}

		// Have we loaded an object of this class type. If so just
		// reuse it.
		if( (retObj = (AccessClass) accessObjHash.get(className)) != null){
			// Caches the key so later calls skip the realm lookup and reuse the shared instance.
			accessFinalHash.put(key,retObj);
			return retObj;
		}

		try {
			Class newClass = Class.forName(className);
			try {
				// The instance must be an AccessClass with a public no-argument constructor; a
				// ClassCastException here is caught below and yields null.
				retObj = (AccessClass) newClass.newInstance();
				retObj.init(webSession);

				// insert the object into the hashes for future use
				accessObjHash.put(className,retObj);
				// A failed load is not cached, so the next call for the same key retries the class
				// lookup.
				accessFinalHash.put(key,retObj);

				// return the new object
				return retObj;
			} catch (Exception e) {
				return null;
			}

		} catch (Exception e) {
				return null;
		}

	}

	/**
	 * Always returns true. It replaces both caches, so calling it again on an existing store drops
	 * every loaded AccessClass without sync() or finalize().
	 */
	public boolean 
		init(HttpSession session) {

		String realmType = (String) session.getValue("RealmType");

		webSession = session;
		Utils.getLogObject(webSession).
			writeMessage("Starting WebStore");

		accessFinalHash = new Hashtable();
		accessObjHash = new Hashtable();

		return true;
	}

	public Object getValue(String key) {

	AccessClass access;

		// The access object's getValue runs twice: once for the log line and once for the result.
		// Any side effect or cost therefore happens twice.
		if((access = getAccessObj(key)) != null) {
			Utils.getLogObject(webSession).
				writeMessage(1,"getValue: " + access + " "
                                                               + key + ": "
															   + access.getValue(key));
			return access.getValue(key);
		}
		else
			return null;
	}

	public Object getValue(String key, String subKey) {

	AccessClass access;

		
		if((access = getAccessObj(key)) != null) {
			Utils.getLogObject(webSession).
                                writeMessage(1,"getValue: " + access + " "
                                                               + key + ": "
                                                                                                                             + access.getValue(key,subKey));
			return access.getValue(key,subKey);
		}
		else
			return null;
	}

	public MultiValue getMultiValue(String key) {
	AccessClass access;

		
		if((access = getAccessObj(key)) != null) {
			Utils.getLogObject(webSession).
                                writeMessage(1,"getMultiValue: " + access + " "
                                                               + key + ": "
                                                                                                                             + access.getMultiValue(key));
			return access.getMultiValue(key);
		}
		else
			return null;
	}
	public Object putValue(String key, Object value) {

	AccessClass access;

		
		if((access = getAccessObj(key)) != null) {
			Utils.getLogObject(webSession).
                                writeMessage(2,"putValue: " + access + " "
                                                               + key + ": "
                                                                                                                             + value);
			return access.putValue(key,value);
		}
		else
			return null;
	}

	public Object putValue(String key, Object value, String subKey) {

	AccessClass access;

		
		if((access = getAccessObj(key)) != null) {
			Utils.getLogObject(webSession).
                                writeMessage(2,"putValue: " + access + " "
                                                               + key + ": "
                                                                                                                             + value);
			return access.putValue(key,value,subKey);
		}
		else
			return null;
	}


	public MultiValue putMultiValue(String key, MultiValue value) {

	AccessClass access;

		
		if((access = getAccessObj(key)) != null) {
			Utils.getLogObject(webSession).
                                writeMessage(2,"putMultiValue: " + access + " "
                                                               + key + ": "
                                                                                                                             + value);
			return access.putMultiValue(key,value);
		}
		else
			return null;
	}

	public Object remove(String key) {

    AccessClass access;

        // Logs the current value before removal, so the value is read once before remove runs.
        if((access = getAccessObj(key)) != null) {
			Utils.getLogObject(webSession).
				writeMessage(1,"remove: " + access + " " + key + ": " + access.getValue(key));
            return access.remove(key);
        }
        else
            return null;


    }
			

	/**
	 * Syncs each distinct AccessClass once, since accessObjHash is keyed by class name. An
	 * IOException from one stops the rest from syncing.
	 */
	public void sync() throws IOException {
	AccessClass curAccObj;

		// run if though all of thees and sync them
		Enumeration e = accessObjHash.elements();
		while (e.hasMoreElements()) {
			curAccObj = (AccessClass) e.nextElement();
			curAccObj.sync();
		}
	}

/**
 * unimplemented
 *
 */
	public void valueBound(HttpSessionBindingEvent event) {

		return;

	}

/**
 * This method is invoked when this HttpSessionBindingListern is
 * unbound from a session
 */  
	public void valueUnbound(HttpSessionBindingEvent event) {

	AccessClass curAccObj;
	
		// Each object has its own try, so an exception from one still lets the others sync
		// and finalize.
		Enumeration e = accessObjHash.elements();
		while (e.hasMoreElements()) {
			curAccObj = (AccessClass) e.nextElement();

			try {
			curAccObj.sync();
			// sync must come before finalize so data is written out before the object is torn
			// down.
			curAccObj.finalize();
			} catch (Exception ex) {
				System.err.println("WebStore.valueUnbound: Error: " + ex);
			}
		} 

	}
}
