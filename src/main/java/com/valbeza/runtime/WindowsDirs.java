package com.valbeza.runtime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/*
 * Utilities for retrieving the directories on a Windows system.
 */
public class WindowsDirs
extends WindowsCmdFile
implements WindowsConstants
{
	/*
	 * Command invoker returns the Windows directory.
	 */
	public static String getWindowsDirectory() {
		return getDirName(WindowsDirCommand);
	}
   
    /**
     * Same pattern as the others, using progmandir: returns the directory, or null on failure.
     */
    public static String getProgramManagerDirectory() {
        return getDirName(WindowsProgramManagerDirCommand);
    }
	
	/*
	 * Command invoker returns the application data directory.
	 */
	public static String getAppDataDirectory() {
		return getDirName(WindowsAppDataCommand);
	}
	
	/*
	 * Command invoker returns the directory where shortcuts should go
	 * so that they show up in the Windows Start menu.
	 */
	public static String getMenuDir() {
		return getDirName(WindowsMenusDirCommand);
	}
	
	/*
	 * Command invoker returns the directory where shortcuts should go
	 * so that they show up on the desktop.
	 */
	public static String getDesktopDir() {
		return getDirName(WindowsDesktopDirCommand);
	}
	
	/**
	 * Run the command to get the directory and return the directory, or
	 * null if we can't find it.
	 */
	private static final String getDirName(String dirCommand) {
		// All directory commands share DirectoryResultsFilename, so calls must not overlap.
		// Returns null off Windows, on a failed command or read, or when the file is empty;
		// otherwise the trimmed first line.
		String dirName = null;
		
		if (OS.isWindows()) {
			// Construct the directory command: C:\temp\invoker.exe <command> C:\temp
			String [] command = {
				getCommandProgramFilename(), // C:\temp\invoker.exe
				dirCommand,                 // windir
                WindowsUtils.getTempDir()
			};
			
			// Run the command and get the results.
			try {
				WindowsUtils.runCommand(command);
				
				// Read the line that contains the directory
				String resultsFilename = WindowsUtils.tempFilename(DirectoryResultsFilename);
				try {
					File sf = new File(resultsFilename);
					FileReader fr = new FileReader(sf);
					BufferedReader in = new BufferedReader(fr);
					
					String line = in.readLine();
					if (line != null) {
						dirName = line.trim();
					}
					
					fr.close();
					in.close();
					sf.delete();
				} catch (Exception e) {
					WindowsUtils.rememberError("Unable to read " + resultsFilename, e);
				}
			} catch (Exception e) {
				WindowsUtils.rememberError("Unable to execute command " + command, e);
			}
		}
		
		return dirName;
	}
}
