/*
 * Runs the mail compose screen as a servlet. A GET does one of these: streams a draft attachment
 * named in the path info, renders one of three frames, deletes an attachment, seeds the draft from
 * the current article for reply, replyInclude or forward, or returns the frameset. A POST either
 * receives the compose form or receives a multipart attachment upload. A submitted form is
 * re-decoded in its charset, sent through JavaMail and optionally appended to a sent folder. An
 * upload is split by parseMulti and stored as a MimeBodyPart. Every request shares the draft
 * through HttpSession keys under mail.compose.*: the frames read them, doPost and the upload path
 * write them, and clearMsgVariables resets them.
 */
package com.sun.webaccess.mail;

import com.sun.webaccess.realm.WebRealm;
import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One servlet instance serves every user, so each draft is kept in that user's HttpSession rather
 * than in fields; the only field read here is the default upload limit.
 */
public class Compose extends HttpServlet 
{

    public Compose () {}

    public void init(ServletConfig conf) throws ServletException
    {
        super.init (conf);
    }

    /**
     * Checks run in a fixed order, and the first match answers the request: path info, then frame,
     * then deleteAttach, then action. The mail connection is opened after the path-info check and
     * before the others.
     */
    public void doGet (HttpServletRequest req, HttpServletResponse res) 
        throws ServletException, IOException
    {
        // When no session comes back, nothing more is written to the response.
        HttpSession session = Utils.checkSession (req,res);
        String pathInfo = null;
        if (session == null){
            return;
        }

		// Path info such as /report.pdf names an attachment of the current draft. It is served
		// before the mail connection is opened, so this branch does not depend on the mail server.
		if (req.getPathInfo() != null) {
            //
            // use pathInfo to get the filename of the attachment
			//
			pathInfo = req.getPathInfo();
            // The attachment vector is null until something has been attached or forwarded; the
            // lookup by name is left to MsgAttachments.get.
            MsgAttachments.get((Vector)session.getValue("mail.compose.attachments"), pathInfo , res);
            return;
		}

        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        WebStore wstore = Utils.getWebStore(session);
        //
        //  open the mail connection
        //
        try{
            // All remaining branches need the mail connection. A failure renders a localized error
            // page and ends the request.
            MailUtils.openConnection(session);
        }catch(Exception e){
            MailUtils.printErrorMsg(res, 
                                    lbundle, 
                                    "mail.error.connect.message", 
                                    e.toString(), 
                                    "mail.error.reconnect.message");
            return;
        }
        // Stores this servlet, with its dummy query string, as the current servlet in the user's
        // web store.
        wstore.putValue("currentServlet", "com.sun.webaccess.mail.Compose?dummy=null");
        //
        //
        //  Process query string
        //
        if (req.getParameterValues("frame") != null){
            // Only the first frame value is used. parseFrameQuery writes and closes the whole
            // response, so nothing after this runs.
            String frame = req.getParameterValues("frame")[0];
            parseFrameQuery (frame, session, res, lbundle);
            return;
        }
        //
        //  delete an attachment
        //
        if (req.getParameterValues("deleteAttach") != null){
            Vector attachments =  (Vector)session.getValue("mail.compose.attachments");
            // A non-numeric index makes Integer.parseInt throw NumberFormatException, which is not
            // caught here. A missing vector or an out-of-range index is ignored, and the list is
            // still redrawn.
            int index = Integer.parseInt (req.getParameterValues("deleteAttach")[0]);
            if (attachments != null && index >= 0 && index < attachments.size()) {
                attachments.removeElementAt (index);
            }
            // Only the list frame is redrawn. After deleting index 1 of three attachments, the
            // former index 2 becomes index 1 because removeElementAt shifts later elements down,
            // so the delete links must come from this fresh list.
            res.setContentType("text/html; charset=" + lbundle.getString("mail.resource.charset"));
            PrintWriter out = new PrintWriter(
                                new BufferedWriter(
                                    new OutputStreamWriter(res.getOutputStream(), 
                                                           res.getCharacterEncoding())));
            out.println(getAttachmentList(session));
            out.close();
            return;
        }
        //
        //  set the msg variables based on passed in action

        if (req.getParameterValues("action") != null){
            // Any action starts a fresh draft. Every mail.compose.* key, including attachments and
            // a stored send error, is dropped before setMsgVariables refills the ones it needs.
            this.clearMsgVariables(session);
            try{
                this.setMsgVariables(req.getParameterValues("action")[0], session);
            }catch(Exception e){
                MailUtils.printErrorMsg(res, 
                                        lbundle, 
                                        "mail.error.exception.message", 
                                        e.toString(), 
                                        "mail.error.article.message");
                return;
            }
        }
        // Without frame, deleteAttach or path info, the reply is the frameset, whose three frames
        // call back into doGet with frame=form, attachmentform and attachmentList.
        getFrame (res);
    }
    //
    public void doPost(HttpServletRequest req, HttpServletResponse res) 
        throws ServletException, IOException
    {
        // Same session guard as doGet. The hidden compose field decides whether this POST is the
        // compose form or an attachment upload.
        HttpSession session = Utils.checkSession (req,res);
        if (session == null){
            return;
        }
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        //
        //  take the form's bytes one to one, to be decoded below in the form's charset
        //
        req.setCharacterEncoding("ISO-8859-1");

        //
        //  make sure the mail connection is still good
        //
        try{
            // Sending needs the mail connection; on failure an error page is written and nothing
            // is sent or stored.
            MailUtils.openConnection (session);
        }catch(Exception e){
            MailUtils.printErrorMsg(res, lbundle, "mail.error.connect.message", e.toString(), "mail.error.reconnect.message");
            return;
        }

        //
        //  the compose form was posted
        //
        if (req.getParameterValues("compose") != null){
            // The charset comes from the hidden field that getForm wrote. US-ASCII is widened to
            // the resource charset so that non-ASCII text typed by the user can still be decoded
            // and sent.
            String saveCharset = req.getParameterValues("charset")[0];
	    if (saveCharset.equalsIgnoreCase("US-ASCII")) {
		saveCharset = lbundle.getString("mail.resource.charset");
	    }

	    // Stored before the send, so a form redrawn after a failure keeps the same charset.
	    session.putValue("mail.compose.charset", saveCharset);

            //
            //  send the message
            //
            try{
                // Only the Send button submits a send parameter. Cancel skips to clearing the
                // draft and showing the main frame, with nothing sent.
                if (req.getParameterValues("send") != null){
                    String value = req.getParameterValues("to")[0];
                    if (value.length() > 0) {
                        // The request is read as ISO-8859-1, so each char stands for exactly one
                        // byte the browser sent. Re-decoding those bytes in saveCharset restores
                        // multi-byte text: a UTF-8 "é" arrives as the two chars "Ã©" and comes
                        // back as one. An unknown charset leaves the value as received.
                        byte[] bytes = value.getBytes("ISO-8859-1");
                        try { value = new String(bytes, saveCharset); } catch (Exception e) {}
                    }
                    // sendMail reads the draft only from the session, so every field must be
                    // stored before it is called.
                    session.putValue("mail.compose.to", value);
                    // Subject, Cc, Bcc and the body text get the same byte-preserving re-decode as
                    // To.
                    value = req.getParameterValues("subject")[0];
                    if (value.length() > 0) {
                        byte[] bytes = value.getBytes("ISO-8859-1");
                        try { value = new String(bytes, saveCharset); } catch (Exception e) {}
                    }
                    session.putValue("mail.compose.subject", value);
                    value = req.getParameterValues("cc")[0];
                    if (value.length() > 0) {
                        byte[] bytes = value.getBytes("ISO-8859-1");
                        try { value = new String(bytes, saveCharset); } catch (Exception e) {}
                    }
                    session.putValue("mail.compose.cc", value);
                    value = req.getParameterValues("bcc")[0];
                    if (value.length() > 0) {
                        byte[] bytes = value.getBytes("ISO-8859-1");
                        try { value = new String(bytes, saveCharset); } catch (Exception e) {}
                    }
                    session.putValue("mail.compose.bcc", value);
                    value = req.getParameterValues("msgtext")[0];
                    if (value.length() > 0) {
                        byte[] bytes = value.getBytes("ISO-8859-1");
                        try { value = new String(bytes, saveCharset); } catch (Exception e) {}
                    }
                    session.putValue("mail.compose.body", value);
                    // sendMail throws MessagingException when building or sending fails. That
                    // skips the clear below, so the user's draft survives for another try.
                    this.sendMail (session);
                }
                //
                //  sent ok, clear variables and go to main page.
                //
                this.clearMsgVariables(session);
                // After a successful send or a cancel, the main frame replaces the compose view.
                Mail.getMainFrame(req, res);
            }catch(MessagingException e){
                //
                //
                //  Even if send fails, we don't clearMsgVariables,  but rather
                //  keep the thrown exception in an error variable.
                //
                session.putValue("mail.compose.sendError", e);
                // The frameset is redrawn. Its form frame reads mail.compose.sendError and shows
                // the message above the kept fields; the error stays until clearMsgVariables runs.
                this.getFrame (res);
            }
        }else{
            //
            //  not the compose form, handle it as an attachment upload
            //
            httpUpload (req, res);
        }
        return;
    }

    public String getServletInfo() 
    {
        return "Mail Compose servlet, used to compose and send RFC822 email";
    }

    //
    //
    private void getFrame (HttpServletResponse res)
    {
        PrintWriter out = null;

        try{
            // No charset is given because the frameset page itself is plain ASCII; each frame sets
            // its own charset when it is fetched.
            res.setContentType ("text/html");
           out = new PrintWriter(new BufferedWriter(
                                new OutputStreamWriter(res.getOutputStream())));
        }catch(IOException e){
            e.printStackTrace();
        }
        //
        //  print_html_header
        //
        out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
        out.println("<HTML>\n");
        out.println("<HEAD>\n");
        out.println("<TITLE> Compose Message </TITLE>\n");
        out.println("</HEAD>\n\n");
        //
        //  print_frame_layout
        //
        out.println("<FRAMESET ROWS=\"*, 100, 100\">\n");
        out.println(" <FRAME NAME=mail_compose NORESIZE MARGINHEIGHT=0 MARGINWIDTH=0");
        out.println("   SRC=\"com.sun.webaccess.mail.Compose?frame=form\">\n");
        out.println(" <FRAME NAME=mail_attachment_form NORESIZE");
        out.println("   MARGINHEIGHT=0 MARGINWIDTH=0");
        out.println("   SRC=\"com.sun.webaccess.mail.Compose?frame=attachmentform\">\n");
        out.println(" <FRAME NAME=mail_attachments FRAMEBORDER=NO");
        out.println("   MARGINHEIGHT=0 MARGINWIDTH=0");
        out.println("   SRC=\"com.sun.webaccess.mail.Compose?frame=attachmentList\">\n");
        out.println("</FRAMESET>\n");
        //
        //  print_html_footer 
        //
        out.println("</HTML>\n");
        // Closing the writer flushes the buffered page into the response.
        out.close();
    }
    //
    //  clear out the mail variables
    //
    private void clearMsgVariables (HttpSession session)
    {
        // Removing a key that is not set does nothing. That makes this safe to call both before
        // filling a new draft and after a send or cancel.
        session.removeValue ("mail.compose.sendError");
        session.removeValue ("mail.compose.current.action");
        //
        session.removeValue ("mail.compose.to");
        session.removeValue ("mail.compose.subject");
        session.removeValue ("mail.compose.cc");
        session.removeValue ("mail.compose.bcc");
        session.removeValue ("mail.compose.body");
        // The attachment Vector is dropped, not emptied, so addAttachment creates a new one on the
        // next upload.
        session.removeValue ("mail.compose.attachments");
	session.removeValue ("mail.compose.charset");
        return;
    }
    //
    //
    //
    private void setMsgVariables (String action, HttpSession session) throws Exception
    {
        // Fills the session draft from the currently selected article, according to the action
        // requested.
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        Msg article = MailUtils.getCurrentArticle(session);
        // With no article, or one marked deleted, every action falls back to a blank compose in
        // the resource charset.
        if (article == null || article.isDeleted()) {
            //
            //  compose a new message  (no article selected)
            //
            session.putValue ("mail.compose.current.action", "compose");
            session.putValue("mail.compose.charset", 
                            lbundle.getString("mail.resource.charset"));
            return;
        }
        // The requested action is stored only when an article exists. Actions other than reply,
        // replyInclude and forward reach the last else branch.
        session.putValue ("mail.compose.current.action", action);
        if (action.equals ("reply") || action.equals ("replyInclude")){
	    // The article's own charset is kept unless it is absent, US-ASCII or ISO-8859-1; those
	    // fall back to the resource charset. A reply to an ISO-8859-1 message is written in the
	    // resource charset, while a reply to a Shift_JIS message stays in Shift_JIS.
	    String charset = MailUtils.getCharset(article);
	    if (charset != null) {
		if (charset.equalsIgnoreCase("US-ASCII") ||
		    charset.equalsIgnoreCase("iso-8859-1")) {
		    charset = lbundle.getString("mail.resource.charset");
		}
	    } else {
		charset = lbundle.getString("mail.resource.charset");
	    }
	    // This charset is echoed in the form and later used for headers and the body part in
	    // sendMail.
	    session.putValue("mail.compose.charset", charset);
	    //
            //  add RE: to the message if there is not one already
            //
            String subject = article.getSubject();
            try{
                // The prefix check uses the localized label, so a subject is never prefixed twice.
                // With a label of "Re:", "Re: lunch" is left alone and "lunch" becomes "Re:
                // lunch".
                if (!subject.startsWith(lbundle.getString("mail.compose.re.label"))){
                    subject = lbundle.getString("mail.compose.re.label") + " " + subject;
                }
                session.putValue ("mail.compose.subject", subject);
                //
                //  get the reply-to if there is one.
                //
                InternetAddress[] reply_to = null;

		// If reading the message here throws MessagingException, the To field stays unset but the
		// subject already stored is kept.
		reply_to = (InternetAddress [])article.getMessage().getReplyTo();

                //
                //  if there is one defined,  use it.
                //
                if (reply_to != null){
                    // The addresses are joined into one comma-separated line, and RFC 2047 encoded
                    // words are decoded for display in the form.
                    session.putValue ("mail.compose.to", 
				      MimeUtility.decodeText(InternetAddress.toString(reply_to)));
                }
            }catch(MessagingException e){}
            //

            if (action.equals("replyInclude")){
		String reply_excerpt;
		String[] contentTypes=null;
		
		//
                //  include the text from the article
                //
                reply_excerpt = Utils.getIncludeText (article.getText(), session);

		try{
		    // Failure to read headers is treated as if the header were absent.
		    contentTypes = article.getMessage().getHeader("Content-type");
		} catch (MessagingException m) {
		}

		// Only when the message has no Content-Type header are the excerpt's chars treated as raw
		// ISO-8859-1 bytes and re-decoded in the chosen charset. Text from a message with that
		// header is taken as already decoded.
		if(contentTypes == null && (reply_excerpt.length() >0)){
		    byte[] bytes = reply_excerpt.getBytes("ISO-8859-1");
		    try{ reply_excerpt = new String(bytes, charset); } catch (Exception e){}
                }

                session.putValue ("mail.compose.body", reply_excerpt);
            }
        }else if (action.equals("forward")){
	    String charset = MailUtils.getCharset(article);
	    if (charset != null) {
		if (charset.equalsIgnoreCase("US-ASCII") ||
		    charset.equalsIgnoreCase("iso-8859-1")){
		    charset = lbundle.getString("mail.resource.charset");
		}
	    } else {
		charset = lbundle.getString("mail.resource.charset");
	    }
	    session.putValue("mail.compose.charset", charset);
	    //
            //  if we have attachments, copy them.
            //
            if (article.hasAttachments()){
                // Each attachment is copied into a new MimeBodyPart that shares the original
                // DataHandler and copies every header line. The draft then owns separate part
                // objects from the article.
                Vector vec = article.getAttachments();
                Vector attachment_vector = null;
        	try{
                    attachment_vector = new Vector();
                    for (int i = 0; i < vec.size(); i++){
                        MimeBodyPart b = new MimeBodyPart();
                        MimeBodyPart bfrom = (MimeBodyPart)vec.elementAt(i);
                    	b.setDataHandler(bfrom.getDataHandler());
                    	Enumeration e = bfrom.getAllHeaderLines();
                    	while(e.hasMoreElements()){
                            b.addHeaderLine((String)e.nextElement());
                    	}
                        attachment_vector.addElement(b);
                    }
                }catch(Exception e){
                    // If copying fails, a clone of the vector is used instead; it holds the
                    // article's own part objects.
                    attachment_vector = (Vector)vec.clone();
                }
                // The forwarded parts become the draft attachments, so the list frame shows them
                // and sendMail sends them.
                session.putValue ("mail.compose.attachments", attachment_vector);
            }
            //
            //  add Fwd: to the message if there is not one already
            //
            try{
                String f_subject = article.getSubject();
                // The same one-time prefixing as for replies, using the localized forward label.
                if (!f_subject.startsWith(lbundle.getString("mail.compose.fwd.label"))){
                    f_subject = lbundle.getString("mail.compose.fwd.label") + " " + f_subject;
                }
                session.putValue ("mail.compose.subject", f_subject);
            }catch(MessagingException e){}

            String fwdBody;
            String[] contentTypes=null;

	    // The forwarded text, header block included, gets the same Content-Type-based re-decode
	    // rule as a quoted reply.
	    fwdBody = generateFwdBody (article, session);

	    try {
		contentTypes = article.getMessage().getHeader("Content-type");
	    } catch (MessagingException m) {
	    }

	    if (contentTypes == null && (fwdBody.length() >0)) {
		byte[] bytes = fwdBody.getBytes("ISO-8859-1");
		try { fwdBody = new String(bytes, charset); } catch(Exception e) {}
	    }

            session.putValue ("mail.compose.body", fwdBody);
	} else {
	    // Any other action with an article sets only the charset, leaving the draft otherwise
	    // empty.
	    session.putValue("mail.compose.charset", 
                            lbundle.getString("mail.resource.charset"));
	}
    }
    //
    //  get the Begin/End strings and generate message body based on message
    //  passed in.
    //
    private String generateFwdBody (Msg article, HttpSession session)
    {
        // Builds the forwarded text: begin marker, blank line, header lines, blank line, article
        // text, end marker.
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        String begin_str   = lbundle.getString ("mail.compose.begin.forward.message");
        String end_str     = lbundle.getString ("mail.compose.end.forward.message");
        StringBuffer newtext  = new StringBuffer();
        String from = "";
        String to   = "";
        String cc   = "";
        String bcc  = "";
        String subject_l = "";
        String curtime   = "";

        // The getters run in order, so if one throws MessagingException, the fields already read
        // are printed and the rest stay empty and are skipped.
        try{
            from       = article.getFrom();
            to         = article.getTo();
            cc         = article.getCc();
            bcc        = article.getBcc();
            subject_l  = article.getSubject();
            curtime    = article.getDate();
        }catch(MessagingException e){}

        //
        //  print begin str, and original message headers
        //
        newtext.append(begin_str);
        newtext.append("\n\n");
        //

        if(curtime.length() > 0){
            newtext.append(lbundle.getString ("mail.compose.date.label"));
            newtext.append(" ");
            newtext.append(curtime);
            newtext.append("\n");
        }
        if (from.length() > 0) {
            newtext.append(lbundle.getString ("mail.compose.from.label"));
            newtext.append(" ");
            // Address headers are RFC 2047 decoded, and a decoding failure keeps the raw value.
            // The subject is appended as getSubject returned it.
            try { from = MimeUtility.decodeText(from); } catch (UnsupportedEncodingException e) {}
            newtext.append(from);
            newtext.append("\n");
        }
        if (to.length() > 0) {
            newtext.append(lbundle.getString ("mail.compose.to.label"));
            newtext.append(" ");
            try { to = MimeUtility.decodeText(to); } catch (UnsupportedEncodingException e) {}
            newtext.append(to);
            newtext.append("\n");
        }
        if (subject_l.length() > 0) {
            newtext.append(lbundle.getString ("mail.compose.subject.label"));
            newtext.append(" ");
            newtext.append(subject_l);
            newtext.append("\n");
        }
        if (cc.length() > 0) {
            newtext.append(lbundle.getString ("mail.compose.cc.label"));
            newtext.append(" ");
            try { cc = MimeUtility.decodeText(cc); } catch (UnsupportedEncodingException e) {}
            newtext.append(cc);
            newtext.append("\n");
        }
        if (bcc.length() > 0) {
            newtext.append(lbundle.getString ("mail.compose.bcc.label"));
            newtext.append(" ");
            try { bcc = MimeUtility.decodeText(bcc); } catch (UnsupportedEncodingException e) {}
            newtext.append(bcc);
            newtext.append("\n");
        }
        newtext.append("\n");
        //
        //  print the message body
        //
        newtext.append(article.getText());
        //
        //  print end_str
        //
        newtext.append(end_str);
        return newtext.toString();
    }
    //
    //  convert an Object to a String, safely.
    //
    private String toString (Object s)
    {
        // Returns "" for null so callers can use equals and length without a null check. A
        // non-String value fails the cast with ClassCastException.
        String ret = "";
        if (s != null){
            ret = (String)s;
        }
        return ret;
    }
    //
    //  Parse the query string for the frame get requests
    //
    //

    private void parseFrameQuery ( String frame, 
                                   HttpSession session, 
                                   HttpServletResponse res,
                                   ResourceBundle lbundle)
    {
        PrintWriter out = null;
        //
        //  get the query string parameters
        //
        if (frame.equals ("form")){
        //
        //  send the form
        //
            String errmsg = null;
            // The failure doPost stored is turned into display text. For a SendFailedException
            // with invalid addresses, that is the localized prefix followed by those addresses
            // joined with commas.
            Exception sendError = (Exception)session.getValue ("mail.compose.sendError");
            if (sendError != null) {
        	if (sendError instanceof SendFailedException) {
        	    SendFailedException sfex = (SendFailedException)sendError;
        	    Address[] in = sfex.getInvalidAddresses();
        	    if (in != null) {
        		errmsg = lbundle.getString("mail.exception.invalidAddressError") 
                                 + InternetAddress.toString(in);
        	    } else {
        		errmsg = sfex.getLocalizedMessage();
        	    }
        	} else {
        	    errmsg = sendError.getLocalizedMessage();
                }
            }

            try{
		// An unset charset reads back as "" and selects the resource charset. Otherwise the form
		// is served in the draft's charset, so the browser submits the fields in that charset for
		// doPost to decode.
		String saveCharset = toString(session.getValue("mail.compose.charset"));
		if (saveCharset == null) {
		    res.setContentType("text/html; charset=" 
				       + lbundle.getString("mail.resource.charset"));
		} else {
		    if (saveCharset.equals("")) {
			res.setContentType("text/html; charset=" 
					   + lbundle.getString("mail.resource.charset"));
		    } else {
			res.setContentType("text/html; charset=" + saveCharset);
		    }
		}
		// setContentType with a charset sets the response's character encoding, so the writer's
		// bytes match the charset the page declares.
		out = new PrintWriter(
                            new BufferedWriter(
                                new OutputStreamWriter( res.getOutputStream(),
                                                        res.getCharacterEncoding())));

                out.println(getForm (session, errmsg));
            } catch (IOException e) { e.printStackTrace(); }

        }else if (frame.equals("attachmentform")){
        //
        //  print attachment upload button
        //
            try{
                // The upload chooser is served in the filesystem charset, so browsers submit file
                // names in it; httpUpload decodes the filename with this same charset.
                res.setContentType ("text/html; charset=" 
                                    + lbundle.getString("mail.resource.filesystem.charset"));
           out = new PrintWriter(
                        new BufferedWriter(
                            new OutputStreamWriter(res.getOutputStream(), 
                                                   res.getCharacterEncoding())));
                out.println(getAttachmentForm(session));
            }catch(IOException e){
                e.printStackTrace();
            }
        }else{
        //
        //  print attachment Table of contents
        //
            try{
                // Handles attachmentList and any other frame value, including listAttachment sent
                // by the upload error page.
                res.setContentType ("text/html; charset=" 
                                    + lbundle.getString("mail.resource.charset"));
                out = new PrintWriter(
                            new BufferedWriter(
                                new OutputStreamWriter(res.getOutputStream(), 
                                                       res.getCharacterEncoding())));
                out.println(getAttachmentList(session));
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        out.close();
        return;
    }

    //
    //  print the email form
    //
    private String getForm (HttpSession session, String error)
    {
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        // Missing values become "". Each value is escaped by Utils.encodeText before it goes into
        // an attribute value or the textarea.
        String to_h      = toString (session.getValue("mail.compose.to"));
        String subject_h = toString (session.getValue("mail.compose.subject"));
        String cc_h      = toString (session.getValue("mail.compose.cc"));
        String bcc_h     = toString (session.getValue("mail.compose.bcc"));
        String body_h    = toString (session.getValue("mail.compose.body"));

        to_h      = Utils.encodeText(to_h, false);
        subject_h = Utils.encodeText(subject_h, false);
        cc_h      = Utils.encodeText(cc_h, false);
        bcc_h     = Utils.encodeText(bcc_h, false);
        body_h    = Utils.encodeText(body_h, false);

        StringBuffer text = new StringBuffer();
        text.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
        text.append("<HTML>\n");
        text.append("<HEAD>\n");
        text.append("<TITLE> Mail Compose Frame </TITLE>\n");
	text.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=");
	// The same empty-to-resource-charset fallback as for the response header, so the META tag and
	// the hidden charset field agree.
	String saveCharset = toString(session.getValue("mail.compose.charset"));
	if (saveCharset.equals("")) {
	    saveCharset = lbundle.getString("mail.resource.charset");
	}
	text.append(saveCharset + "\">\n");
        text.append("</HEAD>\n\n");
        text.append("<BODY BGCOLOR=#CFCFCF>\n<BR>");
        text.append("<CENTER>\n");
        text.append("<H3>"); 
        text.append(lbundle.getString("mail.compose.header.label"));
        text.append("</H3>\n");

        // The send error text is escaped as well, since it can contain addresses the user typed.
        if (error != null){
            text.append("<H4>");
            text.append(Utils.encodeText(error, false));
            text.append("</H4>");
        }

        // The target is sel_right, a frame outside this frameset, so the answer to Send or Cancel
        // replaces the whole compose view.
        text.append("<FORM METHOD=POST ACTION=com.sun.webaccess.mail.Compose");
        text.append(" TARGET=\"sel_right\">\n");
        // doPost checks for this compose field to tell the form from an upload, and reads the
        // hidden charset back as saveCharset.
        text.append("<INPUT TYPE=HIDDEN NAME=compose VALUE=form>\n");
	text.append("<INPUT TYPE=HIDDEN NAME=charset VALUE=" + saveCharset + ">\n");
        text.append("<TABLE ALIGN=CENTER BORDER=0 CELLSPACING=0>\n");
        text.append("<TR>\n");
        text.append("<TD ALIGN=RIGHT><B>"); 
        text.append(lbundle.getString("mail.compose.to.label"));
        text.append("</B></TD>\n");
        text.append("<TD><INPUT TYPE=text NAME=to VALUE=\"");
        text.append(to_h);
        text.append("\" SIZE=80></TD></TR>\n");
        text.append("<TR>\n");
        text.append("<TD ALIGN=RIGHT><B>");
        text.append(lbundle.getString("mail.compose.subject.label"));
        text.append("</B></TD>\n");
        text.append("<TD><INPUT TYPE=text NAME=subject VALUE=\"");
        text.append(subject_h);
        text.append("\" SIZE=80></TD></TR>\n");
        text.append("<TR>\n");
        text.append("<TD ALIGN=RIGHT><B>");
        text.append(lbundle.getString("mail.compose.cc.label"));
        text.append("</B></TD>\n");
        text.append("<TD><INPUT TYPE=text NAME=cc VALUE=\"");
        text.append(cc_h);
        text.append("\" SIZE=80></TD></TR>\n");
        text.append("<TR>\n");
        text.append("<TD ALIGN=RIGHT><B>");
        text.append(lbundle.getString("mail.compose.bcc.label"));
        text.append("</B></TD>\n");
        text.append("<TD><INPUT TYPE=text NAME=bcc VALUE=\"");
        text.append(bcc_h);
        text.append("\" SIZE=80></TD></TR>\n");
        text.append("<TR>\n");
        text.append("<TD></TD>");
        // WRAP=physical makes browsers insert the visible line breaks into the submitted text.
        text.append("<TD><TEXTAREA NAME=msgtext WRAP=physical ROWS=12 COLS=80>\n");
        text.append(body_h);
        text.append("</TEXTAREA></TD></TR>\n");
        text.append("<TR><TD></TD><TD ALIGN=CENTER>\n");
        text.append("<TABLE CELLPADDING=0 CELLSPACING=14 BORDER=0 ALIGN=CENTER>\n");
        text.append("<TR><TD>\n");
        text.append("<INPUT TYPE=submit NAME=send VALUE=\"");
        text.append(lbundle.getString("mail.compose.send.button"));
        text.append("\">\n");
        text.append("</TD><TD>\n");
        // Reset is handled only in the browser and never reaches the servlet.
        text.append("<INPUT TYPE=reset VALUE=\"");
        text.append(lbundle.getString("mail.compose.clear.button"));
        text.append("\">\n");
        text.append("</TD><TD>\n");
        text.append("<INPUT TYPE=submit NAME=cancel VALUE=\"");
        text.append(lbundle.getString("mail.compose.cancel.button"));
        text.append("\">\n");
        text.append("</TD></TR></TABLE>\n");
        text.append("</TD></TR>\n");
        text.append("</TABLE>\n");
        text.append("</FORM>\n");
        text.append("</CENTER>\n");
        text.append("</BODY>\n");
        text.append("</HTML>\n");

        return text.toString();
    }
    //
    //  print the text area where the attachment is chosen
    //
    private String getAttachmentForm (HttpSession session)
    {
        // Builds the upload chooser, whose POST goes through httpUpload rather than the compose
        // branch.
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        //
        //  preface and title
        //
        StringBuffer text = new StringBuffer();
        text.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
        text.append("<HTML>\n");
        text.append("<HEAD>\n");
        text.append("<TITLE> Mail Attachment Form </TITLE>\n");
        text.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="); 
        // The declared charset is the filesystem charset, matching the response header set in
        // parseFrameQuery.
        text.append(lbundle.getString("mail.resource.filesystem.charset"));
        text.append("\">\n");
        text.append("</HEAD>\n\n");
        text.append("<BODY BGCOLOR=#CFCFCF>\n<BR>");
        //
        //  make the centered form and table
        //
        text.append("<CENTER>\n");
        // This multipart form has no compose field, so doPost sends it to httpUpload.
        // TARGET=mail_attachments puts the upload result into the list frame.
        text.append("<FORM METHOD=POST ENCTYPE=multipart/form-data");
        text.append(" TARGET=mail_attachments");
        text.append(" ACTION=\"com.sun.webaccess.mail.Compose\">\n");
        text.append("<INPUT TYPE=HIDDEN NAME=attachment VALUE=form>\n");
        text.append("<TABLE ALIGN=CENTER BORDER=0 CELLSPACING=0>\n");
        //
        //  attachment label
        //
        text.append("<TR>");
        text.append("<TD COLSPAN=2 ALIGN=LEFT><I>");
        text.append(lbundle.getString("mail.compose.attach.prompt"));
        text.append("</I></TD>\n");
        text.append("</TR>");
        text.append("<TR><TD ALIGN=RIGHT><B>"); 
        text.append(lbundle.getString("mail.compose.attachment.label"));
        text.append("</B></TD>\n");
        //
        // file chooser textfield
        //
        text.append("<TD>");
        text.append("<TABLE BORDER=0 CELLSPACING=2 CELLPADDING=1>\n");
        text.append("<TR><TD><INPUT TYPE=file NAME=attachment SIZE=48>");
        text.append("</TD><TD><INPUT TYPE=submit VALUE=\"");
        text.append(lbundle.getString("mail.compose.attach.button"));
        text.append("\"></TD></TR></TABLE>");
        text.append("</TD>\n</TR>\n");
        text.append("</TABLE>\n");
        text.append("</FORM>\n");
        text.append("</CENTER>\n");
        text.append("</BODY>\n");
        text.append("</HTML>\n");
        return (text.toString());
    }
    //
    //  list the current attachments, each with a delete link
    //
    private String getAttachmentList (HttpSession session)
    {
        String action = toString (session.getValue("mail.compose.current.action"));
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        // The link template carries a %idx marker and goes to MsgAttachments.display together with
        // the vector, which may be null.
        String print_action = "<A HREF=com.sun.webaccess.mail.Compose?deleteAttach=%idx>" +  lbundle.getString("mail.compose.attachmentDelete.label") + "</A>";
        return MsgAttachments.display ((Vector)session.getValue("mail.compose.attachments"), 
                                print_action,
                                lbundle, 
                                "com.sun.webaccess.mail.Compose");
    }
    //
    //  Note:  Might be worth figuring out how to remove some of the redundancy in this function
    //
    void sendMail (HttpSession session) 
        throws MessagingException
    {
        // Builds and sends the message from the session draft only. Missing keys become "", except
        // attachments, which may be null.
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        String to =  toString (session.getValue ("mail.compose.to"));
        String subject =  toString (session.getValue ("mail.compose.subject"));
        String cc =  toString (session.getValue ("mail.compose.cc"));
        String bcc =  toString (session.getValue ("mail.compose.bcc"));
        String mailBody =  toString (session.getValue ("mail.compose.body"));
        Multipart mp = null;
	// The draft charset is used for encoded personal names, the subject and the text/plain part.
	String charset = toString(session.getValue("mail.compose.charset"));
        Vector attachments = (Vector)session.getValue("mail.compose.attachments");
	int multipartsize = 0;

        WebStore store = Utils.getWebStore(session);
        Session eSession;
        MimeMessage newmessage;
        //
        //  create a new message
        //
        try{
            String subject_header;
            eSession = MailUtils.getMailSession (session);
            newmessage = new MimeMessage (eSession);
            newmessage.setSentDate (new GregorianCalendar().getTime());
    	    //
            //  see if we're using a non-default from address
            //  
            String fromAddress = (String)store.getValue("mail.from.address");
            if (fromAddress == null) {
                // construct default from address
                fromAddress = new StringBuffer().append(
                        MailUtils.getMailUserId(session))
                        .append("@").append(
                        MailUtils.getMailServer(session)).toString();
    	    }
            newmessage.setFrom (new InternetAddress(fromAddress));
            // InternetAddress.parse splits a comma-separated list and throws AddressException on
            // bad syntax. The catch below wraps that in a MessagingException with the localized
            // prefix.
            InternetAddress[] ia = 
                    InternetAddress.parse (to);

	    // Personal names are RFC 2047 encoded in the draft charset; if encoding fails, the name is
	    // left as typed.
	    for (int i = 0; i < ia.length; i++) {
		String personal = ia[i].getPersonal();
		if (personal != null) {
		    try {
			personal = MimeUtility.encodeText(personal, charset, null);
			ia[i].setPersonal(personal);
		    } catch (Exception _e) {}
		}
	    }
            newmessage.setRecipients (Message.RecipientType.TO, ia);
	    try {
		// If the subject cannot be encoded in the charset, the raw draft subject is used.
		subject_header = MimeUtility.encodeText(subject, charset, null);
	    } catch (Exception e) {
		   subject_header = toString(session.getValue("mail.compose.subject"));
	    }
            newmessage.setSubject (subject_header);
            

            // Cc and Bcc get the same parsing and personal-name encoding as To.
            ia = InternetAddress.parse (cc);
	    for (int i = 0; i < ia.length; i++) {
		String personal = ia[i].getPersonal();
		if (personal != null) {
		    try {
			personal = MimeUtility.encodeText(personal, charset, null);
			ia[i].setPersonal(personal);
		    } catch (Exception _e) {}
		}
	    }
            newmessage.setRecipients (Message.RecipientType.CC, ia);

            ia = InternetAddress.parse (bcc);
	    for (int i = 0; i < ia.length; i++) {
		String personal = ia[i].getPersonal();
		if (personal != null) {
		    try {
			personal = MimeUtility.encodeText(personal, charset, null);
			ia[i].setPersonal(personal);
		    } catch (Exception _e) {}
		}
	    }

            newmessage.setRecipients (Message.RecipientType.BCC, ia);
            //
            //  set x-mailer header to nice str
            //
            newmessage.setHeader ("X-Mailer",  
                                    MailUtils.getProperty ("mail.x-mailer.header"));
            //
            //  we have some attachments
            //
            if (attachments != null && attachments.size() > 0){
                //
                //  create the mime multipart object for the message.
                //
                mp    = new MimeMultipart();
                // With attachments, the typed text becomes the first part and each stored part
                // follows in vector order, so two uploads give a three-part multipart/mixed
                // message.
                MimeBodyPart b = new MimeBodyPart();
                b.setContent (mailBody, "text/plain; charset=" + charset);
                mp.addBodyPart(b);
                //
                //  go through all the attachments, and add to the message
                //
                multipartsize = attachments.size();
                for (int i = 0; i < multipartsize; i++){
                    mp.addBodyPart ((BodyPart)attachments.elementAt(i));
                }
                newmessage.setContent(mp);
            }else{
                //
                //  no attachment, so just send the body of the message
                //
                newmessage.setContent(mailBody, "text/plain; charset=" + charset);
            }
        }catch (Exception e) {
            // Any failure while building the message, including bad addresses, becomes a
            // MessagingException, which doPost stores as the send error.
            throw new MessagingException (lbundle.getString("mail.exception.msgCreationError") +
                                                                            e.getLocalizedMessage());
        }   

        //
        //  send the message
        //
        Transport mt = eSession.getTransport();
        // Transport.send saves changes and sends to all recipients. A SendFailedException from
        // here reaches doPost unwrapped, so the form frame can list its invalid addresses.
        Transport.send (newmessage);

        //
        //  save the message to the sent folder if we are supposed to.
        //
        if (((String)store.getValue("mail.prefs.saveMailOpt")).equals("true")) { 
            // Saving runs only after a successful send. The folder named in preferences is created
            // if missing, and any failure here is ignored, so the send still counts as done.
            try {
                Message[] msgs = new Message[1];
	        msgs[0] = newmessage;
                Store mStore = MailUtils.getMailStore(session);
                Folder fd = mStore.getFolder ((String)store.getValue("mail.prefs.saveMailName"));
                if (!fd.exists()) {
                    fd.create(Folder.HOLDS_MESSAGES);
                }
                fd.appendMessages (msgs);
            } catch (Exception e) {}
        }
    }
    //
    //
    //  MIME UPLOAD FUNCTIONS
    //
    //  
    //  set the max attachment size to 1 meg (default)
    //
    protected int maxAttachmentSize = 1024 * 1024;
    private Vector partVector;
    private void httpUpload ( HttpServletRequest req, 
                              HttpServletResponse res)
        throws ServletException, IOException
    {
        // The User-Agent header picks the path separator that basename uses.
        String userAgent = req.getHeader("User-Agent");
        HttpSession session = Utils.checkSession (req,res);
        ResourceBundle lbundle = MailUtils.getResourceBundle (session);
        // The content type is lowercased only for this prefix test; the boundary is cut from the
        // original header, so its case is kept.
        String contype  = req.getContentType().toLowerCase();
        String boundary;

        if(!contype.startsWith("multipart/form-data")){
            MailUtils.printErrorMsg(res, 
                                    lbundle,
                                    "mail.error.upload.message", 
                                    lbundle.getString("mail.error.wrong.content.message"),
                                    "mail.error.sysadmin.message");
            return;
        }
        //  get the max it can be
        //
        String maxUpload;
        // The realm value is in megabytes and may be fractional: "2.5" gives (int)(2.5 × 1048576)
        // = 2621440 bytes. A non-numeric value keeps the 1 MiB default.
        int maxAttachmentSize = this.maxAttachmentSize;
        WebRealm realm = (WebRealm)session.getValue("webRealm");
        maxUpload = realm.getValue ("compose.maxAttachmentSize");
        if (maxUpload != null){
            try{
                maxAttachmentSize = 
                    (int) (Float.valueOf(maxUpload).floatValue() * (1024 * 1024));
            }catch (NumberFormatException e){
                //  leave it alone if it is not a number
            }
        }
        // The limit is compared with the declared length of the whole request, so form overhead
        // counts toward it. An unknown length of -1 passes.
        if(req.getContentLength() > maxAttachmentSize){
            MailUtils.printErrorMsg(res, 
                                    lbundle, 
                                    "mail.error.upload.message",
                                    lbundle.getString("mail.error.long.content.message"), 
                                    "mail.error.sysadmin.message");
            return;
        }
        //
        //
        //  Look for the mime boundary
        //
        int bLocation = req.getContentType().indexOf("boundary=");
        if(bLocation == -1){
            MailUtils.printErrorMsg(res, 
                                    lbundle, 
                                    "mail.error.upload.message",
                                    lbundle.getString("mail.error.boundary.message"), 
                                    "mail.error.sysadmin.message");
            return;
        }
        boundary = req.getContentType().substring(bLocation+9);
        if(boundary == null){
            MailUtils.printErrorMsg(res, 
                                    lbundle, 
                                    "mail.error.upload.message",
                                    lbundle.getString("mail.error.boundary.message"), 
                                    "mail.error.sysadmin.message");
            return;
        }

        //
        //  parse the parts
        //
        Hashtable hash;
        PrintWriter out = null;
        try{
            // Any Throwable from parsing, including IllegalArgumentException for a malformed part,
            // turns into an upload error page.
            hash = parseMulti(boundary, req.getInputStream());
        }catch(Throwable e){
	    e.printStackTrace();
            MailUtils.printErrorMsg(res, 
                                    lbundle, 
                                    "mail.error.upload.message",
                                    e.toString(), 
                                    "mail.error.sysadmin.message");
            return;
        }
        try{
            res.setContentType ("text/html; charset=" 
                                + lbundle.getString("mail.resource.charset"));
            out = new PrintWriter(
                        new BufferedWriter(
                            new OutputStreamWriter(res.getOutputStream(),
                                                   res.getCharacterEncoding())));
        }catch(IOException e){
            e.printStackTrace();
        }
        //
        //  h == Object in hash for the current key
        //  filehash == attached file's actual data and attributes
        //
        Object h;   
        Hashtable filehash;
        // Hashtable order is unspecified. A file entry adds an attachment and prints the list or
        // an error page, and a plain field has its values echoed escaped.
        for (Enumeration e = hash.keys(); e.hasMoreElements() ;) {
            h = hash.get( e.nextElement());
            if(h instanceof Hashtable){
                //
                //   we opened a file upload, set the store data to a temp
                //   hash so we can easily lift the attributes out of it
                //
                filehash = (Hashtable)h;
                //
                //  Any file being uploaded has a content-type.
                //

                byte[] content = (byte[])filehash.get( "content" );
                // An empty file, for example one whose first data line is already the boundary, is
                // reported as an upload error and not attached.
                if(content.length > 0){
	    		ByteArrayDataSource ba = new ByteArrayDataSource(
			         content,(String)filehash.get( "content-type" ));
	    		DataHandler da = new DataHandler(ba);
	    		try{
					MimeBodyPart part = new MimeBodyPart();
					part.setDataHandler(da);
					// The Content-Type is the lowercased value from the part header, or
					// application/octet-stream when the part had none.
					part.setHeader("Content-Type",(String)filehash.get("content-type"));
					
					String fileSystemCharset     = lbundle.getString("mail.resource.filesystem.charset");
					String outCharset            = lbundle.getString("mail.resource.charset");


					// 
					// if the filename is null, 
					// the exception is thrown. So assign an empty string
					// if it's null
					//
					String filename = (String)filehash.get( "filename");
					String onlyfilename = ""; 	
					if (filename != null) {
					   // The filename arrived as ISO-8859-1 chars standing for the bytes the
					   // browser sent in the filesystem charset; re-decoding restores it.
					   byte[] bytes = filename.getBytes("ISO-8859-1");
					   onlyfilename = new String(bytes, fileSystemCharset);
					} 
					// The base name is B-encoded in the resource charset. "C:\docs\a.txt" from a
					// user agent containing "Win" becomes "a.txt" before encoding.
					part.setFileName( MimeUtility.encodeText(basename(onlyfilename, userAgent), 
							  outCharset,
							  "B"));
		
					addAttachment (session, part);
					// The whole attachment list is printed after the file is stored, so the frame
					// shows every attachment, the new one included.
					out.println (getAttachmentList(session));
	    		} catch (MessagingException me) {
					System.err.println("Compose.httpUpload: " + me.toString());
					out.print (uploadErrorMsg(lbundle));
	    		}
                }else{
                    out.print (uploadErrorMsg(lbundle));
                }
                out.flush();
                out.close();
            }else  if(h instanceof String[]){
                // Plain form fields that came with the upload are echoed escaped, one value per
                // line.
                String values[] = (String[])h;
                for(int i=0;i<values.length;i++) {
                    out.println(Utils.encodeText(values[i], false) + "<br>");
                }
            }
        }
    }
    //
    //
    //
    private String uploadErrorMsg (ResourceBundle lbundle)
    {
        //
        //  put out the mail error message saying that the upload failed.
        //
        return new StringBuffer("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\"><HTML><BODY BGCOLOR=#CFCFCF><CENTER>\n")
           .append("<TABLE ALIGN=CENTER>" + "<TR><TD ALIGN=CENTER><B>" 
                + lbundle.getString ("mail.error.attachError.message")
                + "</B></TD></TR>\n")
           .append("<TR><TD ALIGN=CENTER><FORM ACTION=com.sun.webaccess.mail.Compose METHOD=get>\n") 
           .append("<INPUT TYPE=HIDDEN NAME=frame VALUE=listAttachment>\n")
           .append("<INPUT TYPE=SUBMIT NAME=ok VALUE=\"")
           .append(lbundle.getString ("mail.error.attachError.button") + "\"></TD>" 
           + "</TR></TABLE>\n" + "</FORM></CENTER></BODY></HTML>").toString();
    }
    //
    //  cut the path info off the file.
    //  use '\' as separator for Windows user agents, '/' otherwise.
    //
    private String basename (String file, String userAgent)
    {
        // The separator is '/' unless the user agent contains "Win". The text after the last
        // separator is returned, or the whole string when there is none: "a/b/c.txt" gives
        // "c.txt".
        int separator = '/';

	if (userAgent.indexOf("Win") != -1) {
	    separator = '\\';
	}

        int lastSeparator = file.lastIndexOf(separator);
        String fn = file;
        if(lastSeparator != -1){
            fn = file.substring (lastSeparator+1, file.length());
        }
        return fn;
    }
    //
    //  add the part to the attachment Vector list
    //
    private Vector addAttachment ( HttpSession session, Part part)
    {
        // The vector is created and stored on first use. Later calls append to the same Vector
        // object the session holds, so no second putValue is needed.
        Vector attach = (Vector)session.getValue ("mail.compose.attachments");
        if (attach == null){
            attach = new Vector();
            session.putValue ("mail.compose.attachments", attach);
        }
        attach.addElement (part);
        return attach;
    }
    //
    //  parseMulti
    //
    // Parse a MIME upload and build a hashtable of the Fields.
    //
    // Fields in the hashtable will be one of two types:
    //      String[]:    the values of a normal (non-file-upload) variable
    //      Hashtable:   a file upload, with keys of name, filename,
    //                   content-type and content (byte array)
    //
    
    Hashtable parseMulti(String boundary,  ServletInputStream is)
    throws IOException, UnsupportedEncodingException{
          String  name;
          String  filename;
          String  contentType;
          // ServletInputStream.readLine stops at a newline or when the 8192-byte buffer fills, so
          // a long data line arrives as several chunks, each handled as a line.
          byte[]  buffer   = new byte[8192];
          int     readInLen;
          Hashtable hash      = new Hashtable();
          ByteArrayOutputStream baos;

          // Delimiter lines in the body are the header's boundary with two leading hyphens: XyZ
          // becomes --XyZ. startsWith also matches the closing --XyZ--.
          boundary="--" + boundary;
          //
          //  read binary until CRLF
          //  
          readInLen = is.readLine(buffer, 0, buffer.length);
          // The first line must be a delimiter; an empty stream or other leading text aborts
          // parsing.
          if (readInLen == -1) throw new IllegalArgumentException("InputStream truncated");

          String firstLine = new String(buffer, 0, readInLen, "ISO-8859-1");
          if(!(firstLine.startsWith(boundary))){
              throw new IllegalArgumentException("MIME boundary missing: " +firstLine);
          }
          // Each pass reads one part: the disposition line, optional Content-Type, a blank line,
          // then data up to the next delimiter line.
          do {
              name =null;
              filename=null;
              contentType=null;
              baos = new ByteArrayOutputStream();
              //
              // read the content-disposition line of the part header
              // 
              readInLen = is.readLine(buffer, 0, buffer.length);
              // Reaching end of stream where a header is expected ends parsing normally; this is
              // how the read after the closing delimiter finishes.
              if (readInLen == -1) return hash;

              // Subtracting 2 drops the CRLF. A line of Content-Disposition: form-data; name="to"
              // followed by CRLF becomes the text before the CR.
              String cdLine = new String(buffer, 0, readInLen - 2, "ISO-8859-1");
              String lowerCdLine = cdLine.toLowerCase();
              // continue in this do-while jumps to the always-true condition, so the next line is
              // read as a possible disposition line.
              if (!lowerCdLine.startsWith("content-disposition")) {
                  // skip lines until the next content-disposition header
                  continue;
              }
              //
              //  figure out the form type
              //
              int loc1 = lowerCdLine.indexOf("content-disposition: ");
              int loc2 = lowerCdLine.indexOf(";");
              if ((loc1 == -1) || (loc2 == -1)) {
                  throw new IllegalArgumentException("Content Disposition line misformatted: " + cdLine);
              }
              // 21 is the length of "content-disposition: ". The text up to the first ';' must be
              // exactly form-data, or parsing aborts.
              String formType = lowerCdLine.substring(loc1+21, loc2);
              if (!formType.equals("form-data")) {
                  throw new IllegalArgumentException("Content Disposition of "+formType+" is not supported");
              }
              loc1 = lowerCdLine.indexOf("name=\"", loc2);
              loc2 = lowerCdLine.indexOf("\"", loc1+7);
              if ((loc1 == -1) || (loc2 == -1)) {
                  throw new IllegalArgumentException("Content Disposition line misformatted: " + cdLine);
              }
              // The name is cut from the original-case line at offsets found in the lowercased
              // copy; 6 is the length of name=".
              name = cdLine.substring(loc1+6,loc2);
              // A filename is optional and marks the part as a file; 10 is the length of
              // filename=".
              loc1 = lowerCdLine.indexOf("filename=\"", loc2+2);
              loc2 = lowerCdLine.indexOf("\"", loc1+10);
              if ((loc1 != -1) && (loc2 != -1)) {
                  filename = cdLine.substring (loc1+10, loc2);
              }
              //
              // parse lines until CRLF (if any)
              // 
              readInLen = is.readLine(buffer, 0, buffer.length);
              if (readInLen == -1) return hash;
              String lineTwo = new String(buffer, 0, readInLen -2, "ISO-8859-1");
              String lowerLineTwo = lineTwo.toLowerCase();
              // An optional Content-Type line must be followed by a blank line. Without it, the
              // line right after the disposition must itself be blank.
              if(lowerLineTwo.startsWith("content-type")){
                  loc1 = lowerLineTwo.indexOf(" ");
                  if(loc1 == -1) {
                      throw new IllegalArgumentException("Content-Type line misformatted: " + lineTwo);
                  }
                  // Everything after the first space is the type, already lowercased:
                  // "content-type: image/png" gives image/png.
                  contentType = lowerLineTwo.substring(loc1+1);
                  readInLen = is.readLine(buffer, 0, buffer.length); // eat one more CRLF
                  if (readInLen == -1) return hash;
                  String lineThree = new String(buffer, 0, readInLen-2, "ISO-8859-1");
                  if (lineThree.length()!=0) {
                      throw new IllegalArgumentException("Unexpected line in MIMEpart header: " + lineThree);
                  }
              } else {
                  if (lineTwo.length()!=0) {
                      throw new IllegalArgumentException("Misformatted line following disposition: " + lineTwo);
                  }
              }

              // 
              //  keep one line back, so the CRLF before the
              //  boundary can be dropped from the last line
              // 
              boolean here    = true;
              // here means more data lines may follow. trailer marks a part whose first data line
              // is already a delimiter, meaning empty content.
              boolean trailer = false;
              byte[] nextToLast = new byte[8192];
              int nxtLen = 0;
              readInLen = is.readLine(buffer, 0, buffer.length);
              if (readInLen == -1) return hash;
            
              // if starts with boundary, we have no data, empty file upload
              if (new String(buffer, 0, readInLen, "ISO-8859-1").startsWith(boundary)) {
                  here = false;
                  trailer = true;
              } else {
                  // The first data line is held in nextToLast until the next read shows whether it
                  // is the last line before the delimiter.
                  System.arraycopy(buffer, 0, nextToLast, 0, readInLen);
                  nxtLen = readInLen;
                  readInLen = is.readLine(buffer, 0, buffer.length);
                  if (readInLen == -1) return hash;
                  // if new read starts with boundary, the held line is the last one
                  if (new String(buffer, 0, readInLen, "ISO-8859-1").startsWith(boundary)) {
                      here = false;
                  }
              }
        
              // start reading data only if not an empty file
              byte[] lastSlice;
              int lastLen;
              // Each pass writes the held line, swaps the two buffers so the line just read
              // becomes the held one, and reads into the freed buffer. It stops when a read line
              // starts with the delimiter.
              while (here) {
                  //
                  // write out the previous slice now we know its not a trailing slice
                  //
                  baos.write(nextToLast, 0, nxtLen);
            
                  //
                  // read in the next buffer
                  //
                  lastSlice = nextToLast;
                  lastLen = nxtLen;
                  nextToLast = buffer;
                  nxtLen = readInLen;
                  buffer = lastSlice;
                  readInLen = is.readLine(buffer, 0, buffer.length);
                  if (readInLen == -1) return hash;
                  // When the delimiter appears, the held line is the last data line. Its final two
                  // bytes, the CRLF that belongs to the delimiter, are dropped below, so data
                  // "ab\r\n" then "--XyZ" stores "ab".
                  if (new String(buffer, 0, readInLen, "ISO-8859-1").startsWith(boundary)) {
                      here = false;
                  }
              } 
              //
              //  Omit trailing [CR]LF  
              //
              if (trailer == false && nxtLen > 2) {
                 // don't write out if only CR or CRLF is left
                 baos.write(nextToLast, 0, nxtLen - 2);
              } 
              //
              // we are at EOF, or reached end of form or reached embedded boundry
              //
              if (filename==null) {
                  // no file, just save form-field
                  Object o = hash.get(name); 
                  // Plain fields build up by name: a repeated name appends to its String[] in
                  // arrival order, so two "to" parts give a two-element array. baos.toString
                  // decodes with the platform default charset.
                  if (o==null) {
                      //  create new hash value  
                      String[] newS = new String[1];
                      newS[0] = baos.toString();
                      hash.put(name,  newS);
                  } else if (o instanceof  String[]) {
                      // alter existing hash value
                      String[] oldS = (String[])o;
                      String[] newS = new String[oldS.length + 1];
                      System.arraycopy(oldS, 0, newS, 0, oldS.length);
                      newS[oldS.length] = baos.toString();
                      hash.put(name, newS); 
                  } else {
                      // A plain field arriving after a file of the same name cannot be merged into
                      // the file's Hashtable, and parsing aborts.
                      throw new IllegalArgumentException("failure in parseMulti hashtable building code");
                  }
              } else { // file, put hashtable in results hash
                  // A file part replaces any earlier entry with the same name. It stores name,
                  // filename, content-type and the raw content bytes.
                  Hashtable fileHash = new Hashtable(4);  
                  fileHash.put("name",name);
                  fileHash.put("filename",filename);
                  if (contentType==null) contentType = "application/octet-stream";
                  fileHash.put("content-type",contentType);
                  fileHash.put("content",baos.toByteArray());
                  hash.put(name, fileHash);
              }

          } while (true);
    }
}
