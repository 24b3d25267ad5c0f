package pritevel.javastar.awtsnapshot;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Label;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import pritevel.javastar.lib.JS;
import pritevel.javastar.lib.JavaStarInternalError;
import pritevel.javastar.multi.PlaybackMain;
import pritevel.utils.collections.Set;
import pritevel.utils.utils.BitSets;
import pritevel.utils.utils.StringUtils;

/**
 * Compares, prints and stores differences between two Properties dumps of component trees. Each
 * value sits under key(index, attr) or key(index, attr, item). Comparison writes the differing
 * attributes into golden under attribute ERROR, and printDifference later reads them back from
 * there.
 */
public class PropertiesComparer extends AttributeNames 
{
	static final String oldValueLabel = "   old value:";
	static final String newValueLabel = "   new value:";
	
	static final String savedImagesKey = name[SAVED_IMAGES];
	static final String failedImagesKey = name[FAILED_IMAGES];
	static final String imageMarker = name[IMAGE];

	/**
	 * Compares two snapshot dumps starting at component index 0 of each. Returns true only when no
	 * difference was found. On a difference, the failed golden images are listed in current under
	 * failedImagesKey. The key is written only on failure, so readFailedImages throws after a
	 * passing comparison.
	 */
	public static boolean compare(Properties golden, Properties current, File imageDir) 
			throws ConfigException, IOException 
	{
		//snapshots are compared starting at the base-level container of both.
		
		//matchedImages collects the golden images for which no difference was found
		Set matchedImages = new Set();
		
		//failedImages collects the golden images that differ or were never matched
		Set failedImages = new Set();
		
		boolean same = compare(golden, 0, current, 0, imageDir, matchedImages, failedImages);
		
		if (!same) {
			//Look for all special image marker keys in the golden properties object
			//and store the filenames of all images that are not known to match
			//(not filenames that are null).
			String oldImageMark = "#" + imageMarker;
			Enumeration keys = golden.keys();
			while (keys.hasMoreElements()) {
				String property = (String) keys.nextElement();
				
				//only look at a special image marker key
				if (property.indexOf(oldImageMark) >= 0) {
					String filename = golden.getProperty(property);
					// A golden image counts as failed unless an image comparison matched it. This
					// includes images under subtrees that were never compared, for example because
					// a type or item count differed higher up. "NULL POINTER" marks a component
					// that had no image file.
					if ((!filename.equals("NULL POINTER")) && (!matchedImages.isMember(filename))) {
						failedImages.add(filename);
					}
				}
			}
			current.put(failedImagesKey, failedImages.toString());

			// Components of subtrees that were never compared still stand under their image keys;
			// like an image that can't be used, they are dropped, so the properties can be saved.
			Iterator values = current.values().iterator();
			while (values.hasNext()) {
				if (values.next() instanceof Component) {
					values.remove();
				}
			}
		}
		
		return same;
	}

	/**
	 * compare the component goldIndex of golden with the component currIndex of current.
	 * The attributes that differ are stored in golden.
	 */
	static boolean compare(Properties golden, int goldIndex,
			Properties current, int currIndex, File imageDir,
			Set matchedImages, Set failedImages)
			throws ConfigException, IOException 
	{
		BitSet diff = new BitSet();
		int index;
		int index2;

		//compare types
		String type1 = getProperty(golden, goldIndex, SUBCLASS_OF);
		if (type1.equals(getProperty(current, currIndex, SUBCLASS_OF))) {
			//get the set of attributes that should be used in the comparison
			int attrs[] = attributeArrays()[classNameToIndex(type1)];
			
			//get the attributes that were found when this component was dumped to
			//properties
			BitSet defined;
			try {
				defined = BitSets.input(getProperty(golden, goldIndex, DEFAULT));
			}
			catch (ConfigException e) {
				//no dumped attributes were recorded: use the default set for this type
				defined = defaultSet(type1);
			}
			//for each attribute
			for (int i = 0; i < attrs.length; i++) {
				int attr = attrs[i];
				//compare the attribute if it was defined at dump time.
				if (defined.get(attr)) {
					//value1 holds the golden value from the Properties
					//value2 holds the current value from the current Properties
					String value1 = null;
					String value2 = null;

					// Before comparison, current holds a Component object under the image key (see
					// the cast below). getProperty returns only String values, so value1 and
					// value2 are not read for this attribute.
					if (attr == IMAGE) {
						// The attribute is dropped from current rather than counted as a
						// difference, so no new image is saved for it.
						if ((!ComponentSnapshot.checkImage(golden)) || PlaybackMain.isInvisible())
						{
							//the dumped image can't be used, so remove it from the
							//properties.
							current.remove(key(currIndex, IMAGE));
							continue;
						}
					} else {
						value1 = getProperty(golden, goldIndex, attr);
						// A missing current attribute is not an error here; value2 stays null and
						// is recorded as a difference below.
						try {
							value2 = getProperty(current, currIndex, attr);
						}
						catch (ConfigException ce) {
						}
						//a missing current value is a difference
						if (value2 == null) {
							diff.set(attr);
							continue;
						}
					}
					
					// Stays -1 for attributes that are not lists, so the item loops below never
					// run for them.
					int numitems = -1;
					
					//compare the number of items of attributes that hold lists
					switch (attr) {
						case CHILDREN:
						case NUMBER_OF_ITEMS:
						case NUMBER_OF_MENUS:
						case NUMBER_OF_SELECTED_ITEMS:
						case SELECTED_COLUMN_COUNT:
						case SELECTED_ROW_COUNT:
							numitems = toInt(value1);
							// On a count mismatch only the count attribute is marked. The per-item
							// loops below run only when the counts agree, so item j always exists
							// on both sides.
							if (numitems != toInt(value2)) {
								diff.set(attr);
							}
							break;
						default:
							break;
					}

					switch (attr) {
						case CHILDREN:
							//compare subcomponents
							if (!diff.get(attr)) {
								for (int j = 0; j < numitems; j++) {
									// Items of attribute CHILD hold component indexes in each
									// Properties; the two sides may number them differently, so
									// children are paired by position j. A differing child sets
									// bit CHILD, which makes printDifference recurse into the
									// children.
									index = toInt(getProperty(golden, goldIndex, CHILD, j));
									index2 = toInt(getProperty(current, currIndex, CHILD, j));
									if (!compare(golden, index, current, index2, imageDir, matchedImages, failedImages)) {
										diff.set(CHILD);
									}
								}
							}
							break;
							
						case NUMBER_OF_ITEMS:
							// For this type, a difference in attribute COLUMN_COUNT or ROW_COUNT skips the item
							// comparison entirely. Either attribute missing on either side throws
							// ConfigException out of the whole comparison.
							if (type1.equals(classNames[CLASS_JTABLE])
									&& (!getProperty(golden, goldIndex, COLUMN_COUNT).equals(getProperty(current, currIndex, COLUMN_COUNT))
									|| !getProperty(golden, goldIndex, ROW_COUNT).equals(getProperty(current, currIndex, ROW_COUNT)))) {
								break;
							}
							// For these two types the items of attribute ITEM are component indexes
							// compared recursively; for all other types they are strings compared
							// by value.
							if (!type1.equals(classNames[CLASS_MENU]) && !type1.equals(classNames[CLASS_JDESKTOP_PANE])) {
								//compare the items as strings
								if (!diff.get(attr)) {
									for (int j = 0; j < numitems; j++) {
										if (!getProperty(golden, goldIndex, ITEM, j).equals(getProperty(current, currIndex, ITEM, j))) {
											diff.set(ITEM);
										}
									}
								}
								break;
							}
							//the items are components
							if (!diff.get(attr)) {
								for (int j = 0; j < numitems; j++) {
									if (!compare(golden, toInt(getProperty(golden, goldIndex, ITEM, j)), current,
											toInt(getProperty(current, currIndex, ITEM, j)), imageDir, matchedImages, failedImages)) {
										diff.set(ITEM);
									}
								}
							}
							break;
							
						case NUMBER_OF_MENUS:
							// The ConfigException is not caught here; it aborts the whole
							// comparison.
							if (!type1.equals(classNames[CLASS_MENU_BAR]) && !type1.equals(classNames[CLASS_JMENU_BAR])) {
								throw new ConfigException("Not a MenuBar");
							}
							if (!diff.get(attr)) {
								for (int j = 0; j < numitems; j++) {
									if (!compare(golden, toInt(getProperty(golden, goldIndex, MENU, j)), current,
											toInt(getProperty(current, currIndex, MENU, j)), imageDir, matchedImages, failedImages)) {
										diff.set(MENU);
									}
								}
							}
							break;
							
						case NUMBER_OF_SELECTED_ITEMS:
							if (!diff.get(attr)) {
								for (int j = 0; j < numitems; j++) {
									if (!getProperty(golden, goldIndex, SELECTED_ITEM, j).equals(getProperty(current, currIndex, SELECTED_ITEM, j))) {
										diff.set(SELECTED_ITEM);
									}
								}
							}
							break;
						
						case HELP_MENU:
							if (!type1.equals(classNames[CLASS_MENU_BAR]) && !type1.equals(classNames[CLASS_JMENU_BAR])) {
								throw new ConfigException("Not a MenuBar");
							}
							// Attribute HELP_MENU holds a component index; a negative value means there
							// is none.
							index = toInt(value1);
							index2 = toInt(value2);
							if (index >= 0) {
								if (index2 >= 0) {
									if (!compare(golden, index, current,
													index2, imageDir,
													matchedImages,
													failedImages)) {
										diff.set(attr);
									}
								} else {
									diff.set(attr);
								}
							} else {
								//a menu that didn't exist before but exists now
								//is a difference
								if (index2 >= 0) {
									diff.set(attr);
								}
							}
							break;

						case MENU_BAR:
						case JPOPUP_MENU:
							// "NULL POINTER" marks an absent reference; otherwise both values are
							// component indexes.
							if (value1.equals("NULL POINTER")) {
								if (!value2.equals("NULL POINTER")) {
									diff.set(attr);
								}
							}
							else if (
								!compare(golden, 
										toInt(value1), current,
										toInt(value2),
										imageDir, matchedImages,
										failedImages)) {
								diff.set(attr);
							}
							break;
							
						case IMAGE:
						{
							//compare dumped image with the current component's image.
							try {
								// A missing golden filename throws ConfigException, caught below:
								// the image entry is removed from current and no difference is
								// recorded.
								String filename = getProperty(golden, goldIndex, attr);
								String key = key(currIndex, attr);
								
								try {
									Component cmp = (Component) current.get(key);
									// A component that is absent or not showing counts as a
									// difference, with "No image" stored in place of the
									// component.
									if (cmp != null && cmp.isShowing()) {
										//new File(imageDir, filename).getPath() is the filename of
										//the golden image.
										ImageSnapshot newsnap = 
											ImageSnapshot.compare(new File(imageDir, filename).getPath(), cmp);
										
										if (newsnap != null) {
											//the images differ: keep the new snapshot so that it
											//can be saved later
											diff.set(attr);
											// Replacing the Component with the snapshot is how
											// saveImages later finds which images to write.
											current.put(key, newsnap);
											failedImages.add(filename);
											break;
										}
										//the images are the same
										matchedImages.add(filename);
										if (cmp != null && cmp.isShowing()) {
											// Replaces the Component with the golden file name, so
											// the entry is a String again for getProperty callers.
											current.put(key, filename);
										}
										break;
									}
									diff.set(attr);
									current.put(key, "No image");
									break;
								} 
								catch (IOException e) { 
									JS.log.println("Can't find golden image file: " + filename);
									// Logged and rethrown so the caller still sees the
									// IOException.
									throw e;
								} 
								catch (ClassCastException cce) {
									throw new JavaStarInternalError(
										"Can't cast to Component while comparing images");
								}
							}
							catch (ConfigException e) {
								current.remove(key(currIndex, IMAGE));
								break;
							}
						}
							
						case SELECTED_COLUMN_COUNT:
							if (!diff.get(attr)) {
								for (int j = 0; j < numitems; j++) {
									if (!getProperty(golden, goldIndex, SELECTED_COLUMNS, j).equals(getProperty(current, currIndex, SELECTED_COLUMNS, j))) {
										diff.set(SELECTED_COLUMNS);
									}
								}
							}
							break;
							
						case SELECTED_ROW_COUNT:
							if (!diff.get(attr)) {
								// A tree keeps its selected rows under SELECTION_ROWS, a table under SELECTED_ROWS.
								int rows = type1.equals(classNames[CLASS_JTREE]) ? SELECTION_ROWS : SELECTED_ROWS;
								for (int j = 0; j < numitems; j++) {
									if (!getProperty(golden, goldIndex, rows, j).equals(getProperty(current, currIndex, rows, j))) {
										diff.set(rows);
									}
								}
							}
							break;

						default:
							//compare a default (most common) attribute.
							if (!value1.equals(value2)) {
								diff.set(attr);
							}
							break;
					}
				}
			}
		}
		else {
			//if different types, then don't bother comparing anything else
			diff.set(SUBCLASS_OF);
		}

		//save the different attributes in the golden properties
		if (!BitSets.isEmpty(diff)) {
			// Bit ERROR is read back by printDifference through BitSets.input.
			golden.put(key(goldIndex, ERROR), BitSets.output(diff));
			return false;
		}
		return true;
	}

	//print the difference between Properties objects golden and current.
	static void printDifference(Properties golden, int goldIndex, Properties current, int currIndex, PrintStream out, int nesting) 
			throws ConfigException 
	{
		BitSet diff;
		try {
			// No diff set means compare found this component equal.
			diff = BitSets.input(getProperty(golden, goldIndex, ERROR));
		}
		catch (ConfigException e) {
			//no difference was recorded for this component
			return;
		}
		
		String oldType = getProperty(golden, goldIndex, SUBCLASS_OF);
		String classname = getProperty(golden, goldIndex, CLASS_NAME);
		
		//print out the object type name
		out.println(indent(nesting) + "--------------------------------------------------");
		out.println(indent(nesting) + "-  Class Name: " + classname + " (" + oldType + ")");
		out.println(indent(nesting) + "--------------------------------------------------");
		
		// Position and menu index are optional. If the position is missing, the menu index is not
		// printed either, since both are in one try.
		try {
			out.println(indent(nesting) + 
				"Position:\t" +
				borderPosition(getProperty(golden, goldIndex, POSITION_IN_PARENT)) );
			out.println(indent(nesting) + 
				"Menu Index:\t" +
				getProperty(golden, goldIndex, MENU_INDEX) );
		}
		catch (ConfigException e) { 
		}
		
		//look through every possible attribute
		for (int i = 0; i < DEFAULT_ALIAS; i++) {
			if (diff.get(i)) {
				String oldValue = null;
				String currValue = null;
	
				//attributes holding lists have no single value
				switch (i) {
					case CHILD: 
					case SELECTED_ITEM:
					case ITEM: 
					case MENU:
					case SELECTED_COLUMNS:
					case SELECTED_ROWS:
					case SELECTION_ROWS:
						break;
					default:
						oldValue = getProperty(golden, goldIndex, i);
						currValue = getProperty(current, currIndex, i);
						break;
				}

				switch (i) {
					case CLASS_NAME:
						out.println(indent(nesting) + "Attribute:\tClass Name");
						break;
					// When the type differs, compare set only bit SUBCLASS_OF, so nothing else is printed
					// for this component.
					case SUBCLASS_OF:
						out.println(indent(nesting) + "Attribute:\tAwt Class Name");
						if (!oldValue.equals(currValue)) {
							out.println(indent(nesting) + oldValueLabel + oldValue);
							out.println(indent(nesting) + newValueLabel + currValue);

							//if a component changed type, then return immediately.
							return;
						}
						break;
					default:
						out.println(indent(nesting) + "Attribute:\t" + name[i]);
						break;
				}

				//indexes of referenced components, -1 if there is none
				int index1 = -1;
				int index2 = -1;

				// An index of -1 marks a reference that was "NULL POINTER"; the pair is printed
				// raw unless both sides exist.
				switch (i) {
					case HELP_MENU:
					case LAYOUT:
					case MENU_BAR:
					case JPOPUP_MENU:
						if (!oldValue.equals("NULL POINTER")) {
							index1 = toInt(oldValue);
						}
						if (!currValue.equals("NULL POINTER")) {
							index2 = toInt(currValue);
						}
						break;
					default:
						break;
				}
			
				switch (i) {
					case POSITION_IN_PARENT:
						out.println(indent(nesting) + oldValueLabel + borderPosition(oldValue) );
						out.println(indent(nesting) + newValueLabel + borderPosition(currValue) );
						break;
						
					case CHILD:
					{
						int count = toInt(getProperty(golden, goldIndex, CHILDREN));
						for (int j = 0; j < count; j++) {
							printDifference(golden, toInt(getProperty(golden, goldIndex, CHILD, j)), current,
									toInt(getProperty(current, currIndex, CHILD, j)), out, nesting + 1);
						}
						break;
					}
						
					case ECHO_CHAR_IS_SET:
					case STATE:
					case IS_EDITABLE:
					case IS_ENABLED:
					case IS_MODAL:
					case IS_RESIZABLE:
					case IS_SHOWING:
					case IS_TEAR_OFF:
					case IS_VALID:
					case IS_VISIBLE:
					case ALLOWS_MULTIPLE_SELECTIONS:
					case IS_FILE_HIDING_ENABLED:
					case COLUMN_SELECTION_ALLOWED:
					case ROW_SELECTION_ALLOWED:
					case IS_ARMED:
					case IS_CLOSABLE:
					case IS_CLOSED:
					case IS_CONTINUOUS_LAYOUT:
					case IS_FLOATABLE:
					case IS_FOCUS_CYCLE_ROOT:
					case IS_FOCUS_PAINTED:
					case IS_ICON:
					case IS_ICONIFIABLE:
					case IS_MAXIMIZABLE:
					case IS_MAXIMUM:
					case IS_ONE_TOUCH_EXPANDABLE:
					case IS_OPAQUE:
					case IS_POPUP_MENU_VISIBLE:
					case IS_PRESSED:
					case IS_ROLLOVER:
					case IS_SELECTED:
					case IS_SELECTION_EMPTY:
					case IS_TOP_LEVEL_MENU:
						out.println(indent(nesting) + oldValueLabel + booleanValue(oldValue) );
						out.println(indent(nesting) + newValueLabel + booleanValue(currValue) );
						break;
				
					case ALIGNMENT:
						out.println(indent(nesting) + oldValueLabel + alignment(oldValue) );
						out.println(indent(nesting) + newValueLabel + alignment(currValue) );
						break;

					case BACKGROUND_COLOR:
					case COLOR:
					case FOREGROUND_COLOR:
						out.println(indent(nesting) + oldValueLabel + color(oldValue) );
						out.println(indent(nesting) + newValueLabel + color(currValue) );
						break;

					case FONT:
						out.println(indent(nesting) + oldValueLabel + font(oldValue) );
						out.println(indent(nesting) + newValueLabel + font(currValue) );
						break;
						
					case HELP_MENU:
					case LAYOUT:
					case MENU_BAR:
					case JPOPUP_MENU:
						if (index1 != -1 && index2 != -1) {
							printDifference(golden, index1, current, index2, out, nesting + 1);
							break;
						}
						out.println(indent(nesting) + oldValueLabel + oldValue);
						out.println(indent(nesting) + newValueLabel + currValue);
						break;
						
					case MODE:
						out.println(indent(nesting) + oldValueLabel + mode(oldValue) );
						out.println(indent(nesting) + newValueLabel + mode(currValue) );
						break;
					
					case ORIENTATION:
						// Attribute ORIENTATION is decoded by component type: scrollBar for JScrollBar
						// and JSlider, splitPane for JSplitPane, orientation otherwise.
						if (!oldType.equals(classNames[CLASS_JSCROLL_BAR]) && !oldType.equals(classNames[CLASS_JSLIDER])) {
							if (oldType.equals(classNames[CLASS_JSPLIT_PANE])) {
								// If neither flag is set, only the attribute name is printed.
								if (AttributeNames.hasJavaxSwing) {
									out.println(indent(nesting) + oldValueLabel + ConstantNames2.splitPane(oldValue) );
									out.println(indent(nesting) + newValueLabel + ConstantNames2.splitPane(currValue) );
								}
								else if (AttributeNames.hasComSunSwing) {
									out.println(indent(nesting) + oldValueLabel + ConstantNames.splitPane(oldValue) );
									out.println(indent(nesting) + newValueLabel + ConstantNames.splitPane(currValue) );
								}
								break;
							}
							out.println(indent(nesting) + oldValueLabel + orientation(oldValue) );
							out.println(indent(nesting) + newValueLabel + orientation(currValue) );
							break;
						}
						out.println(indent(nesting) + oldValueLabel + scrollBar(oldValue) );
						out.println(indent(nesting) + newValueLabel + scrollBar(currValue) );
						break;
					
					case INSETS:
						out.println(indent(nesting) + oldValueLabel + insets(oldValue) );
						out.println(indent(nesting) + newValueLabel + insets(currValue) );
						break;
						
					case ITEM:
					{
						// compare sets bit ITEM only when both counts were equal, so the golden
						// count also bounds the current items. The same holds for attributes CHILD and
						// MENU.
						int count = toInt(getProperty(golden, goldIndex, NUMBER_OF_ITEMS));
						if (!oldType.equals(classNames[CLASS_MENU]) && !oldType.equals(classNames[CLASS_JDESKTOP_PANE])) {
							//the items are strings
							for (int j = 0; j < count; j++) {
								String goldItem = getProperty(golden, goldIndex, ITEM, j);
								String currItem = getProperty(current, currIndex, ITEM, j);
								if (!goldItem.equals(currItem)) {
									out.println(indent(nesting) + 
										"Item Index:\t" +
										j);
									out.println(indent(nesting) + oldValueLabel + "\"" +
										goldItem + "\"");
									out.println(indent(nesting) + newValueLabel + "\"" +
										currItem + "\"");
								}
							}
							break;
						}
						//the items are components
						for (int j = 0; j < count; j++) {
							printDifference(golden, toInt(getProperty(golden, goldIndex, ITEM, j)), current,
									toInt(getProperty(current, currIndex, ITEM, j)), out, nesting + 1);
						}
						break;
					}
						
					case LOCATION:
						out.println(indent(nesting) + oldValueLabel + point(oldValue) );
						out.println(indent(nesting) + newValueLabel + point(currValue) );
						break;
						
					case MINIMUM_SIZE:
					case PREFERRED_SIZE:
						out.println(indent(nesting) + oldValueLabel + dimension(oldValue) );
						out.println(indent(nesting) + newValueLabel + dimension(currValue) );
						break;
						
					case MENU:
					{
						int count = toInt(getProperty(golden, goldIndex, NUMBER_OF_MENUS));
						for (int j = 0; j < count; j++) {
							printDifference(golden, toInt(getProperty(golden, goldIndex, MENU, j)), current,
									toInt(getProperty(current, currIndex, MENU, j)), out, nesting + 1);
						}
						break;
					}

					case ACCELERATOR:
						out.println(indent(nesting) + oldValueLabel + keyStroke(oldValue) );
						out.println(indent(nesting) + newValueLabel + keyStroke(currValue) );
						break;
						
					case DEFAULT_CLOSE_OPERATION:
						if (AttributeNames.hasJavaxSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames2.closeOperation(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames2.closeOperation(currValue) );
						}
						else if (AttributeNames.hasComSunSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames.closeOperationName(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames.closeOperationName(currValue) );
						}
						break;
						
					case HORIZONTAL_SCROLL_BAR_POLICY:
						if (AttributeNames.hasJavaxSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames2.horizontalScrollBarPolicy(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames2.horizontalScrollBarPolicy(currValue) );
						}
						else if (AttributeNames.hasComSunSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames.horizontalScrollBarPolicy(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames.horizontalScrollBarPolicy(currValue) );
						}
						break;
						
					case FILE_SELECTION_MODE:
						if (AttributeNames.hasJavaxSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames2.fileSelectionMode(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames2.fileSelectionMode(currValue) );
						}
						else if (AttributeNames.hasComSunSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames.fileSelectionMode(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames.fileSelectionMode(currValue) );
						}
						break;
						
					case MESSAGE_TYPE:
						if (AttributeNames.hasJavaxSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames2.messageType(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames2.messageType(currValue) );
						}
						else if (AttributeNames.hasComSunSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames.messageType(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames.messageType(currValue) );
						}
						break;
						
					case OPTION_TYPE:
						if (AttributeNames.hasJavaxSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames2.optionType(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames2.optionType(currValue) );
						}
						else if (AttributeNames.hasComSunSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames.optionType(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames.optionType(currValue) );
						}
						break;
						
					case DIALOG_TYPE:
						if (AttributeNames.hasJavaxSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames2.dialogType(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames2.dialogType(currValue) );
						}
						else if (AttributeNames.hasComSunSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames.dialogTypeName(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames.dialogTypeName(currValue) );
						}
						break;
						
					case REORDERING_ALLOWED:
					case RESIZING_ALLOWED:
						// These attributes may hold "NULL POINTER" instead of "t" or "f", which
						// booleanValue would reject.
						out.println(indent(nesting) + oldValueLabel + (oldValue.equals("NULL POINTER") ? oldValue : booleanValue(oldValue)) );
						out.println(indent(nesting) + newValueLabel + (currValue.equals("NULL POINTER") ? currValue : booleanValue(currValue)) );
						break;
						
					case SELECTION_MODE:
						if (oldType.equals(classNames[CLASS_JTREE])) {
							if (AttributeNames.hasJavaxSwing) {
								out.println(indent(nesting) + oldValueLabel + ConstantNames2.treeSelectionMode(oldValue) );
								out.println(indent(nesting) + newValueLabel + ConstantNames2.treeSelectionMode(currValue) );
							}
							else if (AttributeNames.hasComSunSwing) {
								out.println(indent(nesting) + oldValueLabel + ConstantNames.treeSelectionModeName(oldValue) );
								out.println(indent(nesting) + newValueLabel + ConstantNames.treeSelectionModeName(currValue) );
							}
							break;
						}
						if (oldType.equals(classNames[CLASS_JLIST])) {
							if (AttributeNames.hasJavaxSwing) {
								out.println(indent(nesting) + oldValueLabel + ConstantNames2.listSelectionMode(oldValue) );
								out.println(indent(nesting) + newValueLabel + ConstantNames2.listSelectionMode(currValue) );
							}
							else if (AttributeNames.hasComSunSwing) {
								out.println(indent(nesting) + oldValueLabel + ConstantNames.listSelectionModeName(oldValue) );
								out.println(indent(nesting) + newValueLabel + ConstantNames.listSelectionModeName(currValue) );
							}
							break;
						}
						out.println(indent(nesting) + oldValueLabel + "\"" +
							oldValue + "\"");
						out.println(indent(nesting) + newValueLabel + "\"" +
							currValue + "\"");
						break;
						
					case VERTICAL_SCROLL_BAR_POLICY:
						if (AttributeNames.hasJavaxSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames2.verticalScrollBarPolicy(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames2.verticalScrollBarPolicy(currValue) );
						}
						else if (AttributeNames.hasComSunSwing) {
							out.println(indent(nesting) + oldValueLabel + ConstantNames.verticalScrollBarPolicy(oldValue) );
							out.println(indent(nesting) + newValueLabel + ConstantNames.verticalScrollBarPolicy(currValue) );
						}
						break;
					
					default:
						//print out the pair of differing values
						out.println(indent(nesting) + oldValueLabel + "\"" +
							oldValue + "\"");
						out.println(indent(nesting) + newValueLabel + "\"" +
							currValue + "\"");
						break;
				}
			}
		}
	}
		
	public static void printDifference(Properties golden, Properties current, PrintStream out) 
			throws ConfigException 
	{ 
		printDifference(golden, 0, current, 0, out, 0);
	}

	/**
	 * Throws instead of returning null. Callers rely on this to detect optional attributes.
	 * Entries whose value is not a String, such as a Component or ImageSnapshot, also read as
	 * missing.
	 */
	public static String getProperty(Properties properties, int index, int attr) throws ConfigException {
		String value = properties.getProperty(key(index, attr));
		if (value == null) {
			throw new ConfigException(index + " " + name[attr]);
		}
		return value;
	}

	public static String getProperty(Properties properties, int index, int attr, int item) throws ConfigException {
		String value = properties.getProperty(key(index, attr, item));
		if (value == null) {
			throw new ConfigException(index + " " + name[attr] + " " + item);
		}
		return value;
	}

	/**
	 * Two spaces per level; nesting 3 gives six spaces.
	 */
	static String indent(int nesting) {
		String indent = "";
		for (int i = 0; i < nesting; i++) {
			indent += "  ";
		}
		return indent;
	}

	/**
	 * "X" prints as an empty position; any other unknown code is returned unchanged.
	 */
	static String borderPosition(String border) {
		if (border.equals("C") ) return "Center";
		if (border.equals("N") ) return "North";
		if (border.equals("S") ) return "South";
		if (border.equals("E") ) return "East";
		if (border.equals("W") ) return "West";
		if (border.equals("X") ) return "";
		return border;
	}
	
	//assume: the scrollBarOrientation is one of these two values
	static String scrollBar(String orientation) {
		// Parses the value as an int, so a non-numeric value fails with "Not an int" rather than
		// the orientation message.
		int x = toInt(orientation);
		switch (x) {
			case Adjustable.HORIZONTAL:	
				return "HORIZONTAL";
			case Adjustable.VERTICAL:
				return "VERTICAL";
		}
		throw new ConfigException("Not a scrollBar orientation");
	}

	//assume: the orientation is one of these two values
	static String orientation(String orientation) throws ConfigException {
		// Compares the text exactly, so a value such as "01" is rejected even though it parses to
		// 1.
		if (orientation.equals(String.valueOf(Adjustable.HORIZONTAL)) ) return "HORIZONTAL";
		if (orientation.equals(String.valueOf(Adjustable.VERTICAL)) ) return "VERTICAL";
		throw new ConfigException("Scrollbar Orientation = " + orientation);
	}
	
	//assume: orientation is valid
	static String alignment(String align) throws ConfigException {
		if (align.equals(String.valueOf(Label.CENTER)) ) return "CENTER";
		if (align.equals(String.valueOf(Label.LEFT)) ) return "LEFT";
		if (align.equals(String.valueOf(Label.RIGHT)) ) return "RIGHT";
		throw new ConfigException("Alignment = " + align);
	}
	
	//assume: mode is valid
	static String mode(String fileDialogMode) throws ConfigException {
		if (fileDialogMode.equals(String.valueOf(FileDialog.LOAD)) ) return "LOAD";
		if (fileDialogMode.equals(String.valueOf(FileDialog.SAVE)) ) return "SAVE";
		throw new ConfigException("FileDialog Mode = " + fileDialogMode);
	}
	
	//assume: color is valid
	static String color(String pack) throws ConfigException {
		// Color(int) uses only the low 24 bits; for example, "16711680" prints Blue: 0 Green: 0
		// Red: 255.
		int rgb = toInt(pack);
		Color color = new Color(rgb);
		return new String(
			"Blue: " + color.getBlue() + 
			" Green: " + color.getGreen() + 
			" Red: " + color.getRed()
		);
	}
	
	//assume:  font is a series of three tokens
	//followed by a style number
	static String font(String font) throws ConfigException {
		// Tokens split on whitespace, so a family or name containing a space gives more than four
		// tokens and is rejected.
		StringTokenizer tok = new StringTokenizer(font);
		if (tok.countTokens() != 4) {
			throw new ConfigException("Font problem");
		}
		String out = "Family: " + tok.nextToken() +
			" Name: " + tok.nextToken() +
			" Size: " + tok.nextToken() +
			" Style: ";
		String style = tok.nextToken(); 
		if (style.equals(String.valueOf(Font.BOLD)) ) {
			out += "BOLD";
		}
		else if (style.equals(String.valueOf(Font.ITALIC)) ) {
			out += "ITALIC";
		}
		else if (style.equals(String.valueOf(Font.PLAIN)) ) {
			out += "PLAIN";
		}
		else if (style.equals(String.valueOf(Font.BOLD + Font.ITALIC)) ) {
			out += "BOLD + ITALIC";
		}
		else {
			throw new ConfigException("Font Style = " + font);
		}

		return out;
	}	
	
	//assume:  keystroke is three tokens separated by spaces
	//followed by a "t" or "f"
	static String keyStroke(String keystroke) {
		// Checked before tokenizing, since "NULL POINTER" has two tokens and would fail the count.
		if (keystroke.equals("NULL POINTER") ) return keystroke;
		
		StringTokenizer tok = new StringTokenizer(keystroke);
		if (tok.countTokens() != 4) {
			throw new ConfigException("keyStroke problem");
		}
		String out = "KeyChar: " + tok.nextToken() +
			" KeyCode: " + tok.nextToken() +
			" Modifiers: " + tok.nextToken() +
			" OnKeyRelease: " + booleanValue(tok.nextToken() );
		return out;
	}	

	//input is point
	//output is its translation
	static String point(String point) throws ConfigException {
		StringTokenizer tok = new StringTokenizer(point);
		if (tok.countTokens() != 2) {
			throw new ConfigException("Point problem");
		}
		String out = "x: " + tok.nextToken() + " y: " + tok.nextToken();
		return out;
	}

	//input is a dimension
	//output is its translation
	static String dimension(String dimension) throws ConfigException {
		StringTokenizer tok = new StringTokenizer(dimension);
		if (tok.countTokens() != 2) {
			throw new ConfigException("Dimension problem");
		}
		String out = "Width: " + tok.nextToken() + " Height: " + tok.nextToken();
		return out;
	}

	//input is an insets value
	//output is its translation
	static String insets(String insets) throws ConfigException {
		StringTokenizer tok = new StringTokenizer(insets);
		if (tok.countTokens() != 4) {
			throw new ConfigException("Insets problem");
		}
		String out = "Top: " + tok.nextToken() 
				+ " Bottom: " + tok.nextToken() 
				+ " Left: " + tok.nextToken() 
				+ " Right: " + tok.nextToken();
		return out;
	}

	static int toInt(String value) throws ConfigException {
		try {
			// Integer.parseInt throws NumberFormatException for null as well, so a null value also
			// ends up as "Not an int".
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
			throw new ConfigException("Not an int");
		}
	}
	
	/**
	 * Only the exact strings "t" and "f" are accepted.
	 */
	static String booleanValue(String tf) throws ConfigException {
		if (tf.equals("t") ) return "true";
		if (tf.equals("f") ) return "false";
		throw new ConfigException("boolean = " + tf);
	}

	public static String[] readFailedImages(Properties golden) throws ConfigException {
		String failedImageString = golden.getProperty(failedImagesKey);
		if (failedImageString == null) {
			throw new ConfigException(name[FAILED_IMAGES]);
		}
		return StringUtils.parseList(failedImageString);
	}

	/**
	 * Writes every snapshot stored by compare and replaces it with the bare file name (directory
	 * removed). The list written under savedImagesKey holds property keys, not file names. The
	 * list is always written, even when empty. Must run after compare.
	 */
	public static void saveImages(Properties current) throws IOException {
		Set savedImages = new Set();
		
		//Look for all special image marker keys in the current properties object
		//and save every new snapshot that was stored there.
		String oldImageMark = "#" + imageMarker;
		Enumeration keys = current.keys();
		while (keys.hasMoreElements()) {
			String property = (String) keys.nextElement();
        	
			//only look at a special image marker key
			if (property.indexOf(oldImageMark) >= 0) {
				Object value = current.get(property);
				if (value instanceof ImageSnapshot) {
					ImageSnapshot snapshot = (ImageSnapshot) value;
					
					String newFilename = ImageSnapshot.nextImagePath();
					try {
						ImageSnapshot.saveSnapshot(snapshot, newFilename);
					}
					catch (IOException e) {
						JS.log.println(
							"Can't write image file: " + newFilename);
						throw e;
					}
                    
					//the property now refers to the saved file
					current.put(property, new File(newFilename).getName() );
	                
					//remember the key of the saved image
					savedImages.add(property);
				}
			}
		}
		
		current.put(savedImagesKey, savedImages.toString() );
	}

	/**
	 * Maps each saved key to its current value. This works only after saveImages has replaced the
	 * snapshots with file names; a key still holding a non-String value reads as null and raises
	 * JavaStarInternalError.
	 */
	public static String[] readSavedImages(Properties current) {
		String savedImageString = current.getProperty(savedImagesKey);
		if (savedImageString == null) {
			throw new ConfigException(name[SAVED_IMAGES]);
		}
		
		//the saved list holds keys; replace each key by its image name
		String[] savedImages = StringUtils.parseList(savedImageString);
		for (int i = 0; i < savedImages.length; i++) {
			String imageName = current.getProperty(savedImages[i]);
			if (imageName == null) {
				throw new JavaStarInternalError("Can't find " + savedImages[i] + " in failed file");
			}
			savedImages[i] = imageName;
		}
		return savedImages;
	}

	/**
	 * Returns the list exactly as saveImages stored it, which holds property keys.
	 */
	public static String[] getSavedImageKeys(Properties current) throws ConfigException {
		String savedImages = current.getProperty(savedImagesKey);
		if (savedImages == null) {
			throw new ConfigException(name[SAVED_IMAGES]);
		}
		return StringUtils.parseList(savedImages);
	}

	public static String[] collectImageNames(Properties current) {
		Set imageset = new Set();

		//collect the values of all special image marker keys
		String oldImageMark = "#" + imageMarker;
		Enumeration keys = current.keys();
		while (keys.hasMoreElements()) {
			String property = (String) keys.nextElement();
			
			//only look at a special image marker key
			if (property.indexOf(oldImageMark) >= 0) {
				// Entries still holding a Component or ImageSnapshot read as null and are left out.
				imageset.addIfNotNull(current.getProperty(property) );
			}
		}
		return imageset.keyStrings();
	}

}
