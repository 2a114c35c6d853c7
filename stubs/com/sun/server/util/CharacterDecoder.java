/*
 * Stand-in for the old web server's com.sun.server.util.CharacterDecoder,
 * which cannot be had: the base of a decoder that turns text into bytes.
 */
package com.sun.server.util;

import java.io.IOException;

public abstract class CharacterDecoder {

    public abstract byte[] decodeBuffer(String text) throws IOException;
}
