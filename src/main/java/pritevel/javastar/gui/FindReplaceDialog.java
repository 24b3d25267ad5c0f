/*
 * Provides a modeless find and replace dialog over one TextArea; notify sends each button press to
 * find, replaceText or hiding. Both operations read the whole text and widen every "\n" to
 * LineConstants.LINE_SEPARATOR. They search that form with indexOf, then map match offsets back to
 * TextArea offsets before selecting. A single replace swaps the selection only if it equals the
 * find string, then looks for the next match. Replace all rewrites the whole text and turns the
 * separators back into "\n".
 */
package pritevel.javastar.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import pritevel.javastar.gui.BoxLayouts.Orientation;
import pritevel.javastar.gui.BoxLayouts.Separator;
import pritevel.utils.base.LineConstants;
import pritevel.utils.base.Notifier;
import pritevel.utils.utils.StringUtils;

public class FindReplaceDialog extends
		SizedDialog implements Notifier, WindowListener {
	
	MarkerPanel optionsPanel = new MarkerPanel();
	MarkerPanel replacePanel = new MarkerPanel();
	
	HeadingLabel findLabelField = new HeadingLabel("Find:",Label.RIGHT );
	HeadingLabel replaceLabelField = new HeadingLabel("Replace with:",Label.RIGHT );
	
	CheckboxItem caseInsensitiveBox = 
		new CheckboxItem("Case insensitive");
	
	CheckboxItem searchBackwardBox = 
		new CheckboxItem("Search backward");	
	
	ColoredButton findButton = new ColoredButton("Find",this);
	
	ColoredButton replaceButton = new ColoredButton("Replace",this);

	ColoredButton replaceAllButton = new ColoredButton("Replace all",this);
	
	TextFieldInput findTextField = new TextFieldInput(30);
	
	TextFieldInput replaceTextField = new TextFieldInput(30);
	
	ColoredButton cancel = new
	ColoredButton("Close", this);
	
	MarkerPanel mainPanel = new MarkerPanel();

	MarkerPanel unusedPanel = new MarkerPanel();
	
    /**
     * This is the TextArea that every search and replacement reads and rewrites.
     */
    TextArea textArea;
    
    Label gotoLabel = new Label("Go to line:");
	
	public TextFieldInput gotoTextField =
		new TextFieldInput(30);


	public FindReplaceDialog(Frame parent, TextArea textArea) {
		super(parent, "Find/Replace", false);
		this.textArea = textArea;
		
		setLayout(new BorderLayout());
		
        mainPanel.setLayout(new ColumnFlowLayout(ColumnFlowLayout.TOP,2,2,true));

        
        // Children are added as label/field pairs, label first, because ColumnFlowLayout puts
        // even-indexed children in its first column and odd ones beside them.
        mainPanel.add(findLabelField);
        mainPanel.add(findTextField);
        
        
        mainPanel.add(replaceLabelField);
        mainPanel.add(replaceTextField);
        
        Container center = new MarkerPanel();
        center.setLayout(new GridLayoutEx(GridLayoutEx.TOP,0,0,true));
        Container centerBottom = new MarkerPanel();
		centerBottom.setLayout(new FlowLayout(FlowLayout.CENTER,15,5));
		centerBottom.add(caseInsensitiveBox);
		centerBottom.add(searchBackwardBox);
		
		center.add(centerBottom);
        
        Container bottomButtons = new DebugPanel(1,4);
        
		bottomButtons.add(findButton);
		bottomButtons.add(replaceButton);
		bottomButtons.add(replaceAllButton);
        bottomButtons.add(cancel);
        
        center.add(new Separator(2,Orientation.defaultStyle));
        center.add(bottomButtons);
        
        this.add("Center",mainPanel);
        this.add("South",center);

        
		addWindowListener(this);
		
        pack();

	}	

    
    private void find(String searchString)
    {
        String topString = textArea.getText();
        String normalizedText = StringUtils.
        					replace(topString,"\n",
    						LineConstants.LINE_SEPARATOR);
        
        // Caret and selection offsets are widened the same way as the text, so that they index
        // normalizedText.
        int caretPos = toNormalized(topString, textArea.getCaretPosition());
        int start = toNormalized(topString, textArea.getSelectionStart());
        int end = toNormalized(topString, textArea.getSelectionEnd());
        String selected =
        	textArea.getSelectedText();
        boolean caseInsensitive =
        	this.caseInsensitiveBox.getState();
        boolean searchBackward =
        	this.searchBackwardBox.getState();
        
        // Backing up by the search length makes a backward search start where a match would end at
        // the caret; if the start is negative, nothing is found.
        if (searchBackward)
        	caretPos = caretPos - searchString.length();
        
        // The else pairs with the inner if. With a non-empty selection, a forward search starts at
        // end and a backward one at start - 1, so the current match is not found again.
        if (selected != null && !selected.equals(""))
        	if (searchBackward)
        		caretPos = start - 1;
        else
        	caretPos = end;
        	
        
        int index =
        	indexOf(normalizedText,
        			searchString,
        			caretPos,
        			caseInsensitive,
        			searchBackward);
        if (index != -1)
        {
			// Maps the match back to TextArea offsets, since each line break before it grew by
			// LINE_SEPARATOR.length() - 1. With a two-character separator and three breaks before
			// index 40, the selection starts at 37.
			int linesBefore =
				countOccurrences(normalizedText,"\n",index);
			
			int length =LineConstants.LINE_SEPARATOR.length();
			int offset = linesBefore * (1 - length);  			
			
			textArea.select(index + offset,
					   index + searchString.length() + offset);
        }
        
    }
    
	/**
	 * Counts non-overlapping occurrences at positions up to and including maxIndex. Occurrences
	 * past maxIndex are not counted. For "a\nb\nc\n" with maxIndex 3 the result is 2.
	 */
	public static int countOccurrences(String parentString,
		String childString, int maxIndex)
	{
		if (childString.length() == 0)
			throw new IllegalArgumentException("Can't search for empty substring.");
		int count = 0;
		int index = parentString.indexOf(childString);
		while (index != -1)
		{
			if (index > maxIndex)
				break;
			count++;
			// The search resumes after the match, so occurrences never overlap: "aaa" holds one
			// "aa".
			index = parentString.
				indexOf(childString,index + childString.length());
		}
		return count;
	}
    
    private void replaceText(String findString,
    		String replaceString, 
    		boolean all)
    {
       	// An empty find string changes nothing.
       	if (findString.equals(""))
    		return;
    	boolean caseInsensitive =
    		caseInsensitiveBox.getState();
    	boolean searchBackward =
    		searchBackwardBox.getState();    	
    	String topString = textArea.getText();
        String text = StringUtils.
    		replace(topString,"\n",
    						LineConstants.LINE_SEPARATOR);
        int caretPos = textArea.getCaretPosition();
        int selectionStart = toNormalized(topString, textArea.getSelectionStart());
        String selection =
        	text.substring(selectionStart,
        						toNormalized(topString, textArea.getSelectionEnd()));
        // Replace all ignores the selection and Search backward, and scans forward from the start
        // of the text.
        if (all)
		{        		
			int index = 0;
			int replacementLen = replaceString.length();
			while (true)
			{
				index = indexOf(text, findString,
					index, caseInsensitive, false);
				if (index == -1)
					break;
				text = replaceAt(
					text, findString,
					replaceString,
					index);
				// Skipping past the inserted text stops a replacement that contains the find
				// string from matching again: replacing "a" with "aa" in "aba" gives "aabaa" and
				// stops.
				index = index + replacementLen;
					
			}
			// Every LINE_SEPARATOR goes back to "\n" before setText, including any that the
			// replacement itself brought in.
			String t = StringUtils.
				replace(text, LineConstants.LINE_SEPARATOR, "\n");
			textArea.setText(t);
			return;
			
		}


        // The selection is compared with equals, so its case must match exactly even when Case
        // insensitive is ticked.
        if (caretPos != -1 &&
        	selection != null &&
        	selection.equals(findString))
        {
            int index = selectionStart;
            String replaced =
            	StringUtils.replace(
            		replaceAt(text,findString,replaceString,index),
            		LineConstants.LINE_SEPARATOR, "\n");
            
            textArea.setText(replaced);
            
            int offset =
            	countOccurrences(text,"\n",index) * (1 - LineConstants.LINE_SEPARATOR.length());
            // Selecting the inserted text makes the following find start searching just after it.
            textArea.select(index + offset, 
    				   index + replaceString.length() + offset);
        }

        // move on to the next occurrence
        find(findString);
    }
    
	private String replaceAt(String text, String findString,
			String replaceString, int index)
	{
		// index must lie in 0..text.length() - findString.length(), or substring throws.
		String prefix = text.substring(0,index);
		String suffix = text.substring(index + findString.length());
		return prefix + replaceString + suffix;
	}
    
    /**
     * Maps a TextArea offset to the matching offset in the text with "\n" widened to LINE_SEPARATOR.
     */
    private static int toNormalized(String topString, int pos)
    {
        int lines = 0;
        for (int i = 0; i < pos && i < topString.length(); i++)
            if (topString.charAt(i) == '\n')
                lines++;
        // Example: for "a\nb" at pos 3 with a two-character separator, the result is 3 + 1 = 4.
        return pos + lines * (LineConstants.LINE_SEPARATOR.length() - 1);
    }
    
    private void closeDialog() {
	 	// This hides the dialog without disposing it, so the same dialog and its field contents
	 	// can be shown again.
	 	setVisible(false);
    }
    
    private int indexOf(
    	String text, String search, int offset,
    	boolean caseInsensitive,
    	boolean backward)
    {
        // Steps one character at a time, forward or backward, trying regionMatches at each
        // position. An offset outside the text returns -1 at once, and a region running past the
        // end never matches.
        int index = offset;
        int searchLength = search.length();
        int textLength = text.length();
        int increment = 1;
        if (backward)
        	increment = -1;
        while (index < textLength && index >= 0)
        {
            if (text.regionMatches(caseInsensitive,index,search,0,searchLength))
                return index;
            index = index + increment;
        }
        return -1;
    }
   
	public void notify(Object obj)
	{
		// Buttons are told apart by identity; any other sender is ignored.
		if (obj == findButton)
		{
			find(findTextField.getText());
		}
        else if (obj == replaceButton)
        {
        	replaceText(findTextField.getText(),
    						replaceTextField.getText(),
    						false);
        }

        else if (obj == replaceAllButton)
        {
        	replaceText(findTextField.getText(),
    						replaceTextField.getText(),
    						true);
        }
        
		else if (obj == cancel)
		{
			closeDialog();
		}


	}

    private void initLayout()
    {
    }

	public void windowActivated(WindowEvent e)
	{
	}
	public void windowClosed(WindowEvent e)
	{
	}
	public void windowClosing(WindowEvent e)
	{
		// Closing from the window frame goes through DialogCloser, unlike the Close button, which
		// calls setVisible directly.
		DialogCloser.hide(this);
	}
	public void windowDeactivated(WindowEvent e)
	{
	}
	public void windowDeiconified(WindowEvent e)
	{
	}
	public void windowIconified(WindowEvent e)
	{
	}
	public void windowOpened(WindowEvent e)
	{
	}
}
