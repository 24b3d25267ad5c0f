/*
 * Lets the user pick a GUI size and foreground and background colors, and writes them to the
 * shared AppSettings in ProjectWindow.prefs. The constructor only lays out the components and
 * registers the panel as their listener. init must be called afterwards to fill the size and color
 * menus and load the saved values, and apply writes the fields back and saves them. Each color is
 * held as three decimal text fields, which are re-parsed into the matching ColorSwatch when a
 * named color is chosen, when Enter is pressed in a field, and before every paint. The colorNames
 * and colorValues arrays are parallel, so a menu index selects the Color at the same index.
 */
package pritevel.javastar.gui;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A panel for the GUI size and color preferences.
 */
public class PreferencesPanel2 extends Panel implements ItemListener, ActionListener {

    // Main panel layout 
    Label titleLabel = new Label ("GUI preferences");
    Panel sizePanel = new Panel();

        // Size row
        Label sizeLabel = new Label ("Size:");
        /**
         * Left empty until init adds one to three entries depending on screen size; apply stores
         * its selected index.
         */
        Choice sizeChoice = new Choice();

        // Foreground color row
        Panel foregroundPanel = new Panel();
        Label foregroundLabel = new Label ("Foreground Color:");
        Choice foregroundChoice = new Choice();
        Label foregroundRedLabel = new Label ("R:", Label.RIGHT);
        TextField foregroundRed = new TextField(3);
        Label foregroundGreenLabel = new Label ("G:", Label.RIGHT);
        TextField foregroundGreen = new TextField(3);
        Label foregroundBlueLabel = new Label ("B:", Label.RIGHT);
        TextField foregroundBlue = new TextField(3);

        // Background color row
        Panel backgroundPanel = new Panel();
        Label backgroundLabel = new Label ("Background Color:");
        Choice backgroundChoice = new Choice();
        Label backgroundRedLabel = new Label ("R:", Label.RIGHT);
        TextField backgroundRed = new TextField(3);
        Label backgroundGreenLabel = new Label ("G:", Label.RIGHT);
        TextField backgroundGreen = new TextField(3);
        Label backgroundBlueLabel = new Label ("B:", Label.RIGHT);
        TextField backgroundBlue = new TextField(3);

        /**
         * Each swatch shows the color parsed from its RGB triple; the handlers set its color field
         * directly and then repaint it.
         */
        ColorSwatch foregroundSwatch = new ColorSwatch();
        ColorSwatch backgroundSwatch = new ColorSwatch();

        // Array of strings for color choice menu names
        String[] colorNames= {"Other", "Default", "black", "blue", "cyan", "darkGray", "gray", "green", 
                     "lightGray", "magenta", "orange", "pink", "red", "white", "yellow"};

        // Array of Color values,  corresponding to the names above
        Color[] colorValues= {null, null, Color.black, Color.blue, Color.cyan, Color.darkGray,
                              Color.gray, Color.green, Color.lightGray, Color.magenta,
                              Color.orange, Color.pink, Color.red, Color.white, Color.yellow};

        // The main interior panel that contains all items in this panel
        Panel mainPanel = new Panel();
        /**
         * Set by the first init call so that later calls return at once instead of adding the menu
         * items a second time.
         */
        boolean initialized = false;

    /**
     * Construct a PreferencesPanel2 and lay out its components.
     */

    public PreferencesPanel2() { build(); }

    /**
     * Update the matching color swatch when one of the RGB fields is edited.
     */

    public void actionPerformed (ActionEvent e) {

        // A TextField fires an action when Enter is pressed; all three fields of the row are read
        // again, because building the color needs every component.
        if (e.getSource() == foregroundRed || e.getSource() == foregroundGreen || e.getSource() == foregroundBlue){
            Color swatchColor= parseColor(foregroundRed.getText(), foregroundGreen.getText(), foregroundBlue.getText());
            // If any field is not an integer or lies outside 0 to 255, parseColor gives null and
            // the swatch keeps its last color, though it is still repainted.
            if (swatchColor != null) foregroundSwatch.color= swatchColor;
            foregroundSwatch.repaintNow();
        } else if (e.getSource() == backgroundRed || e.getSource() == backgroundGreen || e.getSource() == backgroundBlue){ 
            Color swatchColor= parseColor(backgroundRed.getText(), backgroundGreen.getText(), backgroundBlue.getText());
            if (swatchColor != null) backgroundSwatch.color= swatchColor;
            backgroundSwatch.repaintNow();
        }
    }

    /**
     * Stores the raw field text rather than a parsed Color, so an entry such as "abc" is saved as
     * typed, and a later init then leaves the menu on its first entry. The size is stored as the
     * menu index, setFontSize receives the same index, and save then persists everything.
     */
    public void apply(){
        AppSettings prefs = ProjectWindow.prefs;
        prefs.setProperty("jstar.f_red", foregroundRed.getText());
        prefs.setProperty("jstar.f_green", foregroundGreen.getText());
        prefs.setProperty("jstar.f_blue", foregroundBlue.getText());
        prefs.setProperty("jstar.b_red", backgroundRed.getText());
        prefs.setProperty("jstar.b_green", backgroundGreen.getText());
        prefs.setProperty("jstar.b_blue", backgroundBlue.getText());
        int index = sizeChoice.getSelectedIndex();
        prefs.setFontSize(index);
        prefs.setProperty("jstar.size", String.valueOf(index));
        prefs.save();
    }

    private void build(){
        mainPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP));

        mainPanel.add(titleLabel);
        sizePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        sizePanel.add(sizeLabel);
        sizePanel.add(sizeChoice);
        // Both menus and all six fields share this panel as their listener; the two handlers tell
        // them apart by the event source.
        foregroundChoice.addItemListener(this); 
        backgroundChoice.addItemListener(this); 
        foregroundRed.addActionListener(this); 
        foregroundBlue.addActionListener(this); 
        foregroundGreen.addActionListener(this); 
        backgroundRed.addActionListener(this); 
        backgroundBlue.addActionListener(this); 
        backgroundGreen.addActionListener(this); 

        // Each color row reads left to right as label, menu, the R, G and B fields, then the
        // swatch, with 2-pixel gaps.
        foregroundPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        foregroundPanel.add(foregroundLabel);
        foregroundPanel.add(foregroundChoice);
        foregroundPanel.add(foregroundRedLabel);
        foregroundPanel.add(foregroundRed);
        foregroundPanel.add(foregroundGreenLabel);
        foregroundPanel.add(foregroundGreen);
        foregroundPanel.add(foregroundBlueLabel);
        foregroundPanel.add(foregroundBlue);
        foregroundPanel.add(foregroundSwatch);

        backgroundPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        backgroundPanel.add(backgroundLabel);
        backgroundPanel.add(backgroundChoice);
        backgroundPanel.add(backgroundRedLabel);
        backgroundPanel.add(backgroundRed);
        backgroundPanel.add(backgroundGreenLabel);
        backgroundPanel.add(backgroundGreen);
        backgroundPanel.add(backgroundBlueLabel);
        backgroundPanel.add(backgroundBlue);
        backgroundPanel.add(backgroundSwatch);

        mainPanel.add(sizePanel);
        mainPanel.add(foregroundPanel);
        mainPanel.add(backgroundPanel);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(mainPanel);
    }

    /**
     * Parse Color value from red, green, blue strings
     */

    private Color parseColor(String redStr, String greenStr, String blueStr){
        // Any parse failure, and the IllegalArgumentException that Color throws for a component
        // outside 0 to 255, becomes null. For example, "300","0","0" gives null, while
        // "0","0","255" gives pure blue.
        try {
            int rval = Integer.parseInt(redStr);
            int gval = Integer.parseInt(greenStr);
            int bval = Integer.parseInt(blueStr);
            return new Color(rval, gval, bval);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Given a Color, find the index of the color in the colorValues array of the
     * PreferencesPanel. return -1 if not found.
     */

    private int indexOf(Color color){
        // Color.equals compares RGB and alpha, so Color(0,0,255) matches Color.blue at index 3. A
        // null argument matches nothing and yields -1.
        for (int i = 2; i < colorValues.length; i++){ // Will not match an "Other" or "Default" entry
            if (colorValues[i].equals(color)) return i;
        }

        return -1;
    }

    /**
     * Given a Color, find the index of the color in the colorValues array of the
     * PreferencesPanel. return -1 if not found. Method is given red, green, blue strings.
     */

    private int indexOf(String redStr, String greenStr, String blueStr){
      // Lets init map saved string preferences straight to a menu index; unparseable strings give
      // -1.
      return indexOf(parseColor(redStr, greenStr, blueStr));
    }

    public void init(){
        if (initialized) return;
        else initialized = true;
        // The first entry is always small; medium and large are offered only when the screen is
        // larger than 800 by 600 in both dimensions.
        sizeChoice.addItem("small");
        // Starts at 1 (medium), so a large screen with a saved size that is missing or unparseable
        // selects medium.
        int sizeIndex = 1;
        AppSettings prefs = ProjectWindow.prefs;
        Dimension screenSize = JavaStarConfig.getScreenSize();
        if (screenSize.width > 800 && screenSize.height > 600) {
            sizeChoice.addItem("medium");
            sizeChoice.addItem("large");
            String sizePref = prefs.getProperty("jstar.size");
            if (sizePref != null) {
                try {
                    sizeIndex = Integer.parseInt(sizePref);
                } catch (Exception e) {}
            }
        } else {
            // On a small screen only index 0 exists, so any saved size is ignored.
            sizeIndex = 0;
        }
        sizeChoice.select(sizeIndex);

        String f_redpref = prefs.getProperty("jstar.f_red");
        String f_greenpref = prefs.getProperty("jstar.f_green");
        String f_bluepref = prefs.getProperty("jstar.f_blue");
        String b_redpref = prefs.getProperty("jstar.b_red");
        String b_greenpref = prefs.getProperty("jstar.b_green");
        String b_bluepref = prefs.getProperty("jstar.b_blue");

        //Initialize foregroundChoice

        for (int i= 0; i < colorNames.length; i++)
            foregroundChoice.add(colorNames[i]);

        // A saved triple is used only if it is complete. If it matches a named color, that entry
        // is selected; otherwise the menu stays on its first entry, Other. With any part missing,
        // the fields are filled with white instead and the menu still shows Other.
        if (f_redpref != null && f_bluepref != null && f_greenpref != null){
            int itemIndex= indexOf(f_redpref, f_greenpref, f_bluepref);
            if (itemIndex != -1) foregroundChoice.select(itemIndex);
        } else { // Default to white on blue
          f_redpref = "255"; f_greenpref = "255"; f_bluepref = "255";
        }

        for (int i= 0; i < colorNames.length; i++)
            backgroundChoice.add(colorNames[i]);

        if (b_redpref != null && b_bluepref != null && b_greenpref != null){
            int itemIndex= indexOf(b_redpref, b_greenpref, b_bluepref);
            if (itemIndex != -1) backgroundChoice.select(itemIndex);
        }else { // Default to white on blue
            // Missing background parts default to blue 0,0,255, the same value the Default entry
            // sets in itemStateChanged.
            b_redpref = "0"; b_greenpref = "0"; b_bluepref = "255";
        }

        foregroundRed.setText(f_redpref);
        foregroundBlue.setText(f_bluepref);
        foregroundGreen.setText(f_greenpref);

        backgroundRed.setText(b_redpref);
        backgroundGreen.setText(b_greenpref);
        backgroundBlue.setText(b_bluepref);

        // Each swatch is set only if its strings parse; otherwise it keeps its initial color.
        Color foregroundColor= parseColor(f_redpref, f_greenpref, f_bluepref);
        if (foregroundColor != null) foregroundSwatch.color= foregroundColor; 

        Color backgroundColor= parseColor(b_redpref, b_greenpref, b_bluepref);
        if (backgroundColor != null) backgroundSwatch.color= backgroundColor; 

        backgroundPanel.add(backgroundSwatch);
    }

    /** Called when an item in one of the choice menus is selected
     *  This procedure sets the TextFields associated with this choice menu
     *  for activation of ITEM_STATE properties of choice menus
     */

    public void itemStateChanged(ItemEvent e){
        if (e.getSource() == foregroundChoice){
            int itemInd= foregroundChoice.getSelectedIndex();
            // Index 0 (Other) leaves the fields as typed, and index 1 writes the fixed default.
            // Any index above 1 copies the named Color; for example, orange at index 10 writes
            // 255, 200, 0.
            if (itemInd > 1) setForegroundFields(colorValues[itemInd]);
            else if (itemInd == 1) setForegroundFields(new Color (255, 255, 255));// Default color: white
            // Update the ColorSwatch panel for immediate feedback
            Color swatchColor = parseColor(foregroundRed.getText(), foregroundGreen.getText(), foregroundBlue.getText());
            // The swatch is then rebuilt from the fields, so for Other it reflects whatever is
            // currently typed.
            if (swatchColor != null)  foregroundSwatch.color= swatchColor;
            foregroundSwatch.repaintNow();
        } else if (e.getSource() == backgroundChoice){
            int itemInd= backgroundChoice.getSelectedIndex();
            // Follows the same rule as the foreground menu, except that Default means blue 0,0,255
            // rather than white.
            if (itemInd > 1) setBackgroundFields(colorValues[itemInd]);
            else if (itemInd == 1) setBackgroundFields(new Color (0, 0, 255)); // Default color: blue
            Color swatchColor= parseColor(backgroundRed.getText(), backgroundGreen.getText(), backgroundBlue.getText());
            if (swatchColor != null)  backgroundSwatch.color= swatchColor;
            backgroundSwatch.repaintNow();
        }
    }

    public void paint(Graphics g){
        Color swatchColor;
        // Re-parsing here keeps the swatches in step with typed values whenever the panel is
        // painted, even if Enter was never pressed; invalid fields leave the previous color in
        // place.
        swatchColor= parseColor(foregroundRed.getText(), foregroundGreen.getText(), foregroundBlue.getText());
        if (swatchColor != null) foregroundSwatch.color= swatchColor;

        swatchColor= parseColor(backgroundRed.getText(), backgroundGreen.getText(), backgroundBlue.getText());
        if (swatchColor != null) backgroundSwatch.color= swatchColor;
        super.paint(g);
    }

    private void setForegroundFields(Color foregroundColor){
        // Foreground colors
        int fRed= foregroundColor.getRed();
        int fGreen= foregroundColor.getGreen();
        int fBlue= foregroundColor.getBlue();
        // Writes plain decimal strings, so parseColor reads back the same color and apply saves
        // them in that form.
        foregroundRed.setText(String.valueOf(fRed));
        foregroundGreen.setText(String.valueOf(fGreen));
        foregroundBlue.setText(String.valueOf(fBlue));
    }

    private void setBackgroundFields(Color backgroundColor){
        // Background colors
        int bRed= backgroundColor.getRed();
        int bGreen= backgroundColor.getGreen();
        int bBlue= backgroundColor.getBlue();
        // Mirrors setForegroundFields for the background row, so menu choices and the saved
        // strings use the same decimal format.
        backgroundRed.setText(String.valueOf(bRed));
        backgroundGreen.setText(String.valueOf(bGreen));
        backgroundBlue.setText(String.valueOf(bBlue));
    }
}
