/*
 * Tests the Prop servlet end to end through WebAccessServer's Client, which keeps cookies and
 * Basic credentials across its get calls and exposes the last status, headers and body. The server
 * starts once for the class, and the directory is reset after each test, so password changes and a
 * suspended domain do not reach later tests. Test realm files written by realm are deleted in
 * finally blocks for the same reason.
 */
package com.sun.webaccess.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.webaccess.WebAccessServer;
import com.sun.webaccess.WebAccessServer.Client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Login, the properties page, its dialog and save, and logout. */
public class PropTest {

    /**
     * Path of the servlet under test; each request appends its own query string.
     */
    static final String PROP = "/servlet/com.sun.webaccess.prop.Prop";

    @BeforeClass
    public static void start() throws Exception {
        WebAccessServer.start();
    }

    @After
    public void reset() throws Exception {
        WebAccessServer.resetDirectory();
    }

    @Test
    public void loginAsksForCookieThenShowsMenu() throws Exception {
        // The first request names the realm and gets the enable-cookies page with a retry link;
        // the follow-up without realm reaches the menu only if the client sends back what the
        // first reply set.
        Client c = new Client("alice", "alicepw").get(PROP + "?realm=Sims");
        assertTrue(c.body, c.body.contains("enable cookies"));
        assertTrue(c.body.contains("SimsAuth=retry"));
        c.get(PROP);
        assertEquals(200, c.status);
        assertTrue(c.body, c.body.contains("?action=prop"));
        assertTrue(c.body.contains("?action=logout"));
    }

    @Test
    public void refusedLoginsGetTheChallenge() throws Exception {
        // Each row is user name then password, and the trailing comment says why the login is
        // refused.
        String[][] refused = {
            {"alice", "wrong"},                 // wrong password
            {"carol", "carolpw"},               // user status not active
            {"dave", "davepw"},                 // web access not permitted
            {"alice@other.com", "alicepw"},     // another domain, strict
        };
        for (String[] user : refused) {
            Client c = new Client(user[0], user[1]).login();
            // The user name is the assertion message, so a failure shows which row it was.
            assertEquals(user[0], 401, c.status);
            // Only the prefix of the realm text is checked, since the part after "Sims:" is not
            // fixed here.
            assertTrue(c.headers.get("WWW-Authenticate").get(0).startsWith("BASIC realm=\"Sims:"));
        }
        // Suspending the domain entry makes even alice's valid password fail; the reset after the
        // test restores it.
        WebAccessServer.directory.modify("dc=example,dc=com",
            new com.unboundid.ldap.sdk.Modification(
                com.unboundid.ldap.sdk.ModificationType.REPLACE, "domainStatus", "suspended"));
        assertEquals(401, new Client("alice", "alicepw").login().status);
        // A realm with no properties file gets an empty body rather than a challenge.
        Client unknownRealm = new Client("alice", "alicepw").get(PROP + "?realm=Nowhere");
        assertEquals("", unknownRealm.body);
    }

    /** Writes a realm like Sims with one setting changed, for the length of a test. */
    static Path realm(String name, String from, String to) throws Exception {
        // The path is relative to the working directory, next to Sims.properties; the caller must
        // delete the file. String.replace changes every match, so realm("X", "a", "b") rewrites
        // each "a" in the copy.
        Path realm = Paths.get("webaccess/realms/" + name + ".properties");
        Files.write(realm, new String(Files.readAllBytes(Paths.get("webaccess/realms/Sims.properties")))
            .replace(from, to).getBytes());
        return realm;
    }

    @Test
    public void simsAuthRealmLogsIn() throws Exception {
        Path realm = realm("SimsAuthTest", "auth.Sims4Auth", "auth.SimsAuth");
        try {
            Client c = new Client("bob", "bobpw").get(PROP + "?realm=SimsAuthTest");
            assertTrue(c.body, c.body.contains("enable cookies"));
            assertEquals(200, c.get(PROP).status);
            assertTrue(c.body.contains("?action=logout"));
            // A wrong password in this realm is refused on the request after the cookie page.
            assertEquals(401, new Client("bob", "nope").get(PROP + "?realm=SimsAuthTest").get(PROP).status);
        } finally {
            Files.delete(realm);
        }
    }

    @Test
    public void sslRequiredGetsItsPage() throws Exception {
        // The file name is reused for both auth classes, so it is deleted at the end of each pass
        // before the next one writes it again.
        for (String auth : new String[] {"auth.Sims4Auth", "auth.SimsAuth"}) {
            Path realm = realm("SslTest", "SimsAuth.sslRequired=no",
                               "SimsAuth.sslRequired=yes\nauthType=com.sun.webaccess." + auth);
            try {
                Client c = new Client("alice", "alicepw").get(PROP + "?realm=SslTest");
                assertTrue(auth, c.body.contains("https://"));
            } finally {
                Files.delete(realm);
            }
        }
    }

    @Test
    public void retryLinkAsksForTheLoginAgain() throws Exception {
        Client c = new Client("alice", "alicepw").get(PROP + "?realm=Sims");
        // Following the retry link answers 302 to a Location ending in "/", after which the server
        // challenges once more (401) before accepting the same credentials (200).
        c.get(PROP + "?realm=Sims&SimsAuth=retry");
        assertEquals(302, c.status);
        assertTrue(c.headers.get("Location").get(0).endsWith("/"));
        assertEquals(401, c.get(PROP).status);
        assertEquals(200, c.get(PROP).status);
    }

    @Test
    public void dialogShowsStoredZoneAndSaveKeepsItAcrossSessions() throws Exception {
        Client c = new Client("alice", "alicepw").login();
        // Empty password fields make the save change only the time zone, and the reply is the
        // menu.
        c.get(PROP + "?propSave=Save&timeZone=JST&oldPw=&newPw1=&newPw2=");
        assertTrue(c.body.contains("?action=prop"));
        c.get(PROP + "?action=prop");
        assertTrue(c.body, c.body.contains("<OPTION VALUE=JST SELECTED>"));
        assertTrue(c.body.contains("NAME=\"newPw1\""));
        c.get(PROP + "?action=logout");

        // A new client after logout still sees JST, so the zone outlives the session.
        c = new Client("alice", "alicepw").login().get(PROP + "?action=prop");
        assertTrue(c.body.contains("<OPTION VALUE=JST SELECTED>"));
        c.get(PROP + "?propSave=Save&timeZone=PST&oldPw=&newPw1=&newPw2=");
        c.get(PROP + "?action=prop");
        assertTrue(c.body.contains("<OPTION VALUE=PST SELECTED>"));
    }

    @Test
    public void passwordChangeIsWrittenToTheDirectory() throws Exception {
        Client c = new Client("bob", "bobpw").login();
        // Matching new passwords with the right old one replace bob's password; the old one is
        // then refused.
        c.get(PROP + "?propSave=Save&timeZone=GMT&oldPw=bobpw&newPw1=secret2&newPw2=secret2");
        assertTrue(c.body, c.body.contains("?action=prop"));
        assertEquals(200, new Client("bob", "secret2").login().status);
        assertEquals(401, new Client("bob", "bobpw").login().status);
    }

    @Test
    public void passwordErrorsGetTheirPages() throws Exception {
        Client c = new Client("bob", "bobpw").login();
        // Each row is the query tail and a phrase its error page must hold; the empty new password
        // counts as too short.
        String[][] cases = {
            {"&oldPw=&newPw1=abcdefg&newPw2=abcdefg", "enter your old password"},
            {"&oldPw=bobpw&newPw1=abc&newPw2=abc", "at least 6 characters"},
            {"&oldPw=bobpw&newPw1=&newPw2=", "at least 6 characters"},
            {"&oldPw=bobpw&newPw1=abcdefg&newPw2=abcdefh", "do not match"},
            {"&oldPw=wrong&newPw1=abcdefg&newPw2=abcdefg", "could not be changed"},
        };
        for (String[] e : cases) {
            c.get(PROP + "?propSave=Save&timeZone=GMT" + e[0]);
            assertTrue(e[1] + ": " + c.body, c.body.contains(e[1]));
            assertTrue(c.body.contains("propContinue"));
        }
        // None of the failed saves changed bob's password.
        assertEquals(200, new Client("bob", "bobpw").login().status);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        Client c = new Client("alice", "alicepw").login();
        c.get(PROP + "?action=logout");
        // The logout reply refreshes to "/", the RealmType cookie is gone, and the next realm
        // request is challenged.
        assertTrue(c.body, c.body.contains("URL=/\""));
        assertFalse(c.cookies.containsKey("RealmType"));
        c.get(PROP + "?realm=Sims");
        assertEquals(401, c.status);
    }

    @Test
    public void mistypedUserNamesThenTheRightOneLogsInAsItsOwnUser() throws Exception {
        Client c = new Client("alicx", "alicepw").login();
        assertEquals(401, c.status);
        // Only the credentials change on the same client, so its cookies stay; bob with alice's
        // password is refused, and the calendar check shows the session ends up as alice, not the
        // mistyped name.
        c.authorization = new Client("bob", "alicepw").authorization;
        assertEquals(401, c.get(PROP).status);
        c.authorization = new Client("alice", "alicepw").authorization;
        assertEquals(200, c.get(PROP).status);
        assertTrue(c.get("/servlet/com.sun.webaccess.calendar.Calendar?view=day").body.contains("alice@localhost"));
    }
}
