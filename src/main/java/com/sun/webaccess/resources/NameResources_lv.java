/*
 * Supplies the Latvian-locale texts of the NameResources bundle as constant key/value strings.
 * They cover the query, toolbar, select, properties, schema-label and status texts, and the icon
 * file names those pages show. ResourceBundle.getBundle picks this class when the locale's
 * language is lv, and ListResourceBundle builds its key map from getContents the first time a key
 * is looked up. Here name.resource.charset is ISO-8859-4, matching NameResources_lt.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

/**
 * getBundle matches this class by the _lv suffix, so its name has to stay in that form. A key not
 * present here is searched in any parent bundle, then getString raises MissingResourceException.
 */
public class NameResources_lv extends ListResourceBundle {

    /**
     * Every row is one {key, value} pair; a null in a row stops the load with
     * NullPointerException, and duplicates keep the last row's value. The spaces around the Save,
     * Reset and Cancel captions are part of the returned strings.
     */
    static final Object[][] contents = {

    // Resource info
    
    {"name.resource.lang",           "en"},
    {"name.resource.charset",        "ISO-8859-4"},

    // Query Page translations
    
    {"name.query.prompt",            "Type in the information you want to find, and click the "
                                         + "\"Find\" button"},
    {"name.query.searchField1.label",            "Name:"},
    {"name.query.searchField2.label",            "Address:"},
    {"name.query.searchField3.label",            "Phone:"},
    {"name.query.option.radio1.label",           "Contains"},
    {"name.query.option.radio2.label",           "Starts With"},
    {"name.query.option.radio3.label",           "Exact Match"},
    {"name.query.clearButton.icon",              "clear_bttn.gif"},
    {"name.query.clearButton.altText",           "Clear"},
    {"name.query.findButton.icon",               "find_bttn.gif"},
    {"name.query.findButton.altText",            "Find"},

    // Toolbar translations
    
    {"name.toolbar.help.altText",    "Help"},
    {"name.toolbar.help.icon",       "help_bttn.gif"},
    {"name.toolbar.props.altText",   "Properties"},
    {"name.toolbar.props.icon",      "settings_bttn.gif"},
    
    // Select Page translations

    {"name.select.previous.text",    "Previous"},
    {"name.select.previous.icon",    "up_arrow3.gif"},
    {"name.select.next.text",        "Next"},
    {"name.select.next.icon",        "down_arrow3.gif"},
       
    // Property Page translations

    {"name.props.title",                                             "Properties"},
    {"name.props.maxReturn.textbox.label",                           "Number of Entries to Display:"},
    {"name.props.maxReturn.lowerbound.label",                        "(2 entry minimum)"},
    {"name.props.URLs.radio.prompt",                                 "Open Links Within:"},
    {"name.props.URLs.radio1.label",                                 "Same browser window"},
    {"name.props.URLs.radio2.label",                                 "New browser window"},
    {"name.props.URLs.radio3.label",                                 "Current frame"},
    {"name.props.save.button",                                       "    Save    "},
    {"name.props.reset.button",                                      "    Reset    "},
    {"name.props.cancel.button",                                     "   Cancel   "},

    // Schema Translations
    
    {"name.lastname.label",        "Family Name:"},
    {"name.firstname.label",       "Given Name:"},
    {"name.nickname.label",        "Nickname:"},
    {"name.address.label",         "Address:"},
    {"name.telephone.label",       "Direct Line:"},
    {"name.extension.label",       "Main Line:"},
    {"name.fax.label",             "Fax:"},
    {"name.pager.label",           "Pager:"},
    {"name.email.label",           "E-Mail:"},
    {"name.url.label",             "Web:"},
    {"name.userid.label",          "Login:"},
    {"name.calhost.label",         "Calendar Host:"},
    {"name.calname.label",         "Calendar Name:"},

    // Status translations

    {"name.noentries.text",        "No entries matching query"},
    {"name.emptytitle.text",       "Empty Title"}

    };

    /**
     * Returns this class's single static array, so all instances share the same pairs.
     */
    public Object[][] getContents() {
      return contents;
    }

  }
