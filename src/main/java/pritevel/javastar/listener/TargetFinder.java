package pritevel.javastar.listener;

/**
 * Finds the ScriptCommand that controls the script of a name.
 */
public interface TargetFinder {
	ScriptCommand lookup(String name);
}
