/*
 * Thread that copies an input stream, line by line, to a print stream (System.out unless a
 * subclass swaps it) until end of stream.
 */
package com.valbeza.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class RedirectStdout extends Thread {

    InputStream inputStream;

    PrintStream printStream;

    public void run() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            while (line != null) {
                printStream.println(line);
                line = bufferedReader.readLine();
            }
            // Closing the buffered reader also closes the wrapped stream.
            bufferedReader.close();
            inputStreamReader.close();
        }
        catch (IOException ioe) {
            // An I/O error stops copying; its trace goes to standard error.
            ioe.printStackTrace();
        }
    }

    public RedirectStdout(InputStream inputStream) {
        this.inputStream = inputStream;
        this.printStream = System.out;
    }
}
