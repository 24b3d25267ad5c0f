package pritevel.javastar.listener;

/**
 * A ScriptCommand that a recorder window hands out for one script.
 */
public interface ScriptController extends ScriptCommand {
}
