/*
 * Reads a compiled Java class file from a stream in one pass and keeps its constant pool, class
 * and superclass names, interface names, fields and methods for later queries. The constructor
 * reads the sections strictly in file order: header, constant pool, class info, interfaces,
 * fields, methods. Each Field and Method reads its own bytes from the same stream and is handed
 * this parser. Constant-pool entries are held as raw byte arrays whose first byte is the tag, and
 * getString and getClass decode them on demand. toString renders a Java-like declaration, and
 * toClassInfo turns the parsed data into reflect3 member objects.
 */
package pritevel.utils.tools.classfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.MethodSignature;
import pritevel.utils.reflect3.ClassInfo2;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.reflect3.SignatureException;
import pritevel.utils.reflect3.ObjectMember;
import pritevel.utils.utils.VectorUtils;

public class ClassFileParser implements ConstantPoolReader {

  /** The major minor version */
  int major, minor;

  /** The magic number (MAGIC = 0xCAFEBABE) */
  final static int MAGIC = 0xCAFEBABE;

  /** The constant pool size. */
  int constantPoolCount;

  /** The constant pool. */
  byte constantPool[][];

  /** The access flags. */
  int accessFlags;

  /** The this class. */
  String className;

  /** The super class. */
  String superClassName;

  /** The super interfaces. */
  int interfaceCount;
  String interfaces[];

  /** The fields. */
  int fieldCount;
  Field fields[];

  /** The methods. */
  int methodCount;
  Method methods[];

  /** The initial offset */
  int constantPoolOffset = 0;

  /** Access flags. */

  static final int ACC_PUBLIC     = 0x0001;

  static final int ACC_FINAL      = 0x0010;

  static final int ACC_INTERFACE  = 0x0200;
  static final int ACC_ABSTRACT   = 0x0400;
  
  static final int TAG_CLASS              = 7;
  static final int TAG_FIELDREF           = 9;
  static final int TAG_METHODREF          = 10;
  static final int TAG_INTERFACE_METHODREF= 11;
  static final int TAG_STRING             = 8;
  static final int TAG_INTEGER            = 3;
  static final int TAG_FLOAT              = 4;
  static final int TAG_LONG               = 5;
  static final int TAG_DOUBLE             = 6;
  static final int TAG_NAME_AND_TYPE      = 12;
  static final int TAG_UTF8               = 1;

  
  public ClassFileParser(String filename) throws Exception{
    this(new FileInputStream(filename));
  }

  /** Construct a class file given an input stream. */
  public ClassFileParser(InputStream in) throws Exception {

    /* Build a class file from an input stream. At this
       point, we just read the InputStream. */

    DataInputStream stream = new DataInputStream(in);
    try {

    int magic = stream.readInt();

    if (magic != MAGIC) {
        throw new IOException("Magic number incorrect - invalid class file");
    }

    minor = stream.readUnsignedShort();
    major = stream.readUnsignedShort();

    // Go load the constant pool

    constantPoolCount = stream.readUnsignedShort();
    // Index 0 is never filled, so the array has one more slot than the entries it can hold.
    constantPool = new byte[constantPoolCount][];

    int i = 1; // constant pool indices start at 1

    // Example: with a count of 5, a UTF8 entry at 1 and a long at 2, i goes 1, 2, 4 and then 5,
    // leaving slot 3 null.
    while (i < constantPoolCount) {
      boolean wide = readConstant(stream, i); // long and double entries take two slots
      i+= (wide ? 2 :1);
    }
  
    // Parse class information
    accessFlags = stream.readUnsignedShort();
    className   = getClass(stream.readUnsignedShort());
    // Used to build Method objects; for "a.b.C" this is "C", and with no dot lastIndexOf is -1, so
    // the whole name is kept.
    String simpleClassName = className.substring(className.lastIndexOf('.')+1);
    
    // A zero index makes getClass return null, and toString then leaves out the extends clause.
    superClassName = getClass(stream.readUnsignedShort());

    // Parse interface information

    interfaceCount = stream.readUnsignedShort();
    interfaces = new String[interfaceCount];

    for (i = 0; i < interfaceCount; i++) {
      interfaces[i] = getClass(stream.readUnsignedShort());
    }

    // Parse fields

    fieldCount = stream.readUnsignedShort();
    fields = new Field[fieldCount];

    for (i = 0; i < fieldCount; i++) {
      // Each Field consumes exactly its own bytes, so the method count below is read only after
      // every field has been read.
      fields[i] = new Field(stream, this);
    }
    
    // Parse methods

    methodCount = stream.readUnsignedShort();
    methods = new Method[methodCount];

    for (i = 0; i < methodCount; i++) {
      methods[i] = new Method(stream, this,simpleClassName);
    }

    } finally {
    // Closes the wrapped input stream on success or failure; any bytes after the methods are not
    // read.
    stream.close();
    }
  }


  /** Return a string from the constant pool given the constant pool index */
  public String getString(int idx) throws IOException {
    // Expects a UTF8 entry laid out by readConstant; any other tag raises an IOException.
    byte data[] = constantPool[idx - constantPoolOffset];
    if(data==null) {
      System.err.println(idx+" "+constantPoolOffset);
    }
    if (data[0] !=  TAG_UTF8) {
      throw new IOException("String expected");
    } else {
    	// Skipping the tag byte lets readUTF read the two stored length bytes and then the
    	// modified UTF-8 text.
    	ByteArrayInputStream bais = new ByteArrayInputStream(data, 1, data.length-1);
    	return (new DataInputStream(bais)).readUTF();
    }
  }

  
  
  public String getClass(int idx) throws IOException {
    if (idx == 0) return null;
    byte data [] = constantPool[idx];
    if (data[0] !=  TAG_CLASS) {
      throw new IOException("Class does not point to CONSTANT_Class");
    }
    // The entry's two bytes form a big-endian index of the UTF8 name, e.g. 0x01 and 0x2C give 300;
    // slashes in the name become dots.
    return getString(
      ((0xff & data[1])<<8) |
      (0xff & data[2])).replace('/','.');
  }

  public String getSuperclassName() {
    return superClassName;
  }

  public String getClassName() {
    return className;
  }

  public boolean isInterface() {
    return (accessFlags & ACC_INTERFACE) != 0;
  }

  public boolean isAbstract() {
    return (accessFlags & ACC_ABSTRACT) != 0;
  }

  public boolean isPublic() {
    return (accessFlags & ACC_PUBLIC) != 0;
  }
  
  public boolean isFinal() {
    return (accessFlags & ACC_FINAL) != 0;
  }
  
  
  
  
  public String[] getInterfaces() {return interfaces;}

  public boolean hasMainMethod() {
    // True if any parsed method reports itself as a main method; false when there are no methods.
    for(int i=0; i< methods.length;i++) {
      if(methods[i].isMainMethod()) return true;
    }
    return false;
  }

  public String toString() {
    String rep = "";
    if(isPublic()) rep += "public ";
    if(isFinal()) rep += "final ";
    if(isAbstract()) rep += "abstract ";
    // Example output: "public final class a.B extends java.lang.Object implements x.I {" followed
    // by one line per field and method and a closing brace.
    rep += (isInterface() ? "interface ": "class ")+getClassName();
    String superName = getSuperclassName();
    if(superName!=null) rep += " extends "+ superName;
    if(interfaces.length>0) {
    	rep += " implements "+interfaces[0];
    	for(int i=1; i < interfaces.length;i++) {
    		rep += ", "+interfaces[i];
    	}
    }
    
		rep = rep +" {\n";
    for (int i = 0; i < fields.length; i++) {
	    	rep +=fields[i] + "\n";
    }
    for (int i = 0; i < methods.length; i++) {
    	rep +=methods[i] + "\n";
    }
    
    rep += "}";
    return rep;
  }

  
  /**
   * The size counts the tag byte, so size-1 bytes are read from the stream into positions 1
   * onward.
   */
  void load(int size, int tag, int idx, DataInputStream stream)
    throws IOException {
    byte data[] = new byte[size];
    data[0] = (byte) tag;
    readBytes(size-1, 1, data, stream);
    constantPool[idx] = data;
  }
  
  
  
  /**
   * If the constant type tag on index idx is long or double, return true
   * else return false.
   */

  boolean readConstant(DataInputStream stream, int idx) 
    throws IOException, ClassFormatException {
    boolean wide = false;
    int type = stream.readUnsignedByte();
    // Each entry is stored as its tag plus its fixed-size payload: 3 bytes for one u2 index, 5 for
    // two indices or a 4-byte value, 9 for an 8-byte value.
    switch(type) {
    case TAG_UTF8:{
      int len = stream.readUnsignedShort();
      // Stored as tag, the two length bytes and the text, the same layout a DataInputStream
      // expects for readUTF.
      byte data[] = new byte[len + 3];
      data[0] = (byte)type;
      data[1] = (byte)(len >> 8);
      data[2] = (byte)(len & 0xff);
      readBytes(len, 3, data, stream);
      constantPool[idx] = data;
      break;
    }
    case TAG_STRING:
    	load(3, type, idx, stream);
      break;
    case TAG_CLASS:
    	load(3, type, idx, stream);
      break;
     
    case TAG_FIELDREF:
    	load(5, type, idx, stream);
    	break;
    case TAG_METHODREF:
      load(5, type, idx, stream);
      break;
   
    case TAG_INTERFACE_METHODREF:
    	load(5, type, idx, stream);
    	break;
    
	case TAG_NAME_AND_TYPE:
		load(5, type, idx, stream);
		break;
    
    
	case TAG_INTEGER:
		load(5, type, idx, stream);
		break;
    		
    case TAG_FLOAT:
    	load(5, type, idx, stream);
    	break;
    	
    // Long and double values take two constant-pool slots, which the caller honours by skipping
    // the next index.
    case TAG_LONG:
		load(9, type, idx, stream);
    	wide = true;
      break;
    case TAG_DOUBLE:
		load(9, type, idx, stream);
        wide = true;
      break;

    // Java 7+ entries are read past: MethodHandle, MethodType, Dynamic, InvokeDynamic, Module
    // and Package.
    case 15:
      load(4, type, idx, stream);
      break;
    case 16: case 19: case 20:
      load(3, type, idx, stream);
      break;
    case 17: case 18:
      load(5, type, idx, stream);
      break;

      // Prints the position, the previous slot's tag and the next ten stream bytes before
      // throwing; if the stream ends first, readByte throws an EOFException instead.
      default:
      System.err.println("position: "+idx+"/"+constantPoolCount);
      System.err.println("prev type: "+( constantPool[idx-1] == null ? "none" : String.valueOf(constantPool[idx-1][0])));
      for(int y=0; y<10;y++)System.err.println(stream.readByte());
      throw new IOException("Invalid constant type: " + type);
    }
    return wide;
  }


  /**
   * Reads len bytes one at a time into data[offset] through data[offset+len-1]; an early end of
   * stream throws EOFException.
   */
  void readBytes(int len, int offset, byte data[],DataInputStream stream)
    throws IOException {
    for (int i = offset; i < offset + len; i++) {
	    data[i] = stream.readByte();
    }
  }


  /**
   * Fields come first in the member array, then methods; members that throw SignatureException,
   * and methods whose createMethodInfo returns null, are left out.
   */
  public ClassInfo toClassInfo() {
	String[] names = NameUtils.split(getClassName());
	Vector list = VectorUtils.fromArray(this.interfaces);
    ClassInfo2 info = new ClassInfo2(getClassName(),getSuperclassName(),list,isInterface());
    Vector v = new Vector();
    for(int i=0;i<fields.length;i++) {
      try {
        v.addElement(fields[i].createFieldInfo(names[0],names[1]));
      } catch(SignatureException se) {
    	  
      }
    }
    for(int i=0;i<methods.length;i++) {
      try {
    	  MethodSignature m = methods[i].createMethodInfo(names[0],names[1]);
    		  if(m!=null){v.addElement(m);}
      	 } catch(SignatureException se) {

      	 }
       }
    ObjectMember[] members = new ObjectMember[v.size()];
    v.copyInto(members);
    return new ClassInfo(names[0],names[1],isPublic(),isInterface(),isAbstract(),isFinal(),members,info);
  }
  
  
  /**
   * Parses each named file and prints it; a failure prints the stack trace and the file name, then
   * goes on to the next argument.
   */
  public static void main(String args[]) throws Throwable {
      for (int i = 0; i < args.length; i++) {
    	  try {
    		  System.out.println(new ClassFileParser(args[i]));
    	  } catch(Exception e) {
    		  e.printStackTrace();
    		  System.out.println("^ for "+args[i]);
    	  }

      }
  }

}
