/*
 * Restores options from the project path saved in the app settings. A null path leaves the options
 * as they are, and a blank path resets them. If the file fails to load, the options are reset and
 * the saved path is cleared and saved, so later starts do not try that file again.
 */
package pritevel.javastar.gui;

import java.io.File;

import pritevel.javastar.config.OptionsStore;

public class LibraryLoader
{

public static void loadLastProject()
{

	AppSettings appSettings = new AppSettings(true);
	String lastProject = appSettings.getLastProject();

	if (lastProject != null) {
		if (lastProject.trim().equals("")) 	{
			OptionsStore.reset();
		}
		else {
			File projectFile = new File(lastProject);
			try {
				OptionsStore.load(projectFile);
			}
			catch (Exception e) {
				// need to re-set the last project
				OptionsStore.reset();
				appSettings.setLastProject("");
				appSettings.save();
			}
		}
	}

}
}
