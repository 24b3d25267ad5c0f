/*
 * Panel for picking an on-screen object and browsing its members, built on the fields and panels
 * inherited from VerifyPanel. It shows two cards, "what" for selecting the object and "meth" for
 * the member list, and notify moves between them as buttons are pressed. Each constructor
 * snapshots EventSpy's event handlers before initComponents lays out the cards. cancel later
 * undoes the session, restoring recorder state when non-modal or the first saved handler when
 * modal, and the Close buttons then call completionListener.
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import pritevel.javastar.listener.EventFilter;
import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.internal.EventSpy;
import pritevel.utils.base.Notifier;
import pritevel.utils.base.LineConstants;

public class InspectPanel extends VerifyPanel implements Notifier {
   /**
    * Handlers captured at construction; a modal cancel reinstalls entries[0], so at least one
    * handler must be present by then.
    */
   EventFilter[] entries;
   TitledBox objectTree;
   ColoredButton done;
   ColoredButton close;
   boolean active = true;
   /**
    * Called with this panel after either Close button, once cancel has run.
    */
   public DoneListener completionListener = null;

   /**
    * The constructors differ only in which VerifyPanel constructor they call, and each takes the
    * handler snapshot before building components.
    */
   public InspectPanel(RecorderFrame dialog, Recorder recorder)
   {
      super(dialog, recorder, 3, null);
      entries = EventSpy.getEventHandlers();
      initComponents();
   }

   public InspectPanel(RecorderFrame dialog, Recorder recorder, boolean modal)
   {
      super(dialog, recorder, 3, modal, null);
      entries = EventSpy.getEventHandlers();
      initComponents();
   }

   public InspectPanel(boolean modal, RecorderFrame dialog, Recorder recorder)
   {
      super(dialog, recorder, 3, null, modal);
      entries = EventSpy.getEventHandlers();
      initComponents();
   }

   public InspectPanel(boolean transientFrame, RecorderFrame dialog, Recorder recorder, boolean modal)
   {
      super(dialog, recorder, 3, modal, null, transientFrame);
      entries = EventSpy.getEventHandlers();
      initComponents();
   }

   /**
    * Runs when the picker reports a selection: the text plus a line separator goes into
    * commandField, and the picker's current component and reference become the current ones before
    * the button states are updated.
    */
   @Override
   public void action(String text)
   {
      applyButton.enable();
      commandField.setText(text + LineConstants.LINE_SEPARATOR);
      Object what = objectPicker.getReference();
      Component where = objectPicker.getCurrent();
      currentComponent = where;
      currentReference = what;
      updateButtonStates(where, what);
   }

   /**
    * The superclass cancel runs first, then a non-modal panel restores the recorder state saved
    * for comparing and a modal one reinstalls the first handler captured at construction.
    */
   @Override
   public void cancel()
   {
      super.cancel();
      if (!modal) {
         recorder.restoreStateAfterCompare();
      } else {
         EventSpy.setEventHandler(entries[0]);
      }
   }

   /**
    * Refreshes the recorder frame only when the picker currently holds no reference.
    */
   void onNoReference(Object reference)
   {
      Object what = objectPicker.getReference();
      if (what == null) {
         recorder.refreshFrame();
         return;
      }
   }

   /**
    * Uses panels created by the VerifyPanel constructor, so it runs only after super() and fills
    * the "what" card with the selection view and the "meth" card with the description and member
    * list.
    */
   public void initComponents()
   {
      treePanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 2, 2, true));
      whatToPanel.setLayout(new BorderLayout(1, 1));
      whatToLabel = new HeadingLabel("Select an object to inspect:");
      whatToLabel.setFont(titleFont);
      Component emptyPanel = new HeadingLabel("To select an object, move the pointer over that object and click.");
      emptyPanel.setFont(boldFont);

      Container treeSelectPanel = new MarkerPanel();
      treeSelectPanel.setLayout(new BorderLayout(1, 1));
      treeSelectPanel.add("North", emptyPanel);
      treeSelectPanel.add("Center", mainPanel);
      treeSelectPanel.add("South", commandField);

      // Row of buttons below the object selection.
      methodButtons = new MarkerPanel();
      methodButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 1));
      whatNextButton = new ColoredButton("Show simple methods and data members", this);
      whatNextButton.setEnabled(false);
      done = new ColoredButton("   Close   ", this);
      methodButtons.add(whatNextButton);
      methodButtons.add(done);
      // Put together whatToPanel
      whatToPanel.add("North", whatToLabel);
      whatToPanel.add("Center", treeSelectPanel);
      whatToPanel.add("South", methodButtons);
      // build() runs after whatToPanel has all its children.
      objectTree = new TitledBox(whatToPanel, null, true);
      objectTree.build();

      // Buttons below the member list
      extraPanel1.setLayout(new GridLayout(1, 2, 10, 0));
      methPreviousButton = new ColoredButton("Back", this);
      extraPanel1.add(methPreviousButton);
      close = new ColoredButton("Close", this);
      extraPanel1.add(close);

      memberList.setRows(24);
      treePanel.add(memberList);
      treePanel.add(extraPanel1);

      // Set up text panels
      howDescription.setEditable(false);
      descriptionPanel.setLayout(new BorderLayout(0, 0));
      descriptionPanel.add("Center", howDescription);
      Box descriptionBox = new TitledBox(descriptionPanel, null, true);
      descriptionBox.build();

      Box treeBox = new TitledBox(treePanel, null, true);
      treeBox.build();

      MarkerPanel methPanel = new MarkerPanel();
      methPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
      methPanel.setInsets(10, 5, 0, 0);
      methPanel.add(descriptionBox);
      methPanel.add(treeBox);

      MarkerPanel whatPanel = new MarkerPanel();
      whatPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP, 0, 0, true));
      whatPanel.setInsets(10, 5, 0, 0);
      whatPanel.add(objectTree);
      // These card names are the ones notify passes to cl.show, and the panel starts on "what".
      cardPanel.add("what", whatPanel);
      cardPanel.add("meth", methPanel);
      cl.show(cardPanel, "what");
      center.add("Center", cardPanel);
      wizardPanel.add("South", footerPanel);
      wizardButtonPanel.add("Center", wizardPanel);
      wizardButtonPanel.add("East", new Separator(5, Orientation.defaultStyle));
      add("Center", center);
   }

   /**
    * The Close buttons cancel and then notify the listener; the next button loads members,
    * switches to "meth", copies commandField into the description and flushes the recorder; Back
    * returns to "what" and restarts capture through objectPicker.
    */
   @Override
   public void notify(Object object)
   {
      if (object == done || object == close) {
         cancel();
         if (completionListener != null) {
            completionListener.done(this);
         }
      } else if (object == whatNextButton) {
         loadMembers();
         cl.show(cardPanel, "meth");
         howDescription.setText(commandField.getText());
         recorder.flushAndDispatch();
      } else if (object == methNextButton) {
         cancel();
      } else if (object == methPreviousButton) {
         cl.show(cardPanel, "what");
         recorder.beginCapture(objectPicker);
      }
   }

   private void checkSelection()
   {
      Object reference = objectPicker.getReference();
      if (reference == null) {
         return;
      }
   }
}
