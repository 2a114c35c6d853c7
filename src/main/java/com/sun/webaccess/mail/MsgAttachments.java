/*
 * Serves mail attachments over HTTP and builds the HTML frame that lists them as icon links. get
 * reads an index from the request path, takes that Part from the attachments vector and streams
 * its bytes under a type from getContentType. display writes each link as aUrl/index/name, the
 * same path shape get parses, so both must be given the vector in the same order. getContentType
 * is used by both.
 */
package com.sun.webaccess.mail;

import com.sun.webaccess.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Part;
import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletResponse;

public class MsgAttachments {

    /**
     * The index is the digits between the leading slash and the next one; the file name after it
     * is not read. Example "/3/Document.pdf": slash is 2, substring(1,2) is "3", so element 3 is
     * sent.
     */
    public static void get(Vector attachments, String path, HttpServletResponse response) {
        //--------------------------------------------------
        // Expected  arguments:
        //
        //	attachments - mail attachments vector of Part's
        //	path        - path info
        //
        // Example: path = "/3/Document.pdf"
        //--------------------------------------------------

	int slash = path.indexOf('/',1);
	// A path with no second slash makes substring throw, and non-digits make parseInt throw; both
	// happen before the try, so the exception reaches the caller.
	int n = Integer.parseInt(path.substring(1,slash));

	Part bp = null;
	String ct;
	int r;

	try {
	    // An out-of-range index throws here while bp is still null, so the catch answers 404; a
	    // failure after this point answers 500.
	    bp = (Part)attachments.elementAt(n);
	    ct = bp.getFileName();
	    // The type comes from the file name's extension when it has a known one, otherwise from
	    // the part's own header.
	    ct = getContentType(ct,bp.getContentType());
	    response.setContentType(ct);
	    // an HTML attachment is saved, not shown, so its scripts never run in this site's pages
	    if (ct.toLowerCase().startsWith("text/html")) {
		response.setHeader("Content-Disposition", "attachment");
	    }
	    OutputStream out = response.getOutputStream();

	    InputStream in = bp.getInputStream();

	    // Copies in 4096-byte chunks until read returns -1; the finally closes the part's stream
	    // even if a write fails.
	    byte buf[] = new byte[4096];

	    try {
		while ((r = in.read(buf)) != -1) {
		    out.write(buf,0,r);
		}
	    } finally {
		in.close();
	    }
	}
	catch (Exception e) {
	    System.err.println("MsgAttachments.get: "+e.toString());
	    try {
		// sendError can fail if output has already been committed; that failure is dropped.
		response.sendError(bp == null ? HttpServletResponse.SC_NOT_FOUND
				   : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	    } catch (Exception se) {}
	}
    }

    /**
     * Example: filename "Photo.JPG" with mct "application/octet-stream; name=Photo.JPG" gives
     * "image/jpeg"; with "Doc.pdf" it gives "application/octet-stream", the lowercased type
     * without its parameters. A null filename returns mct unchanged, parameters and case included.
     */
    public static String getContentType(String filename, String mct) {
        //-----------------------------------------------------------
        // Expected  arguments:
        //
        //	filename - the file name
        //	mct      -  the MIME content-type
        //
        // This method re-writes / corrects some of the MIME types
        // for more accurate file icon display.
        //-----------------------------------------------------------

	if ( filename == null ) {
	    return mct;
	}

	// The first token before ';' is the bare type; an empty mct or one made only of ';' makes
	// nextToken throw.
	StringTokenizer st = new StringTokenizer(mct,";");
	String mimeType = st.nextToken();

	// When mct contains "conversions" anywhere, the extension checks are skipped and the header
	// type wins.
	if (mct.indexOf("conversions") == -1) {
	    String fn = filename.toLowerCase();

	    if (fn.endsWith(".html") || fn.endsWith(".htm")) {
		return "text/html";
	    }
	    else if (fn.endsWith(".jpg")||fn.endsWith(".jpeg")||fn.endsWith(".jpe")) {
		return "image/jpeg";
	    }
	    else if (fn.endsWith(".gif")) {
		return "image/gif";
	    }
	    else if (fn.endsWith(".txt")) {
		return "text/plain";
	    }
	}
	return mimeType.toLowerCase();
    }


    /**
     * Returns a full HTML page; a null or empty vector yields an empty body. aUrl is the base of
     * each link.
     */
    public static String display(Vector attachments, String s, ResourceBundle resources, String aUrl) {
        //-------------------------------------------------------------------
        // Expected  arguments:
        //
        //	attachments - list of attachment objects
        //	s	    - the template index string
        //	resources   - resource bundle for the locale
        //
        //  Returns a attachment frame page to be displayed in the Mail Tool.
        //-------------------------------------------------------------------
	 StringBuffer sb = new StringBuffer();

	int i;

	sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
	sb.append("<HTML>\n");
	sb.append("<HEAD>\n");
	sb.append("<TITLE> Mail Attachment Frame </TITLE>\n");
	sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html\">\n");
	sb.append("</HEAD>\n");
	sb.append("<BODY BGCOLOR=#CFCFCF LINK=RED ALINK=BLACK VLINK=RED>\n");
	if (attachments != null && attachments.size() > 0) {
	    try {
		//------------------------------------------------------
		// Display attachments in a table row
		//------------------------------------------------------
		sb.append("<TABLE CELLPADDING=0 CELLSPACING=10 BORDER=0>\n");
		sb.append("<TR>\n");
		for (i=0; i < attachments.size(); i++) {
		    Part bp = (Part) attachments.elementAt(i);
		    String fname = bp.getFileName();
		    // Parts without a file name are labelled "noname"; encoded-word names are decoded, and
		    // on an unknown charset the raw name is kept.
		    if (fname == null)
			fname = "noname";
		    else {
			try {
			    fname = MimeUtility.decodeText(fname);
			}
			catch (UnsupportedEncodingException ue2) {
			    System.err.println("MimeUtility.decodeText() failure");
			}
		    }

		    sb.append("<TD VALIGN=TOP ALIGN=CENTER><A");
		    sb.append(" HREF=");
		    sb.append(aUrl);
		    sb.append("/");
		    sb.append(i);
		    sb.append("/");
		    // Spaces become underscores before URL-encoding; get reads only the index segment.
		    sb.append(URLEncoder.encode(fname.replace(' ', '_'), "UTF-8"));
		    String ct = bp.getContentType();
		    // The decoded name picks the type and so the icon resource key; html, plain, jpeg and
		    // gif links open in a new window, the others in the same frame.
		    ct = getContentType(fname, ct);

		    if (ct.equalsIgnoreCase("text/html")) {
			sb.append(" TARGET=_blank>" +
				  "<IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") + 
				  "/images/mail/" +
				  resources.getString("mail.attachment.html.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.equalsIgnoreCase("text/plain")) {
			sb.append(" TARGET=_blank>" +
				  "<IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.text.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.equalsIgnoreCase("image/jpeg")) {
			sb.append(" TARGET=_blank>" +
				  "<IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.jpeg.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.equalsIgnoreCase("image/gif")) {
			sb.append(" TARGET=_blank>" +
				  "<IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.gif.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.equalsIgnoreCase("application/postscript")) {
			sb.append("><IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.postscript.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.equalsIgnoreCase("application/x-sun-ae-file")) {
			sb.append("><IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.appointment.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.equalsIgnoreCase("MESSAGE/RFC822")) {
			sb.append("><IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.message.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.startsWith("audio/") || ct.startsWith("AUDIO/")) {
			sb.append("><IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.audio.icon") + 
				  " BORDER=0>");
		    }
		    else if (ct.startsWith("video/")||ct.startsWith("VIDEO/")) {
			sb.append("><IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" +  
				  resources.getString("mail.attachment.sound.icon") + 
				  " BORDER=0>");
		    }
		    else {
			sb.append("><IMG SRC=/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.attachment.unknown.icon") + 
				  " BORDER=0>");
		    }
		    sb.append("<BR>");
		    sb.append(Utils.encodeText(fname,false));
		    sb.append("</A></TD>\n");
		    sb.append("<TD WIDTH=2></TD>\n");
		}

		// The number row appears only when s has at least two characters; s is passed to
		// Utils.translate with "%idx" and the zero-based index as text.
		if (s != null && s.length() > 1) {
		    //------------------------------------------------------
		    // Display attachment numbers below each attachment
		    //------------------------------------------------------
		    sb.append("</TR><TR>\n");
		    for (i=0; i < attachments.size(); i++) {
			String idx = Integer.toString(i);
			sb.append("<TD ALIGN=CENTER VALIGN=BOTTOM>");
			sb.append(Utils.translate(s,"%idx",idx));
			sb.append("</TD>\n");
			sb.append("<TD WIDTH=2></TD>\n");
		    }
		}
		sb.append("</TR></TABLE>");
	    }
	    catch(Exception e) {
		System.err.println("MsgAttachments.display: "+e.toString());
		// On a failure part way through, the row and table are closed and the localized error text
		// plus the HTML-encoded exception are appended after any cells already written.
		sb.append("</TR></TABLE>\n<B>" + resources.getString("mail.error.exception.message")
			  + "</B> " + Utils.encodeText(e.toString(), false) + "\n");
	    }
	}
	sb.append("</BODY>\n");
	sb.append("</HTML>\n");

	return sb.toString();
    }
}
