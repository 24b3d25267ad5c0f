/*
 * Signals a file cycle, or a reached recursion limit; message() builds the text from the same
 * arguments passed to the constructor, listing every file for a cycle.
 */
package pritevel.javastar.multi;

import java.io.File;

public class CycleException extends Exception
  {
  protected File[] files;
  protected boolean recursionLimitReached;
  public CycleException( File[] files,boolean recursionLimitReached)
    {
    super(message(files,recursionLimitReached));
    this.files=files;
    this.recursionLimitReached=recursionLimitReached;
    }
  public File[] getFiles(){return files;}
  public boolean isRecursionLimit(){return recursionLimitReached;}  

  public static String message( File[] files,boolean recursionLimitReached)
    {
    if (recursionLimitReached)
      {
      // With the limit flag only the first file is named, so files must hold at least one element.
      return "recursion limit reached: "+files[0];
      }
    String message="Cycle detected: ";
    for (int i=0; i<files.length; i++)
      {
      message+=((i==0)?"":", ")+files[i];
      }
    return message;
    }
  }
