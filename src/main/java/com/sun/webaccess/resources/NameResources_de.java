/*
 * Provides the key/value table of prompts, field labels and icon names for the name-search
 * interface under the German (_de) locale. getBundle locates the class by that suffix.
 * ListResourceBundle then copies the table from getContents into a hash map on first use. After
 * that, getString or getObject calls are served from that map without calling getContents again.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/* ##Alle anderen Verweise darunter sollten nicht ge&auml;ndert werden## */
public class NameResources_de extends ListResourceBundle {
  /**
   * The first two rows hold a language code and a character set name rather than visible text, and
   * the other rows are display strings grouped by screen. If a key appeared twice, the later row
   * would replace the earlier one in the lookup map, so each key is listed once.
   */
  static final Object[][] contents = {
    {"name.resource.lang", "en"},
    {"name.resource.charset", "ISO-8859-1"},

    // Zu suchender Name Modus Textst&uuml;cke
    {"name.query.prompt", "Type in the information you want to find, and click the \"Find\" button" },
    {"name.query.searchField1.label", "Name:"},
    {"name.query.searchField2.label", "Address:"},
    {"name.query.searchField3.label", "Phone:"},
    {"name.query.option.radio1.label", "Contains" },
    {"name.query.option.radio2.label", "Starts With" },
    {"name.query.option.radio3.label", "Exact Match" },
    {"name.query.clearButton.icon", "clear_bttn.gif"},
    {"name.query.clearButton.altText", "Clear"},
    {"name.query.findButton.icon", "find_bttn.gif" },
    {"name.query.findButton.altText", "Find" },

    //Textst&uuml;cke f&uuml;r Werkzeugleiste
    {"name.toolbar.help.altText", "Help" },
    {"name.toolbar.help.icon", "help_bttn.gif"},
    {"name.toolbar.props.altText", "Properties" },
    {"name.toolbar.props.icon", "settings_bttn.gif"},
    {"name.select.previous.text", "Previous" },
    {"name.select.previous.icon", "up_arrow3.gif"},
    {"name.select.next.text", "Next" },
    {"name.select.next.icon", "down_arrow3.gif"},

    // Textst&uuml;cke f&uuml;r Einstellungtafel
    {"name.props.title", "Properties" },
    {"name.props.maxReturn.textbox.label", "Number of Entries to Display:"},
    {"name.props.maxReturn.lowerbound.label", "(2 entry minimum)"},
    {"name.props.URLs.radio.prompt", "Open Links Within:"},
    {"name.props.URLs.radio1.label", "Same browser window"},
    {"name.props.URLs.radio2.label", "New browser window"},
    {"name.props.URLs.radio3.label", "Current frame"},
    {"name.props.save.button", "    Save    "},
    {"name.props.reset.button", "    Reset    "},
    {"name.props.cancel.button", "   Cancel   "},

    // Eintragsschirm Textst&uuml;cke
    {"name.lastname.label","Family Name:"},
    {"name.firstname.label","Given Name:"},
    {"name.nickname.label","Nickname:"},
    {"name.address.label","Address:"},
    {"name.telephone.label","Direct Line:"},
    {"name.extension.label","Main Line:"},
    {"name.fax.label","Fax:"},
    {"name.pager.label","Pager:"},
    {"name.email.label","E-Mail:"},
    {"name.url.label","Web:"},
    {"name.userid.label","Login:"},
    {"name.calhost.label","Calendar Host:"},
    {"name.calname.label","Calendar Name:"},

    {"name.noentries.text", "No entries matching query"},
    {"name.emptytitle.text", "Empty Title"},
  };

  /**
   * This method is the only source of entries for this bundle. A key not found here is resolved
   * through the parent bundle, and if no bundle in the chain has it, getString throws
   * MissingResourceException.
   */
  public Object[][] getContents() {
    return contents;
  }
}
