package com.valbeza.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZipEntryInputStream allows you to read entries inside
 * of a ZipFile.
 */
public class ZipEntryInputStream extends InputStream {
    
    InputStream in;

    /**
     * Bytes of the entry not yet returned. Starts at the uncompressed size; when that size is
     * unknown (-1) the stream reads as empty.
     */
    int available;
    
    /* (non-Javadoc)
     * @see java.io.InputStream#available()
     */
    public int available() throws IOException {
        return available;
    }
    
    public int read() throws IOException {
        int b = -1;
        if (available > 0) {
            available--;
            b = in.read();
        }
        return b;
    }
    
    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException {
        // report end of stream once the entry has been read
        if (available <= 0 && len > 0) {
            return -1;
        }
        int l = len;
        // Never reads past the entry's size, even if the underlying stream has more.
        if (l > available) {
            l = available;
        }
        int bytesRead = in.read(b, off, l);
        if (bytesRead > 0) {
            // A result of -1 or 0 from the underlying stream leaves the count unchanged.
            available -= bytesRead;
        }
        return bytesRead;
    }
    
    public void close() throws IOException {
        in.close();
    }
    
    private final void initFields() {
        in = null;
        available = 0;
    }
    
    /**
     * Creates a ZipEntryInputStream to read data 
     * from the given entry in the given zip file.
     * @param zipFile
     * @param zipEntry
     * @throws java.io.IOException
     */
    public ZipEntryInputStream(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
        initFields();
        in = zipFile.getInputStream(zipEntry);
        available = (int)zipEntry.getSize();
    }
}
