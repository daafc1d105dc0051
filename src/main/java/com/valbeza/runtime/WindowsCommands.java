package com.valbeza.runtime;

import com.valbeza.util.StringConversions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Various utilities for interacting with the Windows shell and operating system.
 * Other operations that we require should be added here, and called from WindowsUtils.
 */
public class WindowsCommands
implements WindowsConstants
{
    // The registry key and subkey that hold the environment variables.
    private static final String PrimaryEnvKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager";
    /**
     * Passed with PrimaryEnvKey to WindowsRegistry.enumerateData. The value names found under this
     * subkey become the variable names returned by getEnvironment.
     */
    private static final String SecondaryEnvKey = "Environment";
    
    // The temporary file where we put our command output.
    private static final String TempFilename = "zos.zos";
    
    // Commands for invoker.
    private static final String PathCommand = "path";
    /**
     * Each command name is the first argument after the invoker program. Each answer is read back
     * from a fixed results file in the temp directory passed as the last argument.
     */
    private static final String EnvVariableCommand = "envvar";
    private static final String SetCommand = "set";
    
    /**
     * Retrieve the value of the 'PATH' environment variable as a single string.
     * @return Value of the 'PATH' environment variable.
     */
    public static String getSystemPath() {
        // Construct the path command: C:\temp\invoker.exe path C:\temp
        String [] command = {
                WindowsCmdFile.getCommandProgramFilename(), // C:\temp\invoker.exe
                Exec.quoteArg(PathCommand),                 // path
                Exec.quoteArg(WindowsUtils.getTempDir())    // C:\temp
        };
        
        // Run the command and get the results.
        String systemPath = runCommand(command, PathOutputFilename);
        
        // Null when the command throws, the results file can't be read, or the file is empty.
        // Otherwise this is only the first line, trimmed.
        return systemPath;
    }
    
    /*
     * Retrieve the environment variable.
     */
    public static String getEnvVariable(String variable) {
        // Stays null for a null variable, so callers can't tell a missing name from a failed
        // lookup.
        String value = null;
        
        // Make sure a variable was specified.
        if (variable != null) {
        
            // Construct the path command: C:\temp\invoker.exe envvar var C:\temp
            String [] command = {
                    WindowsCmdFile.getCommandProgramFilename(), // C:\temp\invoker.exe
                    EnvVariableCommand,                         // envvar
                    Exec.quoteArg(variable),                    // env variable
                    Exec.quoteArg(WindowsUtils.getTempDir())    // C:\temp
            };
        
            // Run the command and get the results.
            value = runCommand(command, EnvOutputFilename);
        }
        
        return value;
    }
    
    /*
     * Retrieve the system environment variables as an array of Strings, where each
     * string represents a variable definition: "VARNAME=value".
     * This implementation gets the environment variables from the registry.
     */
    public static String [] getEnvironment() {
        // Starts empty so that a failure before anything is added returns an empty array rather
        // than null.
        String [] environment = new String[0];
        
        try {
            // Get a list of the environment variables from the registry.
            List variables = WindowsRegistry.enumerateData(PrimaryEnvKey, SecondaryEnvKey);
            // Null means the registry query failed, and an empty list means it succeeded with no
            // values. Each name found costs one more invoker run in addEnvItem.
            if (variables != null && !variables.isEmpty()) {
            
                // Look up each variable and add it to our returned list.
                Iterator iterator = variables.iterator();
                while (iterator.hasNext()) {
                    String variable = (String)iterator.next();
                    environment = addEnvItem(variable, environment);
                }
            } else {
                // When variables is null, addStandardVariables adds nothing either, so a failed
                // registry query yields an empty environment.
                WindowsUtils.log("no environment variables defined in registry");
            }

            // Some standard variables are not defined in the registry, so add them too.
            environment = addStandardVariables(variables, environment);
            if (environment.length > 0) {
                WindowsUtils.log("got environment");
            } else {
                WindowsUtils.log("Unable to get environment");
            }
        } catch (Exception e) {
            // Variables added before the exception are still returned.
            WindowsUtils.log("Unable to get the environment");
            WindowsUtils.log(e);
        }
        
        return environment;
    }
    
    /*
     * Change the permissions on the specified Windows file to the specified values.
     */
    public static boolean changePermissions(String filename, List args) {
        boolean ok = true;
        
        // Windows attrib command: ATTR [+R | -R] [+A | -A] [+S | -S] [+H | -H] [[drive:][path]filename] [/S [/D]]
        
        try {
            WindowsUtils.log("changing permissions for: " + filename);
            WindowsUtils.log("         new permissions: " + args);
            
            int i = 0;  // command array
            int j = 0;  // trailing switches, e.g. /s or /d
            // Sized for the case where every arg lands in the command: one slot for attrib.exe,
            // one for the filename, and one per arg. For example, args [+R, /s, /d] on XP give
            // attrib.exe +R file /s /d, which is five slots for 3 + 2.
            String [] command       = new String[args.size() + 2]; // +2 for command and filename
            String [] attrOptions   = new String[args.size()];
            
            command[i++] = "attrib.exe"; // command: attrib.exe
            
            for (Iterator iterator = args.iterator(); iterator.hasNext(); ) {
                String arg = (String)iterator.next();
                
                // Switches must follow the filename and attribute flags must precede it. They are
                // split into two lists here and joined once the filename is placed.
                if (arg.startsWith("/")) {
                    // The match is case-sensitive: "/D" takes the else branch and is kept on every
                    // Windows version.
                    if (arg.equals("/d")) {
                        // Only include the /d switch if we are running Windows 2000 or XP.
                        if (OS.isWindows2000() || OS.isWindowsXP()) {
                            attrOptions[j++] = arg; // /d
                        }
                    } else {
                        // Other switches also go after the filename.
                        attrOptions[j++] = arg;
                    }
                } else {
                    command[i++] = arg; // command option like +A or +H
                }
            }
            
            command[i++] = filename;    // C:\some\text\file.lst
            
            // Add the trailing options to the command, e.g. /d for directories and sub-directories in XP.
            if (j > 0) {
                for (int k = 0; k < j; k++) {
                    command[i++] = attrOptions[k];
                }
            }
            
            // Drop unused slots, e.g. when /d was omitted.
            if (i < command.length) {
                // With /d dropped from the example above, i is 4 of 5 slots. Trimming keeps a
                // trailing null out of the command array.
                String [] usedCommand = new String[i];
                System.arraycopy(command, 0, usedCommand, 0, i);
                command = usedCommand;
            }
            
            WindowsUtils.log("permissions command: " + Arrays.asList(command));
            // ok only reports that no exception was thrown while building or running the command.
            WindowsUtils.runCommand(command);
        } catch (Exception e) {
            ok = false;
            WindowsUtils.rememberError("Unable to change permissioons", e);
        }
        
        return ok;
    }
    
    /*
     * Get the available disk space for the drive.
     */
    public static Long getFreeDiskSpace(String rootPath) {
        // -1 means unknown. It is returned off Windows, when the command throws, or when the
        // results file is empty, unreadable or not a whole number.
        Long freeDiskSpace = new Long(-1);
        
        if (OS.isWindows()) {
            // Construct the path command: C:\temp\invoker.exe freespace C:\ C:\temp
            String [] command = {
                WindowsCmdFile.getCommandProgramFilename(), // C:\temp\invoker.exe
                WindowsFreeDiskSpaceCommand,                // freespace
                Exec.quoteArg(rootPath),                    // C:\
                Exec.quoteArg(WindowsUtils.getTempDir())    // C:\temp
            };
            
            // Run the command and get the results.
            boolean ok = false;
            try {
                WindowsUtils.runCommand(command);
                ok = true;
            } catch (Exception e) {
                WindowsUtils.rememberError("Unable to execute command " + Arrays.asList(command), e);
                ok = false;
            }
            
            if (ok) {
                // Read the line that contains the disk space value.
                String resultsFilename = WindowsUtils.tempFilename(WindowsCommands.FreeDiskSpaceResultsFilename);
                try {
                    File sf = new File(resultsFilename);
                    FileReader fr = new FileReader(sf);
                    BufferedReader in = new BufferedReader(fr);
                    
                    try {
                        String line = in.readLine();
                        if (line != null) {
                            // Only the first line is parsed. A NumberFormatException is caught
                            // below and leaves -1.
                            freeDiskSpace = new Long(Long.parseLong(line.trim()));
                        }
                    } finally {
                        fr.close();
                        in.close();
                        // The results file is deleted after every read so a later call can't pick
                        // up this answer.
                        sf.delete();
                    }
                } catch (Exception e) {
                    WindowsUtils.rememberError("Unable to read " + resultsFilename, e);
                }
            }
        }
        
        return freeDiskSpace;
    }
    
    /*
     * Using the shortname commnand in WinCmds.exe, return the Win98-compatible version of
     * the path specified. This works for paths of any length, from drives to files.
     * If the input path is not on Windows, or doesn't exist, and we can't find
     * the short path, just return the input path.
     */
    public static String getAncientShortPath(String path) {
        // The input path is the fallback for every failure: a missing file, a non-Windows OS, an
        // absent invoker, or a command or read error.
        String ancientPath = path;
            
        File f = new File(path);
        if (f.exists() && OS.isWindows()) {
            // Construct the short path command: C:\temp\invoker.exe shortname C:\Program Files\Example\example.jar C:\temp
            boolean ok = false;
            String cmdFilename = WindowsCmdFile.getCommandProgramFilename();
            // With no invoker filename nothing is run and ok stays false.
            if (cmdFilename != null && cmdFilename.length() > 0) {
                String [] command = {
                    cmdFilename,                                // C:\temp\invoker.exe
                    WindowsPathShortenerCommand,                // shortname
                    Exec.quoteArg(path),                        // C:\Program Files\Example\example.jar
                    Exec.quoteArg(WindowsUtils.getTempDir())    // C:\temp
                };
            
                // Run the command and get the results.
                try {
                    WindowsUtils.runCommand(command);
                    ok = true;
                } catch (Exception e) {
                    WindowsUtils.rememberError("Unable to execute command " + Arrays.asList(command), e);
                    ok = false;
                }
            }
            
            if (ok) {
                // Read the line that contains the short Win98 path
                try {
                    File sf = new File(WindowsUtils.tempFilename(WindowsCommands.ShortnameFilename));
                    FileReader fr = new FileReader(sf);
                    BufferedReader in = new BufferedReader(fr);
                    
                    try {
                        String line = in.readLine();
                        if (line != null) {
                            ancientPath = line.trim();
                        }
                    } finally {
                        in.close();
                        fr.close();
                        sf.delete();
                    }
                } catch (Exception e) {
                    WindowsUtils.rememberError("Unable to read " + WindowsCmdFile.getCommandProgramFilename(), e);
                }
            }
            
            if (ancientPath != null) {
                f = new File(ancientPath);
                // The invoker's answer is used only if it names an existing file; otherwise the
                // input path is returned.
                if (!f.exists()) {
                    ancientPath = path;
                }
            }
        } else {
            ancientPath = path;
        }
        
        return ancientPath;
    }
    
    /**
     * Debugging entry point.
     */
    public static void main(String[] args) {
        String [] environment = new String[0];
        
        try {
            // Reads TempFilename from a fixed shared directory, echoes each line, collects it into
            // an array and then deletes the file.
            String tempFullname = "/Users/Shared/temp/" + TempFilename;
            File sf = new File(tempFullname);
            if (sf.exists()) {
                FileReader fr = new FileReader(sf);
                BufferedReader in = new BufferedReader(fr);
                
                String line = in.readLine();
                for (; line != null; line = in.readLine()) {
                    System.out.println(line);
                    environment = OS.addArg(environment, line);
                }
                
                fr.close();
                in.close();
                sf.delete();
                
                System.out.println(environment.toString());
            }

            if (environment.length <= 0) {
                WindowsUtils.log("Unable to get environment");
            }
        } catch (Exception e) {
            WindowsUtils.log("Unable to get the environment");
            WindowsUtils.log(e);
        }
    }
    
    // Return String array of variable=value to set something like 'PATH=C:\Windows\System32'.
    private static final String [] addEnvItem(String variable, String [] env) {
        // A null or empty name leaves env unchanged. A name with no value is still added, as
        // "NAME=" with an empty value. Each call runs the invoker once.
        String [] environment = env;
                
        if (variable != null && variable.length() > 0) {
        
            // Find the value of the variable
            String value = getEnvVariable(variable);
            if (value == null) {
                WindowsUtils.log("no value defined for " + variable);
                value = "";
            }
        
            // Then add the variable to our returned list.
            environment = OS.addArg(environment, variable + '=' + value);
            WindowsUtils.log("env item: " + variable + '=' + value);
        } else {
            WindowsUtils.log("no variable defined");
        }
        
        return environment;
    }
    
    // Some standard variables may be missing from the registry list we loaded.
    // If we don't have them, add them now.
    private static final String [] addStandardVariables(List variables, String [] env) {
        String [] environment = env;
        
        // Nothing is added when the registry listing failed.
        if (variables != null) {
            environment = addStandardVariable("PATH",               variables, environment);
            environment = addStandardVariable("ALLUSERSPROFILE",    variables, environment);
            environment = addStandardVariable("USERPROFILE",        variables, environment);
            environment = addStandardVariable("USERNAME",           variables, environment);
            environment = addStandardVariable("SYSTEMROOT",         variables, environment);
            environment = addStandardVariable("WINDIR",             variables, environment);
            environment = addStandardVariable("APPDATA",            variables, environment);
            environment = addStandardVariable("HOMEDRIVE",          variables, environment);
            environment = addStandardVariable("HOMEDRIVE",          variables, environment);
            environment = addStandardVariable("HOMEPATH",           variables, environment);
        }
        
        return environment;
    }
    private static final String [] addStandardVariable(String variable, List variables, String [] env) {
        String [] environment = env;
    
        // List.contains uses equals, so the match is exact and case-sensitive. A registry name
        // "Path" does not count as "PATH", so "PATH" is looked up and added as well.
        if (!variables.contains(variable)) {
            environment = addEnvItem(variable, environment);
        }
    
        return environment;
    }
    
    // Run a command that returns a message. We then look in the given filename
    // to read the response. If the file doesn't exist or doesn't have data, return null.
    private static final String runCommand(String [] command, String resultsFilename) {
        // Null on any failure or when the results file is empty; otherwise the trimmed first line.
        // A failed read is recorded separately from a failed command.
        String results = null;
        
        // Run the command and get the results.
        try {
        
            WindowsUtils.log("run command: " + StringConversions.fromStrings(command));
            WindowsUtils.runCommand(command);
            
            // Read the line that contains the value
            String filename = WindowsUtils.tempFilename(resultsFilename);
            try {
                File sf = new File(filename);
                FileReader fr = new FileReader(sf);
                BufferedReader in = new BufferedReader(fr);
                
                try {
                    String line = in.readLine();
                    if (line != null) {
                        results = line.trim();
                    } else {
                        WindowsUtils.log("file was empty");
                    }
                } finally {
                    // Closing and deleting in finally removes the results file even when readLine
                    // throws.
                    fr.close();
                    in.close();
                    sf.delete();
                }
            } catch (Exception e) {
                WindowsUtils.rememberError("Unable to read " + filename, e);
            }
        } catch (Exception e) {
            WindowsUtils.rememberError("Unable to execute command " + Arrays.asList(command), e);
        }
    
        WindowsUtils.log("result: " + results);
        return results;
    }
}
