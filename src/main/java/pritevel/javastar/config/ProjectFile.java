/*
 * Saves CompilerOptions to a properties file and loads them back. Saving runs toProperties, which
 * turns each option into a string entry using the typed put helpers, then writes the entries to a
 * stream. Loading parses the stream into Properties, then fromProperties starts from a fresh
 * CompilerOptions and overwrites each field. Missing or malformed numbers and booleans keep that
 * fresh object's defaults, while missing strings and arrays come back null.
 */
package pritevel.javastar.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import pritevel.javastar.gui.JavaStarConfig;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.SystemProps;

public class ProjectFile implements ProjectConstants
{
	
	/**
	 * Returns the default when the value is null or cannot be parsed: "1.5" gives 1.5, and "fast"
	 * gives defaultValue.
	 */
	protected static double getDouble(String value,double defaultValue) {
		if (null == value) return defaultValue;
		try {
			return Double.valueOf(value).doubleValue();
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	/**
	 * Integer.parseInt rejects a decimal point, so "30" gives 30 but "30.0" falls back to
	 * defaultValue.
	 */
	protected static int getInt(String value,int defaultValue) {
		if (null == value) return defaultValue;
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	protected static long getLong(String value,long defaultValue) {
		if (null == value) return defaultValue;
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	protected static void put(Properties p,String key,double value) {
		p.put(key,String.valueOf(value));
	}
	
	protected static void put(Properties p,String key,int value) {
		p.put(key,String.valueOf(value));
	}
	
	protected static void put(Properties p,String key,long value) {
		p.put(key,String.valueOf(value));
	}
	
	/**
	 * A null string adds no entry, so it reads back as null.
	 */
	protected static void put(Properties p,String key,String value) {
		if (null != value) {
			p.put(key,value);
		}
	}
	
	/**
	 * Booleans are written as "t" or "f", which parseBoolean reads back by their first character.
	 */
	protected static void put(Properties p,String key,boolean value) {
		p.put(key,value ? "t" : "f");
	}
	
	/**
	 * Joins elements with ch, so {"a","b"} with ' ' gives "a b". An empty array is stored as ""
	 * and a null array adds no entry, so loading can tell the two apart.
	 */
	protected static void put(Properties p,String key,String[] value,char ch) {
		if (null == value) return;
		if (value.length == 0) {
			p.put(key,"");
		} else {
			String text = value[0];
			for (int i = 1; i < value.length; i++) {
				text += ch;
				text += value[i];
			}
			p.put(key,text);
		}
	}
	
	/**
	 * Each entry is written under its ProjectConstants key, and null strings and arrays are left
	 * out.
	 */
	public static Properties toProperties(CompilerOptions info) {
		Properties p = new Properties();
		put(p,KEY_JSTPATH,info.jstPath);
		put(p,KEY_CWD,info.workingDirectory);
		put(p,KEY_FAILD,info.resultsDirectory);
		put(p,KEY_JARGS,info.jvmArgs);
		put(p,KEY_ADDCP,info.addedClasspath);
		put(p,KEY_JVM,info.jvmPath);
		put(p,KEY_JC,info.compilerPath);
		put(p,KEY_TPROPS,info.testProperties);
		
		put(p,KEY_DELAY,info.delay);
		put(p,KEY_TIMEOUT,info.timeout);
		put(p,KEY_HANGTIME,info.hangTimeout);
		
		put(p,KEY_FILTERCOUNT,info.logLimit);
		put(p,KEY_FILTERTYPE,info.filterCodes);
		
		put(p,KEY_APPLIC,info.appClass);
		put(p,KEY_APPLIC_ARGS,info.appArgs);
		put(p,KEY_APPLET,info.Applet);
		
		put(p,KEY_RECORD_GETNAME,info.useComponentNames);
		put(p,KEY_RECORD_WITHRX,info.useRegexTitles);
		
		put(p,KEY_LH_IGNORE,info.ignorePrefixes,' ');
		
		put(p,KEY_RECORDEVENT_CODE,info.activeStateMask);
		
		put(p,KEY_CRELDIRS,info.reloadDirectories);
		put(p,KEY_CREL,info.reloadClasses);
		put(p,KEY_PROJDESC,info.description);
		put(p,KEY_APPCP,info.appClasspath);
		put(p,KEY_TESTCP,info.testClasspath);
		
		put(p,KEY_RECORD_LOCATORS_JFC,info.useJfcLocators);
		put(p,KEY_RECORD_TEXTMAP_JFC,info.useJfcTextMaps);
		
		put(p,KEY_RECORD_LOCATORS,info.locators,' ');
		put(p,KEY_LOCCP,info.locatorClasspath);
		put(p,KEY_RECORD_DECLS,info.declarations,' ');
		put(p,KEY_DECLCP,info.declarationClasspath);
		
		put(p,KEY_TMAPS,info.textMaps,' ');
		put(p,KEY_TEXTMCP,info.textMapClasspath);
		
		return p;
	}
	
	public static String defaultProjectPath() {
		String path = SystemProps.get("user.home");
		return path + File.separator + "default.jpr";
	}
	
	/**
	 * The stream is closed in the finally block even when parsing throws.
	 */
	public static CompilerOptions load(File f) throws IOException {
		InputStream out = FileAccess.openInputStream(f);
		Properties p = new Properties();
		try {
			p.load(out);
		} finally {
			out.close();
		}
		return fromProperties(p);
	}
	
	public static CompilerOptions fromProperties(Properties p) {
		CompilerOptions info = new CompilerOptions();
		info.jstPath = p.getProperty(KEY_JSTPATH);
		info.workingDirectory = p.getProperty(KEY_CWD);
		info.resultsDirectory = p.getProperty(KEY_FAILD);
		info.jvmArgs = p.getProperty(KEY_JARGS);
		info.addedClasspath = p.getProperty(KEY_ADDCP);
		info.jvmPath = p.getProperty(KEY_JVM);
		info.compilerPath = p.getProperty(KEY_JC);
		info.testProperties = p.getProperty(KEY_TPROPS);
		
		// Each numeric field is passed its own current value as the fallback, so a missing or bad
		// entry keeps the CompilerOptions default.
		info.delay = getDouble(p.getProperty(KEY_DELAY),info.delay);
		info.timeout = getInt(p.getProperty(KEY_TIMEOUT),info.timeout);
		info.hangTimeout = getInt(p.getProperty(KEY_HANGTIME),info.hangTimeout);
		info.logLimit = getLong(p.getProperty(KEY_FILTERCOUNT),info.logLimit);
		info.filterCodes = p.getProperty(KEY_FILTERTYPE);
		
		info.appClass = p.getProperty(KEY_APPLIC);
		info.appArgs = p.getProperty(KEY_APPLIC_ARGS);
		info.Applet = p.getProperty(KEY_APPLET);
		
		info.useComponentNames = parseBoolean(p.getProperty(KEY_RECORD_GETNAME),info.useComponentNames);
		info.useRegexTitles = parseBoolean(p.getProperty(KEY_RECORD_WITHRX),info.useRegexTitles);
		
		// A missing key gives null, and an empty value gives a zero-length array.
		info.ignorePrefixes = split(p.getProperty(KEY_LH_IGNORE),' ');
		
		info.activeStateMask = getInt(p.getProperty(KEY_RECORDEVENT_CODE),info.activeStateMask);
		
		info.reloadDirectories = p.getProperty(KEY_CRELDIRS);
		info.reloadClasses = parseBoolean(p.getProperty(KEY_CREL),info.reloadClasses);
		info.description = p.getProperty(KEY_PROJDESC);
		info.appClasspath = p.getProperty(KEY_APPCP);
		info.testClasspath = p.getProperty(KEY_TESTCP);
		
		info.useJfcLocators = parseBoolean(p.getProperty(KEY_RECORD_LOCATORS_JFC),info.useJfcLocators);
		info.useJfcTextMaps = parseBoolean(p.getProperty(KEY_RECORD_TEXTMAP_JFC),info.useJfcTextMaps);
		
		info.locators = split(p.getProperty(KEY_RECORD_LOCATORS),' ');
		info.locatorClasspath = p.getProperty(KEY_LOCCP);
		info.declarations = split(p.getProperty(KEY_RECORD_DECLS),' ');
		info.declarationClasspath = p.getProperty(KEY_DECLCP);
		
		info.textMaps = split(p.getProperty(KEY_TMAPS),' ');
		info.textMapClasspath = p.getProperty(KEY_TEXTMCP);
		
		return info;
	}
	
	/**
	 * Keeps only the last path element and strips a lowercase ".jpr" suffix: "/p/demo.jpr" gives
	 * "demo", while "demo.JPR" is left unchanged.
	 */
	public static String getBaseName(String fpath) {
		File f = new File(fpath);
		String s = "";
		if (null != f) {
			String name = f.getName();
			if (null != name) {
				s = name;
				if (s.endsWith(".jpr")) {
					s = s.substring(0,s.length() - 4);
				}
			}
		}
		return s;
	}
	
	/**
	 * Null stays null and "" becomes a zero-length array, mirroring how put stores arrays; other
	 * strings go to StringUtils.splitOnKeep.
	 */
	protected static String[] split(String ins,char ch) {
		if (null == ins) return null;
		if (ins.length() == 0) return new String[0];
		return StringUtils.splitOnKeep(ins,ch,false);
	}
	
	/**
	 * Only the first character counts: "true", "T1" and "1" give true, and "f" or "yes" give
	 * false. Null or empty input returns dflt.
	 */
	protected static boolean parseBoolean(String ins,boolean dflt) {
		if (null == ins) return dflt;
		if (ins.length() == 0) return dflt;
		switch (ins.charAt(0)) {
			case 't' :
			case 'T' :
			case '1' :
			return true;
		}
		return false;
	}
	
	/**
	 * Writes the properties in the format that load reads back, headed by a comment made of the
	 * product name and " project file".
	 */
	public static void save(CompilerOptions info,File f) throws IOException {
		OutputStream out = FileAccess.openForWrite(f);
		Properties p = toProperties(info);
		p.save(out,new StringBuffer().append(JavaStarConfig.productName).append(" project file").toString());
		out.close();
	}
}
