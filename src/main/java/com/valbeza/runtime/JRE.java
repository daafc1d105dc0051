/*
 * Locates a Java runtime's launcher executable, then builds and starts command lines that run a
 * Java class in a separate process. The static javaHome and javaVersion are filled lazily from the
 * running VM by getJavaHome, or set explicitly through setJavaHome. getNativeExecBaseName and
 * getNativeExecutable resolve the launcher under that home's bin directory. getCommandPrefix joins
 * the quoted launcher, JVM parameters and a quoted classpath behind the configurable classpath
 * switch. execJRE appends the class name and, when a working directory is given, passes the
 * command through adjustJreClasspath, which splits it into prefix, classpath and remainder and
 * rewrites leading-dot classpath entries against that directory.
 */
package com.valbeza.runtime;

import com.valbeza.io.Log;

import java.io.File;

public class JRE {

	private static final String Quote = "\"";
	private static final String Dot = ".";
	private static final String Space = " ";
	private static final String JavaCommand = "java";
	private static final boolean debugging = false;

	/**
	 * Created on first use by startLogging; every log overload writes through this one instance.
	 */
	static Log jreLog = null;

	/**
	 * Cached runtime home, always stored with a trailing separator so "bin" can be appended
	 * directly.
	 */
	private static String javaHome = null;
	/**
	 * Null until getJavaHome or setJavaHome runs; empty after the one-argument setJavaHome,
	 * because that version is unknown.
	 */
	private static String javaVersion = null;
	/**
	 * getCommandPrefix writes this token, and getClasspath and adjustJreClasspath search for it by
	 * exact match, so changing it affects both building and parsing.
	 */
	private static String classpathSwitch = "-cp";

	public static String getClasspathSwitch() {
		return classpathSwitch;
	}

	public static void setClasspathSwitch(String newSwitch) {
		classpathSwitch = newSwitch;
		log("set classpath switch: " + classpathSwitch);
	}

	/**
	 * Resolves java.home to its canonical path, falling back to the absolute path if
	 * canonicalization throws, e.g. /opt/jdk becomes /opt/jdk/ after the separator is added.
	 */
	public static String getActiveJavaHome() {
		String activeJavaHome = System.getProperty("java.home");

		File f = new File(activeJavaHome);
		try {
			activeJavaHome = f.getCanonicalPath();
		} catch (Exception e) {
			activeJavaHome = f.getAbsolutePath();
		}

		if (!activeJavaHome.endsWith(File.separator)) {
			activeJavaHome += File.separator;
		}
		return activeJavaHome;
	}

	/**
	 * Fills both fields only while javaHome is null or empty, so a home set by setJavaHome is kept
	 * and its version is not overwritten by the running VM's.
	 */
	public static String getJavaHome() {
		if (javaHome == null || javaHome.length() <= 0) {
			javaHome = getActiveJavaHome();
			javaVersion = System.getProperty("java.version");
			log("javaHome: " + javaHome);
			log("javaVersion: " + javaVersion);
		}

		return javaHome;
	}

	/**
	 * Does not trigger the lookup itself; callers get null unless getJavaHome or a setter ran
	 * first.
	 */
	public static String getJavaVersion() {
		return javaVersion;
	}

	/**
	 * Accepts only an existing directory; any other path leaves the previous home and version
	 * untouched without reporting it.
	 */
	public static void setJavaHome(String newJavaHome) {
		File f = new File(newJavaHome);
		if (f.exists() && f.isDirectory()) {
			javaHome = newJavaHome;
			if (!javaHome.endsWith(File.separator)) {
				javaHome += File.separator;
			}
			javaVersion = "";
		}
	}

	/**
	 * Same check as the one-argument form, but records the caller's version string instead of
	 * clearing it.
	 */
	public static void setJavaHome(String newJavaHome, String newJavaVersion) {
		File f = new File(newJavaHome);
		if (f.exists() && f.isDirectory()) {
			javaHome = newJavaHome;
			javaVersion = newJavaVersion;
			if (!javaHome.endsWith(File.separator)) {
				javaHome += File.separator;
			}
		}
	}

	/**
	 * Passes false for the console flag, so on Windows the windowed launcher variant is preferred
	 * when it exists.
	 */
	public static String getNativeExecutable(String baseName) {
		boolean UseJavaConsole = false;
		return getNativeExecutable(baseName, UseJavaConsole);
	}

	public static String getNativeExecutable(String baseName, boolean useJavaConsole) {
		String defaultName = baseName;

		log("getting native executable for: " + baseName);

		// Null, empty or "jre" all fall back to the plain java launcher name.
		if (defaultName == null || defaultName.length() <= 0
				|| defaultName.equalsIgnoreCase("jre")) {
			defaultName = JavaCommand;
			log("set base name: " + defaultName);
		}

		// Gives the full path without ".exe", or an empty string when no candidate file was found.
		String executable = getNativeExecBaseName(defaultName);

		// With the console flag off, probes e.g. C:\jdk\bin\javaw.exe and switches to the "w"
		// variant only if that file exists.
		if (OS.isWindows() && !useJavaConsole) {
			String filename = executable + "w" + ".exe";
			File f = new File(filename);
			if (f.exists()) {
				executable += 'w';
			}
		}

		// The base-name lookup returns the bare path even when only the ".exe" file exists, so the
		// extension is added here on Windows.
		if (OS.isWindows() && !executable.endsWith(".exe")) {
			executable += ".exe";
		}

		return executable;
	}

	/**
	 * Probes <home>bin/<name>, then the same path with ".exe", then with ".bin". Only a ".bin" hit
	 * changes the returned string, and an empty string comes back when none exist, e.g. home
	 * /opt/jdk/ and name java give /opt/jdk/bin/java.
	 */
	public static String getNativeExecBaseName(String baseName) {
		String defaultName = baseName;

		if (defaultName == null || defaultName.length() <= 0
				|| defaultName.equalsIgnoreCase("jre")) {
			defaultName = JavaCommand;
			log("using default exec base name: " + defaultName);
		}

		// getJavaHome may initialize the cached home and version as a side effect.
		String executable = getJavaHome() + "bin" + File.separator + defaultName;
		File f = new File(executable);

		if (!f.exists()) {
			log("executable doesn't exist: " + f.getPath());
			String filename = executable + ".exe";
			f = new File(filename);
		}

		if (!f.exists()) {
			log("executable doesn't exist: " + f.getPath());
			String filename = executable + ".bin";
			f = new File(filename);
			if (f.exists()) {
				executable = filename;
			}
		}

		if (!f.exists()) {
			log("executable doesn't exist: " + f.getPath());
			executable = "";
		}

		return executable;
	}

	/**
	 * Each shorter overload fills the next missing argument: no classpath, no console, then no JVM
	 * parameters.
	 */
	public static String getCommandPrefix(String baseName) {
		return getCommandPrefix(baseName, null);
	}

	public static String getCommandPrefix(String baseName, String localClasspath) {
		boolean UseJavaConsole = false;
		return getCommandPrefix(baseName, localClasspath, UseJavaConsole);
	}

	public static String getCommandPrefix(String baseName, String localClasspath, boolean useJavaConsole) {
		String JvmParameters = null;
		return getCommandPrefix(baseName, localClasspath, JvmParameters, useJavaConsole);
	}

	/**
	 * Produces "<quoted exe> <params> <switch> <quoted classpath> " with a trailing space so
	 * callers can append the class name, e.g. params "-Xmx64m" and classpath "a.jar:b.jar" on Unix
	 * yield the quoted launcher, " -Xmx64m -cp ", the quoted entries and a final space.
	 */
	public static String getCommandPrefix(String baseName, String localClasspath, String jvmParameters, boolean useJavaConsole) {
		// Localizing these vars permits modifying their values.
		String classpath = localClasspath;
		String parameters = jvmParameters;

		String executable = getNativeExecutable(baseName, useJavaConsole);
		log("executable: " + executable);

		String cmd = Exec.quoteArg(executable);

		// Parameters are trimmed; null or empty parameters add nothing, not even a separator.
		if (parameters != null && parameters.length() > 0) {
			cmd += ' ';
			cmd += parameters.trim();
		}

		cmd += ' ';

		// Without a classpath the switch is omitted as well, leaving two spaces before the class
		// name.
		if (classpath != null && classpath.length() > 0) {
			cmd += getClasspathSwitch();
			cmd += ' ';
			cmd += getQuotedClasspath(classpath);
		}

		cmd += ' ';

		log("command prefix: " + cmd);
		return cmd;
	}

	/**
	 * Always launches the java base name and does not wait for the child process.
	 */
	public static void execJRE(String javaClassname, String localClasspath, String jvmParameters, File directory, boolean useJavaConsole) throws Exception {

		log("Classname: " + javaClassname);
		if (localClasspath != null) {
			log("Local classpath: " + localClasspath);
		}

		String command = getCommandPrefix(JavaCommand, localClasspath, jvmParameters, useJavaConsole) + javaClassname;
		log("Command: " + command);

		// Without a directory the command runs as built; otherwise its classpath entries starting
		// with a dot are made relative to that directory first.
		if (directory == null) {
			Exec.startAppWithoutWaiting(command);
		} else {
			log("Directory: " + directory.getPath());
			String unixCmd = JRE.adjustJreClasspath(command, directory.getPath(), true);
			log("Command after classpath adjustment: " + unixCmd);
			Exec.startAppWithoutWaiting(unixCmd);
		}
	}

	/**
	 * Same as the other execJRE, but on macOS first appends dock name and icon options built by
	 * addMacParams.
	 */
	public static void execJRE(String appName, String iconPath, String javaClassname, String localClasspath, String jvmParameters, File directory, boolean useJavaConsole) throws Exception {

		log("Classname: " + javaClassname);
		if (localClasspath != null) {
			log("Local classpath: " + localClasspath);
		}

		// Note: modifies the jvm parameters only at the mac.
		if (OS.isMacOsX()) {
			jvmParameters = addMacParams(appName, iconPath, jvmParameters);
		}

		String command = getCommandPrefix(JavaCommand, localClasspath, jvmParameters, useJavaConsole) + javaClassname;
		log("Command: " + command);

		if (directory == null) {
			Exec.startAppWithoutWaiting(command);
		} else {
			log("Directory: " + directory.getPath());
			String unixCmd = JRE.adjustJreClasspath(command, directory.getPath(), true);
			log("Command after classpath adjustment: " + unixCmd);
			Exec.startAppWithoutWaiting(unixCmd);
		}
	}

	/**
	 * Finds the first token equal to the classpath switch and returns the token after it. An empty
	 * string comes back if there is no switch, the switch is the last token, or tokenizing throws
	 * (the exception is logged).
	 */
	public static String getClasspath(String javaCommand) {
		String classpath = "";
		try {
			String[] cmdArray = Exec.getCommandAsStringArray(javaCommand);
			if (cmdArray != null && cmdArray.length > 0) {
				// Get the initial prefix.
				int index = 0;
				boolean found = false;
				for (; index < cmdArray.length && !found; index++) {
					if (cmdArray[index].equals(getClasspathSwitch())) {
						found = true;
					}
				}
				// The loop increments index once more after the match, so index already points at
				// the token following the switch.
				if (found && index < cmdArray.length) {
					classpath = cmdArray[index];
				}
			}
		} catch (Exception e) {
			log(e);
		}
		log("getClasspath() = " + classpath);
		return classpath;
	}

	//
	// Rewrites the classpath of a java command relative to the given directory.
	//
	public static String adjustJreClasspath(String command, String currentDir, boolean changeDots) {
		// Only commands whose first token's lowercased file name starts with "java" (java, javaw,
		// java.exe) are rewritten; others, and any command whose tokenizing throws, come back
		// unchanged.
		String programName = "";
		String[] cmdArray = null;
		String cmd = command;
		log("command before adjustment: " + Exec.quoteArg(cmd));

		try {
			cmdArray = Exec.getCommandAsStringArray(cmd);
			if (cmdArray != null && cmdArray.length > 0) {
				// Get just the last part of the program name.
				int index = 0;
				programName = cmdArray[index];
				File programFile = new File(programName);
				if (programFile != null) {
					programName = programFile.getName().toLowerCase();
					if (programName.startsWith(JavaCommand)) {
						// We're launching a Java program.
						// Make sure the classpath uses the current directory
						cmd = adjustJreClasspath(cmdArray, programName, currentDir, changeDots);
					}
				} else {
					programName = "";
				}
			}
		} catch (Exception e) {
			log(e);
		}
		log("command after adjustment: " + Exec.quoteArg(cmd));
		return cmd;
	}

	/**
	 * Splits the tokens into a prefix up to and including the switch, the single classpath token,
	 * and a remainder. For example [java, -Xmx64m, -cp, ./lib/a.jar, Main] gives prefix "java
	 * -Xmx64m -cp", classpath "./lib/a.jar" and remainder "Main"; without a switch every token
	 * lands in the prefix and the classpath stays empty.
	 */
	public static String adjustJreClasspath(String[] cmdArray, String programName, String currentDir, boolean changeDots) {
		String command = "";
		String prefix = "";
		String remainder = "";
		String classpath = "";

		// We're launching a Java program.
		// If it's java, java.exe, javaw, or javaw.exe
		// then make sure the classpath uses the current directory
		programName.startsWith(JavaCommand);
		{
			// Get the initial prefix.
			int index = 0;
			boolean found = false;
			for (; index < cmdArray.length && !found; index++) {
				if (cmdArray[index].equals(getClasspathSwitch())) {
					found = true;
					log("index of classpath switch (" + getClasspathSwitch() + "): " + index);
				}
				String arg = cmdArray[index];
				// Quote args that have spaces.
				if (arg.indexOf(Space) != -1 && !arg.startsWith(Quote) && !arg.endsWith(Quote)) {
					arg = Quote + arg + '"';
				}
				prefix += arg;
				prefix += ' ';
			}

			// The token right after the switch is taken as the classpath; everything after it is
			// re-joined with single spaces.
			if (index < cmdArray.length) {
				if (found) {
					// Get the initial classpath.
					classpath = cmdArray[index];
					log("initial classpath: " + classpath);
					index++;
				}

				// Get the remainder.
				for (; index < cmdArray.length; index++) {
					remainder += ' ';
					remainder += cmdArray[index];
				}
			} // if there's anything more than just the command
		}

		prefix = prefix.trim();
		remainder = remainder.trim();
		log("initial prefix: " + prefix);
		log("initial remainder: " + remainder);

		// Replace leading dots in the classpath entries with the current directory.
		if (changeDots) {
			classpath = changeDotsToCurrentDirectory(classpath, currentDir);
		}
		// On Windows, use the short names of the classpath entries.
		if (OS.isWindows()) {
			// An empty result from the short-name conversion keeps the dot-adjusted classpath.
			String winClasspath = getWindowsClasspath(classpath);
			if (winClasspath.length() > 0) {
				classpath = winClasspath;
			}
		} else {
			// Outside Windows, Exec.quoteArg is applied to the whole classpath string.
			classpath = Exec.quoteArg(classpath);
		}

		command = convertOnlyFileSeparators(prefix + ' ' + classpath + ' ' + remainder);
		// The returned command is the rejoined string with each \/ pair reduced to /.
		command = adjustEscapedCharacters(prefix + ' ' + classpath + ' ' + remainder);

		return command;
	}

	//
	// Converts each classpath entry to its short Windows name.
	//
	private final static String getWindowsClasspath(String classpath) {
		// Splits on File.pathSeparatorChar, converts each piece with getWinShortName and rejoins
		// them, e.g. "a.jar;b.jar" yields two converted entries joined by ';'.
		String winClasspath = "";
		int startIndex = 0;
		int endIndex = classpath.indexOf(File.pathSeparatorChar);
		while (endIndex != -1 && startIndex >= 0 && startIndex < classpath.length() && endIndex < classpath.length()) {
			String filename = getWinShortName(classpath.substring(startIndex, endIndex));
			if (winClasspath.length() > 0) {
				winClasspath += (File.pathSeparator + filename);
			} else {
				winClasspath = filename;
			}

			// A separator at the very end sets endIndex to -1, so the loop stops and the trailing
			// check below finds nothing more to add.
			startIndex = endIndex + 1;
			if (startIndex < classpath.length()) {
				endIndex = classpath.indexOf(File.pathSeparatorChar, startIndex);
			} else {
				// Stop looping after processing the last portion.
				endIndex = -1;
			}
		}
		// Process the last portion.
		if (startIndex >= 0 && startIndex < classpath.length()) {
			String filename = getWinShortName(classpath.substring(startIndex));
			if (winClasspath.length() > 0) {
				winClasspath += (File.pathSeparator + filename);
			} else {
				winClasspath = filename;
			}
		}
		return winClasspath;
	}

	/**
	 * Maps / and \ to File.separatorChar and : and ; to File.pathSeparatorChar, except a backslash
	 * followed by / or :, which keeps that character and drops the backslash. On Unix "a\b;c"
	 * becomes "a/b:c" and "\:" becomes ":".
	 */
	public static String convertOnlyFileSeparators(String command) {
		String cmd = command;

		StringBuffer commandBuffer = new StringBuffer();

		log("command before convertOnlyFileSeparators: " + Exec.quoteArg(cmd));

		for (int index = 0; index < cmd.length(); index++) {
			if (cmd.charAt(index) == '\\') {
				if (index + 1 < cmd.length()) {
					char nextChar = cmd.charAt(index+1);
					if (nextChar == '/' || nextChar == ':') {
						// Keep these characters as is.
						index++;
						commandBuffer.append(cmd.charAt(index));
					} else {
						commandBuffer.append(File.separatorChar);
					}
				} else {
					commandBuffer.append(File.separatorChar);
				}
			} else if (cmd.charAt(index) == '/') {
				commandBuffer.append(File.separatorChar);
			} else if (cmd.charAt(index) == ':') {
				commandBuffer.append(File.pathSeparatorChar);
			} else if (cmd.charAt(index) == ';') {
				commandBuffer.append(File.pathSeparatorChar);
			} else {
				commandBuffer.append(cmd.charAt(index));
			}
		}

		// Empty input leaves the buffer empty, so the original string is returned.
		if (commandBuffer.length() > 0) {
			cmd = commandBuffer.toString();
		}

		log("command after convertOnlyFileSeparators: " + Exec.quoteArg(cmd));
		return cmd;
	}

	/**
	 * Removes a backslash only when a slash follows it, e.g. "a\/b" becomes "a/b"; every other
	 * backslash is copied unchanged.
	 */
	public static String adjustEscapedCharacters(String command) {
		String cmd = command;

		StringBuffer commandBuffer = new StringBuffer();

		log("command before adjustEscapedCharacters: " + Exec.quoteArg(cmd));

		for (int index = 0; index < cmd.length(); index++) {
			if (cmd.charAt(index) == '\\') {
				if (index + 1 < cmd.length() && cmd.charAt(index+1) == '/') {
					// Remove the \ of a \/ sequence.
					index++;
				}
				// After the skip, index points at the slash, so only the slash is copied.
				commandBuffer.append(cmd.charAt(index));
			} else {
				commandBuffer.append(cmd.charAt(index));
			}
		}

		if (commandBuffer.length() > 0) {
			cmd = commandBuffer.toString();
		}

		log("command after adjustEscapedCharacters: " + Exec.quoteArg(cmd));
		return cmd;
	}

	/**
	 * Rewrites each classpath entry that starts with a dot against currentDir, then quotes every
	 * entry through getQuotedClasspath. With dir /home/app, "./lib/a.jar" becomes
	 * /home/app/lib/a.jar and "../lib/a.jar" becomes /home/app/../lib/a.jar; the path is not
	 * normalized.
	 */
	static String changeDotsToCurrentDirectory(String localClasspath, String currentDir) {
		String currentDirectory = currentDir;
		String classpath = localClasspath;
		String newClasspath = "";

		log("changeDotsToCurrentDirectory before: " + Exec.quoteArg(classpath));

		if (OS.isWindows()) {
			// On Windows the short form of the directory is used when one can be obtained, so the
			// rewritten entries contain no spaces from it.
			String shortCurrentDir = WindowsCommands.getAncientShortPath(currentDirectory);
			if (shortCurrentDir != null && shortCurrentDir.length() > 0) {
				currentDirectory = shortCurrentDir;
			}
		}

		log("currentDirectory: " + currentDirectory);

		if (newClasspath != null && newClasspath.length() >= 0) {
			// Remove any quotes.
			classpath = stripClasspathQuotes(classpath);

			// Each pass strips quotes from one entry, appends it to newClasspath, and shortens
			// classpath to the unprocessed tail.
			int index = classpath.indexOf(File.pathSeparator);
			while (index != -1) {
				String path = stripClasspathQuotes(classpath.substring(0, index));

				if (path.startsWith(Dot + Dot)) {
					path = new File(currentDirectory, path).getPath();
				} else if (path.startsWith(Dot)) {
					path = currentDirectory + path.substring(1);
				}

				if (newClasspath.length() > 0) {
					newClasspath += File.pathSeparator;
				}
				newClasspath += path;

				// After this switch:
				//   classpath is set to the unprocessed part
				//   newClasspath is set to the processed part
				if (index+1 < classpath.length()) {
					classpath = classpath.substring(index+1);
					index = classpath.indexOf(File.pathSeparator);
				} else {
					// Get out of this loop, so we can process the last part;
					index = -1;
				}
			}

			// Process the last part.
			classpath = stripClasspathQuotes(classpath);
			// The last entry, which has no separator after it, gets the same dot handling as the
			// entries inside the loop.
			if (classpath.startsWith(Dot + Dot)) {
				classpath = new File(currentDirectory, classpath).getPath();
			} else if (classpath.startsWith(Dot)) {
				classpath = currentDirectory + classpath.substring(1);
			}

			if (newClasspath.length() > 0) {
				newClasspath += File.pathSeparator;
			}
			newClasspath += classpath;
		} else {
			newClasspath = classpath;
		}

		newClasspath = getQuotedClasspath(newClasspath);

		log("changeDotsToCurrentDirectory after: " + Exec.quoteArg(newClasspath));
		return newClasspath;
	}

	/**
	 * Strips one pair of surrounding quotes, then passes each separator-delimited entry through
	 * Exec.quoteArg and rejoins them. Null input is returned as null.
	 */
	public static String getQuotedClasspath(String localClasspath) {
		String classpath = localClasspath;
		String newClasspath = "";
		if (classpath != null && classpath.length() >= 0) {

			// Remove any quotes.
			classpath = stripClasspathQuotes(classpath);

			int index = classpath.indexOf(File.pathSeparator);
			while (index != -1) {
				String path = classpath.substring(0, index);

				path = Exec.quoteArg(path);

				if (newClasspath.length() > 0) {
					newClasspath += File.pathSeparator;
				}
				newClasspath += path;

				// After this switch:
				//   classpath is set to the unprocessed part
				//   newClasspath is set to the processed part
				if (index+1 < classpath.length()) {
					classpath = classpath.substring(index+1);
					index = classpath.indexOf(File.pathSeparator);
				} else {
					// Get out of this loop, so we can process the last part;
					index = -1;
				}
			}

			// Process the last part.
			classpath = Exec.quoteArg(classpath);

			if (newClasspath.length() > 0) {
				newClasspath += File.pathSeparator;
			}
			newClasspath += classpath;
		} else {
			newClasspath = localClasspath;
		}

		log("quoted classpath: " + newClasspath);
		return newClasspath;
	}

	/**
	 * Removes the first and last characters only when both are quotes, e.g. "\"a b\"" becomes a b;
	 * a null argument throws NullPointerException from startsWith.
	 */
	public static String stripClasspathQuotes(String classpath) {
		String newClasspath = classpath;

		if (newClasspath.startsWith(Quote) && newClasspath.endsWith(Quote)) {
			int endIndex = newClasspath.lastIndexOf(Quote);

			newClasspath = newClasspath.substring(1, endIndex);
		}
		return newClasspath;
	}

	/**
	 * Empty names and names starting with a dot get only Exec.quoteArg. Any other name loses its
	 * outer quotes, is replaced by its short Windows path when one comes back non-empty, and is
	 * then quoted again.
	 */
	private final static String getWinShortName(String filename) {
		String fname = filename;

		if (fname.length() > 0 && !fname.startsWith(Dot)) {
			// Remove quotes for getAncientShortPath, then put them back.
			if (fname.startsWith(Quote) && fname.endsWith(Quote)) {
				int endIndex = fname.length()-1;
				if (endIndex < fname.length() && endIndex >= 0) {
					fname = fname.substring(1, endIndex);
				}
			}

			// A name still starting with a quote after stripping is left as is rather than looked
			// up.
			if (fname.length() > 0 && !fname.startsWith(Quote)) {
				String shortFilename = WindowsCommands.getAncientShortPath(fname);
				if (shortFilename != null && shortFilename.length() > 0) {
					fname = shortFilename;
				}
			}
		}

		fname = Exec.quoteArg(fname);
		return fname;
	}

	/**
	 * Appends -Xdock:name and -Xdock:icon options to the trimmed parameters. A value with a space
	 * that does not already start with a quote has the whole option wrapped, e.g. "-Xdock:name=My
	 * App". If the parameters are null and both values are empty, null is returned.
	 */
	public static String addMacParams(String appName, String iconPath, String jvmParameters) {
		String params = jvmParameters;
		if (params != null) {
			params = params.trim();
		}

		if ((appName != null && appName.length() > 0)
				|| (iconPath != null && iconPath.length() > 0)) {

			if (params == null) {
				params = "";
			}

			if (appName != null && appName.length() > 0) {
				if (params.length() > 0) {
					params += ' ';
				}
				boolean quoteNeeded = false;
				if (appName.indexOf(Space) != -1 && !appName.startsWith(Quote)) {
					params += Quote;
					quoteNeeded = true;
				}
				params += "-Xdock:name=";
				params += appName;	// -Xdock:name="Aqua Installer"
				if (quoteNeeded) {
					params += Quote;
				}
				log("added dock's name: " + params);
			}

			if (iconPath != null && iconPath.length() > 0) {
				// A path without the ".icns" suffix gets one, and the option is added only if that
				// file exists.
				if (!iconPath.endsWith(".icns")) {
					iconPath = iconPath + ".icns";
				}

				File iconFile = new File(iconPath);
				if (iconFile.exists()) {

					if (params.length() > 0) {
						params += ' ';
					}
					boolean quoteNeeded = false;
					if (iconPath.indexOf(" ") >= 0 && !iconPath.startsWith(Quote)) {
						params += Quote;
						quoteNeeded = true;
					}
					params += "-Xdock:icon=";
					params += iconPath;	// -Xdock:icon="test dir/icon.icns"
					if (quoteNeeded) {
						params += Quote;
					}
					log("added dock's icon");
				} else {
					log("icon file doesn't exist: " + iconPath);
				}
			}
		}
		log("mac's params: " + params);
		return params;
	}

	/**
	 * Prefixes "JRE: ", makes sure the log exists, writes the message, then hands it to debug.
	 */
	static void log(String s) {
		String message = "JRE: " + s;
		startLogging();
		jreLog.write(message);
		debug(message);
	}

	static void log(Exception e) {
		startLogging();
		jreLog.write(e);
	}

	/**
	 * Lazily creates the shared Log named "jre"; every log call depends on this running first.
	 */
	static void startLogging() {
		if (jreLog == null) {
			jreLog = new Log("jre");
		}
	}

	static void debug(String s) {
	}

	/**
	 * Launches a sample class with a dock name and icon from a fixed directory, prints any
	 * exception, then always exits the VM with status 0.
	 */
	public static void main(String[] args) {
		try {
		File dir = new File("/Users/Shared/temp");
		JRE.execJRE("JExpress Installer", "/Users/Shared/temp/jexdev.icns", "load",  "/Users/Shared/temp/install.jar", "", dir, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
}
