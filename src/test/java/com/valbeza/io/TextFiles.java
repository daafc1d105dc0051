package com.valbeza.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Reads and writes the small text files of the tests. */
public class TextFiles {

    public static void write(File f, String text) throws Exception {
        // Makes missing parent folders, so nested names such as "sub/b.txt" can be written at
        // once.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    public static String read(File f) throws Exception {
        // Uses the platform default charset, the same one write uses.
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** Reads the stream to its end and closes it. */
    public static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = in.read();
        while (b != -1) {
            out.write(b);
            b = in.read();
        }
        // Closes the stream, so callers can pass one straight from a call.
        in.close();
        return out.toString();
    }
}
