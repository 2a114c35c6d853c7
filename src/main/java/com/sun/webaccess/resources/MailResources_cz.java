package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * This class contains mail resource variable values for the cz locale.
 */

public class MailResources_cz extends ListResourceBundle {

    /**
     * Like the base bundle, this array is read once on the first lookup and cached. Each value
     * must be a String for getString to succeed, so a non-String value here fails only for the key
     * that holds it.
     */
    public Object[][] getContents() {
	return contents;
    }
    
    /**
     * ResourceBundle.getBundle picks this class for a locale whose language code is "cz", because
     * of the class name suffix. Keys left out of this table are looked up in MailResources
     * instead. Unlike the base bundle, both charsets are "iso-8859-2", which decodes Central
     * European letters in mail text and in uploaded file names. The other strings match the base
     * bundle, so padding and embedded HTML follow the same rules: spaces in the button labels and
     * around " minutes" are part of the text, and <BR> and <B> are written into the page as
     * markup. Entries ending in .gif name image files, and those images must exist under the same
     * names.
     */
    static final Object[][] contents = {

	{ "mail.resource.lang", "en" },						//language identifier

	{ "mail.resource.charset", "iso-8859-2" },				//default charset
	{ "mail.resource.filesystem.charset", "iso-8859-2" },			//charset for filesystem filename decoding

	{ "mail.error.connect.message", "Connection Failure" },			//server connection error
	{ "mail.error.exception.message", "Message Exception" },		//exception occured
	{ "mail.error.openmbox.message", "Unable to open mailbox" },		//unable to open mailbox
	{ "mail.error.reconnect.message", "Please reconnect to server" },	//disconnected
	{ "mail.error.article.message", "Unable to obtain article" },		//invalid article
	{ "mail.error.upload.message", "Upload Failure" },			//file upload error
	{ "mail.error.wrong.content.message", "Wrong content type set for file upload"},
	{ "mail.error.long.content.message", "Content too long - sent files are limited in size"},
	{ "mail.error.boundary.message", "Boundary is not set"},		//boundary for multipart content not set
	{ "mail.error.sysadmin.message", "You may wish to inform the system administrator."},
	{ "mail.error.attachError.message", "Invalid attachment: the file you tried to attach is either empty or invalid.<BR>Check the file name and try again."},
	{ "mail.error.attachError.button", " OK "},
	{ "mail.msglist.newmail.label", "N" },					//new mail message flag

	{ "mail.msglist.unknown.label", "unknown" },				//unknown sender
	{ "mail.msglist.nosubject.label", "< No Subject >" },			//no subject
	{ "mail.msglist.sender.label", "Sender" },				//message list sender header
	{ "mail.msglist.subject.label", "Subject" },				//message list subject header
	{ "mail.msglist.date.label", "Date/Time" },				//message list date header
	{ "mail.msglist.message.label", "messages" },				//message list extension
	{ "mail.msglist.new.label", "new" },					//new message list extension

	//message chunk navigation section
	{ "mail.chunkNav.top.altText", "Top" },
        { "mail.chunkNav.prev.altText", "Previous" },
        { "mail.chunkNav.next.altText", "Next" },
	{ "mail.chunkNav.bottom.altText", "Bottom" },
	{ "mail.chunkNav.top.gif", "chunkTop.gif" },
        { "mail.chunkNav.prev.gif", "chunkPrev.gif" },
        { "mail.chunkNav.next.gif", "chunkNext.gif" },
	{ "mail.chunkNav.bottom.gif", "chunkBottom.gif" },
	

	//folder list section
	{ "mail.folder.file.icon", "file.gif" },				//default file icon
	{ "mail.folder.folder.icon", "folder.gif" },				//default folder icon
	{ "mail.folder.move.label", "Move" },					//move messages to folder
	{ "mail.folder.open.label", "Open" },					//folder to open in current window
	{ "mail.folder.top.label", "Top Level" },				//top folder label
	{ "mail.folder.back.label", "Back One" },				//navigate one folder back

	//mail attachment icons
	{ "mail.attachment.html.icon", "html.gif" },				//html icon
	{ "mail.attachment.url.icon", "url.gif" },				//url icon
	{ "mail.attachment.text.icon", "text.gif" },				//text icon
	{ "mail.attachment.jpeg.icon", "jpeg.gif" },				//jpeg icon
	{ "mail.attachment.gif.icon", "gif.gif" },				//gif icon
	{ "mail.attachment.postscript.icon", "postscript.gif" },		//post script icon
	{ "mail.attachment.appointment.icon", "appointment.gif" },		//appointment icon
	{ "mail.attachment.message.icon", "message.gif" },			//message icon
	{ "mail.attachment.audio.icon", "audio.gif" },				//audio icon
	{ "mail.attachment.sound.icon", "sound.gif" },				//sound icon
	{ "mail.attachment.unknown.icon", "unknown.gif" },			//default icon
	//mail toolbar icons
	{ "mail.toolbar.previous.icon", "prevMsg_bttn.gif" },			//previous mail message tool icon
	{ "mail.toolbar.next.icon", "nextMsg_bttn.gif" },			//next mail message tool icon
	{ "mail.toolbar.delete.icon", "delete_bttn.gif" },			//delete mail message tool icon
	{ "mail.toolbar.disable.delete.icon", "disable_delete_bttn.gif" },	//disable delete mail message tool icon
	{ "mail.toolbar.compose.icon", "compose_bttn.gif" },			//compose mail message tool icon
	{ "mail.toolbar.reply.icon", "reply_bttn.gif" },			//reply mail message tool icon
	{ "mail.toolbar.include.icon", "reply_inc_bttn.gif" },			//reply with include mail message tool icon
	{ "mail.toolbar.forward.icon", "forward_bttn.gif" },			//forward mail message tool icon
	{ "mail.toolbar.new.icon", "mail_check_bttn.gif" },			//new mail message tool icon
	{ "mail.toolbar.destroy.icon", "destroy_deleted_bttn.gif" },		//empty trashcan tool icon
	{ "mail.toolbar.disable.destroy.icon", "disable_destroy_deleted_bttn.gif" },
	{ "mail.toolbar.props.icon", "settings_bttn.gif" },			//properties tool icon
	{ "mail.toolbar.open.icon", "folder_open_bttn.gif" },			//open folder tool icon
	{ "mail.toolbar.move.icon", "folder_move_bttn.gif" },			//move message tool icon
	{ "mail.toolbar.help.icon", "help_bttn.gif" },				//help tool icon
	//mail toolbar alt text
	{ "mail.toolbar.previous.altText", "Previous Message" },
	{ "mail.toolbar.next.altText", "Next Message" },
	{ "mail.toolbar.delete.altText", "Delete Message" },
	{ "mail.toolbar.disable.delete.altText", "Delete Disabled" },
	{ "mail.toolbar.compose.altText", "Compose New Message" },
	{ "mail.toolbar.reply.altText", "Reply" },
	{ "mail.toolbar.include.altText", "Reply Include Message" },
	{ "mail.toolbar.forward.altText", "Forward Message" },
	{ "mail.toolbar.new.altText", "Get New Mail" },
	{ "mail.toolbar.destroy.altText", "Empty Trashcan" },
	{ "mail.toolbar.disable.destroy.altText", "Empty Trashcan Disabled" },
	{ "mail.toolbar.props.altText", "Properties" },
	{ "mail.toolbar.open.altText", "Open Mailbox" },
	{ "mail.toolbar.move.altText", "Move Message" },
	{ "mail.toolbar.props.altText", "Properties" },
	{ "mail.toolbar.help.altText", "Help" },
	//mail display labels
	{ "mail.display.msgnumber.label", "messageno.gif" },			//message number
	{ "mail.display.xmailer.label", "xmailer.gif" },			//x-mailer
	{ "mail.display.date.label", "date.gif" },				//date
	{ "mail.display.from.label", "from.gif" },				//from
	{ "mail.display.subject.label", "subject.gif" },			//subject
	{ "mail.display.to.label", "to.gif" },					//to
	{ "mail.display.decodeError.message", "Message decode failure, displaying raw data" }, //on decode failure
	{ "mail.display.cc.label", "cc.gif" },					//cc
	//properties
	{ "mail.property.title.label", "Properties" },
	{ "mail.property.automail.label", "Automatically check for new mail every " },
	{ "mail.property.minutes.label", " minutes" },
	{ "mail.property.minimum.label", " - (5 minute minimum)" },
	{ "mail.property.indent.label", "Prefix for included messages: " },
	{ "mail.property.saveMailOpt.label", "Save a copy of outgoing mail in mailbox: " },
	{ "mail.property.msgnumberOpt.label", "Display message numbers" },
	{ "mail.property.destroyOpt.label", "Destroy deleted messages at logout" },
	{ "mail.property.attachmentOpt.label", "Show attachments" },
	{ "mail.property.vacation.label", "Vacation Mail:" },
	{ "mail.property.vacation.enable.label", "Enable vacation notice" },
	{ "mail.property.vacation.disableDate.label", "Disable vacation notice on:" },
	{ "mail.property.vacation.disableDate.format.label", "(mm/dd/yy)" },
	{ "mail.property.vacation.subject.label", "Subject:" },
	{ "mail.property.vacation.message.label", "Message:" },
	{ "mail.property.save.button", "     Save     " },
	{ "mail.property.reset.button", "     Reset    " },
	{ "mail.property.cancel.button", "    Cancel    " },
	{ "mail.property.chunking.prompt", "Number of headers to display:" },
	{ "mail.property.chunking.radio1.label", "All of them" },
	{ "mail.property.chunking.radio2.label", "Limit to" },
	{ "mail.property.chunking.textbox.label", "at a time" },
	//exceptions
	{ "mail.exception.invalidAddressError", "Unknown or invalid address(es): " },
	{ "mail.exception.msgCreationError", "Message creation error: " },
	//compose
	{ "mail.compose.header.label", "Compose Message" },
	{ "mail.compose.date.label", "Date:" },
	{ "mail.compose.from.label", "From:" },
	{ "mail.compose.to.label", "To:" },
	{ "mail.compose.subject.label", "Subject:" },
	{ "mail.compose.cc.label", "Cc:" },
	{ "mail.compose.bcc.label", "Bcc:" },
	{ "mail.compose.re.label", "Re:" },
	{ "mail.compose.fwd.label", "Fwd:" },
	{ "mail.compose.attachment.label", "Attachment:" },
	{ "mail.compose.send.button", "     Send     " },
	{ "mail.compose.clear.button", "     Clear    " },
	{ "mail.compose.cancel.button", "    Cancel    " },
	{ "mail.compose.attach.button", " Attach " },
	{ "mail.compose.attachmentDelete.label", "[Remove]" },
	{ "mail.compose.attach.prompt", "To attach file(s), type the full path name, or choose a file using the <B>Browse</B> dialog, then click <B>Attach</B>" },
	{ "mail.compose.begin.forward.message", "------------- Begin Forwarded Message -------------"},
	{ "mail.compose.end.forward.message", "-------------- End Forwarded Message --------------"}
    };
}
