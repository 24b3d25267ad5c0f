package pritevel.javastar.gui;

import java.awt.Choice;

/**
  A JavaStar wrapper for the Choice component.
**/
public class ChoiceBox extends Choice {

}
