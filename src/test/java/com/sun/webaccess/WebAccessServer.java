/*
 * Starts, once per JVM, an in-memory LDAP directory loaded from the sample LDIF and a Jetty server
 * running the web application, and offers a small HTTP client for the tests. start() must run
 * before resetDirectory() or any Client request, since both rely on the directory and port it
 * sets. A Client keeps the session cookie and Basic credentials across calls and stores the
 * status, headers and body of its latest response. Each request method returns the same Client, so
 * a test can chain a call and read its body.
 */
package com.sun.webaccess;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;

/**
 * The program as the tests run it: the sample directory on port 1389 (the
 * realm's setting) and the web application from its own web.xml and
 * jetty.xml, both started once for all the tests.
 */
public class WebAccessServer {

    public static InMemoryDirectoryServer directory;
    private static int port;

    /**
     * Synchronized, with directory set only after a successful start, so several test classes can
     * call this and only the first call builds the servers.
     */
    public static synchronized void start() throws Exception {
        if (directory != null) {
            return;
        }
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // With no schema, the directory accepts the sample entries without checking them against a
        // schema.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 1389));
        directory = new InMemoryDirectoryServer(config);
        // The first argument clears the directory before importing, so the import fully replaces
        // its contents.
        directory.importFromLDIF(true, "webaccess/sample.ldif");
        directory.startListening();

        Server server = new Server();
        new XmlConfiguration(Resource.newResource("src/main/jetty/jetty.xml")).configure(server);
        // No port is set on this connector, so Jetty binds a free one; the actual port is only
        // known after server.start().
        ServerConnector connector = new ServerConnector(server);
        server.addConnector(connector);
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the servlets and the tests use the same classes from the test
        // classpath.
        webApp.setParentLoaderPriority(true);
        server.setHandler(webApp);
        server.start();
        port = connector.getLocalPort();
    }

    /** Puts the sample directory back as it ships. */
    public static void resetDirectory() throws Exception {
        // Clears everything and reloads the sample LDIF, which also undoes password or entry
        // changes made by a test.
        directory.importFromLDIF(true, "webaccess/sample.ldif");
    }

    /** A browser: keeps its cookies and answers the Basic challenge with one user's password. */
    public static class Client {
        /**
         * Cookie name to value, in insertion order; this is how the session survives from one
         * request to the next.
         */
        public final Map<String, String> cookies = new LinkedHashMap<>();
        public String authorization;
        public int status;
        public String body;
        public Map<String, List<String>> headers;

        public Client(String user, String password) {
            authorization = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
        }

        /** The first request names the realm and gets the session cookie; the second logs in. */
        public Client login() throws Exception {
            get("/servlet/com.sun.webaccess.prop.Prop?realm=Sims");
            return get("/servlet/com.sun.webaccess.prop.Prop");
        }

        public Client get(String path) throws Exception {
            return send(path, null, null);
        }

        public Client post(String path, String form) throws Exception {
            return send(path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.ISO_8859_1));
        }

        public Client send(String path, String contentType, byte[] content) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
            // Redirects are not followed, so a test sees the 3xx status and any Set-Cookie sent
            // with it.
            c.setInstanceFollowRedirects(false);
            if (authorization != null) {
                c.setRequestProperty("Authorization", authorization);
            }
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) {
                cookie.append(cookie.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
            }
            if (cookie.length() > 0) {
                c.setRequestProperty("Cookie", cookie.toString());
            }
            if (content != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(content);
                }
            }
            status = c.getResponseCode();
            headers = c.getHeaderFields();
            List<String> setCookies = headers.get("Set-Cookie");
            if (setCookies != null) {
                for (String s : setCookies) {
                    // Only the name=value part before the first ';' is kept, and it is split at
                    // the first '=', so a value that itself contains '=' stays whole.
                    String pair = s.split(";")[0];
                    int eq = pair.indexOf('=');
                    // A cookie sent with Max-Age=0 is being expired by the server, so the client
                    // drops it rather than sending it again.
                    if (s.toLowerCase().contains("max-age=0")) {
                        cookies.remove(pair.substring(0, eq));
                    } else {
                        cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            // At 400 and above the body is on the error stream, which can be null when there is no
            // body; the body then stays empty.
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
            }
            // ISO-8859-1 maps each byte to one char, so the body text matches the bytes exactly,
            // whatever charset the page declares.
            body = bytes.toString(StandardCharsets.ISO_8859_1);
            return this;
        }
    }
}
