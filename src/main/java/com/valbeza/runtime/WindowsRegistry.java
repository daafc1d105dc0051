package com.valbeza.runtime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Set, query and delete keys from the Windows registry.
 */
public class WindowsRegistry
extends WindowsCmdFile
implements WindowsConstants
{
    //////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * The following methods set values in the registry.
	 */
	/**
	 * Add a value to the registry.
	 */
	public static boolean addSubkey(String keyName, String subKeyName, String subKeyData) {
        return runSimpleCommand(AddRegistryEntry, keyName, subKeyName, StringType, subKeyData);
	}
	public static boolean addSubkey(String keyName, String subKeyName, Integer subKeyData) {
        // The Integer goes into the spec line as its decimal toString, tagged DWord.
        return runSimpleCommand(AddRegistryEntry, keyName, subKeyName, DWordType, subKeyData);
	}
	
	/**
	 * Replace the value.
	 */
	public static boolean replaceData(String keyName, String subKeyName, String subKeyData) {
        return runSimpleCommand(ReplaceRegistryEntry, keyName, subKeyName, StringType, subKeyData);
	}
	public static boolean replaceData(String keyName, String subKeyName, Integer subKeyData) {
        return runSimpleCommand(ReplaceRegistryEntry, keyName, subKeyName, DWordType, subKeyData);
	}
    
    /**
     * Replace the value with binary data.
     * The data should be a hex string, i.e. a String representation of binary data.
     */
    public static boolean replaceBinaryData(String keyName, String subKeyName, String subKeyData) {
        return runSimpleCommand(ReplaceRegistryEntry, keyName, subKeyName, BinaryType, subKeyData);
    }
	
	/**
	 * Append the data to the existing value.
	 */
	public static boolean appendData(String keyName, String subKeyName, String subKeyData) {
        return runSimpleCommand(AppendRegistryEntry, keyName, subKeyName, StringType, subKeyData);
	}
	
	/**
	 * Prepend the data to the existing value.
	 */
	public static boolean prependData(String keyName, String subKeyName, String subKeyData) {
        return runSimpleCommand(PrependRegistryEntry, keyName, subKeyName, StringType, subKeyData);
	}
	
	/**
	 * Delete the value.
	 */
	public static boolean deleteSubkey(String keyName, String subKeyName) {
        // Empty data is still non-null, so the spec line ends with the String tag followed by an
        // empty field.
        return runSimpleCommand(DeleteRegistryEntry, keyName, subKeyName, StringType, "");
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * The following methods retrieve data from the registry.
	 */
	/**
	 * Return the data for the given subKeyName, or null if the query fails.
	 */
	public static String getData(String keyName, String subKeyName) {
		// Null when the command fails or the status isn't OK. Returns "" when the status is OK but
		// no typed data follows.
		String results = null;
		
		// Run the query command.
		if (runCommand(QueryRegistryEntry, keyName, subKeyName)) {
		
			// Get the results and scan them.
			results = getQueryResults();
		}
		
		return results;
	}
	
	/*
	 * Returns true if the specified key exists.
	 */
	public static boolean exists(String fullKey) {
		// The full key goes in the key field with an empty subkey.
		boolean ok = false;
		
		// Run the query command.
		if (runCommand(ExistsRegistryEntry, fullKey, "")) {
		
			// Get the results and scan them.
			ok = resultsOk(ExistsRegistryEntry);
		}
		
		return ok;
	}
	
	/**
	 * Return a list of the subkeys of the given key, or null if the query fails.
	 */
	public static List enumerate(String keyName, String subKeyName) {
		// Same parsing as enumerateData; only the action differs, enumkey here against enumvalue
		// there.
		List results = null;
		
		// Run the query command.
		if (runCommand(EnumKeyRegistryEntry, keyName, subKeyName)) {
		
			// Get the results and scan them.
			results = getEnumerateResults();
		}
		
		return results;
	}
	
	/**
	 * Return a list of the values associated with the given Key and subKey.
	 * For example, fetch all values from HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Control\Session Manager
	 * under "Environment".
	 */
	public static List enumerateData(String keyName, String subKeyName) {
		// Null on failure; an empty list when the key has no values.
		List results = null;
		
		// Run the query command.
		if (runCommand(EnumValueRegistryEntry, keyName, subKeyName)) {
		
			// Get the results and scan them.
			results = getEnumerateResults();
		}
		
		return results;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	
	/**
     * Import the entries in the given .reg file using Regedit.
     */
	public static boolean importEntries(String regFilename) {
		boolean ok = false;
		
		if (OS.isWindows()) {
			// Make sure the file exists.
			File f = new File(regFilename);
			if (f.exists()) {
				
				// Get the system directory and look for the regedit command.
				String winDir = WindowsDirs.getWindowsDirectory();
				// If the Windows directory is unknown (null), File(null, name) resolves the name
				// against the working directory.
				f = new File(winDir, "Regedit.exe");
				if (!f.exists()) {
					f = new File(winDir, "Regedit32.exe");
				}
				
				// Run the regedit command.
				if (f.exists()) {
					try {
						// /s makes Regedit import without prompting. ok only means the launch
						// threw no exception.
						String [] command = {f.getPath(), "/s", regFilename};
						WindowsUtils.runCommand(command);
					
						ok = true;
					} catch (Exception e) {
						WindowsUtils.rememberError("Unable to import registry entries", e);
					}
				}
			}
		}
		
		return ok;
	}
	
	/*
	 * Use Regedit to save the specified registry key to a file.
	 */
	public static boolean exportEntries(String regFilename, String regKey) {
		boolean ok = false;
		
		if (OS.isWindows()) {
			// If a registry file exists, delete it first.
			File f = new File(regFilename);
			if (f.exists()) {
				// Deleting first means a file found afterwards can only come from this export.
				f.delete();
			}
			
			// Get the system directory and look for the regedit command.
			String winDir = WindowsDirs.getWindowsDirectory();
			f = new File(winDir, "Regedit.exe");
			if (!f.exists()) {
				f = new File(winDir, "Regedit32.exe");
			}
			
			// Command line;   Regedit.exe [options] [files]|[registry-path [file-name]]
			// For example:    C:\Windows\Regedit.exe /e D:\Example.reg "HKEY_CLASSES_ROOT\VMware Workstation.Document"
			if (f.exists()) {
				// Quote keys that contain spaces.
				if (regKey.indexOf(" ") != -1 && !regKey.startsWith("\"") && !regKey.endsWith("\"")) {
					// Quoted only when the key has a space and no quote at either end. For
					// example, HKEY_CLASSES_ROOT\My App becomes "HKEY_CLASSES_ROOT\My App".
					regKey = '"' + regKey + '"';
				}
				try {
					// /e to export, then filename (e.g. D:\Example.reg), followed by the registry key.
					WindowsUtils.log("exporting: " + regKey + " to " + regFilename);
					String [] command = {f.getPath(), "/e", regFilename, regKey};
					WindowsUtils.runCommand(command);
					
					ok = true;
				} catch (Exception e) {
					WindowsUtils.rememberError("Unable to export registry entries", e);
				}
			}
		}
		
		return ok;
	}
    
    /**
     * True only when the invoker ran and the status field of its results is OK.
     */
    private static final boolean runSimpleCommand(String action, String keyName, String subKeyName, String subKeyType, Object subKeyData) {
        boolean ok = runCommand(action, keyName, subKeyName, subKeyType, subKeyData);
        if (ok) {
            ok = resultsOk(action);
        }
        
        return ok;
    }
    
    private static final boolean runCommand(String action, String keyName, String subKeyName) {
        // Null type and data leave the three-field line ACTION KEY SUBKEY.
        return runCommand(action, keyName, subKeyName, null, null);
    }
	
	// Run the command.
	private static final boolean runCommand(String action, String keyName, String subKeyName, String subKeyType, Object subKeyData) {
		boolean ok = true;
        
        WindowsUtils.log(action + ": " + keyName + '\\' + subKeyName);
		
		// The WinCmds process will create a file to return stats. We don't know whether WinCmds will succeed, so
		// to be sure we delete the status file now.
		String resultsFilename = WindowsUtils.tempFilename(RegistryResultsFilename);
		File f = new File(resultsFilename);
		f.delete();
		
		// Create the registry spec that matches the commands specified by the caller.
		String cmdFilename = WindowsUtils.tempFilename(RegistrySpecFilename);
		File specreg = new File(cmdFilename);
		try {
			FileOutputStream fOut = new FileOutputStream(specreg);
			PrintWriter pWriter = new PrintWriter(fOut);
			
			// Format is: <ACTION> <KEY> <SUBKEY> [<DATATYPE> data]
			String line = action + '\t' + keyName + '\t' + subKeyName;
			// The type and data fields are written only together, and "" counts as data.
			if (subKeyType != null && subKeyData != null) {
			    line = line + '\t' + subKeyType + '\t' + subKeyData;
			}
			
			pWriter.println(line);
			
			pWriter.close();
			fOut.close();
			
			// Run WinCmds with the specreg file
			String [] command = {
				getCommandProgramFilename(), // C:\temp\invoker.exe
                WindowsRegistryEditorCommand,
				cmdFilename,
			};
			// The registry command takes the spec file path in place of the temp directory.
			WindowsUtils.runCommand(command);
			
			// Delete the file.
			specreg.delete();
		} catch (Exception e) {
			ok = false;
			WindowsUtils.log("Unable to " + action);
			WindowsUtils.log(e);
		}
		
		return ok;
	}
	
	// Read the file that contains the return status values from a previously run
	// command. If the second field contains "OK", trust that the operation
	// succeeded.
	private static final boolean resultsOk(String action) {
		boolean ok = false;
		
		String resultsFilename = WindowsUtils.tempFilename(RegistryResultsFilename);
		File f = new File(resultsFilename);
		try {
	
			FileReader fr = new FileReader(f);
			BufferedReader resultsReader = new BufferedReader(fr);
			
			String s = resultsReader.readLine();
			String token = "";
			StringTokenizer tokens = new StringTokenizer(s, "\t");
			
			// Stops after at most two fields, so token is the status field; "add\tOK" gives OK. A
			// one-field line is checked against that field. An empty file gives a null line, and
			// the resulting exception is caught and false returned.
			for (int index = 0; tokens.hasMoreTokens() && index < 2; ) {
				token = tokens.nextToken();
				index++;
			}
			
			if (token.equalsIgnoreCase("ok")) {
				ok = true;
			}
	
			resultsReader.close();
			fr.close();
		} catch (Exception e) {
			WindowsUtils.log(e);
		}
		// Deleted whether or not parsing worked, so the next command can't read this status.
		f.delete();
		
		return ok;
	}
	
	/*
	 * See if the query registry entry succeeded and pull out any returned data.
	 */
	private static final String getQueryResults() {
		String results = null;
		
		String resultsFilename = WindowsUtils.tempFilename(RegistryResultsFilename);
		File f = new File(resultsFilename);
		try {
	
			FileReader fr = new FileReader(f);
			BufferedReader resultsReader = new BufferedReader(fr);
			
			String s = resultsReader.readLine();
			int index = 0;
			
			String penultimate = "";
			String ultimate = "";
			String status = "";
			// StringTokenizer drops empty fields. "query\tOK\tString\tC:\Windows" gives
			// C:\Windows. "query\tOK\tString\t" leaves String last with OK before it, which is not
			// a type, so "" is returned.
			StringTokenizer tokens = new StringTokenizer(s, "\t");
			
			while (tokens.hasMoreTokens()) {
				penultimate = ultimate;
				ultimate = tokens.nextToken();
				
				if (index == 1) {
					status = ultimate;
				}
				
				index++;
			}
			
			if (status.equalsIgnoreCase("ok")) {
				// Status is followed by the type of data, then the data itself.
				if (penultimate.equalsIgnoreCase(StringType) ||
				    penultimate.equalsIgnoreCase(DWordType)  ||
				    penultimate.equalsIgnoreCase(BinaryType)
			    ) {
					results = ultimate;
				} else {
					// No data associated with the key.
					results = "";
				}
			}
	
			resultsReader.close();
			fr.close();
		} catch (Exception e) {
			WindowsUtils.rememberError("Unable to query registry entries", e);
		}
		f.delete();
		
		return results;
	}
    
	/*
	 * See if the enumerate registry entry succeeded and pull out the returned items.
	 */
	private static final List getEnumerateResults() {
		List results = null;
		
		String resultsFilename = WindowsUtils.tempFilename(RegistryResultsFilename);
		File f = new File(resultsFilename);
		try {
	
			FileReader fr = new FileReader(f);
			BufferedReader resultsReader = new BufferedReader(fr);
			
			String s = resultsReader.readLine();
			List tokenList = new Vector();
			
			int index = 0;
			String token = "";
			String status = "";
			// Field 0 is the echoed action, field 1 the status, and the rest are items in order.
			// "enumvalue\tOK\tPath\tTEMP" gives [Path, TEMP]. Empty fields are dropped by the
			// tokenizer.
			StringTokenizer tokens = new StringTokenizer(s, "\t");
			
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				
				if (index != 0) {
					if (index == 1) {
						status = token;
					} else {
						tokenList.add(token);
					}
				}
				
				index++;
			}
			
			// A non-OK status leaves null, so callers can tell failure (null) from no items (empty
			// list).
			if (status.equalsIgnoreCase("ok")) {
				results = tokenList;
			}
	
			resultsReader.close();
			fr.close();
		} catch (Exception e) {
			WindowsUtils.log("Unable to query registry entries");
			WindowsUtils.log(e);
		}
		f.delete();
		
		return results;
	}
}
