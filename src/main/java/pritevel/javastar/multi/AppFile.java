/*
 * Parses a file into a TestNode descriptor and launches it as a script. The constructor sets valid
 * when parsing yields a node, and sets selfStarting when that node also reports isValid. Any
 * exception leaves both flags false. launch requires both flags and passes the outermost node's
 * data to ScriptLauncher.
 */
package pritevel.javastar.multi;

import java.io.File;

public class AppFile
{
  public AppFile(File file)
  {
    this.file = file;
    try
    {
      descriptor = TestNode.fromFile(file.toString(), null);
      if (descriptor == null)
      {
        return;
      }
      if (descriptor.isValid())
      {
        selfStarting = true;
      }
      valid  = true;
    }
    catch (Exception e) { }
  }

  public void launch()
  {
    if (!valid)
    {
      throw new Error(file + " is not valid!");
    }
    if (!selfStarting)
    {
      throw new Error(file + " is not self-starting!");
    }
    ScriptLauncher.launchScript(descriptor.getOutermost().getData());
  }

  public boolean isSelfStarting()
  {
    return selfStarting;
  }

  public boolean isValid()
  {
    return valid;
  }

  private boolean selfStarting = false;
  private boolean valid = false;
  private TestNode descriptor = null;
  private File file;
}
