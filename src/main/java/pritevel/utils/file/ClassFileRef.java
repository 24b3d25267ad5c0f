package pritevel.utils.file;

import java.io.File;

/**
* A class file named by a class-path root and its path under that root,
* such as "p/C.class".
*/
public class ClassFileRef {

protected String root;
protected String file;

public ClassFileRef(String root, String file) {
	this.root = root;
	this.file = file;
}

public File toFile() { return new File(root, file); }

public String toString() { return toFile().getPath(); }

}
