package com.valbeza.io;

import com.valbeza.lang.LangUtilities;
import com.valbeza.runtime.OS;
import com.valbeza.ui.UiLayoutUtilities;
import com.valbeza.util.DataFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * File and stream utilities.
 * Resources are looked up first via com.valbeza.util.DataFinder, then via LangUtilities.
 */

public class FileSystem {

    //----------------------------------------------------------------------
    // Static class variables
    //----------------------------------------------------------------------

    static boolean debugging = false;

    /**
     * Created on first use by startLogging(), which is why every log method calls that before
     * writing.
     */
    static Log fileSystemLog = null;

    // Progress bar
    static JProgressBar progressBar;
    static JLabel progressStatus;
    /**
     * Base for the network fallback in getFileStream(). When this is null or empty, no host is
     * ever contacted.
     */
    static String hostUrl;

    //----------------------------------------------------------------------
    // Public
    //----------------------------------------------------------------------

    /**
     * Returns the first matching filename in the system path.
     * If there is no match, it returns an empty string:
     *     return filesystem.findFileInPath("java")
     * Assuming the system path is /bin:/usr/bin, if /usr/bin/java exists it returns "/usr/bin/java".
     * If it doesn't exist, it returns "".
     */
    public static String findFileInPath(String filename) {
        // Stays empty when nothing matches. A null or empty system path gives the same result.
        String fullPathname = "";
        String systemPath = OS.getSystemPath();
        if (systemPath != null && systemPath.length() > 0) {
            StringTokenizer st = new StringTokenizer(systemPath, File.pathSeparator);
            // Stops at the first directory that holds a match, so earlier path entries win.
            while (st.hasMoreTokens() && fullPathname.length() <= 0) {
                String directory = st.nextToken();
                File f = new File(directory, filename);
                // A directory with the wanted name is skipped and the search goes on.
                if (f.exists() && !f.isDirectory()) {
                    fullPathname = f.getPath();
                }
            }
        }
        return fullPathname;
    }

    /**
     * Removes the specified file.
     */
    public static boolean removeFile(String name) {
        boolean ok;
        // Any exception from File or delete() is reported as false rather than thrown.
        try {
            File f = new File(name);
            ok = f.delete();
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    /**
     * Removes the files in a directory and then removes the directory itself.
     */
    public static boolean removeDirectory(String dirName) {
        boolean ok;
        ok = false;
        // A null name returns false without touching the file system.
        if (dirName != null) {
            ok = removeDirectory(new File(dirName));
        }
        return ok;
    }

    /**
     * Removes the files in a directory and then removes the directory itself.
     */
    public static boolean removeDirectory(File directory) {
        // A non-directory or a root directory is left alone and still reported as true.
        boolean ok = true;
        if (directory.isDirectory() && !isRootDirectory(directory)) {
            // This result is replaced when the directory still exists. delete() fails on a
            // non-empty directory, so leftover contents still give false.
            ok = removeDirectoryContents(directory);

            // Remove the directory.
            if (directory.exists()) {
                ok = directory.delete();
            }
        }
        return ok;
    }

    /**
     * Removes the files and subdirectories within a directory.
     */
    public static boolean removeDirectoryContents(String dirName) {
        boolean ok;
        ok = false;
        if (dirName != null) {
            ok = removeDirectoryContents(new File(dirName));
        }
        return ok;
    }

    /**
     * Removes the files and subdirectories within a directory.
     */
    public static boolean removeDirectoryContents(File directory) {
        // Unlike removeDirectory(File), a non-directory or a root directory gives false here.
        boolean ok = false;
        if (directory.isDirectory() && !isRootDirectory(directory)) {
            // Remove the files in the directory.
            ok = removeFiles(directory);

            // Remove the subdirectories in this directory.
            if (ok) {
                // Subdirectories are only attempted once every plain file was deleted. Otherwise
                // they are left in place.
                ok = removeSubdirectories(directory);
            }
        }
        return ok;
    }

    /**
     * Copies the specified files.
     *  fromPathname -- Where to copy from
     *  toPathname -- Where to copy to
     */
    public static void copyFile(String fromPathname, String toPathname) throws Exception {
        copyFile(new File(fromPathname), new File(toPathname));
    }

    /**
     * Copies the specified file.
     *  fromPath -- The file to copy from
     *  toPathname -- The file or directory to copy to
     */
    public static void copyFile(File fromPath, String toPathname) throws Exception {
        copyFile(fromPath, new File(toPathname));
    }

    /**
     * Copies the specified files.
     *  fromPathname -- Where to copy from
     *  toPath -- Where to copy to
     */
    public static void copyFile(String fromPathname, File toPath) throws Exception {
        copyFile(new File(fromPathname), toPath);
    }

    /**
     * Copies the specified file.
     *  fromPath -- The file to copy from
     *  toPath -- The file or directory to copy to
     */
    public static void copyFile(File fromPath, File toPath) throws Exception {
        File toFile = new File(toPath.getPath());
        // An existing target directory receives the file under the source's own name.
        if (toFile.isDirectory()) {
            toFile = new File(toFile, fromPath.getName());
        }
        // Canonical paths catch the same file reached through different spellings or "..". Opening
        // the output first would truncate the source before it is read.
        if (toFile.getCanonicalPath().equals(fromPath.getCanonicalPath())) {
            log("Unable to copy " + toFile.getPath() + " to itself");
        } else {
            // Creates or truncates the target. A failed copy leaves the partly written file
            // behind.
            FileOutputStream fOut = new FileOutputStream(toFile);
            try {
                copyFileToStream(fromPath, fOut);
            } finally {
                fOut.close();
            }
        }
    }

    /**
     * Copies a file to the passed stream.
     */
    public static void copyFileToStream(String pathname, OutputStream oStream) throws Exception {
        copyFileToStream(new File(pathname), oStream);
    }

    /**
     * Copies a file to the passed stream.
     */
    public static void copyFileToStream(File fromFile, OutputStream oStream) throws Exception {
        // Only this input file is closed; the caller still owns oStream.
        FileInputStream fIn = new FileInputStream(fromFile);

        try {
            copyStreams(fIn, oStream);
        } finally {
            // close the file; an error is passed on
            if (fIn != null) {
                fIn.close();
            }
        }
    }

    /**
     * Copies a stream to the passed file.
     */
    public static void copyStreamToFile(InputStream iStream, String pathname) throws Exception {
        copyStreamToFile(iStream, new File(pathname));
    }

    /**
     * Copies a stream to the passed file.
     */
    public static void copyStreamToFile(InputStream iStream, File toFile) throws Exception {
        // The caller still owns iStream; only the file is closed here.
        FileOutputStream fOut = new FileOutputStream(toFile);
        try {
            copyStreams(iStream, fOut);
        } finally {
            fOut.close();
        }
    }

    /**
     * Copies a file to the passed zip stream.
     */
    public static void copyFileToZipStream(String filename, ZipOutputStream zOut) throws Exception {
        File fromFile = new File(filename);
        // The entry name is the path exactly as given, so a relative path gives a relative entry.
        copyFileToZipStream(fromFile, fromFile.getPath(), zOut);
    }

    /**
     * Copies a file or directory to the passed zip stream.
     */
    public static void copyFileToZipStream(File fromFile, String filename, ZipOutputStream zOut) throws Exception {
        File baseDir = null;
        copyFileToZipStream(fromFile, filename, baseDir, zOut);
    }

    /**
     * Copies a file or directory to the passed zip stream.
     */
    public static void copyFileToZipStream(File fromFile, String toFilename, File baseDir, ZipOutputStream zOut) throws Exception {
        // Directories get no entry of their own. Only readable files are added, each named
        // relative to baseDir.
        if (fromFile.isDirectory()) {
            File dir = fromFile;
            String[] filenames = dir.list();
            for (int i = 0; i < filenames.length; i ++) {
                String filename = filenames[i];
                File f = new File(dir, filename);

                // With baseDir null this is the child's path as built from dir, so names follow
                // the path the caller passed in.
                String entryName = getRelativePathname(baseDir, f);
                copyFileToZipStream(f, entryName, baseDir, zOut);
            }

        } else if (fromFile.isFile() && fromFile.canRead()) {
            // Anything that is neither a directory nor a readable file is skipped with a debug
            // message, not an exception.
            FileInputStream fIn = new FileInputStream(fromFile);

            // Try to zip the file regardless of any exceptions
            try {
                // Zip entry names always use '/' as the separator.
                String entryName = toFilename.replace(File.separatorChar, '/');
                debug("com.valbeza.io.FileSystem.copyFileToZipStream: zipping " + fromFile.getPath() + " to " + entryName);
                ZipEntry zEntry = new ZipEntry(entryName);
                zEntry.setSize(fromFile.length());
                zOut.putNextEntry(zEntry);
                // copyStreams() sets any progress bar to 100% once per zipped file.
                copyStreams(fIn, zOut);
                zOut.closeEntry();
            } catch (Exception e) {
                // Errors while writing one entry are swallowed, and zipping goes on with the next
                // file. They are visible only when debugging.
                debug("unexpected exception copyFileToZipStream: " + fromFile.getPath());
            }
            // Reached for every zipped file, because the catch above takes all exceptions.
            if (fIn != null) {
                fIn.close();
            }
        } else {
            debug("com.valbeza.io.FileSystem.copyFileToZipStream: unable to read " + fromFile.getPath());
        }
    }

    /**
     * Append files to the passed file.
     */
    public static void appendFile(File fromPath, File toPath) throws Exception {
        // Same target rule as copyFile(File, File): a directory target takes the source's name.
        if (toPath.isDirectory()) {
            toPath = new File(toPath.getPath(), fromPath.getName());
        }
        // Appending a file to itself would keep reading the bytes it writes.
        if (toPath.getCanonicalPath().equals(fromPath.getCanonicalPath())) {
            log("Unable to append " + toPath.getPath() + " to itself");
        } else {
            // Opens in append mode. A missing target is created.
            boolean Append = true;
            FileOutputStream fOut = new FileOutputStream(toPath.getPath(), Append);
            try {
                copyFileToStream(fromPath, fOut);
            } finally {
                fOut.close();
            }
        }
    }

    /**
     * Creates a zero length file.
     */
    public static void createEmptyFile(File toFile) throws Exception {
        // An existing directory is left alone. An existing file is truncated to zero length.
        if (!toFile.isDirectory()) {
            FileOutputStream fOut = new FileOutputStream(toFile);
            fOut.close();
        }
    }

    /**
     * Return the relative pathname of file within basedir.
     */
    public static String getRelativePathname(File baseDir, File f) throws Exception {
        // With no baseDir the path is returned as given, not in canonical form.
        String path = f.getPath();
        if (baseDir != null) {
            String basePath = baseDir.getCanonicalPath();
            path = f.getCanonicalPath();
            if (path.startsWith(basePath)) {
                // Example: base "/home/u" and file "/home/u/docs/a.txt" give "/docs/a.txt" here,
                // then "docs/a.txt" below.
                path = path.substring(basePath.length());
            }
            // This also applies when f lies outside baseDir, which leaves its canonical path
            // without the leading separator.
            if (path.startsWith(File.separator)) {
                path = path.substring(File.separator.length());
            }
        }
        debug("com.valbeza.io.FileSystem.getRelativePathname:" + path + " is from " + baseDir + " and " + f);

        return path;
    }

    /**
     * Copy the contents of one directory to another.
     */
    public static void copyDirectory(String fromDirPath, String toDirPath) throws Exception {
        copyDirectory(new File(fromDirPath), new File(toDirPath));
    }

    /**
     * Copy the contents of one directory to another.
     */
    public static void copyDirectory(File fromDir, String toDirPath) throws Exception {
        copyDirectory(fromDir, new File(toDirPath));
    }

    /**
     * Copy the contents of one directory to another.
     */
    public static void copyDirectory(String fromDirPath, File toDir) throws Exception {
        copyDirectory(new File(fromDirPath), toDir);
    }

    /**
     * Copy the contents of one directory to another.
     */
    public static void copyDirectory(File fromDir, File toDir) throws Exception {
        // Nothing happens unless the source is an existing directory and the target exists. toDir
        // itself is never created.
        if (fromDir.exists() && fromDir.isDirectory() && toDir.exists()) {
            String[] files = fromDir.list();
            for (int i = 0; i < files.length; i ++) {
                File fromFile = new File(fromDir, files[i]);
                File toFile = new File(toDir, files[i]);
                if (fromFile.isDirectory()) {
                    // Only copy the contents of directories that exist or that we can create.
                    if ((toFile.exists() && toFile.isDirectory()) || toFile.mkdirs()) {
                        copyDirectory(fromFile, toFile);
                    }
                } else {
                    // Files already in the target are overwritten.
                    copyFile(fromFile.getPath(), toFile.getPath());
                }
            }
        }
    }

    /**
     * Copies the contents of a stream to another stream.
     */
    public static void copyStreams(InputStream in, OutputStream out) throws Exception {
        // Set the size of our buffer.
        final int MaxBytes = 50000;
        // Uses a fixed 50000-byte buffer; the loop writes whatever each read returns.
        byte[] bytes = new byte[MaxBytes];

        int bytesRead = read(in, bytes);
        // A read of 0 bytes ends the copy, just like -1.
        while (bytesRead > 0) {
            // Copy
            out.write(bytes, 0, bytesRead);
            bytesRead = read(in, bytes);
            OS.yield();
        }
        // The size is unknown here, so the bar only moves once, to 100 at the end.
        setProgressBar(100);
        setProgressStatus("100%");
    }

    /**
     * Copies the contents of a stream to another stream.
     */
    public static void copyStreams(InputStream in, OutputStream out, long size) throws Exception {
        // Set the size of our buffer.
        final int MaxBytes = 50000;
        byte[] bytes = new byte[MaxBytes];

        // Copy the stream.
        long bytesLeft = size;
        // Each read is capped by the buffer and by the bytes still expected, so no more than size
        // bytes are taken from in. Example: size 120000 reads 50000, 50000 and 20000, then asks
        // for 0 bytes, gets 0 and stops.
        long bytesToRead = bytesLeft;
        // Adjust the size we're going to read if the number of bytes left to read is larger than our buffer
        if (bytesToRead > MaxBytes) {
            bytesToRead = MaxBytes;
        }
        int bytesRead = read(in, bytes, (int)bytesToRead);
        while (bytesRead > 0) {
            out.write(bytes, 0, bytesRead);
            // Update the progress with the percentage of the size represented by the number of bytes read.
            int percent = (int)(((size - bytesLeft) * 100) / size);
            setProgressBar(percent);
            // The status shows the bare number here, and "100%" only at the end.
            setProgressStatus(String.valueOf(percent));

            // Read more bytes.
            bytesLeft -= bytesRead;
            bytesToRead = bytesLeft;
            // Adjust the size we're going to read if the number of bytes left to read is larger than our buffer
            if (bytesToRead > MaxBytes) {
                bytesToRead = MaxBytes;
            }
            bytesRead = read(in, bytes, (int)bytesToRead);
            OS.yield();
        }
        setProgressBar(100);
        setProgressStatus("100%");
    }

    /**
     * Get the specified resource as a file in the current directory.
     *  filename -- name of the file to get
     */
    public static boolean getResourceAsFile(String filename) throws Exception {
        // A null pathname means the current directory.
        return getResourceAsFile(filename, null);
    }

    /**
     * Get the specified resource as a file in the specified directory.
     *  filename -- name of the file to get
     *  pathname -- store it here
     */
    public static boolean getResourceAsFile(String filename, String pathname) throws Exception {
        boolean ok = false;

        String path = pathname;
        if (path == null) {
            // See if there is a version in the current directory.
            File f = new File(filename);
            // An existing file in the current directory is used as is and never overwritten.
            if (f.exists()) {
                ok = true;
                log("got " + filename + " from current directory");
            } else {
                // Otherwise save it under the same name.
                path = filename;
            }
        }

        if (!ok) {
            InputStream in = getResourceAsStream(filename);
            // pathname may name the file itself or an existing directory. In the latter case the
            // file keeps its name inside that directory.
            File outputFile = new File(path);
            if (outputFile.isDirectory()) {
                outputFile = new File(path, filename);
            }
            boolean copied = false;
            try {
                // On success getFile() closes the stream itself. The finally block covers the
                // cases where it is never called or throws.
                if (in != null && getFile(outputFile.getPath(), in)) {
                    copied = true;
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            // False when the resource was not found. Write failures surface as exceptions.
            ok = copied;
        }

        return ok;
    }

    /**
     * Return the named resource as a stream.
     */
    public static InputStream getResourceAsStream(String name) {
        // Lookup order matters: DataFinder wins over LangUtilities when both have the name.
        InputStream in;

        // Try com.valbeza.util.DataFinder.
        log("searching for " + name + " via DataFinder");
        in = DataFinder.getStream(name);

        // Try the system resource manager in com.valbeza.lang.LangUtilities.
        if (in == null) {
            log("searching for " + name + " via LangUtilities");
            in = LangUtilities.getResourceAsStream(name);
        }

        // Only logged when both lookups failed, and the caller then gets null.
        if (in == null) {
            log(LangUtilities.getLastException());
        }
        return in;
    }

    /**
     * Return the named resource as a URL.
     */
    public static URL getResource(String name) {
        URL url;

        // Only LangUtilities is consulted here, not DataFinder as in getResourceAsStream().
        url = LangUtilities.getResource(name);

        if (url == null) {
            log(LangUtilities.getLastException());
        }
        return url;
    }

    /**
     * Saves the named resource to a file of the same name.
     */
    public static boolean getFile(String filename) throws Exception {
        boolean ok = false;
        InputStream in = null;

	    in = getFileStream(filename);
        // The stream may come from the resources or the host, and text files may have their line
        // endings converted. It is saved under the same name relative to the current directory;
        // false means nothing was found.
        if (in != null) {
            ok = getFile(filename, in);
            in.close();
        }

        return ok;
    }

    /**
     * Copies an input stream to a file.
     */
    public static boolean getFile(String filename, InputStream in) throws Exception {
        boolean ok = false;
        // A null stream throws instead of returning false.
        if (in != null) {
            final int MaxBytes = 50000;
            byte[] buffer = new byte[MaxBytes];
	        debug("Saving input stream as " + filename);
            // Creates or truncates the file.
            FileOutputStream out = new FileOutputStream(filename);

            try {
                int bytesRead = in.read(buffer);
                // Stops on 0 or -1, like copyStreams().
                while (bytesRead > 0) {
                    out.write(buffer, 0, bytesRead);
                    bytesRead = in.read(buffer);
                    OS.yield();
                }
            } finally {
                out.close();
            }
            // On success the caller's stream is closed here too. On a write error it is left open.
            in.close();
            // Only ever true; failures come out as exceptions.
            ok = true;
        } else {
            throw new NullPointerException();
        }
        return ok;
    }

    /**
     * Return a file in a stream.
     */
    public static InputStream getFileStream(String filename) throws Exception {
        // Retries cover only unexpected host errors. attempts starts at 1, so the host is tried at
        // most five times before the last exception is rethrown.
        final int MaxAttempts = 5;
        boolean done = false;
        int attempts = 1;
        InputStream in = null;

        while (!done) {
            try {
                // The resource lookup is repeated on every pass, including retries.
                InputStream fIn = getResourceAsStream(filename);
                if (fIn != null) {
                    in = new LineEndingInputFilter(filename, fIn);
                    // Setting done here also skips the host below and sends this pass through the
                    // else branch.
                    done = true;
                }
            } catch (Exception e) {
                log("getFileStream: File not found: " + filename, e);
            }

            // If we still haven't found the file, get it from the host
            if (hostUrl != null && hostUrl.length() > 0 && (in == null || !done)) {
                // Host streams pass through with line endings unchanged, unlike resource streams.
                try {
                    in = getFileStreamFromUrl(filename);
                    done = true;
                } catch (FileNotFoundException fnfe) {
                    log(fnfe);
                    // Fall back to the resource lookup.
                    try {
                        in = getResourceAsStream(filename);
                    } catch (Exception e) {
                        log("getFileStream: Resource not found: " + filename, e);
                    }
                    // A missing file on the host ends the search, and the result may still be
                    // null.
                    done = true;
                } catch (UnknownHostException uhe) {
                    String msg = "getFileStream: Host not found: " + hostUrl;
                    logError(msg);
                    // An unknown host is not retried, and null is returned.
                    done = true;
                } catch (Exception e) {
                    String errorMsg = "getFileStream: filename: " + filename + ", host url: " + hostUrl;
                    log(errorMsg, e);
                    if (attempts >= MaxAttempts) {
                        done = true;
                        String msg = "Unable to load " + filename;
                        msg += ": " + e;
                        logError(msg);
                        // This is the only path that throws; all others return, possibly null.
                        throw e;
                    } else {
                        attempts ++;
                        String msg = "Trying again to get " + filename;
                        msg += ": " + e;
                        logError(msg);
                    }
                }
            } else {
                // No host to fall back on.
                done = true;
            }

            // Give other threads a break.
            OS.yield();
        }

        // Null when neither the resources nor the host supplied the file.
        return in;
    }

    /**
     * Reads the next byte from an input stream.
     * @return the next byte of data, or -1 if no bytes are available.
     */
    public static int read(InputStream in) throws IOException {
        int b;
        // -1 here means nothing is available right now, which is not always the end of the stream.
        if (in.available() > 0) {
	        b = in.read();
        } else {
	        b = -1;
	    }
        return b;
    }

    /**
     * Reads bytes from the passed input stream.
     * @return the number of bytes read, or -1 if the end of the stream is reached.
     */
    public static int read(InputStream in, byte[] bytes) throws IOException {
        int bytesRead = in.read(bytes);
	    return bytesRead;
    }

    /**
     * Reads bytes from the passed input stream.
     * @return the number of bytes read, or -1 if the end of the stream is reached.
     */
    public static int read(InputStream in, byte[] bytes, int bytesToRead) throws IOException {
        // A bytesToRead of 0 returns 0, which the callers' loops treat as done.
        int bytesRead = in.read(bytes, 0, bytesToRead);
	    return bytesRead;
    }

    /**
     * Returns true if the file is the root directory.
     */
    public static boolean isRootDirectory(String d) {
        // Any exception counts as root, so callers refuse to delete.
        boolean isRoot = true;
        try {
            boolean root = false;
            // Matches on the path text, not its canonical form. "/" counts, and on Windows "C:\"
            // counts but "C:" does not.
            if (File.separator.equals(d) || (OS.isWindows() && d.endsWith(":\\"))) {
                root = true;
            }
            isRoot = root;
        } catch (Exception e) {
            // "Better safe than sorry"
            isRoot = true;
        }
        return isRoot;
    }

    /**
     * Returns true if the file is the root directory.
     */
    public static boolean isRootDirectory(File d) {
        return isRootDirectory(d.getPath());
    }

    /**
     * Returns the crc for the file from the beginning of the file.
     */
    public static long getCrc(File f) throws Exception {
        // CRC-32 over the bytes up to the length seen when the method starts. An empty file gives
        // 0.
        CRC32 crc = new CRC32();
        FileInputStream fIn = new FileInputStream(f);

        try {
            // Set the size of our buffer.
            final int MaxBytes = 50000;
            byte[] bytes = new byte[MaxBytes];

            // Read the file.
            long size = f.length();
            long bytesLeft = size;
            long bytesToRead = bytesLeft;
            // Adjust the size we're going to read if the number of bytes left to read is larger than our buffer
            if (bytesToRead > MaxBytes) {
                bytesToRead = MaxBytes;
            }
            // Capped like copyStreams(in, out, size), so bytes appended during the read are not
            // included.
            int bytesRead = read(fIn, bytes, (int)bytesToRead);
            while (bytesRead > 0) {
                crc.update(bytes, 0, bytesRead);
                // Update the progress with the percentage of the size represented by the number of bytes read.
                int percent = (int)(((size - bytesLeft) * 100) / size);
                setProgressBar(percent);
                setProgressStatus(String.valueOf(percent));

                // Read more bytes.
                bytesLeft -= bytesRead;
                bytesToRead = bytesLeft;
                // Adjust the size we're going to read if the number of bytes left to read is larger than our buffer
                if (bytesToRead > MaxBytes) {
                    bytesToRead = MaxBytes;
                }
                bytesRead = read(fIn, bytes, (int)bytesToRead);
                OS.yield();
            }
            setProgressBar(100);
            setProgressStatus("100%");
        } finally {
            // close the file; an error is passed on: a partial crc is no crc
            if (fIn != null) {
                fIn.close();
            }
        }

	    return crc.getValue();
    }

    /**
     * Set the host url used by getFileStream().
     */
    public static void setHostUrl(String newHostUrl) {
        // Null or empty turns off the host fallback in getFileStream().
        hostUrl = newHostUrl;
    }

    //----------------------------------------------------------------------
    // Progress bar
    //----------------------------------------------------------------------

    /**
     * Set a progress bar for file operations.
     */
    public static void setProgressBar(JProgressBar bar) {
        // A single static bar shared by every file operation in the process.
        progressBar = bar;
    }

    public static JProgressBar getProgressBar() {
        return progressBar;
    }

    public static void setProgressStatus(JLabel status) {
        progressStatus = status;
    }

    public static JLabel getProgressStatus() {
        return progressStatus;
    }

    //----------------------------------------------------------------------
    // Private
    //----------------------------------------------------------------------

    /**
     * Get a file stream from the url specified by setHostUrl().
     */
    private static final InputStream getFileStreamFromUrl(String filename) throws Exception {
        InputStream in = null;

        if (hostUrl != null && hostUrl.length() > 0) {
            try {
                URL baseUrl = new URL(hostUrl);
                // Resolved by the usual URL rules. With a base path ending in "/dir/", "a.txt"
                // becomes "/dir/a.txt"; without the trailing slash it becomes "/a.txt".
                URL url = new URL(baseUrl, filename);
                log("Getting file stream from url " + url);
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream uIn = connection.getInputStream();
                // False keeps the raw connection stream. With no filename, isText stays false, so
                // bytes pass through unchanged.
                boolean FixZipBug = false;
                in = new LineEndingInputFilter(uIn, FixZipBug);
            } catch (Exception e) {
                // Rethrown as is, so getFileStream() can tell missing files and unknown hosts
                // apart.
                throw e;
            }
        }
        return in;
    }

    /**
     * Removes all the files within a directory but doesn't delete the directory itself.
     */
    private static final boolean removeFiles(File directory) {
        boolean ok = true;
        String[] files = directory.list();
        for (int i = 0; i < files.length; i ++) {
            File f = new File(directory, files[i]);
            // Subdirectories are left for removeSubdirectories(). A failed delete does not stop
            // the loop but makes the result false.
            if (!f.isDirectory()) {
                if (!f.delete()) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Removes all the subdirectories within a directory but doesn't delete the directory itself.
     */
    public static boolean removeSubdirectories(File directory) {
        boolean ok = true;
        String[] files = directory.list();
        if (files != null) {
            for (int i = 0; i < files.length; i ++) {
                if (!files[i].equals(".") && !files[i].equals("..")) {
                    File f = new File(directory, files[i]);
                    if (f.isDirectory()) {
                        // Goes through removeDirectory(), so the root check applies at every
                        // level. One failure does not stop the rest.
                        if (!removeDirectory(f.getAbsolutePath())) {
                            ok = false;
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Update the progress bar.
     */
    static void setProgressBar(int progress) {
        // Without a bar this is a no-op.
        if (progressBar != null) {
            UiLayoutUtilities.update(progressBar, progress);
        }
    }

    /**
     * Update the progress status.
     */
    static void setProgressStatus(String status) {
        if (progressStatus != null) {
            UiLayoutUtilities.update(progressStatus, status);
        }
    }

    //----------------------------------------------------------------------
    // Logging
    //----------------------------------------------------------------------

    /**
     * Log an informational message.
     */
    static void log(String s) {
        String message = "FileSystem: " + s;
        // Messages and errors go to the same log with the same prefix.
        startLogging();
        fileSystemLog.write(message);
        debug(message);
    }

    /**
     * Log an exception.
     */
    static void log(Exception e) {
        startLogging();
        fileSystemLog.write(e);
        // Stack traces reach the console only when debugging.
        if (debugging) {
            e.printStackTrace();
        }
    }

    /**
     * Log an informational message and an exception.
     */
    static void log(String s, Exception e) {
        log(s);
        log(e);
    }

    /**
     * Log an error.
     */
    static void logError(String s) {
        String message = "FileSystem: " + s;
        startLogging();
        fileSystemLog.write(message);
        debug(message);
    }

    /**
     * Start logging.
     */
    static void startLogging() {
        if (fileSystemLog == null) {
            // Created once and kept for the life of the class.
            fileSystemLog = new Log("filesystem");
        }
    }

    private static final void debug(String msg) {
        // debugging is a package-level static flag, off by default.
        if (debugging) {
            System.out.println(msg);
        }
    }

}
