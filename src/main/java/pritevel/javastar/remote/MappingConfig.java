package pritevel.javastar.remote;

/**
 * Set while the recorder maps a live component to script code. GuiRetry then fails at once
 * instead of waiting for a lookup to come true.
 */
public class MappingConfig {
    public static boolean mapping = false;
}
