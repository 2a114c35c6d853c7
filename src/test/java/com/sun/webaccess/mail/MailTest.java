/*
 * Exercises the webmail servlets end to end against an embedded GreenMail SMTP and IMAP server
 * holding three users, with alice logged in through a WebAccessServer Client. Each test checks the
 * HTML the servlets return and, where it matters, the mailbox state read back over IMAP. The web
 * server starts once per class. The mail server and alice's and bob's stored preference files are
 * reset before every test, so no saved settings carry from one test to the next. Requests are
 * chained on one Client, and later requests rely on what earlier ones chose in that session, such
 * as the current article, folder or compose draft.
 */
package com.sun.webaccess.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.webaccess.WebAccessServer;
import com.sun.webaccess.WebAccessServer.Client;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mail servlets against an embedded mail server (IMAP 143, SMTP 25 on 127.0.0.1). */
public class MailTest {

    /**
     * Paths under /servlet/ on the web server; the pages link to these classes relatively, which
     * is why assertions match "com.sun.webaccess.mail.Mail?..." without the prefix.
     */
    static final String MAIL = "/servlet/com.sun.webaccess.mail.Mail";
    static final String FOLDERS = "/servlet/com.sun.webaccess.mail.Folders";
    static final String COMPOSE = "/servlet/com.sun.webaccess.mail.Compose";
    static final String PROP = "/servlet/com.sun.webaccess.prop.Prop";

    /**
     * A fresh server for each test, created in startMail and stopped in stopMail;
     * mailErrorPagesAndNoContent stops it early to provoke connection failures.
     */
    GreenMail mail;

    @BeforeClass
    public static void startServer() throws Exception {
        WebAccessServer.start();
    }

    @Before
    public void startMail() throws Exception {
        for (String user : new String[] {"alice@example.com", "bob@example.com"}) {
            // The preference file sits in a bucket directory chosen by the user's hash modulo 200;
            // the remainder lies in -199..199, so Math.abs makes it 0..199. The delete result is
            // ignored, so a file that does not exist yet is fine.
            new File("var/prefs/" + Math.abs(user.hashCode() % 200) + "/" + user).delete();
        }
        // The same loopback ports that send() reaches through JavaMail's SMTP defaults and
        // folder() connects to explicitly.
        mail = new GreenMail(new ServerSetup[] {
            new ServerSetup(25, "127.0.0.1", "smtp"), new ServerSetup(143, "127.0.0.1", "imap")});
        mail.start();
        for (String user : new String[] {"alice", "bob", "carol"}) {
            // Login and address are the full address and the password is the user name plus "pw";
            // the Client logins and folder() follow the same rule.
            mail.setUser(user + "@example.com", user + "@example.com", user + "pw");
        }
    }

    @After
    public void stopMail() {
        mail.stop();
    }

    /** Sends a mail from bob to alice by SMTP, with an attachment when a file name is given. */
    static void send(String subject, String text, String fileName, String fileText) throws Exception {
        // An empty Properties leaves JavaMail on its default SMTP host and port, localhost:25,
        // where the GreenMail SMTP setup listens.
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(new InternetAddress("bob@example.com", "Bob Baker"));
        m.setRecipients(Message.RecipientType.TO, "alice@example.com");
        m.setSubject(subject);
        if (fileName == null) {
            m.setText(text);
        } else {
            // The text part comes first and the file second, so the servlets list the file as
            // attachment 0 and serve it at Mail/0/<name>.
            MimeBodyPart body = new MimeBodyPart(), file = new MimeBodyPart();
            body.setText(text);
            file.setText(fileText);
            file.setFileName(fileName);
            m.setContent(new MimeMultipart(body, file));
        }
        // The recipient is passed explicitly to Transport.send instead of being taken from the
        // message headers.
        Transport.send(m, new InternetAddress[] {new InternetAddress("alice@example.com")});
    }

    /**
     * Message i has subject "Hello number i" and arrives i-th, so the tests can equate article
     * numbers with these subjects.
     */
    static void send(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            send("Hello number " + i, "Body text " + i, null, null);
        }
    }

    /** A user's folder over IMAP, open for reading. */
    static Folder folder(String user, String name) throws Exception {
        // Each call opens a new IMAP connection, so the counts the tests read reflect the server
        // at that moment rather than the servlet's own view.
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("127.0.0.1", 143, user + "@example.com", user + "pw");
        Folder f = store.getFolder(name);
        f.open(Folder.READ_ONLY);
        return f;
    }

    /**
     * Arguments alternate name and value; an odd count would fail on pairs[i + 1]. Only values are
     * encoded, in ISO-8859-1 to match the charset field the compose forms post. For example,
     * form("a", "x y", "b", "&") gives "a=x+y&b=%26".
     */
    static String form(String... pairs) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            s.append(i > 0 ? "&" : "").append(pairs[i]).append('=')
                .append(URLEncoder.encode(pairs[i + 1], "ISO-8859-1"));
        }
        return s.toString();
    }

    /** Saves the mail properties form as its page first fills it, but for the fields given (the
     *  servlet reads the first value of each field, so these come first). */
    static Client save(Client c, String... changed) throws Exception {
        // With no changed fields, form() returns an empty string and the body starts with a bare
        // "&"; anEmptiedVacationDateIsCleared uses this to resave the defaults, including an empty
        // vacation date.
        return c.post(MAIL, form(changed) + "&" + form("properties", "form", "propSave", "Save", "automail", "30",
            "saveMailName", "Save_Mail", "attachmentOpt", "true", "msgnumberOpt", "true", "indentValue", ">",
            "msgListStyle", "chunk", "maxList", "20", "vacationDisableDate", "", "vacationSubject", "",
            "vacationMessage", ""));
    }

    static Client alice() throws Exception {
        // Each call builds a new Client, so a later call starts a separate session, as the tests
        // do after logging out.
        return new Client("alice", "alicepw").login();
    }

    @Test
    public void aWrappedLineKeepsTheLineBreaksAfterIt() throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(new InternetAddress("bob@example.com", "Bob Baker"));
        m.setSubject("Long line");
        m.setText("word ".repeat(20) + "end\nSecond line\n");
        // Delivers straight into alice's store without going through SMTP. The first line is 20
        // "word " repeats plus "end", 103 characters, long enough that the display wraps it.
        mail.getUserManager().getUser("alice@example.com").deliver(m);
        // article=1 selects the message in the session; frame=msg then renders that selection.
        Client c = alice().get(MAIL + "?article=1").get(MAIL + "?frame=msg");
        assertTrue(c.body, c.body.contains("end\nSecond line"));
    }

    @Test
    public void listShowsSenderAndSubjectAndMovesByChunks() throws Exception {
        // 22 messages with the default page size of 20: the first chunk view shows 20 links
        // including message 22, so the list opens on its last chunk.
        send(22);
        Client c = alice().get(MAIL);
        assertTrue(c.body, c.body.contains("SRC=\"com.sun.webaccess.mail.Mail?frame=msglist"));
        assertTrue(c.body.contains("com.sun.webaccess.mail.Mail?frame=msgview"));
        c.get(MAIL + "?frame=msglist");
        assertTrue(c.body.contains("Mail?frame=chunk>") && c.body.contains("Mail?frame=chunkTool>"));
        c.get(MAIL + "?frame=chunkTool");
        for (String nav : new String[] {"top", "prev", "next", "bottom"}) {
            assertTrue(c.body.contains("HREF=com.sun.webaccess.mail.Mail?nav=" + nav + ">"));
        }
        c.get(MAIL + "?frame=chunk");
        assertTrue(c.body, c.body.contains("INBOX&nbsp; [22 messages"));
        assertTrue(c.body.contains("<TT>Bob Baker</TT>"));
        assertTrue(c.body.contains("article=22>Hello number 22</A>"));
        // Splitting on the link prefix and subtracting one counts its occurrences: 20 links give
        // 21 pieces.
        assertEquals(20, c.body.split("article=").length - 1);
        c.get(MAIL + "?nav=top");
        // The trailing ">" keeps "article=1" from also matching links to messages 10 through 19.
        assertTrue(c.body.contains("article=1>") && !c.body.contains("article=21>"));
        c.get(MAIL + "?nav=next");
        // next from the top chunk moves to a full chunk ending at 22, which no longer holds
        // message 2.
        assertTrue(c.body.contains("article=22>") && !c.body.contains("article=2>"));
        c.get(MAIL + "?nav=prev");
        assertTrue(c.body.contains("article=1>") && !c.body.contains("article=21>"));
        c.get(MAIL + "?nav=bottom");
        assertTrue(c.body.contains("article=22>") && !c.body.contains("article=1>"));
    }

    @Test
    public void readsMessageItsAttachmentListAndTheAttachment() throws Exception {
        send("With a file", "See the file.", "notes.txt", "the notes inside");
        Client c = alice().get(MAIL + "?article=1");
        // The article page is a frameset with one frame for the message and one for its attachment
        // list.
        assertTrue(c.body, c.body.contains("Mail?frame=msg>") && c.body.contains("Mail?frame=listAttachment>"));
        c.get(MAIL + "?frame=msg");
        // The sender's display name and address are shown with the angle brackets escaped as HTML
        // entities.
        assertTrue(c.body, c.body.contains("Bob Baker &lt;bob@example.com&gt;"));
        assertTrue(c.body.contains("<TT>With a file</TT>") && c.body.contains("See the file."));
        c.get(MAIL + "?frame=listAttachment");
        assertTrue(c.body, c.body.contains("HREF=com.sun.webaccess.mail.Mail/0/notes.txt"));
        // The attachment is addressed by its index and file name in the path, and the response
        // body is its raw content with a text/plain type.
        c.get(MAIL + "/0/notes.txt");
        assertEquals("the notes inside", c.body);
        assertTrue(c.headers.get("Content-Type").get(0).startsWith("text/plain"));
        // frame=display rebuilds the same frameset for the current article.
        assertTrue(c.get(MAIL + "?frame=display").body.contains("Mail?frame=listAttachment>"));
    }

    @Test
    public void nextAndPrevMoveAndAnswerNoContentAtTheEnds() throws Exception {
        send(3);
        Client c = alice().get(MAIL + "?article=1");
        // From the first message, prev answers 204 No Content so the browser keeps its page; after
        // next moves to 3, another next gives 204 and the current message stays 3, so the prev
        // that follows shows 2.
        assertEquals(204, c.get(MAIL + "?toolItem=prev").status);
        assertTrue(c.get(MAIL + "?toolItem=next").body.contains("<TT>Hello number 2</TT>"));
        assertTrue(c.get(MAIL + "?toolItem=next").body.contains("<TT>Hello number 3</TT>"));
        assertEquals(204, c.get(MAIL + "?toolItem=next").status);
        assertTrue(c.get(MAIL + "?toolItem=prev").body.contains("<TT>Hello number 2</TT>"));
    }

    @Test
    public void deleteThenDestroyExpungesAndNewMailIsFound() throws Exception {
        send(5);
        // A page size of 2 over five messages; the chunk view and then nav=bottom set the list
        // position before the deletes.
        Client c = save(alice(), "maxList", "2").get(MAIL + "?frame=chunk").get(MAIL + "?nav=bottom");
        c.get(MAIL + "?article=3").get(MAIL + "?toolItem=delete");
        // Deleting message 3 of 5 points the list at #4, the message after it.
        assertTrue(c.body, c.body.contains("frame=msglist#4"));
        // A message marked deleted but not yet expunged is no longer listed.
        assertFalse(c.get(MAIL + "?frame=chunk").body.contains("article=3>"));
        // Two more deletes remove the messages that follow in turn, 4 and 5; destroy then expunges
        // all three, leaving 2 on the server.
        c.get(MAIL + "?toolItem=delete").get(MAIL + "?toolItem=delete");
        c.get(MAIL + "?toolItem=destroy");
        assertTrue(c.body, c.body.contains("Mail?frame=chunk>"));
        assertEquals(2, folder("alice", "INBOX").getMessageCount());
        c.get(MAIL + "?frame=chunk");
        assertTrue(c.body, c.body.contains("[2 messages") && c.body.contains("article=2>Hello number 2</A>"));

        // The three new messages get UIDs 6 to 8 but, after the expunge, message numbers 3 to 5.
        send(3);
        c.get(MAIL + "?frame=chunk");
        // the server has told the session of the new mail, which clears its \Recent flag: set it again
        for (StoredMessage m : mail.getManagers().getImapHostManager()
                 .getInbox(mail.getUserManager().getUser("alice@example.com")).getMessages()) {
            // Only the messages with a UID above 5, the three new ones, are flagged recent again.
            m.setFlag(javax.mail.Flags.Flag.RECENT, m.getUid() > 5);
        }
        c.get(MAIL + "?toolItem=newmail");
        // newmail points the list at #3, the first of the new messages, and with a page size of 2
        // the chunk then holds 3 and 4 but not 5.
        assertTrue(c.body, c.body.contains("frame=msglist#3"));
        c.get(MAIL + "?frame=chunk");
        assertTrue(c.body, c.body.contains("article=3>") && c.body.contains("article=4>") && !c.body.contains("article=5>"));
    }

    @Test
    public void foldersListOpenAndMoveAndTheTrashKeepsDeletedMail() throws Exception {
        send(2);
        // The folder is created directly over IMAP, so the servlet must find it by listing the
        // store.
        folder("alice", "INBOX").getStore().getFolder("Archive").create(Folder.HOLDS_MESSAGES);
        // Each folder link opens that folder into the mail_view frame.
        Client c = alice().get(FOLDERS + "?actionMode=open");
        assertTrue(c.body, c.body.contains("<A HREF=com.sun.webaccess.mail.Mail?openmbox=Archive TARGET=mail_view>"));
        assertTrue(c.body.contains("openmbox=INBOX") && c.body.contains("openmbox=Trash"));
        // Both open and move modes return a frameset that pairs the folder list with the view; the
        // action mode in the frame URL picks the link kind.
        c.get(MAIL + "?toolItem=openFolder&mode=open");
        assertTrue(c.body, c.body.contains("SRC=com.sun.webaccess.mail.Folders?actionMode=open>"));
        assertTrue(c.body.contains("SRC=com.sun.webaccess.mail.Mail?frame=view>"));
        c.get(MAIL + "?toolItem=movetoFolder&mode=open");
        assertTrue(c.body, c.body.contains("SRC=com.sun.webaccess.mail.Folders?actionMode=move>"));
        assertTrue(c.get(FOLDERS + "?actionMode=move").body.contains("HREF=com.sun.webaccess.mail.Mail?movembox=Archive"));
        // Moving the current article 1 points the list at #2.
        c.get(MAIL + "?article=1").get(MAIL + "?movembox=Archive");
        assertTrue(c.body, c.body.contains("frame=msglist#2"));
        c.get(MAIL + "?openmbox=Archive").get(MAIL + "?frame=chunk");
        assertTrue(c.body, c.body.contains("Archive&nbsp; [1 messages") && c.body.contains(">Hello number 1<"));
        assertEquals(1, folder("alice", "Archive").getMessageCount());
        // Closing move mode takes the view back to the message list.
        assertTrue(c.get(MAIL + "?toolItem=movetoFolder&mode=close").body.contains("frame=msglist"));
        // a deleted message is kept in the trash, shown there at once and still there after
        c.get(MAIL + "?openmbox=INBOX").get(MAIL + "?article=1").get(MAIL + "?toolItem=delete");
        for (int i = 0; i < 2; i++) {
            c.get(MAIL + "?openmbox=Trash").get(MAIL + "?frame=chunk");
            assertTrue(c.body, c.body.contains(">Hello number 2<"));
            c.get(MAIL + "?openmbox=INBOX");
        }
    }

    @Test
    public void propertiesAreSavedAndShownInANewSession() throws Exception {
        send(2);
        // A new user's page shows the default page size of 20.
        Client c = alice().get(MAIL + "?toolItem=properties");
        assertTrue(c.body, c.body.contains("NAME=maxList VALUE=20>"));
        assertTrue(c.body.contains("NAME=vacationEnableOpt VALUE=true>"));
        // Values with spaces and a newline are URL-encoded by form(); the logout ends the session,
        // so the next login must read them back from storage.
        save(c, "maxList", "1", "indentValue", "| ", "saveMailOpt", "true", "saveMailName", "Sent",
             "vacationEnableOpt", "true", "vacationDisableDate", "12/31/27", "vacationSubject", "Away",
             "vacationMessage", "Back soon\nBye");
        c.get(PROP + "?action=logout");

        c = alice().get(MAIL + "?toolItem=properties");
        assertTrue(c.body, c.body.contains("NAME=maxList VALUE=1>"));
        // The indent value is quoted in the input because it contains a space.
        assertTrue(c.body.contains("NAME=indentValue SIZE=4 VALUE=\"| \">"));
        assertTrue(c.body.contains("CHECKED NAME=saveMailOpt") && c.body.contains("VALUE=\"Sent\">"));
        assertTrue(c.body.contains("CHECKED NAME=vacationEnableOpt"));
        assertTrue(c.body.contains("VALUE=\"12/31/27\">") && c.body.contains("VALUE=\"Away\">"));
        assertTrue(c.body.contains(">Back soon\nBye</TEXTAREA>"));
        // The stored page size of 1 now limits the chunk to a single link.
        assertEquals(1, c.get(MAIL + "?frame=chunk").body.split("article=").length - 1);
    }

    /** The body of a multipart upload from the attachment form. */
    static byte[] upload(String fileName, String text) {
        // Two parts with the same field name: a plain field whose value is "form", then the file.
        // The "XB" boundary must match the one named in the Content-Type that the caller sends.
        return ("--XB\r\nContent-Disposition: form-data; name=\"attachment\"\r\n\r\nform\r\n"
            + "--XB\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"" + fileName
            + "\"\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n--XB--\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void composeRepliesForwardsAndSendsWithAttachmentAndCopy() throws Exception {
        send("With a file", "See the file.", "notes.txt", "the notes inside");
        // Turning on saveMailOpt with the name Sent makes the server file a copy of what alice
        // sends, checked at the end against her Sent folder.
        Client c = save(alice(), "saveMailOpt", "true", "saveMailName", "Sent").get(MAIL + "?article=1");
        c.get(COMPOSE + "?action=compose");
        assertTrue(c.body, c.body.contains("Compose?frame=form") && c.body.contains("Compose?frame=attachmentList"));
        assertTrue(c.get(COMPOSE + "?frame=form").body.contains("NAME=subject VALUE=\"\""));
        // A reply is built from the current article, here message 1: it is addressed to its sender
        // and its subject gets "Re: ".
        c.get(COMPOSE + "?action=reply").get(COMPOSE + "?frame=form");
        assertTrue(c.body, c.body.contains("NAME=to VALUE=\"Bob Baker &lt;bob@example.com&gt;\""));
        assertTrue(c.body.contains("NAME=subject VALUE=\"Re: With a file\""));
        c.get(COMPOSE + "?action=replyInclude").get(COMPOSE + "?frame=form");
        // The included text is indented with the ">" that save() stores as indentValue, escaped as
        // "&gt;" inside the text area.
        assertTrue(c.body, c.body.contains("COLS=80>\n&gt;See the file."));
        c.get(COMPOSE + "?action=forward").get(COMPOSE + "?frame=form");
        assertTrue(c.body.contains("NAME=subject VALUE=\"Fwd: With a file\"") && c.body.contains("Begin Forwarded"));
        // Forwarding carries the received notes.txt along as draft attachment 0.
        assertTrue(c.get(COMPOSE + "?frame=attachmentList").body.contains("Compose/0/notes.txt"));
        assertTrue(c.get(COMPOSE + "?frame=attachmentform").body.contains("ENCTYPE=multipart/form-data"));

        // The upload is appended after the forwarded file, so it becomes attachment 1 and can be
        // removed with deleteAttach=1.
        c.send(COMPOSE, "multipart/form-data; boundary=XB", upload("att.txt", "attached text"));
        assertTrue(c.body, c.body.contains("Compose/1/att.txt") && c.body.contains("Compose?deleteAttach=1>"));
        assertEquals("attached text", c.get(COMPOSE + "/1/att.txt").body);
        // Removing attachment 0 drops notes.txt and renumbers att.txt to 0.
        c.get(COMPOSE + "?deleteAttach=0");
        assertTrue(c.body, c.body.contains("Compose/0/att.txt") && !c.body.contains("notes.txt"));
        // The bcc field is empty, so the mail goes to bob and carol only, plus the Sent copy.
        c.post(COMPOSE, form("compose", "form", "charset", "ISO-8859-1", "send", "Send", "to", "bob@example.com",
            "subject", "Sent from the web", "cc", "carol@example.com", "bcc", "", "msgtext", "Hi there"));
        assertTrue(c.body, c.body.contains("frame=msglist"));

        // bob and carol each get one message in INBOX, and alice gets one in Sent; all three carry
        // the text as part 0 and att.txt as part 1, with the bare login address as sender.
        for (String user : new String[] {"bob", "carol", "alice"}) {
            Folder f = folder(user, user.equals("alice") ? "Sent" : "INBOX");
            assertEquals(user, 1, f.getMessageCount());
            Message m = f.getMessage(1);
            assertEquals("Sent from the web", m.getSubject());
            assertEquals("alice@example.com", m.getFrom()[0].toString());
            assertEquals("Web Access 1.0", m.getHeader("X-Mailer")[0]);
            Multipart mp = (Multipart) m.getContent();
            assertEquals("Hi there", mp.getBodyPart(0).getContent());
            Part file = mp.getBodyPart(1);
            assertEquals("att.txt", file.getFileName());
            assertEquals("attached text", file.getContent());
        }
    }

    @Test
    public void mailErrorPagesAndNoContent() throws Exception {
        send(1);
        Client c = alice();
        // There is only one message, so article 9 cannot be fetched.
        assertTrue(c.get(MAIL + "?article=9").body.contains("Unable to obtain article"));
        assertTrue(c.get(MAIL + "?openmbox=Nowhere").body.contains("Unable to open mailbox"));
        c.get(MAIL + "?article=1");
        assertTrue(c.get(MAIL + "?movembox=Nowhere").body.contains("Unable to open mailbox"));
        // With the only message already deleted, a second delete and a move to Trash both answer
        // 204.
        c.get(MAIL + "?toolItem=delete");
        assertEquals(204, c.get(MAIL + "?toolItem=delete").status);
        assertEquals(204, c.get(MAIL + "?movembox=Trash").status);
        // With the mail server stopped, each servlet, reached through a fresh login, renders the
        // connection-failure page.
        mail.stop();
        for (String servlet : new String[] {MAIL, FOLDERS, COMPOSE + "?action=compose"}) {
            c = alice().get(servlet);
            assertTrue(servlet, c.body.contains("<B>Connection Failure</B>") && c.body.contains("Please reconnect"));
        }
    }

    @Test
    public void composeErrorPages() throws Exception {
        Client c = alice().get(MAIL).get(COMPOSE + "?action=compose");
        // Each pair holds a To value and the heading its error page must start with; an empty
        // field and a malformed address fail at different stages.
        String[][] sends = {{"", "No recipient addresses"}, {"bob@@example.com", "Message creation error: "}};
        for (String[] send : sends) {
            c.post(COMPOSE, form("compose", "form", "charset", "ISO-8859-1", "send", "Send", "to", send[0],
                "subject", "Kept", "cc", "", "bcc", "", "msgtext", "text"));
            // A failed send returns to the form frame, and the form keeps the entered subject
            // beside the error.
            assertTrue(c.body, c.body.contains("Compose?frame=form"));
            c.get(COMPOSE + "?frame=form");
            assertTrue(c.body, c.body.contains("<H4>" + send[1]) && c.body.contains("VALUE=\"Kept\""));
        }
        // A plain urlencoded post to the attachment form is refused before anything is read as a
        // file.
        assertTrue(c.post(COMPOSE, "attachment=form").body.contains("Wrong content type set for file upload"));
        assertTrue(c.send(COMPOSE, "multipart/form-data", upload("a.txt", "a")).body.contains("Boundary is not set"));
        // A 1 MiB file is refused as too long, and an empty file is refused as an invalid
        // attachment.
        c.send(COMPOSE, "multipart/form-data; boundary=XB", upload("big.txt", "x".repeat(1024 * 1024)));
        assertTrue(c.body, c.body.contains("Upload Failure") && c.body.contains("Content too long"));
        c.send(COMPOSE, "multipart/form-data; boundary=XB", upload("empty.txt", ""));
        assertTrue(c.body, c.body.contains("Invalid attachment"));
    }

    @Test
    public void htmlAttachmentIsSavedNotShownAndATextTableIsKept() throws Exception {
        send("A page", "See the page.", "page.html", "<b>Hi</b>");
        // A single-part message whose whole body is a CSV attachment, with no multipart wrapper;
        // it is still listed and served as attachment 0.
        Transport.send(GreenMailUtil.newMimeMessage("From: bob@example.com\r\nSubject: A table\r\n"
            + "Content-Type: text/csv\r\nContent-Disposition: attachment; filename=data.csv\r\n\r\na,b"),
            new InternetAddress[] {new InternetAddress("alice@example.com")});
        Client c = alice().get(MAIL + "?article=1").get(MAIL + "/0/page.html");
        // The HTML attachment is served with an attachment disposition, so the browser saves it
        // instead of rendering it.
        assertTrue(c.headers.get("Content-Disposition").get(0).startsWith("attachment"));
        c.get(MAIL + "?article=2").get(MAIL + "?frame=listAttachment");
        assertTrue(c.body, c.body.contains("HREF=com.sun.webaccess.mail.Mail/0/data.csv"));
        assertEquals("a,b", c.get(MAIL + "/0/data.csv").body);
    }

    @Test
    public void composeSendsNonAsciiTextInTheFormsCharset() throws Exception {
        Client c = alice().get(MAIL).get(COMPOSE + "?action=compose");
        // form() encodes the accented characters as ISO-8859-1 bytes to match the posted charset;
        // bob's copy must decode back to the same strings.
        c.post(COMPOSE, form("compose", "form", "charset", "ISO-8859-1", "send", "Send", "to", "bob@example.com",
            "subject", "Caf\u00e9", "cc", "", "bcc", "", "msgtext", "Cr\u00e8me br\u00fbl\u00e9e"));
        Message m = folder("bob", "INBOX").getMessage(1);
        assertEquals("Caf\u00e9", m.getSubject());
        assertEquals("Cr\u00e8me br\u00fbl\u00e9e", m.getContent());
    }

    @Test
    public void folderNamesAreEscapedTheirLinksOpenThemAndAnUnknownIdGivesAnErrorPage() throws Exception {
        // A folder name containing &, < and > and a space.
        folder("alice", "INBOX").getStore().getFolder("A&B <old>").create(Folder.HOLDS_MESSAGES);
        Client c = alice().get(FOLDERS + "?actionMode=move");
        // In the link the name is URL-encoded, with "+" for the space, while the link text uses
        // HTML entities.
        assertTrue(c.body, c.body.contains("HREF=com.sun.webaccess.mail.Mail?movembox=A%26B+%3Cold%3E TARGET=mail_view>A&amp;B &lt;old&gt;</A>"));
        send(1);
        c.get(MAIL + "?article=1").get(MAIL + "?movembox=A%26B+%3Cold%3E");
        assertEquals(1, folder("alice", "A&B <old>").getMessageCount());
        assertTrue(c.get(FOLDERS + "?openfolder=Nowhere").body.contains("Unable to open mailbox"));
    }

    @Test
    public void anEmptiedVacationDateIsCleared() throws Exception {
        // The first save stores a vacation date; the second posts only the defaults, with an empty
        // date, which must clear it.
        Client c = save(save(alice(), "vacationDisableDate", "12/31/27")).get(MAIL + "?toolItem=properties");
        assertTrue(c.body, c.body.contains("NAME=vacationDisableDate SIZE=10 MAXLENGTH=10 VALUE=\"\">"));
    }

    @Test
    public void deletedMailReachesATrashRemovedMeanwhile() throws Exception {
        send(2);
        // One IMAP store is reused to create Archive and then to remove Trash after alice has
        // logged in.
        Store store = folder("alice", "INBOX").getStore();
        store.getFolder("Archive").create(Folder.HOLDS_MESSAGES);
        Client c = alice().get(MAIL + "?article=1");
        store.getFolder("Trash").delete(false);
        // Switching to Archive after the delete leaves one message in INBOX and one in a Trash
        // folder that exists again.
        c.get(MAIL + "?toolItem=delete").get(MAIL + "?openmbox=Archive");
        assertEquals(1, folder("alice", "INBOX").getMessageCount());
        assertEquals(1, folder("alice", "Trash").getMessageCount());
    }

    @Test
    public void missingMailPropertiesGiveTheDefault() throws Exception {
        // Sets MailUtils' static properties field to null and points webaccess.root at a missing
        // directory, so getProperty has to reload and fall back to the given default; the finally
        // block restores both for later tests.
        java.lang.reflect.Field loaded = MailUtils.class.getDeclaredField("properties");
        loaded.setAccessible(true);
        Object kept = loaded.get(null);
        String root = System.getProperty("webaccess.root");
        try {
            loaded.set(null, null);
            System.setProperty("webaccess.root", "nowhere");
            assertEquals("default", MailUtils.getProperty("mail.x-mailer.header", "default"));
        } finally {
            System.setProperty("webaccess.root", root);
            loaded.set(null, kept);
        }
    }
}
