/*
 * Holds the key/value pairs for the name-search screens under the French (_fr) locale suffix, as a
 * ListResourceBundle. getBundle chooses the class by suffix and creates it. On first lookup,
 * ListResourceBundle copies getContents into a map, and it then answers getString calls from that
 * map, deferring to the parent bundle for any key not listed here.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * Has no declared constructor, so the implicit public no-argument one is what getBundle calls.
 */
public class NameResources_fr extends ListResourceBundle {

  /**
   * Rows must stay two-element pairs with non-null key and value, or bundle loading throws. The
   * spaces padding the Save, Reset and Cancel labels are part of the values and come back
   * unchanged from getString.
   */
  static final Object[][] contents = {

    // ## The following values should NOT be changed ##
    {"name.resource.lang", "en"},
    {"name.resource.charset", "ISO-8859-1"},

    // Strings du mode requ&ecirc;te
    {"name.query.prompt", "Type in the information you want to find, and click the \"Find\" button" },
    {"name.query.searchField1.label", "Name:"},
    {"name.query.searchField2.label", "Address:"},
    {"name.query.searchField3.label", "Phone:"},
    {"name.query.option.radio1.label", "Contains" },
    {"name.query.option.radio2.label", "Starts With" },
    {"name.query.option.radio3.label", "Exact Match" },
    {"name.query.clearButton.icon", "clear_bttn.gif" },
    {"name.query.clearButton.altText", "Clear" },
    {"name.query.findButton.icon", "find_bttn.gif" },
    {"name.query.findButton.altText", "Find" },

    // Strings de la barre d'outils
    {"name.toolbar.help.altText", "Help" },
    {"name.toolbar.help.icon", "help_bttn.gif" },
    {"name.toolbar.props.altText", "Properties" },
    {"name.toolbar.props.icon", "settings_bttn.gif" },
    {"name.select.previous.text", "Previous" },
    {"name.select.previous.icon", "up_arrow3.gif" },
    {"name.select.next.text", "Next" },
    {"name.select.next.icon", "down_arrow3.gif" },

    // Strings du panneau des propri&eacute;t&eacute;s
    {"name.props.title", "Properties" },
    {"name.props.maxReturn.textbox.label", "Number of Entries to Display:"},
    {"name.props.maxReturn.lowerbound.label", "(2 entry minimum)" },
    {"name.props.URLs.radio.prompt", "Open Links Within:" },
    {"name.props.URLs.radio1.label", "Same browser window"},
    {"name.props.URLs.radio2.label", "New browser window"},
    {"name.props.URLs.radio3.label", "Current frame"},
    {"name.props.save.button", "    Save    "},
    {"name.props.reset.button", "    Reset    "},
    {"name.props.cancel.button", "   Cancel   "},

    //Strings des champs de r&eacute;sultats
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
   * ListResourceBundle calls this to populate its lookup map and does not consult the array for
   * later queries.
   */
  public Object[][] getContents() {
    return contents;
  }
}
