/*
 * Renders the session's current message as HTML. getHtml picks one of three replies: a blank
 * placeholder when there is no message or it is deleted; a two-frame page whose frames request
 * frame=msg and frame=listAttachment from the Mail servlet when the message has attachments and
 * the attachment preference is "true"; otherwise the message itself through getMsg. getMsg picks
 * an output charset, writes the header block from showHeader, the HTML-encoded body with links
 * wrapped by activateHttpLinks and nextLink, and the closing markup from showFooter, then marks
 * the message seen.
 */
package com.sun.webaccess.mail;

import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MsgDisplay {

    /**
     * getHtml() - creates a HTML page to display a mail message. If a
     * given message has any attachments, then it creates the frames 
     * html page for the message.
     */
    public static void getHtml(HttpSession session, HttpServletResponse servletResponse) {
		Msg message = MailUtils.getCurrentArticle(session);

		String isAttachmentOpt; //variable for Attachment Option All/None
		WebStore store = Utils.getWebStore(session);
		isAttachmentOpt = (String)store.getValue("mail.prefs.attachmentOpt");

		if (message != null && !(message.isDeleted())) {
			// The preference is only compared when the message has attachments, because the &&
			// short-circuits.
			if (message.hasAttachments() && isAttachmentOpt.equals("true")) {
				MsgDisplay.getFrame(servletResponse);
			} else {
			try {
				MsgDisplay.getMsg(session, servletResponse);
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		} else {
			try {
			servletResponse.setContentType("text/html");
			ServletOutputStream out = servletResponse.getOutputStream();
			out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">");
			out.println("<HTML><HEAD>");
			out.println("<TITLE>No Message</TITLE>");
			out.println("</HEAD><BODY BGCOLOR=#DFDFDF></BODY></HTML>");
			out.close();
			} catch (IOException e) {
			e.printStackTrace();
			}
		}
    }

    /**
     * The top frame takes all remaining height; the attachment list frame is a fixed 80 pixels and
     * cannot be resized.
     */
    private static void getFrame(HttpServletResponse servletResponse) {
		try {
		servletResponse.setContentType("text/html");
		PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(servletResponse.getOutputStream())));
		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n");
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE> Message Display </TITLE>");
		out.println("</HEAD>\n");
		out.println("<FRAMESET ROWS=\"*,80\">");
		out.println("  <FRAME MARGINHEIGHT=0 MARGINWIDTH=0 SRC=com.sun.webaccess.mail.Mail?frame=msg>");
		out.println("  <FRAME NORESIZE MARGINHEIGHT=0 MARGINWIDTH=0 SRC=com.sun.webaccess.mail.Mail?frame=listAttachment>");
		out.println("</FRAMESET>");
		out.println("</HTML>");
		out.flush();
		out.close();
		} catch (IOException e) {
		e.printStackTrace();
		}
    }

    /**
     * Expects a current article in the session; getHtml checks for null before calling this.
     */
    public static void getMsg(HttpSession session, HttpServletResponse servletResponse)
				throws IOException {

		Msg message = MailUtils.getCurrentArticle(session);
		String theMsg = message.getText(); 

		/*
		* Set the appropriate charset based on the charset
		* of the message being read.
		*/
		ResourceBundle resources = MailUtils.getResourceBundle(session);
		String chset = null;
		OutputStreamWriter osw = null;
		chset = MailUtils.getCharset(message);
		String contentTypes[] = null;
		
		// A message charset of US-ASCII is replaced by the locale's resource charset. If the
		// message also has no Content-type header, its text is turned back into bytes with the
		// platform default charset and decoded again with that charset. A charset name that
		// OutputStreamWriter rejects lands in the catch, which falls back to the resource charset,
		// as does a missing charset.
		if(chset != null) {
			try {
				if(chset.equalsIgnoreCase("US-ASCII")) {
					chset = resources.getString("mail.resource.charset");
					try {
						contentTypes = message.getMessage().getHeader("Content-type");
					} catch (MessagingException ex) {
					}
					if((contentTypes == null)&&(theMsg.length() > 0)) {
						byte[] msgBytes = theMsg.getBytes(); 
						try {
							theMsg = new String(msgBytes, chset); 
						} catch(Exception e1) {
						}
					}
				}

				osw = new OutputStreamWriter(servletResponse.getOutputStream(), chset);
			} catch(Exception e) {
				chset = resources.getString("mail.resource.charset");
				osw = new OutputStreamWriter(servletResponse.getOutputStream(), chset);
			}
		} else {
			chset = resources.getString("mail.resource.charset");
			osw = new OutputStreamWriter(servletResponse.getOutputStream(), chset);
		}

		PrintWriter out = new PrintWriter(new BufferedWriter(osw));

		// The same charset is declared in the header and repeated in the META tag below.
		servletResponse.setContentType("text/html; charset=" + chset);
		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n");
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE> Message Display </TITLE>");
        out.println("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" + chset + "\">");

		out.println("</HEAD>\n");
		out.println("<BODY BGCOLOR=#DFDFDF>");

		try {
			out.println(showHeader(session, 
					resources,
					message.getMessageNumber(),
					message.getMessage().getSentDate(),
					message.getFrom(),
					message.getSubject(),
					message.getTo(),
					message.getMailer(),
                    message.getCc()));

			if (!message.isDecoded()) {
				out.println("\n<B><BLINK>"+
				resources.getString("mail.display.decodeError.message")+
				"</BLINK></B>");
			}
			out.println("<BR><PRE>");
			// Links are found after HTML encoding, so activateHttpLinks sees entities such as &gt;
			// and &quot; rather than raw characters.
			out.println(MsgDisplay.activateHttpLinks(Utils.encodeText(theMsg,true)));
			out.println("</PRE>");
			// Closes the outer table and cell that showHeader opens.
			out.println(showFooter());

			// The message is marked seen only after its body has been written; a
			// MessagingException above skips this.
			message.getMessage().setFlag(Flags.Flag.SEEN, true);

		} catch (MessagingException me) {
			out.println("<B>"+
				   resources.getString("mail.error.exception.message")+
				   "</B> "+me.toString());
			out.println("<BR><BR>"+resources.getString("mail.error.reconnect.message"));
		}

		out.println("</BODY>");
		out.println("</HTML>");

		out.flush();
		out.close();

    }

    /**
     * Wraps http and ftp links in anchor tags, like this:
     *
     *    <A TARGET=_blank HREF=http://webaccess.example/servlet/MpsServlet?pathInfo=/WebAccess>
     *    http://webaccess.example/servlet/MpsServlet?pathInfo=/WebAccess</A>
     */
    private static String activateHttpLinks(String theMsg) {
		// Copies the text up to each link, takes the link as the run of non-whitespace, trims its
		// end and writes it as both HREF and anchor text. p2 is always the exclusive end of the
		// last link copied, so the final append adds the rest.
		int p1;

		if ((p1 = nextLink(theMsg, 0)) == -1) {
			return theMsg;
		}

		int p2 = 0;
		String link;
		StringBuffer sb = new StringBuffer();

		do {
			sb.append(theMsg.substring(p2,p1));
			for ( p2=p1; p2 < theMsg.length() && !(Character.isWhitespace(theMsg.charAt(p2))); p2++){}

			char ch = ' ';  //anything, not /
			while ( p2 > 1 ) {
				ch = (p2 < theMsg.length()) ? theMsg.charAt(p2) : ' ';
				if (ch == '/' || Character.isLetterOrDigit(ch)) {
					p2++;
					break;
				} else if ( ch == ';' ) {
					int p3;
					// Looks back from the ';' for the '&' that starts an entity, no further than
					// the link start.
					for (p3=p2; (p3 > p1 && theMsg.charAt(p3) != '&'); p3--){}
					if ( theMsg.charAt(p3) == '&' ) {
						String entity = theMsg.substring(p3,p2+1);
						entity = entity.toLowerCase();
						if (entity.startsWith("&gt") || entity.startsWith("&quot")) { 
							p2 = p3+1; 
						}
					}
				}
				p2--;
			}
			link = theMsg.substring(p1,p2);

			sb.append("<A TARGET=_blank HREF=");
			sb.append(link);
			sb.append(">");
			sb.append(link);
			sb.append("</A>");
		} while ( (p1 = nextLink(theMsg, p2)) != -1);

		// Text after the last link, including any trimmed characters, is copied unchanged.
		sb.append(theMsg.substring(p2,theMsg.length()));

		return sb.toString();
    }

    /**
     * Returns where the first http or ftp link at or after 'from' starts, or -1.
     */
    private static int nextLink(String theMsg, int from) {
		int http = theMsg.indexOf("http://", from);
		int ftp = theMsg.indexOf("ftp://", from);
		// Returns ftp when there is no http match or ftp comes first; otherwise http, which is -1
		// only when neither is found.
		return (http == -1 || (ftp != -1 && ftp < http)) ? ftp : http;
    }


    private static String showFooter() {
		return "</TD></TR></TABLE>";

    }

    /**
     * Opens an outer table and cell that showFooter closes, then adds one small table per field,
     * each with a localized image label. The message number is always shown; a field with empty
     * text or a null date is left out. All string fields must be non-null, since length() is
     * called on them.
     */
    private static String showHeader(HttpSession session, ResourceBundle resources,
				 int msgnum, Date msgdate, 
				 String msgFrom, String msgSubject, String msgTo,
				 String msgMailer, String msgCc) {
		StringBuffer sb = new StringBuffer();

		sb.append("<TABLE ALIGN=CENTER WIDTH=\"100%\""+
		" CELLPADDING=4 BORDER=0>\n");
		sb.append("<TR><TD>\n");

		sb.append("<TABLE CELLSPACING=1 CELLPADDING=0 BORDER=0><TR>\n");
		sb.append("<TD VALIGN=TOP><IMG SRC=\"/WebAccess/" + 
			  resources.getString("mail.resource.lang") +
			  "/images/mail/" + 
			  resources.getString("mail.display.msgnumber.label") +"\">&nbsp;</TD>\n");
		sb.append("<TD VALIGN=TOP><TT>"+msgnum+"</TT></TD>\n");
		sb.append("</TR></TABLE>");

		if ( msgMailer.length() > 0 ) {
			String mailer = Utils.encodeText(msgMailer,false);
			sb.append("<TABLE CELLSPACING=1 CELLPADDING=0 BORDER=0><TR>\n");
			sb.append("<TD VALIGN=TOP><IMG SRC=\"/WebAccess/" + 
			  resources.getString("mail.resource.lang") +
			  "/images/mail/" + 
			  resources.getString("mail.display.xmailer.label") +"\">&nbsp;</TD>\n");
			sb.append("<TD VALIGN=TOP><TT>" + mailer + "</TT></TD>\n");
			sb.append("</TR></TABLE>\n");
		}

		if ( msgdate != null ) {
			WebStore store = Utils.getWebStore(session);
            Locale userlocale = (Locale)session.getValue("userLocale");

			DateFormat dfDate = DateFormat.getDateInstance(DateFormat.FULL, userlocale);
			DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.LONG, userlocale);
			TimeZone tz = null;
			String tzid = null;
			String sDate = null;
			String sTime = null;
			
			// A stored time zone id formats the date in that zone, otherwise the server default is
			// used; TimeZone.getTimeZone gives GMT for an unknown id.
			if ((tzid = (String)store.getValue("global.prefs.timezone"))!= null) {
				//send the date and time in the decided timezone
				tz = TimeZone.getTimeZone(tzid);
			} else {
				//send the date and time in the server timezone
				tz = TimeZone.getDefault();
			}

			dfDate.setTimeZone(tz);
			dfTime.setTimeZone(tz);
			
			sDate = dfDate.format(msgdate);
			sTime = dfTime.format(msgdate);
			String date = Utils.encodeText(sDate,false);
			
			sb.append("<TABLE CELLSPACING=1 CELLPADDING=0 BORDER=0><TR>\n");
			sb.append("<TD VALIGN=TOP><IMG SRC=\"/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.display.date.label") +"\">&nbsp;</TD>\n");
			sb.append("<TD VALIGN=TOP><TT>" + date + " "+sTime+"</TT></TD>\n");
			sb.append("</TR></TABLE>");
		}

		if ( msgFrom.length() > 0 ) {
			try {
			// From, To and Cc are decoded from MIME encoded-words before HTML encoding; if
			// decoding hits an unknown charset, the raw text is encoded instead. Subject and
			// mailer are only HTML-encoded.
			msgFrom = MimeUtility.decodeText(msgFrom);
			msgFrom = Utils.encodeText(msgFrom,false);
			}
			catch (UnsupportedEncodingException ue1) {
			msgFrom = Utils.encodeText(msgFrom,false);
			}
			sb.append("<TABLE CELLSPACING=1 CELLPADDING=0 BORDER=0><TR>\n");
			sb.append("<TD VALIGN=TOP><IMG SRC=\"/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.display.from.label") +"\">&nbsp;</TD>\n");
			sb.append("<TD VALIGN=TOP><TT>" + msgFrom + "</TT></TD>\n");
			sb.append("</TR></TABLE>");
		}

		if ( msgSubject.length() > 0 ) {
			String subj = Utils.encodeText(msgSubject,false);
			sb.append("<TABLE CELLSPACING=1 CELLPADDING=0 BORDER=0><TR>\n");
			sb.append("<TD VALIGN=TOP><IMG SRC=\"/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.display.subject.label") +"\">&nbsp;</TD>\n");
			sb.append("<TD VALIGN=TOP><TT>" + subj + "</TT></TD>\n");
			sb.append("</TR></TABLE>");
		}

		if ( msgTo.length() > 0 ) {
			try {
			msgTo = MimeUtility.decodeText(msgTo);
			msgTo = Utils.encodeText(msgTo,false);
			}
			catch (UnsupportedEncodingException ue1) {
			msgTo = Utils.encodeText(msgTo,false);
			}
			sb.append("<TABLE CELLSPACING=1 CELLPADDING=0 BORDER=0><TR>\n");
			sb.append("<TD VALIGN=TOP><IMG SRC=\"/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" + 
				  resources.getString("mail.display.to.label") + "\">&nbsp;</TD>\n");
			sb.append("<TD VALIGN=TOP><TT>" + msgTo + "</TT></TD>\n");
			sb.append("</TR></TABLE>\n");
		}

		if ( msgCc.length() > 0 ) {
			try {
			msgCc = MimeUtility.decodeText(msgCc);
			msgCc = Utils.encodeText(msgCc,false);
			}
			catch (UnsupportedEncodingException ue2) {
			msgCc = Utils.encodeText(msgCc,false);
			}
			sb.append("<TABLE CELLSPACING=1 CELLPADDING=0 BORDER=0><TR>\n");
			sb.append("<TD VALIGN=MIDDLE><IMG SRC=\"/WebAccess/" + 
				  resources.getString("mail.resource.lang") +
				  "/images/mail/" +
				  resources.getString("mail.display.cc.label") + "\">&nbsp;</TD>\n");
			sb.append("<TD VALIGN=TOP><TT>" + msgCc + "</TT></TD>\n");
			sb.append("</TR></TABLE>\n");
		}

		return sb.toString();

    }
}
