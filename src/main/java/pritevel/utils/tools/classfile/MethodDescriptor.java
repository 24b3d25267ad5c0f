package pritevel.utils.tools.classfile;

import java.util.Vector;

import pritevel.utils.reflect3.ClassResolver;
import pritevel.utils.utils.StringUtils;

/**
 * Models the method parts from a parsed .class file.
 */
public class MethodDescriptor {
    /**
     * Holds Java type names, e.g. "int" or "java.lang.String[]".
     */
    Vector paramTypes = new Vector();
    boolean isMethod = false;
    String  returnType;

    /**
     * Parse the type info JVM-style
     */
    public MethodDescriptor(String data) {
        // For example, "(I[Ljava/lang/String;)V" gives params int and java.lang.String[], with
        // return type void. A field descriptor sets only returnType.
        if (data.charAt(0) == '(') {
            isMethod = true;
            int start = 1;
            while (data.charAt(start) != ')') {
                String type = getType(data, start);
                // Advances by the raw descriptor length, not the converted name length.
                start += type.length();
                paramTypes.addElement(toJavaType(type));
            }
            // The + 1 skips the ')'.
            returnType = toJavaType(data.substring(start + 1));
        } else
            returnType = toJavaType(data);
    }

    /**
     * Return the types of the parameters.
     */
    public String getParams() {
        if (!isMethod)
            return "";
        String params = "(";
        for (int i = 0; i < paramTypes.size(); i++)
            params += (i == 0 ? "" : ", ") + paramTypes.elementAt(i);
        return params + ")";
    }

    /**
     * Returns the return type of this method.
     */
    public String getReturn() { return returnType; }

    /**
     * Returns the single type descriptor starting at the given position.
     */
    String getType(String data, int start) {
        int pos = start;
        while (data.charAt(pos) == '[')
            pos++;
        // A primitive takes its '[' prefix plus one character, e.g. "[[I". An object type runs
        // through its ';'.
        return descriptorCharToType(data.charAt(pos)) != null ?
                data.substring(start, pos + 1) : data.substring(start, 1 + data.indexOf(';', pos));
    }

    /**
     * Converts unique character descriptions of Java primitive types to written form.
     */
    public static String descriptorCharToType(char c) {
        switch(c) {
            case 'V':
                return "void";
            case 'Z':
                return "boolean";
            case 'I':
                return "int";
            case 'J':
                return "long";
            case 'S':
                return "short";
            case 'B':
                return "byte";
            case 'C':
                return "char";
            case 'F':
                return "float";
            case 'D':
                return "double";
            default:
                return null;
        }
    }

    /**
     * Return the array of classes corresponding to the parameter types of this method.
     */
    public Class[] getParamClasses() throws ClassNotFoundException {
        String[] types = getParamTypes();
        Class[] params = new Class[types.length];
        for (int i = 0; i < types.length; i++)
            params[i] = ClassResolver.convert(types[i]);
        return params;
    }

    /**
     * Return the array of Java types corresponding to the parameter types of this method.
     * Converts the internal VM descriptors into Java type names.
     */
    public String[] getParamTypes() {
        return StringUtils.vectorToArray(paramTypes);
    }

    /**
     * Converts the internal VM form descriptor of this type into a Java type.
     */
    public static String toJavaType(String type) {
        String suffix = "";
        int i = 0;
        // Each '[' adds "[]", so "[[J" becomes "long[][]".
        for (i = 0; type.charAt(i) == '['; i++) {
           suffix += "[]";
        }
        String jt = descriptorCharToType(type.charAt(i));   // primitive type or void, else null
        if (jt == null)
            jt = type.substring(i + 1, type.indexOf(';')).replace('/','.');
        return jt + suffix;
    }

}
