package pritevel.utils.reflect3;

/**
 * TypeCode converts typenames into code values, and code values back to typenames.
 * If you invoke the constructor with a non-code type name, the code value will
 * be assigned to the descriptor.  The static method decode will convert to a type name.
 */
public final class TypeCode {
  private String descriptor;  // field descriptor

  /**
   * @param type A Class object representing the type.
   */
  public TypeCode(Class type) {
    this(TypeNames.convert(type));
  }

  public TypeCode(String typename) {
    // The array suffix starts at the first '['; for "int[][]", j is 3 and the length is 7, so
    // (7-3)/2 gives 2 dimensions.
    int j = typename.indexOf('[');
    int arral = 0;
    String base = typename;
    if(j != -1) {
      // each "[]" pair after the base name is one array dimension
      arral = (typename.length() - j) / 2;
      base = typename.substring(0, j);
    }
    String arramult = "";
      if (arral > 0) {
        char[] multa = new char[arral];
        for (int k = 0; k < arral; k++) {
          multa[k] = '[';
        }
        arramult = new String(multa);
      }
    // One '[' is prefixed per dimension, so "java.lang.String[]" becomes "[Ljava/lang/String;".
    descriptor = new StringBuffer(arramult + code(base)).toString();
  }

  /**
   * Converts a typename to a type code (descriptor).
   * Array representations are not parsed.
   */
  public static String code(String typename) {
    if (typename.equals("byte")) {
      return "B";
    } else if(typename.equals("char")) {
      return "C";
    } else if(typename.equals("double")) {
      return "D";
    } else if(typename.equals("float")) {
      return "F";
    } else if(typename.equals("int")) {
      return "I";
    } else if(typename.equals("long")) {
      return "J";
    } else if(typename.equals("short")) {
      return "S";
    } else if(typename.equals("void")) {
      return "V";
    } else if(typename.equals("boolean")) {
      return "Z";
    }
    // Any name that is not a primitive or void is treated as a class name: dots become slashes,
    // wrapped in 'L' and ';'.
    return "L" + typename.replace('.','/') + ";";
  }

  /**
   * Convert a descriptor into a type name (or array representation).
   * @param ref Reference descriptor
   */
  public static String decode(String ref) {
    // The count of '[' characters comes from the last one, so "[[I" gives len 2 and the result
    // "int[][]".
    int len = ref.lastIndexOf('[')+1;
    String aftarr = ref.substring(len);
    String type = null;
    // An empty descriptor, or one ending in '[', throws StringIndexOutOfBoundsException here, not
    // IllegalArgumentException.
    switch(aftarr.charAt(0)) {
      case 'B':
        type = "byte";
        break;
      case 'C':
        type = "char";
        break;
      case 'D':
        type = "double";
        break;
      case 'F':
        type = "float";
        break;
      case 'I':
        type = "int";
        break;
      case 'J':
        type = "long";
        break;
      case 'L':
        // A class descriptor must contain ';', or substring throws.
        type = aftarr.substring(1, aftarr.indexOf(';')).replace('/','.');
        break;
      case 'S':
        type = "short";
        break;
      case 'V':
        type = "void";
        break;
      case 'Z':
        type = "boolean";
        break;
      default:
        throw new IllegalArgumentException(ref);
    }
    String rtype = type;
    for (int i = 0; i < len; i++){
      rtype += "[]";
    }
    return rtype;
  }

  public String toString() {
    return descriptor;
  }

}
