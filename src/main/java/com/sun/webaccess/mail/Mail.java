/*
 * Serves a framed web mail interface over HTTP, where every frame's SRC points back at this
 * servlet with a query parameter that picks the part to draw. doGet and doPost first check the
 * session, load default preferences once, and open the mail connection. doGet then checks path
 * info and the parameters frame, article, toolItem, nav, openmbox and movembox in that order, and
 * the first one present decides the response. Two pieces of shared state link the requests:
 * session keys mail.newmail.request and mail.newest.msg, set by the newmail tool and read by
 * getViewFrame, and the WebStore key mail.folder.display.mode, set by the folder tools and read by
 * getMainFrame.
 */
package com.sun.webaccess.mail;

import com.sun.webaccess.store.WebStore;
import com.sun.webaccess.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.search.FlagTerm;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Mail extends HttpServlet {
  private String webaccessRoot;

  /**
   * Used as a bit mask in getMainFrame: a stored mode is tested with & FOLDERMODE_OPEN, so 1 gives
   * the "open" folder frame, and 2 (2 & 1 = 0) gives the "move" folder frame.
   */
  public static final int FOLDERMODE_OPEN = 1;
  public static final int FOLDERMODE_MOVE = 2;

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }
 
  /**
   * Handle the HTTP GET method by building a HTML page.
   *
   * @param request the HTTP request.
   * @param response the HTTP response.
   */
  public void doGet (HttpServletRequest request, HttpServletResponse response)
       throws ServletException, IOException {
    // A null session means the request cannot go on, and doGet returns without writing anything
    // itself.
    HttpSession hs = Utils.checkSession (request, response);

    if (hs == null) return;

    WebStore ws = Utils.getWebStore (hs);

    // The preference marker key is absent only until MailProperties.setDefaultPrefs has run for
    // this session, so defaults are loaded once and not on every request.
    if (hs.getValue ("mail.preference.check") == null) {
      MailProperties.setDefaultPrefs (hs, ws);
    }                                                                                                                                                                               
    ResourceBundle rb = MailUtils.getResourceBundle(hs);

    // Clears any earlier new-mail request, so a stale TRUE cannot anchor the message list. The
    // newmail tool sets it again later in this same request, and getViewFrame consumes it.
    hs.putValue ("mail.newmail.request", Boolean.FALSE);

    // The connection must be open before any branch below touches folders or articles. Any
    // exception becomes an error page with a reconnect link.
    try {
      MailUtils.openConnection (hs);
    } catch (Exception ex) { // all exceptions
      MailUtils.printErrorMsg (response, rb, 
          "mail.error.connect.message" /* connect failed */, 
              ex.toString(), 
                  "mail.error.reconnect.message"); /* click here to reconnect */
      return;
    }

    // MAIL?/1.wav, /2.jpg etc
    if (request.getPathInfo() != null) {
      // Path info such as /1.wav or /2.jpg names an attachment of the current article, and
      // MsgAttachments.get resolves it against that article's attachment list. With no current
      // article the reply is 404.
      String path = request.getPathInfo();
      Msg msg = MailUtils.getCurrentArticle (hs);
      if (msg == null) {
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
        return;
      }
      MsgAttachments.get (
            msg.getAttachments(), path, response);
      return;
    }
    if (request.getParameterValues("frame") != null) {
      parseFrameQuery(request, response, hs);
      return;
    }
    if (request.getParameterValues("article") != null) {
      // Only the first "article" value is used, as an integer article id.
      int aid = Integer.parseInt ((request.getParameterValues("article"))[0]);

      try {
        // Loads the article into the session before MsgDisplay renders it, so the display reads
        // from session state and not from the request.
        MailUtils.getArticle (hs, aid);
        MsgDisplay.getHtml(hs, response);
        return;
      } catch (Exception mex) {
        MailUtils.printErrorMsg (response, rb, 
            "mail.error.exception.message", mex.toString(), 
            "mail.error.article.message"); /* unable to fetch article */
        return;
      }
    }

    if (request.getParameterValues("toolItem") != null) {
      // mail?toolItem=prev etc
      parseToolItem(request, response);
      return;
    }

    if (request.getParameterValues("nav") != null) {
      MsgList.getChunk (request, response);
      return;
    }

    if (request.getParameterValues("openmbox") != null) {
      try {
        // The folder id from the first "openmbox" value is resolved to a Folder and opened as the
        // current mailbox. After that the view frameset is redrawn to show it.
        Folder f = MailUtils.getFolderById (
            ((request.getParameterValues("openmbox"))[0]), hs);
        MailUtils.openMbox (f, hs);
      } catch (MessagingException mex) {
        MailUtils.printErrorMsg (response, rb, 
              "mail.error.exception.message", mex.toString(), 
                  "mail.error.openmbox.message"); /* unable to open mailbox */
        return;
      }
      getViewFrame(request, response);
      return;
    }

    if (request.getParameterValues("movembox") != null) {
      try {
        Msg msg = MailUtils.getCurrentArticle (hs);

        // With no current message, or one already marked deleted, the reply is 204 No Content, so
        // the browser keeps its current page.
        if (msg == null || msg.isDeleted() ) {
          response.setStatus(HttpServletResponse.SC_NO_CONTENT);
          return;
        }
        Folder f = MailUtils.getFolderById (
            ((request.getParameterValues("movembox"))[0]), hs); 

        // After the move the current message is advanced to the next available one, so the redrawn
        // view does not point at the moved message.
        MailUtils.movetoMbox (msg, f);

        MailUtils.getNextAvailArticle (hs);
        getViewFrame(request, response);
      } catch (MessagingException mex) {
        MailUtils.printErrorMsg (response, rb, 
            "mail.error.exception.message", mex.toString(), 
                "mail.error.openmbox.message"); /* unable to open mailbox */
        return;
      }
      return;
    }
    // A request that matches none of the checks above gets the top-level frameset.
    getMainFrame(request, response);
    return;
  }

  /**
   * Handle the HTTP POST method by building a HTML page.
   *
   * @param request the HTTP request.
   * @param response the HTTP response.
   */

  public void doPost (HttpServletRequest request, HttpServletResponse response)
       throws ServletException, IOException {
    // Runs the same session and preference steps as doGet, but it does not clear
    // mail.newmail.request.
    HttpSession hs = Utils.checkSession (request, response);
    
    if (hs == null) return;
                                                                                                                                                                           WebStore ws = Utils.getWebStore (hs);
    if (hs.getValue ("mail.preference.check") == null) {
      MailProperties.setDefaultPrefs (hs, ws);
    }

                                                                                                                                                                            ResourceBundle rb = MailUtils.getResourceBundle(hs); 
    try {
      MailUtils.openConnection (hs);
    } catch (Exception ex) { // all exceptions
      MailUtils.printErrorMsg (response, rb, 
            "mail.error.connect.message", /* connect failed */
                ex.toString(), 
                    "mail.error.reconnect.message"); /* click here to reconnect */
      return;
    }


    // Properties are saved only when both "properties" and "propSave" are present. In every case
    // that gets past the connection step, the main frame is drawn afterwards.
    if (request.getParameterValues("properties") != null &&
        request.getParameterValues("propSave") != null) {
      MailProperties.setProperties (request, ws);
    }
    getMainFrame(request, response);
    return;
  }

  /**
   * Invoked Parse Frame Request.
   *
   * Parse Frame related queries.
   *
   * @param request the HTTP request.
   * @param response the HTTP response.
   * @param hs Http session
   */

  private void parseFrameQuery(HttpServletRequest request,
        HttpServletResponse response, HttpSession hs) {
    ResourceBundle rb = MailUtils.getResourceBundle(hs);
    PrintWriter out = null;
    // Only the first "frame" value counts. The branches below either hand the response to another
    // class or write HTML through a local writer.
    String frame = (request.getParameterValues("frame"))[0];
    if (frame.equals("main")) { // /mail?frame=main
      getMainFrame(request, response);
      return;
    } else if (frame.equals("msg")) { // /mail?frame=msg
      try {
        // An IOException while building the message body is only printed to the stack trace, so
        // the client may get a partial or empty frame.
        MsgDisplay.getMsg (hs, response);
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }
      // build the current msg (body)
      return;
    }else if (frame.equals("msglist")) { // /mail?frame=msglist
      MsgList.getHtml(hs, response);
      // build and display summary list
      return;
    } else if (frame.equals("msgview")) { // /mail?frame=msgview
      getMsgViewFrame (request, response);
      return ;
    } else if (frame.equals("display")) { // /mail?frame=display
      MsgDisplay.getHtml (hs, response);
      return;
    } else if (frame.equals("view")) { // /mail?frame=view
      getViewFrame (request, response);
      return ;
    } else if (frame.equals("chunk") ) { // /mail?frame=chunk
      MsgList.getChunk (request, response);
      return;
    }
    // Lists the current message's attachments. When there is no current message, null is passed to
    // MsgAttachments.display in place of a list.
    if ( frame.equals("listAttachment")) { // /mail?frame=listAttachment
      Msg msg = MailUtils.getCurrentArticle (hs);
      try {
        response.setContentType("text/html");
        // This second call replaces the plain text/html type with one that carries the charset
        // from the resource bundle. The writer below then encodes with
        // response.getCharacterEncoding(), which reflects that charset.
        response.setContentType("text/html; charset=" + 
                               rb.getString("mail.resource.charset")) ;
        out = new PrintWriter (
                  new BufferedWriter (
                    new OutputStreamWriter (response.getOutputStream(),
                       response.getCharacterEncoding())));
        out.println (MsgAttachments.display (
                     (msg == null) ? null : msg.getAttachments(), null, rb,
                     "com.sun.webaccess.mail.Mail"));
        out.close();
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }
      return;
    }

    // The remaining frame values share one writer set up the same way as for listAttachment. If
    // the output stream cannot be opened, nothing is written.
    try {
      response.setContentType("text/html; charset=" + 
                               rb.getString("mail.resource.charset")) ;
      out = new PrintWriter (
                  new BufferedWriter (
                    new OutputStreamWriter (response.getOutputStream(),
                       response.getCharacterEncoding())));
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return;
    }
    // Any frame value not matched so far, unknown values included, ends in MsgDisplay.getHtml for
    // the current message.
    if (frame.equals("toolbar")) // /mail?frame=toolbar
      out.println (Toolbar.getHtml(request));
    else if (frame.equals("chunkTool"))
      out.println (MsgList.getChunkNavTools(hs));
    else
      MsgDisplay.getHtml (hs, response);
    out.close();
    return;
  }

  /**
   * Invoked parse tool items.
   *
   * Parse ToolItem related queries.
   *
   * @param request the HTTP request.
   * @param response the HTTP response.
   */

  private void parseToolItem(HttpServletRequest request, 
        HttpServletResponse response) throws ServletException, IOException {
    String toolItem = (request.getParameterValues("toolItem"))[0];
    // The session is fetched without the validity check used in doGet, because both callers have
    // already passed it.
    HttpSession hs = Utils.getSession(request);
    ResourceBundle rb = MailUtils.getResourceBundle (hs);
    if (toolItem.equals("prev")) { // /mail?toolItem=prev
      try {
        Msg article = MailUtils.getPrevArticle(hs);
        // getPrevArticle, and getNextArticle below, return null when there is no article in that
        // direction, and the reply is then 204 so the page stays as it is.
        if (article == null) {
          response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        } else 
          MsgDisplay.getHtml (hs, response);
      } catch (MessagingException mex) {
         MailUtils.printErrorMsg (response, rb, 
            "mail.error.exception.message", mex.toString(), 
                "mail.error.article.message"); /* unable to fetch article */
      }
      return;
    } else if (toolItem.equals("next")) { // mail?toolItem=next
      try {
        Msg article = MailUtils.getNextArticle(hs);
        if (article == null) {
          response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        } else 
          MsgDisplay.getHtml (hs, response);
      } catch (MessagingException mex) {
          MailUtils.printErrorMsg (response, rb, 
            "mail.error.exception.message", mex.toString(), 
                "mail.error.article.message");/* unable to fetch article */
      }
      return;
    } else if (toolItem.equals("properties")) { // mail?toolItem=properties
      MailProperties.getHtml(request, response);
      return;
    } else if (toolItem.equals("delete")) { // mail?toolItem=delete
      Msg msg = MailUtils.getCurrentArticle (hs);
      if (msg == null || msg.isDeleted() ) {
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
        return;
      } 
      try {
        // Deleting only sets the DELETED flag, so the message stays in the folder until the
        // "destroy" tool expunges it. The view then moves on to the next available article.
        msg.setFlag(Flags.Flag.DELETED, true);
        MailUtils.getNextAvailArticle (hs);
        getViewFrame(request, response);
      } catch (Exception e) {
         MailUtils.printErrorMsg (response, rb,
            "mail.error.exception.message", e.toString(),
            "mail.error.article.message"); /* unable to delete msg */
        return;
      }
      return;
    } else if (toolItem.equals( "destroy")) { // mail?toolItem=destroy
      try {
        Store st = MailUtils.getMailStore(hs);
        Mailbox mbox = MailUtils.getCurrentMailbox (hs);
        // The Trash folder is deleted non-recursively (false) and created again to hold messages,
        // which leaves it empty. Expunge then removes the current mailbox's messages flagged
        // DELETED, and the saved chunk index is dropped so the list starts fresh.
        Folder trash = st.getFolder ("Trash");
        trash.delete(false);
        trash.create(Folder.HOLDS_MESSAGES);
        mbox.getObject().expunge();
        Utils.getWebStore (hs).remove ("mail.chunk.index");
     } catch (MessagingException e) { 
         MailUtils.printErrorMsg (response, rb, 
            "mail.error.exception.message", e.toString(), 
                "mail.error.openmbox.message"); /* unable to open mailbox */
         return;
      }
      // After destroy, only the message list is sent, not the full view frameset.
      MsgList.getHtml (hs, response);
      return;
    } else if (toolItem.equals( "newmail")) { // mail?toolItem=newmail
      try {
        FlagTerm ftSeen;
        FlagTerm ftRecent;
        Folder folder = MailUtils.getCurrentMailbox(hs).getObject();
        ftSeen = new FlagTerm (new Flags(Flags.Flag.SEEN), false);
        // Searches in two steps: first the messages without SEEN, then among those the ones with
        // RECENT. The result is new mail that has not been read.
        Message[] unseen = folder.search(ftSeen); //list of unseen articles
        ftRecent = new FlagTerm (new Flags(Flags.Flag.RECENT), true);

        Message[] msgRecent = folder.search(ftRecent, unseen);
        if (msgRecent != null  && msgRecent.length > 0) {
          hs.putValue("mail.newmail.request", Boolean.TRUE);
          // The number of the first match is stored, together with a TRUE request flag, for
          // getViewFrame to anchor the list at.
          hs.putValue ("mail.newest.msg", new Integer(msgRecent[0].getMessageNumber()));
        }
      } catch (Exception e) { 
         MailUtils.printErrorMsg (response, rb,
            "mail.error.exception.message", e.toString(),
            "mail.error.openmbox.message"); /* unable to open mailbox */
         return;
      }
      WebStore ws = Utils.getWebStore (hs);
      String chunkMode;
      // In any list mode other than "all", and only when new mail was found, the chunk index is
      // set one below the newest message number. For example, newest message 42 stores "41".
      if ((chunkMode = (String) ws.getValue("mail.msglist.mode")) != null) {
        if (! chunkMode.equals ("all") ) {
          Boolean bool = (Boolean) hs.getValue ("mail.newmail.request");
          if (bool != null && bool.booleanValue() == true) {
            ws.putValue ("mail.chunk.index", Integer.toString(((Integer)(hs.getValue("mail.newest.msg"))).intValue() - 1)); 
          }
        }
      }
      getViewFrame(request, response);
      return;
    } else if (toolItem.equals( "openFolder")) { // mail?toolItem=openFolder
      String modeVal = (request.getParameterValues("mode"))[0];
      WebStore ws = Utils.getWebStore (hs);
      // A mode value of "open" stores FOLDERMODE_OPEN (1), and any other value stores 0, which
      // getMainFrame treats as the plain view.
      int mode = 0;
      if (modeVal.equals( "open")) 
        mode = FOLDERMODE_OPEN;
      ws.putValue ("mail.folder.display.mode", Integer.toString(mode));
      getMainFrame (request, response);
    } else if (toolItem.equals( "movetoFolder")) { // mail?toolItem=movetoFolder
      String modeVal = (request.getParameterValues("mode"))[0];
      WebStore ws = Utils.getWebStore (hs);
      // Here a mode value of "open" stores FOLDERMODE_MOVE (2), and any other value stores 0.
      // getMainFrame then shows the folder frame in "move" mode.
      int mode = 0;
      if (modeVal.equals( "open")) 
        mode = FOLDERMODE_MOVE;
      ws.putValue ("mail.folder.display.mode", Integer.toString(mode));
      getMainFrame (request, response);
    } else
      getMainFrame (request, response);
    return;
  }

  /**
   * Invoked to get Main Frame.
   *
   * @param request the HTTP request.
   * @param response the HTTP response.
   */

  public static void getMainFrame (HttpServletRequest request, 
                                     HttpServletResponse response) {
    // Records this servlet as the current one in the WebStore before drawing the top-level
    // frameset.
    HttpSession hs = Utils.getSession (request);
    WebStore ws = Utils.getWebStore (hs);
    ws.putValue ("currentServlet", "com.sun.webaccess.mail.Mail");

    Integer modeFlag = null;
    // The display mode is kept as a string. A value that does not parse is printed and left null,
    // which falls back to the view frameset.
    String mflags = (String) ws.getValue ("mail.folder.display.mode");
    if (mflags != null)
      try {
        modeFlag = Integer.valueOf (mflags);
      } catch (NumberFormatException e) { e.printStackTrace(); }

    if (modeFlag != null) {
      int displayMode = modeFlag.intValue();
      // Mode 0 gives the message view. Any value with bit 1 set gives the folder frame in "open"
      // mode, and any other nonzero value gives it in "move" mode.
      if (displayMode == 0)
        getViewFrame(request, response);
      else if ((displayMode & FOLDERMODE_OPEN) != 0)
        getFolderFrame ("open", response);
      else
        getFolderFrame ("move", response);
    } else 
      getViewFrame(request, response);

    return;
  }


  /**
   * Writes a two-row frameset: the message list takes the top 35% and the message view frameset
   * fills the rest.
   */
  private static void getViewFrame (HttpServletRequest request,
                                     HttpServletResponse response) {
    HttpSession hs = Utils.getSession (request);
    Msg currmsg = MailUtils.getCurrentArticle (hs);

    PrintWriter out = null;
    try {
      response.setContentType("text/html");
      out = new PrintWriter (
                  new BufferedWriter (
                    new OutputStreamWriter (response.getOutputStream())));
                                                                                                                                                                            } catch (IOException ioe) {
      ioe.printStackTrace();
      return;
    }
    out.println ("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n");
    out.println ("<HTML>");
    out.println ("<HEAD>");
    out.println ("<TITLE> Messages </TITLE>");
    out.println ("</HEAD>\n");

    out.println ("<FRAMESET ROWS=\"35%,*\">");
    out.println("  <FRAME NAME=mail_msglist MARGINHEIGHT=0 MARGINWIDTH=0");
    out.print("     SRC=\"com.sun.webaccess.mail.Mail?frame=msglist");

    // anchor the message list at the newest mail or the current message
    Boolean bool = (Boolean )hs.getValue ("mail.newmail.request");
    // A pending new-mail request anchors the list at the newest message (newest 42 gives SRC
    // ending "frame=msglist#42") and is then cleared. Later redraws therefore anchor at the
    // current message number, or at no anchor when there is none.
    if (bool != null && bool.booleanValue() == true) {
      Integer fpoint = (Integer )hs.getValue ("mail.newest.msg");
      out.print ("#" + fpoint.intValue());
      hs.putValue ("mail.newmail.request", Boolean.FALSE);
    }  else if (currmsg != null)
      out.print ("#" + currmsg.getMessageNumber());
    out.println ("\">");

    out.println("  <FRAME NAME=mail_msgview FRAMEBORDER=NO MARGINHEIGHT=0 MARGINWIDTH=0");
    out.println("   SRC=\"com.sun.webaccess.mail.Mail?frame=msgview\">");
    out.println ("</FRAMESET>");
 
    out.println ("</HTML>");
    out.close(); 
    return;
  }


  /**
   * Writes a two-row frameset: a fixed 46-pixel toolbar with no scrolling above a display frame,
   * both loaded from this servlet.
   */
  private void getMsgViewFrame (HttpServletRequest request, 
                                     HttpServletResponse response) {
    PrintWriter out = null;
    try {
      response.setContentType("text/html");
      out = new PrintWriter (
                  new BufferedWriter (
                    new OutputStreamWriter (response.getOutputStream())));
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return;
    }
    out.println ("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n");
    out.println ("<HTML>");
    out.println ("<HEAD>");

    out.println ("<TITLE> Message View </TITLE>");
    out.println ("</HEAD>\n");
 
    out.println ("<FRAMESET BORDER=0 ROWS=\"46,*\">");

    out.println("  <FRAME NAME=mail_toolbar NORESIZE MARGINHEIGHT=0 MARGINWIDTH=0 SCROLLING=NO");
    out.println("   SRC=com.sun.webaccess.mail.Mail?frame=toolbar>");

    out.println("  <FRAME NAME=mail_display FRAMEBORDER=NO MARGINHEIGHT=0 MARGINWIDTH=0");
    out.println("   SRC=com.sun.webaccess.mail.Mail?frame=display>");

    out.println ("</FRAMESET>");
    out.println ("</HTML>");
    out.close(); 
    return;
  }


  /**
   * Invoked to get Mailbox Frame.  
   *
   * @param actionMode the folder action mode ("open" or "move").
   * @param response the HTTP response.
   */
  private static void getFolderFrame (String actionMode, 
                                     HttpServletResponse response) {
    PrintWriter out = null;
    try {
      response.setContentType("text/html");
      out = new PrintWriter (
                  new BufferedWriter (
                    new OutputStreamWriter (response.getOutputStream())));
                                                                                                                                                                            } catch (IOException ioe) {
      ioe.printStackTrace();
      return;
    }
    out.println ("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n");
    out.println ("<HTML>");
    out.println ("<HEAD>");
    out.println ("<TITLE> Folders </TITLE>");
    out.println ("</HEAD>\n");

    out.println ("<FRAMESET COLS=\"*,15%\">");
      out.println("  <FRAME NAME=mail_view MARGINHEIGHT=0 MARGINWIDTH=0");
      out.println("   SRC=com.sun.webaccess.mail.Mail?frame=view>");
 
      out.println("  <FRAME NAME=mail_folder MARGINHEIGHT=0 MARGINWIDTH=0");
      out.println("   SRC=com.sun.webaccess.mail.Folders?actionMode=" + actionMode +">");
 
    out.println ("</FRAMESET>");
 
    out.println ("</HTML>");
    out.close(); 
    return;
  }

                                                                                
  /**
   * Returns the fixed description string reported for this servlet.
   */
  public String getServletInfo() {
    return "Mail Servelet";
  }
                                                                                
}
