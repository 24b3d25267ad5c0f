package pritevel.javastar.gui;

/**
 * Something that is notified when a path is selected.
 */
public interface PathPickerListener {
    public void onPathSelected(PathBuilderDialog dlg, String path);
    /**
     * Lets the listener rewrite a path before it is used.
     */
    public String filterPath(PathBuilderDialog dlg, String s);
}
