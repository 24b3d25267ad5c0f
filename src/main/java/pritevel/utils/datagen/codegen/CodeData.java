/*
 * Keeps member signature codes grouped by the decoded return type that ReflectCodes.getReturnType
 * yields, in a MultiValueProperties map. The data is either read from a saved cache file, in one
 * of two ways chosen by the static mode, or built up through add calls and then written out with
 * save.
 */
package pritevel.utils.datagen.codegen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pritevel.utils.intcollections.MultiValueProperties;
import pritevel.utils.intcollections.PropertiesFileLoader;
import pritevel.utils.io.PropertiesWriter;
import pritevel.utils.utils.PropertiesUtil;

public class CodeData{

	protected MultiValueProperties data;
	
	public final static int ALL = -3,
		LOADER = -4;
	/**
	 * Shared by all instances, and only the File constructor reads it, so it must be set before
	 * that constructor is called.
	 */
	protected static int mode = ALL;
	
	public CodeData(){
		data = new MultiValueProperties();
	}

	public CodeData(File cacheFile) throws IOException{
		switch(mode){
		case LOADER:
			data = new PropertiesFileLoader(cacheFile).load();
			break;
		case ALL:
			data = MultiValueProperties.fromSplitProperties(
					PropertiesUtil.loadPropertiesFile(cacheFile.getPath()));
			break;
		default:
			throw new Error("Invalid mode: "+ mode);
		}
	}

	public void add(String code){
		String key = ReflectCodes.getReturnType(code);
		// Codes whose return type comes out as void are dropped, which includes protected methods
		// and empty lines, so no key ever holds them.
		if(key.equals("void")) return;
		data.put(key, code);
	}

	public String[] known(){
		return data.keys();
	}

	public String[] lines(String key){
		String[] result = data.get(key);
		// A missing key gives an empty array rather than null.
		if(result == null) return new String[0];
		return result;
	}
	
	public static void main(String[] args) throws Throwable{
		// Runs LOADER (-4) and then ALL (-3), timing each way of loading the same cache.
		for(int i = LOADER; i <= ALL; i++){
		mode = i;
		System.out.println("mode: "+ mode);
		long
			t1 = System.currentTimeMillis();
		CodeData data = new CodeDataSource().process();
		long
			t2 = System.currentTimeMillis();
		System.out.println("Startup: "+ (t2-t1));
		for(int j = 0; j < args.length; j++){
			System.out.println(args[j]+":");
			String[] lines = data.lines(args[j]);
			for(int k = 0; k < lines.length; k++) System.out.println("  "+ lines[k]);
			System.out.println();
		}
		long
			t3 = System.currentTimeMillis();
		System.out.println("Compute: "+ (t3-t2));
		System.out.println("Total: "+ (t3-t1));
		}
	}

	public void save(File file) throws IOException{
		file.delete();
		OutputStream out = new FileOutputStream(file);
		try{
			PropertiesWriter.save(data.toJoinedProperties(), out, "Data generation methods");
		}finally{
			out.close();
		}
	}
	
}
