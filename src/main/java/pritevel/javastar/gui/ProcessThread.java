/*
 * Thread that builds a JssPlayer from a command name and arguments, hands it to the RecorderFrame
 * through startPlayer, then starts it.
 */
package pritevel.javastar.gui;

import pritevel.javastar.multi.JssPlayer;
import pritevel.javastar.multi.LogStreams;
import pritevel.utils.io.ForwardingPrintStream;

class ProcessThread extends Thread {

	RecorderFrame listener;
	String processName;
	String[] arguments;

	ProcessThread(RecorderFrame listener,String commandLine,
			String[] arguments) {
		this.listener=listener;
		processName=commandLine;
		this.arguments=arguments;
	}

	public void run() {
		try {
			JssPlayer player=new JssPlayer(processName,true,null,arguments);
			listener.startPlayer(player,processName);
			player.start();
		}
		catch(Exception e) {
			try {
				ForwardingPrintStream.trace(e,LogStreams.getErrorLog("log"));
			}
			catch(Exception e2) {
			}
		}
	}
}
