/*
 * Captures a recorded event and renders it as script code through toString. A file dialog records
 * its chosen directory and file, with the directory rewritten relative to the playback directory
 * when possible. A window move or resize records the window bounds at construction time. Any other
 * event is rendered by the given GuiComponent or, when there is none, by RemoteComponent.code.
 */
package pritevel.javastar.internal;

import java.awt.AWTEvent;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.io.File;

import pritevel.javastar.multi.PlaybackMain;
import pritevel.javastar.remote.RemoteComponent;
import pritevel.javastar.remote.GuiComponent;
import pritevel.utils.io.FileUtils2;
import pritevel.utils.codegen2.Literals;

/**
  Record an event, storing the data so it can be reproduced later.
*/
public class RecordedEvent
{
  GuiComponent guiComponent;
  AWTEvent event;

  boolean fileDialog = false;
  boolean relative = false;
  String directory;
  String file;

  boolean windowMove = false;
  int x,y, width, height;


  public RecordedEvent (AWTEvent event ){
    this( null, event );
  }

  public RecordedEvent( FileDialog fileDialog ){
    this.fileDialog = true;
    this.directory = fileDialog.getDirectory();
    this.file = fileDialog.getFile();


    // With no directory, the relative lookup is skipped and relative stays false.
    if( directory == null ) return;

    // Use a path relative to the current directory where possible.
    String relDir = FileUtils2.relationship( new File( PlaybackMain.currentDir ),
                                             new File( directory ) );

    if( relDir != null ){
      directory = relDir;
      relative = true;
    }
  }
  public RecordedEvent (GuiComponent guiComponent, AWTEvent event ){
    this.guiComponent = guiComponent;
    this.event = event;

    // Change fields to make easier to use.
    Object obj = event.getSource();
    if( obj instanceof Window ){
      int id = event.getID();
      if( id == ComponentEvent.COMPONENT_MOVED || id == ComponentEvent.COMPONENT_RESIZED ){
        windowMove = true;
        // Bounds are read here, so the recorded values show the window when the event was
        // recorded, not when toString runs.
        Rectangle bounds = getWindowBounds( (Window)obj );
        x = bounds.x;
        y = bounds.y;
        width = bounds.width;
        height = bounds.height;
      }
    }
  }

  public static Rectangle getWindowBounds( Window obj ){
    return obj.getBounds();
  }

  public String toString(){
    if( fileDialog ){
      // The prefix tells which form the directory is in: relativefile when relationship() found a
      // relative path, choosefile for the path the dialog returned.
      String localPrefix = relative ? ".relativefile(" : ".choosefile(";
      return localPrefix +
         Literals.str(directory)+", "+
         Literals.str(file)+")";
    }
    if( windowMove ){
      return ".windowMoved("
         +x+","
         +y+","
         +width+","
         +height+
         ")";
    }

    // Checks run in a fixed order: a file dialog wins over a window move, and both win over plain
    // event code.
    return guiComponent == null ?
              RemoteComponent.code( event ) :
              guiComponent.getCode( event );
  }
}
