/*
 * Reads one method entry of a class file: access flags, name, descriptor, then attributes, keeping
 * only the class names from the Exceptions attribute. For a constructor, rawName keeps "<init>"
 * while name becomes the short class name. getName, matches and getFullSignature use rawName;
 * toString, isMainMethod and createMethodInfo use name. The ConstantPoolReader passed in resolves
 * strings and exception classes while attributes are read.
 */
package pritevel.utils.tools.classfile;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import pritevel.utils.classfile.MemberInfo;
import pritevel.utils.reflect3.MethodSignature;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.reflect3.SignatureException;
import pritevel.utils.utils.StringUtils;

public class Method implements MemberInfo
{
	protected ConstantPoolReader constantPool;
	String name;
	int accessFlags;
	/**
	 * type is the raw descriptor; returnType and paramsDescriptor are derived from it by
	 * MethodDescriptor.
	 */
	String type,returnType,paramsDescriptor,rawName;
	Vector exceptionClasses=new Vector();
	/**
	 * Grows through readExceptions and is appended as-is by toString.
	 */
	String throwsClause="";
	boolean isConstructor=false;
	MethodDescriptor methodDesc;
	public Method(DataInputStream in,ConstantPoolReader cpr,String shortClassName) throws IOException
	{
		constantPool=cpr;
		accessFlags=in.readUnsignedShort();
		rawName=cpr.getString(in.readUnsignedShort());
		name=rawName;
		if(name.equals("<init>"))
		{
			name=shortClassName;
			isConstructor=true;
		}
		type=cpr.getString(in.readUnsignedShort());
		methodDesc=new MethodDescriptor(type);
		returnType=methodDesc.getReturn();
		paramsDescriptor=methodDesc.getParams();
		this.readAttributes(in,in.readUnsignedShort());
	}
	/**
	 * Both the raw name and the descriptor must match, so overloads with the same name are told
	 * apart.
	 */
	public boolean matches(pritevel.utils.tools.classfile.MethodSignature methodNameAndCode)
	{
		NameAndType nat=methodNameAndCode.getNameAndType();
		if(rawName.equals(nat.getName()))
		{	
			return type.equals(nat.getType());
		}
		return false;
	}
	/**
	 * Gives each parameter's local-variable index, with this at 0 for instance methods. Example:
	 * an instance method taking (int, long, String) gives [0,1,2,4]: int at 1, long at 2 taking
	 * two slots, String at 4.
	 */
	public int[] getArgSlots()
	{
		String[] params=methodDesc.getParamTypes();
		boolean isStatic=isStatic();
		int first=isStatic ? 0 : 1;
		int[] localVarIndexes=new int[params.length+first];
		if(!isStatic)
		{
			localVarIndexes[0]=0;
		}
		int localsUsed=first;
		for(int i=0;i<params.length;i++)
		{
			localVarIndexes[first+i]=localsUsed;
			// long and double take two local variable slots
			for(int j=0;j<(params[i].equals("long") || params[i].equals("double") ? 2 : 1);j++)
			{
				localsUsed++;
			}
		}
		return localVarIndexes;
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
		if(isSynchronized())
			s+="synchronized ";
		if(isNative())
			s+="native ";
		if(isAbstract())
			s+="abstract ";
		if(!isConstructor)
		{
			s+=returnType+" ";
		}
		// A constructor shows the class short name and no return type.
		s+=name;
		// getArgNames returns null in this class, so the parameter descriptor is printed
		// instead of typed names.
		String[] params=getArgNames();
		if(params!=null)
		{
			s+="(";
			String[] types=methodDesc.getParamTypes();
			for(int i=0;i<params.length;i++)
			{
				s+=(i==0 ? "" : ", ")+types[i]+" "+params[i];
			}
			s+=")";
		}
		else
		{
			s+=paramsDescriptor;
		}
		return s+throwsClause+";";		
	}
	public String[] getExceptions()
	{
		return StringUtils.vectorToArray(exceptionClasses);
	}
	public String getMode()
	{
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
		return this.rawName;
	}
	public String getType()
	{
		return this.type;
	}
	public int getAccessFlags2()
	{
		return this.accessFlags;
	}
	public int getAccessFlags()
	{
		return this.accessFlags;
	}
	protected String[] getArgNames()
	{
		return null;
	}
	/**
	 * An Exceptions attribute is consumed by readExceptions, which relies on its declared length
	 * matching what it reads. Any other attribute is skipped by its length.
	 */
	protected void readAttributes(DataInputStream in,int count) throws IOException 
	{
		for(int i=0;i<count;i++)
		{
			int attrType=in.readUnsignedShort();
			int length=in.readInt();
			if(constantPool.getString(attrType).equals("Exceptions"))
			{
				readExceptions(in);
			}
			else
			{
				for(int j=0;j<length;j++)
				{
					byte b=in.readByte();
				}
			}
		}
	}
	/**
	 * Example: class "a.b.C", rawName "run", type "()V" gives "a/b/C.run()V".
	 */
	public String getFullSignature(String className)
	{
		return className.replace('.','/')+".".concat(rawName).concat(type);
	}
	public boolean isAbstract() 
	{
		return (accessFlags & 0x0400)!=0;
	}
	public boolean isFinal() 
	{
		return (accessFlags & 0x0010)!=0;
	}
	public boolean isNative() 
	{
		return (accessFlags & 0x0100)!=0;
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
	public boolean isSynchronized() 
	{
		return (accessFlags & 0x0020)!=0;
	}
	public boolean isMainMethod() 
	{
		if(!isPublic())
		{
			return false;
		}
		if(!isStatic())
		{
			return false;
		}
		if(!this.name.equals("main"))
		{
			return false;
		}
		if(!this.returnType.equals("void"))
		{
			return false;
		}
		// Depends on MethodDescriptor rendering parameters as a parenthesized list of dotted type
		// names.
		if(!paramsDescriptor.equals("(java.lang.String[])"))
		{
			return false;
		}
		return true;
	}
	/**
	 * Zero indexes are skipped. The first real class starts " throws " and later ones add ", ", as
	 * in " throws java.io.IOException, X".
	 */
	void readExceptions(DataInputStream in) throws IOException
	{
		int count=in.readUnsignedShort();
		for(int i=0,nonNull=0;i<count;i++)
		{
			int exIndex=in.readUnsignedShort();
			if(exIndex!=0)
			{
				String clsName=constantPool.getClass(exIndex);
				exceptionClasses.addElement(clsName);
				this.throwsClause+=(nonNull==0 ? " throws " : ", ")+clsName;
				nonNull++;
			}
		}
	}
	public String typeCode() 
	{
		return type;
	}
	/**
	 * Returns null for static initializers, which keep the name "<clinit>" because only "<init>"
	 * is renamed. Missing parameter names become "arg0", "arg1" and so on.
	 */
	public MethodSignature createMethodInfo(String className,String fullSignature) throws SignatureException 
	{
		if(name.equals("<clinit>"))
		{
			return null;
		}
		String[] paramTypes=methodDesc.getParamTypes();
		String[] paramNames=getArgNames();
		if(paramNames==null)
		{
			paramNames=new String[paramTypes.length];
			for(int i=0;i<paramNames.length;i++)
			{
				paramNames[i]="arg".concat(String.valueOf(i));
			}
		}
		if(this.isConstructor)
		{
			// Overwrites the returnType field itself, so later calls see the joined value instead
			// of "void".
			returnType=NameUtils.join(className,fullSignature);
		}
		// Constructors are passed as static.
		MethodSignature methodInfo=new MethodSignature(className,fullSignature,name,getMode(), isStatic() || isConstructor,returnType,paramTypes,paramNames,StringUtils.vectorToArray(exceptionClasses),isSynchronized(), isNative(),
				isAbstract(),isFinal());
		return methodInfo;
	}
	/**
	 * Builds a reference from the given class short name plus the raw name and descriptor, the
	 * same pair that matches compares.
	 */
	public pritevel.utils.tools.classfile.MethodSignature createMethodRef(String classShortName) 
	{
		return new pritevel.utils.tools.classfile.MethodSignature(
				new ClassRef(classShortName),
				new NameAndType(this.rawName,this.type));
	}

}
