package pritevel.javastar.multi;

/**
 * Marks the class whose main runs a script in this VM (PlaybackMain).
 */
public interface ScriptHost
{
}
