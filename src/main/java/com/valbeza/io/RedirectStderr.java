/*
 * Copies each line of the stream to System.err, replacing the parent's System.out target.
 */
package com.valbeza.io;

import java.io.InputStream;

public class RedirectStderr extends RedirectStdout {

    public RedirectStderr(InputStream inputStream) {
        super(inputStream);
        this.printStream = System.err;
    }
}
