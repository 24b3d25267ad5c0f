/*
 * Parses the header of a Java class file (magic number, version, constant pool, access flags, this
 * and super class names, and interface names) and exposes it through ClassInfo. Every constructor
 * ends up in the InputStream constructor. That constructor stores each constant-pool entry as a
 * raw byte array and resolves class names through CONSTANT_Class entries pointing at UTF8 entries.
 * Only the interface list is read after the pool; fields, methods and attributes are left unread.
 * getClass and getString work only during construction, because the pool is set to null once the
 * header is read.
 */
package pritevel.utils.tools.classfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pritevel.utils.base.ClassInfo;
import pritevel.utils.io.FileBytes;
import pritevel.utils.io.ResourceEntry;
import pritevel.utils.reflect.ClassCode;

public class ClassFile2 implements ClassInfo
{
	/**
	 * The first four bytes of a class file must equal this value; it is checked before anything
	 * else is read.
	 */
	static final int MAGIC = 0xcafebabe;
	int minor,major,constantPoolCount;
	/**
	 * One array per pool slot: the tag byte followed by the entry's own bytes. Slot 0 and the slot
	 * after each long or double stay null.
	 */
	byte[][] constantPool;
	/**
	 * Subtracted from indexes in getString; it is never changed here, so a pool index maps
	 * directly to its slot.
	 */
	int constantPoolOffset=0;
	int accessFlags;
	String className,superClassName;
	int interfaceCount;
	String[] interfaces;
	static final int
	ACC_PUBLIC=1,ACC_FINAL=16,ACC_INTERFACE=512,ACC_ABSTRACT=1024;
	static final int
	TAG_CLASS=7,TAG_FIELDREF=9,TAG_METHODREF=10,TAG_INTERFACE_METHODREF=11,TAG_STRING=8,
	TAG_INTEGER=3,TAG_FLOAT=4,TAG_LONG=5,TAG_DOUBLE=6,TAG_NAME_AND_TYPE=12,
	TAG_UTF8=1;
	
	public ClassFile2(String fileName) throws Exception
	{
		this(new File(fileName));
	}
	public ClassFile2(ResourceEntry entry) throws Exception
	{
		this(FileBytes.readResourceBytes(entry));
	}
	public ClassFile2(byte[] b) throws Exception
	{
		this(new ByteArrayInputStream(b));
	}
	public ClassFile2(File fl) throws Exception
	{
		this(FileBytes.readBytes(fl));
	}
	public ClassFile2(InputStream in1) throws Exception
	{
		DataInputStream in=new DataInputStream(in1);
		if(in.readInt()!=MAGIC)
		{
			throw new IOException("Magic number incorrect - invalid class file");
		}
		minor=in.readUnsignedShort();
		major=in.readUnsignedShort();
		constantPoolCount=in.readUnsignedShort();
		// The array is sized to the count because pool indexes run from 1 to count-1, and slot 0
		// is never filled.
		constantPool=new byte[constantPoolCount][];
		
		for(int i=1;i<constantPoolCount;)
		{
			// Long and double entries take two indexes. Example: count 5 with a long at index 2
			// gives i=1, then 2, then 4, then 5, which stops the loop; slot 3 stays null.
			i+=readConstant(in,i)?2:1;
		}
		accessFlags=in.readUnsignedShort();
		className=getClass(in.readUnsignedShort());
		// A zero index returns null instead of a name.
		superClassName=getClass(in.readUnsignedShort());
		interfaceCount=in.readUnsignedShort();
		interfaces=new String[interfaceCount];
		for(int i=0;i<interfaceCount;i++)
		{
			interfaces[i]=getClass(in.readUnsignedShort());
		}
		// Frees the pool; getClass or getString would fail after this point.
		constantPool=null;
		in.close();
	}
	
	/**
	 * The two big-endian bytes after the tag give the UTF8 index of the name. Internal slashes
	 * become dots, so "java/lang/String" becomes "java.lang.String". Index 0 yields null.
	 */
	String getClass(int index) throws IOException
	{
		if(index==0)
		{
			return null;
		}
		byte[] b=this.constantPool[index];
		if(b[0]!=TAG_CLASS)
		{
			throw new IOException("Class does not point to CONSTANT_Class");
		}
		return this.getString(((b[1] & 0xff) <<8) | (b[2] & 0xff)).replace('/','.');
	}
	public String[] getInterfaces()
	{
		return this.interfaces;
	}
	// returns true when the entry occupies two pool slots (long and double)
	boolean readConstant(DataInputStream in,int position) throws IOException, ClassFormatException
	{
		byte[] b;
		int type=in.readUnsignedByte();
		switch(type)
		{
		case TAG_INTEGER:
		case TAG_FLOAT:
			load(5,type,position,in);
			return false;
		case TAG_STRING:
			this.load(3, type, position, in);
			return false;
		case TAG_NAME_AND_TYPE:
		case TAG_FIELDREF:
		case TAG_METHODREF:
		case TAG_INTERFACE_METHODREF:
		{
			this.load(5, type, position, in);
			return false;
		}
		case TAG_CLASS:
			this.load(3, type, position, in);
			return false;
		case TAG_LONG:
		case TAG_DOUBLE:
			this.load(9, type, position, in);
			return true;
		// Java 7+ entries are read past: MethodHandle, MethodType, Dynamic, InvokeDynamic,
		// Module and Package.
		case 15:
			this.load(4, type, position, in);
			return false;
		case 16: case 19: case 20:
			this.load(3, type, position, in);
			return false;
		case 17: case 18:
			this.load(5, type, position, in);
			return false;
		case TAG_UTF8:
		{
			int length =in.readUnsignedShort();
			// The two length bytes are kept after the tag so that getString can pass bytes 1
			// onward straight to DataInputStream.readUTF, which expects a length prefix.
			b=new byte[1+2+length];//type & length
			b[0]=(byte)type;
			b[1]=(byte) (length >> 8);
			b[2]=(byte) (length & 0xff);
			this.readBytes(length, 3, b, in);
			constantPool[position]=b;
			return false;
		}
		default:
		{
			// Before throwing, prints the position, the previous entry's tag and the next ten raw
			// bytes to stderr. Reading those bytes can itself hit end of stream.
			System.err.println("position: "+position+"/"+constantPoolCount);
			System.err.println("prev type: "+(constantPool[position-1]==null?"none":String.valueOf(constantPool[position-1][0])));
			for(int i=0;i<10;i++)
			{
				System.err.println(in.readByte());
			}
			throw new IOException("Invalid constant type: "+type);
		}
		}
	}
	/**
	 * readUTF decodes Java's modified UTF-8, the encoding class files use for UTF8 constants.
	 */
	String getString(int index) throws IOException
	{
		byte[] b=constantPool[index-constantPoolOffset];
		if(b==null)
		{
			System.err.println(index+" "+constantPoolOffset);
		}
		if(b[0]!=TAG_UTF8)
		{
			throw new IOException("String expected");
		}
		ByteArrayInputStream bin=new ByteArrayInputStream(b,1,b.length-1);
		DataInputStream in=new DataInputStream(bin);
		return in.readUTF();
	}

	/**
	 * 
	 * @param number Length of the entry including the type byte
	 * @param type For example, TAG_FLOAT
	 * @param position Position within constant pool
	 * @param in
	 * @throws IOException
	 */
	void load(int number,int type, int position, DataInputStream in) throws IOException
	{
		// number counts the tag byte, so number-1 bytes are read. For example, an Integer uses 5:
		// the tag plus 4 data bytes.
		byte[] b=new byte[number];
		b[0]=(byte) type;
		this.readBytes(number-1, 1, b, in);
		this.constantPool[position]=b;
	}
	void readBytes(int length,int offset,byte[] b,DataInputStream in) throws IOException
	{
		for(int i=offset;i<offset+length;i++)
		{
			b[i]=in.readByte();
		}
	}
	public String getSuperName()
	{
		return superClassName;
	}
	public boolean isAbstract()
	{
		return (accessFlags & ACC_ABSTRACT)!=0;
	}
	public boolean isFinal() 
	{
		return (accessFlags & ACC_FINAL)!=0;
	}
	public boolean isInterface()
	{
		return (accessFlags & ACC_INTERFACE)!=0;
	}
	public boolean isPublic() 
	{
		return (accessFlags & ACC_PUBLIC)!=0;
	}
	/**
	 * Prints each argument's parse result; a failure is reported with its file name and the loop
	 * goes on to the next argument.
	 */
	public static void main(String[] args) throws Throwable
	{
		for(int i=0;i<args.length;i++)
		{
			try
			{
				System.out.println(new ClassFileParser(args[i]));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("^ for "+args[i]);
			}
		}

	}
	public String getClassName()
	{
		return this.className;
	}
	public ClassCode getAccessInfo() 
	{
		// Packs the four access-flag tests into a ClassCode in the order public, abstract, final,
		// interface.
		return new ClassCode(isPublic(),isAbstract(),isFinal(),isInterface());
	}
}
