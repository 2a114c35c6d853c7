/*
 * Builds the complete HTML page for the mail toolbar and returns it as one string. The page holds
 * a left-aligned table with navigation, delete, compose-family, new-mail, destroy and properties
 * buttons, and a right-aligned table with folder open, folder move and help buttons. Each button
 * is an image, usually wrapped in a link, whose icon file and alt text come from the session's
 * resource bundle under that bundle's language directory. The current mailbox name decides whether
 * delete and destroy are live links or plain disabled images. The stored folder display mode picks
 * some link targets and whether each folder button asks to open or close.
 */
package com.sun.webaccess.mail;

import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.util.ResourceBundle;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Toolbar {
    
    /**
     * Gets the session, web store and resource bundle from the request, then appends markup in
     * display order. Every key read here must exist in the bundle, since ResourceBundle.getString
     * throws MissingResourceException for a missing key and the page is then not built.
     */
    public static String getHtml(HttpServletRequest req)
    {
        StringBuffer html = new StringBuffer();
        // Starts true and is cleared only when the current mailbox is named "Trash"; this one flag
        // gates both the delete cell and the destroy cell.
        boolean isEnableDelete = true;
        HttpSession session = Utils.getSession(req);
        WebStore store = Utils.getWebStore(session);
        ResourceBundle mrb = MailUtils.getResourceBundle(session);

        // Most attribute values on this page, such as HREF and SRC, are unquoted, so icon names
        // and the language value have to be single tokens without spaces or '>' to stay inside
        // their attribute.
        html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n\n");
        html.append("<HTML>\n");
        html.append("<HEAD>\n");
        html.append("<TITLE> Mail Toolbar </TITLE>\n");
        html.append("</HEAD>\n\n");
        html.append("<BODY LINK=BLACK ALINK=#CFCFCF VLINK=BLACK"+
		    " BGCOLOR=#BFBFBF>\n");
        html.append("<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=\"100%\">\n");
        html.append("<TR><TD ALIGN=LEFT>\n");
        html.append("<TABLE CELLSPACING=4 CELLPADDING=2 BORDER=0>\n<TR>\n");

        // Previous and next both load into the "mail_display" frame and pass only the toolItem
        // parameter.
        html.append("<TD><A HREF=com.sun.webaccess.mail.Mail?toolItem=prev");
        html.append(" TARGET=\"mail_display\"><IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        // The image path is built from the bundle's language value; for example, language "en" and
        // icon "prev.gif" give SRC /WebAccess/en/images/mail/prev.gif.
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                                "/images/mail/");
        html.append(mrb.getString("mail.toolbar.previous.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.previous.altText"));
        html.append("\"></A></TD>\n");

            
        html.append("<TD><A HREF=com.sun.webaccess.mail.Mail?toolItem=next");
        html.append(" TARGET=\"mail_display\"><IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                                "/images/mail/");
        html.append(mrb.getString("mail.toolbar.next.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.next.altText"));
        html.append("\"></A></TD>\n");

        // Empty 2-pixel cells act as spacers between button groups.
        html.append("<TD WIDTH=2></TD>\n");

        // Process delete button 
 

        html.append("<TD>");
	
        // If getFullName throws MessagingException, boxName stays empty and delete remains
        // enabled.
        Mailbox mbox = MailUtils.getCurrentMailbox(session);
        String boxName = "";
        try {
            boxName = mbox.getFullName();
        } catch (MessagingException e) {}
        // The match is exact and case-sensitive on the full name, so only a folder whose whole
        // name is "Trash" disables delete and destroy.
        if (boxName.equals("Trash"))
            isEnableDelete = false;
	// check folder display mode
	Integer  displayMode = null;
	// The stored value is read as a String. displayMode stays null when the value is absent or not
	// a number, and every later test treats null like 0.
	Object tmpObj = store.getValue("mail.folder.display.mode");
	if (tmpObj != null) {
	    try {
		displayMode = Integer.valueOf((String)tmpObj);
	    } catch(NumberFormatException nfe) {
		nfe.printStackTrace();
	    }
	}

        // When enabled, delete is a link whose target frame depends on the display mode.
        if (isEnableDelete) {
 	    // Show and enable  button
            html.append("<A HREF=com.sun.webaccess.mail.Mail?toolItem=delete"+
		" TARGET=\"");
	    // Any nonzero mode sends the result to "mail_view"; for example, a stored "2" picks
	    // mail_view, while "0" or no value picks "sel_right".
	    if (displayMode != null && displayMode.intValue() != 0) {
	        html.append("mail_view");
	    } else {
	        html.append("sel_right");
	    }    
            html.append("\">");

            html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
            html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                                "/images/mail/");
            html.append(mrb.getString("mail.toolbar.delete.icon"));
            html.append(" ALT=\"");
            html.append(mrb.getString("mail.toolbar.delete.altText"));
            html.append("\">");    
    	    html.append("</A>");       
        } else { 
 	    // show but disable delete button 
            html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
            html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                                "/images/mail/");
            html.append(mrb.getString("mail.toolbar.disable.delete.icon"));
            html.append(" ALT=\"");
            html.append(mrb.getString("mail.toolbar.disable.delete.altText"));
            html.append("\">");         
               
        }
	      
        html.append("</TD>\n");


        html.append("<TD WIDTH=2></TD>\n");

        // Compose, reply, reply-with-include and forward all go to the Compose servlet with a
        // different action value, and each opens in "sel_right".
        html.append("<TD><A HREF=com.sun.webaccess.mail.Compose"+
                                "?action=compose TARGET=\"sel_right\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.compose.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.compose.altText"));
        html.append("\"></A></TD>\n");

        html.append("<TD><A HREF=com.sun.webaccess.mail.Compose"+
                                "?action=reply TARGET=\"sel_right\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.reply.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.reply.altText"));
        html.append("\"></A></TD>\n");

        html.append("<TD><A HREF=com.sun.webaccess.mail.Compose"+
                                "?action=replyInclude TARGET=\"sel_right\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.include.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.include.altText"));
        html.append("\"></A></TD>\n");

        html.append("<TD><A HREF=com.sun.webaccess.mail.Compose"+
                                "?action=forward TARGET=\"sel_right\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.forward.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.forward.altText"));
        html.append("\"></A></TD>\n");


        html.append("<TD WIDTH=2></TD>\n");

        // New mail uses the same nonzero-mode rule as delete to choose between "mail_view" and
        // "sel_right".
        html.append("<TD><A HREF=com.sun.webaccess.mail.Mail"+
				"?toolItem=newmail TARGET=");
        if (displayMode != null && displayMode.intValue() != 0) {
            html.append("mail_view");
        } else {
            html.append("sel_right");
        }

        html.append(">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.new.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.new.altText"));
        html.append("\"></A></TD>\n");
	
	html.append("<TD>");
        // The enabled destroy link always targets "mail_msglist", whatever the display mode is.
        if (isEnableDelete) {
            html.append("<A HREF=com.sun.webaccess.mail.Mail"
                    +"?toolItem=destroy TARGET=");
	    html.append("mail_msglist");   
            html.append(">");
            html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
            html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
            html.append(mrb.getString("mail.toolbar.destroy.icon"));
            html.append(" ALT=\"");
            html.append(mrb.getString("mail.toolbar.destroy.altText"));
            html.append("\">");
    	    html.append("</A>");           
        } else {
            // The disabled destroy button is a plain image that uses its own disable icon and alt
            // text keys.
            html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
            html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
            html.append(mrb.getString("mail.toolbar.disable.destroy.icon"));
            html.append(" ALT=\"");
            html.append(mrb.getString("mail.toolbar.disable.destroy.altText"));
            html.append("\">");        
        }

        html.append("</TD>\n");

        // Properties always loads into "sel_right".
        html.append("<TD><A HREF=com.sun.webaccess.mail.Mail"
                           + "?toolItem=properties TARGET=\"sel_right\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.props.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.props.altText"));
        html.append("\"></A></TD>\n");
                                                                               

        // Closes the left button table and opens the right-aligned cell of the outer table, which
        // holds the folder and help buttons.
        html.append("</TR></TABLE>\n");
        html.append("\n</TD><TD ALIGN=RIGHT>\n");
        html.append("<TABLE CELLSPACING=4 CELLPADDING=2 BORDER=0>\n<TR>\n");
                                                                                
        html.append("<TD><A HREF=com.sun.webaccess.mail.Mail"
                                                + "?toolItem=openFolder");
	// Bitwise test on the display mode; when the open-folder bit is set, the link asks for
	// mode=close, otherwise mode=open, so the button toggles the current state. A null mode always
	// yields mode=open.
	if (displayMode != null && ( displayMode.intValue() & Mail.FOLDERMODE_OPEN) != 0) {
	    html.append("&mode=close"); 
	} else  {
	    html.append("&mode=open");
	}
        html.append(" TARGET=\"sel_right\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.open.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.open.altText"));
        html.append("\"></A></TD>\n");
                                                                                
        html.append("<TD><A HREF=com.sun.webaccess.mail.Mail"
                                                +"?toolItem=movetoFolder");
	// The move-folder bit is tested on its own, so the open and move buttons can show different
	// modes from the same stored value.
	if (displayMode != null && (displayMode.intValue() & Mail.FOLDERMODE_MOVE) != 0) {
	    html.append("&mode=close"); 
	} else  {
	    html.append("&mode=open");
	}
        html.append(" TARGET=\"sel_right\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.move.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.move.altText"));
        html.append("\"></A></TD>\n");

        // Help links straight to a static, language-specific page rather than a servlet and opens
        // it in the separate "wa_help" target.
        html.append("<TD><A HREF=/WebAccess/"+
		    mrb.getString("mail.resource.lang")+
		    "/help/mail_help.doc.html TARGET=\"wa_help\">");
        html.append("<IMG WIDTH=26 HEIGHT=26 BORDER=1 SRC=");
        html.append("/WebAccess/"+mrb.getString("mail.resource.lang")+
                            "/images/mail/");
        html.append(mrb.getString("mail.toolbar.help.icon"));
        html.append(" ALT=\"");
        html.append(mrb.getString("mail.toolbar.help.altText"));
        html.append("\"></A></TD>\n");

        html.append("</TR></TABLE>\n");
                                                                                
        // Closes the right cell, the outer row and the outer table, so all nested tables are
        // balanced before the body ends.
        html.append("</TD></TR></TABLE>\n");
        html.append("</BODY>\n");
        html.append("</HTML>\n");
                                                                                
        return html.toString();
    }
    
}
