/*
 * Wraps an input stream and, when the stream is marked as text, replaces each LF or CRLF from the
 * source with the bytes of the platform's line.separator, handed out one byte at a time. A stream
 * counts as text through setIsText or when the filename constructor matches its extension against
 * the static list from setTextExtensions, so that list must be set before such a filter is built.
 * A separator still being emitted is tracked in eol, eolPending and eolIndex, which read,
 * available and the bulk read all consult. Non-text streams pass straight to the source, which may
 * be wrapped in FixZipBugInputFilter.
 */
package com.valbeza.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * For text streams, this class changes CRLF and LF line endings to the line separator of this platform.
 */

public class LineEndingInputFilter extends InputStream {

    static final int LF     =  '\n';
    static final int CR     =  '\r';
    /**
     * Space-separated extensions without dots, shared by every instance; null means no filename is
     * taken as text.
     */
    static String textExtensions = null;

    InputStream source;
    boolean isText;
    /**
     * Translated separator bytes; while eolPending is true, eolIndex is the next one to return.
     */
    byte[] eol;
    boolean eolPending;
    int eolIndex;

    public int available() throws IOException {
    	int available = source.available();
    	// Pending separator bytes count as available, so with a two-byte separator and one byte
    	// already returned, one extra byte is added.
    	if (isText && eolPending) {
    	    available += eol.length - eolIndex;
    	}
    	return available;
    }

    public int read() throws IOException {
    	int b;

    	if (isText && eolPending) {
    	    b = nextEolByte();
    	} else {
    	    b = nextByte();
    	}

    	return b;
    }

    public int read(byte[] b) throws IOException {
    	return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
    	int bytesRead;

    	if (isText) {
    	    bytesRead = 0;
    	    // Bulk reads go byte by byte through read() so translation applies, and stop once
    	    // available() reports nothing, which can return fewer than len bytes.
    	    while (available() > 0 && bytesRead < len) {
        		int c = read();
        		if (c < 0) {
        		    break;
        		}
        		b[off] = (byte)c;
        		bytesRead ++;
        		off ++;
    	    }
    	    if (bytesRead <= 0 && available() <= 0) {
        		bytesRead = -1;
    	    }
    	} else {
    	    bytesRead = source.read(b, off, len);
    	}
    	return bytesRead;
    }

    public long skip(long n) throws IOException {
    	// Skip n bytes by reading them through this filter.

    	long bytesSkipped = 0;

    	// Skipping through read() counts translated output bytes, not source bytes.
    	while (n > 0 && read() >= 0) {
    	    n --;
    	    bytesSkipped ++;
    	}

    	return bytesSkipped;
    }

    public void close() throws IOException {
    	source.close();
    }

    public synchronized void mark(int readlimit) {
    	source.mark(readlimit);
    }

    public synchronized void reset() throws IOException {
    	source.reset();
    }

    public boolean markSupported() {
    	return source.markSupported();
    }

    int nextByte() throws IOException {
    	int b;

    	b = source.read();

    	if (isText) {
    	    if (b != -1) {
        		b &= 0xff;
        		// The CR is consumed and the next source byte taken in its place, so CRLF reaches
        		// the LF check as a single LF.
        		if (b == CR) {
        		    b = source.read();
        		}
        		if (b == LF) {
        		    // Example with separator CRLF: an LF returns 13 now and leaves 10 pending for
        		    // the next read().
        		    b = startEol();
        		}
    	    }
    	}

    	return b;
    }

    int startEol() {
    	eolPending = true;
    	eolIndex = 0;

    	return nextEolByte();
	}

    int nextEolByte() {
    	int b;

    	b = eol[eolIndex];
    	eolIndex ++;
    	if (eolIndex >= eol.length) {
    	    eolPending = false;
    	}

    	return b;
    }

    public static void setTextExtensions(String e) {
    	// Dots, asterisks and whitespace split tokens, so "*.txt *.java" adds txt and java;
    	// repeated calls append, keeping duplicates.
    	StringTokenizer st = new StringTokenizer(e, " \t\r\n.*");
    	while (st.hasMoreTokens()) {
    	    if (textExtensions != null && textExtensions != "") {
        		textExtensions += ' ' + st.nextToken();
    	    } else {
        		textExtensions = st.nextToken();
    	    }
    	}
    }

    public static String getTextExtensions() {
    	return textExtensions;
    }

    public void setIsText(boolean isText) {
    	this.isText = isText;
    }

    public boolean getIsText() {
    	return isText;
    }

    public LineEndingInputFilter(InputStream in) {
    	this(in, true);
    }

    public LineEndingInputFilter(String filename, InputStream in) {
    	this(filename, in, true);
    }

    public LineEndingInputFilter(String filename, InputStream in, boolean fixZipBug) {
    	this(in, fixZipBug);

    	// Set isText to true? If we've not been told what are text files, then ignore the filename.
    	if (textExtensions != null) {
    	    StringTokenizer st = new StringTokenizer(textExtensions);
    	    while (st.hasMoreTokens() && isText == false) {
        		// Stops at the first match; filename must not be null once extensions are set.
        		isText = filename.endsWith('.' + st.nextToken());
    	    }
    	}
    }

    public LineEndingInputFilter(InputStream in, boolean fixZipBug) {

    	// Zip bug hack.
    	if (fixZipBug) {
    	    source = new FixZipBugInputFilter(in);
    	} else {
    	    source = in;
    	}

    	eol = System.getProperty("line.separator").getBytes();
        isText = false;

    }

}
