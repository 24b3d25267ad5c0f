/*
 * Shows status messages in a TextField from a background thread that the constructor starts.
 * setMessage only stores the text; every 500 ms the thread copies it to the field if it differs
 * from the last one shown, so messages set within one interval collapse to the latest. stop clears
 * the field under the same lock, then ends the thread.
 */
package pritevel.javastar.gui;

import java.awt.TextField;

public class StatusTextUpdater implements Runnable
{
	TextField statusField;
	Thread thread = null;
	
	public StatusTextUpdater(TextField statusField)
	{
		this.statusField = statusField;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * msg is volatile so that the polling thread sees values that setMessage writes from other
	 * threads.
	 */
	volatile String msg = "";
	
	String lastShown = "";
	
	public void run()
	{
		while (true)
		{
			try
			{
				Thread.sleep(500);
			} catch (Exception e) {}
			synchronized (this)
			{
				String current = msg;
				if (!current.equals(lastShown))
				{
					statusField.setText(current);
					lastShown = current;
					statusField.repaint();
				}
			}
		}
	}
	
	public void setMessage(String s)
	{
		msg = s;
	}
	
	public void stop()
	{
		synchronized (this)
		{
			msg = "";
			statusField.setText("");
			lastShown = "";
			statusField.repaint();
		}
		thread.stop();
		
	}
}
