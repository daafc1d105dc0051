/*
 * Shared string constants for driving the Windows helper program. They cover the command words
 * passed as the second argument after the program path, the names of result files read from the
 * temp directory and then deleted, and the registry action and data-type words written into a
 * tab-separated spec file. WindowsCommands, WindowsDirs and WindowsRegistry implement this
 * interface so they can use these names unqualified.
 */
package com.valbeza.runtime;

/**
 * Constants that can be shared by installers etc for interacting with the
 * Windows operating system.
 */
public interface WindowsConstants
{
    // Filename of WinCmds.exe
	public static final String WindowsCommandsFilename = "WinCmds.exe";
	
	// Names of spec files for use with WinCmds.exe
	public static final String MenuSpecFilename          = "specmenu";
    public static final String DesktopSpecFilename       = "specdesktop";
    /**
     * Name, in the temp directory, of the one-line spec that WindowsRegistry.runCommand writes:
     * action, key, subkey and, when both are given, type and data, separated by tabs.
     */
    public static final String RegistrySpecFilename      = "specreg";
	
	// Menu owners.
	public static final String CurrentUser               = "currentUser";
	public static final String AllUsers                  = "allUsers";
    
    // Commands for WinCmds.exe
    public static final String WindowsRegistryEditorCommand      = "registry";
    public static final String WindowsProgramsMenuCommand        = "programsMenu";
    public static final String WindowsDelProgramsMenu            = "deleteProgramsMenu";
    public static final String WindowsOsLogFilename              = "wincmds";
    public static final String WindowsStartupMenuCommand         = "startupMenu";
    public static final String WindowsProgramManagerDirCommand   = "progmandir";
    public static final String WindowsDesktopCommand             = "desktop";
    
    public static final String WindowsAddProgramsMenu        = "addProgramsMenu";
    public static final String WindowsAddStartupMenu         = "addStartupMenu";
    public static final String WindowsDelStartupMenu         = "deleteStartupMenu";
    public static final String WindowsAddDesktop             = "addDesktop";
    public static final String WindowsDelDesktop             = "deleteDesktop";
    
    /**
     * Used by getAncientShortPath, which reads its one-line answer from ShortnameFilename and
     * keeps it only if that path exists.
     */
    public static final String WindowsPathShortenerCommand   = "shortname";
    
    public static final String WindowsNtCommand          = "nt";
    /**
     * WindowsDirs sends this and the other directory commands below, and every one is read back
     * from the same DirectoryResultsFilename.
     */
    public static final String WindowsDirCommand         = "windir";
    public static final String WindowsAppDataCommand     = "appdatadir";
    public static final String WindowsMenusDirCommand    = "menusdir";
    public static final String WindowsDesktopDirCommand  = "desktopdir";
    
    /**
     * Used by getFreeDiskSpace, which parses the first line of FreeDiskSpaceResultsFilename as a
     * long and returns -1 when the command or read fails.
     */
    public static final String WindowsFreeDiskSpaceCommand   = "freespace";
    
    public static final String WindowsPathCommand    = "path";
    public static final String WindowsEnvVariableCommand = "envvar";
    
    public static final String ShortnameFilename                 = "winsname.txt";
    /**
     * The registry result line is tab-separated, and its second field is the status, compared
     * case-insensitively with ok. For a query, x, OK, String, C:\dir yields C:\dir because the
     * token before the last is a type word.
     */
    public static final String RegistryResultsFilename           = "regstats.txt";
    public static final String NtResultsFilename                 = "winnt.txt";
    public static final String DirectoryResultsFilename          = "windir.txt";
    public static final String FreeDiskSpaceResultsFilename      = "winspace.txt";
    public static final String PathOutputFilename                = "winpath.txt";
    public static final String EnvOutputFilename                 = "winenv.txt";
    
    // Registry command values
    public static final String AddRegistryEntry          = "add";
    /**
     * Action words go in the first field of the spec line. exists, query, enumkey and enumvalue
     * are sent without type and data.
     */
    public static final String ReplaceRegistryEntry      = "replace";
    public static final String AppendRegistryEntry       = "append";
    public static final String PrependRegistryEntry      = "prepend";
    public static final String DeleteRegistryEntry       = "delete";
    public static final String ExistsRegistryEntry       = "exists";
    public static final String QueryRegistryEntry        = "query";
    public static final String EnumKeyRegistryEntry      = "enumkey";
    public static final String EnumValueRegistryEntry    = "enumvalue";
	
	// The filename of the invoker exe.
	public static final String InvokerFilename = "invoker.exe";
    
    /**
     * Type words follow the subkey, and Integer data is sent as DWord. getQueryResults returns an
     * empty string when the token before the last is none of these three.
     */
    public static final String StringType    = "String";
    public static final String DWordType     = "DWord";
    public static final String BinaryType    = "Binary";
}
