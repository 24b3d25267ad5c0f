/*
 * Reads one field entry of a class file from a stream that must be positioned at its start: the
 * access flags, then the name and descriptor looked up through ConstantPoolReader, then every
 * attribute. Of the attributes, only the ConstantValue pool index is kept. Because the whole entry
 * is consumed, the next read starts at the following field. The flags feed getMode, toString and
 * createFieldInfo.
 */
package pritevel.utils.tools.classfile;

import java.io.DataInputStream;
import java.io.IOException;

import pritevel.utils.classfile.MemberInfo;
import pritevel.utils.reflect3.Field2;
import pritevel.utils.reflect3.SignatureException;

public class Field implements MemberInfo
{
	protected String name;
	protected String type;
	protected int accessFlags;
	/**
	 * Stays -1 unless a ConstantValue attribute of length 2 is found.
	 */
	protected int constantValueIndex=-1;
	protected String descriptor;
	
	public Field(DataInputStream dis,ConstantPoolReader cpr) throws IOException
	{
		this.accessFlags=dis.readUnsignedShort();
		this.name=cpr.getString(dis.readUnsignedShort());
		this.descriptor=cpr.getString(dis.readUnsignedShort());
		// type is a display form produced by MethodDescriptor.getReturn; getType still returns the
		// raw descriptor.
		this.type=new MethodDescriptor(descriptor).getReturn();
		int attributeCount=dis.readUnsignedShort();
		readAttributes(dis,attributeCount,cpr);
	}
	
	public String[] getExceptions()
	{
		return null;
	}
	public String getMode()
	{
		// Public takes precedence. Both private and protected set gives "private protected", and
		// no flag gives "" (package access).
		if(isPublic())
		{
			return "public";
		}
		boolean priv=isPrivate(),prot=isProtected();
		if(priv && prot)
		{
			return "private protected";
		}
		if(priv)
		{
			return "private";
		}
		if(prot)
		{
			return "protected";
		}
		return "";
	}
	public String getName()
	{
		return this.name;
	}
	public String getType()
	{
		return this.descriptor;
	}
	public int getAccessFlags()
	{
		return this.accessFlags;
	}
	void readAttributes(DataInputStream dis,int count,ConstantPoolReader cpr) throws IOException 
	{
		for(int i=0;i<count;i++)
		{
			String attrType=cpr.getString(dis.readUnsignedShort());
			int length=dis.readInt();
			// Any other attribute is skipped byte by byte for its declared length, which keeps the
			// stream aligned on the next attribute.
			if(length==2 && "ConstantValue".equals(attrType))
			{
				constantValueIndex=dis.readUnsignedShort();
			}
			else
			{
				for(int j=0;j<length;j++)
				{
					byte b=dis.readByte();
				}
			}
		}
	}
	public int getConstantValueIndex()
	{
		return this.constantValueIndex;
	}
	public boolean isFinal() 
	{
		return (accessFlags & 0x0010)!=0;
	}
	public boolean isPrivate() 
	{
		return (accessFlags & 0x0002)!=0;
	}
	public boolean isProtected() 
	{
		return (accessFlags & 0x0004)!=0;
	}
	public boolean isPublic() 
	{
		return (accessFlags & 0x0001)!=0;
	}
	public boolean isStatic()
	{
		return (accessFlags & 0x0008)!=0;
	}
	public boolean isTransient() 
	{
		return (accessFlags & 0x0080)!=0;
	}
	public boolean isVolatile() 
	{
		return (accessFlags & 0x0040)!=0;
	}
	public Field2 createFieldInfo(String className,String fullSignature) throws SignatureException
	{
		// Passes the display type rather than the descriptor.
		return new Field2(className,fullSignature,name,getMode(), isStatic(),type,isFinal());
	}
	public String toString()
	{
		String s="";
		if(isPublic())
			s+="public ";
		if(isPrivate())
			s+="private ";
		if(isProtected())
			s+="protected ";
		if(isStatic())
			s+="static ";
		if(isFinal())
			s+="final ";
		if(isVolatile())
			s+="volatile ";
		if(isTransient())
			s+="transient ";
		s+=type+" "+name+";";
		return s;
	}
}
