/*
 * Wraps the raw bytes of one constant pool entry, whose first byte is the tag and whose following
 * bytes hold indices or the value itself. The tag tests classify the entry. getValue decodes it
 * once through resolve, looking up referenced entries via the pool factory, and caches the result
 * until setContents swaps the bytes. Equality compares byte contents, so two entries with
 * identical bytes count as equal.
 */
package pritevel.utils.classfile;

import java.io.DataOutput;
import java.io.IOException;

import pritevel.utils.classloader.ObjectFactory;
import pritevel.utils.tools.classfile.ClassRef;
import pritevel.utils.tools.classfile.FieldInfo;
import pritevel.utils.tools.classfile.MethodSignature;
import pritevel.utils.tools.classfile.NameAndType;

/* wraps constant pool entries */
public class ConstantEntry implements ConstantTags {

	protected ByteSlice slice;
	public ConstantEntry(ByteSlice slice) {
		this.slice = slice;
	}

	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof ConstantEntry) return ((ConstantEntry)obj).slice.contentEquals(slice);
		return false;
	}
	public byte getType() { return slice.get(0); }

	public boolean isFieldRef() { return getType() == FIELDREF; }
	public boolean isMemberRef() {
		switch (getType()) {
		case FIELDREF:		/* field ref */
		case METHODREF:	/* method ref */
		case INTERFACE_METHODREF:	/* interface method ref */
			return true;
		default:
			return false;
		}
	}
	public boolean isClass() { return getType() == CLASS; }
	public boolean isNameAndType() { return getType() == NAME_AND_TYPE; }
	public boolean isUtf8() { return getType() == UTF8; }

	public boolean isMethodRef() {
		byte type = getType();
		return type == METHODREF || type == INTERFACE_METHODREF;
	}
	/**
	 * Reads bytes 1 and 2 as a big-endian unsigned 16-bit index; for example, 0x01 0x02 gives 258.
	 * The value only means something for tags that carry an index there.
	 */
	public int getFirstIndex() {
		return slice.getUnsigned(1) * 256 + slice.getUnsigned(2);
	}
	public int getSecondIndex() {
		return slice.getUnsigned(3) * 256 + slice.getUnsigned(4);
	}
	public void setContents(ByteSlice slice) {
		this.slice = slice;
		this.cachedValue = null;
	}
	public void write(DataOutput out) throws IOException {
		slice.write(out);
	}


	/**
	 * Combines length and tag so that entries equal by content share a hash; a five-byte entry
	 * with tag 12 hashes to 5<<8|12 = 1292.
	 */
	public int hashCode() {
		return (slice.length << 8 | slice.get(0));
	}

	
	protected Object cachedValue = null;

	public Object getValue(ObjectFactory pool) throws Exception {
		// A null result, as for tags 15 to 20, is not cached, so those entries are resolved again
		// on each call.
		if (cachedValue != null) return cachedValue;
		cachedValue = resolve(pool);
		return cachedValue;
	}

	protected Object resolve(ObjectFactory pool) throws Exception {
		int index = slice.getUnsigned(1) * 256 + slice.getUnsigned(2);

		int index2;
		switch (slice.get(0)) {
		case UTF8:		/* UTF-8 */
			return Utf8Decoder.readUTF(slice.toArray(1));
		case INTEGER:		/* integer */
			// Four bytes are joined big-endian into the int; bytes 00 00 01 00 give 256.
			index2 = (index << 16) | (slice.getUnsigned(3) << 8) | slice.getUnsigned(4);
			return new Integer(index2);

		case FLOAT:		/* float */
			index2 = (index << 16) | (slice.getUnsigned(3) << 8) | slice.getUnsigned(4);
			return new Float(Float.intBitsToFloat(index2));

		case LONG:		/* long */
		{
			// The high 32 bits come from bytes 1 to 4 and the low 32 bits from bytes 5 to 8; the
			// long casts keep the shifts from overflowing an int.
			long index3 = (((long) index << 16) | (slice.getUnsigned(3) << 8)
					 | slice.getUnsigned(4));
			long index4 = (((long) slice.getUnsigned(5) << 24)
					 | (slice.getUnsigned(6) << 16)
					 | (slice.getUnsigned(7) << 8)
					 | slice.getUnsigned(8));
			return new Long((index3 << 32) | index4);
		}

		case DOUBLE:		/* double */
		{
			long index3 = (((long) index << 16) | (slice.getUnsigned(3) << 8)
					 | slice.getUnsigned(4));
			long index4 = (((long) slice.getUnsigned(5) << 24)
					 | (slice.getUnsigned(6) << 16)
					 | (slice.getUnsigned(7) << 8)
					 | slice.getUnsigned(8));
			return new Double(Double.longBitsToDouble(
				    (index3 << 32) | index4));
		}

		case CLASS:		/* class */
			// Class and string entries hold the index of a UTF-8 entry, which is resolved through
			// the pool.
			return new ClassRef((String) pool.produce(index));

		case STRING:		/* string */
			return (String) pool.produce(index);

		case METHODREF:	/* method ref */
		case INTERFACE_METHODREF:	/* interface method ref */
			// Member references pair a class entry index with a name-and-type entry index.
			index2 = slice.getUnsigned(3) * 256 + slice.getUnsigned(4);
			return new MethodSignature((ClassRef)pool.produce(index), (NameAndType)pool.produce(index2));

		case FIELDREF:		/* field ref */
			index2 = slice.getUnsigned(3) * 256 + slice.getUnsigned(4);
			return new FieldInfo((ClassRef)pool.produce(index), (NameAndType)pool.produce(index2));

		case NAME_AND_TYPE:	/* name and type */
			index2 = slice.getUnsigned(3) * 256 + slice.getUnsigned(4);
			return new NameAndType((String) pool.produce(index), (String) pool.produce(index2));

		case 15: case 16: case 17: case 18: case 19: case 20:
			// Java 7+ entries (method handles, dynamic call sites, modules) carry no value here.
			return null;

		default:
			throw new Exception("Invalid constant type: " + slice.get(0));
		}
	}
}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
