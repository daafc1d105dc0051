/*
 * Copies standard input line by line to the output stream given at construction, on its own thread
 * once started, until standard input ends.
 */
package com.valbeza.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class RedirectStdin extends Thread {

    OutputStream outputStream;

    public void run() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(System.in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            PrintWriter printWriter = new PrintWriter(outputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(printWriter);
            // A null on the first read means empty input: nothing is written, but the streams are
            // still closed.
            String line = bufferedReader.readLine();
            while (line != null) {
                bufferedWriter.write(line);
                // readLine() strips the line terminator, so restore it
                bufferedWriter.newLine();
                // Flushing after each line passes it on immediately instead of waiting for the
                // buffer to fill.
                bufferedWriter.flush();
                line = bufferedReader.readLine();
            }
            // Closing the writer chain also closes the supplied output stream.
            bufferedWriter.close();
            printWriter.close();
            bufferedReader.close();
            inputStreamReader.close();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public RedirectStdin(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
