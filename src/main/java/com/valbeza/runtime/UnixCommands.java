/*
 * Carries out Unix file and shell tasks by building command lines for Exec.runCommand and quoting
 * paths with Exec.quoteArg. When a command's output is needed (the PATH lookup and env), it is
 * redirected into a fixed file in the TempFiles default directory, then read line by line and
 * deleted. Failures are written to a Log that is created lazily under the name "unixcmds" unless
 * setLog has supplied one. After setLog(null), the next log call creates a new one.
 */
package com.valbeza.runtime;

import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * The primary goal of this implementation is to allow program running code
 * obey Unix commands (permissions, file system).
 *
 */
public class UnixCommands {
    public static final String UnixOsLogFilename = "unixcmds";
    private static final String EnvCommand = "env";
    private static final String Quote = "\"";
    private static final String BlankString = "";
    private static final String Space = " ";
    private static final String CloseParan = ")";
    private static Log log = null;
    private static String logFilename = UnixOsLogFilename;

    public UnixCommands() {
    }

    public static String getSystemPath () {
        String systemPath = null;

        // Tries three sources in order and keeps the first non-empty answer: the PATH variable,
        // the lowercase path variable, and finally the "path" line of the full set listing.
        systemPath = getSystemPath ("echo $PATH", BlankString);
        if (systemPath == null || systemPath.length() <= 0)
            systemPath = getSystemPath ("echo $path", BlankString);
        if (systemPath == null || systemPath.length() <= 0) {
            String PathVariable = "path";
            systemPath = getSystemPath ("set", PathVariable);
        }

        return systemPath;
    }

    public static boolean chmod (String permissions, String fullpath) {
        boolean ok = true;

        try {
            String directory = null;
            String filename = null;
            log ("chmod " + permissions + ' ' + fullpath);

            // Strips one pair of surrounding quotes so File can resolve the real path; quoting is
            // added again below.
            if (fullpath.startsWith (Quote) && fullpath.endsWith (Quote)) {
                fullpath = fullpath.substring (1, fullpath.length()-1);
                log ("stripped quotes from filename: " + fullpath);
            }

            File f = new File (fullpath);
            // A directory is passed to chmod by its full path. A file is split into parent and
            // name, and the command runs inside the parent, e.g. "/opt/app/run.sh" becomes chmod
            // on "run.sh" in "/opt/app". A bare name with no parent stays as given.
            if (f.isDirectory())
                filename = fullpath;
            else {
                directory = f.getParent();
                if (directory != null)
                    filename = f.getName();
                else
                    filename = fullpath;
            }
            filename = Exec.quoteArg (filename);
            if (directory != null)
                directory = Exec.quoteArg (directory);

            if (directory != null) {
                Exec.runCommand ("chmod " + permissions + ' ' + filename, directory);
                log ("command: chmod " + permissions + ' ' + filename + " in directory " + directory);
            }
            else {
                Exec.runCommand ("chmod " + permissions + ' ' + filename);
                log ("command: chmod " + permissions + ' ' + filename);
            }
        }
        catch (Exception e) {
            // The result turns false only when an exception is thrown here or by Exec.
            ok = false;
            log ("Unable to change the permissions on " + fullpath);
            log (e);
        }

        return ok;
    }

    /**
     * Same as symbolicallyLinkFile.
     *
     * @param existingFilename
     * @param linkedFilename
     */
    public static void ln (String existingFilename, String linkedFilename) {
        symbolicallyLinkFile (existingFilename, linkedFilename);
    }

    /**
     * Creates a symbolic link between the two files.
     *
     * @param existingFilename
     * @param linkedFilename
     **/
    public static void symbolicallyLinkFile (String existingFilename, String linkedFilename) {
        String eFilename = existingFilename;
        String lFilename = linkedFilename;

        try {
            File linkedFile = new File (lFilename);
            // Any existing file at the link name is removed first, because ln -s will not replace
            // an existing one.
            if (linkedFile.exists())
                linkedFile.delete();

            eFilename = Exec.quoteArg (eFilename);
            lFilename = Exec.quoteArg (lFilename);

            Exec.runCommand ("ln -s " + eFilename + ' ' + lFilename);
        }
        catch (Exception e) {
            // Failures are logged rather than thrown, so callers cannot tell whether the link was
            // made.
            log ("Unable to symbolically link " + eFilename + " to " + lFilename);
            log (e);
        }
    }

    /**
     * Specifies the Log that this class should use. If set to null,
     * the class will create its own log.
     *
     * @param newLog
     */
    public static void setLog (Log newLog) {
        log = newLog;
    }

    private static final String getSystemPath (String command, String prefix) {
        String systemPath = null;
        BufferedReader in = null;
        FileReader fr = null;
        File sf = null;

        try {
            String TempFilename = "zos.zos";
            String tempFullname = tempFilename (TempFilename);

            log ("searching for path using command: " + command);

            // The command runs from the temp directory with its output redirected to the temp
            // file, which is read back below.
            String commandLine = command + " > " + Exec.quoteArg (tempFullname);
            Exec.runCommand (commandLine, getTempDir());

            sf = new File (tempFullname);
            fr = new FileReader (sf);
            in = new BufferedReader (fr);
            // Stops at the first line that sets systemPath. With an empty prefix, that is simply
            // the first output line, such as the echo result.
            for (String line = in.readLine(); line != null && systemPath == null; line = in.readLine()) {
                line = line.trim();
                log ("systemPath: " + line);
                if (prefix != null && prefix.length() > 0) {
                    String lcLine = line.toLowerCase();
                    // The test uses the lower-cased line, so both the "PATH=..." and "path=(...)"
                    // forms shown below match "path".
                    if (lcLine.startsWith (prefix)) {
                        log ("found " + prefix);
                        // PATH=/sbin:/usr/sbin:/usr/local/sbin:/root/bin:/usr/local/bin:/usr/bin:/bin:/usr/bin/X11
                        // path=(/sbin /usr/sbin /usr/local/bin /usr/local/sbin /usr/local/bin/X11 /usr/local/sbin/X11 /bin /usr/bin /usr/bin/X11)
                        int index = line.indexOf (File.separator);
                        // Keeps everything from the first separator: "PATH=/sbin:/usr/sbin" gives
                        // "/sbin:/usr/sbin". The parenthesised form gives "/sbin /usr/sbin ...)",
                        // and the trailing parenthesis is cut next.
                        if (index != -1) {
                            systemPath = line.substring (index);
                        }
                        else
                            systemPath = line.substring (prefix.length());
                        if (systemPath.endsWith (CloseParan)) {
                            index = systemPath.lastIndexOf (CloseParan);
                            if (index != -1)
                                systemPath = systemPath.substring (0, index);
                        }
                    }
                }
                else
                    systemPath = line;
            }
        }
        catch (FileNotFoundException fnfe) {
            log ("Unable to get the system's path from command: " + command);
        }
        catch (Exception e) {
            log ("Unable to get the system's path");
            log (e);
        }

        // Runs whether or not reading succeeded, closing the readers and deleting the temp file
        // while ignoring errors, so the fixed name is free for the next command.
        try {
            if (fr != null)
                fr.close();
            if (in != null)
                in.close();
            if (sf != null)
                sf.delete();
        }
        catch (Exception ioe) {
            // don't worry about it
        }

        return systemPath;
    }

    public static String[] getEnvironment() {
        // Starts as an empty array rather than null, so a failure returns an empty list.
        String[] environment = new String[0];

        try {
            String TempFilename = "zos.zos";
            String tempFullname = tempFilename (TempFilename);

            Exec.runCommand (EnvCommand + " > " +  Exec.quoteArg (tempFullname), getTempDir());

            File sf = new File (tempFullname);
            if (sf.exists()) {
                FileReader fr = new FileReader (sf);
                BufferedReader in = new BufferedReader (fr);
                // Each output line becomes one entry, such as "HOME=/root", so a value that spans
                // several lines is split across entries. The file is read and deleted only if the
                // command created it.
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    environment = OS.addArg (environment, line);
                }
                fr.close();
                in.close();
                sf.delete();
            }
        }
        catch (Exception e) {
            log ("Unable to get the environment");
            log (e);
        }

        return environment;
    }

    public static boolean mkdirs (String dirPath, String permissions) {
        boolean ok = true;

        try {
            File f = new File (dirPath);
            f.mkdirs();
            // The result of File.mkdirs is ignored, so an existing directory is accepted. Success
            // needs both a directory and a successful chmod, and && skips chmod when the path is
            // not a directory.
            ok = f.isDirectory() && chmod (permissions, dirPath);
        }
        catch (Exception e) {
            ok = false;
            log (e);
        }

        return ok;
    }

    // ************************
    // Utilities
    // ************************

    private final static String getTempDir () {
        String tempDir;

        File f = TempFiles.getDefaultDirectory();
        try {
            // Prefers the canonical path and falls back to the absolute one if resolving it
            // throws.
            tempDir = f.getCanonicalPath ();
        }
        catch (Exception e) {
            tempDir = f.getAbsolutePath ();
        }

        return tempDir;
    }

    private final static String tempFilename (String specFilename) {
        String filename = BlankString;

        File f = new File (TempFiles.getDefaultDirectory (), specFilename);
        try {
            // Uses the same fallback as getTempDir, applied to a file inside the temp directory.
            filename = f.getCanonicalPath ();
        }
        catch (Exception e) {
            filename = f.getAbsolutePath ();
        }

        return filename;
    }

    private static final void log (String s) {
        startLog ();
        log.write (s);
    }

    private static final void log (Exception e) {
        startLog ();
        log.write (e);
    }

    private static final void startLog () {
        // The Log is created on first use, so a Log given to setLog only receives every message if
        // setLog is called before any logging.
        if (log == null)
            log = new Log (logFilename);
    }
}
