package pritevel.utils.classfile;

import java.io.DataOutput;
import java.io.IOException;
import java.util.BitSet;

import pritevel.utils.intcollections.IntHashtable2;
import pritevel.utils.base.StringConverter;
import pritevel.utils.base.StringTransformer;
import pritevel.utils.base.LineConstants;
import pritevel.utils.base.Collector;
import pritevel.utils.collections.Triple;
import pritevel.utils.classloader.ObjectFactory;
import pritevel.utils.tools.classfile.NameAndType;
import pritevel.utils.tools.classfile.MemberReference;

// Parsed constant pool of a class file; index 0 is never used.
public class ConstantPool implements ObjectFactory, ConstantTags, StringTransformer {

    private final int endOffset;
    protected ConstantEntry[] entries;

    /**
     * Parses the slots 1 to count-1 starting at byte offset start. Each entry keeps a slice of
     * bytes rather than a copy, so later changes to that array show through.
     */
    public ConstantPool(byte[] bytes, int count, int start) {
        entries = new ConstantEntry[count];
        int pos = start;
        for (int i = 1; i < count; ++i) {
            boolean doublesize = false;
            int tag = bytes[pos];
            // A negative size marks a length-prefixed entry. For example, length bytes 0x00 0x05
            // give 3 + 5 = 8 bytes.
            int tagsize = ENTRY_SIZES[tag];
            if (tagsize < 0) {
                // variable-length entry: tag byte, two length bytes, then the data
                tagsize = 3 + (((bytes[pos + 1] & 0xff) << 8) | (bytes[pos + 2] & 0xff));
            }
            else if (tagsize == 9) {
                // A size of 9 is a tag plus eight data bytes, and such an entry also takes the
                // following slot, which stays null.
                doublesize = true;
            }
            entries[i] = new ConstantEntry(new ByteSlice(bytes, pos, tagsize));
            pos += tagsize;
            if (doublesize) ++i;  // eight-byte entries take two slots
        }
        // This is the offset just past the last entry, where the rest of the class file continues.
        endOffset = pos;
    }

    public ConstantEntry getEntry(int index) { return entries[index]; }

    /*
     * Search a constant pool for methodRefs or fieldRefs with the given name and type.
     *
     * To search for a method, the type should include the "(".
     *
     * @return index of member or -1 if member was not found in the constant pool.
     */
    public int findMember(Triple memberRef) {
        // Only method descriptors contain '(', so its absence restricts the search to field
        // references.
        boolean isField = memberRef.getThird().indexOf('(') == -1;
        for (int i = 1; i < entries.length; ++i) {
            ConstantEntry entry = entries[i];
            if (entry != null) {
                if (isField) {
                    // The first match wins, so the lowest matching index is returned.
                    if (entry.isFieldRef() && ((MemberReference) getValueUnchecked(i)).matches(memberRef)) {
                        return i;
                    }
                }
                else if (entry.isMethodRef() && ((MemberReference) getValueUnchecked(i)).matches(memberRef)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private IntHashtable2 searchIndex = null;

    // the member reference index is built on first use
    public int search(Triple locateTriple) {
        // The index is built once from the entries present at that time. Entries appended later
        // and strings changed by convertStrings are not reflected in it.
        if (searchIndex == null) {
            IntHashtable2 index = new IntHashtable2(entries.length);
            for (int index1 = 1; index1 < entries.length; ++index1) {
                ConstantEntry constantPoolEntry = entries[index1];
                if (constantPoolEntry != null && constantPoolEntry.isMemberRef()) {
                    index.put(((MemberReference) getValueUnchecked(index1)).toMemberRef(), index1);
                }
            }
            searchIndex = index;
        }
        int index = searchIndex.get(locateTriple);
        if (index == IntHashtable2.NOT_FOUND)
            return -1;
        return index;
    }

    // @return the number of entries in the pool.
    public int getCount() {
        // The count includes the unused slot 0 and the padding slots, so it is one more than the
        // highest index.
        return entries.length;
    }

    // like produce(), but rethrows any failure as an Error
    public Object getValueUnchecked(int index) {
        try {
            return produce(index);
        }
        catch (Exception e) {
            // Only the message is kept; the cause and its stack trace are dropped.
            throw new Error(e.toString());
        }
    }

    /**
     * Appended entries take indexes from the current length upward. This matches a
     * ConstantPoolBuilder created with that length.
     */
    public synchronized void appendEntries(ConstantEntry[] entriesToAppend) {
        ConstantEntry[] newEntries = new ConstantEntry[entriesToAppend.length + entries.length];
        System.arraycopy(entries, 0, newEntries, 0, entries.length);
        System.arraycopy(entriesToAppend, 0, newEntries, entries.length, entriesToAppend.length);
        entries = newEntries;
    }

    // replaces every Utf8 entry whose converted value differs; returns true if anything changed
    public boolean convertStrings(StringConverter converter) throws Exception {
        boolean result = false;
        for (int i = 1; i < entries.length; ++i) {
            if (entries[i] != null && entries[i].isUtf8()) {
                String s = (String) entries[i].getValue(this);
                String s2 = converter.convert(s);
                if (!s.equals(s2)) {
                    // The contents are replaced in place, so every entry that refers to this index
                    // sees the new string.
                    entries[i].setContents(new ByteSlice(ConstantPoolBuilder.encodeUtf8(s2)));
                    result |= true;
                }
            }
        }
        return result;
    }

    /*
     * Collects the name of every NameAndType entry.
     */
    public void collectUtf8(Collector collector) throws Exception {
        for (int i = 1; i < entries.length; ++i) {
            if (entries[i] != null && entries[i].isNameAndType()) {
                // The NameAndType's first index names its Utf8 name entry.
                collector.add((String) produce(entries[i].getFirstIndex()));
            }
        }
    }

    /* StringTransformer implementation */

    public String transform(String prefix) {
        String rs = "";
        for (int i = 1; i < entries.length; ++i) {
            if (entries[i] != null) {
                try {
                    // Any failing entry aborts the whole dump instead of being skipped.
                    rs += (prefix + "." + i + ": " + entries[i].getValue(this) + LineConstants.LINE_SEPARATOR);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    throw new Error(e.toString());
                }
            }
        }
        return rs;
    }

    public Object produce(int index) throws Exception {
        return entries[index].getValue(this);
    }

    public int getEndOffset() { return endOffset; }

    /**
     * This converts '/' separators to '.', e.g. java/lang/String becomes java.lang.String. It
     * throws ClassCastException when o is not a String.
     */
    public static String toClassName(Object o) {
        return ((String) o).replace('/', '.');
    }

    public void collectStringRefs(Collector collector) throws Exception {
        for (int i = 1; i < entries.length; ++i) {
            if (entries[i] != null && entries[i].getType() == STRING) {
                // A String constant's index points to the Utf8 entry whose text is collected.
                collector.add(produce(entries[i].getFirstIndex()));
            }
        }
    }

    public void collectLoadables(Collector visitor, boolean loadClassesForNameAndType) throws Exception {
        collectLoadables(visitor, loadClassesForNameAndType, null);
    }

    /*
     * Collects the class names referenced by class and member entries, and optionally
     * the class names found in NameAndType descriptors. When writtenEntries is given,
     * only the entries flagged in it are visited.
     */
    public void collectLoadables(Collector collector, boolean includeNamesAndDescriptors, BitSet writtenEntries) throws Exception {
        for (int i = 1; i < entries.length; ++i) {
            // writtenEntries is indexed by pool index.
            if (entries[i] != null && (writtenEntries == null || writtenEntries.get(i))) {
                if (entries[i].isClass()) {
                    collector.add(ConstantPool.toClassName(produce(entries[i].getFirstIndex())));
                }
                else if (entries[i].isMemberRef()) {
                    // A member reference's first index names a Class entry, whose own index names
                    // the Utf8 class name.
                    collector.add(ConstantPool.toClassName(produce(entries[entries[i].getFirstIndex()].getFirstIndex())));
                }
                else if (includeNamesAndDescriptors && entries[i].isNameAndType()) {
                    NameAndType.addClassNames((String) produce(entries[i].getSecondIndex()), collector);
                }
            }
        }
    }

    public void write(DataOutput output) throws IOException {
        // The count written is the array length, one more than the highest index. Null slots write
        // nothing.
        output.writeShort(entries.length);
        for (int i = 1; i < entries.length; ++i) {
            if (entries[i] != null) {
                entries[i].write(output);
            }
        }
    }

}
