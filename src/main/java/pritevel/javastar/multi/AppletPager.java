package pritevel.javastar.multi;

import java.net.URL;

/**
 * This class encapulates FileServerApplet ... once it has been set up,
 * you can tell it to page up documents.
 */
public class AppletPager{
    public static boolean appletMode = false;
    public static String host = null;
    public static FileServerApplet applet = null;

    /**
     * Display a page ;-)
     */
    public static void page(String url){
        // If applet is still null, or the URL is malformed, the error is swallowed and nothing is
        // shown.
        try{
            URL u = new URL(url);
            applet.show(u);
        } catch(java.lang.Throwable th){}
    }
}
