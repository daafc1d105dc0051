/*
 * Finds a helper executable for Windows and caches it in commandProgram. An existing copy in the
 * TempFiles default directory is reused; otherwise the bundled resource is extracted to a temp
 * file that is deleted at exit. On other platforms no lookup happens and the filename is empty.
 */
package com.valbeza.runtime;

import com.valbeza.io.TempFiles;
import com.valbeza.lang.LangUtilities;

import java.io.File;

public class WindowsCmdFile implements WindowsConstants {

    private static File commandProgram = null;

    /**
     * @return The command program's filename, or an empty string.
     */
    protected static String getCommandProgramFilename () {
        String filename = "";

        if (OS.isWindows()) {
            if (commandProgram == null)
                getCommandProgram ();
            if (commandProgram != null) {
                try {
                    // Prefers the canonical path and uses the absolute path if that throws; stays
                    // empty when no file was found.
                    filename = commandProgram.getCanonicalPath ();
                }
                catch (Exception e) {
                    filename = commandProgram.getAbsolutePath ();
                }
            }
        }
        WindowsUtils.log ("commandProgramFilename is " + filename);

        return filename;
    }


    /**
     * Call this before using for the first time.
     */
    protected static File getCommandProgram () {
        if (OS.isWindows() && commandProgram == null) {
            commandProgram = getCommandFile();
        }

        return commandProgram;
    }


    // ************************
    // Distribution and Utilities
    // ************************

    private final static File getCommandFile () {
        File commandFile = null;

        File f = new File(TempFiles.getDefaultDirectory(), "WinCmds.exe");
        if (f != null && !f.exists()) {
            WindowsUtils.log (f.getPath() + " doesn't exist");
            f = TempFiles.getFile("WinCmds.exe");
            TempFiles.add(f);
            f.deleteOnExit();
            LangUtilities.getResourceAsFile(f.getPath());
            WindowsUtils.log ("temporarily extracted " + f.getPath());
        }
        // If extraction produced no file, null is returned and the cache stays empty, so the next
        // call tries again.
        if (f != null && f.exists()) {
            commandFile = f;
            WindowsUtils.log ("getCommandFile() is " + commandFile.getPath());
        }
        else
            WindowsUtils.log ("unable to getCommandFile()");

        return commandFile;
    }

}
