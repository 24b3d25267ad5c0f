package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;

/** Preferences dialog with separator lines.
 * Assembles TabBar and card panel together during construction.
 * Listens to TabBar for the user-selected option and to the
 * OK and Cancel buttons.
 */
public class PreferencesDialog extends SizedDialog
                    implements
                    ValueListener,
                    ResultCallback,
                    WindowListener
{
	  // CHILD COMPONENTS
	  TabBar tabBar=new TabBar();

	  // panel holding just the tabbed card panels
	  Panel cardPanel=new Panel();
  	  /**
  	   * Card names are the tab labels, because onResult passes the selected label straight to this
  	   * layout.
  	   */
  	  CardLayout cardLayout=new CardLayout();

          Panel unusedPanel = new Panel();

          ProjectWindow projectWindow = null;

          PreferencesPanel2 guiPage=null;
          SystemInfoPanel systemInfoPanel
                           = new SystemInfoPanel();

          Panel contentPanel=new Panel();
          Panel centerPanel=new Panel();
          Panel buttonPanel=new Panel();
          Panel spacerPanel=new Panel();
          TextButton okButton,cancelButton;

	  // CONSTRUCTION PARAMETERS
          private static AppSettings settingsHelper = new AppSettings();
          /**
           * Read once, at class initialization, from a single shared AppSettings. Later settings
           * changes do not reach these values.
           */
          private static int sizeLevel = settingsHelper.getDefaultFontSize();
          private static Color panelBackground = settingsHelper.getDefaultColor();
          private static Color highlightColor = settingsHelper.getForegroundColor();

	  /**
	   * These labels must match the card names added in build, or selecting a tab shows nothing
	   * new.
	   */
	  String[] optionsList =  {"GUI","System Info"};

	  //  METHODS
	public PreferencesDialog(ProjectWindow owner, String title,
            boolean modal) {
            super(owner,title,modal);
            projectWindow = owner;
	    build();
            addWindowListener(this);
            // The dialog becomes visible once the window listener is attached.
            this.setVisible(true);
	}

	public PreferencesDialog(ProjectWindow owner, boolean modal){
            super(owner,modal);
            projectWindow = owner;
	    build();
	    addWindowListener(this);
	    this.setVisible(true);
	}

	private void build() {
  	    // Tab width grows with the default font size level: level 1 gives 70 + 40*1 = 110.
  	    tabBar.itemSize=70+40*sizeLevel;
  	    tabBar.init(optionsList,this);
            okButton = new TextButton("OK",this,0,0);
            cancelButton = new TextButton("Cancel",this,0,0);

            okButton.setWidthInChars(8);
            cancelButton.setWidthInChars(8);

            // ------- bottom panel
            buttonPanel.setLayout(
		    new GridLayoutEx(
				     0,
			             0,
                                     0,
                                     true));
	    buttonPanel.setBackground(panelBackground);
            buttonPanel.add(new Separator(5,
                                            Orientation.defaultStyle));
            // container keeps the buttons from being stretched by the grid
            Container buttonContainer = new  MarkerPanel();
            buttonContainer.setLayout(
                                  new FlowLayout(
                                                 FlowLayout.CENTER,
                                                 15,
                                                 5));
            buttonContainer.add(okButton);
            buttonContainer.add(cancelButton);
            // now add it
            buttonPanel.add(buttonContainer);

	    contentPanel.setLayout(new GridLayoutEx(
 		                   0,
                   		   2,
			           2,
                                   true));

            cardPanel.setLayout(cardLayout);
            cardPanel.add("System Info",systemInfoPanel);

            // The GUI page is built eagerly and shown first. guiPage is therefore non-null until
            // Cancel clears it.
            guiPage=new PreferencesPanel2();

               guiPage.init();
          cardPanel.add("GUI",guiPage);

            cardLayout.show(cardPanel,"GUI");

	    contentPanel.add(tabBar);
            contentPanel.add(cardPanel);

            this.setLayout(new BorderLayout());
  	    this.add(BorderLayout.SOUTH, buttonPanel);
	      centerPanel.setLayout(new BorderLayout());
            centerPanel.add(BorderLayout.CENTER,contentPanel);
  	    this.add(BorderLayout.CENTER, centerPanel);
	    this.pack();
	}

  /** Shows the card named by the selected tab, creating the
   * GUI page if needed.
   */
  public void onResult(String result) {
    // guiPage is null only after Cancel. Selecting GUI then builds a fresh page under the same
    // card name, so earlier unapplied edits are not reused.
    if(result.equals("GUI")) {
      if(guiPage==null) {
        guiPage=new PreferencesPanel2();
        cardPanel.add("GUI",guiPage);
        guiPage.init();
      }
    }
    else if (result.equals("System Info")) {
      // Re-initialized on every selection of the tab, using the project window given at
      // construction.
      systemInfoPanel.init(projectWindow);}
    cardLayout.show(cardPanel, result);
    cardPanel.doLayout();
    cardPanel.validate();
  }

  /** Handles the OK and Cancel buttons.
   * @param source the button that was pressed
   */
  public void onValueChanged(Object source) {
    if(source==okButton) {
      // Settings are applied only when a GUI page exists. After Cancel, nothing is applied until
      // the GUI tab is selected again.
      if(guiPage!=null) {
        guiPage.apply();
        AppSettings appSettings =
          new AppSettings();
        repaint();
        okButton.repaint();
        cancelButton.repaint();
      }
      setVisible(false);
    }
    else if(source == cancelButton) {
      // drop the page so its changes are not applied
      guiPage = null;
      setVisible(false);
    }
  }

  public void windowActivated( WindowEvent event ) {
  }
  public void windowClosed( WindowEvent event ){
  }
  public void windowClosing( WindowEvent event )     {
     // Closing the window neither applies nor drops the GUI page, unlike OK and Cancel.
     DialogCloser.hide(this);
  }
  public void windowDeactivated( WindowEvent event ) {
  }
  public void windowDeiconified( WindowEvent event ) {
  }
  public void windowIconified( WindowEvent event ) {
  }
  public void windowOpened( WindowEvent event ) {
  }
  // end WindowListener
}
