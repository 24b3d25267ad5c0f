/*
 * Packs a test log and the gold and fail result files named in its comparison lines into one zip
 * archive. writeResults opens the archive, either new or rebuilt by copying its old entries out of
 * a "tmpx"-prefixed backup, optionally dropping one log's earlier entries. For each two-token "-"
 * comparison line it adds the image and property files under a "<log name>.results" folder,
 * rewrites the line to point at those entries, and writes the filtered log as an entry at the
 * archive root. baseName, zipOut and fileOut are set when the archive is opened and read by
 * addFilesTo, addDirectory and addFileEntry, so those calls belong between opening and closing.
 * processAll runs this for several logs into one archive, removeResults strips one log back out,
 * and setFilter must come before writeResults to take effect.
 */
package pritevel.javastar.history;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import pritevel.javastar.awtsnapshot.PropertiesComparer;
import pritevel.utils.base.LineConstants;
import pritevel.utils.io.KeyedLineFile;
import pritevel.utils.utils.StringUtils;

/**
 * Each instance wraps one log; writeResults rewrites that log's comparison lines in place and
 * closes the zip streams, so it is meant to run once per instance.
 */
public class ResultZipper extends KeyedLineFile {
    /**
     * Absolute path of the wrapped log; its name without ".log" becomes the results folder inside
     * the archive.
     */
    String fname;
    /**
     * Bare file name of the log, also the name of its entry at the archive root.
     */
    String fileName;
    String dirPath;
    int dirPathLength;
    /**
     * May be null, as processAll passes; then every error goes only to the console.
     */
    ArchiveDialog f = null;

    String filters = "";
    /**
     * All filter flags start true, so every line is written until setFilter changes them.
     */
    boolean filterT = true;
    boolean filterE = true;
    boolean filterO = true;
    boolean filter1 = true;
    boolean filter2 = true;

    String pre = null;
    Hashtable goldCache = new Hashtable();
    Hashtable failCache = new Hashtable();
    Hashtable fileMap = new Hashtable();
    Hashtable lineMap = new Hashtable();
    File zipFile;
    /**
     * Raw stream under zipOut; the openZip methods set it as a side effect, and writeResults
     * closes it after zipOut.
     */
    FileOutputStream fileOut;
    ZipOutputStream zipOut;
    /**
     * Archive path without ".zip"; entry names are cut from absolute paths by this length plus one
     * separator character, so any target path must lie under it.
     */
    String baseName;
    ZipFile zipSource = null;

    public ResultZipper(String log, ArchiveDialog dialog) throws IOException {

        // The log stream goes to KeyedLineFile, whose inherited parallel arrays keys and lines are
        // walked by writeResults.
        super(new FileInputStream(log), '+');
        this.f = dialog;

        fname = new File(log).getAbsolutePath();
        // This local f hides the dialog field of the same name, which was already set above.
        File f = new File(fname);
        fileName = f.getName();
        dirPath = f.getParent();
        dirPathLength = dirPath.length();


    }

    /**
     * Creates or truncates the named file; the returned stream belongs to the caller, and no
     * instance field is touched.
     */
    public static ZipOutputStream createZipOutput(String fname) throws
            IOException {
        File f = new File(fname);
        FileOutputStream fout = new FileOutputStream(f);
        return new ZipOutputStream(fout);
    }

    public void setPrefix(String pre) {
        this.pre = pre;
    }

    /**
     * Returns false on a null or empty argument or on the first exception; logs archived before a
     * failure stay in the archive.
     */
    public static boolean processAll(String outLog, String logs[]) {
        if (outLog == null)
            return false;
        if (logs == null)
            return false;
        if (logs.length == 0)
            return false;

        try {
            String fname = "";

            for (int i = 0; i < logs.length; i++) {
                fname = logs[i];
                // Entry names are cut from absolute paths by the length of the base name, so the
                // archive path must be absolute too.
                File outFile = new File(outLog);
                // A null dialog sends all errors to the console.
                ResultZipper zlp = new ResultZipper(fname, null);
                zlp.setBaseName(outFile.getAbsolutePath());
                // Passing the log path as remZIP drops that log's earlier entries before re-adding
                // them, so running again over the same logs replaces entries instead of colliding
                // with them. The first call creates the archive if it is missing.
                zlp.writeResults(outFile.getAbsolutePath(), true, fname);
            }
            // Removes any backup left by the openZip methods, for example "/out/tmpxarch.zip" for
            // "/out/arch.zip".
            File zfile = new File(withPrefix(outLog, "tmpx"));
            zfile.delete();
        } catch (Exception e) {
            e.printStackTrace(System.err);
            return false;
        }
        return true;

    }

    /**
     * Rebuilds an existing archive so more entries can be added, since a zip can't be appended to
     * in place. On success fileOut is set and the returned stream is open with every old entry
     * copied. On failure it returns null after moving the backup back.
     */
    public ZipOutputStream openZipOutput(String fname) {

        // rewrite what's already in the zipfile

        // rename the zip file so its entries can be copied into a new one
        File f1 = new File(fname);
        Object o = null;
        // With no archive yet, an empty new one is opened and nothing is copied.
        if (!f1.exists()) {
            try {
                fileOut = new FileOutputStream(f1);
                return new ZipOutputStream(fileOut);
            } catch (Exception e) {
                e.printStackTrace(System.err);
                return null;
            }
        }
        // For "/out/arch.zip" the backup is "/out/tmpxarch.zip"; a stale one is removed first so
        // the rename can take its name.
        File f1x = new File(withPrefix(fname, "tmpx"));
        try {
            f1x.delete();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        f1.renameTo(f1x);

        File f2 = new File(fname);
        f2.delete();
        Object out = null;
        ZipOutputStream zout = null;
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(f2);
            zout = new ZipOutputStream(fout);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            // The output could not be created, so the backup is renamed back to the original name.
            try {
                f1x.renameTo(f2);
            } catch (Exception e2) {
            }
            ;
            return null;
        }
        ZipFile zf = null;
        try {
            zf = new ZipFile(withPrefix(fname, "tmpx"));
        } catch (Exception e) {
            e.printStackTrace(System.err);
            // The backup could not be read as a zip, so the empty output is closed and deleted and
            // the backup is restored.
            try {
                fout.close();
                f2.delete();
                f1x.renameTo(f2);
            } catch (Exception e2) {
            }
            ;
            return null;
        }

        int ct = 0;

        ZipEntry ze = null;
        Enumeration zenum = zf.entries();
        // An entry whose copy throws is printed and skipped, and the loop goes on with the rest;
        // reusing each ZipEntry keeps its name.
        while (zenum.hasMoreElements()) {
            ze = (ZipEntry) zenum.nextElement();

            InputStream istream = null;
            try {
                istream = zf.getInputStream(ze);
                zout.putNextEntry(ze);
                copyStream(istream, zout);
                zout.closeEntry();
                istream.close();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
        try {
            zf.close();
        } catch (Exception e) {
        };
        // delete the backup copy of the zip from before
        File zfile = new File(withPrefix(fname, "tmpx"));
        zfile.delete();
        // Stored so writeResults can close the file stream after the zip stream it returns.
        fileOut = fout;
        return zout;
    }// end openZipOutput

    /**
     * Puts p in front of the file name only: ("/out/arch.zip", "tmpx") gives "/out/tmpxarch.zip",
     * and ("arch.zip", "tmpx") gives "tmpxarch.zip"; the separator check stops a root parent from
     * doubling it.
     */
    public static String withPrefix(String fname, String p) {
        File f1 = new File(fname);
        String name = f1.getName();
        String parent = f1.getParent();

        if (parent == null)
            fname = p + name;
        else if (parent.endsWith(File.separator)) {
            fname = parent + p + name;
        } else
            fname = parent + File.separator + p + name;

        return fname;
    }

    /**
     * Keeps only the last path component: "/logs/run1.log" gives "run1", while "/logs/run1.txt"
     * stays "run1.txt".
     */
    public String stripLogExtension(String dir) {
        // modify for eliminating the ".log" extension
        File f = new File(dir);
        String resultsPath = f.getName();
        if (!resultsPath.endsWith(".log"))
            return resultsPath;
        int rlen = resultsPath.length();
        resultsPath = resultsPath.substring(0, rlen - 4);
        return resultsPath;
    }

    /**
     * Adds every entry of dir, naming each from the matching path under zipLoc. zipLoc may be
     * missing, because it only forms names, but if it exists it must be a directory.
     */
    public void addDirectory(String dir, String zipLoc) throws IOException {
        File base = new File(dir);

        File zloc = new File(zipLoc);

        if (!base.isDirectory() || !base.canRead()) {
            if (f != null)
                f.showError("Can't find the directory:" + dir);
            System.err.println("Can't find the directory:" + dir);
            return;
        }

        if (zloc.exists()) {
            if (!zloc.isDirectory()) {
                if (f != null)
                    f.showError("Can't find the directory:" + zipLoc);
                System.err.println("Can't find the directory:" + zipLoc);

                return;
            }
        }

        // list the files of the directory
        String files[] = base.list();

        // for each file find the files to add and do it
        for (int i = 0; i < files.length; i++) {
            File file = new File(base, files[i]);
            File zfile = new File(zloc, files[i]);
            // With baseName "/out/arch" and zipLoc "/out/arch/run1.results/t1.gold", file "a.gif"
            // becomes entry "run1.results/t1.gold/a.gif".
            int vlen = baseName.length();
            String otherpath = zfile.getAbsolutePath().substring(vlen + 1);
            // A subdirectory can't be opened as a file stream, so addFileEntry reports it and adds
            // nothing for it.
            addFileEntry(file.getAbsolutePath(), otherpath, zipOut);

        }
    }

    // return true if the loop was successful
    public boolean addFilesTo(String files[], String fp1, String fp2) throws
            IOException {

        // files are names relative to fp1, and fp2 only shapes their entry names, as in
        // addDirectory. A false return means a directory check failed and nothing was added; a
        // null files array throws once the checks pass.
        File base = new File(fp1);
        File zloc = new File(fp2);

        if (!base.isDirectory() || !base.canRead()) {
            if (f != null)
                f.showError("Can't find the directory:" + fp1);
            System.err.println("Can't find the directory:" + fp1);

            return false;
        }

        if (zloc.exists()) {
            if (!zloc.isDirectory()) {
                if (f != null)
                    f.showError("Can't find the directory:" + fp2);
                System.err.println("Can't find the directory:" + fp2);
                return false;
            }
        }

        // for each file find the files to add and do it
        for (int i = 0; i < files.length; i++) {
            File file = new File(base, files[i]);
            File zfile = new File(zloc, files[i]);
            int vlen = baseName.length();
            String otherpath = zfile.getAbsolutePath().substring(vlen + 1);
            addFileEntry(file.getAbsolutePath(), otherpath, zipOut);

        }
        return true;

    }

    /**
     * Returns the live array, so after writeResults the comparison lines read back in their
     * rewritten form.
     */
    public String[] getLines() {
        return lines;
    }

    /**
     * Adds without dropping any earlier entries.
     */
    public void writeResults(String log, boolean add) throws IOException {
        writeResults(log, add, null);
    }

    /**
     * Writes this log and its results into "<log>.zip". With add false, or when no archive exists,
     * the archive is created anew; otherwise its old entries are kept, minus remZIP's entries when
     * remZIP is given. The zip streams are closed on return, including the early return when a
     * results directory is missing.
     */
    public void writeResults(String log, boolean add, String remZIP) throws
            IOException {

        // go through and write out the results in the zipped form
        String slog = new String(log);

        // if the file ends in .zip chop that off
        if (slog.endsWith(".zip")) {
            // "/out/arch.zip" and "/out/arch" both give slog "/out/arch".
            slog = slog.substring(0, slog.length() - 4);
        }

        String fbase = slog;
        baseName = slog;
        // add to the existing zip file
        // open the zip output
        File zfile = new File(fbase + ".zip");

        if (!add || !zfile.exists()) {

            zipFile = new File(slog + ".zip");
            fileOut = new FileOutputStream(zipFile);
            zipOut = new ZipOutputStream(fileOut);
        } else {
            // you can't just append to a zip file
            if (remZIP != null)
                zipOut = openZipExcluding(fbase + ".zip", remZIP);
            else
                zipOut = openZipOutput(fbase + ".zip");

        }

        //
        // Go through the kfile entries looking for
        // the M Entries and the results directory and store these
        //
        String resultsFolder = null;
        // The last H line starting with "results dir: " wins. Every archived comparison reads
        // resultsFolder, so a log with such comparisons must carry one.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == 'H') {
                if (lines[i].startsWith("results dir: ")) {
                    resultsFolder = lines[i].substring(13);
                }
            }
        }
        // go through EACH comparison listed 
        for (int i = 0; i < keys.length; i++) {
            // Only M lines that start with '-' and hold exactly two tokens are archived and
            // rewritten; every other line is written back unchanged.
            if (keys[i] == 'M') {

                String cstring = lines[i];
                if (cstring.charAt(0) == '-') {

                    // add in the  gold and fail output
                    cstring = cstring.substring(1);
                    StringTokenizer st = new StringTokenizer(cstring);
                    if (st.countTokens() == 2) {
                        String gold = st.nextToken();

                        String fail = st.nextToken();

                        // The gold token must contain ".gold" and the fail token ".fail", or
                        // indexOf gives -1 and substring throws. For "r/t1.gold/t1.props", pglog
                        // is "r/t1" and goldEntry is "/t1.props", whose name after the first char
                        // is the file added from the "r/t1.gold" directory.
                        int index = gold.indexOf(".gold");
                        String pglog = gold.substring(0, index);
                        String goldEntry = gold.substring(index + 5);
                        String gpath = "results" + ".gold" + goldEntry;
                        gpath = slog + File.separator + "results" + ".gold";

                        index = fail.indexOf(".fail");

                        String fglog = fail.substring(0, index);
                        String failtype = fail.substring(index + 5);
                        String fpath = "results" + ".fail" + failtype;
                        fpath = slog + File.separator + "results" + ".fail";

                        //	fglog - path of the fail file without its extension
                        //      pglog - path of the gold file without its extension

                        String files[] = null;
                        String ffiles[] = null;
                        Properties gp = null;
                        Properties fp = null;

                        try {

                            // Both property files are parsed to find which image files each result
                            // refers to.
                            FileInputStream gin = new FileInputStream(gold);
                            FileInputStream fin = new FileInputStream(fail);
                            gp = new Properties();
                            gp.load(gin);
                            gin.close();

                            fp = new Properties();
                            fp.load(fin);
                            fin.close();

                            String PL5[] = PropertiesComparer.
                                    collectImageNames(gp);
                            String PL6[] = PropertiesComparer.collectImageNames(fp);

                            // The gold list is its image names plus the property file's own name,
                            // all relative to the ".gold" directory; the fail list is built the
                            // same way.
                            files = new String[PL5.length + 1];
                            for (int t = 0; t < PL5.length; t++) {
                                files[t] = PL5[t];
                            }
                            files[PL5.length] = goldEntry.substring(1);

                            ffiles = new String[PL6.length + 1];
                            for (int t = 0; t < PL6.length; t++) {
                                ffiles[t] = PL6[t];
                            }
                            ffiles[PL6.length] = failtype.substring(1);

                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                        }

                        boolean goldFound = true, failFound = true;
                        Object gofile = null, fofile = null;

                        // remove resultsDirectoryPart, which already ends with the separator
                        String resultsPath = fglog.substring(resultsFolder.
                                length());
                        File rf = new File(resultsPath);
                        String resultsName = resultsPath;
                        String prefix = rf.getParent();
                        // The parent is null for a bare name and equals the separator for a path
                        // like "/t1"; both give no folder prefix.
                        if ((prefix == null) || prefix.equals(File.separator))
                            prefix = "";
                        else
                            prefix += File.separator;

                        zfile = new File(pglog);

                        String rpath = prefix + zfile.getName();
                        // For log "/logs/run1.log" this is "run1.results", so each log gets its
                        // own folder in the archive.
                        String newfpath = stripLogExtension(fname) + ".results";

                        // compute the name of the gold and fail log files
                        String zipPath = slog + File.separator + newfpath +
                                File.separator + rpath + ".gold";
                        String zipPath1 = newfpath + File.separator + rpath +
                                ".gold" + goldEntry;

                        String failZipPath = slog + File.separator + newfpath +
                                File.separator + resultsName + ".fail";
                        String failZipPath1 = newfpath + File.separator + resultsName +
                                ".fail" + failtype;

                        // Forward slashes make the rewritten line match the entry names that
                        // addFileEntry stores.
                        gpath = StringUtils.replace(zipPath1, "\\", "/");
                        fpath = StringUtils.replace(failZipPath1, "\\", "/");

                        // The line is changed in place, so the archived log points inside the
                        // archive, for example "- run1.results/sub/t1.gold/t1.props
                        // run1.results/sub/t1.fail/t1.props".
                        lines[i] = "- " + gpath + " " + fpath;

                        // call the method which puts the files
                        try {

                            if (goldFound) {
                                // A false return means a results directory was missing; the
                                // streams are closed and the log itself is never written, leaving
                                // only the entries added so far.
                                if (!addFilesTo(files, pglog + ".gold",
                                        zipPath)) {
                                    zipOut.close();
                                    fileOut.close();
                                    return;
                                }
                            }

                            if (failFound) {
                                if (!addFilesTo(ffiles, fglog + ".fail",
                                        failZipPath)) {
                                    zipOut.close();
                                    fileOut.close();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                        }

                    }
                }
            }
        }

        // once the results/gold and results/failures have been stored, write out the log file
        String zipPath = slog + File.separator + fileName;
        // The log sits at the archive root under its plain name. If the archive already holds that
        // name, as can happen after openZipOutput, ZipOutputStream rejects the duplicate and the
        // exception leaves this method.
        ZipEntry ze1 = new ZipEntry(fileName);

        zipOut.putNextEntry(ze1);

        // write the file out again from KeyedFile
        for (int i = 0; (i < keys.length); i++) {

            // Lines keyed T, E, D, 1 or 2 are dropped when their flag is off. All other keys are
            // always written.
            boolean writeFor = true;
            if (keys[i] == 'T' && !filterT)
                writeFor = false;
            if (keys[i] == 'E' && !filterE)
                writeFor = false;
            if (keys[i] == 'D' && !filterO)
                writeFor = false;
            if (keys[i] == '1' && !filter1)
                writeFor = false;
            if (keys[i] == '2' && !filter2)
                writeFor = false;

            if (writeFor) {
                // Each line is written back with its key character in front, followed by the
                // platform line separator.
                String line = new String("" + keys[i] + lines[i] +
                                         LineConstants.LINE_SEPARATOR);
                byte b[] = StringUtils.toBytes(line);
                for (int u = 0; u < line.length(); u++) {
                    zipOut.write(b[u]);
                }
            }
        }

        // The entry and the zip stream are closed before the file stream beneath them.
        zipOut.closeEntry();
        zipOut.close();
        fileOut.close();
    }

    /**
     * Copies one file into zout under name, with backslashes turned to '/'. Every failure is
     * reported or skipped without being thrown, so a file that can't be added is silently missing
     * from the archive.
     */
    public void addFileEntry(String path, String name, ZipOutputStream zout) {

        File file = new File(path);
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e) {

            // A missing or unreadable file is reported on standard output, and no entry is made.
            System.out.println(String.valueOf(file) + ":is:" + e.getMessage());

            return;
        }
        String ntName = StringUtils.replace(name, "\\",
                "/");
        ZipEntry ze = new ZipEntry(ntName);

        try {
            // putNextEntry fails, for example on a duplicate name; the file is skipped without any
            // message.
            zout.putNextEntry(ze);
        } catch (Exception e) {
            try {
                fis.close();
            } catch (Exception e2) {
            }
            return;
        }

        try {
            copyStream(fis, zout);
        } catch (Exception e) {
            if (f != null)
                f.showError("Error writting zip:" + name + "- not saved");
            System.err.println("Error writting zip:" + name + "- not saved");
            try {
                fis.close();
            } catch (Exception e2) {
            }
            return;
        }

        try {
            zout.closeEntry();
        } catch (Exception e) {
            if (f != null)
                f.showError("Error closing zip:" + name + "- not saved");
            System.err.println("Error closing zip:" + name + "- not saved");
            return;
        }
        try {
            fis.close();
        } catch (Exception e) {
            if (f != null)
                f.showError("Error closing zip:" + name + "- not saved");
            System.err.println("Error closing zip:" + name + "- not saved");
            return;
        }

    }

    /**
     * Sets the archive base the way writeResults does, so addFilesTo, addDirectory and
     * removeResults can be used without it; "/out/arch.zip" gives "/out/arch".
     */
    public void setBaseName(String log) {
        String slog = new String(log);

        // if the file ends in .zip chop that off
        if (slog.endsWith(".zip")) {
            slog = slog.substring(0, slog.length() - 4);
        }

        baseName = slog;
    }

    /**
     * Rewrites the archive without the entries of the given log. baseName must be set first, or
     * the path becomes "null.zip", which is simply not found.
     */
    public void removeResults(String log) {
        String fbase = baseName;
        String patharchive = fbase + ".zip";

        // For "/logs/run1.log", entries starting with "run1.results" or "run1.log" are dropped;
        // the test is a plain prefix match.
        String filterEnd = stripLogExtension(log) + ".results";
        String filterEnd1 = stripLogExtension(log) + ".log";
        // Uses a "tmp" prefix, apart from the "tmpx" backup of the openZip methods, and the file
        // is built as the new copy rather than as a backup.
        File f1TMP = new File(withPrefix(patharchive, "tmp"));
        File f1 = new File(patharchive);
        if (!f1.exists()) {
            return;
        }
        FileOutputStream outTMP;
        ZipOutputStream outzipTMP;
        try {
            try {
                f1TMP.delete();
            } catch (Exception e) {
            }
            outTMP = new FileOutputStream(f1TMP);
            outzipTMP = new ZipOutputStream(outTMP);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            return;
        }
        ZipFile zf = null;
        try {
            // The original archive is read in place while the copy goes to the temporary file.
            zf = new ZipFile(patharchive);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            try {
                outTMP.close();
            } catch (Exception e2) {
            }
            f1TMP.delete();
            return;
        }
        ZipEntry ze = null;
        Enumeration zenum = zf.entries();
        while (zenum.hasMoreElements()) {
            ze = (ZipEntry) zenum.nextElement();
            String name = ze.getName();
            if (name.startsWith(filterEnd) || name.startsWith(filterEnd1))
                continue;
            InputStream istream = null;
            try {
                istream = zf.getInputStream(ze);
                outzipTMP.putNextEntry(ze);
                copyStream(istream, outzipTMP);
                outzipTMP.closeEntry();
                istream.close();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }

        try {
            zf.close();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        try {
            outzipTMP.close();
            outTMP.close();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        // The original is deleted and the filtered copy takes its name.
        try {
            f1.delete();
            File f2 = new File(withPrefix(patharchive, "tmp"));
            File f3 = new File(patharchive);
            f2.renameTo(f3);

            (new File(withPrefix(patharchive, "tmp"))).delete();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    // open the zip for writing, leaving out the results and log of the given log file
    public ZipOutputStream openZipExcluding(String fname, String filterEnd) {


        // For "/logs/run1.log", entries starting with "run1.log" or "run1.results" are not copied;
        // otherwise this works like openZipOutput. If fname is missing, a new empty archive is
        // opened and nothing needs filtering.
        String filterEnd1 = stripLogExtension(filterEnd) + ".log";
        filterEnd = stripLogExtension(filterEnd) + ".results";

        // rewrite what's already in the zipfile

        // rename the zip file so its entries can be copied into a new one
        File f1 = new File(fname);
        Object o = null;
        if (!f1.exists()) {
            try {
                fileOut = new FileOutputStream(f1);
                return new ZipOutputStream(fileOut);
            } catch (Exception e) {
                e.printStackTrace(System.err);
                return null;
            }
        }
        File f1x = new File(withPrefix(fname, "tmpx"));
        try {
            f1x.delete();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        f1.renameTo(f1x);

        File f2 = new File(fname);

        f2.delete();
        Object out = null;
        ZipOutputStream zout = null;
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(f2);
            zout = new ZipOutputStream(fout);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            try {
                f1x.renameTo(f2);
            } catch (Exception e2) {
            }
            ;
            return null;
        }
        ZipFile zf = null;
        try {
            zf = new ZipFile(withPrefix(fname, "tmpx"));
        } catch (Exception e) {
            e.printStackTrace(System.err);
            try {
                fout.close();
                f2.delete();
                f1x.renameTo(f2);
            } catch (Exception e2) {
            }
            ;
            return null;
        }

        int ct = 0;

        ZipEntry ze = null;
        Enumeration zenum = zf.entries();
        while (zenum.hasMoreElements()) {
            ze = (ZipEntry) zenum.nextElement();
            // filter out the results and .log entries
            String name = ze.getName();
            // Skipped entries leave room for the log and results that writeResults adds next, so
            // their names don't collide.
            if (name.startsWith(filterEnd) || name.startsWith(filterEnd1))
                continue;

            InputStream istream = null;
            try {

                istream = zf.getInputStream(ze);
                zout.putNextEntry(ze);
                copyStream(istream, zout);
                zout.closeEntry();
                istream.close();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
        try {
            zf.close();
        } catch (Exception e) {
        };
        // delete the backup copy of the zip from before
        File zfile = new File(withPrefix(fname, "tmpx"));
        zfile.delete();
        fileOut = fout;
        return zout;
    }// end openZipExcluding

    // copies the input into the zip stream one byte at a time
    public static void copyStream(InputStream istream, ZipOutputStream out) throws
            IOException {

        // Reads and writes one byte at a time until read returns -1. Neither stream is closed
        // here; the caller closes the input and the zip entry.
        try {
            int v = istream.read();
            byte b[] = new byte[1];
            while (v != -1) {
                b[0] = (byte) v;
                out.write(v);
                v = istream.read();

            }
        } catch (EOFException e) {
            // nothing
        }
    } // end method copy

    // after the filter has been set, filter out these things
    public void setFilter(String s) {
        // A flag is on only if its letter appears in s, so "" turns every filter off and the next
        // writeResults drops T, E, D, 1 and 2 lines. All flags start on.
        filterT = (s.indexOf("T") != -1) ? true : false;
        // The letter test is case-sensitive; "D" drives filterO, which governs D lines.
        filterE = (s.indexOf("E") != -1) ? true : false;
        filterO = (s.indexOf("D") != -1) ? true : false;
        filter1 = (s.indexOf("1") != -1) ? true : false;
        filter2 = (s.indexOf("2") != -1) ? true : false;

    }

}
