package com.valbeza.util;

import com.valbeza.net.UrlEnDecoder;

import java.util.StringTokenizer;

/**
 * Handles a string of strings.
 */
public class StringArrayString
    extends StringArray
{

    /**
     * Marks the format of the string; written as the first token.
     *
     * Not usable if it includes any delimiter characters, e.g. a comma.
     */
    private static final String descriptionFormat = "1";

    /**
     * The default delimiter between strings.
     */
    private String delimiter = ",";

    private String s;

    void setString(String newS) {
        s = newS;
    }

    public String getString() {
        return s;
    }

    /**
     * Load the given string as individual strings.
     */
    public synchronized void load(String newS) {
        setString(newS);
        load();
    }

    /**
     * Load the current string as individual strings.
     */
    public synchronized void load() {
        // A null or empty string leaves the array empty.
        strings = new String[DeltaStrings];
        count = 0;
        if (s!=null && !s.equals(""))
            loadTokens();
    }

    /**
     * Save the individual strings as a single string.
     */
    public synchronized void save(String newS) {
        setString(newS);
        save();
    }

    /**
     * Save the individual strings as a single string.
     */
    public synchronized void save() {
        int i;
        // Format: the encoded format marker, then the delimiter plus the encoded item for each
        // entry. Null items are skipped, so later items move down one index when loaded again.
        s = UrlEnDecoder.encode(descriptionFormat);
        for (i=0; i<count; i++)
            if (strings[i]!=null) {
                s += delimiter;
                s += UrlEnDecoder.encode(strings[i]);
            }
    }

    /**
     * Returns a string representation of the string values in this list.
     * Saves the individual strings to a single string.
     */
    public String toString() {
        // Overwrites s, so getString() afterwards returns this serialized form.
        save();
        return s;
    }

    /**
     * Load the given string as individual strings.
     */
    public void fromString(String newS) {
        load(newS);
    }

    /**
     * Sets the delimiter to use between string elements.
     * It must be a string that will never be in the user's data.
     */
    private final void setDelimiter(String newDelimiter) {
        delimiter = newDelimiter;
    }

    private boolean pushedBack = false;
    /**
     * Whether there are any strings left to be checked in the saved string.
     */
    private final boolean moreTokens(StringTokenizer st) {
        boolean z = false;
        if (pushedBack ||
            st.hasMoreTokens())
        {
            z = true;
        }
        return z;
    }

    private final String nextToken(StringTokenizer st) {
        String next;

        if (pushedBack) {
            next = token;
            pushedBack = false;

        } else
            if (st.hasMoreTokens())
                next = UrlEnDecoder.decode(st.nextToken());
            else
                next = "";

        return next;
    }

    private String token;
    private final void pushBackToken(String t) {
        pushedBack = true;
        token = t;
    }

    /**
     * Load the saved string as individual strings.
     */
    private final synchronized void loadTokens() {
        // Delimiters come back as tokens so that empty items can be seen. Example: "1,a,,b" gives
        // items a, "" and b; "1,a," gives a and "". StringTokenizer treats each character of
        // delimiter separately, so the equals checks below match only a one-character delimiter.
        StringTokenizer st = new StringTokenizer(s, delimiter, true);
        String t;
        boolean ok;

        t = nextToken(st);
        // A string that does not start with the format marker loads nothing.
        ok = t.equals(descriptionFormat);

        if (ok) {

            pushedBack = false;
            while (moreTokens(st)) {

                t = nextToken(st);

                if (t.equals(delimiter)) {

                    if (moreTokens(st)) {
                        t = nextToken(st);
                        if (t.equals(delimiter)) {
                            // A second delimiter right after the first marks an empty item; it is
                            // replayed so it also opens the next item.
                            pushBackToken(t);
                            t = "";
                        }

                    } else
                        t = "";

                    // Grows as addItem does before storing.
                    checkArraySpace();
                    strings[count++] = t;

                }

            }

        }

    }

    /**
     * Initialize the string array list.
     */
    public StringArrayString() {
        super();
    }

    /**
     * Initialize the string array list.
     */
    public StringArrayString(String newDelimiter) {
        this();
        setDelimiter(newDelimiter);
    }

}
