/*
 * Checks that encode turns a space into + and each of ,=%&/ into upper-case %XX, that decode also
 * accepts lower-case hex, and that non-ASCII text round-trips.
 */
package com.valbeza.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEnDecoderTest {

    @Test
    public void encodesAndDecodes() {
        String text = "a b,c=d%e&f/g";
        String encoded = UrlEnDecoder.encode(text);
        assertEquals("a+b%2Cc%3Dd%25e%26f%2Fg", encoded);
        assertEquals(text, UrlEnDecoder.decode(encoded));
        assertEquals("x,y", UrlEnDecoder.decode("x%2cy"));
        assertEquals("Grüße €", UrlEnDecoder.decode(UrlEnDecoder.encode("Grüße €")));
    }
}
