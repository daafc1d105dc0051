package com.valbeza.lang;

import com.valbeza.io.FileSystem;
import com.valbeza.io.TempFiles;
import com.valbeza.util.DataFinder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Static helpers that share one last-error slot; every recorded failure overwrites it, and only
 * clearError() resets it.
 */
public class LangUtilities {

    static Exception lastException = null;
    static String lastError = null;

    /**
     * Return an imageIcon for the given image filename, copying the image resource
     * to a temporary file if it is not already there.
     */
    public static ImageIcon getImageIcon(String imageFilename, String description) {
        ImageIcon imageIcon = null;
        boolean ok = true;

        try {
            // get the default temp directory
            File tempDir = TempFiles.getDefaultDirectory();

            // see whether the default is the same as the current working directory
            File userDir = new File(System.getProperty("user.dir", "."));
            // Plain string comparison, so the same directory written two different ways counts as
            // different.
            if (tempDir.getPath().equals(userDir.getPath())) {
                // the temp directory is the same as the current working directory, so use the user home directory instead
                tempDir = new File(System.getProperty("user.home", userDir.getPath()));
            }

            // see whether the file already exists in the temp directory
            File imageFile = new File(tempDir, imageFilename);
            // Registered only when the file is absent now, so a copy made in this run is removed
            // at exit, while one left from before is reused and kept.
            if (!imageFile.exists()) {
                // delete it when we exit
                imageFile.deleteOnExit();
            }

            if (!imageFile.exists()) {
                // try to get it as a resource

                try {
                    ok = FileSystem.getResourceAsFile(imageFilename, imageFile.getPath());
                }
                catch (Exception t) {
                    ok = false;
                }
            }
            // A copy that fails or throws leaves imageIcon null, and that failure is not recorded
            // here.
            if (ok) {
                // Loading ImageIcon
                imageIcon = new ImageIcon(imageFile.getPath());
            }

            // set description
            if (imageIcon != null && description != null && description.length() > 0) {
                imageIcon.setDescription(description);
            }
        }
        catch (Exception e) {
            ok = false;
            rememberError(e);
        }

        return imageIcon;
    }

    /**
     * Copy the resource to the given filename and return true if successful.
     */
    public static boolean getResourceAsFile(String pathname) {
        boolean ok = false;

        try {
            File f = new File(pathname);
            // Only the last path component is looked up, so "img/a.png" asks for resource "a.png".
            InputStream in = getResourceAsStream(f.getName());
            if (in != null) {
                FileSystem.copyStreamToFile(in, pathname);
                ok = true;
            }
            else {
                rememberError("Unable to get resource " + f.getName() + " as file " + pathname);
            }
        }
        catch (Exception e) {
            rememberError(e);
        }

        return ok;
    }

    public static URL getResource(String name) {
        return LangUtilities.class.getResource(name);
    }

    /**
     * Tries DataFinder, then this class's resource stream, then opening the resource URL. Returns
     * null when all three miss, and records an error only if the URL step throws.
     */
    public static InputStream getResourceAsStream(String name) {
        InputStream in = DataFinder.getStream(name);
        boolean ok = true;

        if (in == null) {
            // try getResourceAsStream() using this class
            try {
                in = LangUtilities.class.getResourceAsStream(name);
            }
            catch (Exception e1) {
                ok = false;
            }
        }

        if (in == null || !ok) {
            try {
                URL url = getResource(name);
                if (url != null) {
                    in = url.openStream();
                }
            }
            catch (Exception t) {
                ok = false;
                rememberError(t);
            }
        }

        return in;
    }

    public static boolean isError() {
        return ((lastException != null) || (lastError != null));
    }

    public static Exception getLastException() {
        return lastException;
    }

    public static String getLastError() {
        return lastError;
    }

    public static void clearError() {
        lastException = null;
        lastError = null;
    }

    public static void rememberError(Exception t) {
        lastException = t;
        lastError = t.toString();
    }

    /**
     * Clears the exception too, so getLastException() never pairs this message with an older one.
     */
    public static void rememberError(String errorMessage) {
        lastException = null;
        lastError = errorMessage;
    }

    public static void rememberError(String errorMessage, Exception t) {
        lastException = t;
        lastError = errorMessage;
    }

} // class LangUtilities
