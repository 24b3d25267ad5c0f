package pritevel.javastar.remote;

/**
 * Finds the popup menus with a label on the parent component; an occurrence of -1 takes all.
 */
class PopupStep implements Evaluator {
    String label;
    int occurrence;
    PopupStep(String label, int occurrence) {
        this.label = label;
        this.occurrence = occurrence;
    }
    public void eval(MenuComponentNode n) {
        n.reload(((GuiComponent) n.parent).findPopupMenu(label, occurrence));
    }
    public String toString() {
        return ".popup(" + CommandRecorder.str(label) + (occurrence != -1 ? ", " + occurrence : "") + ")";
    }
}
