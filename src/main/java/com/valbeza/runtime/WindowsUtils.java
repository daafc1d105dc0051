package com.valbeza.runtime;

import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.lang.LangUtilities;

import java.io.File;
import java.util.Arrays;

/**
 * Interact with the Windows operating system.
 *
 */

public class WindowsUtils implements WindowsConstants {

   /**
    * Shared by every caller of this class. It is created on first use by startLog, unless setLog
    * has already supplied one.
    */
   private static Log log = null;
   private static String logFilename = "wincmds";
   /**
    * Cached by getTempDirName after the first call, so later changes to the temp directory are not
    * picked up.
    */
   private static String tempDirName = null;

   public static void runCommand(String [] commandArray)
       throws Exception {

        log("starting to run command: "+Arrays.asList(commandArray));

        // Actually execute the command.  An exception
        // will be thrown if we have a problem.
        Exec.runCommand(commandArray);

       // This is not logged when the command throws. The exception goes straight to the caller.
       log("finished running command");
   }

   public static boolean isError() {
        return LangUtilities.isError();
   }

   public static Exception getLastException() {
        return LangUtilities.getLastException();
   }

   public static String getLastError() {
        return LangUtilities.getLastError();
   }

   public static void clearError() {
        LangUtilities.clearError();
   }

   public static void rememberError(Exception e) {
        LangUtilities.rememberError(e);
        log(e); // log the error
   }

   public static void rememberError(String text) {
        LangUtilities.rememberError(text);
        log(text); // log the error
   }

   public static void rememberError(String text, Exception e) {
        LangUtilities.rememberError(text, e);
        log(text); // log the error
        log(e);
   }

   public static String tempFilename(String specFilename) {
      String filename = "";

      File file = TempFiles.getFile(specFilename);
      // getCanonicalPath can throw IOException. The absolute path is used instead, which leaves
      // links and ".." unresolved.
      try {
         filename = file.getCanonicalPath();
      }
      catch (Exception e) {
         filename = file.getAbsolutePath();
      }

      return filename;
   }

   public static String getTempDir() {
        String tempDir;
        File directory = TempFiles.getDefaultDirectory();
        try {
            tempDir = directory.getCanonicalPath();
        }
        catch (Exception e) {
            tempDir = directory.getAbsolutePath();
        }

        return tempDir;
   }

   /**
    * Set the Log to use when writing messages. If you don't specify a log
    * to use, a standard Log will be created using the filename 'wincmds'.
    */
   public static void setLog(Log newLog) {
      log = newLog;
   }

   /**
    * Each write goes through startLog, so callers never have to create the log first.
    */
   public static void log(String message) {
      startLog();
      log.write(message);
   }

   public static void log(Exception e) {
      startLog();
      log.write(e);
   }

   public static boolean getLogging() {
      startLog();

      return log.getLogging();
   }

   public static void startLog() {
      if (log == null) {
         log = new Log(logFilename);
      }
   }

    public static String getTempDirName()
    {
        // Computed once and then reused for every later call.
        if (tempDirName == null) {
            // Use the short 8.3 form of the temp directory path.
            tempDirName = WindowsCommands.getAncientShortPath(getTempDir());
        }

        return tempDirName;
    }
}
