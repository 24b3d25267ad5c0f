/*
 * Defines the property keys under which a project's settings are stored, plus a table of
 * recordable event codes. The "jstar." keys are read and written by ProjectFile, which pairs each
 * key with one CompilerOptions field. The integer event codes run from 0 to 10 without gaps, so
 * each one doubles as an index into the events name array.
 */
package pritevel.javastar.config;

public interface ProjectConstants
{
	/**
	 * Every key shares the "jstar." prefix; a key's name does not always match the CompilerOptions
	 * field it is stored for.
	 */
	public static final String KEY_PROJDESC = "jstar.projdesc";
	
	public static final String KEY_APPCP = "jstar.appcp";
	
	public static final String KEY_TESTCP = "jstar.testcp";
	
	public static final String KEY_JSTPATH = "jstar.jstpath";
	
	public static final String KEY_CWD = "jstar.cwd";
	
	/**
	 * ProjectFile stores the results directory under this key.
	 */
	public static final String KEY_FAILD = "jstar.faild";
	
	public static final String KEY_JARGS = "jstar.jargs";
	
	public static final String KEY_ADDCP = "jstar.addcp";
	
	public static final String KEY_JVM = "jstar.jvm";
	
	public static final String KEY_JC = "jstar.jc";
	
	public static final String KEY_TPROPS = "jstar.tprops";
	
	public static final String KEY_DELAY = "jstar.delay";
	
	public static final String KEY_TIMEOUT = "jstar.timeout";
	
	public static final String KEY_HANGTIME = "jstar.hangtime";
	
	/**
	 * ProjectFile keeps logLimit here as a long value.
	 */
	public static final String KEY_FILTERCOUNT = "jstar.filtercount";
	
	public static final String KEY_FILTERTYPE = "jstar.filtertype";
	
	public static final String KEY_APPLIC = "jstar.applic";
	
	public static final String KEY_APPLIC_ARGS = "jstar.applic.args";
	
	public static final String KEY_APPLET = "jstar.applet";
	
	public static final String KEY_RECORD_GETNAME = "jstar.record.getname";
	
	public static final String KEY_RECORD_WITHRX = "jstar.record.withrx";
	
	public static final String KEY_RECORD_LOCATORS = "jstar.record.locators";
	
	public static final String KEY_RECORD_LOCATORS_JFC = "jstar.record.locators.jfc";
	
	public static final String KEY_RECORD_TEXTMAP_JFC = "jstar.record.textmap.jfc";
	
	public static final String KEY_RECORD_DECLS = "jstar.record.decls";
	
	public static final String KEY_TMAPS = "jstar.tmaps";
	
	public static final String KEY_LOCCP = "jstar.loccp";
	
	public static final String KEY_DECLCP = "jstar.declcp";
	
	public static final String KEY_TEXTMCP = "jstar.textmcp";
	
	public static final String KEY_LH_IGNORE = "jstar.lh_ignore";
	
	/**
	 * Prefix for record-event settings, so derived keys like KEY_RECORDEVENT_CODE resolve to
	 * "jstar.RecordEvent.code".
	 */
	public static final String KEY_RECORDEVENT_PREFIX = "jstar.RecordEvent.";
	
	/**
	 * Holds activeStateMask, written and parsed as an int.
	 */
	public static final String KEY_RECORDEVENT_CODE = KEY_RECORDEVENT_PREFIX + "code";
	
	public static final String KEY_CRELDIRS = "jstar.creldirs";
	
	public static final String KEY_CREL = "jstar.crel";
	
	/**
	 * ProjectFile neither reads nor writes the size, colour and res keys that follow.
	 */
	public static final String KEY_SIZE = "jstar.size";
	
	public static final String KEY_FG_RED = "jstar.f_red";
	
	public static final String KEY_FG_GREEN = "jstar.f_green";
	
	public static final String KEY_FG_BLUE = "jstar.f_blue";
	
	public static final String KEY_BG_RED = "jstar.b_red";
	
	public static final String KEY_BG_GREEN = "jstar.b_green";
	
	public static final String KEY_BG_BLUE = "jstar.b_blue";
	
	public static final String KEY_RES_HEADER = "jstar.res.header";
	
	public static final String KEY_RES_CONTROL = "jstar.res.control";
	
	public static final String KEY_RES_DEFAULT = "jstar.res.default";
	
	public static final String KEY_RES_EVENT = "jstar.res.event";
	
	public static final String KEY_RES_RESULTS = "jstar.res.results";
	
	public static final String KEY_RES_SUMMARY = "jstar.res.summary";
	
	public static final String KEY_RES_ERROR = "jstar.res.error";
	
	public static final String KEY_RES_STDOUT = "jstar.res.stdout";
	
	public static final String KEY_RES_STDERROR = "jstar.res.stderror";
	
	/**
	 * Codes are consecutive from 0, which lets the events array be looked up directly by code.
	 */
	public static final int WINDOW_MOVED = 0;
	
	public static final int FOCUS_LOST = 1;
	
	public static final int FOCUS_GAINED = 2;
	
	public static final int WINDOW_ICONIFIED = 3;
	
	public static final int WINDOW_DEICONIFIED = 4;
	
	public static final int MOUSE_ENTERED = 5;
	
	public static final int MOUSE_EXITED = 6;
	
	public static final int MOUSE_MOVED = 7;
	
	public static final int MOUSE_RELEASED = 8;
	
	public static final int KEY_RELEASED = 9;
	
	public static final int KEY_ACTION_RELEASED_EVENT = 10;
	
	/**
	 * Entry i names event code i, so the order must match the constants above; for example
	 * events[MOUSE_MOVED] is events[7], "MOUSE_MOVED". The array has 11 entries, and the last one
	 * is "KEY_ACTION_RELEASED" without the _EVENT suffix.
	 */
	public static final String[] events = new String[] {
		"WINDOW_MOVED",
		"FOCUS_LOST",
		"FOCUS_GAINED",
		"WINDOW_ICONIFIED",
		"WINDOW_DEICONIFIED",
		"MOUSE_ENTERED",
		"MOUSE_EXITED",
		"MOUSE_MOVED",
		"MOUSE_RELEASED",
		"KEY_RELEASED",
		"KEY_ACTION_RELEASED",
	};
}
