/*
 * Turns qualified class names into the names to use in source, collecting one wildcard import line
 * per package outside java.lang and the own package.
 */
package pritevel.utils.tools;

/**
 * Collects import statements for the packages of the names it is given.
 */
public class ImportCollector {
    String imports = "";
    String pack;
    boolean qualifyNames = true;
    
    public ImportCollector(String packname){
	pack = packname;
    }
    
    public ImportCollector(String packname, boolean qualify){
	pack = packname;
	qualifyNames = qualify;
    }
    
    public String toSimpleName(String name){
	int dotindex = name.lastIndexOf('.');
	if (dotindex == -1) return name;
	String pack = name.substring(0, dotindex);
	String className = name.substring(dotindex+1);
	// With qualifyNames false the full name is returned, but the package import is still recorded.
	if (!qualifyNames)
	  className = name;
	if (pack.equals("java.lang"))
	    return className;
	if (pack.equals(this.pack))
	    return className;
	// The exact import line is searched for, so each package is added only once.
	if (imports.indexOf("import " + pack + ".*;\n") != -1) 
	    return className;
	imports = new StringBuffer(imports).append("import ").append(pack).append(".*;\n").toString();
	return className;
    }
    
    public String getImports(){
	return imports;
    }
}
