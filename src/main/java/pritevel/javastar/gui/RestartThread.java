package pritevel.javastar.gui;

import pritevel.javastar.multi.AppletPager;

/**
 * Runs the quit flow off the caller's thread; in applet mode only a notice is shown.
 */
class RestartThread extends Thread {
public boolean exitFlag = false;
RecorderFrame f;

public RestartThread(RecorderFrame frame){
	f = frame;
}
public void run(){
	if(AppletPager.appletMode){ 
		OkDialog okd =
		new OkDialog(f, "No Exit","Exiting is not allowed when running inside a browser.");
		okd.show();
		return;
	}

	// The wait cursor stays on until waitUntilReceived returns; state reset and stopped() follow only
	// after that.
	f.setWaitCursor(true);
  	QuitDialog qd = new QuitDialog(f, false);
  	DialogPlacer.attachDialog(qd, f.mainPanel);
	qd.show();
	qd.waitUntilReceived();
	f.setWaitCursor(false);	
	f.setState(RecorderFrame.STOPPED);
	f.stopped();

}
}
