package pritevel.javastar.multi;

import java.io.File;

public class ProjectFiles {

  /**
   * Create a unique File in one of the appropriate scratch directories.
   * If possible, it will be in a sub-directory called ST.
   */
  public static File createProjectFile( String prefix, String base ) {
    return createUniqueFile( "JS_proj_", prefix, base );
  }


  /**
   * Only a name is chosen; the file is not created. For marker "JS_proj_" and base "x/Foo" the
   * name is "JS_proj_Foo_" plus the current milliseconds.
   */
  static protected File createUniqueFile( String marker, String base, String target ) {
    String baseName = new File( base ).getName();
    File parent;

    /* check if "ST" exists. create if able.
     * otherwise fall back to the target directory itself.
     */
    File stDir = new File ( target, "ST" );
    if ( !FileAccess.exists(stDir) ) {
      FileAccess.mkdir( stDir );
    }
    // If ST could not be made, or is a plain file, the target directory itself is used.
    if ( FileAccess.isDirectory( stDir ) ) {
      parent = stDir;
    }
    else {
      parent = new File( target );
    }
    File props = new File( parent, marker+baseName+"_"+System.currentTimeMillis() );
    // A name taken in the same millisecond repeats, so this loops until the clock moves on.
    while ( FileAccess.exists(props) ) {
      props = new File( parent, marker+baseName+"_"+System.currentTimeMillis() );
    }
    return props;
  }

  /**
   * Create a unique File in one of the appropriate scratch directories.
   * If posible, it will be in a sub-directory called ST.
   * Name is based on script name.
   */
  public static File createPropsFile( String prefix, String base ) {
    return createUniqueFile( "JS_props_", prefix, base );
  }
}
