/*
 * Declares an abstract string-keyed store whose values can be single objects or MultiValue
 * entries, each optionally addressed by a second subkey; subclasses supply all behaviour, are
 * given an HttpSession through init, and may fail in sync with IOException.
 */
package com.sun.webaccess.store;

import java.io.IOException;

import javax.servlet.http.HttpSession;

public abstract class AccessClass {
    
    public abstract void init(HttpSession session);     
    public abstract Object getValue(String key);
    public abstract Object getValue(String key, String subKey); 
    public abstract Object putValue(String key, Object value);
    public abstract Object putValue(String key, Object value, String subKey);
    public abstract MultiValue getMultiValue(String key);
    public abstract MultiValue getMultiValue(String key, String subKey);
    public abstract MultiValue putMultiValue(String key, MultiValue value);
    public abstract MultiValue putMultiValue(String key, MultiValue value, String subKey);
    public abstract Object remove(String key);
    public abstract void sync() throws IOException;
    /**
     * Redeclaring the JVM finalization hook as abstract forces every concrete subclass to define
     * it.
     */
    protected abstract void finalize();	
   
}
