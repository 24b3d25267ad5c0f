/*
 * Parses a JVM class file held in a byte array into its version, constant pool, flags, interfaces,
 * fields, methods and attributes, walking the bytes with one running offset. It serializes them
 * back through write and toBytes in the same order. The pool is shared: members and attributes get
 * this object as their ObjectFactory and resolve names through produce, which turns pool failures
 * into Error. Query methods derive class names, member sets and referenced type names from pool
 * entries and descriptors. makeAllPublic and addMethod change flags and the method list before a
 * rewrite. Static helpers read and write big-endian u2 and u4 values.
 */
package pritevel.utils.classfile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;

import pritevel.utils.base.Collector;
import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;
import pritevel.utils.classloader.ObjectFactory;
import pritevel.utils.collections.Set;
import pritevel.utils.io.FileBytes;
import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.ObjectMember;
import pritevel.utils.tools.classfile.ClassRef;
import pritevel.utils.tools.classfile.ConstantPoolReader;
import pritevel.utils.tools.classfile.MethodInfo;
import pritevel.utils.tools.classfile.NameAndType;
import pritevel.utils.tools.classlookup.ClassLocator;
import pritevel.utils.utils.Assertions;

public class ClassFile implements ConstantPoolReader,
  StringTransformer, ObjectFactory, pritevel.utils.classfile.ClassInfo {
	/**
	 * Raw input. Every parse offset indexes into it, and toBytes uses its length only as the
	 * starting buffer capacity.
	 */
	protected final byte[] classBytes;
	protected final int major, minor;
	protected final ConstantPool pool;
	/**
	 * Not final because makeAllPublic rewrites it.
	 */
	protected int accessFlags;
	/**
	 * Pool indexes of this class and its superclass. A superIndex of 0 means there is no
	 * superclass: getClass returns null and transform omits the super line.
	 */
	protected final int thisIndex, superIndex;
	protected final int[] interfaces;
	protected final ClassMember[] fields;
	/**
	 * Not final because addMethod swaps in a longer array.
	 */
	protected ClassMember[] methods;
	protected final Attribute[] attributes;
	final static int MAGIC = 0xcafebabe;
	static final int ACC_PUBLIC        = 0x0001;
	static final int ACC_FINAL         = 0x0010;	
	static final int ACC_INTERFACE     = 0x0200;	
    static final int ACC_ABSTRACT      = 0x0400; // Declared abstract
	/**
	 * The header has a fixed layout: u4 magic at 0, minor at 4, major at 6, pool count at 8, and
	 * pool entries from 0x0A. After the pool come flags, this, super and the interface count at
	 * offset+0, +2, +4 and +6, then one u2 per interface. With 2 interfaces the offset advances by
	 * 8 + 4 = 12.
	 */
	public ClassFile(byte[] data) throws Exception {
		classBytes = data;
		if (readInt(0) != MAGIC) 
			throw new Exception(
			   "Magic number incorrect - invalid class file");
		minor = readUnsignedShort(4);
		major = readUnsignedShort(6);
		int cpCount = readUnsignedShort(0x08);
		pool = new ConstantPool(data, cpCount, 0x0A);
		int offset = pool.getEndOffset();
		accessFlags = readUnsignedShort(offset);
		thisIndex = readUnsignedShort(offset + 2);
		superIndex = readUnsignedShort(offset + 4);
		int interfacesCount = readUnsignedShort(offset + 6);
		interfaces = new int[interfacesCount];
		for (int iface = 0; iface < interfacesCount; iface++)
			interfaces[iface] = readUnsignedShort(
			   		offset + 8 + iface * 2);
		offset += 8 + 2 * interfacesCount;
		fields = new ClassMember[
		             readUnsignedShort(offset)];
		offset = parseMembers(fields, offset + 2);
		methods = new ClassMember[
		              readUnsignedShort(offset)];
		offset = parseMembers(methods, offset + 2);
		attributes = new Attribute[
		               readUnsignedShort(offset)];
		offset = parseAttributes(attributes, offset + 2);
		// The whole input must be consumed, and trailing bytes are rejected.
		if (offset != data.length)
			throw new Exception("Extra bytes at end: " +
				offset + " < " + data.length);
	}
	/**
	 * Copies into an array one element longer. Arrays returned earlier by getMethods still hold
	 * the old contents.
	 */
	public void addMethod(ClassMember m) {
		ClassMember[] n = new ClassMember[methods.length + 1];
		System.arraycopy(methods, 0, n, 0, methods.length);
		n[methods.length] = m;
		methods = n;
	}
	/**
	 * Index 0 is treated as absent and yields null. Otherwise the entry must be a ClassRef, or the
	 * cast throws.
	 */
	public String getClass(int index) {
		if (index == 0) return null;
		return ((ClassRef) produce(index)).getName();
	}
	public ClassMember[] getFields() {
		return fields;
	}
	public String[] getInterfaces() {
		String[] z = new String[interfaces.length];
		for (int i = 0; i < z.length; i++) {
			z[i] = getClass(interfaces[i]);
		}	
		return z;
	}
	public ClassMember[] getMethods() {
		return methods;
	}
	public String getString(int index) {
		return (String) produce(index);
	}
	public MethodInfo[] getMethodInfos() {
		MethodInfo[] r = 
		        new MethodInfo[methods.length];
		for (int i = 0; i < methods.length; i++)
			r[i] = new MethodImpl(methods[i]);
		return r;	
	}
	public static ObjectMember[] toClassArray(Set s) {
		ObjectMember[] cla = new ObjectMember[s.size()];
		s.copyInto(cla);
		return cla;
	}
	public ConstantPool getConstantPool() {
		return pool;
	}
	/**
	 * Despite its name, the set also receives fields, because methodsOnly is false. Constructors
	 * and initializers are included.
	 */
	public ClassInfo getInfo() {
		Set methods = new Set();
		addMemberNames(methods, false, true);
		return new ClassInfo(
				getClassName(), 
				isPublic(),
				isInterface(),
				isAbstract(),
				isFinal(),
				toClassArray(methods),
				getSuperName(),
				getInterfaces());
	}
	/**
	 * Checked pool failures are printed and rethrown as Error, so getClass, getString and others
	 * need no throws clause.
	 */
	public Object produce(int index) { // ObjectFactory 
		try {
			return pool.produce(index);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error(e.toString());
		}
	}
	public boolean hasNonPublicMembers() {
		if (!isPublic()) return true;
		for (int i = 0; i < methods.length; i++)
			if (!methods[i].isPublic()) return true;
		for (int i = 0; i < fields.length; i++)
			if (!fields[i].isPublic()) return true;
		return false;
	}
	/**
	 * Adds every UTF8 pool string, then field names, then method names. Names containing '<' are
	 * skipped, so constructors and static initializers stay out.
	 */
	public void collectNames(Collector g) {
		try {
			pool.collectUtf8(g);
		} catch (Exception e) {
			throw new Error(e.toString());
		}
		for (int i = 0; i < fields.length; i++)
			g.add(fields[i].getName());	
		for (int i = 0; i < methods.length; i++) {
			String n = methods[i].getName();
			if (n.indexOf('<') == -1) // Exclude <init> and <clinit>
				g.add(n);
		}
	}
	/**
	 * Collects class names from loadable pool entries and from parsed field and method
	 * descriptors.
	 */
	public Set getNames() {
		Set names = new Set();
		collectDescriptors(names);
		return names;
	}
	/**
	 * The output runs in this order: this, optional super, interfaces, fields, methods,
	 * attributes. The pool dump comes last, even though it was built first.
	 */
	public String transform(String prefix) {
		String pool = this.pool.transform(prefix + ".pool");
		String st = prefix + ".this: " + 
		    produce(thisIndex) + LineConstants.LINE_SEPARATOR;
		String ss = "";
		if (superIndex != 0) {
			ss = prefix + ".super: " + 
			    produce(superIndex) + LineConstants.LINE_SEPARATOR;
		}
		String si = "";
		for (int iface = 0; iface < interfaces.length; iface++) {
			si = si + prefix + ".interface" + 
				iface + ": " + produce(interfaces[iface]) +
				LineConstants.LINE_SEPARATOR;
		}
		for (int field = 0; field < fields.length; field++) {
			si = si + fields[field].transform(
			  prefix + ".field" + field);
		}
		for (int method = 0; method < methods.length; method++) {
			si = si + methods[method].transform(
			  prefix + ".method" + method);
		}
		for (int a = 0; a < attributes.length; a++)
   			si = si + attributes[a].transform(
   			   prefix + ".attribute" + a);
		return st + ss + si + pool;
	}
	public int getThisIndex() {
		return thisIndex;
	}
	public ClassMember[] getFieldMembers() {
		return fields;
	}
	/**
	 * Descriptor-derived names go through addAllCounted, while pool entries go through
	 * collectLoadables with true.
	 */
	public void collectDescriptors(Collector g) {
		try {
			pool.collectLoadables(g, true);
		} catch (Exception e) {
			throw new Error(e.toString());
		}
		for (int f = 0; f < fields.length; f++)
			g.addAllCounted(NameAndType.parseClassNames(
				                fields[f].getType()));
		for (int m = 0; m < methods.length; m++)
			g.addAllCounted(NameAndType.parseClassNames(
				               methods[m].getType()));
	}
	/**
	 * Example: 0x0014 (protected|final) & ~2 & ~4 gives 0x0010, and OR 0x0001 gives 0x0011. The
	 * final flag and other bits survive.
	 */
	public static int makePublic(int accessFlags) {
		// clear the private (0x0002) and protected (0x0004) bits
		return (accessFlags & ~2
							 & ~4) 
							 | ACC_PUBLIC;
	}
	public ClassMember[] getMethodMembers() {
		return methods;
	}
	public String getSuperName() {
		return getClass(superIndex);
	}
	/**
	 * Each member is u2 access, u2 name, u2 descriptor and a u2 attribute count at +6, with
	 * attributes from +8. The returned offset points just past the last member, ready for the next
	 * section.
	 */
	private int parseMembers(ClassMember[] a, int offset) {
		int r = offset;
		int length = a.length;
		for (int i = 0; i < length; i++) {
			int access = readUnsignedShort(r);
			int name = readUnsignedShort(r+2);
			int descr = readUnsignedShort(r+4);
			Attribute[] atts = new Attribute[
		               readUnsignedShort(r+6)];
			r = parseAttributes(atts, r+8);
			a[i] = new ClassMember(this, access, name, 
							descr, atts);
		}
		return r;
	}
	/**
	 * methods is assigned in the constructor, so the null branch only matters during construction.
	 */
	public boolean hasNativeMethods() {
		if (methods != null) {
			for (int i = 0; i < methods.length; i++)
				if (methods[i].isNative()) return true;
			return false;
		}
		return false;
	}
	public boolean isAbstract() {
		return (accessFlags & ACC_ABSTRACT) != 0;
	}
	public boolean isFinal() {
		return (accessFlags & ACC_FINAL) != 0;
	}
	public boolean isInterface() {
		return (accessFlags & ACC_INTERFACE) != 0;
	}
	public boolean isPublic() {
		return (accessFlags & ACC_PUBLIC) != 0;
	}
	/**
	 * Rejects a file whose internal class name differs from the requested name, with an Error
	 * naming both.
	 */
	public static ClassFile load(String n) throws Throwable {
		byte[] b = FileBytes.readResourceBytes(ClassLocator.getFile(n));
		ClassFile cf = new ClassFile(b);
		if (cf.getClassName().equals(n)) return cf;
		throw new Error("Expected class " + n + "; got " + cf.getClassName());
	}
	/**
	 * Command-line tool: parses each given class file path and prints those declaring native
	 * methods. The first parse failure aborts the loop.
	 */
	public static void main(String[] args) throws Throwable {
		for (int i = 0; i < args.length; i++) {
			byte[] b = FileBytes.readBytes(new File(args[i]));
			ClassFile cf = new ClassFile(b);
			if (cf.hasNativeMethods())
			   System.out.println(args[i] + "   has native method(s).");
		}
	}
	/**
	 * Any throwable is handed to Assertions.rethrowFatal. If that returns, the result is null.
	 */
	public static ClassFile tryLoad(String n) {
		try {
			return load(n);
		} catch (Throwable e) {
			Assertions.rethrowFatal(e);
		}
		return null;
	}
	public String[] getNameArray() {
		return getNames().keyStrings();
	}
	public String[] getDeclaredNames() {
		return getDeclaredNames(null);
	}
	/**
	 * The no-arg overload passes null for exclude. Unlike collectDescriptors, this calls
	 * collectLoadables with false and does not read member descriptors.
	 */
	public String[] getDeclaredNames(BitSet exclude) {
		Set names = new Set();
		try {
			pool.collectLoadables(names, false, exclude);
		} catch (Exception e) {
			throw new Error(e.toString());
		}
		return names.keyStrings();
	}
	public ClassRef getThisClass() {
		return (ClassRef) produce(thisIndex);
	}
	public String getClassName() {
		return getClass(thisIndex);
	}
	public String getName() {
		return getClassName();
	}
	/**
	 * Closing the DataOutputStream flushes it before the buffer is copied out.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream r = new ByteArrayOutputStream(classBytes.length);
		DataOutputStream out = new DataOutputStream(r);
		write(out);
		out.close();
		return r.toByteArray();
	}
	/**
	 * Each attribute is a u2 name, a u4 length, then length bytes. At offset 100 with length 10,
	 * the slice covers 106..115 and the next attribute starts at 116.
	 */
	public final static int parseAttributes(
			ObjectFactory pool, byte[] x,
			Attribute[] a, int offset) {
		int r = offset;
		int l = a.length;
		for (int i = 0; i < l; i++) {
			int name = readUnsignedShort(x, r);
			int length = readInt(x, r+2);
			a[i] = new Attribute(
			  pool, name, new ByteSlice(x, r + 6, length));
			r = r + length + 6;
		}
		return r;
	}
	private int parseAttributes(
				Attribute[] a, int offset) {
		return parseAttributes(this, classBytes,
				               a, offset);
	}
	/**
	 * parseMember receives this class's name, and null results are dropped. When includeInit is
	 * false, names starting with '<' are skipped.
	 */
	public void addMemberNames(Set s, 
		boolean methodsOnly, boolean includeInit) {
		String res = getClassName();
		ClassMember[] methods = getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (!includeInit &&
			   (methods[i].getName().startsWith("<")))
			      continue;		
			s.addIfNotNull(methods[i].parseMember(res));
		}
		if (!methodsOnly) {	
			ClassMember[] fields = getFields();
			for (int i = 0; i < fields.length; i++)
				s.addIfNotNull(fields[i].parseMember(res));
		}
	}
	/**
	 * Applies makePublic to the class flags and to every field and method. The change only reaches
	 * bytes through a later write or toBytes.
	 */
	public void makeAllPublic() {
		accessFlags = makePublic(accessFlags);
		for (int i = 0; i < methods.length; i++) {
			int flags = methods[i].getAccessFlags();
			methods[i].setAccessFlags(makePublic(flags));
		}
		for (int i = 0; i < fields.length; i++) {
			int flags = fields[i].getAccessFlags();
			fields[i].setAccessFlags(makePublic(flags));
		}
	}
	public String toDescription() {
		String n = getClassName();
		boolean interface_ = (accessFlags & ACC_INTERFACE) != 0;
		return (interface_ ? "interface " : "class ") + n;
	}
	private int readInt(int offset) {
		return readInt(classBytes, offset);
	}
	/**
	 * Joins two u2 reads. The bytes CA FE BA BE give 0xCAFE << 16 | 0xBABE, which as an int equals
	 * MAGIC.
	 */
	public final static int readInt(byte[] data, int offset) {
		return (readUnsignedShort(data, offset) << 16) |
			  readUnsignedShort(data, offset + 2);
	}
	private int readUnsignedShort(int offset) {
		return readUnsignedShort(classBytes, offset);
	}
	/**
	 * Big-endian. Masking with 0xff stops sign extension, so bytes 0xFF 0x01 give 0xFF01 (65281),
	 * not a negative value.
	 */
	public final static int readUnsignedShort(
							byte[] data, int offset) {
		int r = ((data[offset] & 0xff) << 8) |
				 (data[offset + 1] & 0xff);
		return r;
	}
	/**
	 * Emits sections in the order the constructor reads them, using current flags, arrays and
	 * attribute contents.
	 */
	public void write(DataOutput out) throws IOException {
		out.writeInt(MAGIC);
		out.writeShort(minor);
		out.writeShort(major);
		pool.write(out);
		out.writeShort(accessFlags);
		out.writeShort(thisIndex);
		out.writeShort(superIndex);
		out.writeShort(interfaces.length);
		for (int i = 0; i < interfaces.length; i++)
			out.writeShort(interfaces[i]);
		out.writeShort(fields.length);
		for (int i = 0; i < fields.length; i++)
			fields[i].write(out);
		out.writeShort(methods.length);
		for (int i = 0; i < methods.length; i++)
			methods[i].write(out);
		out.writeShort(attributes.length);
		for (int i = 0; i < attributes.length; i++)
			attributes[i].write(out);
	}
	/**
	 * The high half comes from value >> 16. writeShort keeps only the low 16 bits of each half
	 * through its masks.
	 */
	public final static void writeInt(
			byte[] b, int index, int value) {
		writeShort(b, index, value >> 16);
		writeShort(b, index + 2, value);
	}
	public final static void writeShort(
			byte[] b, int index, int value) {
		b[index] = (byte) ((value >> 8) & 0xff);
		b[index + 1] = (byte) (value & 0xff);
	}
}
