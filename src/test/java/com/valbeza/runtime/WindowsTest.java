/*
 * Runs the Windows branches of OS, WindowsCommands, WindowsDirs and WindowsRegistry on a host that
 * is not Windows. Once per class, setup copies WinCmds.exe and Regedit.exe from the stubs folder
 * into a temporary folder and marks them executable. It then sets os.name to Windows XP and
 * java.io.tmpdir to that folder; both properties are handed to the class rule RestoredProperties.
 * The tests compare what the helpers report with what Java itself sees, such as PATH, HOME and
 * usable disk space. Registry checks read back what they write, and the environment check removes
 * the value it adds.
 */
package com.valbeza.runtime;

import static com.valbeza.io.TextFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valbeza.io.FileSystem;
import com.valbeza.lang.RestoredProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Windows jobs on the stand-ins in stubs/ (see the README):
 * os.name says Windows XP, and the temp folder holds WinCmds.exe
 * and, as the Windows folder, Regedit.exe.
 */
public class WindowsTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    /**
     * Registry key whose Environment subkey lists the system environment variables; runsWinCmds
     * adds a HOME value under it and then removes it.
     */
    private static final String EnvKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager";
    /**
     * Key under which editsTheRegistry writes its values; the key is not deleted at the end.
     */
    private static final String Key = "HKEY_CURRENT_USER\\Software\\Valbeza Test";

    @ClassRule
    public static RestoredProperties windowsProperties = new RestoredProperties("os.name", "java.io.tmpdir");

    /**
     * Folder that holds the copied executables; it is set once in setUpWindows and is expected
     * back as the Windows folder.
     */
    private static File windows;

    @BeforeClass
    public static void setUpWindows() throws Exception {
        // java.lang.ProcessImpl reads os.name once, when it is first used
        new ProcessBuilder("true").start().waitFor();
        windows = temp.newFolder("windows");
        for (String stub : new String[] {"WinCmds.exe", "Regedit.exe"}) {
            // Copies each executable from the stubs folder in the working folder into windows,
            // keeping the same name.
            FileSystem.copyFile(new File("stubs", stub), windows);
            new File(windows, stub).setExecutable(true);
        }
        // The two properties are changed last, after the process start and the copies above.
        System.setProperty("os.name", "Windows XP");
        // Points the temporary folder at windows; findsTheWindowsFolders expects
        // getWindowsDirectory to resolve to this same folder.
        System.setProperty("java.io.tmpdir", windows.getPath());
    }

    @Test
    public void isWindowsXP() {
        assertTrue(OS.isWindows() && OS.isWindowsXP());
        assertFalse(OS.isUnix());
    }

    @Test
    public void runsWinCmds() throws Exception {
        assertEquals(System.getenv("PATH"), WindowsCommands.getSystemPath());
        assertEquals(System.getenv("PATH"), OS.getSystemPath());
        assertEquals(System.getenv("HOME"), WindowsCommands.getEnvVariable("HOME"));
        assertNull(WindowsCommands.getEnvVariable("NO_SUCH_VARIABLE_HERE"));
        String path = temp.getRoot().getPath();
        // On this run the short path form equals the path given.
        assertEquals(path, WindowsCommands.getAncientShortPath(path));
        long free = WindowsCommands.getFreeDiskSpace(path).longValue();
        long usable = temp.getRoot().getUsableSpace();
        // The two sizes are read at different moments, so they may differ by less than 100000000
        // bytes.
        assertTrue(free + " free, " + usable + " usable", Math.abs(free - usable) < 100000000L);

        // the environment holds the variables listed in the registry and the standard ones
        assertTrue(WindowsRegistry.addSubkey(EnvKey + "\\Environment", "HOME", "%USERPROFILE%"));
        // OS.getEnvironment returns NAME=value strings, so contains matches whole entries.
        List env = Arrays.asList(OS.getEnvironment());
        assertTrue(env.contains("HOME=" + System.getenv("HOME")));
        assertTrue(env.contains("PATH=" + System.getenv("PATH")));
        // Removes the value again so that later reads of the environment key do not see it.
        assertTrue(WindowsRegistry.deleteSubkey(EnvKey + "\\Environment", "HOME"));
    }

    @Test
    public void findsTheWindowsFolders() throws Exception {
        assertEquals(windows.getCanonicalPath(), WindowsDirs.getWindowsDirectory());
        assertTrue(new File(WindowsDirs.getWindowsDirectory(), "Regedit.exe").exists());
        // Each of these folders only has to be an absolute path; their exact places are not
        // checked.
        String[] dirs = {WindowsDirs.getProgramManagerDirectory(), WindowsDirs.getAppDataDirectory(),
            WindowsDirs.getMenuDir(), WindowsDirs.getDesktopDir()};
        for (int i = 0; i < dirs.length; i++) {
            assertTrue(dirs[i], new File(dirs[i]).isAbsolute());
        }
    }

    @Test
    public void changesPermissionsThroughAttrib() throws Exception {
        File dir = new File(temp.getRoot(), "read only");
        // With the mode 555 the folder gets read and execute for all three classes and no write.
        assertTrue(OS.mkdirs(dir.getPath(), "555"));
        assertEquals("r-xr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.toPath())));
        // Calling mkdirs on a folder that already exists still applies the new mode and returns
        // true.
        assertTrue(OS.mkdirs(dir.getPath(), "755"));
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.toPath())));
        File f = new File(dir, "inside.txt");
        write(f, "x");
        // Afterwards the file reads r--r--r--, readable by all and writable by none.
        assertTrue(WindowsCommands.changePermissions(f.getPath(), Arrays.asList("+r")));
        assertEquals("r--r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
    }

    @Test
    public void editsTheRegistry() throws Exception {
        // addSubkey sets the named string value, which appendData and prependData then grow at
        // each end.
        assertTrue(WindowsRegistry.addSubkey(Key, "Name", "middle"));
        assertEquals("middle", WindowsRegistry.getData(Key, "Name"));
        assertTrue(WindowsRegistry.appendData(Key, "Name", "-end"));
        assertTrue(WindowsRegistry.prependData(Key, "Name", "start-"));
        assertEquals("start-middle-end", WindowsRegistry.getData(Key, "Name"));
        // An Integer value reads back through getData as its decimal string, here 7.
        assertTrue(WindowsRegistry.addSubkey(Key + "\\Sub", "Count", Integer.valueOf(1)));
        assertTrue(WindowsRegistry.replaceData(Key + "\\Sub", "Count", Integer.valueOf(7)));
        assertEquals("7", WindowsRegistry.getData(Key + "\\Sub", "Count"));
        // Binary data is passed in and read back as a hex string.
        assertTrue(WindowsRegistry.replaceBinaryData(Key + "\\Sub", "Bytes", "0aff"));
        assertEquals("0aff", WindowsRegistry.getData(Key + "\\Sub", "Bytes"));

        assertTrue(WindowsRegistry.exists(Key));
        assertTrue(WindowsRegistry.exists(Key + "\\Sub"));
        assertFalse(WindowsRegistry.exists(Key + "\\Missing"));
        // enumerate lists the subkeys of the named child key, and enumerateData lists the value
        // names of a subkey in the order they were written; a missing subkey gives null, not an
        // empty list.
        assertEquals(Arrays.asList("Sub"), WindowsRegistry.enumerate("HKEY_CURRENT_USER\\Software", "Valbeza Test"));
        assertEquals(Arrays.asList("Count", "Bytes"), WindowsRegistry.enumerateData(Key, "Sub"));
        assertNull(WindowsRegistry.enumerateData(Key, "Missing"));

        // export, delete, and import brings the values back
        File exported = new File(temp.getRoot(), "saved.reg");
        // Exports the whole key, including Sub, to a .reg file before the deletes.
        assertTrue(WindowsRegistry.exportEntries(exported.getPath(), Key));
        assertTrue(WindowsRegistry.deleteSubkey(Key, "Name"));
        assertNull(WindowsRegistry.getData(Key, "Name"));
        // Deleting a value that is already gone returns false.
        assertFalse(WindowsRegistry.deleteSubkey(Key, "Name"));
        // Importing the file restores both the deleted string and the untouched Count value.
        assertTrue(WindowsRegistry.importEntries(exported.getPath()));
        assertEquals("start-middle-end", WindowsRegistry.getData(Key, "Name"));
        assertEquals("7", WindowsRegistry.getData(Key + "\\Sub", "Count"));
    }
}
