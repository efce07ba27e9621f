/*
 * Packs a directory tree into one zip file and unpacks a zip file into a base directory. Packing
 * recurses through addDirToZip and addToZip, naming each entry by its folder path starting with
 * the base folder's own name. Unpacking checks each entry's resolved target against the base
 * directory and creates missing parent folders. It then writes each file entry or makes each
 * directory entry. No state is kept between calls.
 */
package ro.ixsanix.timeflow.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils
{
    /**
     * base is the directory to pack and filename is the archive to write; for example, base
     * "/data/proj" holding a.txt gives the entry "proj/a.txt".
     */
    public static void zip(String base, String filename) throws Exception {
        zipToFile(base, filename);
    }

    /**
     * The argument order is the reverse of zip: archive first, target directory second.
     */
    public static void unzip(String filename, String base) throws Exception {
        extract(filename, base);
    }

    private static void extract(String filename, String base) throws IOException {
        int BUFFER = 10240;
        InputStream is = null;
        FileOutputStream fos = null;
        ZipFile zipFile = new ZipFile(filename);
        byte [] buffer = new byte[BUFFER];
        Enumeration zipFileEntries = zipFile.entries();

        // Process each entry
        while (zipFileEntries.hasMoreElements())
        {
          // grab a zip file entry
          ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
          System.out.println("Unzipping " + entry.getName());
          String currentEntry = entry.getName();
          // An entry whose name escapes base throws before anything is written for it, but entries
          // extracted earlier stay on disk.
          File target = entryTarget(base, currentEntry);
          // Parents are built from the entry name itself, so a file listed before its directory
          // entry still gets its folder.
          ensureParentDirs(base, currentEntry);

          if (!entry.isDirectory())
          {
            // An existing file at the target is overwritten.
            fos = new FileOutputStream(target);
            int sum = 0;
            is = zipFile.getInputStream(entry);
            while ((sum = is.read(buffer)) > 0)
            {
              fos.write(buffer, 0, sum);
            }
            fos.close();
          }
          else
          {
            target.mkdirs();
          }
        }
        // no stream is opened when the archive holds no file entries
        if (is != null)
        {
          is.close();
        }
        zipFile.close();
    }

    private static File entryTarget(String base, String entryName) throws IOException {
        // Canonical paths resolve "." and ".." segments, so base "/out" with entry "../etc/x"
        // resolves to "/etc/x" and is rejected.
        String basePath = new File(base + File.separator).getCanonicalPath();
        File target = new File(base + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/out2/x" from passing as inside "/out".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    private static void ensureParentDirs(String base, String currentEntry) {
        // Zip entry names use "/", so "a/b/c.txt" creates base/a and then base/a/b, leaving the
        // last piece for the caller.
        String[] pieces = currentEntry.split("/");
        StringBuffer dirs = new StringBuffer(base);
        dirs.append(File.separator);
        File currentDir;
        if ( pieces.length >1){
            for (int x = 0; x < pieces.length-1; x++){
                dirs.append(pieces[x]);
                currentDir = new File(dirs.toString());
                if (!currentDir.exists()){
                    currentDir.mkdir();
                } else if (!currentDir.isDirectory()){
                    currentDir.mkdir();
                }
                dirs.append(File.separator);
            }
        } else {
            System.out.println("length = 0 or 1");
        }
    }

    private static void zipToFile(String base, String filename) throws Exception {
        // An empty path marks the top level, so the first entries are named after the base folder
        // alone.
        String path = "";
        FileOutputStream fos = new FileOutputStream(filename);
        ZipOutputStream zos = new ZipOutputStream(fos);
        addDirToZip(path, base, zos);
        // Closing the stream writes the archive's central directory, which makes the file readable
        // as a zip.
        zos.flush();
        zos.close();
    }

    private static void addToZip(String path, String source, ZipOutputStream zos) throws Exception {

        File f = new File(source);
        if (f.isDirectory()) {
            addDirToZip(path, source, zos);
        } else {
            byte[] buf = new byte[1024];
            int len;
            FileInputStream in = new FileInputStream(source);
            // Directories get no entries of their own, so an empty folder is not stored in the
            // archive.
            zos.putNextEntry(new ZipEntry(path + "/" + f.getName()));
            while ((len = in.read(buf)) > 0) {
                zos.write(buf, 0, len);
            }
            in.close();
        }
    }

    private static void addDirToZip(String path, String source, ZipOutputStream zos) throws Exception {

        File folder = new File(source);
        // If source is not a directory, list() returns null and this loop throws
        // NullPointerException.
        for (String file : folder.list()) {
            if (path.equals("")) {
                // With source "/data/proj" and an empty path, the child "a.txt" is added under
                // path "proj".
                addToZip(folder.getName(), source + "/" + file, zos);
            } else {
                // A nested folder extends the path, so "proj" plus folder "sub" becomes "proj/sub"
                // for its children.
                addToZip(path + "/" + folder.getName(), source + "/" + file, zos);
            }
        }
    }
}
