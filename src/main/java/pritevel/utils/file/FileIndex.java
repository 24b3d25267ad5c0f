/*
 * Holds a directory listing as parallel arrays of names and FileAttributes, filled from a
 * java.io.File, a SystemApi listing or alternating name/attribute strings. Sorting zips both
 * arrays into pairs, merge sorts them and reloads, so names and attributes stay aligned. toArray
 * flattens back into the alternating layout the String[] constructor reads.
 */
package pritevel.utils.file;

import java.io.File;

import pritevel.utils.collections.Pair;
import pritevel.utils.order.AttributeOrder;
import pritevel.utils.order.MergeSorter;
import pritevel.utils.order.NumberOrder;
import pritevel.utils.order.ObjectPairOrder;
import pritevel.utils.order.StringOrder;
import pritevel.utils.utils.ObjectArrays;

/**
* File listing data structure
*/
public class FileIndex {

public FileIndex(File dir) {
	// File.list returns null for a non-directory or on I/O error, leaving both arrays null.
	files = dir.list();
	if (files != null) {
		atts = new FileAttributes[files.length];
		for (int i = 0;  i < files.length;  i++) {
			atts[i] = new FileAttributes(new File(dir, files[i]));
		}
	}
}

public FileIndex(SystemApi fileSystem, String dir) {
	this(fileSystem.listDirectory(dir));
}

/**
* Takes alternating file names and attribute strings.
*/
public FileIndex(String names[]) {
	if (names == null) return;
	// A trailing odd element is ignored: 5 strings give limit 2, read from indices 0 to 3.
	int limit = names.length / 2;
	files = new String[limit];
	atts = new FileAttributes[limit];
	for (int i = 0;  i < limit;  i++) {
		files[i] = names[2 * i];
		atts[i] = new FileAttributes(names[2 * i + 1]);
	}
}

/**
 * atts[i] describes files[i]; both are null together when there is no listing.
 */
protected String files[] = null;
protected FileAttributes atts[] = null;

public synchronized String[] getFiles() { return files; }

public synchronized Pair[] getEntries() { return ObjectArrays.zipPairs(files, atts); }

public synchronized void sortByName() {
	if (files == null) return;
	Pair _list[] = getEntries();
	MergeSorter _sorter = new MergeSorter(new ObjectPairOrder(new StringOrder(), true));
	reload((Pair[])_sorter.sort(_list));
}

public synchronized String[] toArray() {
	if (files == null) return null;
	String values[] = new String[2*files.length];
	for (int i = 0;  i < files.length;  i++) {
		values[2*i] = files[i];
		values[2*i + 1] = atts[i].toString();
	}
	return values;
}

public synchronized void sortByAttribute() {
	if (files == null) return;
	Pair _list[] = getEntries();
	// Orders by the LAST_MODIFIED attribute compared as numbers.
	MergeSorter _sorter = new MergeSorter(new ObjectPairOrder(new AttributeOrder(FileAttributes.LAST_MODIFIED, 
			new NumberOrder(false)), false));
	reload((Pair[])_sorter.sort(_list));
}

public boolean isNull() { return files == null; }

public static void main(String args[]) throws Throwable {
	// Needs at least one argument; with no flag, args[0] is the directory.
	boolean timeOrder = args[0].equals("-t");
	boolean alphaOrder = args[0].equals("-n");
	int arg = (alphaOrder || timeOrder) ? 1 : 0;
	FileIndex index = new FileIndex(new File(args[arg]));
	if (timeOrder) {
		index.sortByAttribute();
	} else if (alphaOrder) {
		index.sortByName();
	}
	String contents[] = index.toArray();
	if (contents != null)
		for (int i = 0;  i < contents.length;  i++) System.err.println(contents[i]);
	else
		System.err.println("null");
}

public synchronized FileAttributes[] getAttributes() { return atts; }

public synchronized void reload(Pair list[]) {
	// Both arrays are replaced by new ones of the list's length; list must be non-null.
	int limit = list.length;
	files = new String[limit];
	atts = new FileAttributes[limit];
	for (int i = 0;  i < limit;  i++) {
		files[i] = (String)list[i].getFirst2();
		atts[i] = (FileAttributes)list[i].getSecond();
	}
}

}
