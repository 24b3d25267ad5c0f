/*
 * Wraps a byte array with an offset and length so callers can read single bytes, unsigned values,
 * streams, copies and output over just that range without copying it first. Every index the
 * methods take is relative to offset.
 */
package pritevel.utils.classfile;

import java.io.ByteArrayInputStream;
import java.io.DataOutput;
import java.io.IOException;

// A view of a range of a byte array.
public class ByteSlice {

    /**
     * The array passed in is stored as is, not copied, so later changes to it show through the
     * slice.
     */
    protected final byte[] bytes;

    protected final int offset;

    /** note, this field is public, and is thus a safe method of obtaining the length of this byte slice. */
    public final int length;

    /**
     * True when length equals the array's length; a valid range of that length can only start at
     * zero, so toArray can hand back the array itself.
     */
    protected final boolean wholeArray;

    public ByteSlice(byte[] bytes) {
        this.bytes = bytes;
        this.offset = 0;
        this.length = this.bytes.length;
        this.wholeArray = true;
        }

    public ByteSlice(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
        this.wholeArray = this.bytes.length == this.length;
        }

    /**
     * Only the backing array's own bounds are checked, so callers must keep index below length.
     */
    public byte get(int index) {
        return bytes[ offset + index];
        }

    public ByteArrayInputStream getStream() {
        return new ByteArrayInputStream( bytes, offset, length);
        }

    public ByteArrayInputStream getStream( int newOffset) {
        return new ByteArrayInputStream( bytes, offset + newOffset, length - newOffset);
        }

    public boolean contentEquals( ByteSlice bytes2) {
        if (bytes2 == this) return true;

        if (bytes2.length != this.length) return false;
        for (int c = 0; c < this.length; ++c) {
            if (bytes2.bytes[ bytes2.offset + c] != this.bytes[ offset + c]) {
                return false;
                }
            }
        return true;
        }

    /**
     * Masks off sign extension, so a stored byte of -1 gives 255.
     */
    public int getUnsigned( int index) {
        return 0xFF & bytes[ offset + index];
        }

    public int getUnsignedShort( int index) {
        return ClassFile.readUnsignedShort( bytes, offset + index);
        }

    // returns the backing array itself when the slice covers all of it
    public byte[] toArray() {
        if (wholeArray) {
            return bytes;
            }
        else {
            byte[] copy;
            copy = new byte[ length];
            System.arraycopy( bytes, offset, copy, 0, length);
            return copy;
            }
        }

    /**
     * Copies the slice without its first skip bytes; skip must lie between zero and length.
     */
    public byte[] toArray( int skip) {
        {	
            byte[] copy;
            copy = new byte[ length - skip];
            System.arraycopy( bytes, offset + skip, copy, 0, length - skip);
            return copy;
            }
        }

    public void write(DataOutput dataOutput) throws IOException {
        dataOutput.write(bytes, offset, length);
        }

}
