/*
 * Requires implementers to handle action events, accept a base string, translate a string and set
 * a cursor.
 */
package pritevel.javastar.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

public interface CommandHandler {
  public void actionPerformed(ActionEvent e);
  public void setBase(String s);
  public String translate(String s);
  public void setCursor(Cursor c);
}
