package com.valbeza.io;

import java.io.RandomAccessFile;

/**
 * Replaces every occurrence of fromString in a file in place. toString may not be longer. Shorter
 * replacements are padded with spaces, so the file length never changes.
 */
public class StringOverwriter {

    Log errorLog;

    String filename;

    String fromString;

    String toString;

    public void setErrorLog(Log errorLog) {
        this.errorLog = errorLog;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFromString(String fromString) {
        this.fromString = fromString;
    }

    public void setToString(String toString) {
        this.toString = toString;
    }

    public boolean change() {
        boolean ok = true;
        if (parametersOk()) {
            RandomAccessFile f = null;
            try {
                int MaxBytes = 50000;
                f = new RandomAccessFile(filename, "rw");

                byte[] bytes = new byte[MaxBytes];

                int offset=0;
                int left=(int)f.length();
                int toRead=MaxBytes;
                int read=0;

                int bufferBase=0;
                while (left > 0) {
                    // read in the whole file in chunks
                    toRead=MaxBytes-offset;
                    if (toRead > left) toRead = left;

                    read = f.read(bytes, offset, toRead);
                    if (read >= 0) {
                        left -= read;
                        int maxOffset = (offset+read);
                        // scan from the start of the buffer, where the bytes left from the last read are
                        offset = 0;
                        while (offset+fromString.length() <= maxOffset) {
                            if (match(bytes,offset)) {
                                replace(bytes,offset);
                                long filePosition = f.getFilePointer();
                                // bufferBase is the file offset of bytes[0], so this is the
                                // match's position in the file. The read pointer is restored
                                // afterwards.
                                f.seek(bufferBase + offset);
                                f.write(bytes,offset,fromString.length());
                                f.seek(filePosition);
                                // Skips past the replaced bytes so replaced text is not scanned
                                // again.
                                offset += fromString.length();
                            } else {
                                offset++;
                            }
                        }
                        // copy to beginning of buffer
                        System.arraycopy(bytes,offset,bytes,0,(maxOffset-offset));

                        // Keeps bufferBase equal to the file position of the byte now at bytes[0].
                        bufferBase += offset;

                        offset = maxOffset-offset;
                    }
                }

                f.close();
            } catch (Exception e) {
                logError(e);
                ok = false;
                if (f != null) try {f.close();} catch (Exception ignored) {;}
            }
        } else {
            ok = false;
        }

        return ok;
    }

    public boolean parametersOk() {
        boolean ok = true;
        if (filename != null) {
            if (fromString != null) {
                if (toString != null) {
                    // An equal or shorter "to" string is required so each replacement fits in
                    // place.
                    if (fromString.length() >= toString.length()) {
                        // OK, enough checking...
                        ok=true;
                    } else {
                        String msg = "\"To\" string is too long in StringOverwriter";
                        logError(msg);
                        ok=false;
                    }
                } else {
                    String msg = "No \"to\" string specified in StringOverwriter";
                    logError(msg);
                    ok=false;
                }
            } else {
                String msg = "No \"from\" string specified in StringOverwriter";
                logError(msg);
                ok=false;
            }
        } else {
            String msg = "No filename specified in StringOverwriter";
            logError(msg);
            ok=false;
        }
        return ok;
    }

    boolean match(byte[] bytes, int offset) {
        boolean match = true;
        for (int i=0; ((match) && (i < fromString.length())); i++) {
            // Compares each char to a signed byte, so only characters 0 to 127 can match.
            match = (fromString.charAt(i) == bytes[offset+i]);
        }
        return match;
    }

    /* Since the fromString is always larger than or equal to the toString,
     * we don't need to worry about adjusting the file position for the
     * difference between the from and to String lengths.
     */
    void replace(byte[] bytes, int offset) {
        for (int i=0; i < fromString.length(); i++) {
            if (i < toString.length()) {
                // The cast keeps only the low 8 bits of each char.
                bytes[offset+i] = (byte)toString.charAt(i);
            } else {
                bytes[offset+i] = (byte)' ';
            }
        }
    }

    void logError(String msg) {
        if (errorLog != null) {
            errorLog.write(msg);
        }
    }

    void logError(Exception e) {
        if (errorLog != null) {
            errorLog.write(e);
        }
    }

    /** A basic test of this class.
     * Usage:  <pre>
     * java StringOverwriter [filename] ["from" string] ["to" string]
     * </pre>
     * Filename is the file to be updated. "From" string
     * is the string that should be replaced. "To" string
     * is what the "from" string should be replaced by.
     */
    public static void main(String[] args) {
        StringOverwriter stringOverwriter = new StringOverwriter();
        stringOverwriter.setFilename(args[0]);
        stringOverwriter.setFromString(args[1]);
        stringOverwriter.setToString(args[2]);
        stringOverwriter.change();
    }
}
