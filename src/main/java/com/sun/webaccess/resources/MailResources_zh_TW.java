/*
 * Supplies the text, image file names and charset settings for a mail user interface in the zh_TW
 * locale as a Java ListResourceBundle. ResourceBundle.getBundle creates the class through its
 * no-argument constructor. On the first lookup, ListResourceBundle calls getContents and copies
 * every key-value pair into its own map, and later getString or getObject calls read from that
 * map. The dotted key prefixes group the entries by screen area: errors, message list, chunk
 * navigation, folders, attachments, toolbar, message display, properties and compose. The visible
 * texts are English, while the charset entries name Big5 and CNS11643.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * getBundle picks this class when the requested locale is zh_TW with no variant, and also as the
 * parent of a zh_TW variant bundle such as MailResources_zh_TW_BIG5. A key missing here is looked
 * up in the bundle for the next shorter locale name, if there is one. If no bundle in that chain
 * has the key, getObject throws MissingResourceException.
 */
public class MailResources_zh_TW extends ListResourceBundle {
	/**
	 * Must stay public and without parameters, because ResourceBundle.getBundle creates the class
	 * reflectively. All data lives in the static table, so nothing is set up here.
	 */
	public MailResources_zh_TW() {
	}

    /**
     * Each inner array holds exactly a String key at index 0 and its value at index 1. A null key
     * or value makes the first lookup throw NullPointerException. The mail.display entries end in
     * .label but hold image file names. Several values keep leading or trailing spaces, or HTML
     * tags such as <BR> and <B>, as part of the text. The key mail.toolbar.props.altText appears
     * twice with the same text; the lookup map keeps the later entry, so an edit must change both.
     */
    static final Object[][] contents = {
	{"mail.resource.lang","en"},
	{"mail.resource.charset", "Big5"},
 	{"mail.resource.filesystem.charset", "CNS11643"}, // non-Unicode mail FS
 	
	{"mail.error.connect.message", "Connection Failure"},
	{"mail.error.exception.message", "Message Exception"},
	{"mail.error.openmbox.message", "Unable to open mailbox"},
	{"mail.error.reconnect.message", "Please reconnect to server"},
	{"mail.error.article.message", "Unable to obtain article"},
	{"mail.error.upload.message", "Upload Failure"},
	{"mail.error.wrong.content.message", "Wrong content type set for file upload"},
	{"mail.error.long.content.message", "Content too long - sent files are limited in size"},
	{"mail.error.boundary.message", "Boundary is not set"},
	{"mail.error.sysadmin.message", "You may wish to inform the system administrator."},
	{"mail.error.attachError.message", "Invalid attachment: the file you tried to attach is either empty or invalid.<BR>Check the file name and try again."},
	{"mail.error.attachError.button", " OK "},
	
	{"mail.msglist.newmail.label", "N"},
	{"mail.msglist.unknown.label", "unknown"},
	{"mail.msglist.nosubject.label", "< No Subject >"},
	{"mail.msglist.sender.label", "Sender"},
	{"mail.msglist.subject.label", "Subject"},
	{"mail.msglist.date.label", "Date/Time"},
	{"mail.msglist.message.label", "messages"},
	{"mail.msglist.new.label", "new"},
	
	{"mail.chunkNav.top.altText", "Top"},
	{"mail.chunkNav.prev.altText", "Previous"},
	{"mail.chunkNav.next.altText", "Next"},
	{"mail.chunkNav.bottom.altText", "Bottom"},
	{"mail.chunkNav.top.gif", "chunkTop.gif"},
	{"mail.chunkNav.prev.gif", "chunkPrev.gif"},
	{"mail.chunkNav.next.gif", "chunkNext.gif"},
	{"mail.chunkNav.bottom.gif", "chunkBottom.gif"},
	
	{"mail.folder.file.icon", "file.gif"},
	{"mail.folder.folder.icon", "folder.gif"},
	{"mail.folder.move.label", "Move"},
	{"mail.folder.open.label", "Open"},
	{"mail.folder.top.label", "Top Level"},
	{"mail.folder.back.label", "Back One"},
	
	{"mail.attachment.html.icon", "html.gif"},
	{"mail.attachment.url.icon", "url.gif"},
	{"mail.attachment.text.icon", "text.gif"},
	{"mail.attachment.jpeg.icon", "jpeg.gif"},
	{"mail.attachment.gif.icon", "gif.gif"},
	{"mail.attachment.postscript.icon", "postscript.gif"},
	{"mail.attachment.appointment.icon", "appointment.gif"},
	{"mail.attachment.message.icon", "message.gif"},
	{"mail.attachment.audio.icon", "audio.gif"},
	{"mail.attachment.sound.icon", "sound.gif"},
	{"mail.attachment.unknown.icon", "unknown.gif"},
	
	{"mail.toolbar.previous.icon", "prevMsg_bttn.gif"},
	{"mail.toolbar.next.icon", "nextMsg_bttn.gif"},
	{"mail.toolbar.delete.icon", "delete_bttn.gif"},
	{"mail.toolbar.disable.delete.icon", "disable_delete_bttn.gif"},
	{"mail.toolbar.compose.icon", "compose_bttn.gif"},
	{"mail.toolbar.reply.icon", "reply_bttn.gif"},
	{"mail.toolbar.include.icon", "reply_inc_bttn.gif"},
	{"mail.toolbar.forward.icon", "forward_bttn.gif"},
	{"mail.toolbar.new.icon", "mail_check_bttn.gif"},
	{"mail.toolbar.destroy.icon", "destroy_deleted_bttn.gif"},
	{"mail.toolbar.disable.destroy.icon", "disable_destroy_deleted_bttn.gif"},
	{"mail.toolbar.props.icon", "settings_bttn.gif"},
	{"mail.toolbar.open.icon", "folder_open_bttn.gif"},
	{"mail.toolbar.move.icon", "folder_move_bttn.gif"},
	{"mail.toolbar.help.icon", "help_bttn.gif"},
	{"mail.toolbar.previous.altText", "Previous Message"},
	{"mail.toolbar.next.altText", "Next Message"},
	{"mail.toolbar.delete.altText", "Delete Message"},
	{"mail.toolbar.disable.delete.altText", "Delete Disabled"},
	{"mail.toolbar.compose.altText", "Compose New Message"},
	{"mail.toolbar.reply.altText", "Reply"},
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
	{"mail.display.decodeError.message", "Message decode failure, displaying raw data"},
	{"mail.display.cc.label", "cc.gif"},
	
	{"mail.property.title.label", "Properties"},
	{"mail.property.automail.label", "Automatically check for new mail every "},
	{"mail.property.minutes.label", " minutes"},
	{"mail.property.minimum.label", " - (5 minute minimum)"},
	{"mail.property.indent.label", "Prefix for included messages: "},
	{"mail.property.saveMailOpt.label", "Save a copy of outgoing mail in mailbox: "},
	{"mail.property.msgnumberOpt.label", "Display message numbers"},
	{"mail.property.destroyOpt.label", "Destroy deleted messages at logout"},
	{"mail.property.attachmentOpt.label", "Show attachments"},
	{"mail.property.vacation.label", "Vacation Mail:"},
	{"mail.property.vacation.enable.label", "Enable vacation notice"},
	{"mail.property.vacation.disableDate.label", "Disable vacation notice on:"},
	{"mail.property.vacation.disableDate.format.label", "(mm/dd/yy)"},
	{"mail.property.vacation.subject.label", "Subject:"},
	{"mail.property.vacation.message.label", "Message:"},
	{"mail.property.save.button", "     Save     "},
	{"mail.property.reset.button", "     Reset    "},
	{"mail.property.cancel.button", "    Cancel    "},
	{"mail.property.chunking.prompt", "Number of headers to display:"},
	{"mail.property.chunking.radio1.label", "All of them"},
	{"mail.property.chunking.radio2.label", "Limit to"},
	{"mail.property.chunking.textbox.label", "at a time"},
	
	{"mail.exception.invalidAddressError", "Unknown or invalid address(es): "},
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
	{"mail.compose.attachmentDelete.label", "[Remove]"},
	{"mail.compose.attach.prompt", "To attach file(s), type the full path name, or choose a file using the <B>Browse</B> dialog, then click <B>Attach</B>"},
	
	{"mail.compose.begin.forward.message", "------------- Begin Forwarded Message -------------"},
	{"mail.compose.end.forward.message", "-------------- End Forwarded Message --------------"}
    };

	/**
	 * ListResourceBundle calls this while it builds its lookup map, normally once per bundle
	 * instance. It returns the shared static table itself, so every instance reads the same
	 * entries. Changes made to the array after an instance has loaded do not reach that instance's
	 * map.
	 */
	public Object[][] getContents() {
		return contents;
	}

}
