#!/usr/bin/env bash
# Starts the sample directory (LDAP on localhost:1389), the mail server
# (IMAP on 127.0.0.1:143, SMTP on 127.0.0.1:25) and the program on
# http://localhost:8080; stops them all on exit.
set -e
cd "$(dirname "$0")"
servers=target/servers
for artifact in com.unboundid:unboundid-ldapsdk:7.0.6 com.icegreen:greenmail-standalone:1.6.15; do
    mvn -q dependency:copy -Dartifact=$artifact -DoutputDirectory=$servers
done
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -cp $servers/unboundid-ldapsdk-7.0.6.jar com.unboundid.ldap.listener.InMemoryDirectoryServerTool \
    --baseDN dc=example,dc=com --port 1389 --ldifFile webaccess/sample.ldif &
java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port=25 \
    -Dgreenmail.imap.hostname=127.0.0.1 -Dgreenmail.imap.port=143 \
    -Dgreenmail.users=alice:alicepw@example.com,bob:bobpw@example.com,carol:carolpw@example.com,dave:davepw@example.com \
    -Dgreenmail.users.login=email -jar $servers/greenmail-standalone-1.6.15.jar &
mvn jetty:run
