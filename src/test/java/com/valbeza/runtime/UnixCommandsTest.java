/*
 * Checks the Unix side of the runtime helpers on the machine running the tests. It covers
 * detecting the OS from os.name, the PATH and environment of this process, finding programs in
 * PATH, and the file modes and symbolic links set through OS and UnixCommands. os.name is handed
 * to the RestoredProperties rule because the first test overwrites it several times. The
 * permission checks read POSIX modes, so they need a file system that keeps them.
 */
package com.valbeza.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.io.FileSystem;
import com.valbeza.lang.RestoredProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnixCommandsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Rule
    public RestoredProperties osName = new RestoredProperties("os.name");

    /**
     * Renders the mode in the nine-letter form, for example rwxr-x--- for 750.
     */
    static String permissions(File f) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    @Test
    public void detectsTheOsFromItsName() {
        System.setProperty("os.name", "Linux");
        assertTrue(OS.isLinux() && OS.isUnix());
        assertFalse(OS.isWindows() || OS.isMacOsX());
        System.setProperty("os.name", "Mac OS X");
        assertTrue(OS.isMacOsX() && OS.isMac() && OS.isUnix());
        System.setProperty("os.name", "SunOS");
        assertTrue(OS.isSolaris() && OS.isUnix());
        // Windows 98 counts as Windows but not as Unix, and it is told apart from NT and XP.
        System.setProperty("os.name", "Windows 98");
        assertTrue(OS.isWindows() && OS.isWindows98());
        assertFalse(OS.isUnix() || OS.isWindowsNT() || OS.isWindowsXP());
    }

    @Test
    public void readsThePathAndEnvironmentOfThisProcess() throws Exception {
        assertEquals(System.getenv("PATH"), OS.getSystemPath());
        assertEquals(System.getenv("PATH"), UnixCommands.getSystemPath());
        assertTrue(Arrays.asList(OS.getEnvironment()).contains("HOME=" + System.getenv("HOME")));
        String sh = FileSystem.findFileInPath("sh");
        // findFileInPath returns a full path ending in the program name, or an empty string when
        // no PATH entry holds the program.
        assertTrue(sh, sh.endsWith(File.separator + "sh") && new File(sh).canExecute());
        assertEquals("", FileSystem.findFileInPath("no-such-program-here"));
    }

    @Test
    public void setsPermissionsAndLinks() throws Exception {
        // The folder name holds a space and its parent does not exist yet, so mkdirs must create
        // both levels.
        File dir = new File(temp.getRoot(), "made/by os");
        assertTrue(OS.mkdirs(dir.getPath(), "750"));
        assertEquals("rwxr-x---", permissions(dir));

        File f = new File(dir, "file.txt");
        f.createNewFile();
        assertTrue(UnixCommands.chmod("640", f.getPath()));
        assertEquals("rw-r-----", permissions(f));
        // A path already wrapped in double quotes still reaches the folder.
        assertTrue(UnixCommands.chmod("700", "\"" + dir.getPath() + "\""));
        assertEquals("rwx------", permissions(dir));

        File link = new File(temp.getRoot(), "link to file");
        UnixCommands.ln(f.getPath(), link.getPath());
        assertTrue(Files.isSymbolicLink(link.toPath()));
        // ln creates a symbolic link, and resolving both paths leads to the same file.
        assertEquals(f.getCanonicalPath(), link.getCanonicalPath());
    }
}
