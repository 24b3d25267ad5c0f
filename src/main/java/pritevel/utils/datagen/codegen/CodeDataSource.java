/*
 * Finds the signature data file and its cache, both named after the class path inside a writable
 * work directory, and turns them into a CodeData. process reads the cache when the data file is
 * missing or older than the cache; otherwise it parses the data file one code per line and
 * rewrites the cache. openOutput replaces the data file, which makes it newer than the cache, so
 * the next process call rebuilds the cache.
 */
package pritevel.utils.datagen.codegen;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.JavaToolPaths;
import pritevel.utils.io.WorkDirectory;
import pritevel.utils.utils.StringUtils;

/** The source for all data generation facilities. */
public class CodeDataSource{

	protected File
		dataFile,
		cacheFile;
	
	public CodeDataSource() throws IOException{
		String cp = JavaToolPaths.ClassPath;
		dataFile = new File(WorkDirectory.getWritableWorkDir(), fileName(cp));
		cacheFile = new File(WorkDirectory.getWritableWorkDir(), 
				StringUtils.truncateName('S'+fileName(cp)));
	}

	public static String fileName(String cp){
		// Path separators, colons and semicolons become #, + and - so that the class path can
		// serve as a file name.
		return StringUtils.truncateName("data@"+
				cp.replace(File.separatorChar, '#').replace(':', '+').replace(';', '-'));
	}

	public File getFile(){
		return dataFile;
	}

	public CodeData process() throws IOException{
		if(cacheFile.exists()){
			//read directly from cache:
			if(!dataFile.exists()) return new CodeData(cacheFile);
			//ensure that cacheFile newer than dataFile (and use it if so):
			if(cacheFile.lastModified() > dataFile.lastModified()) return new CodeData(cacheFile);
		}
		BufferedReader r = new BufferedFileReader(dataFile);
		CodeData result = new CodeData();
		try{
			for(String s = r.readLine(); s != null; s = r.readLine()) result.add(s);
		}finally{
			r.close();
		}
		result.save(cacheFile);
		return result;
	}

	public FilterOutput openOutput() throws IOException{
		dataFile.delete();
		return new FilterOutput(new BufferedOutputStream(new FileOutputStream(dataFile)), false);
	}

}
