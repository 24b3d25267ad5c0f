package pritevel.javastar.config;

import java.io.File;
import java.io.IOException;

// OptionsStore is the main static class that allows other parts of the JavaStar
// to know what compiler options are currently active and if they have changed
// since loading or last save
//
public class OptionsStore {
  /**
   * saved is a copy of current taken at each reset, load or save. hasUnsavedChanges compares the
   * two with CompilerOptions.equals.
   */
  private static CompilerOptions current = null, saved = null;
  private static File currentFile = null; 
  
  // Create new options if necessary or return current ones
  public static CompilerOptions get() {                           
    // The first call snapshots the defaults, so fresh options do not count as unsaved.
    if (current != null) return(current);
    current = new CompilerOptions();
    saved = current.copy();
    currentFile = null;
    return(current);
  }

  // The current options, or null before the first get, reset or load
  public static CompilerOptions current() {
     return current;
  }

  // Take the current options as saved, so changes made so far do not count as unsaved
  public static void markSaved() {
     saved = get().copy();
  }

  public static File getCurrentFile() {
     return currentFile;
  }
  
  // Same as get but store the current options as newly initialized
  public static CompilerOptions reset() {
     current = new CompilerOptions();
     saved = current.copy();
     currentFile = null;
     return(current);
  }                           

    // Loads options from a project file to set as the current options
    public static CompilerOptions load(File projectFile) 
                            throws IOException {
        if (projectFile == null) return get();
        // If ProjectFile.load throws, current, saved and currentFile keep their old values because
        // they are assigned afterwards.
        current = ProjectFile.load(projectFile);
        currentFile = projectFile;
        saved = current.copy();
        return(current);
    }

    // If the options have been changed since the last load or save
    public static boolean hasUnsavedChanges() {
        if (current == null) return false;
        if (saved == null) return false;
        return !current.equals(saved);
    }

    // Save options to a new file
    public static boolean saveAs(File projectFile) throws IOException {
        if (current == null) return false;
        // saved and currentFile change only after the write returns without throwing.
        ProjectFile.save(current, projectFile);
        currentFile = projectFile;
        saved = current.copy();
        return true;
    }
    
    // Save options to previous/current file
    public static boolean save() throws IOException {
        if (currentFile == null) return false;
        if (current == null) return false;
        ProjectFile.save(current, currentFile);
        saved = current.copy();
        return true;
    }
}
