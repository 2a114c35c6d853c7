package com.sun.webaccess.mail;

import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.search.FlagTerm;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
* A session-bound proxy for a mail folder.
*
*/
public class Mailbox implements HttpSessionBindingListener  {
    /**
     * Always the folder passed to the constructor; no other code here reassigns it.
     */
    private Folder mbox;

    /**
    * Creates a <code>Mailbox</code> proxy object for the specified
    * mailbox.
    *
    * @param m the mailbox to be wrapped by the proxy class
    */
    public Mailbox(Folder m)  {
        mbox = m;
    }
     
    /**
    * Returns the parent folder of the folder. 
    *
    */
    public Folder getParent() throws MessagingException {
        return mbox.getParent();
    }

    /**
    * Returns the n<sup>th</sup> message in the mailbox 'msgnum'
    *
    * @param msgnum	the message number to be retrieved
    *
    * @exception	MessagingException 
	*/

    public Message getMessage(int msgnum) throws MessagingException {
        return mbox.getMessage(msgnum);
    }
    
    /**
    * Gets all of messages in a mailbox. The mailbox must be opened
    * before this operation can be called.
    *
    */
    public Message[] getMessages() throws MessagingException {
        return mbox.getMessages();
    }
    
    /**
    * 
    * Gets the number of messages in a mailbox
    */
    public int getMessageCount() throws MessagingException {
        return mbox.getMessageCount();
    }
    
    /**
    * 
    * Gets the name of the mailbox. For example, if the friendly 
    * name of a mailbox is "a/b/c" this method returns 'c'
    */
    public String getName() throws MessagingException {
        return mbox.getName();
    }
    
    /**
    * 
    * Gets the full name of the mailbox. For example, if the 
    * mailbox's friendly name is "a/b/c"  this method returns the
    * fully qualified name "a/b/c"
    */
    public String getFullName() throws MessagingException {
        return  mbox.getFullName();
    }
    
    /**
    * 
    * Gets a reference to the actual mailbox object that is 
    * contained in the mailbox proxy.
    */
    public Folder getObject() { 
        return mbox;
    }

	public void valueBound(HttpSessionBindingEvent event) {
	}
	

    /**
    * This method is called when a Mailbox object instance is removed
    * from a <code>HttpSession</code>. When
    * <code>mail.prefs.destroyOpt</code> is set to "true" in a user's
    * <code>WebStore</code> and the user is logging out, the Trash
    * folder is emptied by deleting and recreating it.
    *
    * <p>Otherwise all the messages in the mailbox that have the 
    * DELETED flag set are copied to the Trash (hardcoded) folder.
    * In both cases the mailbox is closed and expunged.
     *
    * @param event           the http session binding event
    */
    public void valueUnbound(HttpSessionBindingEvent event) {

        // Runs when "mail.current.mbox" is replaced or removed, or when the session ends. It is
        // therefore the point where pending deletions are made final.
        try {
			HttpSession hs = event.getSession();
            WebStore webStore = Utils.getWebStore(hs);
            String destroyOpt = (String) webStore.getValue(
                    "mail.prefs.destroyOpt");
            String loggingOut =  (String) hs.getValue("loggingOut");
            Store store = mbox.getStore();

            // Without a connection, nothing can be copied or closed, so the folder is left as it
            // is.
            if (!store.isConnected()) {
                return;
            }

            Folder trashFolder = store.getFolder("Trash");
            // Trash may have been removed since the connection created it.
            if (!trashFolder.exists()) {
                trashFolder.create(Folder.HOLDS_MESSAGES);
            }

            // Emptying Trash happens only when the user is logging out and has set
            // mail.prefs.destroyOpt to "true". The folder is deleted and then recreated empty.
            if (  (destroyOpt.equals("true")) && (loggingOut != null) &&
                (loggingOut.equals("true"))  ) { 
                trashFolder.delete(false);
                trashFolder.create(Folder.HOLDS_MESSAGES);       
                // close(true) expunges every message flagged DELETED in this folder.
                mbox.close(true);
            } else {
                Flags deleted = new Flags(Flags.Flag.DELETED);
                FlagTerm del = new FlagTerm(deleted, true);
                Message m[] = mbox.search(del); 
                if (m.length > 0) { 
                    // Deleted messages are copied to Trash before the expunge below, so they
                    // survive there. openMbox() clears their DELETED flag when Trash is opened.
                    mbox.copyMessages(m, trashFolder);
                }
                mbox.close(true);
    		}
        } catch (MessagingException e) { 
            System.err.println("Mailbox.valueUnbound: " + e.toString());
            // The folder is closed all the same, but not expunged: messages that did not reach
            // Trash stay flagged and are copied at the next close.
            try {
                if (mbox.isOpen()) mbox.close(false);
            } catch (MessagingException ce) {
            }
        }
    }
}
