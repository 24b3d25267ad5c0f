/*
 * AppLoader is the factory that PropertyComponentBuilder calls back into, since each builder
 * receives its loader, to turn type names and image paths into AWT components. The static open and
 * build methods load Properties, create a loader and builder, build the root component, and then
 * either show it or return it. A root that is not a Window gets wrapped in a non-resizable
 * ThemedFrame. Image resources resolve against two ResourceEntry bases: as File paths when the
 * primary source isFile, otherwise as entries in the primary source's zip file. When debugMode is
 * on, the builder's component table is dumped after each build.
 */
package pritevel.javastar.gui;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;

import pritevel.javastar.awtsnapshot.AttributeNames;
import pritevel.javastar.awtsnapshot.PropertyComponentBuilder;
import pritevel.utils.io.ResourceEntry;
import pritevel.utils.utils.Debug;
import pritevel.utils.utils.PropertiesUtil;

/**
 * Builds AWT components described by properties, loading resources either
 * from a directory or from a zip archive.
 */
public class AppLoader {

    /**
     * Set only by main; when true, produce logs every requested type name and openFile/openSource
     * print the component table.
     */
    private static boolean debugMode = false;

    /**
     * Owner of every WaitDialog made by produce; created when the class loads, so its title is
     * whatever ThemedFrame's default was then, and later setDefault calls do not change it.
     */
    static Frame mainFrame = new ThemedFrame();

    /**
     * Chooses file versus zip resolution in panel and canvas, and supplies the zip file in zip
     * mode even when the secondary base is used.
     */
    ResourceEntry primarySource = null;

    /**
     * Base used instead of the primary one only when panel or canvas is called with local true.
     */
    ResourceEntry secondarySource = null;
    /**
     * With a single location, local and non-local lookups resolve against the same base.
     */
    public AppLoader(File primarySource) {
        this.primarySource   = new ResourceEntry(primarySource);
        this.secondarySource   = new ResourceEntry(primarySource);
    }
    public AppLoader(File primarySource, File secondarySource) {
        this.primarySource   = new ResourceEntry(primarySource);
        this.secondarySource   = new ResourceEntry(secondarySource);
    }
    public AppLoader(ResourceEntry primarySource) {
        this.primarySource = primarySource;
        this.secondarySource = primarySource;
    }
    public AppLoader(ResourceEntry primarySource, ResourceEntry altSource) {
        this.primarySource = primarySource;
        this.secondarySource = altSource;
    }

	/**
	 * Prints one line per table entry as value, then key, and for Component keys whether it is
	 * currently showing on screen.
	 */
	private static void debug(PropertyComponentBuilder builder) {
		Hashtable table = builder.getComponents();
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			String tag = "";
			if (key instanceof Component) {
				tag = ": " + (((Component) key).isShowing());
			}
			Debug.println(table.get(key)+": " + key + tag);
		}
	}
    /**
     * A Window root is only made visible; any other root goes into a SingleComponentPanel centred
     * in a new frame, and pack runs before show so the frame takes the component's preferred size.
     */
    public Window showInWindow(Component root) {
        if (root instanceof Window) {
            root.setVisible(true);
            return (Window) root;
        }
        Frame window = new ThemedFrame();
        window.setResizable(false);
        Panel panel = new SingleComponentPanel();
        panel.add(root);
        window.add("Center", panel);
        window.pack();
        window.show();
        return window;
    }
    /**
     * The same loader builds and shows the tree, so image paths in the properties resolve against
     * projectPath.
     */
    public static Window openFile(File projectPath, Properties properties){
        AppLoader loader = new AppLoader(projectPath);
        PropertyComponentBuilder builder = new PropertyComponentBuilder(properties, loader);
        Component root = builder.createRootComponent();
       Window top     = loader.showInWindow(root);
        if (debugMode) {
            debug(builder);
        }
		return top;
    }

    /**
     * Same flow as openFile, but the base is a ResourceEntry, which may point into a zip archive.
     */
    public static Window openSource(ResourceEntry projectPath, Properties properties){
        AppLoader loader = new AppLoader(projectPath);
        PropertyComponentBuilder builder = new PropertyComponentBuilder(properties, loader);
        Component root   = builder.createRootComponent();
		Window top     = loader.showInWindow(root);
        if (debugMode) {
            debug(builder);
        }

		return top;
    }
    public List list(int style) {
        return new ListEx(style, false);
    }
    /**
     * args[0] serves as both the properties path and the skin, so the frame title prefix becomes
     * that path; at least one argument is required.
     */
    public static void main(String[] args)throws Throwable {
        debugMode = true;
        Debug.flag = true;
        AppLoader.openFileWithSkin(new File(args[0]), args[0]);
	}

    /**
     * Example in zip mode with a base path of "app" and a path of "bg.gif": the entry name is
     * "app/bg.gif", looked up in the primary source's zip file. Any exception while resolving or
     * creating the ImagePanel yields an EmptyPanel, so a bad image path does not stop the build.
     */
    public Panel panel(String path, boolean local) {
        try {
            ResourceEntry entry ;
            if (primarySource.isFile()) {
                File file = new File(local? secondarySource.getFile():primarySource.getFile(), path);
                entry = new ResourceEntry(file);
            } else {
                String entryPath   =(local? secondarySource.getPath(): primarySource.getPath()) + "/" + path;
                ZipEntry zipEntry = new ZipEntry(entryPath);
                entry = new ResourceEntry(primarySource.getZipFile(), zipEntry);
            }
            return new ImagePanel(entry);
        } catch (Exception e) {
            return new EmptyPanel();
        }
    }

    /**
     * Creates the component for the given type name, or null if the name is unknown.
     */
    public Component produce(String className) {
        if (debugMode){Debug.println("produce: " + className);}
        // Tests run in order against fixed indices of AttributeNames.classNames, and the first
        // match wins. Many indices share EmptyPanel or BorderCanvas. Indices 0, 3, 5, 11, 13, 14,
        // 16, 18 to 22, 24 and 28 are not tested here and fall through to null.
        if (className.equals(AttributeNames.classNames[1])) {
            return new PlainButton();
        }
        if (className.equals(AttributeNames.classNames[2])) {
            return new BorderCanvas();
        }
        if (className.equals(AttributeNames.classNames[4])) {
            return new PlainCheckbox();
        }
        if (className.equals(AttributeNames.classNames[6])) {
            return new ClassChoice();
        }
        if (className.equals(AttributeNames.classNames[7])) {
            return new BorderCanvas();
        }
        if (className.equals(AttributeNames.classNames[8])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[9])) {
            return new FindDialog();
        }
        if (className.equals(AttributeNames.classNames[10])) {
            // Owned by the shared mainFrame, with an empty title.
            return new WaitDialog(mainFrame, "", false);
        }
        if (className.equals(AttributeNames.classNames[12])) {
            return new ThemedFrame();
        }
        if (className.equals(AttributeNames.classNames[15])) {
            return new EmptyLabel();
        }
        if (className.equals(AttributeNames.classNames[17])) {
            return new ListEx();
        }
        if (className.equals(AttributeNames.classNames[23])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[25])) {
            return new IntScrollbar();
        }
        if (className.equals(AttributeNames.classNames[26])) {
            return new ScrollPanel();
        }
        if (className.equals(AttributeNames.classNames[27])) {
            return new PlainTextArea();
        }
        if (className.equals(AttributeNames.classNames[29])) {
            return new CodeTextField();
        }
        if (className.equals(AttributeNames.classNames[30])) {
            return new HiddenWindow();
        }
        if (className.equals(AttributeNames.classNames[31])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[32])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[33])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[34])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[35])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[36])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[37])) {
            return new FindDialog();
        }
        if (className.equals(AttributeNames.classNames[38])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[39])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[40])) {
            return new ThemedFrame();
        }
        if (className.equals(AttributeNames.classNames[41])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[42])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[43])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[44])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[45])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[46])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[47])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[48])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[49])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[50])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[51])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[52])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[53])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[54])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[55])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[56])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[57])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[58])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[59])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[60])) {
            return new EmptyPanel();
        }
        if (className.equals(AttributeNames.classNames[61])) {
            return new EmptyPanel();
        }

        // Indices 5, 18, 19, 22 and 24 are instead handled by menuComponent.
        return null;
    }
  /**
   * Synchronized because it changes ThemedFrame's static default title before frames are built; a
   * null skin leaves the current default unchanged rather than resetting it. The base passed on is
   * the parent folder of the absolute project path, so relative image paths resolve beside the
   * properties file.
   */
  public static synchronized Window openFileWithSkin(File project, String skin) throws IOException{
		if (skin !=null) {
			ThemedFrame.setDefault(skin);
		}
		Properties properties = PropertiesUtil.loadFromString(project.getPath());
		return AppLoader.openFile(project.getAbsoluteFile().getParentFile(), properties);
  }
   /**
    * Passes a null skin, so the title prefix stays whatever was last set.
    */
   public static Window openPath(String path) throws IOException{
		return openFileWithSkin(new File(path), null);
	}
    /**
     * The base is the parent entry's path inside the same zip file. If getting it fails, a message
     * is printed and null is returned instead of an exception, so callers must check for null.
     */
    public static synchronized Window openSourceWithSkin(ResourceEntry resource, String skin)
        throws IOException{
		if (skin !=null) {
			ThemedFrame.setDefault(skin);
		}
		Properties properties = PropertiesUtil.loadFromBytes(resource);
        ResourceEntry parent;
        try {
            String path = resource.getParent().getPath();
            parent = new ResourceEntry(resource.getZipFile(), path);
        } catch (Exception e) {
            System.out.println("XXX Error:"+ e.getMessage());
            return null;
        }
		return AppLoader.openSource(parent, properties);
  }
    public Menu menu() {
        return new NamedMenu("", true);
    }
    /**
     * Builds like openFile but shows nothing: a Window root is returned as is, and a wrapper frame
     * is packed but never made visible. The result always has two elements: index 0 is the top
     * Window and index 1 is the builder's component table, which callers must cast.
     */
    public static Object[] buildWindow(File projectPath, Properties properties) {

        AppLoader loader       = new AppLoader(projectPath);
        PropertyComponentBuilder builder =
            new PropertyComponentBuilder(properties, loader);
        Component root         = builder.createRootComponent();

        Window top;
        if (root instanceof Window) {
            top = (Window) root;
        } else {
            Frame window           = new ThemedFrame();
            window.setResizable(false);
            Panel panel            = new SingleComponentPanel();
            panel.add(root);
            window.add("Center", panel);
            window.pack();
            top = window;
        }
        return new Object[] { top, builder.getComponents() };
    }
    public ScrollPane scrollPane(int scrollBarPolicy) {
        return new ScrollPanel(scrollBarPolicy);
    }
    /**
     * Resolves the path exactly like panel, but falls back to a BorderCanvas on any exception.
     */
    public Canvas canvas(String path, boolean local) {
        try {
            ResourceEntry entry;
            if (primarySource.isFile()) {
                File file = new File(local? secondarySource.getFile():primarySource.getFile(), path);
                entry = new ResourceEntry(file);
            } else {
                String entryName = (local? secondarySource.getPath(): primarySource.getPath()) + "/" + path;

                ZipEntry zipEntry = new ZipEntry(entryName);
                entry = new ResourceEntry(primarySource.getZipFile(), zipEntry);
            }
            return new ImageCanvas(entry);
        } catch (Exception e) {
            return new BorderCanvas();
        }
    }
    public TextField textField(int columns) {
        return new CodeTextField(columns);
    }
    /**
     * Uses the same first-match index scheme as produce, over indices that produce does not test,
     * and returns null for any other name.
     */
    public MenuComponent menuComponent(String className) {
        if (className.equals(AttributeNames.classNames[5])) {
            return new BlankMenuItem();
        }
        if (className.equals(AttributeNames.classNames[18])) {
            return new NamedMenu();
        }
        if (className.equals(AttributeNames.classNames[19])) {
            return new MainMenuBar();
        }
        if (className.equals(AttributeNames.classNames[22])) {
            return new ClassMenuItem();
        }
        if (className.equals(AttributeNames.classNames[24])) {
            return new PopupMenuBase();
        }
        return null;
    }
    public Scrollbar scrollbar(int orientation) {
        return new IntScrollbar(orientation);
    }
    public TextArea textarea(int rows, int columns) {
        return new PlainTextArea(rows, columns);
    }
}
