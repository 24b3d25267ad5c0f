/*
 * Path helpers built on one rule. canonicalize gives a comparable absolute File, either through
 * PathFile when a system API is installed or by removing ".", ".." and empty names textually.
 * parent and ancestors walk upward from that canonical form. relationship uses both ancestor lists
 * plus tail to express one file's location relative to another. The copy helpers stream bytes
 * between files or streams, with differing rules on overwriting and on which streams they close.
 */
package pritevel.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import pritevel.utils.file.PathFile;
import pritevel.utils.file.SystemApiHolder;
import pritevel.utils.utils.StringUtils;

public class FileUtils2 {

    /**
     * Throws IOException when a ".." has no earlier name left to cancel; the textual branch never
     * reads the disk, so symbolic links are not resolved there.
     */
    public static File canonicalize(File f) throws IOException {
        if (SystemApiHolder.isInstalled()) {
            return new File(new PathFile(f).getCanonicalPath());
        } else {
            // resolve "." and ".." entries textually
            String originalPath = f.getAbsolutePath();
            boolean startsWithSeparator = originalPath.startsWith(File.separator);

            String[] names = StringUtils.splitOnKeep(originalPath, File.separatorChar, false);
            // keep[i] marks names that survive; a ".." clears itself and the nearest earlier name
            // still kept.
            boolean[] keep = new boolean[names.length];
            for (int i = 0; i < keep.length; i++) {
                keep[i] = true;
            }

            for (int i = 0; i < names.length; i++) {
                if (keep[i]) {
                    String name = names[i];
                    if (name.equals("")) {
                        keep[i] = false;
                    } else if (name.equals(".")) {
                        keep[i] = false;
                    } else if (name.equals("..")) {
                        keep[i] = false;
                        int last = i - 1;
                        boolean found = false;
                        while (last >= 0 && !found) {
                            if (keep[last]) {
                                found = true;
                                keep[last] = false;
                            }
                            last--;
                        }
                        if (!found) {
                            // no earlier name for ".." to cancel, as in "/.."
                            throw new IOException("Malformed filename: " + f);
                        }
                    }
                }
            }

            String newPath = "";
            String separator = File.separator;
            // Starting true for an absolute path puts a separator before the first kept name;
            // otherwise, as with a drive-letter path, the first name is written bare.
            boolean sawAnything = startsWithSeparator;

            for (int i = 0; i < names.length; i++) {
                if (keep[i]) {
                    newPath = newPath + (sawAnything ? separator : "") + names[i];
                    sawAnything = true;
                }
            }

            // Every name was removed, as for "/a/..", so the path collapses to the root separator.
            if (newPath.equals("")) {
                newPath = separator;
            }

            return new File(newPath);
        }
    }
    
	/**
	 * Refuses to overwrite; the nested finally blocks close the output and then the input even
	 * when the copy fails.
	 */
	public static void copy(File sourceFile, File targetFile) throws IOException {
		if(targetFile.exists()) {
			throw new IOException(targetFile+" already exists.");
		} else  { 
			FileInputStream in = new FileInputStream(sourceFile); 
			try {
				FileOutputStream out = new FileOutputStream(targetFile); 
				try {
					StreamConcatenator.concatenate(new InputStream[]{in}, out); 
				} finally {
					out.close(); 
				}
			} finally {
				in.close(); 
			}
		}		
	}    
    
    public static boolean equal(File ftc, File other) throws IOException {
        return canonicalize(ftc).equals(canonicalize(other));
    }

    /**
     * Index 0 holds ftc as given, and later entries hold its canonical parents up to the top,
     * where parent returns null; a null argument gives an empty array.
     */
    public static File[] ancestors(File ftc) throws IOException {
        if (ftc == null) {
            return new File[]{};
        }
        Vector v = new Vector();

        while (ftc != null) {
            v.addElement(ftc);
            ftc = parent(ftc);
        }

        File files[] = new File[v.size()];
        v.copyInto(files);
        return files;
    }

    /**
     * With force false an existing dest is an error, and with force true it is overwritten;
     * bufferSize must be positive. The input is always closed, but the output is closed only on a
     * read or write failure.
     */
    public static FileOutputStream copyFileBuffered(File source, File dest, boolean force, int bufferSize) throws IOException {
        FileOutputStream out;
        FileInputStream in;
        if (!force && dest.exists()) {
            throw new IOException(dest + " already exists.");
        }
        in = new FileInputStream(source);
        try {
            out = new FileOutputStream(dest);
            try {
                byte buf[] = new byte[bufferSize];
                int bytesRead = in.read(buf);
                while (bytesRead != -1) {
                    out.write(buf, 0, bytesRead);
                    bytesRead = in.read(buf);
                }
            } catch (IOException e) {
                out.close();
                throw e;
            }
        } finally {
            in.close();
        }
        return out;  // the caller closes the returned stream
    }

    /**
     * Closes the input once the end is reached but leaves the output open for the caller.
     */
    public static void copyStreamBuffered(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte buf[] = new byte[bufferSize];
        int bytesRead = in.read(buf);
        while (bytesRead != -1) {
            out.write(buf, 0, bytesRead);
            bytesRead = in.read(buf);
        }
        in.close();
    }

    /**
     * Prints the ancestors of the two paths given as arguments, then the relationship between them
     * written with "/" separators.
     */
    public static void main(String[] args) throws IOException {
        File fspec = new File(args[0]);
        File other = new File(args[1]);
        File[] hier = ancestors(fspec);
        for (int i = 0; i < hier.length; i++) {
            System.out.println(hier[i]);
        }
        hier = ancestors(other);
        for (int i = 0; i < hier.length; i++) {
            System.out.println(hier[i]);
        }
        System.out.println(FileUtils2.relationship(fspec, other, "/"));
    }

    /**
     * Returns null for a path with no separator, for one whose first separator is its last
     * character as in the root "/", and for any failure while resolving "..". Otherwise the parent
     * comes from getParent, falling back to canonicalizing ".."; an unchanged result there marks a
     * drive root.
     */
    public static File parent(File ftc) throws IOException {
        File cFile = canonicalize(ftc);
        String path = cFile.getPath();
        if (path.indexOf(File.separatorChar) == -1 || path.indexOf(File.separatorChar) == path.length() - 1) {
            return null;
        } else {
            String parentFile = cFile.getParent();
            if (parentFile != null) {
                return new File(parentFile);
            } else {
                try {
                    File parentFtc = canonicalize(new File(cFile, ".."));
                    if (parentFtc.equals(cFile)) {
                        // Canonical path of parent is same as ours, we're
                        // a root of the drive and thus, have no parent
                        return null;
                    }
                    // Canonical path of parent is different, we have a parent
                    return parentFtc;
                } catch (IOException dreaded) {
                    return null;
                }
            }
        }
    }

    /**
     * Both forward and back slashes become the platform separator, so mixed input comes out
     * uniform.
     */
    public static String normalizeSeparators(String str) {
        String str1 = StringUtils.replace(str, "/", File.separator);
        String str2 = StringUtils.replace(str1, "\\", File.separator);
        return str2;
    }

    public static String relationship(File fspec, File other) {
        return relationship(fspec, other, File.separator);
    }

    public static String relationship(File fspec, File other, String separator) {
        try {
            // If other == fspec, then returns '.'
            // If other is child of fspec, then returns 'lower/lower'
            // if other is parent of fspec, then return '../../..'
            // If there is no common ancestor, returns null
            File o = canonicalize(other);
            File[] otherAnts = ancestors(o);
            File[] fspecAnts = ancestors(canonicalize(fspec));
            String result = "";
            // Walks up from fspec one level at a time, adding ".." plus separator each time, until
            // it reaches a directory that is also an ancestor of other, then appends the path from
            // there down to other. Example: fspec /a/b/c and other /a/d give "../" after /a/b/c
            // and "../../" after /a/b; then /a matches and tail adds "d", yielding "../../d".
            for (int i = 0; i < fspecAnts.length; i++) {
                File pathEntry = fspecAnts[i];
                for (int j = 0; j < otherAnts.length; j++) {
                    if (otherAnts[j].equals(pathEntry)) {
                        String relPath = tail(otherAnts[j], o);
                        String resultRel = result + StringUtils.replace(relPath, File.separator, separator);
                        if (!resultRel.equals("")) {
                            return resultRel;
                        } else {
                            return ".";
                        }
                    }
                }
                result = result + ".." + separator;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static File relative(File base, String path) {
        return relative(base, path, File.separator);
    }

    /**
     * path is not canonicalized, so a relationship result such as "../../d" resolves to a File
     * that still contains those ".." names.
     */
    public static File relative(File base, String path, String separator) {
        String spath = StringUtils.replace(path, separator, File.separator);
        if (spath.equals("") || spath.equals(".")) {
            return base;
        }
        return new File(base, spath);
    }

    /**
     * Compares path strings, not directories: returns null when child does not begin with parent's
     * text, and strips one separator after the prefix, so "/a" and "/a/d" give "d".
     */
    private static String tail(File parentDir, File aChild) {
        String parent = parentDir.getPath();
        String child = aChild.getPath();
        if (!child.startsWith(parent)) {
            return null;
        }
        String result = child.substring(parent.length());
        if (result.startsWith(File.separator)) {
            result = result.substring(File.separator.length());
        }
        return result;
    }
}
