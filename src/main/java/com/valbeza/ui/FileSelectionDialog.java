package com.valbeza.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Ask the user to select a file or directory to use.
 *
 */

public class FileSelectionDialog {

    /**
     * Shared by all instances. Every approved selection updates it, so the next chooser opens
     * where the last one left off.
     */
    static File defaultDirectory = null;

    static final boolean debug = false;

    JFrame parent;
    boolean dirsOnly;
    boolean filesOnly;
    FileFilter filter;
    String prompt;
    String approveText;

    JFileChooser filechooser;

    // For those situations where a default directory should be used
    // by all JFileChooser instances, we store it here as a static variable.
    public static File getDefaultDirectory() {
        return defaultDirectory;
    }

    public static void setDefaultDirectory(String dirPath) {
        if (dirPath != null) {
            setDefaultDirectory(new File(dirPath));
        }
    }

    public static void setDefaultDirectory(File dir) {
        defaultDirectory = dir;
    }

    /**
     * Returns null when the user cancels. Otherwise the selection is passed through
     * fixDoubledDirBug first.
     */
    public static File askForFileOrDirectory() {

        FileSelectionDialog fileDialog = new FileSelectionDialog();
        fileDialog.setPrompt("Select file or directory");
        fileDialog.show();
        File selected = fileDialog.getSelection();

        selected = fixDoubledDirBug(selected);

        return selected;
    }

    public static File askForExistingFileOrDirectory() {
        File selected = askForFileOrDirectory();

        // A cancelled dialog gives null, which passes through here without a note.
        if ((selected != null) && (!selected.exists())) {
            // inform the user
            UiPopups.note(selected.getPath() + " does not exist");
            selected = null;
        }

        return selected;
    }

    /**
     * Does nothing; the chooser is shown by getSelection().
     */
    public void show() {
    }

    public boolean getDirectoriesOnly() {
        return dirsOnly;
    }

    public void setDirectoriesOnly(boolean only) {
        dirsOnly = only;
    }

    public boolean getFilesOnly() {
        return filesOnly;
    }

    public void setFilesOnly(boolean only) {
        filesOnly = only;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String promptText) {
        prompt = promptText;
    }

    public String getApproveButtonText() {
        return approveText;
    }

    public void setApproveButtonText(String text) {
        approveText = text;
    }

    public void setFileFilter(FileFilter fileFilter) {
        filter = fileFilter;
    }

    public FileFilter getFileFilter() {
        return filter;
    }

    /**
     * Builds a new JFileChooser on every call from the current settings and shows it modally.
     */
    public File getSelection() {

        File selection = null;

        // With no default set yet, the working directory is used and kept as the default from then
        // on.
        if (defaultDirectory == null) {
            String userDir = System.getProperty("user.dir");
            if (userDir != null) {
                setDefaultDirectory(userDir);
            }
        }

        // Create the file chooser.
        if (defaultDirectory != null) {
            filechooser = new JFileChooser(defaultDirectory.getPath());

        }
        else {
            filechooser = new JFileChooser();
        }

        // Add customized configuration options.
        if (prompt != null) {
            filechooser.setDialogTitle(prompt);
        }

        if (approveText != null) {
            filechooser.setApproveButtonText(approveText);
        }

        if (filter != null) {
            filechooser.setFileFilter(filter);
        }

        // dirsOnly wins when both dirsOnly and filesOnly are set.
        if (dirsOnly) {
            filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        else {
            if (filesOnly) {
                filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
            else {
                filechooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            }
        }

        filechooser.setMultiSelectionEnabled(false);

        // Show it.
        int result = getSelectionResult();

        // Put the selection into a standard File object.
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = filechooser.getSelectedFile();
            if (selectedFile != null) {
                String path = null;
                try {
                    // The canonical form resolves links and "..". If that fails, the absolute path
                    // is used instead.
                    path = selectedFile.getCanonicalPath();
                }
                catch (IOException e) {
                    path = selectedFile.getAbsolutePath();
                }
                selection = new File(path);
            }

            // Save the updated default directory
            if (selection != null) {
                if (selection.isDirectory()) {
                    defaultDirectory = selection; // save the new default directory
                }
                else {
                    defaultDirectory = new File(selection.getParent()); // just save the directory, not the selection
                }
            }
            else {
                // Approved with nothing selected: the chooser's current directory becomes both the
                // new default and the result.
                defaultDirectory = filechooser.getCurrentDirectory();
                selection = defaultDirectory;
            }
        }
        else {
            selection = null;
        }

        return selection;
    }

    /**
     * Handle a problem where we get a doubled directory name with the outer
     * directory being the parent of the same directory name. Test this by
     * checking if the file actually exists. If it doesn't check to see if
     * the outer directory has the same name.
     * <p>
     * Returns null if the file is null.
     */
    protected static File fixDoubledDirBug(File file) {
        // Only a file that does not exist is changed, and only by one level. For example, "/a/b/b"
        // becomes "/a/b". The parent itself is not checked for existence.
        if ((file != null) && (!file.exists())) {
            String parentPath = file.getParent();
            if ((parentPath != null) && (parentPath.length() > 0)) {
                File parent = new File(parentPath);

                if (file.getName().equals(parent.getName())) {
                    file = parent;
                }
            }
        }

        return file;
    }

    /**
     * Shows the dialog. Being protected, it can be overridden to change how the chooser is
     * displayed.
     */
    protected int getSelectionResult() {
        return getFilechooser().showOpenDialog(getParent());
    }

    protected JFrame getParent() {
        return parent;
    }

    protected JFileChooser getFilechooser() {
        return filechooser;
    }

    /**
     *         Creates a new FileSelectionDialog
     */
    public FileSelectionDialog() {
        this(null);
    }

    /**
     *         Creates a new FileSelectionDialog
     */
    public FileSelectionDialog(JFrame parent) {
        this.parent = UiLayoutUtilities.forceJFrameParent(parent);
    }

}
