/*
 * Builds or reloads a subclass map for a class-path tag and caches it as a properties file in the
 * writable work directory. The first get for a tag scans with ClassRepository2, or makes a plain
 * ClassRepository when generate is off. It then saves each key's class info plus its dash-joined
 * codes through toProperties and notifies the listener. Later calls rebuild the repository from
 * that file through parseProperties and parseEntry. The static generate, depth, logEnabled and
 * listener settings are read inside get, so they must be set before it runs.
 */
package pritevel.utils.tools.universe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import pritevel.utils.base.CodeRegistry;
import pritevel.utils.datagen.codegen.CodeDataSource;
import pritevel.utils.datagen.codegen.ReflectCodes;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.WorkDirectory;
import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.reflect.ClassCode;
import pritevel.utils.tools.classfile.ClassRepository;
import pritevel.utils.tools.classfile.ClassRepository2;
import pritevel.utils.utils.PropertiesUtil;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.VectorUtils;

public class UniverseLoader {
  private static UniverseListener listener = null;

  /**
   * When false, get uses a plain ClassRepository and saves no class info, only the joined codes.
   */
  public static boolean generate = true;

  public static boolean logEnabled = true;

  /**
   * Passed to ClassRepository2 only when building, not when loading a saved file.
   */
  public static int depth = 6;

  /**
   * Turns the platform separator, ':' and ';' into '#', '+' and '-' so a whole class path can be a
   * file name; on Unix "a/b:c" becomes "a#b+c" before truncation.
   */
  public static String fileName(String tag) {
    return StringUtils.truncateName(tag.replace(File.separatorChar, '#')
        .replace(':', '+').replace(';', '-'));
  }

  public static CodeRegistry get() throws IOException {
    return get(JavaToolPaths.ClassPath, logEnabled);
  }

  public static CodeRegistry get(String tag, boolean trackOutput)
      throws IOException {
    CodeRegistry result;
    File binFile = new File(WorkDirectory.getWritableWorkDir(), fileName(tag));
    // An existing file is always reused as is; deleting it forces a rebuild.
    if (!binFile.exists()) {
      if (listener != null)
        listener.onGenerating(tag);
      if (!generate)
        result = new ClassRepository();
      else {
        CodeDataSource gen = new CodeDataSource();
        FilterOutput out = gen.openOutput();
        try {
          // Track class events?
          ClassRepository2.setClassHandler(trackOutput ? new ReflectCodes(out)
              : null);
          ClassRepository2.setClassFileHandler(trackOutput ? new ReflectCodes(
              out) : null);
          result = new ClassRepository2(tag, depth);
        } finally {
          // Closed in finally so the output is released even if the scan throws.
          out.close();
        }
      }
      Hashtable rep = result.getSubclassMap();
      // The cast holds because generate being true means result was built as ClassRepository2
      // above.
      Hashtable classInfo =
          generate ? ((ClassRepository2) result).getClassInfos()
              : new Hashtable();
      FileOutputStream out = new FileOutputStream(binFile);
      try {
        Properties props = toProperties(rep, classInfo);
        props.save(out, "Universe for " + tag);
      } finally {
        out.close();
      }
      if (listener != null)
        listener.onGenerated(tag);
    } else {
      Properties props = PropertiesUtil.loadPropertiesFile(binFile.getPath());
      Hashtable rep = new Hashtable();
      // parseProperties fills rep with a ClassCode for keys that carry class info and returns the
      // map of code vectors.
      Hashtable classMap = parseProperties(props, rep);
      result = new ClassRepository2(classMap, rep, tag);
    }
    return result;
  }

  /**
   * Joins elements with '-', e.g. [A, B, C] gives "A-B-C"; an empty vector gives "".
   */
  static String joinVector(Vector v) {
    if (v.isEmpty())
      return "";
    StringBuffer buf = new StringBuffer();
    buf.append(v.elementAt(0));
    for (int i = 1; i < v.size(); i++) {
      buf.append("-");
      buf.append(v.elementAt(i));
    }
    return buf.toString();
  }

  public static UniverseListener getListener() {
    return listener;
  }

  /**
   * Parse the information line for the given key, which has class information
   */
  static Vector parseEntry(String info, Object key, Hashtable codeMap) {
    Vector result = new Vector();
    if (info.equals(""))
      return result;
    // Only a first char below '0', other than a '$' that starts longer text, is read as class
    // info; "*A-B" stores ClassCode('*') for key and splits "A-B", while "A-B" records none.
    char leading = info.charAt(0);
    if (leading >= '0' || (leading == '$' && info.length() > 1))
      ;
    else {// Has class info
      codeMap.put(key, new ClassCode(leading));
      info = info.substring(1); // Strip off class type character
    }
    // A value that is only a class char yields an empty code vector.
    if (info.equals(""))
      return result;
    return VectorUtils.fromArray(StringUtils.splitOnKeep(info, '-', false));
  }

  /**
   * Parse saved properties into a map of code vectors
   */
  static Hashtable parseProperties(Properties props, Hashtable codeMap) {
    // Maps each key to its parsed code vector, while class codes go into codeMap as a side effect.
    Hashtable state = new Hashtable();
    Enumeration keys = props.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      String value = (String) props.get(key); // Value string for this key
      state.put(key, parseEntry(value, key, codeMap));
    }
    return state;
  }

  public static void main(String[] args) throws Throwable {
    // Builds or loads the universe for the class path with tracking off, then prints getSubclassClosure
    // for each input line until end of input.
    JavaToolPaths.skipClassScan = false;
    logEnabled = false;
    CodeRegistry uni = get();
    System.out.println("Ready!");
    BufferedReader in = new BufferedFileReader(System.in);
    String line = in.readLine();
    while (line != null) {
      System.out.println(uni.getSubclassClosure(line));
      line = in.readLine();
    }
    System.exit(0);
  }

  /**
   * Each value is the class info text followed by the joined codes, e.g. info '*' with codes [A,
   * B] gives "*A-B". A key with no info gives "A-B", which parseEntry reads back with no class
   * code. Each rep value must be a Vector or the cast throws.
   */
  static Properties toProperties(Hashtable rep, Hashtable classInfo) {
    Properties props = new Properties();
    Enumeration keys = rep.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Vector codes = (Vector) rep.get(key); // Codes for key
      Object code = classInfo.get(key); // Class info
      String codeStr = code == null ? "" : code.toString(); // Class initial
      codeStr += joinVector(codes); // Append all codes
      props.put(key, codeStr);
    }
    return props;
  }

  /**
   * Static and shared by every get call; null turns the notices off.
   */
  public static void setListener(UniverseListener l) {
    listener = l;
  }
}
