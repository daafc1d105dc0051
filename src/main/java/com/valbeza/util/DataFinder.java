package com.valbeza.util;

import com.valbeza.io.FixZipBugInputFilter;
import com.valbeza.io.ZipEntryInputStream;
import com.valbeza.io.Zipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * Find a resource in any of the added data directories, as a class resource,
 * in the directories and zip files of the classpath, or as a plain file.
 */
public class DataFinder {

    private static final boolean debugging = false;
    /**
     * Directories are searched in the order they were added. Only real directories get in through
     * addDirectory, and the same one can be added twice.
     */
    static List datapath = new Vector();
    static boolean getResourceEnabled = true;
    static boolean datapathEnabled = true;
    static boolean classpathEnabled = true;

    /**
     * Get the resource as a stream.
     * Look for it using the datapath, using getResourceAsStream,
     * in the classpath, and finally as a stand-alone file.
     * @param resource filename to be found.
     * @return the open stream, or null if not found
     */
    public static InputStream getStream(String resource) {
        // The first source that gives a stream wins: data path, class resource, classpath, then
        // plain file. Each of the first three can be turned off; the plain-file try cannot.
        InputStream in = null;
        debug("Getting stream for " + resource); // NON-NLS

        // Try datapath
        if (null == in) {
            if (datapathEnabled) {
                in = findInDatapath(resource);
            }
        }

        // Try it as a resource by class
        if (null == in) {
            if (getResourceEnabled) {
                in = findAsResource(resource);
            }
        }

        // Try the classpath
        if (null == in) {
            if (classpathEnabled) {
                in = findInClasspath(resource);
            }
        }

        // Try it as a plain file
        if (null == in) {
            in = findAsFile(resource);
        }

        // Did we somehow get it?
        if (null == in) {
            debug("Unable to find stream for resource: " + resource); // NON-NLS
        } else {
            debug("Got stream for resource: " + resource); // NON-NLS
        }

        return in;
    }

    /**
     * Add the named directory to the list of places to look for data.
     *
     * @param pathname full path name to the data directory
     */
    public static synchronized void addDirectory(String pathname) {
        addDirectory(new File(pathname));
    }

    /**
     * Add the directory to the list of places to look for data.
     * It is ignored if it is not a directory.
     *
     * @param dir a valid directory where data files are found.
     */
    public static synchronized void addDirectory(File dir) {

        // A missing path or a plain file is dropped without any notice.
        if (dir.isDirectory()) {
            datapath.add(dir);
        }
    }

    public static boolean isGetResourceEnabled() {
        return getResourceEnabled;
    }

    /**
     * Turn on or off the testing by getResourceAsStream and getResource.
     * @param getResourceEnabled true to test getResourceAsStream and getResource during resource search.
     */
    public static void setGetResourceEnabled(boolean getResourceEnabled) {
        DataFinder.getResourceEnabled = getResourceEnabled;
    }

    public static boolean isDatapathEnabled() {
        return datapathEnabled;
    }

    /**
     * Turn on or off the data path during resource search.
     * @param datapathEnabled true to test the data path during resource search.
     */
    public static void setDatapathEnabled(boolean datapathEnabled) {
        DataFinder.datapathEnabled = datapathEnabled;
    }

    public static boolean isClasspathEnabled() {
        return classpathEnabled;
    }

    /**
     * Turn on or off the testing of the classpath during resource search.
     * @param classpathEnabled true to test the classpath during resource search.
     */
    public static void setClasspathEnabled(boolean classpathEnabled) {
        DataFinder.classpathEnabled = classpathEnabled;
    }

    /**
     * Search for the resource in the list of directories. If found, return
     * the open InputStream.
     * @param resource name of the resource to look for
     * @return an InputStream for resource or null if not found
     */
    private static final InputStream findInDatapath(String resource) {
        InputStream in = null;
        Iterator dirs;

        debug("Searching for resource in data path"); // NON-NLS

        dirs = datapath.iterator();
        // The search stops at the first directory that holds an openable file of that name.
        while (null == in && dirs.hasNext()) {
            File dir = (File) dirs.next();
            in = getFileStream(dir, resource);
            debug("   " + dir.getPath());
            // This lets other threads run between directories.
            Thread.yield();
        }

        if (null == in) {
            debug("Not in datapath"); // NON-NLS
        }
        
        return in;
    }

    /**
     * Open the resource as a plain file.
     * @param resource path of the file
     * @return an InputStream for resource or null if it can't be opened
     */
    private static final InputStream findAsFile(String resource) {
        InputStream in = null;

        debug("Searching for resource as a file"); // NON-NLS

        // Not in the above places... let's try it as a straight file.
        try {
            in = new FileInputStream(new File(resource));
            if (null == in) {
                debug("Not an ordinary file"); // NON-NLS
            }
        } catch (Exception e) {
            // A missing or unreadable file gives null instead of an exception.
            debug(e);
        }

        return in;
    }

    /**
     * Look for the resource with getResourceAsStream, then getResource.
     * @param resource name of the resource to look for
     * @return an InputStream for resource or null if not found
     */
    private static final InputStream findAsResource(String resource) {
        InputStream in = null;

        // Class lookups resolve a name without a leading '/' relative to this class's package.
        debug("Searching for resource as a resourceStream"); // NON-NLS

        in = DataFinder.class.getResourceAsStream(resource);
        if (null == in) {
            debug(resource + " not found by getResourceAsStream"); // NON-NLs
        }
        if (null == in) {
            // When getResource finds nothing it returns null. The NullPointerException from
            // openStream is caught below, leaving the result null.
            try {
                in = DataFinder.class.getResource(resource).openStream();
            } catch (Exception e) {
                debug(e);
            }
        }

        return in;
    }

    /**
     * Look for the resource in the directories and zip files of the classpath.
     * @param resource name of the resource to look for
     * @return an InputStream for resource or null if not found
     */
    private static final InputStream findInClasspath(String resource) {
        InputStream in = null;
        String classpath;
        PathIterator sources;

        debug("Searching for resource in classpath"); // NON-NLS

        // Not as a resource... Check the class path directories
        classpath = System.getProperty("java.class.path", "");
        sources = new PathIterator(classpath);
        while (null == in && sources.hasNext()) {
            String source = (String) sources.next();
            debug("   " + source);
            File f = new File(source);
            // Any entry that is not a directory is tried as a zip file. When Zipper gives no zip
            // file or no entry, the search moves on.
            if (f.isDirectory()) { // directory?
                in = getFileStream(f, resource);
            } else { // zip?
                ZipFile zipFile = Zipper.getZipFile(source);
                if (null != zipFile) {
                    ZipEntry zipEntry = Zipper.getZipEntry(zipFile, resource);
                    if (null != zipEntry) {
                        try {
                            InputStream zin = new ZipEntryInputStream(zipFile, zipEntry);
                            in = new FixZipBugInputFilter(zin);
                        } catch (Exception e) {
                            debug(e);
                        }
                    }
                }
            }
            Thread.yield();
        }
        if (null == in) {
            debug("Not in classpath"); // NON-NLS
        }

        return in;
    }

    private static final FileInputStream getFileStream(File dir, String resource) {
        FileInputStream in = null;

        try {
            debug("Getting " + resource + " from " + dir.getPath()); // NON-NLs
            // The resource name is taken relative to dir.
            File f = new File(dir, resource);
            in = new FileInputStream(f);
        } catch (Exception e) {
            debug(e);
        }

        return in;
    }

    private static final void debug(String msg) {
        if (debugging) {
            System.err.println("DataFinder: " + msg); // NON-NLS
        }
    }

    /**
     * Stack traces are printed only while debugging is on.
     */
    private static final void debug(Exception t) {
        if (debugging) {
            System.err.println("DataFinder:"); // NON-NLS
            t.printStackTrace();
        }
    }
}
