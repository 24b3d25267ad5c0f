/*
 * Writes the state of Swing components into a shared Properties table as numbered attributes,
 * grouped into records by an int id. addComponentAttributes picks a writer from the runtime type,
 * and each writer first calls the writer for the more general type. It then writes its own type
 * name (attribute 1), class name (0) and, when present, runtime tags (179), so the last values
 * written for the record are those of the most specific type, before adding its own fields. Nested
 * parts such as menu bars, menu elements, popup menus and internal frames get their own records:
 * the parent stores the child's id, the child is written at that id, and each writer's returned
 * int becomes the id for the next nested record. Lists, tables and trees are flattened into a
 * count plus indexed text entries.
 */
package pritevel.javastar.awtsnapshot;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.MenuElement;
import javax.swing.SingleSelectionModel;
import javax.swing.JFileChooser;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import java.awt.Component;
import java.awt.Label;
import java.util.BitSet;
import java.util.Properties;

import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.utils.utils.BitSets;

public class ComponentDumper2 extends ComponentSnapshot{

    /**
     * Writes a menu bar at id, then one nested record per sub-element. child starts as the id the
     * base writer returns. For each element, the bar stores that id under indexed attribute 58,
     * the child record stores its own position under 61, and the element's writer returns the id
     * the next element uses. With two menus, the first is written at the base's returned id and
     * the second at whatever the first menu's writer returned, so the final return lies past every
     * nested record.
     */
    static int addMenuBarAttributes(JMenuBar c,Properties element,BitSet runtimetags,int id){
    	int child = addBaseComponentAttributes(c,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[45]);
	    addAttribute(element,id,0,c.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    SingleSelectionModel selectionModel = c.getSelectionModel();
	    // Attribute 31 is the selection model's selected index, which is -1 when nothing is
	    // selected; 173 is whether the model has a selection at all.
	    addAttribute(element,id,31,selectionModel.getSelectedIndex());

	    addAttribute(element,id,173,selectionModel.isSelected());
	    // A menu bar always gets -1 under attribute 19 here.
	    addAttribute(element,id,19,-1);
	    MenuElement[] elements = c.getSubElements();
	    // The count under 6 tells a reader how many indexed 58 entries follow.
	    addAttribute(element,id,6,elements.length);
	    //elements
	    for(int i=0;i<elements.length;i++){
	        addAttribute(element,id,58,i,child);
		    addAttribute(element,child,61,i);
		    child = addMenuElementAttributes(elements[i],element,runtimetags,child);
	    }

        return child;

    }

    /**
     * The chain runs check box menu item, menu item, button, then base, so the type name written
     * here is the last of four for this record; attribute 36 is the check state.
     */
    static int addCheckBoxMenuItemAttributes(JCheckBoxMenuItem comp,Properties element,BitSet runtimetags,int id){
		int cid = addMenuItemAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[33]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,36,comp.getState());
	    return cid;
    }

	static int addSliderAttributes(JSlider comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[52]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,93,comp.getExtent());
	    addAttribute(element,id,100,comp.getInverted());

	    // Attribute 28 is the orientation code, the same number scroll bars and split panes use
	    // for theirs.
	    addAttribute(element,id,28,comp.getOrientation());
	    addAttribute(element,id,116,comp.getPaintLabels());
	    addAttribute(element,id,117,comp.getPaintTicks());
	    return cid;
	}

	/**
	 * Reached from the dispatcher before the JTextArea and JTextField tests; the content type
	 * string goes under 88.
	 */
	static int addEditorPaneAttributes(JEditorPane comp,Properties element,BitSet runtimetags,int id){
		int cid = addTextComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[38]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,88,comp.getContentType());
	    return cid;
	}

    static int addToolBarAttributes(JToolBar comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[59]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
		// Attribute 159 records whether the bar may be dragged out into its own floating window.
		addAttribute(element,id,159,comp.isFloatable());
	    return cid;
	}

	/**
	 * Chooses exactly one writer by runtime type and returns that writer's next id; a component
	 * matching no test gets only the base attributes. Subclasses are tested before their parents,
	 * otherwise a JCheckBoxMenuItem or JMenu would be written as a plain JMenuItem and a
	 * JPasswordField as a plain JTextField. JFrame, JDialog and JApplet are not JComponents, so
	 * they never arrive here and have their own writers below.
	 */
	static int addComponentAttributes(JComponent comp,Properties element,BitSet runtimetags,int id){
		// -1 is only a placeholder; every branch below assigns cid.
		int cid = -1;
		if(comp instanceof AbstractButton){
			if(comp instanceof JMenuItem){
				if(comp instanceof JCheckBoxMenuItem){
					cid = addCheckBoxMenuItemAttributes((JCheckBoxMenuItem)comp,element,runtimetags,id);
				} else if(comp instanceof JMenu){
					cid = addMenuAttributes((JMenu)comp,element,runtimetags,id);
				} else {
					cid = addMenuItemAttributes((JMenuItem)comp,element,runtimetags,id);
				}
			} else {
				cid = addButtonAttributes((AbstractButton)comp,element,runtimetags,id);
			}
		} else if(comp instanceof JTextComponent) {
			if(comp instanceof JEditorPane){
				cid = addEditorPaneAttributes((JEditorPane) comp,element,runtimetags,id);
			} else if(comp instanceof JTextArea) {
				cid = addTextAreaAttributes((JTextArea) comp,element,runtimetags,id);
			} else if(comp instanceof JTextField) {
				// Must come before the plain text field writer, since JPasswordField extends
				// JTextField.
				if(comp instanceof JPasswordField){
					cid = addPasswordFieldAttributes((JPasswordField) comp,element,runtimetags,id);
				}
				else cid = addTextFieldAttributes((JTextField) comp,element,runtimetags,id);
			} else{
				// Any other text component gets only the shared text attributes.
				cid = addTextComponentAttributes((JTextComponent)comp,element,runtimetags,id);
			}
		} else if(comp instanceof JComboBox){
			cid = addComboBoxAttributes((JComboBox)comp,element,runtimetags,id);
		} else if(comp instanceof JDesktopPane){
			cid = addDesktopPaneAttributes((JDesktopPane)comp,element,runtimetags,id);
		} else if(comp instanceof JInternalFrame) {
			cid = addInternalFrameAttributes((JInternalFrame)comp,element,runtimetags,id);
		} else if(comp instanceof JLabel) {
			cid = addLabelAttributes((JLabel)comp,element,runtimetags,id);
		} else if(comp instanceof JList){
			cid = addListAttributes((JList)comp,element,runtimetags,id);
		} else if(comp instanceof JMenuBar) {
			cid = addMenuBarAttributes((JMenuBar)comp,element,runtimetags,id);
		} else if(comp instanceof JOptionPane) {
			cid = addOptionPaneAttributes((JOptionPane)comp,element,runtimetags,id);
		} else if(comp instanceof JPopupMenu) {
			cid = addPopupMenuAttributes((JPopupMenu)comp,element,runtimetags,id);
		} else if(comp instanceof JScrollBar) {
			cid = addScrollBarAttributes((JScrollBar)comp,element,runtimetags,id);
		} else if(comp instanceof JScrollPane) {
			cid = addScrollPaneAttributes((JScrollPane)comp,element,runtimetags,id);
		} else if(comp instanceof JSlider) {
			cid = addSliderAttributes((JSlider)comp,element,runtimetags,id);
		} else if(comp instanceof JSplitPane) {
			cid = addSplitPaneAttributes((JSplitPane)comp,element,runtimetags,id);
		} else if(comp instanceof JTabbedPane) {
			cid = addTabbedPaneAttributes((JTabbedPane)comp,element,runtimetags,id);
		} else if(comp instanceof JTable) {
			cid = addTableAttributes((JTable)comp,element,runtimetags,id);
		} else if(comp instanceof JToolBar) {
			cid = addToolBarAttributes((JToolBar)comp,element,runtimetags,id);
		} else if(comp instanceof JToolTip) {
			cid = addToolTipAttributes((JToolTip)comp,element,runtimetags,id);
		} else if(comp instanceof JTree) {
			cid = addTreeAttributes((JTree)comp,element,runtimetags,id);
		} else if(comp instanceof JFileChooser) {
			cid = addFileChooserAttributes((JFileChooser)comp,element,runtimetags,id);
		} else{
			cid = addBaseComponentAttributes(comp,element,runtimetags,id);
		}
		return cid;
	}

	/**
	 * Only the chooser's configuration codes and flags are written; attribute 57 uses the same
	 * number as nothing else in this class, 114 is the approve button text and 142 the dialog
	 * title.
	 */
	static int addFileChooserAttributes(JFileChooser comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[39]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,118,comp.getDialogType());
	    addAttribute(element,id,142,comp.getDialogTitle());
	    addAttribute(element,id,114,comp.getApproveButtonText());
	    addAttribute(element,id,106,comp.getFileSelectionMode());
	    addAttribute(element,id,57,comp.isMultiSelectionEnabled());
	    addAttribute(element,id,84,comp.isFileHidingEnabled());
		return cid;
	}

	/**
	 * Shared by editor panes, text areas and text fields, whose writers call this first. Attribute
	 * 33 holds the selected text, which Swing reports as null when there is no selection. The
	 * document text itself is written only by the text field writer, under 37.
	 */
	static int addTextComponentAttributes(JTextComponent comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[57]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

	    // getFocusAccelerator yields a zero char when no focus accelerator has been set.
	    addAttribute(element,id,95,comp.getFocusAccelerator());
	    addAttribute(element,id,33,comp.getSelectedText());
	    addAttribute(element,id,44,comp.isEditable());
		return cid;
	}

	/**
	 * When the frame has a menu bar, it is written as a nested record at the id the base writer
	 * returned, and attribute 25 holds that id; without one, 25 holds the text NULL POINTER.
	 * Because cid is replaced by the menu bar writer's result, the caller gets back an id past the
	 * menu bar's records.
	 */
	static int addInternalFrameAttributes(JInternalFrame comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[41]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
		//MENU BAR
	    JMenuBar jmb = comp.getMenuBar();
	    if(jmb == null){
            addAttribute(element,id,25,"NULL POINTER");
	    } else {
            addAttribute(element,id,25,cid);
		    cid = addMenuBarAttributes(jmb,element,runtimetags,cid);
	    }
	    addAttribute(element,id,89,comp.getDefaultCloseOperation());
	    addAttribute(element,id,38,comp.getTitle());
	    addAttribute(element,id,156,comp.isClosable());
	    addAttribute(element,id,157,comp.isClosed());
	    addAttribute(element,id,162,comp.isIcon());
	    addAttribute(element,id,163,comp.isIconifiable());
	    addAttribute(element,id,164,comp.isMaximizable());
	    addAttribute(element,id,165,comp.isMaximum());
	    addAttribute(element,id,47,comp.isResizable());
	    // Attribute 173 is the frame's selected state, the same number buttons and menus use for
	    // selection.
	    addAttribute(element,id,173,comp.isSelected());
		return cid;
	}
	/**
	 * Same menu bar handling as internal frames, but the base record comes from frame in the
	 * parent class because a JFrame is not a JComponent. Attribute 89 is the close operation code,
	 * as for internal frames.
	 */
	static int addFrameAttributes(JFrame comp,Properties element,BitSet runtimetags,int id){
		int cid = frame(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[40]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
		//MENU BAR
	    JMenuBar jmb = comp.getJMenuBar();
	    if(jmb == null){
            addAttribute(element,id,25,"NULL POINTER");
	    } else {
            addAttribute(element,id,25,cid);
		    cid = addMenuBarAttributes(jmb,element,runtimetags,cid);
	    }
	    addAttribute(element,id,89,comp.getDefaultCloseOperation());
		return cid;
	}

	static int addLabelAttributes(JLabel comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[42]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // Attribute 90 is the displayed mnemonic key code; 37 is the text number shared with
	    // buttons and text fields.
	    addAttribute(element,id,90,comp.getDisplayedMnemonic());
	    addAttribute(element,id,37,comp.getText());
		return cid;
	}

	/**
	 * Turns one cell's value into text through Parser.valueText, or returns the marker NULL
	 * POINTER for a null value, the same marker this class writes for every missing value.
	 */
	static String tableCellText(JTable c,int row,int col){
		Object value = c.getValueAt(row,col);
		if(value==null)
			return "NULL POINTER";
		return Parser.valueText(value);
	}

	/**
	 * Routes a menu element to its writer, testing JMenu before its parent JMenuItem so submenus
	 * keep their popup record. Any other MenuElement type throws JavaStarInternalError, which
	 * propagates out of addMenuBarAttributes instead of being skipped.
	 */
	static int addMenuElementAttributes(MenuElement me,Properties element,BitSet runtimetags,int id){
		if(me instanceof JMenuItem) {
			if(me instanceof JMenu){
				return addMenuAttributes((JMenu)me,element,runtimetags,id);
			}
			return addMenuItemAttributes((JMenuItem)me,element,runtimetags,id);
		}else if(me instanceof JPopupMenu) {
			return addPopupMenuAttributes((JPopupMenu)me,element,runtimetags,id);
		} else if(me instanceof JMenuBar) {
			return addMenuBarAttributes((JMenuBar)me,element,runtimetags,id);
		} else {
			throw new JavaStarInternalError("bottom reached in menuElement");
		}
	}

	/**
	 * getPathForRow gives null for a row that is not displayed; that case and a null last node
	 * both return NULL POINTER. Otherwise only the row's own node, not its ancestors, goes through
	 * Parser.valueText.
	 */
	static String treeRowText(JTree comp,int row){
		TreePath tp = comp.getPathForRow(row);
		if(tp!=null){
			Object node = tp.getLastPathComponent();
			if(node==null)
				return "NULL POINTER";
			return Parser.valueText(node);
		}
		return "NULL POINTER";
	}

	static int addTextFieldAttributes(JTextField comp,Properties element,BitSet runtimetags,int id){
		int cid = addTextComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[58]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // Only text fields, and password fields through them, write the component text under 37.
	    addAttribute(element,id,37,comp.getText());
		return cid;
	}

	/**
	 * The chain is password field, text field, text component, base, so attribute 1 is written
	 * four times and ends as this type's name. Attribute 8 says whether an echo char is set; 15
	 * holds the char.
	 */
	static int addPasswordFieldAttributes(JPasswordField comp,Properties element,BitSet runtimetags,int id){
		int cid = addTextFieldAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[48]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,8,comp.echoCharIsSet());
	    addAttribute(element,id,15,comp.getEchoChar());
		return cid;
	}

	/**
	 * Items are written as a count under 5, then indexed 52 texts; selection as a count under 7,
	 * then indexed 32 indices. For three items with rows 0 and 2 selected: 5=3, 52[0..2] hold the
	 * texts, 7=2, 32[0]=0 and 32[1]=2.
	 */
	static int addListAttributes(JList comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[43]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

	    addAttribute(element,id,129,comp.getSelectionMode());
	    addAttribute(element,id,174,comp.isSelectionEmpty());

	    // The size comes from the model, so items scrolled out of view are still included.
	    int size = comp.getModel().getSize();
	    addAttribute(element,id,5,size);
	    for(int i=0;i<size;i++){
	        addAttribute(element,id,52,i,listItemText(comp,i));
	    }
	    int si[] = comp.getSelectedIndices();
	    addAttribute(element,id,7,si.length);
	    for(int i=0;i<si.length;i++){
	        addAttribute(element,id,32,i,si[i]);
	    }

	    return cid;
	}

	static int addComboBoxAttributes(JComboBox comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[34]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,72,comp.getActionCommand());
	    addAttribute(element,id,101,comp.getItemCount());
	    addAttribute(element,id,31,comp.getSelectedIndex());
	    addAttribute(element,id,44,comp.isEditable());
		return cid;
	}

	/**
	 * The base record comes from panel in the parent class, since a JApplet is not a JComponent;
	 * its menu bar is handled as for frames.
	 */
	static int addAppletAttributes(JApplet comp,Properties element,BitSet runtimetags,int id){
		int cid = ComponentSnapshot.panel(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[32]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
		//MENU BAR
	    JMenuBar jmb = comp.getJMenuBar();
	    if(jmb == null){
            addAttribute(element,id,25,"NULL POINTER");
	    } else {
            addAttribute(element,id,25,cid);
		    cid = addMenuBarAttributes(jmb,element,runtimetags,cid);
	    }
		return cid;
	}

	// attribute 0 holds the class name, 1 the component type, 179 the runtime tags
	static int addBaseComponentAttributes(JComponent comp,Properties element,BitSet runtimetags,int id){
		// The container writer in the parent class writes the generic record first and supplies
		// the id this method returns unchanged.
		int cid = ComponentSnapshot.container(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[35]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // Swing reports the tool tip text as null when none has been set.
	    addAttribute(element,id,141,comp.getToolTipText());
	    addAttribute(element,id,160,comp.isFocusCycleRoot());
	    addAttribute(element,id,168,comp.isOpaque());
		return cid;
	}

	/**
	 * Formats a key stroke as key char, key code, modifiers and release flag separated by spaces,
	 * or NULL POINTER when there is none. KeyStroke.getKeyStroke('a') gives "a 0 0 " followed by
	 * booleanText(false), since a char-based stroke has key code VK_UNDEFINED (0) and no
	 * modifiers. A stroke built from a key code has KeyEvent.CHAR_UNDEFINED in the first field.
	 */
	public static String keyStroke(KeyStroke ks){
		if(ks==null)
			return "NULL POINTER";
		return new StringBuffer().append(ks.getKeyChar()).append(" ").
		append(ks.getKeyCode()).append(" ").
		append(ks.getModifiers()).append(" ").
		append(booleanText(ks.isOnKeyRelease())).toString();
	}

	static int addSplitPaneAttributes(JSplitPane comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[53]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

	    addAttribute(element,id,28,comp.getOrientation());
	    addAttribute(element,id,158,comp.isContinuousLayout());
	    addAttribute(element,id,167,comp.isOneTouchExpandable());
		return cid;
	}

	/**
	 * Finds display text for one list item. An ImageIcon yields its description. An Integer is
	 * passed through the list's cell renderer, and the text comes first from the rendered
	 * component's non-empty name, then from JLabel or AWT Label text. For a model holding 3 and a
	 * renderer returning an unnamed JLabel showing "Three", the result is "Three". Any other item,
	 * or a case where s stays null, falls back to Parser.valueText.
	 */
	static String listItemText(JList comp,int index){
		Object o = comp.getModel().getElementAt(index);
		String s = null;
		if(o instanceof ImageIcon){
			s = ((ImageIcon) o).getDescription();
		} else if(o instanceof Integer){
			 ListCellRenderer r = comp.getCellRenderer();
		    if(r!=null){
		        Object comp2 =
			r.getListCellRendererComponent(
				comp,
				o,
				index,
				comp.isSelectedIndex(index),
				comp.hasFocus());
		        if(comp2!=null){
			    	// o is replaced by the rendered component, so when neither a name nor label
			    	// text is found, valueText receives the component rather than the Integer.
			    	o = comp2;
					if( ((Component)comp2).getName() !=null &&
				    		((Component)comp2).getName().length()>0)
						s = ((Component) comp2).getName();
			    	else if(comp2 instanceof JLabel)
						s = ((JLabel) comp2).getText();
					else if(comp2 instanceof Label)
						s = ((Label)comp2).getText();
				}
			}
		}
		return s!=null?s:Parser.valueText(o);
	}

	static int addToolTipAttributes(JToolTip comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[60]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // Attribute 140 holds the tip's own text, while the base writer separately records the
	    // component's tool tip under 141.
	    addAttribute(element,id,140,comp.getTipText());
		return cid;
	}

	/**
	 * Writes table settings, the selected columns and rows, header flags and every cell's text.
	 */
	static int addTableAttributes(JTable comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[55]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

	    addAttribute(element,id,82,comp.getAutoResizeMode());
	    addAttribute(element,id,85,comp.getColumnCount());
	    addAttribute(element,id,86,comp.getColumnSelectionAllowed());
	    addAttribute(element,id,91,comp.getEditingColumn());
	    addAttribute(element,id,92,comp.getEditingRow());
	    addAttribute(element,id,121,comp.getRowCount());
	    addAttribute(element,id,122,comp.getRowSelectionAllowed());
	    addAttribute(element,id,123,comp.getSelectedColumnCount());
	    {
	        // Selected columns go under indexed 124 in the order getSelectedColumns returns them,
	        // after their count under 123; selected rows follow the same pattern under 126 and
	        // 127.
	        int elems[] = comp.getSelectedColumns();
	        for(int i=0;i<elems.length;i++)
	            addAttribute(element,id,124,i,elems[i]);
	    }
	    addAttribute(element,id,126,comp.getSelectedRowCount());
	    {
	        int elems[] = comp.getSelectedRows();
	        for(int i=0;i<elems.length;i++)
	            addAttribute(element,id,127,i,elems[i]);
	    }
	    {
	        JTableHeader th = comp.getTableHeader();
		// Without a header, both header flags get the NULL POINTER marker, so attributes 119 and
		// 120 are present either way.
		if(th == null){
	            addAttribute(element,id,119,"NULL POINTER");
	            addAttribute(element,id,120,"NULL POINTER");
		} else {
	            addAttribute(element,id,119,th.getReorderingAllowed());
	            addAttribute(element,id,120,th.getResizingAllowed());
		}
	    }
	    // Cells are flattened row by row: with 2 rows and 3 columns, 5 holds 6 and cell (1,2) is
	    // entry 52[1*3+2] = 52[5].
	    int rows = comp.getRowCount();
	    int cols = comp.getColumnCount();
	    addAttribute(element,id,5,rows*cols);
	    for(int row=0;row<rows;row++){
	        for(int col=0;col<cols;col++){
		    addAttribute(element,id,52,row*cols+col,tableCellText(comp,row,col));
		}
	    }
	    return cid;
	}

	/**
	 * Attribute 126 is the selection count, the same number tables use for their selected row
	 * count.
	 */
	static int addTreeAttributes(JTree comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[61]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,126,comp.getSelectionCount());
	    if(comp.getSelectionCount()!=0){
	        // Each entry under indexed 131 is a position in the array getSelectionRows returns,
	        // holding that row number.
	        int rows[] = comp.getSelectionRows();
	        for(int i=0;i<rows.length;i++){
	           addAttribute(element,id,131,i,rows[i]);
	        }
	    }
	    addAttribute(element,id,176,comp.getShowsRootHandles());
	    addAttribute(element,id,44,comp.isEditable());
	    addAttribute(element,id,129,comp.getSelectionModel().getSelectionMode());

	    // getRowCount counts only displayed rows, so children of collapsed nodes get no 52 entry.
	    int rows = comp.getRowCount();
	    addAttribute(element,id,5,rows);
	    for(int row=0;row<rows;row++){
		    addAttribute(element,id,52,row,treeRowText(comp,row));
	    }
	    return cid;
	}

	static int addOptionPaneAttributes(JOptionPane comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[47]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // Only the message type and option type codes are written, not the message or the option
	    // values.
	    addAttribute(element,id,109,comp.getMessageType());
	    addAttribute(element,id,115,comp.getOptionType());
		return cid;
	}

	static int addTabbedPaneAttributes(JTabbedPane comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[54]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

	    // Attribute 31 is the selected tab index, -1 when no tab is selected; 137 is how many runs
	    // of tabs are laid out.
	    addAttribute(element,id,31,comp.getSelectedIndex());

	    addAttribute(element,id,135,comp.getTabCount());
	    addAttribute(element,id,136,comp.getTabPlacement());
	    addAttribute(element,id,137,comp.getTabRunCount());
		return cid;
	}

	/**
	 * Each internal frame becomes a nested record. Entry 52[i] holds the id frame i is written at,
	 * and each frame's writer returns the id for the next one. With two frames, the first is
	 * written at the base's returned id and the second at the id that frame's writer, including
	 * any menu bar, returned.
	 */
	static int addDesktopPaneAttributes(JDesktopPane comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[36]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

	    // getAllFrames includes iconified frames as well as expanded ones.
	    JInternalFrame frames[] = comp.getAllFrames();
	    addAttribute(element,id,5,frames.length);
	    for(int i=0;i<frames.length;i++){
	        addAttribute(element,id,52,i,cid);
	        cid = addInternalFrameAttributes(frames[i],element,runtimetags,cid);
	    }
		return cid;
	}

	static int addMenuItemAttributes(JMenuItem comp,Properties element,BitSet runtimetags,int id){
		int cid = addButtonAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[46]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // A menu item without an accelerator gets the NULL POINTER marker from keyStroke.
	    addAttribute(element,id,79,keyStroke(comp.getAccelerator()));
		return cid;
	}

	static int addScrollBarAttributes(JScrollBar comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[50]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // Only the orientation is written for a scroll bar.
	    addAttribute(element,id,28,comp.getOrientation());
		return cid;
	}

	/**
	 * Called both directly from the dispatcher and from the menu writer, which places the popup at
	 * a nested id. Attribute 21 is the popup's label, 51 its visibility, and 31 and 173 the
	 * selection as for menu bars.
	 */
	static int addPopupMenuAttributes(JPopupMenu comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[49]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,21,comp.getLabel());
	    addAttribute(element,id,51,comp.isVisible());

	    SingleSelectionModel selectionModel = comp.getSelectionModel();
	    addAttribute(element,id,31,selectionModel.getSelectedIndex());

	    addAttribute(element,id,173,selectionModel.isSelected());

		return cid;
	}

	/**
	 * The base record comes from dialog in the parent class. The menu bar is then written at the
	 * returned id and recorded under 25, or 25 gets NULL POINTER when there is no bar.
	 */
	static int addDialogAttributes(JDialog comp,Properties element,BitSet runtimetags,int id){
		int cid = ComponentSnapshot.dialog(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[37]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

		JMenuBar jmb = comp.getJMenuBar();
	    if(jmb == null){
            addAttribute(element,id,25,"NULL POINTER");
	    } else {
            addAttribute(element,id,25,cid);
		    cid = addMenuBarAttributes(jmb,element,runtimetags,cid);
	    }

		return cid;
	}

	/**
	 * The state flags, action command and mnemonic come from the ButtonModel, not the button.
	 * Attribute 45 is the model's enabled flag, and 173 is the selection number shared with menus
	 * and internal frames.
	 */
	static int addButtonAttributes(AbstractButton c,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(c,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[31]);
	    addAttribute(element,id,0,c.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,37,c.getText());
	    addAttribute(element,id,161,c.isFocusPainted());
	    ButtonModel mb = c.getModel();
	    addAttribute(element,id,72,mb.getActionCommand());
	    addAttribute(element,id,111,mb.getMnemonic());
	    addAttribute(element,id,153,mb.isArmed());
	    addAttribute(element,id,45,mb.isEnabled());
	    addAttribute(element,id,170,mb.isPressed());
	    addAttribute(element,id,171,mb.isRollover());
	    addAttribute(element,id,173,mb.isSelected());
		return cid;
	}

	/**
	 * The popup is written as a nested record at the id the menu item writer returned, and
	 * attribute 177 holds that id. For a standard JMenu, getPopupMenu creates the popup when it is
	 * first asked for, so the null branch only matters for other implementations.
	 */
	static int addMenuAttributes(JMenu comp,Properties element,BitSet runtimetags,int id){
		int cid = addMenuItemAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[44]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));

	    JPopupMenu jpopup = comp.getPopupMenu();
	    if(jpopup==null){
	        addAttribute(element,id,177,"NULL POINTER");
	    } else {
	        addAttribute(element,id,177,cid);
		cid = addPopupMenuAttributes(jpopup,element,runtimetags,cid);
	    }

	    addAttribute(element,id,169,comp.isPopupMenuVisible());
	    addAttribute(element,id,175,comp.isTopLevelMenu());
		return cid;
	}

	static int addTextAreaAttributes(JTextArea comp,Properties element,BitSet runtimetags,int id){
		int cid = addTextComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[56]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    // getLineCount counts document lines separated by newlines, not wrapped display rows.
	    addAttribute(element,id,104,comp.getLineCount());
	    addAttribute(element,id,105,comp.getLineWrap());
	    addAttribute(element,id,138,comp.getTabSize());
		return cid;
	}

	/**
	 * Only the horizontal and vertical scroll bar policy codes are added; the scroll bars
	 * themselves are not written as nested records by this method.
	 */
	static int addScrollPaneAttributes(JScrollPane comp,Properties element,BitSet runtimetags,int id){
		int cid = addBaseComponentAttributes(comp,element,runtimetags,id);
        addAttribute(element,id,1,AttributeNames.typeNames[51]);
	    addAttribute(element,id,0,comp.getClass().getName());
        if(runtimetags!=null)
		    addAttribute(element,id,179,BitSets.output(runtimetags));
	    addAttribute(element,id,98,comp.getHorizontalScrollBarPolicy());
	    addAttribute(element,id,145,comp.getVerticalScrollBarPolicy());
		return cid;
	}

}
