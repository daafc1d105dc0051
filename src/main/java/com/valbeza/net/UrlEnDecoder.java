package com.valbeza.net;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * Encode and decode URL-ish strings.
 */
public class UrlEnDecoder {

    /**
     * Make the string more suitable for inclusion in a URL by encoding it into escape characters.
     */
    public static String encode(String s) {
        // The single-argument form uses the platform default charset, the same one decode() relies
        // on in getBytes() and toString(). Spaces become "+".
        return URLEncoder.encode(s);
    }

    /**
     * Make the string more suitable for inclusion in a URL by decoding it into text, getting rid of escape characters.
     */
    public static String decode(String encodedS) {
        // Collect bytes, so that a character that encode() escaped as several bytes comes back whole
        ByteArrayOutputStream decodedReturn = new ByteArrayOutputStream();
        // Delimiters come back as tokens. After "%", the next token holds the two hex digits plus
        // any text after them: "%41bc" writes byte 0x41, then "bc".
        StringTokenizer st = new StringTokenizer(encodedS,"%+",true);
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("%")) {
                t = st.nextToken();
                decodedReturn.write(hexValue(t).charAt(0));
                decodedReturn.writeBytes(t.substring(2).getBytes());
            }
            else if (t.equals("+")){
                decodedReturn.write(' ');
            }
            else {
                decodedReturn.writeBytes(t.getBytes());
            }

        }
        return decodedReturn.toString();
    }

    /**
     * Used by decode()
     */
    private static final String hexValue(String s) {
        String hexDigits = "0123456789ABCDEF";
        String sUpper = s.toUpperCase();
        int d1 = hexDigits.indexOf(sUpper.charAt(0));
        int d2 = hexDigits.indexOf(sUpper.charAt(1));
        char[] c = new char[1];
        c[0] = (char)(d1 * 16 + d2);
        String cs = new String(c);

        return cs;
    }

} // class UrlEnDecoder
