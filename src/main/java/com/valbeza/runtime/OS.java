/*
 * Detects the host operating system by matching substrings of the lower-cased os.name property,
 * and sends a few platform tasks (system path, environment, directory creation with permissions)
 * to UnixCommands or WindowsCommands based on those checks. Every check re-reads the property
 * through getOsName, so nothing is cached and no call order is required. When routing, Unix-like
 * systems, including Mac OS X, are tested before Windows.
 */
package com.valbeza.runtime;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class OS {

	private static final String OsName = "os.name";

	private static final boolean debugging = false;

	// ************************
	// Windows
	// ************************

	static public boolean isWindows () {
		// Relies on getOsName having lower-cased the name, so "Windows XP" becomes "windows xp"
		// and matches the "win" prefix.
		String osname = getOsName();
		return osname.startsWith("win");
	}

	static public boolean isWindowsVista () {
		boolean winVista = false;
		String osname = getOsName();

		if (isWindows()) {
			boolean found = false;
			// Requires "vista" after the first character; for "windows vista" the index is 8, so
			// the result is true.
			int index = osname.indexOf("vista");
			if (index>0)
				found = true;
			winVista = found;
		}

		return winVista;
	}
	
	static public boolean isWindows2000 () {
		boolean win2000 = false;
		String osname = getOsName();

		if (isWindows()) {
			String winDir = null;
			// A "2000" in the name is not enough on its own: the Windows directory must also
			// contain "winnt" after its first character, as "c:\winnt" does at index 3. The same
			// name with "c:\windows" is reported by isWindowsXP instead.
			int index = osname.indexOf("2000");
			if (index>0) {
				winDir = WindowsDirs.getWindowsDirectory();
				winDir = winDir.toLowerCase();
			}

			if (winDir != null && winDir.indexOf("winnt") > 0) {
				win2000 = true;
			}
		}

		return win2000;
	}

	static public boolean isWindowsNT () {
		String osname = getOsName();

		boolean found = false;
		if (isWindows()) {
			int index = osname.indexOf("nt");
			if (index>0)
				found = true;
		}

		return found;
	}

	static public boolean isWindowsXP () {
		boolean winXP = false;
		String osname = getOsName();

		if (isWindows()) {
			String winDir = null;
			osname = osname.toLowerCase();
			// True when "xp" appears after the first character, or when the name reports "2000"
			// and the Windows directory contains "windows" after its first character, e.g.
			// "c:\windows".
			int index = osname.indexOf("xp");
			if (index>0) {
				winXP = true;
			}
			else {
				index = osname.indexOf("2000");
				if (index>0) {
					winDir = WindowsDirs.getWindowsDirectory();
					winDir = winDir.toLowerCase();
				}
			}

			if (winDir != null && winDir.indexOf("windows") > 0) {
				winXP = true;
			}
		}

		return winXP;
	}

	static public boolean isWindows98 () {
		String osname = getOsName();

		boolean found = false;
		if (isWindows()) {
			int index = osname.indexOf("98");
			if (index>0)
				found = true;
		}

		return found;
	}

	static public boolean isWindows95 () {
		String osname = getOsName();

		boolean found = false;
		if (isWindows()) {
			int index = osname.indexOf("95");
			if (index>0)
				found = true;
		}

		return found;
	}

	// ************************
	// Unix
	// ************************

	static public boolean isUnix () {
		String osname = getOsName();

		boolean found = false;
		// A name containing "unix" counts, and so does a match from any listed family check, so
		// Linux, AIX, Solaris, MPE/iX, Mac OS X and the names isHpUnix accepts all route to
		// UnixCommands.
		if (osname.indexOf ("unix") >= 0 ||
				isLinux() || isAix() || isHpUnix() || isSolaris() || isMpeUnix() || isMacOsX()) {
			found = true;
		}

		return found;
	}

	static public boolean isLinux () {
		String osname = getOsName();

		boolean found = false;
		if (osname.indexOf("linux") >= 0)
			found = true;

		return found;
	}

	static public boolean isAix () {
		String osname = getOsName();

		boolean found = false;
		if (osname.indexOf("aix") >= 0)
			found = true;

		return found;
	}

	static public boolean isHpUnix () {
		String osname = getOsName();

		boolean found = false;
		if (osname.indexOf("hp-ux") >= 0 || osname.indexOf("hpux") >= 0 || osname.indexOf("irix") >= 0)
			found = true;

		return found;
	}

	static public boolean isSolaris () {
		String osname = getOsName();

		boolean found = false;
		if (osname.indexOf("solaris") >= 0 || osname.indexOf ("sunos") >= 0)
			found = true;

		return found;
	}

	static public boolean isMacOsX () {
		String osname = getOsName();
		String mrjVersion = System.getProperty ("mrj.version");

		boolean found = false;
		if (mrjVersion != null || osname.indexOf("mac os x") >= 0)
			found = true;

		return found;
	}

	// ************************
	// Mac
	// ************************

	static public boolean isMac () {
		String osname = getOsName();

		boolean found = false;
		// Both patterns also match "mac os x", so on that system isMac and isMacOsX are true
		// together.
		if (osname.indexOf("mac os") >= 0 || osname.indexOf("macos") >= 0)
			found = true;

		return found;
	}

	// ************************
	// Misc
	// ************************

	static public boolean isOs2 () {
		String osname = getOsName();

		boolean found = false;
		if (osname.indexOf("os/2") >= 0)
			found = true;

		return found;
	}

	static public boolean isNetware () {
		String osname = getOsName();

		boolean found = false;
		if (osname.indexOf("netware") >= 0)
			found = true;

		return found;
	}

	static public boolean isMpeUnix () {
		String osname = getOsName();

		boolean found = false;
		if (osname.indexOf("mpe/ix") >= 0)
			found = true;

		return found;
	}

	// ************************
	// OS Utilities
	// ************************

	public static void sleep (long milliseconds) {
		try {
			Thread.sleep (milliseconds);
		}
		catch (InterruptedException e) {
			// Thread.sleep clears the interrupt flag, so it is set again here for callers to see;
			// the method itself returns normally either way.
			Thread.currentThread().interrupt();
		}
		catch (Exception e) {
		}
	}

	static public void yield () {
		Thread.yield();
	}

	static public String getSystemPath () {
		String path = null;

		try {
			// Unix is checked first because isUnix includes Mac OS X. The result is null on any
			// other platform, and an empty string if the delegate throws.
			if (isUnix())
				path = UnixCommands.getSystemPath ();
			else if (isWindows())
				path = WindowsCommands.getSystemPath ();
		}
		catch (Exception e) {
			path = "";
		}

		return path;
	}

	static public String[] getEnvironment() {
		String[] environment = null;

		try {
			// Stays null on platforms that are neither Unix nor Windows, and when the delegate
			// throws.
			if (isUnix())
				environment = UnixCommands.getEnvironment ();
			else if (isWindows())
				environment = WindowsCommands.getEnvironment ();
		}
		catch (Exception e) {
		}

		return environment;
	}

	static public void mkdirs (File dirPath, String permissions) {
		mkdirs (dirPath.getAbsolutePath(), permissions);
	}

	static public boolean mkdirs (String dirPath, String permissions) {
		boolean ok = true;

		// On Unix the permission string goes straight to chmod through UnixCommands. Elsewhere
		// File.mkdirs creates the path, returning false if it already exists; on Windows the mode
		// is then reduced to a single read flag.
		if (isUnix())
			ok = UnixCommands.mkdirs (dirPath, permissions);
		else {
			File dirFile = new File (dirPath);
			ok = dirFile.mkdirs();
			if (isWindows()) {
				List<String> args = new Vector <String> ();
				boolean writeable = false;
				boolean directory = dirFile.isDirectory ();
				boolean goodPermissions = true;
				String p = permissions;
				// Only the last three digits of a four-digit mode are used, e.g. "0755" becomes
				// "755".
				if (p.length() > 3)
					p = p.substring (1);
				// Any digit above 5 marks the directory writeable: "755" sets it from its first 7,
				// while "444" leaves it false. A non-digit, as in "rwx", stops the loop, leaves
				// args empty and skips WindowsCommands.
				for (int i = 0;  i < p.length() && goodPermissions;  i++) {
					try {
						int d = Integer.valueOf (p.substring (i, i + 1));
						if (d > 5) {
							writeable = true;
						}
					}
					catch (Exception e) {
						goodPermissions = false;
					}
				}
				if (goodPermissions) {
					if (writeable)
						args.add ("-r");
					else {
						args.add ("+r");
					}
					if (directory) {
						// /s = Children specifies that children in the named directories should be inspected.
						// /d = Directories specifies that directories be inspected rather than members of the directory.
						args.add ("/s");
						args.add ("/d");
					}
				}
				if (args.size() > 0)
					ok = WindowsCommands.changePermissions (dirPath, args);
			}
		}

		return ok;
	}

	// ************************
	// Utilities
	// ************************

	static public String[] addArg (String[] args, String newArg) {
		// Returns a new array one slot longer with newArg last, e.g. {"A=1"} plus "B=2" gives
		// {"A=1", "B=2"}.
		String[] newArgs = new String[args.length + 1];

		System.arraycopy (args, 0, newArgs, 0, args.length);
		newArgs[args.length] = newArg;

		return newArgs;
	}

	// ************************
	// OS Strings
	// ************************

	private final static String[] getenv () {
		String[] environment = null;

		return environment;
	}

	private final static String getOsName () {
		String osName = System.getProperty(OsName);

		// A missing property becomes an empty string, so the callers' indexOf and startsWith calls
		// never see null; lower-casing lets every check use lowercase literals.
		if (osName == null)
			osName  = "";
		else
			osName = osName.toLowerCase();

		return osName;
	}

	private static final void log (String message) {
		if (debugging)
			System.out.println("OS: " + message);
	}

}
