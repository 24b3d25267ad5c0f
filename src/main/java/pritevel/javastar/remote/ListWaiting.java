/*
 * Describes one pending list step for a waiter. getState polls the list until the target row
 * exists and, when text is given, matches it. event then builds an ActionEvent for ACTION, or an
 * ItemEvent for any other type. getState may fill in a missing index, so event and value report
 * the found row only after getState has returned true.
 */
package pritevel.javastar.remote;

import java.awt.AWTEvent;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import pritevel.javastar.lib.Waiting;

// Waits until a java.awt.List holds the expected item, then supplies the matching event.
class ListWaiting implements Waiting {
	final static int ACTION = 1;
	final static int SELECT = 2;
	final static int DESELECT = 3;

	List L;
	int index;
	String val;

	int type;

	ListWaiting(List list, int index, String val, int type) {
		this.L = list;
		this.index = index;
		this.val = val;
		this.type = type;
	}

	public AWTEvent event() {
		if (type == ACTION) {
			// index could be -1
			return new ActionEvent(L, ActionEvent.ACTION_PERFORMED, val, 0);
		}
		else {
			int stateChange = ((type==SELECT)?
				ItemEvent.SELECTED : ItemEvent.DESELECTED);
			return new ItemEvent(L, ItemEvent.ITEM_STATE_CHANGED, value(), stateChange);
		}
	}

	public boolean getState() {
		try {
			int count = L.getItemCount();
			if (index >= 0) {
				if (index >= count) return false;
				if (val == null) return true;
				String item = L.getItem(index);
				return val.equals(item);
			}
			else {
				for (int i = 0; i < count; i++) {
					String item = L.getItem(i);
					if (val.equals(item)) {
						// Caching the match lets value and toString report the found row; for
						// example, searching "b" in the items [a, b] sets index to 1.
						index = i;		// remember changed index
						return true;
					}
				}
				return false;
			}
		}
		catch (Exception ex) {
			return false;
		}
	}

	public String toString() {
		String desc = (type == SELECT)? ".select" : ".action";
		if (type == DESELECT) {
			desc = ".deselect";
		}
		desc += "(";
		if (index != -1) {
			desc += index;
			if (val != null)
				desc += ", ";
		}
		if (val != null)
			desc += CommandRecorder.str(val);
		desc += ")";
		return desc;
	}

	public Integer value() {
		return new Integer(index);
	}
}
