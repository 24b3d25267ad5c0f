/*
 * Startup window whose 500x300 canvas paints a splash image that is loaded once into a static
 * field. showSplash starts a thread running run: if JavaStarConfig.enabled is set it shows the
 * window, waits five seconds and hides it. Meanwhile the calling thread sleeps two seconds.
 * Closing the window hides it too.
 */
package pritevel.javastar.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class SplashWindow extends StartupDialog
              implements WindowListener, Runnable {

/**
 * Shared cache read directly by SplashCanvas; it stays null if loading fails.
 */
public static Image splashImage = null;

public SplashWindow() {
	super(JavaStarConfig.productName);
	loadSplashImage();
	buildLayout();
	addWindowListener(this);
}

private void buildLayout() {
	setLayout(new BorderLayout());
	Canvas c = new SplashCanvas(this);

	c.setSize(500, 300);
	add("Center", c);
	pack();
}

public static void waitForImage(Component target, Image icon) {
    MediaTracker tracker = new MediaTracker(target);

    try {
        tracker.addImage(icon, 0);
        tracker.waitForID(0);
    } catch (InterruptedException e) {}
}


/**
 * Loads and waits for the image only on the first successful call; after a failure the field stays
 * null, so the next call tries again.
 */
public Image loadSplashImage() {
    if (splashImage == null) {
        try {
            splashImage = (Image) ResourceLoader.getImage("starSplash.gif", getClass());
            if (splashImage != null) { waitForImage(this, splashImage); }
        } catch (Exception e) { e.printStackTrace(System.out); }
    }
    return splashImage;
}

/**
 * The caller is held up for two seconds, while the window stays up on its own thread for five.
 */
public void showSplash() {
	new Thread(this).start();
	try { Thread.sleep(2000); } catch (Exception e) {}
}

/**
 * Unregisters this window as its own listener and stops mouse events before the peer is released.
 */
public void removeNotify() {
	removeWindowListener(this);
	disableEvents(AWTEvent.MOUSE_EVENT_MASK);
	super.removeNotify();
}

static class SplashCanvas extends Canvas {

SplashCanvas(SplashWindow splash) {
	this.splash = splash;
}

/**
 * Draws the static image at the origin; while it is null the canvas stays blank.
 */
public void paint(Graphics graphics)	{
	Image image = SplashWindow.splashImage;

	if (image != null) { graphics.drawImage(image, 0, 0, this); }
}

private final SplashWindow splash;
}

public void run() {
	if (JavaStarConfig.enabled) {
	    show();
	    try { Thread.sleep(5000); } catch (Exception e) {}
	    DialogCloser.hide(this);
    }
}

public void windowActivated(WindowEvent event) {}

public void windowClosed(WindowEvent event) {}

public void windowClosing(WindowEvent event) {
	DialogCloser.hide(this);
}

public void windowDeactivated(WindowEvent event) {}

public void windowDeiconified(WindowEvent event) {}

public void windowIconified(WindowEvent event) {}

public void windowOpened(WindowEvent event) {}
}
