package pritevel.javastar.gui;

import pritevel.javastar.internal.ClassPathInfo;

/**
 * Opens the main window once the licence check has passed. The command line's application and
 * applet settings become the project's, and an error from the command line is shown over it.
 */
public class ApplicationGenerator {

  public ApplicationGenerator(ClassPathInfo cpi, String error) {
    ProjectWindow.scriptChecker = cpi;
    MainWindow window = new MainWindow();
    window.setAppConfig(cpi.getClassName(), cpi.getArguments(), cpi.getCodeBase());
    window.setApplet(cpi.getApplet(), cpi.getAppletName());
    window.pack();
    window.show();
    if (error != null) window.error(error);
  }
}
