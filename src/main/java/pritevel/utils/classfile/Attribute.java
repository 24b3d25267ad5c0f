/*
 * Holds one class-file attribute as a constant-pool name index plus a slice of bytes. It resolves
 * its name through the shared pool and writes itself back in the attribute layout.
 */
package pritevel.utils.classfile;

import java.io.DataOutput;
import java.io.IOException;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;
import pritevel.utils.classloader.ObjectFactory;

public class Attribute implements StringTransformer {
	protected ByteSlice Value;
	public final ObjectFactory constantPool;	
	public final int nameIndex;
	public Attribute(ObjectFactory pool, 
				int nameIndex, ByteSlice contents) {
		constantPool = pool;
		this.nameIndex = nameIndex;
		this.Value = contents;
	}
	public ByteSlice getContents() { return Value; }
	/**
	 * Any exception from the pool lookup, including a failed cast when the entry is not a String,
	 * makes this return null instead of propagating.
	 */
	public String getName() {
		try {
			return (String) constantPool.produce(
							nameIndex);
		} catch (Exception e) {
			return null;
		}	
	}
	public String transform(String prefix) {
		return prefix + ": " + getName() + ": " +
				stringValue() + LineConstants.LINE_SEPARATOR;		
	}		
	public void setContents(ByteSlice data) {
		Value = data;
	}
	public String stringValue() {
		return new String(Value.toArray());
	}
	/**
	 * Writes a u2 name index, a u4 length taken from the current slice, then the bytes, so
	 * contents replaced by setContents are written with their own length.
	 */
	public void write(DataOutput output) 
	   throws IOException {
		output.writeShort(nameIndex);
		output.writeInt(Value.length);
		Value.write(output);
	}
	
}
