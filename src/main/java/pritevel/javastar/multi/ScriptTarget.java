package pritevel.javastar.multi;

import java.awt.Frame;
import java.io.File;

import pritevel.javastar.gui.ConfirmDialog4;
import pritevel.javastar.gui.OkDialog;
import pritevel.utils.codegen2.NameChecker;
import pritevel.utils.reflect3.NameUtils;

/**
 * Checks a script name chosen by the user and the files that belong to it.
 * The constructor reports problems to the user; isValid() tells whether
 * all checks passed and the user agreed to go on.
 */
public class ScriptTarget {
  Frame parentFrame;
  String simpleName;

  public final static String RESERVED_NAMES[] = {
    "pritevel",
    "java",
    "javastar",
    "Script",
    "JS",
    "JSComponent",
  };

  TestPaths paths; /* this corresponds to file name */

  public ScriptTarget(String chosenName, Frame parentFrame) {
    this.parentFrame = parentFrame;
    // Every error path returns early and leaves valid false; only the end of the constructor sets
    // it true.
    if (chosenName == null || chosenName.trim().equals("")) {
      error("Empty: class name.");
      return;
    }
    String name = chosenName.trim();
    if (!NameChecker.isQualifiedName(name)) {
      error("Test Script must be valid Java class name.");
      return;
    }

    for (int i=0; i<RESERVED_NAMES.length; i++) {
      if ( RESERVED_NAMES[i].
           equals(name) ||
           name.startsWith(RESERVED_NAMES[i] + ".") ) {
        error("'"+RESERVED_NAMES[i]+"' is reserved.");
        return;
      }
    }

    String appName = ScriptLauncher.getAppClass();
    // With application "a.App", the names "a.App", "a.App.X" and "a" are all rejected.
    if (appName != null &&
        ( name.equals( appName ) ||
        name.startsWith( appName + "." ) ||
        appName.startsWith( name + "." ) ) ) {
      error("'"+appName+
            "' is the name of the application. Therefore, '"+name+"' cannot be used as a script name.");
      return;
    }

    paths = new TestPaths(name);
    if (!paths.ensureParentExists()) {
      error(""+paths.getParent()+" is not a valid directory.");
      return;
    }

    simpleName = NameUtils.split(name)[1];

    /* check now so that problems are shown to the user as soon as
     * possible, allowing them to be fixed right away.
     */

    if(!validateTargetDir()) {
      return;
    }
    if( isDirectoryPresent() ) {
      error(""+getBaseName()+": exists as directory. Please remove it or select a new name." );
      return;
    }
    if( anyFileExists() ) {
      // If the user declines, valid stays false.
      if ( !warning( "Overwrite "+name+"?" ) ) {
        return;
      }
      deleteExistingFiles();
      // Checked again because a delete may fail without error.
      if ( anyFileExists() ) {
        error( ""+existingFilesDescription()+" could not be deleted." );
        return;
      }
    }
    valid = true;
  }

  /** pop up error message and OK button
   */
  public void error(String msg) {
    OkDialog d = new OkDialog(parentFrame, "Error", msg, true, false);
    d.show();
    d.waitUntilReceived(); // force disposal in sync
  }


  public String getBaseName() {
		return paths.getFile().getPath();
  }

  public void deleteExistingFiles () {
    if ( FileAccess.exists( paths.getFile() ) ) {
      FileAccess.delete( paths.getFile() );
    }
    if ( FileAccess.exists( paths.getJavaFile() ) ) {
      FileAccess.delete( paths.getJavaFile() );
    }
    if ( FileAccess.exists( paths.getClassFile() ) ) {
      FileAccess.delete( paths.getClassFile() );
    }

  }

  public File getTargetDir() {
    return targetDir;
  }

  public boolean anyFileExists() {
    if (FileAccess.exists(paths.getFile())) {
      return true;
    }
    else if (FileAccess.exists(paths.getJavaFile())) {
      return true;
    }
    else if (FileAccess.exists(paths.getClassFile())) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Lists only the files present, e.g. "Foo & Foo.java & Foo.class"; returns "" when none exist.
   */
  public String existingFilesDescription() {
    boolean found = false;
    String wh = "";
    if (FileAccess.exists(paths.getFile())) {
      found = true;
      wh = simpleName;
    }
    if (FileAccess.exists(paths.getJavaFile())) {
      if (found) wh += " & ";
      found = true;
      wh = wh+simpleName+".java";
    }
    if (FileAccess.exists(paths.getClassFile())) {
      if (found) wh+= " & ";
      found = true;
      wh = wh+simpleName+".class";
    }
    return wh;
  }

  public boolean isDirectoryPresent() {
    if( FileAccess.isDirectory( paths.getFile() ) ) {
      return true;
    }
    else {
      return false;
    }
  }

  private File targetDir;
  private String cachedName;

  /**
   * Also sets targetDir, which getTargetDir() returns, so this must run before that getter is
   * used.
   */
  public boolean validateTargetDir() {

    targetDir = paths.getGoldFile();

    if (FileAccess.exists(targetDir)) {
      if (!FileAccess.isDirectory(targetDir)) {
        error(targetDir+" is not a directory");
        return false;
      }
      else if (!FileAccess.canWrite(targetDir)) {
        error("Unable to write in "+targetDir);
        return false;
      }
      return true;
    }
    else {
      // a missing directory is fine as long as its parent is writable
      if (!FileAccess.canWrite(new File(targetDir.getParent()))) {
        error("Cannot create directory "+
              targetDir);
        return false;
      }
      else {
        return true;
      }
    }
  }

  /**
   * Returns false if a deeper error was found. Otherwise it will return true.
   */
  private boolean valid = false;
  public boolean isValid() {
    return valid;
  }
  public boolean warning(String msg) {
    ConfirmDialog4 d = new ConfirmDialog4(parentFrame,
                "Warning",
                msg);
    d.show();
    // The constructor treats false as a refusal to overwrite.
    return d.waitForAnswer();
  }

}
