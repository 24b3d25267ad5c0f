/*
 * A dialog opened in INSPECTION mode that shows an InspectPanel over the workspace and session,
 * with one cancel button below a separator. Each constructor passes a different argument order to
 * AssignBase and then calls buildLayout, which relies on the inherited panels and buttons being
 * set up once super returns.
 */
package pritevel.javastar.gui;

import java.awt.FlowLayout;

import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.internal.EventSpy;

public class OptionDialog extends AssignBase	{

   /**
    * Captured when the dialog is built, so cancel can put back the first handler afterwards.
    */
   EventFilter[] handlers =
         EventSpy.getEventHandlers ();

public OptionDialog (RecorderFrame par,Recorder app){
    super (par,app,INSPECTION,null);
    buildLayout () ;

}

public OptionDialog(RecorderFrame par,Recorder app,boolean modal)    {
  super (par,app,INSPECTION,modal,null) ;
 buildLayout () ;

 }

public OptionDialog(boolean modal,RecorderFrame par,Recorder app)
	{
 super (par,app,INSPECTION,null,modal) ;
 buildLayout () ;
}

public OptionDialog(boolean modal,RecorderFrame par,Recorder app,boolean noMinimizeButton )
	{
 super (par,app,INSPECTION,noMinimizeButton,null,modal);
 buildLayout () ;
 }

/**
 * Non-modal dialogs flush the session before closing and restore its compare state afterwards;
 * modal ones instead reinstate the captured event handler.
 */
public void cancel (){
	if (!modal)
	    session.flushAndDispatch();
	removeWindowListener(this);
	workspace.restoreButtons();
	DialogCloser.hide(this);
	if (!modal)
	    session.restoreStateAfterCompare();
	else
	    EventSpy.setEventHandler
	       (handlers[0]);
	return;
	}

public void buildLayout (){
	InspectPanel p = new InspectPanel(workspace,session);
	add ("Center",p);
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,15,5));
	cancelButton.setWidthInChars(8);
	buttonPanel.add(cancelButton);
        contentPane.add("North",new Separator(5,Orientation.defaultStyle));
        contentPane.add("Center",buttonPanel);
	add("South",contentPane);
    pack();
 }
}
