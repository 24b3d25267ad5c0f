package pritevel.utils.datagen.codegen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.base.ClassProcessor;
import pritevel.utils.classfile.ClassFile;
import pritevel.utils.classfile.ClassMember;
import pritevel.utils.io.PrintStreamAdapter;
import pritevel.utils.io.TextPrinter;
import pritevel.utils.reflect.ModifierUtil;
import pritevel.utils.reflect3.ClassArrays;
import pritevel.utils.reflect3.TypeCode;
import pritevel.utils.tools.classfile.MethodDescriptor;
import pritevel.utils.utils.StringUtils;

/**
 *  Contains method to work with method signatures by analogy with reflection package.
 * 
 */
public class ReflectCodes implements ClassProcessor, pritevel.utils.classfile.ClassProcessor{

	/**
	 * A member code is a one-character prefix, the class name, SEPARATOR, then for fields and
	 * methods the member name, SEPARATOR and a type code; constructors have no member name, as in
	 * "^A|(I)". Parsing reads the class name with substring(1, ...), so every prefix must stay one
	 * character long.
	 */
	public static final String
		CTOR_PREFIX = "^",
		STATIC_FIELD_PREFIX = ">",
		FIELD_PREFIX = "<",
		PROTECTED_PREFIX = "&",
		STATIC_METHOD_PREFIX = "*",
		METHOD_PREFIX = "!",
		SEPARATOR = "|";
	
	/**
	 * Shared by all callers and never cleared; the same cached array is returned on every hit, so
	 * callers must not modify it.
	 */
	protected static Hashtable paramsCache = new Hashtable();
	protected TextPrinter printer;
	
	public ReflectCodes(TextPrinter pr){
		printer = pr;
	}

	/** Decodes a type code, see TypeCode. */
	public static String decode(String code){
		return TypeCode.decode(code);
	}

	/**
	 *  Generates a method call similar to 'code' with arguments contained in 'args'.
	 *  Example 1: !FilerInputStream|close|()V(a)
	 *             Generates 'a.close()'
	 *  Example 2: ^FilterInputStream|(LMyStream;)(a)
	 *             Generates 'new FilterInputStream(a)'
	 */
	public static String generateCode(String code, String[] args){
		// argTypes rejects unknown prefixes, including PROTECTED_PREFIX, so protected codes fail
		// here before any parsing below.
		if(args.length != argTypes(code).length) throw new IllegalArgumentException(
				"Wrong arg count: "+ code +" : "+ args.length +" is wrong!");
		int pos = code.indexOf(SEPARATOR);
		if(pos == -1) throw new IllegalArgumentException(code);
		String className = code.substring(1, pos);
		//constructor:
		if(code.startsWith(CTOR_PREFIX)){
			return "new "+ className + formatArgs(args, 0);
		}
		
		pos = code.indexOf(SEPARATOR, pos+1);
		if(pos == -1) throw new IllegalArgumentException(code);
		// Skips the prefix and the first separator: for "!A|close|()V" the class "A" has length 1,
		// so the name starts at index 3 and gives ".close".
		String methodName = "." + code.substring(className.length()+2, pos);
		
		//field (expression itself or setting):
		if(code.startsWith(STATIC_FIELD_PREFIX)) return className + methodName;
		// An instance field code expects exactly one argument, the target expression.
		if(code.startsWith(FIELD_PREFIX)) return args[0] + methodName;
		
		//method code:
		//static method:
		if(code.startsWith(STATIC_METHOD_PREFIX)){
			return className + methodName + formatArgs(args, 0);
		}

		//regular method:
		if(code.startsWith(METHOD_PREFIX)){
			// args[0] is the target, and the remaining args become the call arguments.
			return args[0] + methodName + formatArgs(args, 1);
		}
		throw new IllegalArgumentException(code);
	}
	
	/** Gets type name of an object part of which is 'code'. */
	public static String getClassName(String code){
		int pos = code.indexOf(SEPARATOR);
		if(pos == -1) return null;
		return code.substring(1, pos);
	}
	
	/** Gets code of field type or ...V code for constructors (void) */
	public static String getTypeCode(String code){
		boolean constructor = code.startsWith(CTOR_PREFIX);
		int pos = code.lastIndexOf(SEPARATOR);
		if(pos == -1) return null;
		String returnType = code.substring(pos+1);
		// Constructor codes end with the parameter list only, so "V" completes a method
		// descriptor.
		return constructor? returnType + "V": returnType;
	}

	/**
	 * 'start' skips the target argument: args {"a","b","c"} with start 1 give "(b, c)", and start
	 * >= args.length gives "()".
	 */
	private static String formatArgs(String[] args, int start){
		String result = "(";
		if(args.length > start) result += args[start];
		for(int i = start+1; i < args.length; i++) result += ", "+ args[i];
		return result + ")";
	}
	
	/** Writes a list of all member signatures into 'pr'. */
	public static void printMembers(TextPrinter pr, Class cl){
		String[] strs = stringify(cl);
		for(int i = 0; i < strs.length; i++){
			pr.println(strs[i]);
		}
	}
	
	public static void printMembers(TextPrinter pr, ClassFile cf){
		String className = cf.getClassName();
		// Abstract classes get no constructor lines, as in stringify(Class).
		boolean instantiable = !cf.isAbstract();
		ClassMember[] mi;
		
		//fields:
		mi = cf.getFields();
		for(int i = 0; i < mi.length; i++){
			ClassMember m = mi[i];
			if(m.isPublic()) pr.println(
					(m.isStatic()? STATIC_FIELD_PREFIX: FIELD_PREFIX) +
					className + SEPARATOR + m.getName() + SEPARATOR + m.getType()
			);
		}
		//methods:
		mi = cf.getMethods();
		for(int i = 0; i < mi.length; i++){
			ClassMember m = mi[i];
			String name = m.getName();
			//constructor:
			if(name.equals("<init>")){
				if(instantiable && m.isPublic()) pr.println(CTOR_PREFIX + 
						className + SEPARATOR + m.getType());
				// Constructors are never also listed as methods.
				continue;
			}

			if(m.isStatic()){
				//static method:
				if(m.isPublic()) pr.println(STATIC_METHOD_PREFIX +
						className +	SEPARATOR + name + SEPARATOR + m.getType());
			}else{
				//regular method:
				if(m.isPublic()) pr.println(METHOD_PREFIX +
						className +	SEPARATOR + name + SEPARATOR + m.getType());
				else if(m.isProtected()) pr.println(PROTECTED_PREFIX +
						className +	SEPARATOR + name + SEPARATOR + m.getType());
			}
		}
	}
	
	/** Returns the signature's member name or "<init>" for constructor. */
	public static String memberName(String memberCode){
		// Constructor codes have no member name segment.
		if(memberCode.startsWith(CTOR_PREFIX)) return "<init>";
		int pos = memberCode.indexOf(SEPARATOR);
		if(pos == -1) return null;
		int end = memberCode.indexOf(SEPARATOR, pos+1);
		if(end == -1) return null;
		return memberCode.substring(pos+1, end);
	}
	
	public static void main(String[] args) throws Throwable{
		TextPrinter out = PrintStreamAdapter.wrap(System.out);
		for(int i = 0; i < args.length; i++){
			printMembers(out, Class.forName(args[i]));
		}
		out.flush();
	}
	
	/**
	 * Returns a list of parameter type codes from a method signature: single see TypeCode.
	 *  Example incoming: (II)V
	 *  Example outcoming: I, I
	 */
	public static String[] params(String type){
		Object cached = paramsCache.get(type);
		if(cached != null) return(String[])cached;
		// Checked only on a cache miss; cached descriptors already passed these checks.
		if(type.indexOf('(') != 0) throw new IllegalArgumentException(type);
		if(type.indexOf(')') == -1) throw new IllegalArgumentException(type);

		String[] result = new MethodDescriptor(type).getParamTypes();
		paramsCache.put(type, result);
		return result;
	}

	public void process(Class cl){
		printMembers(printer, cl);
	}

	public void process(ClassFile cf){
		printMembers(printer, cf);
	}

	/** Determines whether member signatures (fields and regular methods) 
	 *  have a target object (this).
	 */
	public static boolean hasTargetObject(String memberCode){
		return memberCode.startsWith(FIELD_PREFIX) || memberCode.startsWith(METHOD_PREFIX);
	}

	/** Determines whether a member signature code is of a protected or regular instance method. */
	public static boolean isInstanceMethodCode(String memberCode){
		return memberCode.startsWith(PROTECTED_PREFIX) || memberCode.startsWith(METHOD_PREFIX);
	}
	
	public static Object invoke(String code, Object[] args) throws Throwable{
		String[] argTypes = argTypes(code);
		if(args.length != argTypes.length) throw new Exception(
				"Wrong arg count: "+ code +" : "+ args.length +" is wrong!");
		int pos = code.indexOf(SEPARATOR);
		if(pos == -1) throw new Exception(code);
		Class cl = Class.forName(code.substring(1, pos));

		//constructor:
		if(code.startsWith(CTOR_PREFIX)){
			// getConstructor finds public constructors only, matching the public ones that
			// stringify lists.
			return cl.getConstructor(ClassArrays.toClasses(argTypes)).newInstance(args);
		}
		
		int end = code.indexOf(SEPARATOR, pos+1);
		if(end == -1) throw new Exception(code);
		String memberName = code.substring(pos+1, end);
		
		//field (reading):
		if(code.startsWith(STATIC_FIELD_PREFIX)) return cl.getField(memberName).get(null);
		if(code.startsWith(FIELD_PREFIX)) return cl.getField(memberName).get(args[0]);
		//static method:
		if(code.startsWith(STATIC_METHOD_PREFIX)){
			return cl.getMethod(memberName, ClassArrays.toClasses(argTypes)).invoke(null, args);
		}
		//regular method:
		if(code.startsWith(METHOD_PREFIX)){
			// The first type code is the target, so it is dropped before the lookup; args {t, x,
			// y} become invoke(t, {x, y}).
			Method m = cl.getMethod(memberName, ClassArrays.toClasses(StringUtils.tail(argTypes)));
			Object[] objArgs = new Object[args.length-1];
			System.arraycopy(args, 1, objArgs, 0, objArgs.length);
			return m.invoke(args[0], objArgs);
		}
		throw new Exception(code);
	}
	
	/**
	 * Returns a list of argument type codes for a member signature, see TypeCode.
	 *  For fields and regular methods the target type comes first.
	 */
	public static String[] argTypes(String code){
		int pos = code.indexOf(SEPARATOR);
		if(pos == -1) throw new IllegalArgumentException(code);
		// The class name as a one-element array, used as the target type for instance members.
		String[] targetType = StringUtils.wrapInArray(code.substring(1,  pos));
		
		//constructor:
		if(code.startsWith(CTOR_PREFIX)){
			pos = code.lastIndexOf(SEPARATOR);
			if(pos == -1) throw new IllegalArgumentException(code);
			// "V" is appended so params receives a complete descriptor.
			return params(code.substring(pos+1) + "V");
		}
		//field (reading):
		if(code.startsWith(STATIC_FIELD_PREFIX)) return new String[0];
		if(code.startsWith(FIELD_PREFIX)) return targetType;
		//static method:
		if(code.startsWith(STATIC_METHOD_PREFIX)){
			pos = code.lastIndexOf(SEPARATOR);
			if(pos == -1) throw new IllegalArgumentException(code);
			return params(code.substring(pos+1));
		}
		//regular method:
		if(code.startsWith(METHOD_PREFIX)){
			pos = code.lastIndexOf(SEPARATOR);
			if(pos == -1) throw new IllegalArgumentException(code);
			// Target type first, then the parameter types, matching the order of 'args' in invoke
			// and generateCode.
			return StringUtils.concatArrays(targetType, params(code.substring(pos+1)));
		}
		throw new IllegalArgumentException(code);
	}
	
	/** Returns the decoded type of a field or the return type of a method,
	 *  the class name for constructors and "void" for protected methods.
	 */
	public static String getReturnType(String code){
		if(code.startsWith(CTOR_PREFIX)){
			int pos = code.indexOf(SEPARATOR);
			if(pos == -1) throw new IllegalArgumentException(code);
			return code.substring(1, pos);
		}
		
		if(code.startsWith(STATIC_FIELD_PREFIX)){
			int pos = code.lastIndexOf(SEPARATOR);
			if(pos == -1) throw new IllegalArgumentException(code);
			return decode(code.substring(pos + SEPARATOR.length()));
		}
		
		if(code.startsWith(FIELD_PREFIX)){
			int pos = code.lastIndexOf(SEPARATOR);
			if(pos == -1) throw new IllegalArgumentException(code);
			return decode(code.substring(pos + SEPARATOR.length()));
		}
		
		if(code.startsWith(STATIC_METHOD_PREFIX)){
			// The return type is whatever follows the parameter list.
			int pos = code.lastIndexOf(')');
			if(pos == -1) throw new IllegalArgumentException(code);
			return decode(code.substring(pos+1));
		}
		
		if(code.startsWith(METHOD_PREFIX)){
			int pos = code.lastIndexOf(')');
			if(pos == -1) throw new IllegalArgumentException(code);
			return decode(code.substring(pos+1));
		}

		// Protected codes map to "void", which CodeData.add skips.
		if(code.startsWith(PROTECTED_PREFIX)) return "void";
		
		// Blank lines also map to "void", so they are skipped when loading.
		if(code.length() == 0) return "void";
				
		throw new IllegalArgumentException(code);
		
	}

	/** 
	 * Returns a list of member signatures in the reflection-like form.
	 *  Example outcoming: !java.io.InputStream|read|()I
	 *  Example outcoming: !java.io.InputStream|read|([B)I
	 */
	public static String[] stringify(Class cls){
		// Non-public classes produce no signatures.
		if(!ModifierUtil.isPublic(cls)) return new String[0];
		Vector v = new Vector();
		String className = cls.getName();
		//fields:
		Field fields[] = cls.getDeclaredFields();
		for(int i = 0; i < fields.length; i++){
			if(Modifier.isPublic(fields[i].getModifiers())){
				v.addElement(stringify(fields[i], className));
			}
		}
		//methods (public ones and protected instance ones):
		Method methods[] = cls.getDeclaredMethods();
		for(int i = 0; i < methods.length; i++){
			int modifiers = methods[i].getModifiers();
			// && binds tighter than ||: keeps public members plus protected non-static ones.
			if(!(Modifier.isPublic(modifiers) || Modifier.isProtected(modifiers) && 
					!Modifier.isStatic(modifiers))) continue;
			// A protected method always gets the '&' prefix; static protected ones were already
			// excluded.
			v.addElement(stringify(methods[i], className, Modifier.isProtected(modifiers)));
		}
		//constructors (concrete classes only):
		if(!ModifierUtil.isAbstract(cls)){
			Constructor ctors[] = cls.getDeclaredConstructors();
			for(int i = 0; i < ctors.length; i++){
				if(Modifier.isPublic(ctors[i].getModifiers())){
					v.addElement(stringify(ctors[i], className));
				}
			}
		}
		return StringUtils.vectorToArray(v);
	}

	/** Returns the constructor signature in the reflection-like form.
	 *  Example 1: ^java.io.ByteArrayInputStream|([B)
	 */
	public static String stringify(Constructor ctor, String className){
		String methodSig = "(";
		Class[] args = ctor.getParameterTypes();
		for(int j = 0; j < args.length; j++){
			methodSig += type(args[j]);
		}
		// Constructor signatures have no return type; getTypeCode and argTypes append "V".
		methodSig += ")";
		return CTOR_PREFIX + className + SEPARATOR + methodSig;
	}

	/** Returns the field signature in the reflection-like form. */
	public static String stringify(Field field, String className){
		boolean staticFlag = Modifier.isStatic(field.getModifiers());
		return (staticFlag? STATIC_FIELD_PREFIX: FIELD_PREFIX) + 
				className + SEPARATOR + field.getName() + SEPARATOR + 
				type(field.getType());
	}

	/** Returns the method signature in the reflection-like form.
	 *  Example 1: !java.io.InputStream|read|()I
	 */
	public static String stringify(Method method, String className, boolean isProtected){
		boolean staticFlag = Modifier.isStatic(method.getModifiers());
		String methodSig = "(";
		Class[] args = method.getParameterTypes();
		for(int j = 0; j < args.length; j++){
			methodSig += type(args[j]);
		}
		methodSig += ")" + type(method.getReturnType());
		return (isProtected? PROTECTED_PREFIX: staticFlag? STATIC_METHOD_PREFIX:
			METHOD_PREFIX) + className + SEPARATOR + method.getName() + SEPARATOR + methodSig;
	}

	/** Returns the type code of a class, see TypeCode. */
	public static String type(Class cls){
		return (new TypeCode(cls)).toString();
	}
	
}
