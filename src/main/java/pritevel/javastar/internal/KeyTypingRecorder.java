package pritevel.javastar.internal;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.KeyEvent;

import pritevel.javastar.remote.CommandRecorder;
import pritevel.javastar.remote.GuiComponent;
import pritevel.utils.io.TextPrinter;

//
// KeyEvent compacter.
//
// When a TextComponent has the caret and the user types, this class
// groups the key events into a single typeString() command.
//
// The expected caret position after each key is tracked, so that the
// recorder can tell whether the next key continues the same typing run.
//


public class KeyTypingRecorder
{
  // When 'true', the caret position predicted from the previous key is trusted.
  // When 'false', the component's caret is polled until it reaches the predicted position.
  public static boolean trustCaretPosition = true;


  /**
   * The typing run being built, or null when none is open; it is only read and replaced inside the
   * synchronized static methods add and flush.
   */
  private static KeyTypingRecorder pending = null;

  private KeyTypingRecorder( Component tgt, KeyEvent ke, long delay ) {
    guiComponent = EventScriptGenerator.getRecorderFor( tgt ).getRemote();

    target = tgt;

    codePrefix = DelayCodeGenerator.delayCode( delay );

    // First, get the event type -- it may be 0xFF00+key.
    int type = ke.getKeyChar();

    // Characters in the 0xFF00 range keep only their low byte, so 0xFF08 becomes 0x08 (backspace),
    // and 0xFFFF (CHAR_UNDEFINED, a modifier key) becomes 0.
    if( (type & 0xFF00) == 0xFF00 ){
      type = type-0xFF00;
      if( type == 0xFF ) type = 0;  // CHAR_UNDEFINED: modifier key
    }

    // A zero character (modifier key) adds nothing to the run.
    if( type != 0 )
      typed.append( (char) type );  // CR, TAB received like this.

    // For TextComponent....
    //
    if( target instanceof TextComponent ){
      final TextComponent tc = (TextComponent) target;
      // Only TextComponents track a selection; when set, dump appends selStart and selEnd to the
      // command.
      hasTextSelection = true;
      selStart = tc.getSelectionStart();
      selEnd = tc.getSelectionEnd();

      // A modifier key does not move the caret, so it is predicted to stay at the selection start.
      if( type == 0 ){		// modifier key
        caretAfter = selStart;
        return;
      }

      //  These variables are in units of the text field before the key event happens

      caretAfter = selStart + 1; 	// guess char typed is normal...
      //
      if( LineBreak.isLineBreak( type ) ){
        if( target instanceof TextField ){
          caretAfter = tc.getText().length();  // Assume was at end of text
        }
        else {  // TextArea
          if( ComponentEventHandler.isWindows )
            caretAfter = selStart + 2;  // Windows NL goes through as 2 units.
        }
      }
      // With a selection, backspace leaves the caret at selStart; without one it moves left, e.g.
      // from 5 to 4.
      if( type == 0x08 ){ 		// Backspace...
        caretAfter = selStart;
        if( selStart == selEnd ) 	// No selection: the character before the caret is removed
          caretAfter = selStart-1;
      }
      if( type == 0x7F ){ 		// DEL
        caretAfter = selStart;
      }
    }
  }

  private GuiComponent guiComponent;
  private Component target;
  private boolean hasTextSelection = false;
  private int selStart, selEnd, caretAfter;
  private String codePrefix;
  private StringBuffer typed = new StringBuffer();

  /**
   * Returns true if the key joins this run; false ends the run, and add then dumps it and starts a
   * new one with the key.
   */
  private boolean accept( Component tgt, KeyEvent ke ){
    if( tgt != target ){
      return false;
    }

    // First, get the event type -- it may be 0xFF00+key.
    int type = ke.getKeyChar();

    if( (type & 0xFF00) == 0xFF00 ){
      type = type-0xFF00;
      if( type == 0xFF ) type = 0;  // CHAR_UNDEFINED: modifier key
    }
    if( type == 0 ){		// modifier key
       return true;
    }

    if( hasTextSelection ){
      TextComponent tc = (TextComponent) target;
      int tcs = tc.getSelectionStart();
      int tce = tc.getSelectionEnd();
      if( trustCaretPosition ){
        // The predicted caret replaces the polled one, so the prediction below builds on the
        // previous prediction.
        tcs = caretAfter ;  // Assume previous processing was right....
      }
      else if( tcs != tce || tcs != caretAfter ){

        // Poll for up to about 5 seconds until the caret reaches the predicted position.
        //
        int count = 0;
        boolean itMoved = false;
        boolean mistake = false;
        while( ! itMoved && ! mistake ){
          try{
            Thread.sleep( 200 );
          }catch( Exception e ) {}

          itMoved = (tc.getSelectionStart() == caretAfter && tc.getSelectionEnd() == caretAfter);

          count++;
          // Gives up after 26 sleeps of 200 ms, about 5.2 seconds.
          if( count > 25 ){
            mistake = true;
          }
        }
        // Returning false makes add dump the keys so far and start a new run at this key.
        if( ! itMoved ) {
          return false; // Dump the inputs we have received already.
        }

      }

      // Calculate future state.....
      caretAfter = tcs + 1; 	// guess char typed is normal... typical case
      if( LineBreak.isLineBreak( type ) ){
        if( target instanceof TextField ){
          caretAfter = tc.getText().length();  // Assume was at end of text
        }
        else {  // TextArea
          if( ComponentEventHandler.isWindows )
            caretAfter = tcs + 2;  // Windows NL goes through as 2 units.
        }
      }
      if( type == 0x08 ){ 		// Backspace...
        caretAfter = tcs-1;
      }
      if( type == 0x7F ){ 		// DEL
        caretAfter = tcs;
      }
    }

    // Modifier keys returned earlier, so only real characters reach the buffer.
    typed.append( (char) type );

    return true;
  }

  /**
   * Only KEY_PRESSED events are used; the class lock keeps concurrent callers from interleaving
   * changes to pending.
   */
  static public synchronized void add( Component tgt, KeyEvent ke, long delay, TextPrinter tp ){
    if( ke.getID() != KeyEvent.KEY_PRESSED ){   // Pre-filter for only the useful events.
      return;
    }
    if( pending != null ){
      if( pending.accept( tgt, ke ) ){
        return;
      }
      // The old run is printed before it is replaced, so output follows key order.
      pending.dump( tp );
    }
    pending = new KeyTypingRecorder( tgt, ke, delay );
  }

  private void dump( TextPrinter tp ){
    // A run of modifier keys only leaves the buffer empty and prints nothing.
    if( typed.length() > 0 ){

      tp.println( codePrefix +
        CommandRecorder.stringValue( guiComponent, target,
            ".typeString(" + CommandRecorder.str( typed.toString() ) +
            (hasTextSelection ? ( ", "+selStart+", "+selEnd ) : "") +
            ")" ) );
    }
  }

  /**
   * Must be called to print the last open run; pending is cleared so it is not printed twice.
   */
  static public synchronized void flush( TextPrinter tp ){
    if( pending != null ){
      pending.dump( tp );
      pending = null;
    }
  }


  //-----------------------------------------
  // Utility functions for this class
  //-----------------------------------------

  // Return true if 'ke' is a text input event: not an action key,
  // not a TAB outside a TextArea, and with no modifier other than shift.
  public static boolean isTextInputEvent( KeyEvent ke ){
    // TextAreas allow TAB normally, so must always pass them to KeyTypingRecorder.
    if( !(ke.getSource() instanceof TextArea) ){
      if( ComponentEventHandler.isTabKey( ke.getKeyChar() ) ) return false;
    }

    if( ke.isActionKey() ) {
      return false;
    }

    // Only unmodified or shifted keys count as typing.
    return (ke.getModifiers() | KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK;
  }
}
