/*
 * Exercises the address-book servlet against the directory that WebAccessServer starts, through
 * Clients logged into a realm copied from Sims whose preference folder is new for each run.
 * Helpers post the query form, build URL-encoded entry DNs, pull names and links out of the select
 * list with regular expressions, and save the list properties. The tests cover the frameset and
 * query form, search by each field and match mode, the entry view, select-list paging, stored
 * properties and the closing of directory connections. Requests on one Client share its session,
 * so a search or a properties save sets what the later frame requests show.
 */
package com.sun.webaccess.name;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.webaccess.WebAccessServer;
import com.sun.webaccess.WebAccessServer.Client;
import com.sun.webaccess.utils.Utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The address book: query form, search, select list and paging, entry view, properties. */
public class NameTest {

    static final String NAME = "/servlet/com.sun.webaccess.name.Name";
    static final String PROP = "/servlet/com.sun.webaccess.prop.Prop";
    /** The realm Sims with the users' settings in a folder of this run, so each run starts without any. */
    static final Path REALM = Paths.get("webaccess/realms/NameTest.properties");

    @BeforeClass
    public static void start() throws Exception {
        WebAccessServer.start();
        // Only the exact text "dirPath=var/prefs" is rewritten; System.nanoTime makes the
        // preference folder differ from run to run.
        Files.write(REALM, new String(Files.readAllBytes(Paths.get("webaccess/realms/Sims.properties")))
            .replace("dirPath=var/prefs", "dirPath=target/nameprefs/" + System.nanoTime()).getBytes());
    }

    @AfterClass
    public static void removeRealm() throws Exception {
        Files.deleteIfExists(REALM);
    }

    static Client login(String user) throws Exception {
        // The realm is chosen by a query parameter on the first request, and a 200 from Prop
        // confirms the login.
        Client c = new Client(user, user + "pw").get(PROP + "?realm=NameTest");
        assertEquals(200, c.get(PROP).status);
        return c;
    }

    /** Posts the query form: name, address, phone and the match option. */
    static Client find(Client c, String name, String address, String phone, String option) throws Exception {
        // Values are inserted without encoding, so callers pass them already URL-encoded, as in
        // "judy+jones". "mail%2CpostalAddress" is the field name "mail,postalAddress", and
        // Find.x/Find.y stand in for a click on the image button.
        return c.post(NAME, "cn=" + name + "&mail%2CpostalAddress=" + address
                      + "&telephoneNumber=" + phone + "&option=" + option + "&Find.x=1&Find.y=1");
    }

    static String dn(String uid) {
        // The encoded form of uid=<uid>,ou=People,dc=example,dc=com; dn("erin") names Erin Evans's
        // entry.
        return "uid%3D" + uid + "%2Cou%3DPeople%2Cdc%3Dexample%2Cdc%3Dcom";
    }

    /** The names the select list shows, in order. */
    static List<String> listed(Client c) {
        // listed and links match the same anchors, one taking the link text and the other the
        // href, so index j refers to the same entry in both.
        return found(c, "TARGET=name_resultPane HREF=\"[^\"]*\">([^<]*)</A>");
    }

    static List<String> links(Client c) {
        return found(c, "TARGET=name_resultPane HREF=\"([^\"]*)\"");
    }

    static List<String> found(Client c, String regex) {
        List<String> groups = new ArrayList<>();
        // Collects group 1 of every match in page order, giving an empty list when nothing
        // matches.
        Matcher m = Pattern.compile(regex).matcher(c.body);
        while (m.find()) {
            groups.add(m.group(1));
        }
        return groups;
    }

    /** The connections open to the directory's port (1389, hex 056D), as the system lists them. */
    static long directoryConnections() throws Exception {
        long n = 0;
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            // Each row holds a local address, then a remote address ending in port 056D, then the
            // state 01, which Linux uses for established connections; both the IPv4 and the IPv6
            // tables are summed.
            n += Files.readAllLines(Paths.get(table)).stream().filter(l -> l.matches("\\s*\\d+: \\S+ \\S+:056D 01 .*")).count();
        }
        return n;
    }

    static void setProps(Client c, String limit, String target) throws Exception {
        // Properties are saved with a GET; the reply reloads the view with dn=null.
        c.get(NAME + "?props=set&selectLimit=" + limit + "&urloption=" + target + "&set=Save");
        assertTrue(c.body, c.body.contains("SRC=com.sun.webaccess.name.Name?dn=null>"));
    }

    @Test
    public void framesAndQueryForm() throws Exception {
        Client c = login("alice").get(NAME);
        assertTrue(c.body, c.body.contains("NAME=name_query MARGINHEIGHT=0 MARGINWIDTH=0 SCROLLING=NO "
                                           + "SRC=com.sun.webaccess.name.Name?frame=query>"));
        assertTrue(c.body.contains("NAME=name_viewPane MARGINHEIGHT=0 MARGINWIDTH=0 SRC=com.sun.webaccess.name.Name?frame=view>"));
        c.get(NAME + "?frame=query");
        assertTrue(c.body, c.body.contains("<FORM ACTION=com.sun.webaccess.name.Name METHOD=POST TARGET=name_viewPane>"));
        // The address input is named "mail,postalAddress", so one field searches both attributes.
        assertTrue(c.body.contains("Name:</B></TD>\n       <TD ALIGN=LEFT><INPUT SIZE=36 TYPE=TEXT NAME=\"cn\">"));
        assertTrue(c.body.contains("Address:</B></TD>\n       <TD ALIGN=LEFT><INPUT SIZE=36 TYPE=TEXT NAME=\"mail,postalAddress\">"));
        assertTrue(c.body.contains("Phone:</B></TD>\n       <TD ALIGN=LEFT><INPUT SIZE=36 TYPE=TEXT NAME=\"telephoneNumber\">"));
        assertTrue(c.body.contains("VALUE=contain> <B>Contains"));
        assertTrue(c.body.contains("VALUE=start> <B>Starts With"));
        assertTrue(c.body.contains("VALUE=equal> <B>Exact Match"));
        assertTrue(c.body.contains("HREF=com.sun.webaccess.name.Name?frame=props>"));
        // the view pane starts as a blank entry beside an empty select list
        assertTrue(c.get(NAME + "?frame=view").body.contains("SRC=com.sun.webaccess.name.Name?dn=null>"));
        c.get(NAME + "?dn=null");
        assertTrue(c.body, c.body.contains("<H2></H2>") && c.body.contains("Given Name:</TD>"));
        // Before any search the select list holds no entries.
        assertEquals(0, listed(c.get(NAME + "?frame=select")).size());
    }

    @Test
    public void searchListsMatchesAndShowsTheFirst() throws Exception {
        Client c = login("alice");
        // With _blank as the URL target, the mail and web links in the entry view open in a new
        // window.
        setProps(c, "20", "_blank");
        // Eight of the ten people match "e"; Carol Clark and Ivan Ivanov have none. They are
        // listed as "Family, Given" by family name, and the first match, alice, fills the result
        // pane.
        find(c, "e", "", "", "contain");
        assertTrue(c.body, c.body.contains("NAME=name_resultPane MARGINHEIGHT=0 MARGINWIDTH=0 SRC=com.sun.webaccess.name.Name?dn="
                                           + dn("alice") + ">"));
        assertTrue(c.body.contains("NAME=name_selectPane MARGINHEIGHT=0 MARGINWIDTH=0 SRC=com.sun.webaccess.name.Name?frame=select>"));
        c.get(NAME + "?frame=select");
        assertEquals(List.of("Able, Alice", "Baker, Bob", "Dunn, Dave", "Evans, Erin", "Fischer, Frank",
                             "Green, Grace", "Hall, Heidi", "Jones, Judy"), listed(c));
        assertEquals("com.sun.webaccess.name.Name?dn=" + dn("alice"), links(c).get(0));
        c.get(NAME + "?dn=" + dn("erin"));
        String[][] fields = {
            {"", "<H2>Erin Evans</H2>"}, {"Given Name:", "Erin"}, {"Family Name:", "Evans"},
            {"E-Mail:", "<A TARGET=\"_blank\" HREF=mailto:erin@example.com>erin@example.com</A>"},
            {"Direct Line:", "+1 555 0105"}, {"Fax:", "+1 555 0195"}, {"Address:", "12 Elm Street<BR>Springfield"},
            {"Web:", "<A TARGET=\"_blank\" HREF=http://www.example.com/~erin>http://www.example.com/~erin</A>"},
            {"Login:", "erin"},
        };
        for (String[] f : fields) {
            // An empty label means the expected text is the title heading itself; the other rows
            // are matched as full table rows.
            String row = f[0].isEmpty() ? f[1]
                : "<TD VALIGN=TOP ALIGN=RIGHT>" + f[0] + "</TD>\n  <TD ALIGN=LEFT><B>" + f[1] + "</B></TD>";
            assertTrue(row + "\n" + c.body, c.body.contains(row));
        }
    }

    @Test
    public void eachFieldAndMatchMode() throws Exception {
        Client c = login("alice");
        setProps(c, "20", "_blank");
        // "Judy" with exact match finds nothing because the whole common name is "Judy Jones",
        // while "judy+jones" decodes to "judy jones" and matches regardless of case. "frank"
        // matches through the mail address, and the phone prefix "+1 555 010" matches seven
        // people.
        String[][] cases = {
            // name, address (mail or postal address), phone, option, expected list
            {"Ja", "", "", "start", ""},
            {"Ju", "", "", "start", "Jones, Judy"},
            {"Judy", "", "", "equal", ""},
            {"judy+jones", "", "", "equal", "Jones, Judy"},
            {"", "Oak", "", "contain", "Green, Grace"},
            {"", "frank", "", "start", "Fischer, Frank"},
            {"", "ffischer%40example.com", "", "equal", "Fischer, Frank"},
            {"", "", "0109", "contain", "Ivanov, Ivan"},
            {"", "", "%2B1+555+010", "start", "Able, Alice|Baker, Bob|Evans, Erin|Fischer, Frank|Green, Grace|Hall, Heidi|Ivanov, Ivan"},
            {"r", "example", "555", "contain", "Baker, Bob|Evans, Erin|Fischer, Frank|Green, Grace"},
            // the filter's special characters are escaped, not obeyed
            {"a)(uid%3Dalice", "", "", "contain", ""},
        };
        for (String[] q : cases) {
            find(c, q[0], q[1], q[2], q[3]);
            // The failure message joins the case's fields, so the failing query can be read off
            // directly.
            assertEquals(String.join(",", q), q[4], String.join("|", listed(c.get(NAME + "?frame=select"))));
        }
    }

    @Test
    public void nothingFoundGivesTheNoEntriesMessage() throws Exception {
        Client c = login("alice");
        find(c, "Erin", "", "", "start");
        // Erin is viewed first so that the failed search can show it also clears the remembered
        // entry.
        c.get(NAME + "?dn=" + dn("erin"));
        find(c, "nobody", "", "", "contain");
        assertTrue(c.body, c.body.contains("SRC=com.sun.webaccess.name.Name?error=name.noentries.text&dn=null>"));
        c.get(NAME + "?error=name.noentries.text&dn=null");
        assertTrue(c.body, c.body.contains("<H2>No entries matching query</H2>"));
        assertTrue(c.body.contains("Login:</TD>\n  <TD ALIGN=LEFT><B></B>"));
        assertEquals(0, listed(c.get(NAME + "?frame=select")).size());
        // the last entry viewed is forgotten too
        assertTrue(c.get(NAME + "?dn=null").body.contains("<H2></H2>"));
        // an entry that cannot be read
        c.get(NAME + "?dn=" + dn("nobody"));
        assertTrue(c.body, c.body.contains("<H2>No entries matching query</H2>"));
    }

    @Test
    public void emptySearchGivesTheNoEntriesMessage() throws Exception {
        // A search with every field empty still answers 200, with the no-entries message instead
        // of a list.
        Client c = find(login("alice"), "", "", "", "contain");
        assertEquals(200, c.status);
        assertTrue(c.body, c.body.contains("SRC=com.sun.webaccess.name.Name?error=name.noentries.text&dn=null>"));
    }

    @Test
    public void entryViewRules() throws Exception {
        Client c = login("alice");
        // sel_right becomes the TARGET of the entry's links.
        setProps(c, "20", "sel_right");
        // a link prefix is added when the value lacks it; each value of an attribute gets its row
        c.get(NAME + "?dn=" + dn("frank"));
        assertTrue(c.body, c.body.contains("<A TARGET=\"sel_right\" HREF=http://www.example.com/frank>www.example.com/frank</A>"));
        assertTrue(c.body.contains("E-Mail:</TD>\n  <TD ALIGN=LEFT><B><A TARGET=\"sel_right\" HREF=mailto:frank@example.com>"));
        // Frank's second mail value gets its own row with an empty label.
        assertTrue(c.body.contains("<TD VALIGN=TOP ALIGN=RIGHT></TD>\n  <TD ALIGN=LEFT><B><A TARGET=\"sel_right\" "
                                   + "HREF=mailto:ffischer@example.com>ffischer@example.com</A>"));
        // a missing attribute gives an empty row
        assertTrue(c.body.contains("Address:</TD>\n  <TD ALIGN=LEFT><B></B>"));
        // dn=null shows the entry viewed last
        assertTrue(c.get(NAME + "?dn=null").body.contains("<H2>Frank Fischer</H2>"));
        // an entry without a common name gets the empty title
        c.get(NAME + "?dn=ou%3DPeople%2Cdc%3Dexample%2Cdc%3Dcom");
        // The People container has no common name, so its title falls back to the empty-title
        // text.
        assertTrue(c.body, c.body.contains("<H2>&lt; Empty Title &gt;</H2>"));
        // a person without a given name is listed with the first word of the common name
        find(c, "ivan", "", "", "contain");
        assertEquals(List.of("Ivanov, Ivan"), listed(c.get(NAME + "?frame=select")));
        assertTrue(c.get(NAME + "?dn=" + dn("ivan")).body.contains("Given Name:</TD>\n  <TD ALIGN=LEFT><B></B>"));
    }

    @Test
    public void nextAndPrevPageTheSelectList() throws Exception {
        Client c = login("alice");
        // A limit of 3 over the ten matches of "example.com" gives pages of 3, 3, 3 and 1.
        setProps(c, "3", "_blank");
        find(c, "", "example.com", "", "contain");
        String[][] pages = {
            {"frame=select", "Able, Alice|Baker, Bob|Clark, Carol"},
            {"action=next", "Dunn, Dave|Evans, Erin|Fischer, Frank"},
            {"action=next", "Green, Grace|Hall, Heidi|Ivanov, Ivan"},
            {"action=next", "Jones, Judy"},
            {"action=prev", "Green, Grace|Hall, Heidi|Ivanov, Ivan"},
        };
        for (int i = 0; i < pages.length; i++) {
            c.get(NAME + "?" + pages[i][0]);
            assertEquals(pages[i][1], String.join("|", listed(c)));
            // The prev link shows on every page but the first and the next link on every page but
            // the fourth (i == 3), the last one.
            assertEquals(i > 0, c.body.contains("<A HREF=\"com.sun.webaccess.name.Name?action=prev\"><IMG BORDER=0 ALT=\"Previous 3\""));
            assertEquals(i != 3, c.body.contains("<A HREF=\"com.sun.webaccess.name.Name?action=next\"><IMG BORDER=0 ALT=\"Next 3\""));
            List<String> names = listed(c);
            List<String> hrefs = links(c);
            for (int j = 0; j < hrefs.size(); j++) {
                String[] name = names.get(j).split(", ");
                // Each link opens an entry titled "Given Family", the reverse of the list's
                // "Family, Given".
                assertTrue(c.get("/servlet/" + hrefs.get(j)).body.contains("<H2>" + name[1] + " " + name[0] + "</H2>"));
            }
        }
    }

    @Test
    public void pagingStopsAtEitherEndAndRestartsOnSave() throws Exception {
        Client c = login("alice");
        setProps(c, "2", "_blank");
        // "o" matches Baker, Clark, Ivanov and Jones, two pages at a limit of 2, so prev on the
        // first page stays put.
        find(c, "o", "", "", "contain");
        assertEquals("Baker, Bob|Clark, Carol", String.join("|", listed(c.get(NAME + "?action=prev"))));
        assertEquals("Ivanov, Ivan|Jones, Judy", String.join("|", listed(c.get(NAME + "?action=next"))));
        // a repeated next (the pane reloaded) stays on the last page
        assertEquals("Ivanov, Ivan|Jones, Judy", String.join("|", listed(c.get(NAME + "?action=next"))));
        // saving the properties goes back to the first page
        setProps(c, "2", "_blank");
        assertEquals("Baker, Bob|Clark, Carol", String.join("|", listed(c.get(NAME + "?frame=select"))));
    }

    @Test
    public void propertiesAreStoredAndShownInANewSession() throws Exception {
        // bob has no stored settings in this run's folder, so the defaults show: a limit of 20 and
        // the _blank target.
        Client c = login("bob").get(NAME + "?frame=props");
        assertTrue(c.body, c.body.contains("<FORM ACTION=com.sun.webaccess.name.Name METHOD=GET>"));
        assertTrue(c.body.contains("NAME=selectLimit VALUE=20>"));
        assertTrue(c.body.contains("VALUE=_blank CHECKED>"));
        setProps(c, "7", "_top");
        c.get(PROP + "?action=logout");
        c = login("bob").get(NAME + "?frame=props");
        assertTrue(c.body, c.body.contains("NAME=selectLimit VALUE=7>"));
        assertTrue(c.body.contains("VALUE=_top CHECKED>"));
        assertFalse(c.body.contains("VALUE=_blank CHECKED>"));
    }

    @Test
    public void limitRules() throws Exception {
        Client c = login("alice");
        // A limit of 1 is stored as 2, the lowest the page keeps.
        setProps(c, "1", "sel_right");
        assertTrue(c.get(NAME + "?frame=props").body.contains("NAME=selectLimit VALUE=2>"));
        // a limit that is not a number is ignored; the URL target is still stored
        setProps(c, "many", "_top");
        c.get(NAME + "?frame=props");
        assertTrue(c.body, c.body.contains("NAME=selectLimit VALUE=2>") && c.body.contains("VALUE=_top CHECKED>"));
        // cancel stores nothing
        c.get(NAME + "?props=set&selectLimit=9&urloption=_blank&cancel=Cancel");
        assertTrue(c.body.contains("SRC=com.sun.webaccess.name.Name?dn=null>"));
        assertTrue(c.get(NAME + "?frame=props").body.contains("NAME=selectLimit VALUE=2>"));
    }

    @Test
    public void loginSearchAndViewCloseTheirDirectoryConnections() throws Exception {
        // Three rounds of search and view must leave no more connections to the directory than
        // were open before them.
        long open = directoryConnections();
        Client c = login("alice");
        for (int i = 0; i < 3; i++) {
            find(c, "e", "", "", "contain").get(NAME + "?dn=" + dn("erin"));
        }
        assertTrue(directoryConnections() <= open);
    }

    @Test
    public void aPersonWithoutAFamilyNameIsListed() throws Exception {
        // The entry has a given name but no family name; the finally block removes it so other
        // tests' match counts stay unchanged.
        WebAccessServer.directory.add("dn: uid=kim,ou=People,dc=example,dc=com", "objectClass: inetOrgPerson",
                                      "uid: kim", "cn: Kim Kay", "givenName: Kim");
        try {
            Client c = login("alice");
            assertEquals(200, find(c, "kim", "", "", "contain").status);
            // The missing family name leaves the list entry as ", Kim".
            assertEquals(List.of(", Kim"), listed(c.get(NAME + "?frame=select")));
        } finally {
            WebAccessServer.directory.delete("uid=kim,ou=People,dc=example,dc=com");
        }
    }

    @Test
    public void splitKeepsEmptyWords() {
        // Utils.split keeps empty fields at the start, in the middle and at the end: ",sn,,cn,"
        // gives five fields.
        assertArrayEquals(new String[] {"", "sn", "", "cn", ""}, Utils.split(',', ",sn,,cn,"));
    }
}
