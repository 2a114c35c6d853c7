/*
 * Holds the key/value table that Java's resource bundle lookup uses when asked for this bundle
 * under a locale whose language code is de, which getBundle matches by the _de suffix of the class
 * name. The keys and values are the same as in MailResources_da, row for row. ListResourceBundle
 * loads them lazily through getContents on the first key request and answers later getString or
 * getObject calls from its own map. Keys absent here go to the parent bundle chosen by getBundle,
 * if one exists, and end in MissingResourceException when no bundle has them.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * The Resource bundle is used to get strings for Localization.
 * MailResources_de.java: Mail Resources
 *
 */

public class MailResources_de extends ListResourceBundle {
	
    /**
     * The table has one row per entry, each holding the String key at index 0 and its value at
     * index 1. When the rows are loaded, a null key or value causes NullPointerException and a
     * non-String key causes ClassCastException. Later rows overwrite earlier ones with the same
     * key, which is what happens to the repeated mail.toolbar.props.altText row. Values keep their
     * exact spacing, for example the padded button captions, and may embed HTML markup like
     * <B>Browse</B>. Entries under mail.display, mail.toolbar.*.icon and mail.attachment give .gif
     * file names rather than visible text.
     */
    static final Object[][] contents = {
	{"mail.resource.lang","en"},
	{"mail.resource.charset","iso-8859-1"},
	{"mail.resource.filesystem.charset","iso-8859-1"},
	{"mail.error.connect.message","Connection Failure"},
	{"mail.error.exception.message","Message Exception"},
	{"mail.error.openmbox.message","Unable to open mailbox"},
	{"mail.error.reconnect.message","Please reconnect to server"},
	{"mail.error.article.message","Unable to obtain article"},
	{"mail.error.upload.message","Upload Failure"},
	{"mail.error.wrong.content.message","Wrong content type set for file upload"},
	{"mail.error.long.content.message","Content too long - sent files are limited in size"},
	{"mail.error.boundary.message","Boundary is not set"},
	{"mail.error.sysadmin.message","You may wish to inform the system administrator."},
	{"mail.error.attachError.message", "Invalid attachment: the file you tried to attach is "+
					   "either empty or invalid.<BR>Check the file name and try again."},
	{"mail.error.attachError.button", " OK "},
	{"mail.msglist.newmail.label","N"},
	{"mail.msglist.unknown.label","unknown"},
	{"mail.msglist.nosubject.label","< No Subject >"},
	{"mail.msglist.sender.label","Sender"},
	{"mail.msglist.subject.label","Subject"},
	{"mail.msglist.date.label","Date/Time"},
	{"mail.msglist.message.label",
	"messages"},
	{"mail.msglist.new.label",
	"new"},
      
	{"mail.chunkNav.top.altText","Top"},
	{"mail.chunkNav.prev.altText","Previous"},
	{"mail.chunkNav.next.altText","Next"},
	{"mail.chunkNav.bottom.altText","Bottom"},
	{"mail.chunkNav.top.gif","chunkTop.gif"},
	{"mail.chunkNav.prev.gif","chunkPrev.gif"},
	{"mail.chunkNav.next.gif","chunkNext.gif"},
	{"mail.chunkNav.bottom.gif","chunkBottom.gif"},

	{"mail.folder.file.icon", "file.gif"},
	{"mail.folder.folder.icon", "folder.gif"},
	{"mail.folder.move.label", "Move"},
	{"mail.folder.open.label", "Open"},
	{"mail.folder.top.label", "Top Level"},
	{"mail.folder.back.label", "Back One"},

	{"mail.attachment.html.icon","html.gif"},
	{"mail.attachment.url.icon","url.gif"},
	{"mail.attachment.text.icon","text.gif"},
	{"mail.attachment.jpeg.icon","jpeg.gif"},
	{"mail.attachment.gif.icon","gif.gif"},
	{"mail.attachment.postscript.icon","postscript.gif"},
	{"mail.attachment.appointment.icon","appointment.gif"},
	{"mail.attachment.message.icon","message.gif"},
	{"mail.attachment.audio.icon","audio.gif"},
	{"mail.attachment.sound.icon","sound.gif"},
	{"mail.attachment.unknown.icon","unknown.gif"},

	{"mail.toolbar.previous.icon",	"prevMsg_bttn.gif"},
	{"mail.toolbar.next.icon",	"nextMsg_bttn.gif"},
	{"mail.toolbar.delete.icon",	"delete_bttn.gif"},
	{"mail.toolbar.disable.delete.icon", "disable_delete_bttn.gif"},
	{"mail.toolbar.compose.icon",	"compose_bttn.gif"},
	{"mail.toolbar.reply.icon",	"reply_bttn.gif"},
	{"mail.toolbar.include.icon",	"reply_inc_bttn.gif"},
	{"mail.toolbar.forward.icon",	"forward_bttn.gif"},
	{"mail.toolbar.new.icon",	"mail_check_bttn.gif"},
	{"mail.toolbar.destroy.icon",	"destroy_deleted_bttn.gif"},
	{"mail.toolbar.disable.destroy.icon", "disable_destroy_deleted_bttn.gif"},
	{"mail.toolbar.props.icon", "settings_bttn.gif"},
	{"mail.toolbar.open.icon","folder_open_bttn.gif"},
	{"mail.toolbar.move.icon","folder_move_bttn.gif"},
	{"mail.toolbar.help.icon","help_bttn.gif"},

	{"mail.toolbar.previous.altText",	"Previous Message"},
	{"mail.toolbar.next.altText",	"Next Message"},
	{"mail.toolbar.delete.altText",	"Delete Message"},
	{"mail.toolbar.disable.delete.altText", "Delete Disabled"},
	{"mail.toolbar.compose.altText", "Compose New Message"},
	{"mail.toolbar.reply.altText",	"Reply"},
	{"mail.toolbar.include.altText", "Reply Include Message"},
	{"mail.toolbar.forward.altText", "Forward Message"},
	{"mail.toolbar.new.altText", "Get New Mail"},
	{"mail.toolbar.destroy.altText", "Empty Trashcan"},
	{"mail.toolbar.disable.destroy.altText", "Empty Trashcan Disabled"},
	{"mail.toolbar.props.altText", "Properties"},
	{"mail.toolbar.open.altText", "Open Mailbox"},
	{"mail.toolbar.move.altText", "Move Message"},
	{"mail.toolbar.props.altText", "Properties"},
	{"mail.toolbar.help.altText", "Help"},

	{"mail.display.msgnumber.label", "messageno.gif"},
	{"mail.display.xmailer.label", "xmailer.gif"},
	{"mail.display.date.label", "date.gif"},
	{"mail.display.from.label", "from.gif"},
	{"mail.display.subject.label", "subject.gif"},
	{"mail.display.to.label", "to.gif"},
	{"mail.display.decodeError.message", "Message decode "+
		"failure, displaying raw data"},
	{"mail.display.cc.label", "cc.gif"},

	{"mail.property.title.label", "Properties"},
	{"mail.property.automail.label", "Automatically check "+
		"for new mail every "},
	{"mail.property.minutes.label", " minutes"},
	{"mail.property.minimum.label", " - (5 minute minimum)"},
	{"mail.property.indent.label", "Prefix for included"+
		" messages: "},
	{"mail.property.saveMailOpt.label", "Save a copy of " +
	       	"outgoing mail in mailbox: "},
	{"mail.property.msgnumberOpt.label",
	"Display message numbers"},
	{"mail.property.destroyOpt.label",
	"Destroy deleted messages at logout"},
	{"mail.property.attachmentOpt.label",
	"Show attachments"},
	{"mail.property.vacation.label",
	"Vacation Mail:"},
	{"mail.property.vacation.enable.label",
	"Enable vacation notice"},
	{"mail.property.vacation.disableDate.label",
	"Disable vacation notice on:"},  
	{"mail.property.vacation.disableDate.format.label",
	"(mm/dd/yy)"},  
	{"mail.property.vacation.subject.label",
	"Subject:"},
	{"mail.property.vacation.message.label",
	"Message:"},
	{"mail.property.save.button", "     Save     "},
	{"mail.property.reset.button", "     Reset    "},
	{"mail.property.cancel.button", "    Cancel    "},
	{"mail.property.chunking.prompt","Number of headers to display:"},
	{"mail.property.chunking.radio1.label","All of them"},
	{"mail.property.chunking.radio2.label","Limit to"},
	{"mail.property.chunking.textbox.label","at a time"},
	{"mail.exception.invalidAddressError", "Unknown or invalid "+
		"address(es): "},
	{"mail.exception.msgCreationError", "Message creation error: "},

	{"mail.compose.header.label", "Compose Message"},
	{"mail.compose.date.label", "Date:"},
	{"mail.compose.from.label", "From:"},
	{"mail.compose.to.label", "To:"},
	{"mail.compose.subject.label", "Subject:"},
	{"mail.compose.cc.label", "Cc:"},
	{"mail.compose.bcc.label", "Bcc:"},
	{"mail.compose.re.label", "Re:"},
	{"mail.compose.fwd.label", "Fwd:"},
	{"mail.compose.attachment.label", "Attachment:"},
	{"mail.compose.send.button", "     Send     "},
	{"mail.compose.clear.button", "     Clear    "},
	{"mail.compose.cancel.button", "    Cancel    "},
	{"mail.compose.attach.button", " Attach "},
	{"mail.compose.attachmentDelete.label","[Remove]"},
	{"mail.compose.attach.prompt", "To attach file(s), type "+
		"the full path name, or choose a file using the <B>Browse"+
		"</B> dialog, then click <B>Attach</B>"},
	{"mail.compose.begin.forward.message", "------------- "+
		"Begin Forwarded Message -------------"},
	{"mail.compose.end.forward.message", "-------------- "+
		"End Forwarded Message --------------"}
    };
	
    /**
     * The bundle calls this method itself, once, when the first key is looked up. It copies every
     * row into an internal map keyed by the String at index 0. After that copy, lookups never
     * reread the array. Edits made to contents later are therefore invisible to an instance that
     * has already loaded, though a new instance that has not loaded yet would still pick them up.
     */
    public Object[][] getContents() {
	// Hands out the single static array shared by all instances, not a copy. The final modifier
	// stops the field from being reassigned but not its rows from being changed. Any caller can
	// therefore alter the rows in place, and such a change shows up in every bundle instance that
	// has not loaded yet. It also shows up in every later direct caller of getContents.
	return contents;
    }
}
