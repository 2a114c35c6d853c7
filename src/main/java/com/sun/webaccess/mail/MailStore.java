/*
 * Wraps a JavaMail Store so it can be kept in an HTTP session; when the session unbinds it, the
 * store is closed, and a close failure is only logged.
 */
package com.sun.webaccess.mail;

import javax.mail.MessagingException;
import javax.mail.Store;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class MailStore implements HttpSessionBindingListener {

    private Store store;

    public MailStore(Store store) {
	this.store = store;
    }

    public Store getObject() {
	return (store);
    }

    public void valueBound(HttpSessionBindingEvent event) {
	
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
	
	try {
	    store.close();
	} catch (MessagingException ex) {
	    System.err.println("MailStore.valueUnbound: " + ex.toString());
	}

    }

}
