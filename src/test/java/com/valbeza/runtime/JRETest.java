/*
 * Checks how JRE builds and reads java command lines, and that it launches a compiled class as a
 * separate process. The first test works on strings alone: it builds a prefix with a quoted class
 * path entry, reads the class path back out, and puts an install folder in front of relative
 * entries. The second test compiles a small class into a temporary folder and launches it through
 * execJRE with that folder as the working folder. It then polls for the file the child writes
 * before reading it.
 */
package com.valbeza.runtime;

import static com.valbeza.io.TextFiles.read;
import static com.valbeza.io.TextFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.tools.ToolProvider;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JRETest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @ClassRule
    public static EmptyStdin stdin = new EmptyStdin();

    @Test
    public void buildsJavaCommandLines() {
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        assertEquals(JRE.getJavaHome() + "bin" + File.separator + "java", JRE.getNativeExecutable("jre"));
        assertTrue(new File(JRE.getNativeExecutable("java")).exists());

        String prefix = JRE.getCommandPrefix("java", "a.jar:/my libs/b.jar");
        // The entry that holds a space comes back wrapped in double quotes, while the entry
        // without one stays bare.
        assertTrue(prefix, prefix.endsWith("java -cp a.jar:\"/my libs/b.jar\" "));
        String command = prefix + "app.Main arg";
        assertEquals("a.jar:\"/my libs/b.jar\"", JRE.getClasspath(command));

        // ./lib/a.jar becomes /opt/app/lib/a.jar, the bare b.jar is left alone, and the other
        // options keep their place.
        String adjusted = JRE.adjustJreClasspath("java -Xmx64m -cp ./lib/a.jar:b.jar app.Main x", "/opt/app", true);
        assertTrue(adjusted, adjusted.endsWith("java -Xmx64m -cp /opt/app/lib/a.jar:b.jar app.Main x"));
        assertEquals("/opt/app/lib/a.jar:b.jar", JRE.getClasspath(adjusted));
        // Entries starting with ../ keep their dots and get the base folder put in front.
        adjusted = JRE.adjustJreClasspath("java -cp ../a.jar:../lib app.Main", "/opt/app", true);
        assertEquals("/opt/app/../a.jar:/opt/app/../lib", JRE.getClasspath(adjusted));
        // An empty class path reads back as an empty string.
        assertEquals("", JRE.getClasspath(JRE.getCommandPrefix("java", "") + "app.Main"));

        // The icon path does not exist, and the result is the given options followed only by the
        // dock name option, quoted because of its space.
        assertEquals("-Xmx1m \"-Xdock:name=My App\"", JRE.addMacParams("My App", "/no/such/icon", "-Xmx1m "));
    }

    @Test
    public void launchesAJavaClass() throws Exception {
        File dir = temp.newFolder("app");
        File source = new File(dir, "Mark.java");
        write(source, "public class Mark { public static void main(String[] a) throws Exception {"
            + " java.nio.file.Files.write(java.nio.file.Paths.get(System.getProperty(\"mark\")), a[0].getBytes()); } }");
        // The system compiler returns 0 on success, and Mark.class is written next to the source
        // in dir.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        File mark = new File(dir, "mark.txt");

        // "." in the class path stands for the folder
        JRE.execJRE("Mark launched", ".", "-Dmark=" + mark.getPath(), dir, false);
        // Waits up to about ten seconds, 100 tries of 100 ms each, for the child to write its
        // mark.
        for (int i = 0; i < 100 && mark.length() == 0; i++) Thread.sleep(100);
        assertEquals("launched", read(mark));
    }
}
