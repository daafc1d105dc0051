package com.valbeza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input filter that only reads the bytes the underlying stream reports as available.
 */

public class FixZipBugInputFilter extends FilterInputStream {

    public FixZipBugInputFilter(InputStream in) {
        super(in);
    }

    public int read() throws IOException {
        int b;

        // Never blocks for data. When available() reports nothing, -1 is returned even if more may
        // arrive later.
        if (available() > 0) {
    	    b = super.read();
        } else {
    	    b = -1;
        }

        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int count;
        int totalRead = 0;
        int offset = off;
        int lengthLeft = len;

        while (lengthLeft > 0 && available() > 0) {
            count = available();
            if (count > lengthLeft) {
                count = lengthLeft;
            }
            count = super.read(b, offset, count);
            if (count < 0) {
                // the stream ended although it reported bytes available
                break;
            }
            totalRead += count;
            offset += count; // set the offset for the next read
            lengthLeft -= count; // ready for the next iteration
        }

        // -1 only when nothing was read and nothing is available. A len of 0 with data waiting
        // returns 0.
        if (totalRead <= 0 && available() <= 0) {
            totalRead = -1;
        }

        return totalRead;
    }

}
