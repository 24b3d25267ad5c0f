/*
 * Shows one ActivityLabel row per activity, built from four parallel vectors: names, display
 * texts, process runners and dates. init stores the vectors, and update() appends a label for
 * every index. update(Vector...) reconciles the labels already shown with new vectors, using each
 * date's toString() text as the key. The labels live in two places that must stay in step: the
 * superclass's centerPanel, which is what is visible, and its items vector, which is what findItem
 * and the removal pass search.
 */
package pritevel.javastar.gui;

import java.awt.Component;
import java.awt.Font;
import java.util.Date;
import java.util.Vector;

public class ItemList extends JList {

    /**
     * Parallel vectors: index i in names, labels, entries and dates describes one activity; loops
     * run to names.size(), so the other three must be at least that long.
     */
    Vector names;
    Vector labels;
    Vector entries;
    Vector dates;

    /**
     * When a runner's first line starts with this prefix, it is copied into the matching label's
     * agent password.
     */
    private final static String agentPasswordPrefix = "Agent password=";

    StatusMonitor parentMonitor;

    public ItemList(boolean horizontal,
                    boolean scrolling,
                    StatusMonitor parent) {
        super(horizontal, scrolling);
        parentMonitor = parent;
        // Width and row count are set before layout so the first layout pass uses them.
        itemWidth = 40;
        visibleRows = 6;
        layout();
        invalidate();
        validate();
        validate();
    }

    /**
     * The when string is the key later matched by findItem and containsDate, so callers pass the
     * date's toString() text.
     */
    public void addItem(String activityName, String displayText, String when, ProcessRunner runner) {
        Component newLabel;
        newLabel = new ActivityLabel(activityName, displayText, when,
                                     runner, this, font, parentMonitor);
        // Added to both the panel and items so that searches and removals find every visible
        // label.
        centerPanel.add(newLabel);
        items.addElement(newLabel);
        centerPanel.repaint();
        newLabel.repaint();
    }

    private void clearItems() {
        centerPanel.removeAll();
        items = new Vector();
    }

    /**
     * Linear search of items for the first label whose when equals the argument; returns null if
     * none matches, and a null argument throws on equals whenever items is non-empty.
     */
    public ActivityLabel findItem(String when) {
        ActivityLabel l;
        for (int i = 0; i < items.size(); i++) {
            l = (ActivityLabel)(items.elementAt(i));
            if (when.equals(l.when))
                return l;
        }
        return null;
    }

    public void init(Vector names,
                     Vector displayTexts,
                     Vector runners,
                     Vector dates,
                     ListSelectionHandler handler) {
        // Stored before the superclass init runs, so anything that init triggers sees the new
        // vectors.
        this.names = names;
        this.labels = displayTexts;
        this.entries = runners;
        this.dates = dates;
        super.init(handler);
    }

    public MarkerPanel createHeaderPanel(Font font) {
        return ActivityLabel.headerPanel(font);
    }

    /**
     * Compares by Date.toString(), the same text used as a label's when key; every element of v
     * must be a Date or the cast throws.
     */
    public boolean containsDate(String date, Vector v) {
        for (int i = 0; i < v.size(); i++) {
            if (date.equals(((Date)(v.elementAt(i))).toString()))
                return true;
        }
        return false;
    }

    /**
     * Appends a label per index with no check for labels already present; the activity name is the
     * runner's last line. Any exception is printed and ends the loop early.
     */
    public void update() {
        try {
            if (names == null) return;
            if (names.size() == 0) return;

            for(int i = 0; i < names.size(); i++) {
                Date tDate = (Date)(dates.elementAt(i));
                ProcessRunner pr = (ProcessRunner)(entries.elementAt(i));

                addItem(pr.getLastLine(),
                        (String)(labels.elementAt(i)),
                        tDate.toString(),
                        pr);
            }
        }
        catch (Exception e) { System.out.println("CL update error:"+e.getMessage()); }
    }

    /**
     * Example: labels exist for dates A and B, and the new dates are B and C; B is refreshed in
     * place, C is added and A is removed.
     */
    public void update(Vector names,
                       Vector displayTexts,
                       Vector runners,
                       Vector dates) {
        this.names = names;
        this.labels = displayTexts;
        this.entries = runners;
        this.dates = dates;

        // Snapshot taken before any additions, so the removal pass below only looks at labels that
        // existed on entry.
        Vector oldComponents = new Vector(items.size());
        for (int i = 0; i < items.size(); i++)
            oldComponents.addElement(items.elementAt(i));

        try {

            // This return is inside the try block, so with null names the removal pass and final
            // validate are skipped too.
            if (names == null) return;

            for(int i = 0; i < names.size(); i++) {

                // first check to see if we already have this one in the list component
                String dateAsString = ((Date)(dates.elementAt(i))).toString();
                ActivityLabel existingComponent = findItem(dateAsString);
                if (existingComponent == null) {
                    // doesn't exist, so add to component list
                    ProcessRunner pr = (ProcessRunner)(entries.elementAt(i));
                    addItem(pr.getLastLine(),
                            (String)(labels.elementAt(i)),
                            dateAsString,
                            pr);
                }
                else {
                    // exists, so update details...
                    ProcessRunner pr = (ProcessRunner)(entries.elementAt(i));
                    // The password is replaced only when the first line carries the prefix;
                    // otherwise the earlier value stays.
                    String possiblePassword = pr.first();
                    if (possiblePassword != null)
                        if (possiblePassword.startsWith(agentPasswordPrefix))
                            existingComponent.agentPassword = possiblePassword;

                    // The display keeps the label object and only swaps its text, then repaints
                    // it.
                    existingComponent.activityName = pr.getLastLine();
                    existingComponent.repaint();
                }
            }
        }
        catch (Exception e) { System.out.println("CL update error:"+e.getMessage()); }

        // remove components no longer in list
        ActivityLabel existingComponent;
        // Still runs after an exception in the loop above has been printed, checked against the
        // new dates vector.
        for (int i = 0; i < oldComponents.size(); i++) {
            existingComponent = (ActivityLabel)(oldComponents.elementAt(i));
            if (!containsDate(existingComponent.when, this.dates)) {
                // Removing the selected label first clears the monitor's details view so it does
                // not show a gone activity.
                if (existingComponent.selected)
                    parentMonitor.clearDetails();
                centerPanel.remove(existingComponent);
                items.removeElement(existingComponent);
            }
        }

        // Re-lays out the panel once after all adds and removes.
        centerPanel.validate();
    }

}
