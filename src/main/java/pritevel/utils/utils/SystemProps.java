package pritevel.utils.utils;

import pritevel.utils.file.SystemApiHolder;

/**
 *  Access to selected system properties.
 *
 *
 */
public class SystemProps {

    /**
     * Keys of standard Java system properties, for use with get(). Unset keys give whatever the
     * holder returns for them.
     */
    public static final String AWT_TOOLKIT = "awt.toolkit";
    public static final String CLASS_PATH = "java.class.path";
    public static final String JAVA_HOME = "java.home";
    public static final String JAVA_VENDOR = "java.vendor";
    public static final String JAVA_VERSION = "java.version";
    public static final String LINE_SEPARATOR = "line.separator";
    public static final String FILE_SEPARATOR = "file.separator";
    public static final String PATH_SEPARATOR = "path.separator";
    public static final String OS_ARCH = "os.arch";
    public static final String OS_NAME = "os.name";
    public static final String OS_VERSION = "os.version";
    public static final String USER_DIR = "user.dir";
    public static final String USER_HOME = "user.home";

    /**
     *  Gets a system property.
     *
     *
     *@param  key  The key for the property.
     *@return      The system property value.
     */
    public static String get(String key) {
        // Every lookup in this class goes through SystemApiHolder, so all the getters use whatever
        // instance getInstance returns.
        return SystemApiHolder.getInstance().getSystemProperty(key);
    }

    /**
     *  Gets the classPath attribute of the SystemProps object
     *
     *
     *@return    The classPath value
     */
    public static String getClassPath() {
        return get(CLASS_PATH);
    }


    /**
     *  Gets the javaHome attribute of the SystemProps object
     *
     *
     *@return    The javaHome value
     */
    public static String getJavaHome() {
        return get(JAVA_HOME);
    }

    /**
     *  Gets the userDir attribute of the SystemProps object
     *
     *
     *@return    The userDir value
     */
    public static String getUserDir() {
        return get(USER_DIR);
    }

}
