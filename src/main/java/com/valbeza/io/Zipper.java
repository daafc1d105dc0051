package com.valbeza.io;

import com.valbeza.runtime.OS;
import com.valbeza.ui.TextDisplayable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
* Class for zipping and unzipping files.
*/
public class Zipper
{
    //-----------
    //zipping services
    //-----------

    /** Unzips all the files from the specified zip file
    *   to the current working directory.
    *   @param filename - the location of the zip file to unzip the contents of.
    */
    public static void unzipFiles(String filename) throws Exception
    {
        String dirName = System.getProperty("user.dir");
        // Relative entry names resolve against the working directory.
        unzipFilesToDirectory(filename, dirName);
    }

    /** Unzips all the files from the specified zip file
    *   to the specified directory.
    *   @param filename - the location of the zip file to unzip the contents of.
    *   @param directory - a directory to unzip the files to.
     */
    public static void unzipFilesToDirectory(String filename, File directory) throws Exception {
        String dirName = directory.getPath();
        unzipFilesToDirectory(filename, dirName);
    }

    /** Unzips all the files from the specified zip file
    *   to the specified directory.
    *   @param filename - the location of the zip file to unzip the contents of.
    *   @param dirName - a directory to unzip the files to.
     */
    public static void unzipFilesToDirectory(String filename, String dirName) throws Exception
    {
        FileInputStream fis = new FileInputStream(filename);
        try {
            unzipFilesToDirectory(fis, dirName);
        } finally {
            if (fis != null) fis.close();
        }
    }

    /** Unzips all the files from the specified stream
    *   to the specified directory.
     */
    public static void unzipFilesToDirectory(InputStream in, String dirName) throws Exception
    {
        unzipFilesToDirectory(new ZipInputStream(in) , dirName);
        in.close();
    }

    /** Unzips all the files from the specified ZipInputStream
     *  to the specified directory.
     *  @param zIn - a zip stream of which to unzip the contents.
     *  @param dirName - a directory to unzip the files to.
     */
    public static void unzipFilesToDirectory(ZipInputStream zIn , String dirName) throws Exception {
        ZipEntry zEntry = zIn.getNextEntry();

        while (zEntry != null)
        {
            int MaxBytes = 50000;
            String fn = zEntry.getName();
            // Zip entry names use '/'; this converts them for the local file system.
            fn = fn.replace('/',File.separatorChar);
            log("Unzipping "+fn);
            File f = new File(dirName,fn);
            // Canonical paths resolve ".." and links, so an entry such as "../x" that lands
            // outside dirName is rejected before any directory or file is created.
            if (!isInsideDirectory(dirName, f)) {
                throw new IOException("Entry is outside of the target directory: " + zEntry.getName());
            }
            // Missing parent directories are created and registered for cleanup before the file.
            if (f.getParent() != null) makeDirs(f.getParent());
            if (zEntry.isDirectory()) makeDirs(f.getPath());
            // Directory entries, and names that already exist as directories, are not written.
            if (!f.isDirectory()) {
                // register the file for later cleanup
                addToCleanupFiles(f);
                // Open the output file and read in the compressed input into the byte buffer.
                FileOutputStream fOut = new FileOutputStream(f);
                try {
                    //create a buffer to hold the bytes we are zipping/unzipping
                    byte[] buffer = new byte[MaxBytes];
                    //read from the ZipInputStream into the buffer
                    int byteCount = zIn.read(buffer,0,MaxBytes);
                    while (byteCount >= 0) {
                        //write from the buffer full of ZipInputStream
                        //output file
                        fOut.write(buffer,0,byteCount);
                        if (zIn.available() > 0) {
                             byteCount = zIn.read(buffer,0,MaxBytes);} else{ byteCount=0;
                        }
                    }
                } finally {
                    fOut.close();
                }
            }
            // Skips any unread data so getNextEntry() starts at the next entry.
            zIn.closeEntry();
            zEntry = zIn.getNextEntry();
            OS.yield();
        }
        //entry == null, so we're done reading the zip file.
        zIn.close();
    }

    private static boolean isInsideDirectory(String dirName, File f) throws IOException {
        // A null dirName means the current directory.
        File dir = new File(dirName == null ? "" : dirName);
        String base = dir.getAbsoluteFile().getCanonicalPath();
        String path = f.getAbsoluteFile().getCanonicalPath();
        if (path.equals(base)) return true;
        if (!base.endsWith(File.separator)) base = base + File.separator;
        // The trailing separator stops a sibling such as "/out2/a" from passing as inside "/out".
        return path.startsWith(base);
    }

    /** Zips all the files from the specified directory
    *   @param filename - a name of a zip file of which to zip the contents to.
    *   @param directory - a directory to zip the files from.
     */
    public static void zipFilesFromDirectory(String filename, File directory) throws Exception
    {
        String dirName = directory.getPath();
        zipFilesFromDirectory(filename, dirName);
    }

    /** Zips all the files from the specified directory
    *   @param filename - a name of a zip file of which to zip the contents to.
    *   @param dirName - a directory to zip the files from.
     */
    public static void zipFilesFromDirectory(String filename, String dirName) throws Exception
    {
        // This stream is closed by the overload it is passed to.
        zipFilesFromDirectory(new FileOutputStream(filename), dirName);
    }

    /** Zips all the files from the specified directory
    *   @param out - a stream to zip the contents to.
    *   @param dirName - a directory to zip the files from.
     */
    public static void zipFilesFromDirectory(OutputStream out, String dirName) throws Exception
    {
        zipFilesFromDirectory(new ZipOutputStream(out), dirName);
        out.close();
    }

    /** Zips all the files from the specified directory
    *   to the specified ZipOutputStream and closes it.
     */
    public static void zipFilesFromDirectory(ZipOutputStream zOut, String dirName) throws Exception
    {
        zipFilesFromDirectory(zOut, dirName, true);
    }

    /**
     * With close false the caller may add more entries to zOut afterwards. Only the names listed
     * directly in dirName are passed on.
     */
    public static void zipFilesFromDirectory(ZipOutputStream zOut, String dirName, boolean close) throws Exception
    {
        File dir = new File(dirName);
        String zipFiles[] = dir.list();
        for (int i=0; i < zipFiles.length; i++) {
            String filename = zipFiles[i];
            File fromFile=new File(dir,filename);
            FileSystem.copyFileToZipStream(fromFile, filename, dir, zOut);
        }
        if (close) {
            zOut.close();
        }
    }

    //------------------------------------
    // SETTING PARAMETERS
    //------------------------------------
    public static void setTextDisplay(TextDisplayable td) { textDisplay = td; }

    public static TextDisplayable getTextDisplay() { return textDisplay; }

    static void makeDirs(String dirName) {
        File dir = new File(dirName);
        // Only directories that did not exist are recorded, parents before children, so cleanup in
        // reverse order empties each one before deleting it.
        if (!dir.exists()) {
            String parentDirName = dir.getParent();
            if (parentDirName != null) {
              makeDirs(parentDirName);
            }
            // only add new directories that were created to delete later
            addToCleanupFiles(dir);
            dir.mkdir();
        }
    }

    public static ZipFile getZipFile(String zipFilename) {
        ZipFile zipFile = null;
        try {
            // Keyed by the exact filename string. Opened ZipFiles stay open in the cache for
            // reuse.
            zipFile = (ZipFile)zipFileCache.get(zipFilename);
            if (zipFile == null) {
                File f = new File(zipFilename);
                // A missing file yields null and a one-time log message instead of an exception.
                if (f.exists()) {
                    zipFile = new ZipFile(zipFilename);
                }
            }
            
            if (zipFile != null) {
                zipFileCache.put(zipFilename, zipFile);
            } else {
                logBadZipFile(zipFilename);
            }
        } catch (Exception e) {
            logBadZipFile(zipFilename);
            log(e);
        }
        return zipFile;
    }
    
    public static ZipEntry getZipEntry(ZipFile zipFile, String entryName) {
        ZipEntry zipEntry = null;
        try {
            if (zipFile != null) {
            	zipEntry = zipFile.getEntry(entryName);
            	if (zipEntry == null) {
            		// check for class name path compatibility issues
            		// first of all replace file separator with '/'
            		String altClassFilename = entryName.replace(File.separatorChar, '/');
            		// Retries with the platform separator turned into '/', the separator zip
            		// entries use.
            		zipEntry = zipFile.getEntry(altClassFilename);
            	}
            	
            	if (zipEntry == null) {
            		log("Unable to get entry from archive: "+entryName+" from "+zipFile.getName());
            	}
            }
        } catch (Exception e) {
        	String msg = "Error getting entry from archive: "+entryName+" from "+zipFile.getName();
            log(msg);
            log(e);
        }
        return zipEntry;
    }
    
    static void logBadZipFile(String filename) {
        // Each bad filename is logged only once.
        if (!badZipFileCache.contains(filename)) {
            badZipFileCache.add(filename);
            log("Unable to open zip file: "+filename);
        }
    }

    //-----------------------------
    // Cleanup
    //-----------------------------
    
    /** Adds a file that should be deleted when
     * cleaning up.
     */
    public static void addToCleanupFiles(String filename) {
    	File f = new File(filename);
    	addToCleanupFiles(f);
    }
    
    public static void addToCleanupFiles(File f) {
    	if (files == null) {
    		files = new Vector<File>();
    	}
    	files.add(f);
    }
    
    public static void cleanupFiles() {
    	if (files != null) {
			// delete the files before the directories that hold them
			for (int i = files.size() - 1; i >= 0; i--) {
				File f = (File)files.get(i);
			    f.delete();
			    OS.yield();
			}
			// The list is reset even when some deletes failed; those files are not retried.
			files = new Vector<File>();
		}
    }

    //-----------------------------
    // Logging
    //-----------------------------
    private static final void log(String s) {
    	startLog();
        zipLog.write(s);
        if (textDisplay != null) 
            // just in case output is to be displayed in the meantime...
        textDisplay.displayText(s);
    }
    
    private static final void log(Exception e) {
    	startLog();
        zipLog.write(e);
    }
    
    private static final void startLog() {
        if (zipLog == null) {
            // Messages go to zipper.log. Log attaches only to an existing file, so they reach disk
            // only if that file already exists.
            File tempDir = TempFiles.getDefaultDirectory();
            if (tempDir != null) {
            	zipLog = new Log(tempDir.toString(), "zipper");
            } else {
            	zipLog = new Log("zipper");
            }
        }
    }

    //------------------------------------
    // Temporarily Cached Values
    //------------------------------------

    static Hashtable zipFileCache = new Hashtable();
    static List badZipFileCache = new Vector();
    static Log zipLog;
    
    // files and directories to delete when cleaning up
    static List files = new Vector();
    
    //------------------------------------
    // FIELDS
    //------------------------------------
    static TextDisplayable textDisplay;
}
