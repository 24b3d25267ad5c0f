/*
 * Wraps the AWT FileDialog so that each new instance opens in the directory last chosen in any
 * instance, kept in a static field that show() updates after the dialog returns; getSelectedFile()
 * joins directory and file name into a File, or gives null when either is missing.
 */
package pritevel.javastar.gui;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class LastDirFileDialog extends FileDialog {

   private static String lastDirectory = null;

   public LastDirFileDialog(Frame parent, String title) {
      super(parent,title);
      if (lastDirectory != null) {
         setDirectory(lastDirectory);
      }
   }

   public LastDirFileDialog(Frame parent, String title, int mode) {
      super(parent, title, mode);
      if (lastDirectory != null) {
         setDirectory(lastDirectory);
      }
   }

   public File getSelectedFile() {
      String dirName = getDirectory();
      String fileName = getFile();
      return (dirName == null ||
         fileName == null)? null : new File(dirName, fileName);
   }

   public void show() {
      super.show();
      String tempDir = getDirectory();
      if (tempDir != null) {
         lastDirectory = tempDir;
      }
   }
}
