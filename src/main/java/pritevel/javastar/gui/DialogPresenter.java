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
    * Each output hides the previous dialog and opens a new one, so onError hides the only one
    * still shown.
    */
   public void onOutput( String output )
   {
      if ( dialog != null )
      {
         DialogCloser.hide( dialog );
      }
      dialog = new CompilingDialog( f, output );
      dialog.show();
   }

   public void onError( String error )
   {
      DialogCloser.hide( dialog );
      new CompileCompleteDialog( f, error ).show();
   }
}
