package com.valbeza.io;

import java.io.File;

/**
 * The system temporary directory and the temporary files
 * that should be deleted when the JVM exits.
 */
public class TempFiles {

    /** Returns the system temporary directory (java.io.tmpdir). */
    public static File getDefaultDirectory() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /** Returns the named file in the system temporary directory. */
    public static File getFile(String filename) {
        return new File(getDefaultDirectory(), filename);
    }

    /** Marks the file to be deleted when the JVM exits. */
    public static void add(String filename) {
        add(new File(filename));
    }

    /** Marks the file to be deleted when the JVM exits. */
    public static void add(File f) {
        f.deleteOnExit();
    }
}
