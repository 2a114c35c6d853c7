/*
 * Renders a mailbox's message list as HTML for a framed web mail page, either as every non-deleted
 * message or as one fixed-size chunk beside a navigation frame. getHtml picks the view from the
 * stored "mail.msglist.mode" value: "all" goes through listAll, and anything else emits a frameset
 * whose frames request the chunk list and the navigation tools. getChunk picks a window of
 * non-deleted messages through getMsgChunk, which walks the message array with getNextMsgs and
 * getPrevMsgs. It records the window's first and last array indexes so the next request can page
 * from them. Both views prefetch envelope and content info and end in generateMessageHeader, which
 * writes the table.
 */
package com.sun.webaccess.mail;

import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.search.FlagTerm;
import javax.mail.search.SearchTerm;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MsgList {

    /**
     * A null mode also gives the frameset. In "all" mode listAll writes the page through its own
     * writer on the same output stream, and this method's writer is then only flushed and closed.
     */
    static public void getHtml(HttpSession session,
				HttpServletResponse response) {

	WebStore webStore = Utils.getWebStore(session);
	PrintWriter out = null;

	try {
	    response.setContentType("text/html");
	    out = new PrintWriter(new BufferedWriter(
				  new OutputStreamWriter(response.getOutputStream())));
	} catch (IOException e) {
	    e.printStackTrace();
	}

	String mode = null;
	if ((mode = (String) webStore.getValue("mail.msglist.mode")) != null) {

	    if (mode.equals("all"))
		listAll(session, response);
	    else	
		out.println(chunkFrame(session));
	} else {
	    // Divide the message list into chunks.
	    out.println(chunkFrame(session));
	}

	out.flush();
	out.close();

    }

    /**
     * The left frame, named mail_chunk, scrolls and loads the chunk list. The fixed 42-pixel right
     * column loads the navigation tools, whose links target mail_chunk by that name.
     */
    static private String chunkFrame(HttpSession session) {


	StringBuffer sb = new StringBuffer();

	sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
	sb.append("<HTML>\n");
	sb.append("<HEAD>\n");
        sb.append("<TITLE> Message Chunks </TITLE>\n");
	sb.append("</HEAD>\n\n");

	sb.append("<FRAMESET BORDER=0 COLS=\"*,42\">\n");
       sb.append("<FRAME NORESIZE MARGINHEIGHT=0 MARGINWIDTH=0 NAME=mail_chunk SRC=com.sun.webaccess.mail.Mail?frame=chunk>\n");
       sb.append("<FRAME NORESIZE " +
		  "MARGINHEIGHT=0 " +
		  "MARGINWIDTH=0 " +
		  "SCROLLING=NO " +
		  "SRC=com.sun.webaccess.mail.Mail?frame=chunkTool>\n");
	sb.append("</FRAMESET>\n");
	sb.append("</HTML>\n");

	return sb.toString();
    }

    /**
     * Finds undeleted messages with a folder search rather than by walking the array. It then asks
     * the folder to prefetch envelope and content info for all of them in one batch before the
     * rows read their headers.
     */
    static public void listAll(HttpSession session,
				HttpServletResponse response) {

	Mailbox current = MailUtils.getCurrentMailbox(session);
	ResourceBundle rb = MailUtils.getResourceBundle(session);

	try {
	    SearchTerm searchTerm = new FlagTerm(new Flags(Flags.Flag.DELETED), false);
	    Folder f = current.getObject();
	    Message[] m = f.search(searchTerm);
	    
	    FetchProfile fp = new FetchProfile();
	    fp.add(FetchProfile.Item.ENVELOPE);
	    fp.add(FetchProfile.Item.CONTENT_INFO);
	    
	    f.fetch(m, fp);
	
	    generateMessageHeader(m, session, response);

	} catch (Exception e) {
	
	      // Any failure, such as a folder that cannot be searched, produces the error page instead
	      // of the list.
	      MailUtils.printErrorMsg(response, rb,
				   "mail.error.exception.message", e.toString(),
				   "mail.error.openmbox.message");
	}

    }

    /**
     * Serves one chunk of at most "mail.msgList.max" non-deleted messages, placed by the "nav"
     * parameter and the stored window. Stored positions are zero-based array indexes, taken as
     * message number minus one.
     */
    static public void getChunk(HttpServletRequest request,
			        HttpServletResponse response) {

	HttpSession session = request.getSession(false);
	WebStore webStore = Utils.getWebStore(session);
	ResourceBundle rb = MailUtils.getResourceBundle(session);
	Mailbox current = MailUtils.getCurrentMailbox(session);

	try {

	    Message[] m = current.getMessages();

	    if (m.length != 0) {
	      String maxStr = (String) webStore.getValue("mail.msgList.max");
	      int maxChunk = Integer.parseInt(maxStr);
	      // With no stored index and no current article, the start is the last array entry. For
	      // example, with 10 messages and a chunk size of 4, the forward walk takes index 9 and
	      // the fill adds 8, 7 and 6.
	      int startPt = m.length - 1;
	      Message[] msgList = null;
	      String indexStr = (String)webStore.getValue("mail.chunk.index");

	      // The current article decides the start only before any chunk has been stored, so the
	      // first chunk contains the message being read.
	      if (indexStr == null) {
		  Msg curArticle = MailUtils.getCurrentArticle(session);
		  if ( curArticle != null)
		          startPt = curArticle.getMessageNumber() - 1;
	      } else {
		   startPt = Integer.parseInt(indexStr);
	      }

	      // "next" walks forward just after the stored bottom, "prev" walks backward just before
	      // the stored first index, "top" walks forward from 0, and any other value, such as
	      // "bottom", walks backward from the last index. Edges still give a full chunk: "prev" at
	      // index 0 asks from -1, collects nothing backward and then takes the chunk forward from
	      // 0.
	      String[] nav = request.getParameterValues("nav");

	      if (nav == null) {
		   msgList = getMsgChunk(m, startPt, maxChunk, true);
	      } else {
	      	   // The bottom index is kept in the session as an Integer, while the first index is a
	      	   // String in the web store. Both are set only below, after a non-empty chunk, so
	      	   // paging relies on an earlier chunk request.
	      	   Integer chunkBottom = (Integer)session.getValue("mail.chunk.bottom");
	      	   int bottom = chunkBottom.intValue();
	
	           String navStr = nav[0];
	           if (navStr.equals("next")) {
		      msgList = getMsgChunk(m, bottom + 1, maxChunk, true);
	    	   } else if (navStr.equals("prev")) {
		   	    msgList = getMsgChunk(m, startPt - 1, maxChunk, false);
	           } else if (navStr.equals("top")) {
		     msgList = getMsgChunk(m, 0, maxChunk, true);
	    	   } else 
		    msgList = getMsgChunk(m, m.length - 1, maxChunk, false);
	     }

	     // The window is saved only when non-empty, so an empty result keeps the previous window
	     // for later navigation.
	     if ((msgList != null) && (msgList.length > 0)) {
	    	   webStore.putValue("mail.chunk.index", new Integer(msgList[0].getMessageNumber() - 1).toString());
	    	   session.putValue("mail.chunk.bottom", new Integer(msgList[msgList.length - 1].getMessageNumber() - 1));

	    	   FetchProfile fp = new FetchProfile();
	    	   fp.add(FetchProfile.Item.ENVELOPE);
	    	   fp.add(FetchProfile.Item.CONTENT_INFO);

	    	   current.getObject().fetch(msgList, fp);
	    }

	    // msgList may be empty here, for example with a chunk size of 0, and then only the heading
	    // is written.
	    generateMessageHeader(msgList, session, response);

      } else 
            generateMessageHeader(null, session, response);
    } catch (Exception e) {

	    MailUtils.printErrorMsg(response, rb,
				"mail.error.exception.message", e.toString(),
				"mail.error.openmbox.message");
    }

    }

    /**
     * Collects up to maxChunk non-deleted messages from startPt in one direction, then fills any
     * shortfall from the other side of startPt, so a chunk near either end is still full when
     * enough messages exist. The result is always in ascending array order. Example: 10 undeleted
     * messages, chunk size 4, forwards from 8: indexes 8 and 9 are taken, then 7 and 6 go in
     * front, giving 6 to 9.
     */
    static private Message[] getMsgChunk(Message[] m, int startPt, int maxChunk, boolean forwards) {

	Vector v = new Vector();
	Message[] mm;
	int n = 0; 

        // Get maxChunk number of non-deleted messages
        // starting at startPt in the message array. 

	if (forwards) {
	
	      n = getNextMsgs(v, m, startPt, maxChunk);
		
	      // A start past the end makes getNextMsgs return 0, so "next" after the last chunk yields
	      // the last full chunk from this fill.
	      if(n != maxChunk) 
		getPrevMsgs(v, m, startPt - 1, maxChunk - n);

	} else {
		
	    	n = getPrevMsgs(v, m, startPt, maxChunk);

	    	if (n != maxChunk) 
	    		getNextMsgs(v, m, startPt + 1, maxChunk - n);
	}

	mm = new Message[v.size()];
        v.copyInto(mm);

        return mm;

    }

    /**
     * Walks down from startPt and inserts each non-deleted message at the front of v, keeping v
     * ascending, and returns how many were added. A startPt outside the array adds nothing. If a
     * flag read throws, the walk stops and the messages already added stay in v.
     */
    static private int getPrevMsgs(Vector v, Message[] m, int startPt, int max) {

	int ptr = startPt;
	int n = 0;

	if (m.length != 0 && startPt < m.length && startPt >= 0) {
	  try {
            while (n != max && ptr >= 0) {
                if (!m[ptr].isSet(Flags.Flag.DELETED)) {
             		n =  n + 1;
             		v.insertElementAt(m[ptr], 0);
	        }

		ptr--;
            }
         } catch (MessagingException e) {
               System.err.println("MsgList.getMsgs: " + e.toString());
         }
	
        }

	return n; 
    }

    /**
     * Walks up from startPt and appends each non-deleted message until max are added or the array
     * ends. Out-of-range starts add nothing, and a flag read failure stops the walk with earlier
     * additions kept.
     */
    static private int getNextMsgs(Vector v, Message[] m, int startPt, int max) {

	int ptr = startPt;
	int n = 0;

	if (m.length != 0 && startPt < m.length && startPt >= 0) {
	  try {	
             while (n != max && ptr < m.length) {

           	   if (!m[ptr].isSet(Flags.Flag.DELETED)) {
             		n =  n + 1;
             		v.addElement(m[ptr]); 
           	   }

       		   ptr++;
	     }

	 } catch (MessagingException e) {
               System.err.println("MsgList.getMsgs: " + e.toString());
         }
        }

	return n;

    }


    /**
     * Builds the navigation frame: four image links whose nav values getChunk reads and whose
     * target is mail_chunk, so only the list frame reloads. Image names and alt texts come from
     * the resource bundle, and the image path contains the bundle's language code.
     */
    static public String getChunkNavTools(HttpSession session) {

	ResourceBundle rb = MailUtils.getResourceBundle(session);
	String img_dir = "/WebAccess/" +
			rb.getString("mail.resource.lang") + "/images/mail/";
	String maxStr = (String)Utils.getWebStore(session).getValue("mail.msgList.max");
	
	StringBuffer sb = new StringBuffer();

	// HTML header

	sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
	sb.append("<HTML>\n");
	sb.append("<HEAD>\n");
	sb.append("<TITLE> Navigation Tools </TITLE>\n");
	sb.append("</HEAD>\n\n");

	sb.append("<BODY BGCOLOR=#BFBFBF LINK=BLACK ALINK=#BFBFBF VLINK=BLACK" + ">\n");
	
	sb.append("<CENTER>\n");

	sb.append("<TABLE CELLSPACING=2>");

	// Draw the Navigation buttons...

	// 1. Top.
	sb.append("<TR><TD>");	
	
	sb.append("<A TARGET=mail_chunk HREF=com.sun.webaccess.mail.Mail?nav=top>");

	sb.append("<IMG BORDER=1 SRC=");

	sb.append(img_dir);

	sb.append(rb.getString("mail.chunkNav.top.gif") + " ALT=\"");

	sb.append(rb.getString("mail.chunkNav.top.altText"));

	sb.append("\"></A></TD></TR>\n");

	// 2. Previous #
	sb.append("<TR><TD>");
	
	sb.append("<A TARGET=mail_chunk HREF=com.sun.webaccess.mail.Mail?" + "nav=prev>");

	sb.append("<IMG BORDER=1 SRC=");

	sb.append(img_dir);
	
	sb.append(rb.getString("mail.chunkNav.prev.gif") + " ALT=\"");

	// The previous and next tips end with the chunk size, so with a size of 20 the tip shows the
	// label followed by 20.
	sb.append(rb.getString("mail.chunkNav.prev.altText")) ; 
	
	sb.append(" ");
	
	sb.append(maxStr) ;
	
	sb.append("\"></A></TD></TR>\n");

	// Empty rows separate the upward buttons from the downward ones.
	sb.append("<TR><TR></TD></TR><TR><TD></TD></TR>\n");	

	// 3. Next #
	sb.append("<TR><TD>");	
	
	sb.append("<A TARGET=mail_chunk HREF=com.sun.webaccess.mail.Mail?" + "nav=next>");

	sb.append("<IMG BORDER=1 SRC=");

	sb.append(img_dir);
	
	sb.append(rb.getString("mail.chunkNav.next.gif") + " ALT=\"");

	sb.append(rb.getString("mail.chunkNav.next.altText")) ; 

	sb.append(" ");
	
	sb.append(maxStr) ;

	sb.append("\"></A></TD></TR>\n");
	
	// 4. Bottom
	sb.append("<TR><TD>");

	sb.append("<A TARGET=mail_chunk HREF=com.sun.webaccess.mail.Mail?" + "nav=bottom>");
	
	sb.append("<IMG BORDER=1 "  + "SRC=");

	sb.append(img_dir);
	
	sb.append(rb.getString("mail.chunkNav.bottom.gif") + " ALT=\"");
	
	sb.append(rb.getString("mail.chunkNav.bottom.altText")) ;
	
	sb.append("\"></A></TD></TR></TABLE>\n");

	// End

	sb.append("</CENTER>\n");
		
	sb.append("</BODY>\n");
    
	sb.append("</HTML>\n");

	return sb.toString();

    }

    /**
     * Writes the whole list page: a heading with the folder name and counts, the column titles,
     * and one row per message in m. A null or empty m gives the heading only. The counts come from
     * the whole folder, not from m.
     */
    static private void generateMessageHeader(Message[] m, HttpSession session, HttpServletResponse response) {

        Message[] deleted, notSeen;
        SearchTerm searchTerm;

	ResourceBundle rb = MailUtils.getResourceBundle(session);

	try {

	    WebStore webStore = Utils.getWebStore(session);
   	    Mailbox current = MailUtils.getCurrentMailbox(session);
            Folder f = current.getObject();
	    String opt = (String)webStore.getValue("mail.prefs.msgnumberOpt");
	    String folderName = f.getFullName();
	    boolean dispOption = false;
	    
	    if (opt.equals("true")) 
		dispOption = true;

	    // The declared charset comes from the bundle, and the writer encodes with the response's
	    // reported encoding so the bytes match that header.
	    response.setContentType("text/html; charset=" + rb.getString("mail.resource.charset"));
	    PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), response.getCharacterEncoding())));

	    out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n");
	    out.println("<HTML>");
	    out.println("<HEAD>");
	    out.println("<TITLE> Message List Frame </TITLE>");

	    String freq = (String)webStore.getValue("mail.prefs.automail");

	    int minutes;
	    try {
		// Interval in minutes; a missing or non-numeric value falls back to 30, which is 1800
		// seconds. For example, "4" gives 240 seconds and no refresh, while "10" gives 600.
		minutes = Integer.parseInt(freq);
	    } catch (Exception e) { minutes = 30;	
	    }

	    int intfreq = minutes * 60;
	    String refreshStr = Integer.toString(intfreq);

	    // Only the inbox is refreshed, and only at intervals of five minutes or more
	    if (intfreq > 299) {
		
		if (folderName.equalsIgnoreCase("INBOX")) {
		   out.print("<META HTTP-EQUIV=REFRESH CONTENT=\"");

		   out.print(refreshStr);

		   String mode = null;
		   // The refresh reloads the view the user is in: the full list in "all" mode, the chunk
		   // frame otherwise.
		   if ((mode = (String) webStore.getValue("mail.msglist.mode")) != null && 
				mode.equals("all")) 
			   out.println("; " + "URL=/servlet/com" + ".sun.webaccess.mail.Mail?frame=msglist\">");
		   else
		   	out.println("; " + "URL=/servlet/com" + ".sun.webaccess.mail.Mail?frame=chunk\">");
		}
	    }

	    out.println("</HEAD>\n");	    

	    out.println("<BODY BGCOLOR=#DFDFDF>");
	
	    out.println("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=\"100%\">");
    	    out.print("<TR><TD COLSPAN=6><B>");	

	    out.print(folderName);	    

	    searchTerm = new FlagTerm(new Flags(Flags.Flag.SEEN), false);
	    notSeen = f.search(searchTerm);
	    searchTerm = new FlagTerm(new Flags(Flags.Flag.DELETED), 
					true);
	    deleted = f.search(searchTerm);

	    out.print("&nbsp; [");
	    // The message count leaves out messages flagged DELETED, and the new count is every
	    // message without the SEEN flag.
	    out.print(f.getMessageCount() - deleted.length);
	    out.print(" ");
	    out.print(rb.getString("mail.msglist.message.label"));
	    out.print(", ");
	    out.print(notSeen.length);
	    out.print(" ");
	    out.print(rb.getString("mail.msglist.new.label"));
	    out.print("]");

	    out.println("</B></TD></TR>\n<TR>");

	    out.println("  <TH BGCOLOR=#CCCCFF>&nbsp;</TH>");
	    out.println("  <TH BGCOLOR=#CCCCFF>&nbsp;</TH>");
	    out.println("  <TH BGCOLOR=#CCCCFF>&nbsp;</TH>");
	    out.print("  <TH ALIGN=left WIDTH=\"15%\" BGCOLOR=\"#CCCCFF\">&nbsp;");
	    out.print(rb.getString("mail.msglist.sender.label"));
	    out.println("</TH>");
	    out.print("  <TH ALIGN=left WIDTH=\"70%\" BGCOLOR=\"#CCCCFF\">&nbsp;");
	    out.print(rb.getString("mail.msglist.subject.label"));
	    out.println("</TH>");
	    out.print("  <TH ALIGN=left COLSPAN = 2 "
		      + "BGCOLOR=\"#CCCCFF\">&nbsp;");
	    out.print(rb.getString("mail.msglist.date.label"));
	    out.println("</TH></TR>");

	    if (m == null || m.length == 0); // Do nothing

	    else {
    		String newMailStr = rb.getString("mail.msglist.newmail.label");
    		String spaceStr = "&nbsp;";
    		String prefixed = "*";
    		String unknown = rb.getString("mail.msglist.unknown.label");
    		String noSubject = rb.getString("mail.msglist.nosubject.label");
    	    	InternetAddress fromAddress[];
    	    	Locale userLocale = (Locale)session.getValue("userLocale");
    	    	DateFormat dateformat = DateFormat.getDateInstance(DateFormat.MEDIUM, userLocale);
            	DateFormat timeformat = DateFormat.getTimeInstance (DateFormat.SHORT, userLocale);
    	    	String fromStr = null;
    	    	String subjectStr = null;
    	    	String header[] = null;
    	    	Date dateObject = null;
    	    	String operatingTimeZone = null;
    	    	TimeZone operatingTimeZoneObject = null;
            
    	    	// TimeZone.getTimeZone returns GMT for an ID it does not recognise.
    	    	if ((operatingTimeZone = (String)webStore.getValue("global.prefs.timezone")) != null)
    	        	operatingTimeZoneObject = TimeZone.getTimeZone(operatingTimeZone);
    	    	else
    	        	operatingTimeZoneObject = TimeZone.getDefault();
    
    	    	dateformat.setTimeZone(operatingTimeZoneObject);
    	    	timeformat.setTimeZone(operatingTimeZoneObject);

	    	for (int i = 0; i < m.length; ++i) {

		   out.print("<TR>");

		   out.print("<TD ALIGN=RIGHT>");
		   // Every row gets an anchor named by its message number, whether or not the number is
		   // shown.
		   out.print("<A NAME=\"" + m[i].getMessageNumber() + "\">");
		   if (dispOption) {
		    out.print("<TT>" + m[i].getMessageNumber() + "</TT>");
		   }

		   out.print("</A></TD>\n");

	  	   out.print("<TD NOWRAP>&nbsp;<TT>");
	    	   if (!m[i].isSet(Flags.Flag.SEEN)) {
	            	out.print(newMailStr);
	           } else
	            	out.print(spaceStr);
	    	   out.print("</TT></TD>\n");
	    
	    	   out.print("<TD NOWRAP>&nbsp;<TT>");
	    	   // An asterisk marks multipart/mixed messages.
	    	   if (m[i].isMimeType("multipart/MIXED"))
	           	out.print(prefixed);
	    	   else
	           	out.print(spaceStr);
	    	   out.print("</TT></TD>\n");
	
		   out.print("<TD NOWRAP>&nbsp;<TT>");
		   // Only the first From address is used: its personal name, else the bare address, else
		   // the unknown label.
		   fromAddress = (InternetAddress[])m[i].getFrom();
		   if (fromAddress != null) {
			fromStr = fromAddress[0].getPersonal();
			if (fromStr == null) {
				fromStr = fromAddress[0].getAddress();
				if (fromStr == null)
					fromStr = unknown;
			}
		   } else fromStr = unknown;

		   // The sender is cut to 15 characters before HTML encoding, so no encoded entity is
		   // split.
		   if (fromStr.length() > 15)
			fromStr = fromStr.substring(0, 15);

		   out.print(Utils.encodeText(fromStr, false));

		   out.print("</TT></TD>\n");
	
		   out.print("<TD NOWRAP>&nbsp;");

		   subjectStr = m[i].getSubject();
		   if (subjectStr != null) {
			// The subject is cut at the last space at or before index 45, and " ...." is appended.
			// Example: a 60-character subject whose last early space is at index 40 keeps 40
			// characters. With no such space, it keeps 45.
			if (subjectStr.length() > 45) {
			   if (subjectStr.lastIndexOf(" ", 45) != -1) 
				subjectStr = subjectStr.substring(0,
					subjectStr.lastIndexOf(" ", 45)) + " ....";
			   else 
				subjectStr = subjectStr.substring(0, 45) + " ....";
		   	}
		   } else subjectStr = noSubject;

		   out.print("<TT><A TARGET=mail_display "
				   + "HREF=com.sun.webaccess.mail.Mail?" +
				   "article=");
		   // The link passes the message number as article and opens it in the mail_display frame.
		   out.print(m[i].getMessageNumber());

		   out.print(">");
		   
		   out.print(Utils.encodeText(subjectStr, false));

		   out.print("</A></TT></TD>\n");

		   // The sent date is preferred, then the received date. Either one is shown as a medium
		   // date and a short time in the chosen zone and the user's locale.
		   dateObject = m[i].getSentDate();
		   if (dateObject == null)
			dateObject = m[i].getReceivedDate();

		   if (dateObject != null) {

		   	out.print("<TD NOWRAP ALIGN=LEFT>&nbsp;<TT>");

	            	out.print(dateformat.format(dateObject));        

			out.print("</TT></TD>");

			out.print("<TD NOWRAP ALIGN=RIGHT>&nbsp;<TT>");
			
	            	out.print(timeformat.format(dateObject));
		
			out.print("</TT></TD>\n");
	
		   } else {
			// Without either date, the first raw Date header is shown unparsed across both date
			// columns, or a single space if there is none.
			header = m[i].getHeader("date");
			String headerDate = null;

			if (header != null)
			    headerDate = header[0];
			else 
			    headerDate = " ";

			out.print("<TD NOWRAP COLSPAN=2 ALIGN=LEFT>&nbsp;<TT>");
			out.print(Utils.encodeText(headerDate, false));
			out.println("</TT></TD>\n");
		   }

		   out.print("</TR>\n");
	    	}
	    }

	    out.println("</TABLE>");

	    out.println("</BODY>");
	    out.println("</HTML>");

	    out.flush();
	    out.close();

       } catch (Exception e) {
    	     
	      MailUtils.printErrorMsg(response, rb, 
			      "mail.error.exception.message", e.toString(),
			      "mail.error.openmbox.message");
      }
    }
}
