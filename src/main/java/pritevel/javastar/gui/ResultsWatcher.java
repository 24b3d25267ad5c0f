package pritevel.javastar.gui;

import java.util.Vector;

public class ResultsWatcher implements Runnable
{
	
	ProjectWindow monitor;
	
	ResultsWatcher(ProjectWindow w)
	{ this.monitor=w; }
	
	
	
	/** Asks the user whether to show the results stored in the given location
	 */
	public boolean confirmShowResults(String message)
	{          	  
		ConfirmDialog4 cd = new ConfirmDialog4
		  (monitor, "Show results?",
		   "show results stored in: "+message);
		
		 // Blocks until the user answers; true means the user confirmed.
		 cd.show(); 			
		 return cd.waitForAnswer();
	}

	
	
	/** Polls once a second and removes the records whose process thread
	 *  has finished
	 */
	public void run()
	{
		// This loop never exits. An interrupt only cuts the current one-second sleep short.
		while (true)
		{
		 try
		 { Thread.sleep(1000); }
		 catch(InterruptedException e)
		 { }
		 
		 Vector processes = monitor.getRunners();
		 Vector procSources = monitor.getWhat();
		 Vector readFiles = monitor.getReadFiles();

		 // The three vectors are parallel by index. After removeRecord(i) the loop still advances,
		 // so the entry shifted into slot i waits for the next poll.
		 for (int i=0; i<processes.size(); i++)
		 {
			ProcessRunner pr = (ProcessRunner)(processes.elementAt(i));
			Thread t = pr.getThread();			
			boolean alive = t.isAlive();
			
			if (alive==false)
			{
				String s = (String)procSources.elementAt(i);
				String r = (String)readFiles.elementAt(i);
				
				monitor.removeRecord(i);
			}
		 }		 
		}		
	}
	
}
