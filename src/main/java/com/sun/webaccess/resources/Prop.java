/*
 * Supplies the default properties-page text, image file names and charset as a ListResourceBundle.
 * ResourceBundle.getBundle uses this unsuffixed class when no Prop_ class matches the requested
 * locale, and it is the last parent in the chain for any key a locale class lacks. Callers fetch
 * values by key: the resource entries describe the bundle's language and charset, the image
 * entries are file names, the tzChoice entries label time zone choices, and the string entries are
 * UI labels.
 */
package com.sun.webaccess.resources;

import java.util.ListResourceBundle;

public class Prop extends ListResourceBundle {

    /**
     * Each row pairs a String key with its value. ListResourceBundle reads these rows into its
     * lookup map, so a row with a null key or value fails when it is loaded. The tzChoice suffixes
     * are short zone IDs that java.util.TimeZone also recognizes. The padding spaces in the save,
     * reset and cancel labels are part of the values and come back unchanged from getString.
     */
    static final Object [][] contents = {

        {"prop.resource.lang"		,	"en"},
        {"prop.resource.charset"	,	"ISO-8859-1"},

        {"prop.image.logo"		,	"logo.trans.gif"},
        {"prop.image.mfg_logo"		,	"sun_logo.trans.gif"},
        {"prop.image.props"		,	"properties.trans.gif"},
        {"prop.image.logout"		,	"logout.trans.gif"},

        {"prop.tzChoice.label"		,	"Standard Time Zone:" },
        {"prop.tzChoice.GMT"		,	"GMT (Casablanca)" },
        {"prop.tzChoice.ECT"		,	"Romance (Paris)" },
        {"prop.tzChoice.EET"		,	"Egypt (Cairo)" },
        {"prop.tzChoice.EAT"		,	"Saudi Arabia (Riyadh)" },
        {"prop.tzChoice.MET"		,	"Iran (Tehran)" },
        {"prop.tzChoice.NET"		,	"Arabian (Yerevan)" },
        {"prop.tzChoice.PLT"		,	"West Asia (Karachi)" },
        {"prop.tzChoice.IST"		,	"India (Calcutta)" },
        {"prop.tzChoice.BST"		,	"Central Asia (Dacca)" },
        {"prop.tzChoice.VST"		,	"Bangkok (Bangkok)" },
        {"prop.tzChoice.CTT"		,	"China (Shanghai)" },
        {"prop.tzChoice.JST"		,	"Tokyo (Tokyo)" },
        {"prop.tzChoice.ACT"		,	"Central Australia (Adelaide)" },
        {"prop.tzChoice.AET"		,	"Sydney (Sydney)" },
        {"prop.tzChoice.SST"		,	"Central Pacific (Guadalcanal)" },
        {"prop.tzChoice.NST"		,	"New Zealand (Auckland)" },
        {"prop.tzChoice.MIT"		,	"Samoa (Apia)" },
        {"prop.tzChoice.HST"		,	"Hawaiian (Honolulu)" },
        {"prop.tzChoice.AST"		,	"Alaskan (Anchorage)" },
        {"prop.tzChoice.PST"		,	"Pacific (Los Angeles, Vancouver)" },
        {"prop.tzChoice.MST"		,	"Mountain (Denver, Calgary)" },
        {"prop.tzChoice.CST"		,	"Central (Chicago, Winnipeg)" },
        {"prop.tzChoice.EST"		,	"Eastern (New York, Toronto)" },
        {"prop.tzChoice.PRT"		,	"Atlantic (Halifax)" },
        {"prop.tzChoice.CNT"		,	"Newfoundland (St Johns)" },
        {"prop.tzChoice.AGT"		,	"S. America Eastern (Buenos Aires)" },
        {"prop.tzChoice.BET"		,	"S. America (Sao_Paulo)" },
        {"prop.tzChoice.CAT"		,	"Azores (Azores)" },

        {"prop.string.properties"	,	"Properties" },
        {"prop.string.save"		,	"    Save    " },
        {"prop.string.reset"		,	"    Reset   " },
        {"prop.string.cancel"		,	"    Cancel  " },
        {"prop.string.continue"		,	"Continue..." },

    };


    /**
     * Returns the shared static table itself, not a copy, so every instance of this bundle reads
     * the same rows.
     */
    public Object[][] getContents() {
        return contents;
    }

}
