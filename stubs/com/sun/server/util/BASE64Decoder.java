/*
 * Stand-in for the old web server's com.sun.server.util.BASE64Decoder:
 * hands the decoding on to java.util.Base64.
 */
package com.sun.server.util;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder extends CharacterDecoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.toString());
        }
    }
}
