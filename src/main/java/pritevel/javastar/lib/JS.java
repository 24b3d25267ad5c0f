/*
 * Static entry point for script code. Every method hands its arguments to JSRuntime and adds at
 * most a fixed value: an empty message for the short check forms, a match-mode number for the
 * dialog, find and frame lookups, a field-or-method flag for the two verify methods, and a null
 * test in wrap. The only state this class holds is the public log stream.
 */
package pritevel.javastar.lib;

import java.awt.AWTEvent;
import java.awt.Component;
import java.io.IOException;
import java.io.PrintStream;

import pritevel.javastar.remote.JSRuntime;

/**
 * A class containing most of the GUI interface 
 * functionality needed by JavaSTAR scripts.
 *
 * The last argument of the lookup calls selects the match mode:
 * 0 for plain names, 1 for the RE variants, 2 for the RX variants.
 */

public class JS 
{
	
	/**
	 * Public and reassignable by any caller. It starts as standard error, and no method in this
	 * class writes to it.
	 */
	public static PrintStream log = System.err;
	
	public static JSComponent applet(String name, int age) 
	{
		return JSRuntime.getApplet(name, age);
	}
	
	/**
	 * Passes an empty message so that this form and the three-argument form reach the same runtime
	 * call.
	 */
	public static boolean check(Script callerID, boolean result) 
	{
		return JSRuntime.checkScriptResult(callerID, result, "");
	}
	
	public static boolean check(Script callerID, boolean result, String msg) 
	{
		return JSRuntime.checkScriptResult(callerID, result, msg);
	}
	
	/**
	 * Without a Script argument, the result goes to checkResult instead of checkScriptResult,
	 * again with an empty message.
	 */
	public static boolean check(boolean result) 
	{
		return JSRuntime.checkResult(result, "");
	}
	
	public static boolean check(boolean result, String msg) 
	{
		return JSRuntime.checkResult(result, msg);
	}
	
	public static void delay(long time) 
	{
		JSRuntime.delay(time);
	}
	
	public static void deliverEventToHidden(boolean mode) 
	{
		JSRuntime.setAbortFlag(mode);
	}
	
	/**
	 * Passes mode 0. dialogRE and dialogRX send the same two strings with 1 and 2 to the same
	 * runtime method.
	 */
	public static JSComponent dialog(String name, String caption) 
	{
		return JSRuntime.getDialog(name, caption, 0);
	}
	
	public static JSComponent dialogRE(String expr, String caption) 
	{
		return JSRuntime.getDialog(expr, caption, 1);
	}
	
	public static JSComponent dialogRX(String expr, String caption) 
	{
		return JSRuntime.getDialog(expr, caption, 2);
	}
	
	/**
	 * Uses the same 0, 1 and 2 scheme as dialog, but routes to getComponent.
	 */
	public static JSComponent find(String name, String caption) 
	{
		return JSRuntime.getComponent(name, caption, 0);
	}
	
	public static JSComponent findRE(String expr, String caption) 
	{
		return JSRuntime.getComponent(expr, caption, 1);
	}
	
	public static JSComponent findRX(String expr, String caption) 
	{
		return JSRuntime.getComponent(expr, caption, 2);
	}
	
	public static void flushEventQueue() 
	{
		JSRuntime.flushEventQueue();
	}
	
	/**
	 * Unlike dialog and find, a frame lookup takes no caption, only the name and the mode.
	 */
	public static JSComponent frame(String name) 
	{
		return JSRuntime.getFrame(name, 0);
	}
	
	public static JSComponent frameRE(String expr) 
	{
		return JSRuntime.getFrame(expr, 1);
	}
	
	public static JSComponent frameRX(String expr) 
	{
		return JSRuntime.getFrame(expr, 2);
	}
	
	public static String getProperty(String name) 
	{
		return JSRuntime.getProperty(name);
	}
	
	public static int getTimeout() 
	{
		return JSRuntime.getTimeoutSecs();
	}
	
	public static int getTypingRate() 
	{
		return JSRuntime.getTypingRate();
	}
	
	public static String goldenDirectory(String path, String suffix) 
	{
		return JSRuntime.getGoldPath(path, suffix);
	}
	
	public static JSComponent lookup(String address) 
	{
		return JSRuntime.findComponent(address);
	}
	
	public static JSMenuComponent mlookup(String expr) 
	{
		return JSRuntime.getMenu(expr);
	}
	
	public static void note(String text) 
	{
		JSRuntime.logNote(text);
	}
	
	public static void pause() 
	{
		JSRuntime.pausePlayback();
	}
	
	/**
	 * Of the two playbackEnd overloads, this one takes a Throwable and routes to
	 * finishPlaybackError. The other takes a failsafe flag and routes to finishPlayback.
	 */
	public static void playbackEnd(String label, Throwable t) 
	{
		JSRuntime.finishPlaybackError(label, t);
	}
	
	public static void playbackEnd(String address, boolean failsafe) 
	{
		JSRuntime.finishPlayback(address, failsafe);
	}
	
	public static void playbackInit(String name) throws IOException 
	{
		JSRuntime.startPlayback(name);
	}
	
	public static void postEvent(AWTEvent event) 
	{
		JSRuntime.postEvent(event);
	}
	
	public static String[] processPlayerArgs(String[] argv) 
	{
		return JSRuntime.parseArgs(argv);
	}
	
	public static void setProperty(String name, String value) 
	{
		JSRuntime.setProperty(name, value);
	}
	
	public static void setTimeout(int secs) 
	{
		JSRuntime.setTimeout(secs);
	}
	
	public static void setTypingRate(int runs) 
	{
		JSRuntime.setTypingRate(runs);
	}
	
	public static void startApplication(Script callerID) 
	{
		JSRuntime.startScript(callerID);
	}
	
	/**
	 * The two verify methods differ only in the final argument: false here and true in
	 * verifyAnyMethod. All other arguments are forwarded in the same order.
	 */
	public static boolean verifyAnyField(Script callerID, boolean mode, boolean expected, Object host, String field, Object actual, String message) 
	{
		return JSRuntime.checkValue(callerID, mode, expected, host, field, actual, message, false);
	}
	
	public static boolean verifyAnyMethod(Script callerID, boolean mode, boolean expected, Object host, String method, Object actual, String message) 
	{
		return JSRuntime.checkValue(callerID, mode, expected, host, method, actual, message, true);
	}
	
	public static void waitFor(Waiting instance) 
	{
		JSRuntime.waitFor(instance);
	}
	
	public static JSComponent wrap(Component parent) 
	{
		// Rejects null before the runtime is reached, so a null parent always fails here with a
		// NullPointerException that carries no message.
		if (parent == null)
		{
			throw new NullPointerException();
		}
		return JSRuntime.wrapComponent(parent);
	}
	
}
