/*
 * Maps fixed string keys to the labels, prompts and icon file names of the name-search screens,
 * packaged as a ListResourceBundle for the Danish (_da) locale suffix. ResourceBundle.getBundle
 * picks this class by that suffix and instantiates it. On the first lookup, ListResourceBundle
 * reads getContents into a key map and answers later getString calls from it. A key that is absent
 * here is looked up in the parent bundle of the lookup chain.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * getBundle creates this class by reflection, so it depends on the implicit public no-argument
 * constructor that Java supplies when no constructor is declared.
 */
public class NameResources_da extends ListResourceBundle {

  /**
   * Each row is a {key, value} pair, and lookup compares the whole key string exactly. A null key
   * or null value in any row makes bundle loading throw NullPointerException. The spaces around
   * the button labels are part of the values, since getString returns them untrimmed.
   */
  static final Object[][] contents = {

    // ## The following values should NOT be changed ##
    {"name.resource.lang", "en"},
    {"name.resource.charset", "ISO-8859-1"},

    // Strings for Query Mode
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

    // Strings for toolbar
    {"name.toolbar.help.altText", "Help" },
    {"name.toolbar.help.icon", "help_bttn.gif" },
    {"name.toolbar.props.altText", "Properties" },
    {"name.toolbar.props.icon", "settings_bttn.gif" },
    {"name.select.previous.text", "Previous" },
    {"name.select.previous.icon", "up_arrow3.gif" },
    {"name.select.next.text", "Next" },
    {"name.select.next.icon", "down_arrow3.gif" },

    // Strings for Properties panel
    {"name.props.title", "Properties" },
    {"name.props.maxReturn.textbox.label", "Number of Entries to Display:"},
    {"name.props.maxReturn.lowerbound.label", "(2 entry minimum)"},
    {"name.props.URLs.radio.prompt", "Open Links Within:" },
    {"name.props.URLs.radio1.label", "Same browser window"},
    {"name.props.URLs.radio2.label", "New browser window"},
    {"name.props.URLs.radio3.label", "Current frame"},
    {"name.props.save.button", "    Save    "},
    {"name.props.reset.button", "    Reset    "},
    {"name.props.cancel.button", "   Cancel   "},

    // Strings for entry display fields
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
   * ListResourceBundle calls this when it first builds its lookup map, and every entry of this
   * bundle comes from the array returned here.
   */
  public Object[][] getContents() {
    return contents;
  }
}
