package pritevel.javastar.gui;

/**
 * Marker interface that RecordPreferencesPanel implements; it declares nothing.
 */
public interface EventSink {
}
