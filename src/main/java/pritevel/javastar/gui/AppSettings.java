/*
 * Keeps the application's settings in one Properties table shared by every instance. The table is
 * loaded from a dotfile in the user's home directory the first time an instance is built, and is
 * loaded again only after reset() clears it. Typed getters read keys under the "jstar." prefix and
 * fall back to fixed defaults when a key is missing or does not parse. That same first
 * construction can also choose a font size from the screen size and the stored "jstar.size", and
 * fill the static font fields that other GUI classes read. save() writes the whole in-memory
 * table, while storeProperty merges a single key into what is already on disk.
 */
package pritevel.javastar.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import pritevel.javastar.config.ProjectConstants;
import pritevel.javastar.multi.FileAccess;
import pritevel.utils.utils.SystemProps;

public class AppSettings implements ProjectConstants {
    /**
     * Static so all instances share one table; null means not loaded yet, which both the
     * constructor and reset() rely on.
     */
    static Properties properties = null;
    String userHome = SystemProps.get("user.home");

    /**
     * The name is a dot, then JavaStarConfig.appDirName, then ".prop", placed directly in the
     * user.home directory.
     */
    File settingsFile = new File(userHome,
                                 "." + JavaStarConfig.appDirName +
                                 ".prop");
    public final static int DEFAULT_TIMEOUT = 30;
    /**
     * Starts at -1, which matches no size that setFontSize handles, so the first constructor that
     * asks for fonts always calls setFontSize.
     */
    static int fontSize = -1;
    /**
     * These font fields are set by setFontSize and stay null until an AppSettings has been built
     * with setFontSize true.
     */
    public static Font plainFont = null;
    public static Font boldFont = null;
    public static Font italicFont = null;
    public static Font labelFont = null;
    public static Font subheadingFont = null;
    public static Font headingFont = null;
    public static Font titleFont = null;
    public static Font bigTitleFont = null;

    public final static String LAST_PROJECT_KEY = "LAST_PROJECT";

    public AppSettings(boolean setFontSize) {
        // Later instances reuse the loaded table and skip both loading and font setup; call
        // reset() first to force a fresh load.
        if (properties != null)
            return;
        try {
            properties = new Properties();
            if (FileAccess.exists(settingsFile)) {
                InputStream in =
                    FileAccess.openInputStream(settingsFile.getPath());
                try {
                    // A file that fails to parse is only reported and keeps whatever entries were
                    // read before the failure; the finally closes the stream either way.
                    properties.load(in);
                } catch (Exception e) {
                    System.out.println("ERROR:" + e.getMessage());
                } finally {
                    in.close();
                }
            }
            if (setFontSize) {
                int requestedFontSize;
                if ((requestedFontSize = getDefaultFontSize()) != fontSize) {
                    setFontSize(requestedFontSize);
                }
            }
        } catch (Exception e) {
            System.out.println("ERROR:" + e.getMessage());
        }
    }

    public AppSettings() {
        this(true);
    }

    public double getDelay() {
        String delay = properties.getProperty("jstar.delay");
        if (delay == null)
            return 1.0;
        try {
            // A non-numeric value yields the same 1.0 as a missing key.
            return Double.valueOf(delay).doubleValue();
        } catch (Exception e) {
            return 1.0;
        }
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public int getTimeout() {
        String timeout = properties.getProperty("jstar.timeout");
        if (timeout == null)
            return DEFAULT_TIMEOUT;
        try {
            return Integer.parseInt(timeout);
        } catch (Exception e) {
            return DEFAULT_TIMEOUT;
        }
    }

    /**
     * Unparsable input gives 0, so a bad colour component becomes 0 instead of raising an error.
     */
    private static int parseIntSafe(String attempt) {
        int temp = 0;
        try {
            temp = Integer.parseInt(attempt);
        } catch (Exception e) {
        };
        return temp;
    }

    public String lookupProperty(String name) {
        return properties.getProperty(name);
    }

    public void save() {
        try {
            Date now = new Date();
            OutputStream out = FileAccess.openForWrite(settingsFile);
            // Writes every in-memory entry, including ones added by setProperty, over the whole
            // file; any failure is only printed.
            properties.save(out, "last changed " + now.toString());
            out.close();
        } catch (Exception e) {
            e.printStackTrace(System.out);
            System.out.println("SAVE ERROR:" + e.getMessage());
        }
    }

    public boolean settingsFileExists() {
        return FileAccess.exists(settingsFile);
    }

    /**
     * A value that is present but empty or all spaces counts as absent; getFilterType and
     * getFilterCount both depend on this check.
     */
    public boolean hasFilterCount() {
        String filterCount = properties.getProperty("jstar.filtercount");
        if (filterCount == null)
            return false;
        if (filterCount.trim().equals(""))
            return false;

        return true;
    }

    public String getFilterType() {
        if (!hasFilterCount())
            return null;
        return properties.getProperty("jstar.filtertype");
    }

    public void setLastProject(String path) {
        storeProperty(LAST_PROJECT_KEY, path);
    }

    public boolean isWritable() {
        return FileAccess.canWrite(settingsFile);
    }

    public Color getBackgroundColor() {
        String red = properties.getProperty("jstar.b_red");
        String green = properties.getProperty("jstar.b_green");
        String blue = properties.getProperty("jstar.b_blue");

        // All three components must be present or the default blue is returned; a parsed value
        // outside 0..255 makes the Color constructor throw. Example: "255", "x", "10" gives
        // Color(255, 0, 10).
        if (red == null || blue == null || green == null)
            return new Color(0, 0, 255);

        int r = parseIntSafe(red);
        int g = parseIntSafe(green);
        int b = parseIntSafe(blue);

        return new Color(r, g, b);
    }

    public String getLastProject() {
        return lookupProperty(LAST_PROJECT_KEY);
    }

    /**
     * The next constructor call then reloads the file and rebuilds the fonts.
     */
    public static void reset() {
        properties = null;
    }

    public Color getDefaultColor() {
        return Color.lightGray;
    }

    public void setFontSize(int size) {
        fontSize = size;

        // A size other than 0, 1 or 2 is still stored in fontSize but leaves every font as it was.
        switch (fontSize) {
        case 0:
            plainFont = new Font(Font.DIALOG, Font.BOLD, 9);
            boldFont = new Font(Font.DIALOG, Font.BOLD, 9);
            italicFont = new Font(Font.DIALOG, Font.ITALIC, 9);
            labelFont = new Font(Font.DIALOG, Font.BOLD, 9);
            subheadingFont = new Font(Font.DIALOG, Font.BOLD, 10);
            headingFont = new Font(Font.DIALOG, Font.BOLD, 12);
            titleFont = new Font(Font.DIALOG, Font.BOLD, 14);
            bigTitleFont = new Font(Font.DIALOG, Font.BOLD, 18);
            break;
        case 1:
            plainFont = new Font(Font.DIALOG, Font.PLAIN, 12);
            boldFont = new Font(Font.DIALOG, Font.BOLD, 12);
            italicFont = new Font(Font.DIALOG, Font.ITALIC, 12);
            labelFont = new Font(Font.DIALOG, Font.BOLD, 12);
            subheadingFont = new Font(Font.DIALOG, Font.BOLD, 16);
            headingFont = new Font(Font.DIALOG, Font.BOLD, 18);
            titleFont = new Font(Font.DIALOG, Font.BOLD, 22);
            bigTitleFont = new Font(Font.DIALOG, Font.BOLD, 28);
            break;
        case 2:
            plainFont = new Font(Font.DIALOG, Font.PLAIN, 18);
            boldFont = new Font(Font.DIALOG, Font.BOLD, 18);
            italicFont = new Font(Font.DIALOG, Font.ITALIC, 18);
            labelFont = new Font(Font.DIALOG, Font.BOLD, 18);
            subheadingFont = new Font(Font.DIALOG, Font.BOLD, 22);
            headingFont = new Font(Font.DIALOG, Font.BOLD, 24);
            titleFont = new Font(Font.DIALOG, Font.BOLD, 28);
            bigTitleFont = new Font(Font.DIALOG, Font.BOLD, 36);
            break;
        }
    }

    public Color getForegroundColor() {
        String red = properties.getProperty("jstar.f_red");
        String green = properties.getProperty("jstar.f_green");
        String blue = properties.getProperty("jstar.f_blue");

        // Missing components give white; unparsable ones become 0, as in getBackgroundColor.
        if (red == null || blue == null || green == null)
            return Color.white;

        int r = parseIntSafe(red);
        int g = parseIntSafe(green);
        int b = parseIntSafe(blue);

        return new Color(r, g, b);
    }

    public int getFilterCount() {
        if (!hasFilterCount())
            return -1;

        String filterCount = properties.getProperty("jstar.filtercount");
        try {
            // Example: " 7 " passes the blank check, but Integer.parseInt rejects the spaces, so
            // the result is -1.
            return Integer.parseInt(filterCount);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
       Intelligent save writes out a new properties file.
       If the file does not exist it creates it.
       If the existing file has a value saved under <code>key</code> it will
       overwrite it and leave the rest of the properties as they were.
     **/
    public void storeProperty(String key, String stringValue) {
        Properties diskProperties = new Properties();
        try {
            // Fill diskProperties with the properties currently on disk

            if (FileAccess.exists(settingsFile)) {
                InputStream in =
                    FileAccess.openInputStream(settingsFile.getPath());
                try {
                    // Unlike the constructor, a load failure here skips the rest of the method,
                    // including the in-memory update below.
                    diskProperties.load(in);
                } finally {
                    in.close();
                }
            }
            properties.put(key, stringValue);
            // Only this key is added to the disk copy, so other in-memory changes made through
            // setProperty are not written here.
            diskProperties.put(key, stringValue);

            Date now = new Date();
            OutputStream out = FileAccess.openForWrite(settingsFile);

            diskProperties.save(out, "last changed " + now.toString());
            out.close();
        } catch (Exception e) {
            e.printStackTrace(System.out);
            System.out.println("SAVE ERROR:" + e.getMessage());
        }
    }

    public int getDefaultFontSize() {
        Dimension d = JavaStarConfig.getScreenSize();
        // Screens at or below 800 wide or 600 high force size 0 whatever jstar.size says; for
        // example, 1024x600 gives 0.
        if (d.width <= 800 || d.height <= 600)
            return 0;
        String size = properties.getProperty("jstar.size");

        if (size == null)
            return 1;

        int result;
        try {
            // Any integer is returned, even one that setFontSize has no case for.
            result = Integer.parseInt(size);
        } catch (Exception e) {
            result = 1;
        }
        return result;
    }

    public int getHangTime() {
        String hangTime = properties.getProperty("jstar.hangtime");
        if (hangTime == null)
            return -1;
        try {
            return Integer.parseInt(hangTime);
        } catch (Exception e) {
            return -1;
        }
    }

    public void setProperty(String key, String value) {
        // Changes memory only; nothing reaches disk until save() runs.
        properties.put(key, value);
    }
}
