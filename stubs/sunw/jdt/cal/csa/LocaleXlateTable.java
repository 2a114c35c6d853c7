/*
 * Stand-in for the unavailable calendar service client library: turns a
 * locale.codeset name such as en_US.ISO-8859-1 or zh_TW.BIG5 into the name
 * of a charset Java can load.
 */
package sunw.jdt.cal.csa;

import java.nio.charset.Charset;

public class LocaleXlateTable {

    public static String getEncoding(String localeCodeset) {
        String codeset = localeCodeset;

        if (codeset != null && codeset.indexOf('.') >= 0) {
            codeset = codeset.substring(codeset.indexOf('.') + 1);
        }
        try {
            return Charset.forName(codeset).name();
        }
        catch (IllegalArgumentException e) {
            return "ISO-8859-1";
        }
    }
}
