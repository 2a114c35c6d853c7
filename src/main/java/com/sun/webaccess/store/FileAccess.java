package com.sun.webaccess.store;

import com.sun.webaccess.auth.AuthClass;
import com.sun.webaccess.realm.WebRealm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * File based preference store: each user's values are serialized into
 * a file below a configured directory.
 */
public class FileAccess extends AccessClass {

    /**
     * The version number for file based access.
     */
    private final static String FILEACCESSVERSION = "1.0";    

    /**
     * The number of hash buckets to spread the user directories over
     */
    private static final int HASHSIZE = 200;
    
    /**
     * The directory where files will be stored
     */     
    private String dirPath;
    
    /**
     * The file for this user
     */     
    private String fileName;
      
    /**
     * The hash bucket
     */     
    private String hashBucket;

    /**
     * Contains the name value pairs.
     */
    private Hashtable prefs;

    /**
     * Simple flag to see if anything has been modified.
     */
    private boolean dirty;

    /**
     * Flag to decide whether values should be converted to strings.
     */
    private boolean migrateToString;
    
    /**
     * Load Stored values into memory. An empty hashtable is used if nothing
     * could be loaded.
     * @param session Used to get user info.
     */
     public void init(HttpSession session) {
        // The session must already hold the realm under "webRealm" and the authenticator under
        // "uAuth". A missing entry fails here with a NullPointerException, not with the
        // empty-table fallback.
        WebRealm realmInst = (WebRealm) session.getValue("webRealm");

        // Reset first, so that every early return below leaves a clean store that sync() will not
        // write.
        dirty=false;

        /* get the directory */
        dirPath = realmInst.getValue("access.FileAccess.dirPath");
        // Without a directory the user gets an empty, memory-only store. dirPath stays null, so
        // sync() returns without writing.
        if (dirPath == null) {
            System.err.println("FileAccess.init:  access.FileAccess.dirPath "+
                               "not specified.");
            prefs = new Hashtable();
            return;
        }
        
        String migrate = realmInst.getValue("access.FileAccess.migrateToString",
                                            "no");

        // The match is on a substring after lowercasing, so "Yes", "YES" and "yes please" all
        // switch migration on. Any other value, including the "no" default, leaves it off.
        migrate = migrate.toLowerCase();

        if (migrate.indexOf("yes", 0) != -1) {
            migrateToString = true;
        }
        else {
            migrateToString = false;
        }

        AuthClass auth = (AuthClass)session.getValue("uAuth");
        Hashtable ht = auth.getCredentials(session);
        fileName = (String)ht.get("userId");
        
        // A credential table without "userId" gives an in-memory store only. dirPath is cleared
        // so sync() never writes for this user.
        if (fileName == null) {
            System.err.println("FileAccess.init:  cannot determine userId.");
            dirPath = null;
            prefs = new Hashtable();
            return;
        }
        
        /* get Hash bucket */
        int hash = fileName.hashCode()%HASHSIZE;
        // String.hashCode() may be negative, and Java's % keeps the sign. For example, -450 % 200
        // gives -50, which becomes bucket 50, so buckets always run from 0 to 199.
        if (hash <0) {
        	hash = -hash;
        }
        
        
        /*dirPath now points to the subdirectory */
        dirPath = dirPath+"/"+hash;

        // The user id becomes part of a file path. Anything that resolves outside the bucket
        // directory, such as a name with "../", is refused, and dirPath is cleared so sync() never
        // writes for this user.
        if (!isInDirectory(dirPath, fileName)) {
            System.err.println("FileAccess.init:  invalid userId.");
            dirPath = null;
            prefs = new Hashtable();
            return;
        }
        
        // A missing file, a read error or contents that are not a Hashtable all end in an empty
        // table. This is the normal case for a user with no saved values yet.
        try (FileInputStream fis = new FileInputStream(dirPath+"/"+fileName)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            prefs = (Hashtable)ois.readObject();
            ois.close();
        }
        catch (Exception e) {
            System.err.println("FileAccess.init: Error: " + e);
            prefs = new Hashtable();
        }

    }
   
    /**
     * Retrieve a value from the store. Users should cast the returned object
     * to the appropriate type. Strings will normally come in as;
     * java.lang.String Integers as Java Wrapper Classes.
     * @param key The name to get the value of.
     * @return The corresponding value.
     */
    public Object getValue(String key) {
        // With migration off, stored objects are returned with whatever type they were serialized
        // as.
        if(!migrateToString) { 
            return prefs.get(key);
        }

        Object retValue;
        retValue =  prefs.get(key);
        
        // Absent keys and values that are already strings pass through unchanged.
        if (retValue == null || retValue instanceof String) {
            return retValue;
        }
        
        // A converted value replaces the original in memory without setting dirty. It reaches the
        // file only when some other change makes sync() write.
        if (retValue instanceof Integer) {
            retValue = retValue.toString();
            prefs.put(key, retValue);
        }
        else if (retValue instanceof Boolean) {
            // Booleans become "true" or "false". Values of any other type are returned as stored.
            retValue = retValue.toString().toLowerCase();
            prefs.put(key, retValue);
        }
        return retValue;
    }
    
    /**
     * Store a name-value pair in memory. This will not do an actual write to
     * the back end. The sync() method must explicitly be called.
     * @param key   The name to get the value of.
     * @param value The corresponding value (which will be serialized onto the
     *              backend store.)
     * @return The value previously stored under key.
     */
    public Object putValue(String key, Object value) {
        // Every put marks the store for writing, even when the value is unchanged.
        dirty = true;
        return  prefs.put(key, value);
    }
    
    /**
     * getMultiValue - retrive a MultiValue object.
     */
    public MultiValue getMultiValue(String key) {
        // A stored value of another type under this key throws a ClassCastException.
        Object val = prefs.get(key);
        if (val != null) {
            return (MultiValue)  val;
        }
        else {
            // A missing key gets an empty FileMultiValue that is registered in the table. The
            // store is not marked dirty, so the empty entry is saved only along with some other
            // change.
            MultiValue tmp = new FileMultiValue();
            prefs.put(key, tmp);
            return tmp;
        }
    }

    
    /**
     * putMultiValue - store a MultiValue object
     */
    public MultiValue putMultiValue(String key, MultiValue mvVal) {
        dirty = true;
        return (MultiValue) prefs.put(key, mvVal);
    }


    /**
     * Remove a key-value pair from the cache. This will not do an actual write
     * to the back end. The sync() method must explicitly be called.
     * @param key The key-value pair to remove.
     * @return The value belonging to key.
     */
    public Object remove(String key) {
        dirty = true;
        return prefs.remove(key);
    }
    
    /**
     * Flush the cache and actually do a write of in memory data to the back end.
     * @throws IOException If an operation fails.
     */
    public void sync()  throws IOException {
        // Stores that init() left without a valid directory are never written.
        if (dirPath == null) return;

        if(dirty) {
            
            /* directory we need to create it, first */
            File f = new File(dirPath);
            // The bucket directory is created on the first write for any user that hashes into it.
            if (!f.exists()) {
            	f.mkdirs();
            }
            
            /* Add version information */
            putValue("FileAccess.version", FILEACCESSVERSION);

            /*append to Path the file name */
            if (!isInDirectory(dirPath, fileName)) {
                // The containment check is repeated at write time, directly before the path is
                // used for output.
                throw new IOException("FileAccess.sync: invalid file name");
            }
            // The whole table is rewritten on each sync, replacing the previous file.
            try (FileOutputStream fos = new FileOutputStream(dirPath+"/"+fileName)) {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(prefs);
                oos.close();
            }
            // The flag is cleared only after a complete write. If any step above throws, the data
            // stays dirty for the next sync.
            dirty = false;
        }
    }  

    /**
     * Checks that the named file resolves to a location below the directory.
     */
    private static boolean isInDirectory(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            // The trailing separator stops a sibling that shares a prefix from passing the check.
            // For example, with base "/p/1", the path "/p/10/x" does not start with "/p/1/".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // getCanonicalPath resolves "." and ".." and, where the file system allows, symbolic
            // links before the prefix comparison.
            String path = new File(dir + "/" + name).getCanonicalPath();
            return path.startsWith(base);
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * The files hold one value a key: the subkey (a language) is not kept
     * apart, so these hand on to the single-key forms.
     */
    public Object getValue(String key, String subKey) {
        return getValue(key);
    }

    public Object putValue(String key, Object value, String subKey) {
        return putValue(key, value);
    }

    public MultiValue getMultiValue(String key, String subKey) {
        return getMultiValue(key);
    }

    public MultiValue putMultiValue(String key, MultiValue value, String subKey) {
        return putMultiValue(key, value);
    }

    protected void finalize() {}
}
