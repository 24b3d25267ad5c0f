/*
 * Locates a hidden directory named .pritevel under the user's home directory and, on request,
 * makes sure it exists and can be written. getWorkDir computes the path once and caches it in a
 * static field without synchronization. getWritableWorkDir builds on it and reports each failure
 * as an IOException.
 */
package pritevel.utils.io;

import java.io.File;
import java.io.IOException;

import pritevel.utils.utils.SystemProps;

/**
    Provides the hidden work directory in the user's home directory.
**/
public class WorkDirectory
{
  /*-------------------------------------------------------------------*/
  // State.
  /*-------------------------------------------------------------------*/

  private static File cachedDir = null;

    private static final String DIR_NAME = ".pritevel";

  /*-------------------------------------------------------------------*/
  // Class Methods.
  /*-------------------------------------------------------------------*/

  public static File getWorkDir ()
    {
    if ( cachedDir != null )
      {
      return cachedDir;
      }
    // The path is fixed on first use, so later changes to the user.home property do not affect it.
    cachedDir = new File ( SystemProps.get("user.home") , DIR_NAME);
    
    return cachedDir;
    }

  public static File getWritableWorkDir ()
    throws IOException
    {
    File workDir = getWorkDir ();
    if ( !workDir.exists () )
      {
      // The result of mkdirs is not used; existence is tested again instead, which also succeeds
      // if another process created the directory meanwhile.
      workDir.mkdirs ();
      if ( !workDir.exists () )
        {
        throw new IOException ( "Unable to create work directory: " + workDir  );
        }
      }
    // A plain file with the same name passes the existence check, so the type is checked
    // separately.
    if ( !workDir.isDirectory () )
      {
      throw new IOException ( "The file " + workDir + " is not a directory. It must be deleted." );
      }
    if ( !workDir.canWrite () )
      {
      throw new IOException ( "Directory " + workDir + " is not writable. Please correct this." );
      }
    return workDir;
    }    
}
