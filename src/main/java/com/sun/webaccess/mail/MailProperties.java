/*
 * Renders the mail preferences form and writes its submitted values back to a per-user WebStore.
 * getHtml reads preference keys from the store, fills in some missing ones, and emits an HTML form
 * that posts to com.sun.webaccess.mail.Mail. setProperties reads the same field names from the
 * request, normalizes them and calls store.sync once at the end. setDefaultPrefs seeds missing
 * keys and marks the session. The vacation message passes through encodeVacationText on save and
 * decodeVacationText on display, and escapeHtml is applied to most store values written into the
 * page.
 */
package com.sun.webaccess.mail;

import com.sun.webaccess.store.MultiValue;
import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * All members are static and the class keeps no state of its own; each call works on the session
 * and WebStore it is given or looks up.
 */
public class MailProperties {

    /**
     * Builds the whole page in one pass, taking the WebStore and the resource bundle from the
     * session; every visible label comes from that bundle, and ResourceBundle.getString throws for
     * a missing key. Defaults this method puts into the store are not synced here; they persist
     * only if a later setProperties call syncs.
     */
    public static void getHtml(HttpServletRequest request, HttpServletResponse response) {

	PrintWriter out = null;

	HttpSession session = Utils.getSession(request);
	WebStore store = Utils.getWebStore(session);
        ResourceBundle resources = MailUtils.getResourceBundle(session);

	// Null means no list style has been saved yet; it is defaulted to chunk once the writer
	// exists, and the two msgListStyle radios below check whichever value matches.
	String msgListMode = (String) store.getValue("mail.msglist.mode");

	try {
            /* page */
            response.setContentType("text/html; charset=" +
				resources.getString("mail.resource.charset"));
	    // The content type set just above carries the bundle's charset, which becomes the
	    // response's character encoding, so the writer encodes with the same charset the page
	    // declares.
	    out = new PrintWriter (new BufferedWriter(
	     new OutputStreamWriter(response.getOutputStream(),
				    response.getCharacterEncoding())));
	} catch (IOException e) {
	    // If the output stream cannot be opened, nothing is written and the store is left
	    // untouched.
	    e.printStackTrace();
	    return;
	}
	if (msgListMode == null)
	    msgListMode = "chunk";

       /*
        * Remember this page as the current servlet.
        */
       store.putValue("currentServlet", "com.sun.webaccess.mail.Mail?toolItem=properties");

       out.println("<HTML>");
       out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n");
       out.println("<HTML>");
       out.println("<HEAD>");
       out.println("<TITLE> Mail Properties </TITLE>");
       out.println("</HEAD>\n");
       out.println("<BODY BGCOLOR=#DFDFDF>");

       out.println("<H1 ALIGN=CENTER>" + resources.getString("mail.property.title.label") + "</H1>");
       out.println("<CENTER>");
       out.println("<FORM METHOD=POST ACTION=\"com.sun.webaccess.mail.Mail\">");
       out.println("<INPUT TYPE=HIDDEN NAME=properties VALUE=form>");
       out.println("<TABLE CELLPADDING=2 CELLSPACING=0 " +
		   "BORDER=0 ALIGN=CENTER>");
       out.println("<TR>");
       out.println("  <TD></TD>");
       out.println("  <TD>"
		   + resources.getString("mail.property.automail.label"));
       // escapeHtml uses String.valueOf, so a missing automail value appears in the field as the
       // text null.
       out.println("    <INPUT TYPE=text NAME=automail SIZE=2 " +
  		 "VALUE=\"" + escapeHtml(store.getValue("mail.prefs.automail")) + "\">" + resources.getString("mail.property.minutes.label"));
       out.println(resources.getString("mail.property.minimum.label"));
       out.println("  </TD>");
       out.println("<TR>");
       out.println("  <TD></TD>");
       out.println("  <TD>");
       out.print("    <INPUT TYPE=checkbox");

        // A stored true checks the box, and any other stored text leaves it unchecked; a missing
        // key is stored as false so the store matches what the form shows.
        if(store.getValue("mail.prefs.saveMailOpt") != null) {

	    if(((String) store.getValue("mail.prefs.saveMailOpt")).equals("true")) {
		out.print(" CHECKED");
	    }

	} else {

	    store.putValue("mail.prefs.saveMailOpt", "false");

	}
	out.println(" NAME=saveMailOpt VALUE=true> " +
		    resources.getString("mail.property.saveMailOpt.label"));

	// An empty stored name is replaced by Save_Mail before it is displayed.
	if (store.getValue("mail.prefs.saveMailName").equals("")) {

	    store.putValue("mail.prefs.saveMailName", "Save_Mail");

	}
	out.println("    <INPUT TYPE=text NAME=saveMailName SIZE=20 VALUE=\"" +
		    escapeHtml(store.getValue("mail.prefs.saveMailName"))  + "\">");
	out.println("  </TD>");
	out.println("</TR>");

	out.println("<TR>");
       	out.println("  <TD></TD>");
       	out.print("  <TD><INPUT TYPE=checkbox");
	if (store.getValue("mail.prefs.destroyOpt") != null) {
	   if (((String) store.getValue("mail.prefs.destroyOpt")).equals("true")) {
	    out.print(" CHECKED");
	  }
        } else {
           store.putValue("mail.prefs.destroyOpt", "false");
        }
       out.println(" NAME=destroyOpt VALUE=true> " +
    		 resources.getString("mail.property.destroyOpt.label") + "</TD>");
       out.println("</TR>");
       out.println("<TR><TD COLSPAN=2><HR></TD></TR>");
       out.println("<TR>");
       out.println("  <TD></TD>");

       // Attachment, message number, indent and chunking options share one table.
       out.println("  <TD><TABLE>");
       out.println("<TR>");
       out.print("  <TD><INPUT TYPE=checkbox");
       // Unlike saveMailOpt and destroyOpt, a missing attachmentOpt or msgnumberOpt defaults to
       // true and is shown checked, the same defaults setDefaultPrefs uses.
       if (store.getValue("mail.prefs.attachmentOpt") != null) {
           if (((String) store.getValue("mail.prefs.attachmentOpt")).equals("true"))
               out.print(" CHECKED");
       } else {
           store.putValue("mail.prefs.attachmentOpt", "true");

           out.print(" CHECKED");
       }
       out.println(" NAME=attachmentOpt VALUE=true> " +
                   resources.getString("mail.property.attachmentOpt.label") + "</TD>");
       
       out.print("<TD>");

       out.print(resources.getString("mail.property.chunking.prompt"));
       
       out.println("</TD>\n</TR>");

       out.println("<TR>");
       out.print("  <TD><INPUT TYPE=checkbox");
       if (store.getValue("mail.prefs.msgnumberOpt") != null) {

           if (((String) store.getValue("mail.prefs.msgnumberOpt")).equals("true"))
               out.print(" CHECKED");

       } else {

           store.putValue("mail.prefs.msgnumberOpt", "true");
           out.print(" CHECKED");

       }
       out.print(" NAME=msgnumberOpt VALUE=true> ");
       out.print(resources.getString("mail.property.msgnumberOpt.label"));
       out.println("</TD>");
       out.print("<TD>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
       // Both radios share the name msgListStyle, so the browser submits only the selected one;
       // setProperties stores its value as mail.msglist.mode.
       out.print("<INPUT TYPE=RADIO NAME=msgListStyle VALUE=all");
       if (msgListMode.equals("all")) {
	   out.print(" CHECKED");
       }
       out.print("> ");
       out.print(resources.getString("mail.property.chunking.radio1.label"));
       out.println("</TD></TR>");

       out.println("<TR>");
       out.println("  <TD>" + resources.getString("mail.property.indent.label"));
       if(store.getValue("mail.prefs.indentValue") == null) {
           store.putValue("mail.prefs.indentValue", ">");
       }

       out.print("    <INPUT TYPE=text NAME=indentValue SIZE=4 VALUE=\"");
       out.print(escapeHtml(store.getValue("mail.prefs.indentValue")));
       out.println("\">");
       
       out.println("  </TD>");

       out.print("<TD>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
       out.print("<INPUT TYPE=RADIO NAME=msgListStyle VALUE=chunk");
       if (msgListMode.equals("chunk")) {
           out.print(" CHECKED");
       }
       out.print("> ");
       out.print(resources.getString("mail.property.chunking.radio2.label"));
       // The maxList field shows the chunk size from mail.msgList.max; setProperties accepts only
       // positive integers for it.
       out.print(" <INPUT TYPE=TEXT SIZE=4 MAXLENGTH=4 NAME=maxList VALUE=");
       out.print((String) store.getValue("mail.msgList.max"));
       out.print("> ");
       out.print(resources.getString("mail.property.chunking.textbox.label"));
       out.print("</TD>");
       out.println("</TR>\n</TABLE></TD></TR>");

       out.println("<TR><TD COLSPAN=2><HR></TD></TR>");

       //--- Begin Vacation Form ---------------------------------------
       out.println("<TR>");
       out.println("  <TD>"
		   + resources.getString("mail.property.vacation.label")
		   + "</TD>");

       /* Enable Checkbox */
       out.print("  <TD><INPUT TYPE=checkbox");
       // The vacation box is checked only when both markers are present: autoreply in the delivery
       // options and vacation in the autoreply modes. setProperties always adds or removes the two
       // together.
       MultiValue delivery = store.getMultiValue("mail.prefs.delivery.option");
       MultiValue autoReply = store.getMultiValue("mail.prefs.autoreply.mode");
       if(delivery.contains("autoreply") && autoReply.contains("vacation")) {
	   out.print(" CHECKED");
       }
       out.println(" NAME=vacationEnableOpt VALUE=true> " +
		   resources.getString("mail.property.vacation.enable.label") +
		   "</TD>");
       out.println("</TR>");


       /* Disable after this date */
       String dateString = "";
       // Stored as YYMMDDhhmmss followed by "Z"
       String disableDate = (String) store.getValue("mail.prefs.vacation.disableDate");

       // Precondition: the stored value starts with twelve digits, two each for year, month, day,
       // hour, minute and second in that order.
       if ( disableDate != null ) {
           // make a short format date string
           TimeZone  tz  = TimeZone.getDefault();
           // The short date format follows the Locale saved in the session under userLocale.
           Locale    loc = (Locale) session.getValue("userLocale");
           Calendar  cal;
           DateFormat df = null;

           int year   = Integer.parseInt(disableDate.substring(0,2));
           int month  = Integer.parseInt(disableDate.substring(2,4));
           int day    = Integer.parseInt(disableDate.substring(4,6));
           int hour   = Integer.parseInt(disableDate.substring(6,8));
           int minute = Integer.parseInt(disableDate.substring(8,10));
           int second = Integer.parseInt(disableDate.substring(10,12));

           // Two-digit years pivot at 68: a stored 67 becomes 2067 and a stored 68 becomes 1968.
           year = (year < 68) ? (year + 2000) : (year + 1900);

           cal = Calendar.getInstance(tz, loc);
           // Calendar months are zero based, so the stored month 01 is set as 0.
           cal.set(year, month - 1, day, hour, minute, second);
           // Adds the server's raw zone offset; setProperties subtracts the same offset before
           // storing, so the two shifts cancel and a saved date is shown again as the same day.
           cal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND) +
		   tz.getRawOffset());
           
           // Only the date part is shown; the time fields serve just to build the instant.
           df = DateFormat.getDateInstance(DateFormat.SHORT, loc);
           dateString=df.format(cal.getTime());
       }

       /* Disable after this date */
       out.println("<TR>");
       out.println("  <TD></TD>");
       out.println("  <TD NOWRAP VALIGN=MIDDLE>" +
		   resources.getString("mail.property.vacation.disableDate.label"));
       out.print("    <INPUT TYPE=text NAME=vacationDisableDate SIZE=10 MAXLENGTH=10 VALUE=\"");
       out.print(dateString);
       out.println("\"> " +
		   resources.getString("mail.property.vacation.disableDate.format.label"));
       out.println("  </TD>");
       out.println("</TR>");
       
       /* Subject */
       out.println("<TR>");
       out.println("  <TD ALIGN=RIGHT>"
		   + resources.getString("mail.property.vacation.subject.label")
		   + "</TD>");

       out.print("  <TD><INPUT TYPE=text NAME=vacationSubject SIZE=60 VALUE=\"");

       String vacSub = (String) store.getValue("mail.prefs.vacation.subject");
       if (vacSub != null) {
	   out.print(escapeHtml(vacSub));
       }
       out.println("\"></TD>");
       out.println("</TR>");
       
       /* Message */
       out.println("<TR>");
       out.println("  <TD ALIGN=RIGHT VALIGN=TOP>"
		   + resources.getString("mail.property.vacation.message.label")
		   + "</TD>");
       // The stored message is decoded back to real line breaks before escaping, so it appears as
       // typed inside the textarea.
       out.print("  <TD><TEXTAREA NAME=vacationMessage WRAP=physical ROWS=8 COLS=60>");

       String vacMess = (String) store.getValue("mail.prefs.vacation.message");
       if (vacMess != null) {
	   out.print(escapeHtml(decodeVacationText(vacMess)));
       }
       out.println("</TEXTAREA></TD>");
       out.println("</TR>");
       //---------End Vacation Form -----------------------------------------

       // Save reset and Cancel buttons
       out.println("<TR><TD ALIGN=CENTER COLSPAN=2>");
       out.println("<TABLE CELLPADDING=0 CELLSPACING=14 " +
		   "BORDER=0 ALIGN=CENTER>");
       out.println("<TR>");
       // Only the pressed submit button's name is sent with the form, so the request carries
       // either propSave or propCancel.
       out.println("  <TD><INPUT TYPE=submit NAME=propSave VALUE=\""
		   + resources.getString("mail.property.save.button")
		   + "\"></TD>");
       out.println("  <TD><INPUT TYPE=reset  VALUE=\""
		   + resources.getString("mail.property.reset.button")
		   + "\"></TD>");
       out.println("  <TD><INPUT TYPE=submit NAME=propCancel VALUE=\""
		   + resources.getString("mail.property.cancel.button")
		   + "\"></TD>");
       out.println("</TR>");
       out.println("</TABLE></TD></TR></TABLE>");

	out.println("</FORM>");
	out.println("</CENTER>");
	out.println("</BODY>");
	out.println("</HTML>");

	// Flushing pushes out the buffered page; closing the writer also closes the response stream it
	// wraps.
	out.flush();
       out.close();
   }

   /**
    * Applies a posted preferences form to the store. Browsers omit unchecked boxes, so each
    * checkbox is stored as its first submitted value, or false when absent. Failures in the
    * numeric and vacation sections are caught and logged so the remaining fields still save, and
    * sync runs last so that every write is persisted.
    */
   public static void setProperties(HttpServletRequest req, WebStore store) {

       String max;

       // ====================================================================
       // MsgList properties
       // ====================================================================
       if(req.getParameterValues("msgListStyle") != null) {

           store.putValue("mail.msglist.mode",
			  req.getParameterValues("msgListStyle")[0]);

       }

       if((max = req.getParameterValues("maxList")[0]) != null) {

           try {

	       // Only a positive size such as 30 is kept, and a new size also removes
	       // mail.chunk.index. Zero, a negative number or non-numeric text leaves both keys as
	       // they were and only logs.
	       if (Integer.parseInt(req.getParameterValues("maxList")[0]) > 0) {
                   store.putValue("mail.msgList.max",
				  req.getParameterValues("maxList")[0]);

                   store.remove("mail.chunk.index");
               }
 	   } catch (Exception e) {
              System.err.println("MailProperties.setProperties: " +
				 e.toString());
	   }
       }

       String amail;
       int iAmail;

       if((amail = req.getParameterValues("automail")[0]) != null) {

           try {

               // The refresh interval in minutes is clamped below at 5: an entry of 3 stores 5, 12
               // stores 12, and text that does not parse stores 25.
               iAmail = Integer.parseInt(amail);

	       if(iAmail < 5) {

	           store.putValue("mail.prefs.automail", "5");

	       } else {

		   store.putValue("mail.prefs.automail", Integer.toString(iAmail));

	       }
 	   } catch (Exception e) {
	       store.putValue("mail.prefs.automail", "25");
	   }
       }


       // ====================================================================
       // saveMailOpt
       // ====================================================================
       if(req.getParameterValues("saveMailOpt") != null) {
           // A checked box posts VALUE=true, so this normally stores true.
           store.putValue("mail.prefs.saveMailOpt",
 	           req.getParameterValues("saveMailOpt")[0]);

       } else {

	   store.putValue("mail.prefs.saveMailOpt", "false");

       }

       // ==========================================
       // saveMailName
       // ==========================================

       if(req.getParameterValues("saveMailName") != null) { // if it exists and
							    // user entered
							    // something

	   if ((req.getParameterValues("saveMailName")[0]).equals("")){

	       // An empty or absent name falls back to Save_Mail, the same default that getHtml and
	       // setDefaultPrefs use.
	       store.putValue("mail.prefs.saveMailName", "Save_Mail");
	   } else {

	     store.putValue("mail.prefs.saveMailName",
			 req.getParameterValues("saveMailName")[0]);
	   }
       } else {

	       store.putValue("mail.prefs.saveMailName", "Save_Mail");

       }

       // ==========================================
       // destroyOpt
       // ==========================================
       if(req.getParameterValues("destroyOpt") != null) {
           store.putValue("mail.prefs.destroyOpt",
			  req.getParameterValues("destroyOpt")[0]);

       } else {

	   store.putValue("mail.prefs.destroyOpt", "false");

       }

       // ==========================================
       //  attachmentOpt
       // ==========================================
       if(req.getParameterValues("attachmentOpt") != null) {
           store.putValue("mail.prefs.attachmentOpt",
			req.getParameterValues("attachmentOpt")[0]);
       }
       else {
           // An unchecked attachment box stores false, even though a missing key is displayed as
           // checked.
           store.putValue("mail.prefs.attachmentOpt", "false");
       }

       // ==========================================
       //  msgnumberOpt
       // ==========================================
       if(req.getParameterValues("msgnumberOpt") != null) {
           store.putValue("mail.prefs.msgnumberOpt",
			  req.getParameterValues("msgnumberOpt")[0]);
       }
       else {
           store.putValue("mail.prefs.msgnumberOpt", "false");
       }

       // ==========================================
       // indentValue
       // ==========================================
       if(req.getParameterValues("indentValue") != null) {
           // The indent text is stored as sent, even when empty; only an absent field resets it to
           // >.
           store.putValue("mail.prefs.indentValue",
			  req.getParameterValues("indentValue")[0]);
       }
       else {

           store.putValue("mail.prefs.indentValue", ">");
       }

       // ==========================================
       // Vacation Feature Support
       // ==========================================
       try {

	   // Each multi-value is written back with putMultiValue only when its contents actually
	   // change.
	   MultiValue autoReply = store.getMultiValue("mail.prefs.autoreply.mode");
	   MultiValue deliveryOpt = store.getMultiValue("mail.prefs.delivery.option");

	   /* Enable */
	   if (req.getParameterValues("vacationEnableOpt") != null) {
	       // Enabling adds both markers and disabling removes both, keeping them paired as
	       // getHtml's check expects.
	       if(!deliveryOpt.contains("autoreply")) {
		   deliveryOpt.add("autoreply");
		   store.putMultiValue("mail.prefs.delivery.option",deliveryOpt);
	       }
	       if(!autoReply.contains("vacation")) {
		   autoReply.add("vacation");
		   store.putMultiValue("mail.prefs.autoreply.mode",autoReply);
	       }
	   } else {
	       if(deliveryOpt.contains("autoreply")) {
		   deliveryOpt.remove("autoreply");
		   store.putMultiValue("mail.prefs.delivery.option",deliveryOpt);
	       }

	       if(autoReply.contains("vacation")) {
		   autoReply.remove("vacation");
		   store.putMultiValue("mail.prefs.autoreply.mode",autoReply);
	       }
	   }

	   /* Disable date*/
	   if(req.getParameterValues("vacationDisableDate") != null) {
	       Locale    loc  = (Locale) Utils.getSession(req).getValue("userLocale");
	       TimeZone  tz   = TimeZone.getDefault();
	       String    date = req.getParameterValues("vacationDisableDate")[0];
	       Calendar  cal;

	       // Uses the same short style and session locale that getHtml displays with, so a date
	       // shown on the page parses back.
	       DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, loc);
	       cal = Calendar.getInstance(tz, loc);
	       // An emptied field clears the stored date (the empty text then fails to parse below).
	       if (date.trim().length() == 0) {
		   store.remove("mail.prefs.vacation.disableDate");
	       }
	       try {
		   // Midnight of the parsed day, shifted back by the raw zone offset, is written as a
		   // two-digit year, then zero-padded month, day, hour, minute and second, then Z, which
		   // is the layout getHtml reads.
		   cal.setTime(df.parse(date.trim()));
		   cal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND) -
			       tz.getRawOffset());
		   StringBuffer	dateBuf = new StringBuffer();

		   String year = Integer.toString(cal.get(Calendar.YEAR));
		   // A four-digit year keeps its last two digits, so 1999 gives 99, which getHtml's 68
		   // pivot maps back to 1999.
		   if ( year.length() > 2 ) {
		       year = year.substring(2,4);
		   }
		   dateBuf.append(year);

		   dateBuf.append(Utils.zeroPad((cal.get(Calendar.MONTH) + 1),2));
		   dateBuf.append(Utils.zeroPad(cal.get(Calendar.DATE),2));
		   dateBuf.append(Utils.zeroPad(cal.get(Calendar.HOUR_OF_DAY),2));
		   dateBuf.append(Utils.zeroPad(cal.get(Calendar.MINUTE),2));
		   dateBuf.append(Utils.zeroPad(cal.get(Calendar.SECOND),2));
		   dateBuf.append("Z");
		   store.putValue("mail.prefs.vacation.disableDate",
			    dateBuf.toString());
	       } catch (Exception e) {
	       /* Ignore mal-formatted dates */
	       }
	   }

	   /* Vacation Subject */
	   if (req.getParameterValues("vacationSubject") != null) {
	       // The subject is stored exactly as sent, empty text included.
	       store.putValue("mail.prefs.vacation.subject",
			      req.getParameterValues("vacationSubject")[0]);
	   }


	   /* Vacation Message */
	   if(req.getParameterValues("vacationMessage") != null) {
	       // The message is trimmed first; empty text stores a fixed placeholder sentence, and
	       // anything else is encoded into a single line.
	       String message = req.getParameterValues("vacationMessage")[0].trim();
	       if(message.length() > 0) {
		   store.putValue("mail.prefs.vacation.message",
				  encodeVacationText(message));
	       } else {
		   store.putValue("mail.prefs.vacation.message",
			    "(Message body intentionally left blank)");
	       }
	   }

       } catch(Exception e) {
	   System.err.println("MailProperties.setProperties (vacation): " +
	   e.toString());
       }

       // ==========================================
       // Finish. Sync!
       // ==========================================
       try {
           // Persists every put and remove made above; a failure is only logged, and the method
           // still returns normally.
           store.sync();
       } catch (IOException ie) {
           System.err.println("Sync Failed");
       }
   }

    // Escapes newlines and backslashes and drops carriage returns so the
    // message can be stored as a single-line value.
    private static String encodeVacationText(String message) {

        StringBuffer buf = new StringBuffer();

        int len = message.length();

        // Example: a, CR, LF, b becomes a, backslash, n, b. A backslash is doubled, so
        // decodeVacationText can tell an encoded line break from a literal backslash followed by
        // n.
        for(int i = 0; i < len; i++) {

            if(message.charAt(i) == '\n') {
                buf.append("\\n");
            } else if (message.charAt(i) == '\r') {
                continue;
            } else if (message.charAt(i) == '\\') {
                buf.append("\\");
                buf.append(message.charAt(i));
            } else {
                buf.append(message.charAt(i));
            }
        }

        return buf.toString();

    }

    // Encodes a value for output as HTML text or a quoted attribute value.
    private static String escapeHtml(Object value) {

        // String.valueOf turns null into the text null, so any store value can be passed; for
        // example a<b becomes a&lt;b.
        String text = String.valueOf(value);
        StringBuffer buf = new StringBuffer(text.length());

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':  buf.append("&amp;");  break;
            case '<':  buf.append("&lt;");   break;
            case '>':  buf.append("&gt;");   break;
            case '"':  buf.append("&quot;"); break;
            case '\'': buf.append("&#39;");  break;
            default:   buf.append(c);
            }
        }

        return buf.toString();
    }

    // Reverses encodeVacationText.
    private static String decodeVacationText(String message) {

        StringBuffer buf = new StringBuffer();

        int len = message.length();

        // The index moves past both characters of an escape pair: backslash then n gives a line
        // break, and a backslash followed by any other character gives that character, so a
        // doubled backslash gives one.
        for(int i = 0; i < len; ) {

            if(message.charAt(i) == '\\') {
                i++;

                if (message.charAt(i) == 'n') {
                    buf.append("\n");
                } else {
                    buf.append(message.charAt(i));
                }
            } else {
                buf.append(message.charAt(i));
            }
            i++;
        }

        return buf.toString();

    }




    /**
     * Fills in only missing preferences and never overwrites stored ones, then flags the session
     * with mail.preference.check. The store is not synced here. automail starts at 30, whereas
     * setProperties falls back to 25 only when a submitted value fails to parse.
     */
    public static void setDefaultPrefs(HttpSession session,
				       WebStore store) {

        if(store.getValue("mail.prefs.automail") == null) {
            store.putValue("mail.prefs.automail", "30");
        }


        if(store.getValue("mail.prefs.saveMailOpt") == null) {
            store.putValue("mail.prefs.saveMailOpt", "false");
        }

        if(store.getValue("mail.prefs.saveMailName") == null) {
            store.putValue("mail.prefs.saveMailName", "Save_Mail");
        }


        if(store.getValue("mail.prefs.destroyOpt") == null) {
            store.putValue("mail.prefs.destroyOpt", "false");
        }

        if(store.getValue("mail.prefs.attachmentOpt") == null) {
            store.putValue("mail.prefs.attachmentOpt", "true");
        }


        if(store.getValue("mail.prefs.msgnumberOpt") == null) {
            store.putValue("mail.prefs.msgnumberOpt", "true");
        }
        if(store.getValue("mail.prefs.indentValue") == null) {
            store.putValue("mail.prefs.indentValue", ">");
        }
        // The default chunk size of 20 is what the maxList field shows until the user changes it.
        if (store.getValue("mail.msgList.max") == null) {
             store.putValue("mail.msgList.max", "20");
        }

        session.putValue("mail.preference.check", "true");
    }

}
