package pritevel.utils.tools.classfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Vector;

import pritevel.utils.collections.Set;
import pritevel.utils.classfile.MemberInfo;
import pritevel.utils.io.ResourceFile;
import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.ClassInfo2;
import pritevel.utils.reflect3.MethodSignature;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.reflect3.ObjectMember;
import pritevel.utils.reflect3.SignatureException;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

/**
 * Parses a whole class file in the constructor, in the order the format lays it out: magic,
 * versions, constant pool, class header, fields, methods and attributes. After construction the
 * data is only read.
 */
public class ClassFile3 implements ConstantPoolReader, pritevel.utils.base.ClassInfo {

	/* The JVM magic number */
	static final int MAGIC = 0xcafebabe;

	/* JVM version information */
	protected int major, minor;

	/**
	 * Number of constant pool entries. Entry 0 is unused.
	 */
	protected int constantPoolCount;

	/**
	 * These make up the constant pool. An array rather than vector is used since
	 * the count is known in advance
	 */
	protected byte[][] cpEntries;

	/**
	 * Result of interpreting values in cpEntries
	 */
	protected Object[] cpValues;

	/** The access modifiers (public, final, etc) */
	protected int accessFlags;

	/** The name of this class */
	protected String thisClassName;

	/** The name of the super class or null if there is none */
	protected String superClassName;

	/** The number of interfaces supported */
	protected int interfaceCount;

	/** An array of classes which are the interfaces */
	protected String[] interfaces;

	protected int fieldCount;

	/** An array of fields in this class */
	protected Field[] fields;

	protected int methodCount;

	protected CodeMethod[] methods;

	protected DataInputStream dis;

	protected ClassInfo cachedClassInfo = null;

	protected String sourceFile = null;

	/******************************************************************************
	 * Attribute flags
	 */
	final static int ACC_PUBLIC = 0x0001, ACC_FINAL = 0x0010,
			ACC_INTERFACE = 0x0200, ACC_ABSTRACT = 0x400;
	
	final static int CONSTANT_CLASS = 7, CONSTANT_FIELDREF = 9,
			CONSTANT_METHODREF = 10, CONSTANT_INTERFACE_METHODREF = 11,
			CONSTANT_STRING = 8, CONSTANT_INTEGER = 3, CONSTANT_FLOAT = 4,
			CONSTANT_LONG = 5, CONSTANT_DOUBLE = 6, CONSTANT_NAME_AND_TYPE = 12,
			CONSTANT_UTF8 = 1;

	/**
	 * Read a class file from the given stream
	 * 
	 * @throws IOException
	 * @throws Exception
	 */
	public ClassFile3(InputStream in) throws Exception {
		// Method code is not loaded by default.
		this(in, false);
	} // constructor(InputStream)

	/**
	 * Read a class file from the given stream
	 * 
	 * @throws IOException
	 * @throws Exception
	 */
	public ClassFile3(InputStream in, boolean loadCode) throws Exception {
		// Every read below consumes the stream in file order. Reordering any step desynchronises
		// everything after it.
		dis = new DataInputStream(in);
		/**
		 * --------------------------------------------------------------------
		 * This section loads up the constant pool, and starts to interpret some of the
		 * items.
		 * --------------------------------------------------------------------
		 */
		/* Check magic number for correctness */
		int matchMagic = dis.readInt();
		// Any other first word means the input is not a class file, and nothing further is read.
		if (matchMagic != MAGIC) {
			throw (new IOException("Magic number incorrect - invalid class file"));
		}

		/* Read minor and major version numbers */
		minor = dis.readUnsignedShort();
		major = dis.readUnsignedShort();

		/* Get the number of constant pool entries from the file */
		constantPoolCount = dis.readUnsignedShort();
		/* Allocate space for the pool; entry 0 stays empty */
		cpEntries = new byte[constantPoolCount][];

		int index = 1;

		/* Read the constant pool. */
		while (index < constantPoolCount) {
			// Long and double constants occupy two pool slots, so the index skips one. The skipped
			// slot keeps a null entry, and every later loop over the pool has to tolerate it.
			index += (readConstant(index) ? 2 : 1);
		}

		// cpValues uses the same indices as cpEntries, including the unused entry 0.
		cpValues = new Object[constantPoolCount];
		// Every entry is converted here, eagerly, so that cpValues is complete before any lookup.
		// containsClassName, getClassNames, getDependencySet and usesClass read cpValues directly
		// and never call produce. Null slots (entry 0 and the second half of a long or double) are
		// skipped.
		for (int i = 1; i < constantPoolCount; i++) {
			if (cpEntries[i] != null) {
				/* Convert it. Result stored in the array of constants. */
				produce(i);
			}
		}
		/**
		 * --------------------------------------------------------------------
		 * This section reads details about the class from the constant pool
		 * --------------------------------------------------------------------
		 */
		/*
		 * Read basic information about the class
		 */
		accessFlags = dis.readUnsignedShort();
		thisClassName = getClass(dis.readUnsignedShort());
		// This keeps the text after the last '.'. With no '.', lastIndexOf gives -1 and the whole
		// name is kept. "a.b.C" gives "C".
		String simpleClassName = thisClassName
				.substring(1 + thisClassName.lastIndexOf('.'));
		// An index of 0 (no superclass) gives null through getClass.
		superClassName = getClass(dis.readUnsignedShort());
		/*
		 * Read interface names and store. getClass() is used to interpret the
		 * appropriate constant pool entries.
		 */
		interfaceCount = dis.readUnsignedShort();
		interfaces = new String[interfaceCount];
		for (int i = 0; i < interfaceCount; i++) {
			interfaces[i] = getClass(dis.readUnsignedShort());
		}

		/*
		 * Read field details into an array. Each field is represented by an entry in
		 * the array.
		 */
		fieldCount = dis.readUnsignedShort();
		fields = new Field[fieldCount];
		for (int i = 0; i < fieldCount; i++) {
			// Each Field reads its own bytes from the shared stream, so the fields must be read
			// before the methods.
			fields[i] = new Field(dis, this);
		}

		/*
		 * Read details of each method, same as for fields()
		 */
		methodCount = dis.readUnsignedShort();
		readMethods(dis, methodCount, simpleClassName, loadCode);

		/*
		 * Read the class attributes. Only SourceFile is processed
		 */
		int attCount = dis.readUnsignedShort();
		readAttributes(dis, attCount);

		/*
		 * Clean up. The stream is now useless.
		 */
		dis.close();
	} // constructor(InputStream, boolean)

	/**
	 * Read the class file named by the given path
	 */
	public ClassFile3(String pathName) throws Exception {
		this(new ResourceFile(pathName));
	} // constructor(String)

	/**
	 * Returns the class name represented by the given index into the
	 * constant pool. Index 0 returns null.
	 */
	public String getClass(int index) throws IOException {
		// A non-zero index must point at a class entry, or the cast throws ClassCastException.
		return ((index == 0) ? (null) : ((ClassRef) produce(index)).getName());
	} // getClass(int)

	/**
	 * Return the interfaces being implemented by this class
	 */
	public String[] getInterfaces() {
		return (interfaces);
	} // getInterfaces()

	public String getSource() {
		return (sourceFile);
	} // getSource()

	/**
	 * Get the string represented by the given index into the constant pool.
	 */
	public String getString(int index) throws IOException {
		/*
		 * Try conversion to a string. If successful, return it, otherwise throw an
		 * IOException
		 */
		String temp = (String) produce(index);
		// produce returns null for an empty slot, which is reported as an IOException. An entry of
		// another type fails the cast before this check.
		if (temp != null) {
			return (temp);
		} else {
			throw (new IOException("String expected: entry " + index));
		}
	} // getString(int)

	/**
	 * Get details of methods in this class
	 */
	public MethodInfo[] getMethods() {
		return (methods);
	} // getMethods()

	/**
	 * Read all methods from class file.
	 */
	protected void readMethods(DataInputStream in, int count, String className,
			boolean loadCode) throws IOException {
		// The array is sized from the field methodCount, not from count. The constructor sets the
		// field to the same value just before calling.
		methods = new CodeMethod[methodCount];
		// CodeMethod.loadCode is a static flag shared by all readers. The lock keeps concurrent
		// parses from seeing each other's setting while their methods are built.
		synchronized (CodeMethod.LOCK) {
			// Set the load code flag for CodeMethods. It will be reset once the methods
			// have been read in.
			boolean savedLoadCode = CodeMethod.loadCode;
			CodeMethod.loadCode = loadCode;
			for (int i = 0; i < count; i++) {
				methods[i] = new CodeMethod(in, this, className);
			}
			// The previous flag value is put back, so the setting applies only to this class's
			// methods.
			CodeMethod.loadCode = savedLoadCode;
		}
	} // readMethods(DataInputStream, int, String, boolean)

	/**
	 * Read the next constant from the input stream into the constant pool.
	 * 
	 * @return true if the constant takes up two positions (i.e. it is a long or
	 *         double), else false.
	 */
	protected boolean readConstant(int index) throws IOException {
		int type = dis.readUnsignedByte();
		switch (type) {

		/**
		 * Entries are kept as raw bytes here, starting with the type tag. They are
		 * converted to objects in loadConstant(int).
		 */
		case CONSTANT_UTF8:
			int length = dis.readUnsignedShort();
			/* One byte for the tag and two for the length */
			byte buffer[] = new byte[length + 3];
			buffer[0] = (byte) type;
			/* The next two bytes are the length of the UTF8 string */
			buffer[1] = (byte) (length >> 8);
			buffer[2] = (byte) (length & 255);
			readBytes(length, 3, buffer, dis);
			cpEntries[index] = buffer;
			return false;

		case CONSTANT_INTEGER:
			/* Integer constant has 4 bytes of data */
			load(5, type, index, dis);
			return false;

		case CONSTANT_FLOAT:
			/* Float constant has 4 bytes of data */
			load(5, type, index, dis);
			return false;

		case CONSTANT_LONG:
			/* Long constant takes up two slots, 8 bytes data, 1 type */
			load(9, type, index, dis);
			// Returning true makes the caller skip the slot that follows.
			return true;

		case CONSTANT_DOUBLE:
			/* Double constant takes up two slots, 8 bytes data, 1 type */
			load(9, type, index, dis);
			return true;

		case CONSTANT_CLASS:
		case CONSTANT_STRING:
			// Class and string entries hold one two-byte pool index after the tag.
			load(3, type, index, dis);
			return false;

		case CONSTANT_FIELDREF:
			// Reference entries hold two two-byte pool indices after the tag.
			load(5, type, index, dis);
			return false;

		case CONSTANT_METHODREF:
			load(5, type, index, dis);
			return false;

		case CONSTANT_INTERFACE_METHODREF:
			load(5, type, index, dis);
			return false;

		case CONSTANT_NAME_AND_TYPE:
			load(5, type, index, dis);
			return false;

		// Java 7+ entries are read past: MethodHandle, MethodType, Dynamic, InvokeDynamic,
		// Module and Package.
		case 15:
			load(4, type, index, dis);
			return false;

		case 16:
		case 19:
		case 20:
			load(3, type, index, dis);
			return false;

		case 17:
		case 18:
			load(5, type, index, dis);
			return false;

		default:
			throw (new IOException("Invalid constant type: " + type));

		} // Dispatch on constant type
	} // readConstant(int)

	/**
	 * Return the class description for this class
	 */
	public ClassInfo getClassInfo() {
		/*
		 * If we have calculated this already, we'll look it up
		 */
		if (cachedClassInfo != null) {
			// The description is built once. Every field it reads is set in the constructor and
			// not changed later.
			return (cachedClassInfo);
		}

		/*
		 * We set these up to split up the package names and class name
		 */
		String packageName;

		String className;

		/*
		 * Split the name into package/class references
		 */
		String[] splitNames = NameUtils.split(getClassName());

		packageName = splitNames[0];
		className = splitNames[1];

		/*
		 * Create a new ClassInfo2.
		 */
		Vector ifVector = VectorUtils.fromArray(interfaces);
		// The first argument is this class's name (getClassName) and the second is the superclass
		// name (getSuperName).
		ClassInfo2 simpleClassInfo = new ClassInfo2(
				getClassName(), getSuperName(), ifVector, isInterface());
		Vector memberVector = new Vector();

		/*
		 * Add field details to the vector
		 */
		for (int i = 0; i < fields.length; i++) {
			try {
				memberVector.addElement(fields[i].createFieldInfo(packageName, className));
			} catch (SignatureException e) {
				// fields with bad signatures are skipped
			}
		}

		/*
		 * Add method details to the vector
		 */
		for (int i = 0; i < methods.length; i++) {
			try {
				MethodSignature ms = 
						methods[i].createMethodInfo(packageName, className);
				// A null result from createMethodInfo is left out of the members.
				if (ms != null) {
					memberVector.addElement(ms);
				}
			} catch (SignatureException e) {
				// methods with bad signatures are skipped
			}
		}
		/*
		 * Copy the members into an array.
		 */
		ObjectMember[] members = 
				new ObjectMember[memberVector.size()];
		memberVector.copyInto(members);

		/*
		 * Store the result, and return it.
		 */
		cachedClassInfo = new ClassInfo(packageName, className,
				isPublic(), isInterface(), isAbstract(), isFinal(), members,
				simpleClassInfo);
		return (cachedClassInfo);
	} // getClassInfo()

	/**
	 * Get the i'th value in the constant pool. If the item has already been
	 * converted, the converted value is used. If not, loadConstant(int) is called.
	 */
	public Object produce(int i) throws IOException {
		/* If already got this constant, return it */
		if (cpValues[i] != null) {
			// The null test is the cache check. Empty slots are reconverted on each call, but
			// loadConstant returns null for them at once.
			return (cpValues[i]);
		}

		/*
		 * Produce the object, put in the array and return it.
		 */
		Object result = loadConstant(i);
		cpValues[i] = result;
		return (result);
	} // produce(int)

	public boolean containsClassName(String classname) {
		// Entry 0 is never used, so the scan starts at 1.
		for (int i = 1; i < cpValues.length; i++) {
			if ((cpValues[i] instanceof ClassRef)
					&& (((ClassRef) cpValues[i]).getName().equals(classname))) {
				return (true);
			}
		} // Loop over all entries in the constant pool
		return (false);
	} // containsClassName(string)

	/**
	 * Return a set of classes which this class depends on.
	 */
	public Set getDependencySet() {
		/*
		 * Get a set of all classes used in this class. The set initially contains
		 * anything explicitly named in the constant pool. It will grow
		 * as we go though the next two sections.
		 */
		Set set = new Set(getClassNames());

		/*
		 * Go through the constant pool, adding all the name&type param classes
		 */
		for (int i = 1; i < cpValues.length; i++) {
			if (cpValues[i] instanceof NameAndType) {
				/*
				 * Get the names of any classes in the parameters of this method/field
				 * etc., and add them to the list.
				 */
				String[] pclasses = ((NameAndType) cpValues[i]).getParamClassNames();
				for (int j = 0; j < pclasses.length; j++) {
					set.add(pclasses[j]);
				}
			} // Deal with name&type entries. (Methods & fields parameters are declared
				// here)
		} // Iterate over all constants in the constant pool.

		/*
		 * Go through all methods to see if they reference any additional classes
		 * and add them.
		 */
		for (int i = 0; i < methods.length; i++) {
			// Method type codes may name classes that are absent from the constant pool's class
			// entries.
			String[] pclasses = NameAndType.parseClassNames(methods[i].typeCode());
			for (int j = 0; j < pclasses.length; j++) {
				set.add(pclasses[j]);
			}
		}

		return (set);
	} // getDependencySet()

	/**
	 * Read the class attributes. Only the SourceFile attribute (producing
	 * sourceFile) is handled; the others are skipped.
	 */
	protected void readAttributes(DataInputStream in, int count)
			throws IOException {

		for (int i = 0; i < count; i++) {
			int nameIndex = in.readUnsignedShort();
			int length = in.readInt();
			/*
			 * Is this attribute SourceFile?
			 */
			if (getString(nameIndex).equals("SourceFile")) {
				// The SourceFile body is a single two-byte index, so reading it consumes the
				// attribute. length is not used on this path.
				int sourceIndex = in.readUnsignedShort();
				sourceFile = getString(sourceIndex);

			} else {
				// Other attributes are passed over by their declared length, to keep the stream
				// aligned for the next one.
				in.skipBytes(length);
			}
		}
	} // readAttributes(DataInputStream, int)

	public MemberInfo[] getFields() {
		return fields;
	}

	public MemberInfo[] getMethodInfos() {
		return methods;
	} // getMethodInfos()

	/**
	 * Get the super class name, or null if there is none.
	 */
	public String getSuperName() {
		return (superClassName);
	} // getSuperName()

	public Object getConstantFieldValue(String name) throws NoSuchFieldError {
		for (int i = 0; i < fields.length; i++) {
			if (name.equals(fields[i].getName())) {
				int value = fields[i].getConstantValueIndex();
				// -1 means the field has no constant value attribute.
				if (value == -1) { // no constant value index found
					return null;
				}
				try {
					return (produce(value));
				} catch (IOException e) {
					// A pool entry that cannot be converted is reported as no value, not as an
					// error.
					return null;
				}
			} // Check name
		} // Check each field.
		// If got here, field not found
		throw (new NoSuchFieldError(name));
	} // getConstantFieldValue(String)

	/**
	 * Return true if this is an abstract class
	 */
	public boolean isAbstract() {
		return ((accessFlags & ACC_ABSTRACT) != 0);
	} // isAbstract()

	/**
	 * Return true if this is a final class
	 */
	public boolean isFinal() {
		return ((accessFlags & ACC_FINAL) != 0);
	} // isFinal()

	/**
	 * Return true if this is an interface
	 */
	public boolean isInterface() {
		return ((accessFlags & ACC_INTERFACE) != 0);
	} // isInterface()

	/**
	 * Return true if this is a public class
	 */
	public boolean isPublic() {
		return ((accessFlags & ACC_PUBLIC) != 0);
	} // isPublic()

	/**
	 * Read a constant of noBytes bytes (including the type tag) and store it in
	 * the constant pool array.
	 */
	void load(int noBytes, int type, int index, DataInputStream in)
			throws IOException {
		byte[] buffer = new byte[noBytes];
		/* Set the first byte to the type of the constant */
		buffer[0] = (byte) type;
		/* Read bytes into the i'th entry */
		readBytes(noBytes - 1, 1, buffer, in);
		/* Store the buffer */
		cpEntries[index] = buffer;
	} // load(int, int, int, DataInputStream)

	/**
	 * Print a textual representation of each class file named on the command
	 * line.
	 */
	public static void main(String[] argv) throws java.lang.Throwable {
		for (int i = 0; i < argv.length; i++) {
			try {
				System.out.println(new ClassFile3(argv[i]));
			} catch (java.lang.Exception e) {
				e.printStackTrace();
				System.out.println("^ for " + argv[i]);
			}
		}
	} // main(String)

	/**
	 * Convert the i'th entry in the constant pool into an Object (one of Integer,
	 * Float, Long, Double, String, ClassRef, FieldInfo, MethodRef or NameAndType).
	 */
	protected Object loadConstant(int i) throws IOException {
		/*
		 * Check that it isn't null
		 */
		if (cpEntries[i] == null) {
			return null;
		}

		/**
		 * Cache the tag, and the first to fourth bytes. Second and third bytes are
		 * cached in index, and can be used for multiple bytes, bit-shifted
		 */
		int tag = cpEntries[i][0];
		// Bytes 1 and 2 as a big-endian unsigned value. Bytes 0x01, 0x2C give 300. For UTF8 this
		// is the length, for reference entries it is the first pool index, and for numbers it is
		// the top 16 bits.
		int index = getEntryByte(i, 1) * 256 + getEntryByte(i, 2);

		/**
		 * Build up an object based on this array's type-tag.
		 */
		switch (tag) {

		case CONSTANT_UTF8:
			/*
			 * Skip the tag; readUTF reads the two length bytes and then the string.
			 */
			ByteArrayInputStream memIn = new ByteArrayInputStream(cpEntries[i],
					1, cpEntries[i].length - 1);
			DataInputStream byteIn = new DataInputStream(memIn);
			return (byteIn.readUTF());

		case CONSTANT_INTEGER:
			// The top 16 bits shift into the sign bit, so negative values come out right. Bytes FF
			// FF FF FE give -2.
			return (new Integer((index << 16) | (getEntryByte(i, 3) << 8) | getEntryByte(i, 4)));

		case CONSTANT_FLOAT:
			float f = Float.intBitsToFloat((index << 16) | (getEntryByte(i, 3) << 8) | getEntryByte(i, 4));
			return (new Float(f));

		case CONSTANT_LONG:
			// jhi is built as an int and widened, which may sign-extend. The shift by 32 then
			// drops those upper bits. The cast on byte 5 keeps jlo from going negative when that
			// byte is 0x80 or more.
			long jhi = (index << 16) | (getEntryByte(i, 3) << 8) | getEntryByte(i, 4);
			long jlo = ((long) getEntryByte(i, 5) << 24) | (getEntryByte(i, 6) << 16) | (getEntryByte(i, 7) << 8) | (getEntryByte(i, 8));
			return (new Long((jhi << 32) | jlo));

		case CONSTANT_DOUBLE:
			long dhi = (index << 16) | (getEntryByte(i, 3) << 8) | getEntryByte(i, 4);
			long dlo = ((long) getEntryByte(i, 5) << 24) | (getEntryByte(i, 6) << 16) | (getEntryByte(i, 7) << 8) | (getEntryByte(i, 8));
			double d = Double.longBitsToDouble((dhi << 32) | dlo);
			return (new Double(d));
		case CONSTANT_CLASS:
			// The name entry is produced recursively, and it must be a UTF8 entry, or the cast
			// fails.
			return (new ClassRef((String) produce(index)));

		case CONSTANT_STRING:
			// A String constant yields the very text of its UTF8 entry. In cpValues the two look
			// alike, and getString accepts either kind.
			return ((String) produce(index));

		case CONSTANT_FIELDREF:
			int classIndex = index;
			int nameAndTypeIndex = getEntryByte(i, 3) * 256 + getEntryByte(i, 4);
			return (new FieldInfo((ClassRef) produce(classIndex),
					(NameAndType) produce(nameAndTypeIndex)));

		case CONSTANT_METHODREF:
		case CONSTANT_INTERFACE_METHODREF:
			classIndex = index;
			nameAndTypeIndex = getEntryByte(i, 3) * 256 + getEntryByte(i, 4);
			return (new pritevel.utils.tools.classfile.MethodSignature((ClassRef) produce(classIndex),
					(NameAndType) produce(nameAndTypeIndex)));

		case CONSTANT_NAME_AND_TYPE:
			int nameIndex = index;
			int typeIndex = getEntryByte(i, 3) * 256 + getEntryByte(i, 4);
			return (new NameAndType((String) produce(nameIndex),
					(String) produce(typeIndex)));

		case 15: case 16: case 17: case 18: case 19: case 20:
			// Java 7+ entries carry no value here.
			return null;

		default:
			throw (new IOException("Invalid constant type: " + tag));
		} // Recreate an object from the constant

	} // loadConstant(int)

	/**
	 * Return the given byte from the given constant (unsigned)
	 */
	protected int getEntryByte(int i, int b) {
		// The mask turns the signed byte into 0..255.
		return (cpEntries[i][b] & 255);
	} // getEntryByte(int, int)

	/**
	 * Return the names of the classes which this class depends on.
	 * 
	 * @see #getDependencySet()
	 */
	public String[] getDependencyNames() {
		Vector v = (getDependencySet()).members();
		return (StringUtils.vectorToArray(v));
	} // getDependencyNames()

	/**
	 * Search the pool for any references to classes with the given class
	 * name. A reference might be a class name entry, or a fieldname&type or
	 * mathod name&type signature which references this class
	 */
	public boolean usesClass(String classname) {
		String encodedName;

		/*
		 * First check for a normal class ref.
		 */
		if (containsClassName(classname)) {
			return (true);
		}

		/*
		 * else search for field/method name&type references
		 */
		encodedName = "L" + classname.replace('.', '/') + ";";
		for (int i = 1; i < cpValues.length; i++) {
			/*
			 * Strings don't contain type info so we only search name&types
			 */
			if ((cpValues[i] instanceof NameAndType)
					&& (((NameAndType) cpValues[i]).getType().indexOf(encodedName) != -1)) {
				return (true);
			}
		} // Loop over all entries in the constant pool

		/*
		 * Search through all the methods in this classfile and check if any of their
		 * type codes reference this classname.
		 */
		for (int i = 0; i < methods.length; i++) {
			String s = methods[i].typeCode();
			if (s.indexOf(encodedName) != -1) {
				return (true);
			}
		} // Loop over all methods.

		return (false);
	} // usesClass(string)

	/**
	 * Produce a list of all classes (@see ClassRef) referenced by this
	 * classfile
	 */
	public String[] getClassNames() {
		Vector v = new Vector();
		for (int i = 1; i < cpValues.length; i++) {
			/*
			 * Look for references to another class (@see ClassRef)
			 */
			if (cpValues[i] instanceof ClassRef) {
				v.addElement(((ClassRef) cpValues[i]).getName());
			}
		} // constant pool loop
		return (StringUtils.vectorToArray(v));
	} // getClassNames()

	/**
	 * Produce a list of all classes (@see ClassRef) referenced by bits on
	 * in a BitFlag array. Array elements with a one are included, with zeros are
	 * ignored. This is useful for processing classes which correspond to bytecodes
	 * used in a method.
	 */
	public String[] getClassNamesFiltered(BitSet b) {
		/*
		 * Check for no filter
		 */
		if (b == null) {
			return (getClassNames());
		}

		/*
		 * else collect classes which are flagged
		 */
		Vector v = new Vector();
		for (int i = 1; i < cpValues.length; i++) {
			/*
			 * Look for references to another class (@see ClassRef) and check
			 * whether the flag is set
			 */
			if (b.get(i) && (cpValues[i] instanceof ClassRef)) {
				v.addElement(((ClassRef) cpValues[i]).getName());
			}
		} // constant pool loop

		/*
		 * Return the array
		 */
		return (StringUtils.vectorToArray(v));
	} // getClassNamesFiltered(BitFlags)

	/**
	 * Return the name of this class
	 */
	public String getClassName() {
		return (thisClassName);
	} // getClassName()

	public boolean containsNameAndTypeName(String sname) {
		for (int i = 1; i < cpValues.length; i++) {
			if ((cpValues[i] instanceof NameAndType)
					&& ((NameAndType) cpValues[i]).getName().equals(sname)) {
				return (true);
			}
		} // Loop over all entries in the constant pool
		return (false);
	} // containsNameAndTypeName(String)

	/**
	 * Calculates if any of the methods in this classfile have been flagged as a
	 * main method.
	 * 
	 * @return true if any of the methods have been flagged as main method,
	 *         otherwise false.
	 */
	public boolean hasMainMethod() {
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].isMainMethod()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Read a number of bytes from input stream and store at the <code>start</code> 
	 * position in the <code>buffer</code> given.
	 * 
	 * @param n
	 *            the number of bytes to be read
	 * @param start
	 *            the position in buffer to start reading into
	 * @param buffer
	 *            the buffer to read the data into.
	 * @param in
	 *            the input stream to read data from.
	 */
	void readBytes(int n, int start, byte[] buffer, DataInputStream in)
			throws IOException {
		in.readFully(buffer, start, n);
	} // readBytes(int, int, byte[], DataInputStream)

	/**
	 * Return a textual representation of this class
	 */
	public String toString() {
		String resultString = "";
		if (sourceFile != null) {
			resultString = "Compiled from file " + sourceFile + "\n";
		}
		if (isPublic()) {
			resultString += "public ";
		}
		if (isFinal()) {
			resultString += "final ";
		}
		if (isAbstract()) {
			resultString += "abstract ";
		}
		resultString += (isInterface() ? "interface " : "class ");
		resultString += getClassName();
		String superName = getSuperName();
		if (superName != null) {
			resultString += " extends " + superName;
		}
		// " implements" is written only when at least one interface exists. The rest are separated
		// by commas.
		if (interfaces.length > 0) {
			resultString += " implements " + interfaces[0];
			for (int i = 1; i < interfaces.length; i++) {
				resultString += ", " + interfaces[i];
			}
		}
		resultString += " {\n";
		for (int i = 0; i < fields.length; i++) {
			resultString = resultString + fields[i] + "\n";
		}
		for (int i = 0; i < methods.length; i++) {
			resultString = resultString + methods[i] + "\n";
		}
		resultString += "}\n";
		return (resultString);
	} // toString
} // ClassFile3
