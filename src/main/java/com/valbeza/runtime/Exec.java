package com.valbeza.runtime;

import com.valbeza.io.Log;
import com.valbeza.io.RedirectStderr;
import com.valbeza.io.RedirectStdin;
import com.valbeza.io.RedirectStdout;
import com.valbeza.io.TempFiles;
import com.valbeza.util.StringArray;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

/**
 * Run another program. Works with Windows and Unix OS.
 */
public class Exec {

    private static final boolean debugging = false;

    /**
     * There is one fixed name per OS in the shared temp directory, so overlapping calls that take
     * a directory write and delete the same command file.
     */
    public static final String WindowsCommandFilename = "_tempcmd.bat";
    public static final String UnixCommandFilename = ".tmpjcmd";
    /**
     * Echoed as the last line of a launched batch file; logProcessOutput stops reading stdout at a
     * line ending with it.
     */
    private static final String EndOfStreamToken = "qzEOSqz";
    private static final String ErrorExecutingMsg = "Error executing ";
    private static final String ColonSpaceString = ": ";
    /**
     * Owner read/write/execute, group and others read only.
     */
    private static final String ChmodCommand = "chmod 0744";
    private static final char DoubleQuote = '"';
    private static final char SingleQuote = '\'';

    private static Log execLog = null;  // lazy instantiation (see startLogging())
    /**
     * Static, not per call. It is true only while launchCommand(String, String) runs. It makes
     * getWindowsCommand append the end-of-stream echo, and makes launchCommand(String) poll for
     * output on Windows instead of waiting.
     */
    private static boolean launchBatchCommand = false;

    /**
     * Execute a shell command.
     * The command string can be a Dos command (internal or external).
     * The command string can include quoted arguments, with one of the following quotes characters: " '.
     * For example, the command "find . -name "*,v" -print" might be interpreted as:
     * <PRE>
     *      find
     *      .
     *      -name
     *      *,v
     *      -print
     * </PRE>
     */
    public static int execCommand(String programCommand) throws Exception {
        String[] commandArray;
        int result = 0;

        log("execCommand: " + programCommand);

        commandArray = getCommandAsStringArray(programCommand);
        result = execCommand(commandArray);

        return result;
    }

    /**
     * Execute a shell command.
     * The array should be basically the java version of what would get passed into main() as String args.
     */
    public static int execCommand(String[] commandArray) throws Exception {
        Process proc;
        Runtime rt;
        int i, count, exitVal;

        count = commandArray.length;
        for (i = 0 ; i < count; i++) {
            log("command["+i+"]: "+commandArray[i]);
        }

        rt = Runtime.getRuntime();
        // The array form runs no shell, so pipes, redirection and wildcards reach the program as
        // literal text.
        proc = rt.exec(commandArray);

        // Start threads to redirect stdout and stderr  to the console
        RedirectStderr stderrRedirector = new RedirectStderr(proc.getErrorStream());
        RedirectStdout stdoutRedirector = new RedirectStdout(proc.getInputStream());
        // Unlike runCommand, stdin is forwarded too.
        RedirectStdin stdinRedirector = new RedirectStdin(proc.getOutputStream());
        stderrRedirector.start();
        stdoutRedirector.start();
        stdinRedirector.start();

        // Block until the process finishes
        exitVal = proc.waitFor();

        return exitVal;
    }

    /**
     * Execute a shell command in the given directory.
     * This method creates a temporary command file in the default temp directory.
     * The command is executed by switching into the given directory and then typing the command name.
     * @see #runCommand(String)
     */
    public static void runCommand(String command, String directory) throws Exception {
        runCommand(command, new File(directory));
    }

    /**
     * Execute a shell command in the given directory.
     * This method creates a temporary command file in the default temp directory.
     * The command is executed by switching into the given directory and then typing the command name.
     * @see #runCommand(String)
     */
    public static void runCommand(String command, File directory) throws Exception {
        String runCmd = command;

        log("runCommand: " + runCmd);
        log("      from: " + directory.getPath());
        // On any other OS the command runs unchanged and the directory is ignored.
        if (OS.isWindows()) {
            runCmd = getWindowsCommand(command, directory.getPath());
        }
        else if (OS.isUnix()) {
            runCmd = getUnixCommand(command, directory.getPath());
        }
        log("batchCommand: " + runCmd);

        // Run the command
        runCommand(runCmd);

        // Get rid of the temporary command file
        removeCommandFile();
    }

    /**
     * Execute a shell command.
     * The command string can include quoted arguments, with one of the following quotes characters: " '.
     * It is presumed that the first argument (the system command) is burried in the system path somewhere.
     * For example, the command "find . -name "*,v" -print" would be interpreted as:
     * <PRE>
     *      find
     *      .
     *      -name
     *      *,v
     *      -print
     * </PRE>
     * If the command blocks from the OS, so will this call.
     * @see #launchCommand(String)
     */
    public static void runCommand(String command) throws Exception {
        String[] cmdArray;

        cmdArray = getCommandAsStringArray(command);
        // An empty or all-whitespace command does nothing.
        if ((cmdArray != null) && (cmdArray.length > 0)) {

            // Run the command
            runCommand(cmdArray);
        }
    }

    /**
     * Execute a shell command and wait for it to finish.
     * @see #launchCommand(String)
     */
    public static void runCommand(String[] command) throws Exception {
        // There is no stdin redirect here; the child's stdin pipe is left open and unused.
        Process p = runExec(command);

        // Drain stdout and stderr so the process never blocks on a full pipe
        new RedirectStderr(p.getErrorStream()).start();
        new RedirectStdout(p.getInputStream()).start();

        log("about to waitFor process");
        p.waitFor();
        log("finished waiting for process");

        // The exit value is only logged; a failing command does not throw.
        log("Custom command process result: " + p.exitValue());
    }

    /**
     * Execute a shell command and get a string containing stdout from the execution.
     * Despite setting up to catch stderr, the stderr stream must propagate to the stdout stream
     * You have to use shell script that executes a find command:
     * <pre>
     * find / -name "x" -print 2>&1
     * </pre>
     * The above will put all stderr errors into the output.
     * </P>
     * @see #getCommandAsStringArray(String)
     */
    public static String getCommandOutput(String command) throws Exception {
        String[] cmdArray;
        String result = null;

        cmdArray = getCommandAsStringArray(command);
        if ((cmdArray != null) && (cmdArray.length > 0)) {
            result = getCommandOutput(cmdArray);
        }

        return result;
    }

    /**
     * Execute a shell command and get a string containing stdout from the execution.
     * Despite setting up to catch stderr, the stderr stream must propagate to the stdout stream
     * to be useful. You have to use shell script that executes a find command:
     * <pre>
     * find / -name "x" -print 2>&1
     * </pre>
     * The above will put all stderr errors into the output.
     * </P>
     * (see runCommand(String[])).
     */
    public static String getCommandOutput(String[] command) throws Exception {
        Process p = runExec(command);

        // Drain stderr so the process never blocks on a full pipe
        new RedirectStderr(p.getErrorStream()).start();

        // Use a 50K buffer. We will allow up to 50K of results.
        // more than that will be discarded
        int MaxChars = 50000;
        // Keeps up to 50000 chars; reading stops there and the rest of stdout is not read.
        char[] chars = new char[MaxChars];
        StringBuffer result = new StringBuffer(MaxChars);
        // Decoded with the platform default charset.
        InputStreamReader in = new InputStreamReader(p.getInputStream());
        int totalRead = 0;
        int charsRead = in.read(chars);
        while ((charsRead >= 0) && (totalRead < MaxChars)) {
            result.append(chars,0,charsRead);
            totalRead += charsRead;
            // Asks only for the room left: after 30000 chars the next read asks for at most 20000,
            // so the total never passes MaxChars.
            charsRead = in.read(chars, 0, MaxChars - totalRead);
        }
        in.close();

        log("about to waitFor process");
        p.waitFor();
        log("finished waiting for process");

        log("Custom command process result: " + p.exitValue());
        log("results: " + result.toString());

        return result.toString();
    }

    /**
     * Execute a shell command in the given directory.
     * This method creates a temporary command file in the default temp directory.
     * The command is executed by switching into the given directory and then typing the command name.
     * @see #launchCommand(String)
     */
    public static void launchCommand(String command, String directory) throws Exception {
        String launchCmd = command;
        File dir = new File(directory);

        log("launchCommand: " + launchCmd);
        log("         from: " + dir.getPath());

        // An exception from launchCommand skips the reset below and leaves the flag set for later
        // calls.
        launchBatchCommand = true;

        if (OS.isWindows()) {
            launchCmd = getWindowsCommand(command, dir.getPath());
        }
        else if (OS.isUnix()) {
            launchCmd = getUnixCommand(command, dir.getPath());
        }

        // Run the command
        launchCommand(launchCmd);
        launchBatchCommand = false;

        // Get rid of the temporary command file
        removeCommandFile();
    }

    /**
     * Execute a shell command.
     * The command string can include quoted arguments, with one of the following quotes characters: " '.
     * It is presumed that the first argument (the system command) is burried in the system path somewhere.
     * For example, the command "find . -name "*,v" -print" would be interpreted as:
     * <PRE>
     *      find
     *      .
     *      -name
     *      *,v
     *      -print
     * </PRE>
     * If the command blocks from the OS, so will this call.
     * @see #runCommand(String)
     */
    public static void launchCommand(String command) throws Exception {
        String[] cmdArray;

        cmdArray = getCommandAsStringArray(command);
        if ((cmdArray != null) && (cmdArray.length > 0)) {
            // Run the command
            Process p = runExec(cmdArray);

            // A launched Windows batch file is not waited for. The code polls once a second until
            // stdout or stderr has bytes, waits one more second, then logs output up to the end
            // token.
            if (launchBatchCommand && OS.isWindows()) {
                log("finished getRuntime. exec; waiting for process output");
                int milliseconds = 1000;

                // This signals to wait for output
                while ((p.getErrorStream().available() <= 0) && (p.getInputStream().available() <= 0)) {
                    Thread.sleep(milliseconds);
                    Thread.yield();
                }
                Thread.sleep(milliseconds);
                Thread.yield();

                log("about to get process output");

                // The exit value is never read on this path.
                logProcessOutput(p, cmdArray[0]);
            }
            else {
                log("about to waitFor process");
                p.waitFor();
                log("Custom command process result: " + p.exitValue());
            }
        }
    }

    /**
     * Start an application without waiting for it to finish.
     * The process streams are redirected by separate threads.
     */
    public static void startAppWithoutWaiting(String command) throws Exception {
        String[] cmdArray;

        cmdArray = getCommandAsStringArray(command);
        if ((cmdArray != null) && (cmdArray.length > 0)) {

            Runtime rt = Runtime.getRuntime();
            // Returns right after starting; the exit code is never collected.
            Process proc = rt.exec(cmdArray);

            RedirectStderr stderrRedirector = new RedirectStderr(proc.getErrorStream());
            RedirectStdout stdoutRedirector = new RedirectStdout(proc.getInputStream());
            RedirectStdin stdinRedirector = new RedirectStdin(proc.getOutputStream());

            stderrRedirector.start();
            stdoutRedirector.start();
            stdinRedirector.start();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Command parsing methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Present the given command as an array of strings.
     * The command string can include quoted arguments, with one of the following quotes characters: " '.
     * For example, the command "find . -name "*,v" -print" would be interpreted as:
     * <PRE>
     *      find
     *      .
     *      -name
     *      *,v
     *      -print
     * </PRE>
     * On Unix, if the program name has no path, it is sought in the current working directory,
     * then in /bin, /usr/bin, /sbin and /usr/sbin.
     * You can also use a fully qualified path in the given command.
     * <P>
     * Used by {@link #execCommand(String)}, {@link #runCommand(String)} & {@link #launchCommand(String)}
     */
    public static String[] getCommandAsStringArray(String command) throws Exception {
        log("getting command line args from: " + command);

        List cmdArgs = getCommandArgs(command);

        StringArray sa = new StringArray();
        sa.setList(cmdArgs);

        String[] cmdArray = sa.getStrings();
        if (cmdArray.length > 0) {
            String Quote = "\"";
            String program = cmdArray[0];

            // Get rid of leading and trailing quotes in the first arg (the program name),
            // otherwise the execution gets confused and the program name can't be found.
            if (program.length() >= 3) {
                if (program.startsWith(Quote) && program.endsWith(Quote)) {
                        program = program.substring(1);
                        program = program.substring(0,(program.length()-1));
                }
            }

            log("program: " + program);

            // Unix only: a bare name is resolved here, and other OSes leave it to exec.
            if (OS.isUnix()) {
                // see whether the program is in the current directory or a system bin directory
                cmdArray[0] = getUnixProgram(program);
                log("cmdArray[0]: " + cmdArray[0]);
            }
        }

        return cmdArray;
    }

    /**
     * Splits on space, tab, CR and LF. A quote that opens an argument is dropped with its partner
     * and protects the whitespace between them: cp "a b" c gives cp, a b, c. A quote later in a
     * word is kept: a"x y"b gives the single argument a"x y"b. An unclosed quote runs to the end
     * of the string.
     */
    public static List getCommandArgs(String command) throws Exception {
        List cmdArray;
        cmdArray = new Vector();
        StringBuffer s = null;
        char c;
        boolean insideQuote;
        boolean isArgQuoted;
        char lastInsideQuoteChar = ' ';
        char lastArgQuoteChar = ' ';
        int startIndex;
        boolean done;

        // Only the inner loop advances i. Its i++ also runs after the whitespace that ends an
        // argument, so that delimiter is consumed. Runs of whitespace yield empty arguments, which
        // are dropped below.
        for (int i = 0; i < command.length(); ) {
            s = new StringBuffer();
            done = false;
            insideQuote = false;
            isArgQuoted = false;
            startIndex = i;
            for ( ; (i < command.length()) && !done; i++) {
                c = command.charAt(i);

                // Each quote kind is tracked separately, so a ' inside "..." does not close it.
                if (insideQuote) {

                    // we're inside a quoted section of the string, so only watch for the last quote mark
                    if (c == lastInsideQuoteChar) {
                        insideQuote = false;
                        lastInsideQuoteChar = ' ';
                        log("found end of inside quote");
                    }

                    // drop it in!
                    s.append(c);

                }
                else if (isArgQuoted) {

                    // we're in a quoted arg and we just want to look for the last quote
                    if (c == lastArgQuoteChar) {
                        isArgQuoted = false;
                        lastArgQuoteChar = ' ';
                        log("found end of arg quote");
                    }
                    else {
                        // drop it in!
                        s.append(c);
                    }

                } else if (isWhiteSpace(c)) {

                    // we're done with this argument
                    // and we are looking for the next argument
                    done = true;

                } else if ((c == DoubleQuote) || (c == SingleQuote)) {

                    // this is the start of either an arg quote or
                    // a quote inside a word, as in a--dap""2

                    if (startIndex == i) {
                        isArgQuoted = true;
                        lastArgQuoteChar = c;
                        log("found start of arg quote");
                    }
                    else {
                        insideQuote = true;
                        lastInsideQuoteChar = c;
                        log("found start of inside quote");
                    }

                    if (insideQuote) {
                        // drop it in!
                        s.append(c);
                        log("saving inside quote");
                    }
                    else {
                        log("not saving arg quote");
                    }

                } else {
                    // drop it in!
                    s.append(c);
                }
            } // for

            // Trim also removes spaces kept by quotes at the edges: " a " becomes a.
            String arg = s.toString().trim();

            // an arg that started with a quote is kept, even when it is empty
            boolean wasArgQuoted = (command.charAt(startIndex) == DoubleQuote) || (command.charAt(startIndex) == SingleQuote);
            if (isArgQuoted || wasArgQuoted || (arg.length() > 0)) {
                cmdArray.add(arg);

                // Here i is the string position, not the argument index.
                log("cmdArray["+i+"]: "+arg);
            }

        } // for

        return cmdArray;
    }

    // ---------------------------------------------------------------------------------------------
    // Private methods
    // ---------------------------------------------------------------------------------------------

    /** See whether the program name is maybe for a file in the current working directory
     * or /bin, /usr/bin, /sbin or /usr/sbin and if so, return that path.
     * If not, return just the program name.
     */
    private static final String getUnixProgram(String program) {
        String unixProgram;
        File f;
        String dir;

        // Only names without a separator are resolved. The working directory wins and gets a "./"
        // prefix; after it come /bin, /usr/bin, /sbin and /usr/sbin. Otherwise the name is
        // returned unchanged for exec's own lookup. exists() does not check that the file is
        // executable.
        unixProgram = program;

        // prepend a path, if available
        if (unixProgram.indexOf(File.separator) < 0) {
            // see whether this name could be found in this directory
            f = new File(unixProgram);
            if (f.exists()) {
                unixProgram = "." + File.separator + unixProgram;
            }
            else {
                
                // see whether this name could be found in /bin
                dir = File.separator + "bin";
                f = new File(dir, unixProgram);
                if (!f.exists()) {
                
                    // see whether this name could be found in /usr/bin
                    dir = File.separator + "usr" + File.separator + "bin";
                    f = new File(dir, unixProgram);
                    if (!f.exists()) {
                        
                        // see whether this name could be found in /sbin
                        dir = File.separator + "sbin";
                        f = new File(dir, unixProgram);
                        if (!f.exists()) {
                        
                            // see whether this name could be found in /usr/sbin
                            dir = File.separator + "usr" + File.separator + "sbin";
                            f = new File(dir, unixProgram);
                        }
                    }
                }
                // When no earlier directory matched, f here is the /usr/sbin candidate.
                if (f.exists()) {
                    unixProgram = f.getPath();
                }
            }
        }

        return unixProgram;
    }

    /**
     * Runs exec and logs the command arguments.
     */
    private static final Process runExec(String[] command) throws Exception {
        String[] runExecCmd = command;
        int i;

        for (i = 0; i < runExecCmd.length; i++) {
            log("Command arg ["+i+"]: "+runExecCmd[i]);
        }

        log("about to getRuntime.exec ");
        Process p = Runtime.getRuntime().exec(runExecCmd);
        log("returned from getRuntime.exec ");

        return p;
    }

    public static String getWindowsCommand(String command, String directory) {
        String cmd = command;
        String dir = directory;

        File cmdFile = new File(TempFiles.getDefaultDirectory(), getCommandFilename());
        try {

            log("begin batch file");
            FileWriter fw = new FileWriter(cmdFile.getPath());
            PrintWriter p = new PrintWriter(fw);

            if (dir != null && dir.length() > 0) {
                // cd alone does not change drive in cmd, so a path like "D:\work dir" writes D:
                // and then cd "\work dir".
                if (dir.indexOf(":") == 1) {
                    p.println(dir.substring(0, 2));
                    dir = dir.substring(2);
                }
                p.println("cd " + quoteArg(dir));
                log("cd " + quoteArg(dir));
            }

            p.println(cmd);
            log(cmd);

            // The end token is written only here, and logProcessOutput depends on it.
            if (launchBatchCommand) {
                p.println("echo " + EndOfStreamToken);
                log("echo " + EndOfStreamToken);
            }

            p.flush();
            fw.flush();
            p.close();
            fw.close();
            log("end batch file");

            TempFiles.add(cmdFile.getPath());

            // set the cmd to run the batch file
            String commandLauncher;
            if ((OS.isWindows95()) || (OS.isWindows98())) {
                commandLauncher = "command.com";
            }
            else {
                commandLauncher = "CMD.exe";
            }
            cmd = commandLauncher + " /c " + quoteArg(cmdFile.getPath());
        }
        catch (Exception e) {
            log(e);
            cmdFile.delete();
        }

        return cmd;
    }

    private static final String getUnixCommand(String command, String directory) {
        // The script changes into directory, then runs the command; the method returns "sh
        // <script>". A program found in directory gets a "./" prefix, so the shell runs that file
        // rather than one found on PATH.
        String cmd = command;

        // see whether the first part of the command is a program that
        // exists in the launch directory and if so,
        // prepend "./" to the command
        String programName = getProgramName(cmd);
        File programFile = new File(directory, programName);
        // Checked against directory, not the working directory, because the script runs after the
        // cd.
        if ((programName.length() > 0) && programFile.exists()) {
            cmd = "./" + cmd;
        }

        // write a shell script that changes to the working directory and runs the command
        File f = new File(TempFiles.getDefaultDirectory(), getCommandFilename());
        try {

            log("begin shell script");
            FileOutputStream out = new FileOutputStream(f);
            PrintWriter p = new PrintWriter(out);

            if (directory != null && directory.length() > 0) {
                p.println("cd " + quoteArg(directory));
                log("cd " + directory);
            }

            p.println(cmd);
            log(cmd);

            p.flush();
            out.flush();
            p.close();
            out.close();
            log("end shell script");

            TempFiles.add(f.getPath());

            boolean oldBatchCommand = launchBatchCommand;
            launchBatchCommand = false;

            // make the temporary shell script executable
            runCommand(ChmodCommand + ' ' + quoteArg(f.getPath()));
            log(ChmodCommand + ' ' + f.getPath());

            // also make the specific program executable
            if (programFile.exists()) {
                runCommand(ChmodCommand + ' ' + quoteArg(programFile.getPath()));
                log(ChmodCommand + ' ' + programFile.getPath());
            }

            launchBatchCommand = oldBatchCommand;

            // give the OS a second before running the script
            Thread.sleep(1000);
            Thread.yield();

            // set the cmd to run the batch file
            cmd = "sh " + quoteArg(f.getPath());
        }
        catch (Exception e) {
            // On failure, cmd keeps any "./" prefix and runs without the cd, from the current
            // directory.
            log(e);

            f.delete();

            if (programName.length() > 0 && programFile.exists()) {
                // try to make the program executable
                try {
                    runCommand(ChmodCommand + ' ' + quoteArg(programFile.getPath()));
                    log(ChmodCommand + ' ' + programFile.getPath());
                }
                catch (Exception e1) {
                    log(e1);
                }
            }
        }

        return cmd;
    }

    /**
     * Get the first part of the command, up to the first space, but ignoring spaces if the program name is quoted.
     */
    private static final String getProgramName(String command) {
        // A quoted name runs to the matching quote, quotes excluded: "my prog" -x gives my prog.
        // Otherwise the name stops at the first space or tab. An empty command gives "".
        String programName = "";
        StringBuffer s = null;
        char c;

        int i = 0;
        if (i < command.length()) {
            s = new StringBuffer();

            c = command.charAt(i);
            if ((c == DoubleQuote) || (c == SingleQuote)) {
                // skip the first quote mark
                i++;

                // get everything to the next matching quote mark
                for (; (i < command.length()) && (command.charAt(i) != c); i++) {
                    s.append(command.charAt(i));
                }
                // skip the second quote mark
                i++;
            }
            else {
                // get everything to the next space
                for (; ((i < command.length()) && ((command.charAt(i) != ' ') && (command.charAt(i) != '\t'))); i++) {
                    s.append(command.charAt(i));
                }
                i++;
            }

            if (s != null && s.toString().length() > 0) {
                programName = s.toString();
            }
        }

        return programName;
    }

    /**
     * Remove the temporary file, if there is one.
     */
    private static final boolean removeCommandFile() {
        // Because the name is fixed, this also removes a file written by another call. ok is true
        // even when nothing was deleted.
        boolean ok;

        try {
            File f = new File(TempFiles.getDefaultDirectory(), getCommandFilename());
            f.delete();
            ok = true;
        }
        catch (Exception e) {
            ok = false;
        }

        return ok;
    }

    private static final String getCommandFilename() {
        // Every non-Windows OS gets the Unix name.
        String filename;
        if (OS.isWindows()) {
            filename = WindowsCommandFilename;
        }
        else {
            filename = UnixCommandFilename;
        }

        return filename;
    }

    /**
     * Read the commands output/error output and log it.
     * So since this command spawns off another command,
     * but we want the whole operation to be invisible,
     * we need to eat the output from the cmd spawn
     * (and of course errors generated by the spawned command if not caught)
     */
    private static final void logProcessOutput(Process p, String command) throws Exception {
        // stderr is read only while bytes are already available, so errors written later are not
        // logged. Each chunk of up to 50000 bytes is decoded on its own, so a line split between
        // chunks is logged as two.
        int MaxBytes = 50000;
        byte[] bytes = new byte[MaxBytes];
        boolean gotErrors = false;

        // Log any error messages
        log("entered logProcessOutput");
        while (p.getErrorStream().available() > 0) {
            log(ErrorExecutingMsg + command + ColonSpaceString);
            gotErrors = true;
            int bytesRead = p.getErrorStream().read(bytes);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes, 0, bytesRead);
            logStream(byteStream);
            try {
                byteStream.close();
            }
            catch (Exception ignore) {
            }
        }

        // Log any other output
        if (p.getInputStream().available() > 0 || gotErrors == false) {
            log("Output from " + command + ": ");
            try {
                boolean done = false;
                InputStreamReader inputStreamReader = new InputStreamReader(p.getInputStream());
                BufferedReader in = new BufferedReader(inputStreamReader);
                String line;

                // Reads until end of stream or a line ending with the token, and blocks until one
                // of them arrives.
                while (!done) {
                    line = in.readLine();
                    if (line == null) {
                        done = true;
                    }
                    else if (line.endsWith(EndOfStreamToken)) {
                        done = true;
                    }
                    else {
                        log(line);
                    }

                    // Give up CPU to allow other process to run (particularly garbage collection)
                    Thread.yield();
                }

                in.close();
                inputStreamReader.close();
            }
            catch (Exception t) {
                log(t);
            }
        }
        log("exiting logProcessOutput");
    }

    private static final void log(String s) {
        startLogging();
        execLog.write(s);
    }

    private static final void log(Exception e) {
        startLogging();
        execLog.write(e);
    }

    private static final void logStream(InputStream inStream) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inStream);
            BufferedReader in = new BufferedReader(inputStreamReader);
            String line = in.readLine();

            while (line != null) {
                log(line);
                line = in.readLine();

                // Give up CPU to allow other process to run (particularly garbage collection)
                Thread.yield();
            }

            in.close();
            inputStreamReader.close();
        }
        catch (Exception t) {
            log(t);
        }
    }

    /**
     * Opens the log file if it is not already open.
     */
    private static final void startLogging() {
        // Lazy: the first log call opens "exec".
        if (execLog == null) {
            execLog = new Log("exec");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // main() method for testing
    // ---------------------------------------------------------------------------------------------

    public static void main(String[] args) {
        try {
            runCommand("ls -l /usr/src");
        }
        catch (Exception t) {
            t.printStackTrace();
        }
    }

    /**
     * An argument that starts and ends with the same quote passes unchanged, and so does a lone
     * quote character. Other arguments with whitespace get double quotes, with inner quotes left
     * unescaped: C:\Program Files\x comes back wrapped in double quotes.
     */
    public static String quoteArg(String arg) {
        String quotedArg;
        if ((arg.startsWith("\"") && arg.endsWith("\"")) || (arg.startsWith("'") && arg.endsWith("'"))) {
            // it already has quotes
            quotedArg = arg;
        }
        else if (hasWhiteSpace(arg)) {
            // add quotes
            quotedArg = "\"" + arg + '"';
        }
        else {
            // it can go as it is
            quotedArg = arg;
        }

        return quotedArg;
    }

    public static boolean hasWhiteSpace(String arg) {
        boolean hasWhiteSpace = ((arg.indexOf(' ') >= 0) || (arg.indexOf('\t') >= 0) || (arg.indexOf('\r') >= 0) || (arg.indexOf('\n') >= 0));

        return hasWhiteSpace;
    }

    /**
     * These are the same four characters that hasWhiteSpace and getCommandArgs treat as
     * separators.
     */
    public static boolean isWhiteSpace(char c) {
        boolean whiteSpace = ((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n'));

        return whiteSpace;
    }

} // Exec
