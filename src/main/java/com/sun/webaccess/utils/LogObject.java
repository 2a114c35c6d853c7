package com.sun.webaccess.utils;

/**
 * The log that the stores write to. Messages without a level always go to
 * the server's error log; a message with a level (1 reads, 2 writes) goes
 * there only when that level is switched on.
 */
public class LogObject {

    private int level;

    public LogObject(int level) {
        this.level = level;
    }

    public void writeMessage(String message) {
        System.err.println(message);
    }

    public void writeMessage(int messageLevel, String message) {
        // With level 1, only reads and messages of lower levels pass. With level 2, reads and
        // writes pass.
        if (messageLevel <= level) {
            writeMessage(message);
        }
    }
}
