package pritevel.javastar.gui;

import java.awt.Frame;

import pritevel.javastar.multi.ProgressListener;

public class DialogPresenter implements ProgressListener
{
   Frame f;
   CompilingDialog dialog = null;

   public DialogPresenter( Frame f )
   {
      this.f = f;
   }

   public void complete()
   {
   }

   /**
    * Each output opens a new dialog and replaces the reference, so onError hides only the latest
    * one.
    */
   public void onOutput( String output )
   {
      dialog = new CompilingDialog( f, output );
      dialog.show();
   }

   public void onError( String error )
   {
      DialogCloser.hide( dialog );
      new CompileCompleteDialog( f, error ).show();
   }
}
