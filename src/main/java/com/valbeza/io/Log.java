package com.valbeza.io;

import com.valbeza.ui.TextDisplayable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/** Log enables writing messages to the log,
 *  keeps the log open and record of where the
 *  end of the file is and opens the log
 *  as needed.
 */
public class Log
{
    // CONSTANTS
    private static final String ExceptionMessage = "Exception: ";

    /**
     * Unused here; debug() never writes anything.
     */
    private static final boolean debugging = false;

    // default extension to use if none is specified
    private static final String logSuffix = ".log";

    // STATIC FIELDS
    private static boolean alwaysFlush=false;

    private static boolean useTempDir=false;

    private static File loggingDir=null;

    // FIELDS
    // file pointer for writing file
    private RandomAccessFile out;

    private String logFilename;

    /**
     * True only while out holds the open log file.
     */
    private boolean logging;

    /**
     * Allows writing. The file itself may still be closed; it is opened on the first write.
     */
    private boolean enabled;

    private TextDisplayable statusDisplay;

    /**
     * Receives each message as passed in, without this log's timestamp prefix.
     */
    private Log alsoLogTo;

    //------------------------------------
    // PUBLIC SERVICES
    //------------------------------------

    /** Sets the default directory for log files */
    public static void setLogDir(String dirname) { loggingDir=new File(dirname); }

    public static String getLogDir() {
        String dirname = null;
        if (loggingDir != null) {
            dirname = loggingDir.getPath();
        }
        return dirname;
    }

    /** Sets the flush to log params,
     * if flush true, then flush to disk after every write to log,
     * if flush false, then don't necessarily flush to disk after
     * every write to log.
     */
    public static void setAlwaysFlush(boolean flush) {
        alwaysFlush = flush;
    }

    public static boolean getAlwaysFlush() {
        return alwaysFlush;
    }
    
    /** Sets whether to use the system temporary directory or not.
     */
    public static void setUseTempDirectory(boolean use) {
        useTempDir = use;
    }

    public static boolean getUseTempDirectory() {
        return useTempDir;
    }

    /** Closes the log after flushing anything
     *  that needs to be written to disk.
     */
    public void end() { stopLogging(); }

    /** Writes s to the log. */
    public synchronized void write(String s) { writeMessage(s); }

    /** Write the stack track to the log for the given Exception e. */
    public synchronized void write(Exception e) { logException(e); }
    
    /** Write the stack track to the log for the given Throwable e. */
    public synchronized void write(Throwable e) { logException(e); }

    /** @param msg a message to write
     *  @param e an Exception to write to the log
     */
    public synchronized void write(Exception e, String msg) {
      write(msg);
      logException(e);
    }

    /** Returns true iff the log file is currently open for logging. */
    public boolean getLogging() { return logging; }

    /** Sets logging for this Log on or off.
     */
    public void setLogging(boolean logNow) { changeLoggingStatus(logNow); }

    /** Returns a TextDisplayable that output is also being written to,
     *  or null if output is not also being written to a TextDisplayable
     */
    public TextDisplayable getStatusDisplay() { return statusDisplay; }

    /** Sets where to also display output originally for the log */
    public void setStatusDisplay(TextDisplayable where) { statusDisplay = where; }
    
    public Log getAlsoLogTo() {
        return alsoLogTo;
    }
    
    public void setAlsoLogTo(Log alsoLogTo) {
        this.alsoLogTo = alsoLogTo;
    }

    /** Starts logging,
     *  logging needs to be enabled at least once,
     *  if it cannot be enabled, then it won't be logged.
     */
    public void startLogging() { enableLogging(); }

    /** Stop logging, flush, close file, but don't lose the last position. */
    public void stopLogging() { disableLogging(); }

    /** Flush the contents of the log to disk by closing
     *  and then reopening the file on disk in "rw" mode,
     *  positioned at the end of the file.
     */
    public void flush() { forceWrite(); }

    //------------------------------------
    // PRIVATE SERVICES
    //------------------------------------

    private final void writeMessage(String s)
    {
        // While disabled, messages go nowhere: not to the file, the forward target or the status
        // display.
        if (enabled)
        {
            // Opens the file lazily on the first message after logging was enabled.
            if (!logging) enableLogging();
            // Runs even when the file could not be opened, so forwarding to alsoLogTo keeps
            // working without a file.
            if ((logging) || (alsoLogTo != null)) writeData(s);
            // we could take a performance hit
            // if we're just opening to append to the end
            // and then closing after every write
            if (alwaysFlush) forceWrite();
            if (statusDisplay != null) statusDisplay.displayText(s);
        }
    }

    private final void writeData(String s)
    {
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        // A fresh formatter per call, as SimpleDateFormat instances must not be shared across
        // threads.
        SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSS");
        df.setTimeZone(gmt);
        Date now = new Date();
        // Line layout: GMT timestamp as "yyyy-MM-dd HH:mm:ss.SSS", then ": [", the thread's
        // toString(), "] ", the message and the platform line separator.
        StringBuffer line = new StringBuffer(df.format(now));
        line.append(": ");
        line.append("[" + Thread.currentThread() + "] ");
        line.append(s);
        line.append(System.getProperty("line.separator"));
        if (logging) output(line.toString());
        // Forwards the bare message, so the other Log adds its own timestamp and thread instead of
        // a second prefix.
        if (alsoLogTo != null) alsoLogTo.write(s);
    }

    /** Close the file while flush the contents,
     *  then restart the log file with "rw" mode
     *  so as to append to the log file.
     */
    private final void forceWrite()
    {
        // Does nothing unless the log is enabled and the file is open.
        if (enabled && logging)
        {
            try
            {
                out.close();
                out = new RandomAccessFile(new File(logFilename),"rw");
                // "rw" opens at position 0, so without this seek new lines would overwrite the
                // start of the file.
                out.seek(out.length());
            }
            catch (Exception e)
            {
                System.err.println(ExceptionMessage + e);
                e.printStackTrace();
            }
        }
    }

    private final File getDir()
    {
        File dir = null;
        if (useTempDir) {
            dir = TempFiles.getDefaultDirectory();
            debug("using temp dir " + dir);
        }
        // Falls back to user.dir when the temp directory is off, null or has an empty path, and to
        // "." if that property is unset.
        if ((dir == null) || (dir.getPath().length() <= 0)) {
            dir = new File(System.getProperty("user.dir","."));
            debug("using user.dir " + dir);
        }
        return dir;
    }

    private final void initLog(File logDir, String logName)
    {
        StringBuffer lfn = new StringBuffer(logName);
        // "app" becomes "app.log"; "app.log" is left unchanged.
        if (!logName.endsWith(logSuffix)) lfn.append(logSuffix);
        File f = new File(logDir, lfn.toString());
        try {
            // getAbsolutePath can throw a SecurityException, in which case the path as given is
            // kept.
            logFilename=f.getAbsolutePath();
            debug("initing absolute path for log " + logFilename);
        } catch (Exception e) {
            logFilename=f.getPath();
            debug("initing log " + logFilename);
        }

        // logging is only enabled if the log file already exists
        f = new File(logFilename);
        // A log attaches to a file only if it already exists. Otherwise it starts disabled and
        // drops writes until startLogging() or setLogging(true), which create the file when it is
        // opened.
        changeLoggingStatus(f.exists());
        debug("log exists " + f.exists());
    }
    
    private final void changeLoggingStatus(boolean logNow)
    {
        // Only marks the log enabled; the file is opened on the next write.
        if (logNow) {
            // the file itself is opened when the first message is written
            enabled = true;
        } else {
            disableLogging();
        }
    }

    private final void enableLogging()
    {
        if (!logging)
        {
            try
            {
                File f = new File(logFilename);
                // "rw" creates the file if it does not exist.
                out = new RandomAccessFile(f,"rw");
                out.seek(out.length());
                logging = true;
                enabled = true;
                // Starts every opening with a blank line, which separates sessions appended to the
                // same file.
                output(System.getProperty("line.separator"));
            }
            catch (IOException e)
            {
                System.err.println(ExceptionMessage + e);
                e.printStackTrace();
            }

            // Close if we could not open the file.
            if ((!logging))
            {
                // Reached when the file opened but the seek or first write failed, and closes that
                // handle. Any exception here, including from an out that was never assigned, is
                // ignored.
                try {out.close();} catch (Exception e) {;}
            }
        }
    }

    /**
    * Stops logging, closes the log file and disables the log.
    */
    private final void disableLogging()
    {
        if (logging)
        {
            // Written while logging is still true so the closing line reaches the file; skipped
            // when the log is already disabled.
            writeMessage("Ended logging");

            try
            {
                out.close();
            }
            catch (IOException e)
            {
                System.err.println(ExceptionMessage + e);
                e.printStackTrace();
            }

            logging = false;
        }
        // Cleared even if no file was open, so later writes are dropped until logging is turned on
        // again.
        enabled = false;
    }

    private final void output(String s)
    {
        try
        {
            // Encodes with the platform default charset.
            out.write(s.getBytes());
        }
        catch (IOException e)
        {
            System.err.println(ExceptionMessage + e);
            e.printStackTrace();
        }
    }

    private final void logException(Exception e)
    {
        if (e != null)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // Splits on CR and LF and drops empty lines, so each trace line becomes its own
            // timestamped entry.
            StringTokenizer st = new StringTokenizer(sw.toString(),"\r\n");
            while (st.hasMoreTokens())
            {
                String s = st.nextToken();
                // Re-enters the synchronized write on the same Log, which Java monitors allow.
                write(s);
            }
            pw.close();
        }
    }
    
    private final void logException(Throwable e)
    {
        if (e != null)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            StringTokenizer st = new StringTokenizer(sw.toString(),"\r\n");
            while (st.hasMoreTokens())
            {
                String s = st.nextToken();
                write(s);
            }
            pw.close();
        }
    }
    
    private final void debug(String message) {
    }

    private final void initFields() {
    	alsoLogTo = null;
    }
    
    //------------------------------------
    // CONSTRUCTORS
    //------------------------------------
    public Log(String directory, String logName)
    {
        initFields();
        initLog(new File(directory), logName);
    }
    
    /** Construct an instance of Log with a file on
     *  disk in directory.
     */
    public Log(File directory, String logName)
    {
        initFields();
        File logDir;
        // A null or empty directory falls back to getDir(); setLogDir() is not consulted here.
        if ((directory != null) && (directory.getPath().length() > 0)) {
            logDir = directory;
        } else {
            logDir = getDir();
        }
        initLog(logDir, logName);
    }
    
    /** Construct an instance of Log with a file on
     *  disk. The directory chosen will be (in
     *  order of preference) the log directory
     *  if it has been set, the temporary directory
     *  if its use is enabled, or the user.dir
     *  system property directory.
     */
    public Log(String logName)
    {
        initFields();
        // Read once at construction, so setLogDir() affects only logs created afterwards.
        File logDir = loggingDir;
        if (logDir == null) {
            logDir = getDir();
        }
        initLog(logDir, logName);
    }
}
