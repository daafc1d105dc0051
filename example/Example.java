import com.valbeza.io.FileSystem;
import com.valbeza.io.Zipper;
import com.valbeza.runtime.Exec;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.nio.file.Files;

/**
 * Zips the folder named on the command line, unzips it into a new folder,
 * keeps a note of it in a property list that is saved and loaded again,
 * and lists what was unzipped with a command.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : ".");
        File work = Files.createTempDirectory("valbeza-example").toFile();

        File zip = new File(work, "folder.zip");
        Zipper.zipFilesFromDirectory(zip.getPath(), folder);
        File unzipped = new File(work, "unzipped");
        Zipper.unzipFilesToDirectory(zip.getPath(), unzipped);
        System.out.println("zipped " + folder + " into " + zip.length() + " bytes, unzipped into " + unzipped);

        PropertyList props = new PropertyList();
        props.setProperty("folder", folder.getPath());
        props.setProperty("zipBytes", zip.length());
        File saved = new File(work, "example.properties");
        props.save(saved);
        PropertyList loaded = new PropertyList();
        loaded.load(saved);
        System.out.println("reloaded: folder=" + loaded.getProperty("folder") + " zipBytes=" + loaded.getLongProperty("zipBytes"));

        System.out.print(Exec.getCommandOutput("ls -R " + Exec.quoteArg(unzipped.getPath())));
        FileSystem.removeDirectory(work);
    }
}
