package com.sun.webaccess.mail;

import java.io.InputStream;
import java.util.Vector;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;

/**
 * A <code>Msg</code> object contains a mail message
 * and is used to display the contents of the message
 * and its attachments.
 */
public class Msg {
	private	Message				msg;
	private String 				msgBody;
	private String 				msgContentType;
	private Vector				msgAttachments;
    private boolean decoded;


    /**
    * Creates a proxy wrapper for the specified
    * message. The message's headers are pre-fetched for
    * efficiency. Note that this fetches the message itself from the server.
    * If the message can't be split into parts, its raw content is
    * kept as text and the message is marked as not decoded; so is a
    * message that can't be read at all.
    *
    * @param m	the reference to the message
    */
    public Msg(Message m) { 
        msg = m;
        msgAttachments = new Vector();
        msgBody = null;
        // Stays true unless splitting into parts fails and the raw source is used instead, or
        // the message cannot be read at all.
        decoded = true;

        if (msg != null) {
            try {
                FetchProfile fp = new FetchProfile();
                fp.add("From");
                fp.add("To");
                fp.add("Date");
                fp.add("Subject");
                fp.add("Cc");
                fp.add("X-mailer");
                fp.add("Body");
                Message messages[] = new Message[1];
                messages[0] = msg;
                // Prefetches the listed headers in one request instead of separate calls per
                // header.
                msg.getFolder().fetch(messages, fp);

                try {
                    splitMsgIntoParts(msg);
                } catch (Exception splitException) {
                    // Fallback: the raw message stream is read in 2048-byte chunks. Each chunk is
                    // decoded with the platform default charset, so a multi-byte character split
                    // across chunks may be garbled.
                    byte[] b = new byte[2048];
                    InputStream is = msg.getInputStream();
                    StringBuffer sb = new StringBuffer();
                    int x;

                    try {
                        while ((x = is.read(b)) != -1)  {
                            sb.append( new  String(b, 0, x));
                        }
                    } finally {
                        is.close();
                    }
                    msgBody = sb.toString();
                    decoded = false;
                }

            } catch (Exception e) {
                // Any failure leaves a Msg with no body and no attachments, marked as not
                // decoded. isValid() still reports true when a message was passed in.
                System.err.println("Msg.Msg: " + e.toString());
                decoded = false;
            }
        }
    }

    public boolean isDecoded() {
        return decoded;
    }

    /**
    * Checks whether or not a valid message exists.
    *
    */
    public boolean isValid() {
        if (msg != null) {
            return true;
        }
        return false;
    }
	    
    /**
    * Indicates whether the DELETED message flag has been set
    * for the message.
    */
    public boolean isDeleted() {
        try { 
            // Any error while reading the flag, such as an expunged message, is reported as not
            // deleted.
            return msg.isSet(Flags.Flag.DELETED);
        } catch (Exception e) { 
        }
        return false;
    }

    /**
    * Returns the message's text
    */
    public String getText() { 
        if (msgBody != null) 
            return msgBody;
        return "";
    }

    /**
    * Returns the message's text content type. This is used to 
    * indicate whether the text is html or plain text, and to 
    * give the character set used to encode the message.
    */
    public String getTextContentType() { 
        // Returns "" rather than null when no body was found, so getCharset() yields null for such
        // messages.
        if (msgBody != null) 
            return msgContentType;
        return "";
    }

    /**
    * Returns a vector of attachment parts
    */
    public Vector getAttachments() { 
        return msgAttachments;
    }

    /**
    * Checks if there are attachments
    */
    public boolean hasAttachments() { 
        if (msgAttachments.isEmpty()) { 
            return false;
        }
        return true;
    }


    /**
    * Gets a reference to the 'message'. The method returns null if
    * there is no message wrapped by this proxy.
    */
    public Message getMessage() { 
        return msg;
    }

    /**
    * Sets the given flag of the message to the given state.
    * The folder must be opened in <code>READ-WRITE</code> mode.
    *
    */
    public void setFlag(Flags.Flag f, boolean b) throws MessagingException {
       msg.setFlag(f, b);
    }

    /**
    * Gets the date on which this message was sent.
    * Returns an empty string if this information is not available.
    *
    *
    * @return          The date on which this message was sent.
    *
    * @exception MessagingException 	If there was a problem
    *                               with the store in getHeader
    *
    * @see  javax.mail.Message
    */
    public String getDate() throws MessagingException {
        String [] header;
        // Only the first value of a repeated header is returned. The same holds for the other
        // header getters below.
        if ((header = msg.getHeader("date")) != null) {
            return(header[0]); 
        } else {
            return("");
        }
    }

		
    /**
    * Gets the address of the sender  This method corresponds
    * to the "From" field in the message header.
    *
    * @return          The address of the sender,
    *                  an empty string if this information is not available.
    *
    * @exception MessagingException     If there was a problem
    *                               with the store in getHeader
    *
	* @see       javax.mail.internet.InternetHeaders
    * @see       javax.mail.Message
    */

    public String getFrom() throws MessagingException {
        String [] header;
        if ((header = msg.getHeader("from")) != null) {
            return(header[0]); 
        } else {
		    return("");
        }
    }


    /**
    * Gets the subject of this message.
    *
    * @return          The subject of this message,
    *                  an empty string if this information is not available.
    *
   	* @exception MessagingException     If there was a problem
   	*                               with the store in getSubject
    *
    * @see       javax.mail.Message
    */
	public String getSubject() throws MessagingException {
		String subject;
        if ((subject = msg.getSubject()) != null) {
            return(subject); 
        } else {
            return("");
		}
    }


	/** 
	 * Gets the x-mailer of the mail client
     * that composed the message.
	 */
	public String getMailer() throws MessagingException {
		String [] xmailer;

		if ((xmailer = msg.getHeader("X-mailer")) != null) {
			return(xmailer[0]); 
		} else {
			return("");
		}
	}


    /**
    * Gets the addresses of all cc'ed recipients. This method 
    * corresponds to the "Cc" field in the message header.
    *
    * @return          The address of the cc recipients,
    *                  an empty string if this information is not available.
    *
   	* @exception MessagingException     If there was a problem
   	*                               with the store in getHeader 
    *
    * @see       javax.mail.internet.InternetHeaders
    * @see       javax.mail.Message
    */

    public String getCc() throws MessagingException {
        String [] header;
        if ((header = msg.getHeader("cc")) != null) {
            return(header[0]); 
		}
		return("");
    }


    /**
    * Gets the addresses of any blind cc'ed recipients. This method  corresponds
    * to the "BCc" field in the message header.
    *
    * @return          The addresses of the blind cc recipients,
    *                  an empty string if this information is not available.
    *
   	* @exception MessagingException     If there was a problem
   	*                               with the store in getHeader
    *
    * @see       javax.mail.internet.InternetHeaders
    * @see       javax.mail.Message
    */
	public String getBcc() throws MessagingException {
		String [] header;
		if ((header = msg.getHeader("bcc")) != null) {
			return(header[0]); 
	    }
		return("");
	}


    /**
    * Gets the addresses of all to: recipients. This method 
    * corresponds to the "to" field in the message header.
    *
    * @return          The address of the to recipients,
    *                  an empty string if this information is not available.
    *
   	* @exception MessagingException     If there was a problem
   	*                               with the store in getHeader
    *
    * @see       javax.mail.internet.InternetHeaders
    * @see       javax.mail.Message
    */
    public String getTo() throws MessagingException {
        String [] header;
        if ((header = msg.getHeader("to")) != null) 
            return(header[0]); 
		return("");
    }


    public int getMessageNumber() {
        return (msg.getMessageNumber());
    }

    /**
    * Gets the folder of the message.
    *
    */
    public Folder getFolder() {
        return (msg.getFolder());
    }


    /**
     * 
     * Splits a msg into a text Part and any attachment Parts.
     *
     * @param p	the part to be processed
     */
    private void splitMsgIntoParts(Part p) throws Exception {
        // Walks the MIME tree depth-first, so body and attachment order follow document order.
        ContentType ct = new ContentType(p.getContentType());


        if (ct.match("multipart/*")) {
            Multipart mp = (Multipart)p.getContent();
            int i;

            for (i = 0; i < mp.getCount(); i++) {
                splitMsgIntoParts(mp.getBodyPart(i));
            }
            return;
        } else if (ct.match("text/*") && msgBody == null) {

            // text/* sections after the first text/* chunk are 
            // treated as attachments

            Object o = p.getContent();

            if (o instanceof String) {
                msgBody = (String)o;
                msgContentType  = p.getContentType();
                return;
            }
            // a text part with no text handler (e.g. text/csv) is kept as an attachment
            msgAttachments.addElement(p);
        } else {
            // append all other parts as attachment

            msgAttachments.addElement(p);
        }
    }
}
