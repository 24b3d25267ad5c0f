/*
 * Builds an AWT panel of logging options and moves values between its widgets and the shared
 * CompilerOptions from OptionsStore.get(). The constructor lays out the widgets in build(), which
 * ends by calling init() to copy the current options into them. apply() later writes the edited
 * values back. Each channel checkbox pairs with the code at the same index in channelCodes, and a
 * checked box means its code is left out of filterCodes. join and split convert the ignored-prefix
 * array to and from a single space-separated text field.
 */
package pritevel.javastar.gui;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import pritevel.javastar.gui.BoxLayouts.Box;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.utils.StringUtils;

public class LogSettingsPanel extends Panel implements ValueListener{



	CheckboxItem reloadClasses=new CheckboxItem("Reload classes");
	TextFieldInput
		 hangTimeoutField=new TextFieldInput(5),logLimitField=new TextFieldInput(5);
	 TextFieldInput prefixField=new TextFieldInput(60);
	 Label
		
		 limitLabel=new Label("Limit log:",Label.RIGHT),bytesLabel=new Label("(bytes)"),hangTimeLabel=new Label("Hang time out:",Label.RIGHT),secondsLabel=new Label("seconds");
	CheckboxItem control=new CheckboxItem("Control"),events=new CheckboxItem("Events"),time=new CheckboxItem("Time"),
	other=new CheckboxItem("Other"),stdoutBox=new CheckboxItem("System.out"),stderrBox=new CheckboxItem("System.err");
	final CheckboxItem[] channelBoxes={control,events,time,other,stdoutBox,stderrBox};
	/**
	 * Must stay index-aligned with channelBoxes, from 'C' for Control through '2' for System.err,
	 * because apply() and init() both rely on that pairing.
	 */
	final char[] channelCodes={'C','E','T','D','1','2'};

	
	public LogSettingsPanel() {
		build();
	}
	
	public void apply() {	
		CompilerOptions options=OptionsStore.get();			
		options.reloadClasses = reloadClasses.getState();
		// Long.valueOf and Integer.valueOf throw NumberFormatException on empty or non-numeric
		// text. In that case reloadClasses is already stored but the later options are not.
		options.logLimit=Long.valueOf(logLimitField.getText()).longValue();
		options.hangTimeout=Integer.valueOf(hangTimeoutField.getText()).intValue();
		options.ignorePrefixes=split(prefixField.getText()," ");
		// checked boxes are removed from the set of logged channel codes
		String codes="CETD12";		
		// For example, with Control and Time checked, 'C' and 'T' are removed and filterCodes
		// becomes "ED12"; with no box checked it stays "CETD12".
		for(int i=0;i<channelBoxes.length;i++) {
			if(channelBoxes[i].getState()) {	
				codes=StringUtils.removeChar(codes,channelCodes[i]);
			}
		}
		options.filterCodes=codes;
	}
	
	/**
	 * Nests MarkerPanels into four rows: the timeout and log-limit fields, a three-column grid of
	 * the six channel boxes inside a titled box, the prefix section, and the reload checkbox. They
	 * are added to this panel in that order.
	 */
	private void build() {
		setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,5,true));
		MarkerPanel prefixPanel=new MarkerPanel();	
		prefixPanel.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
		prefixPanel.add(prefixField);
		TitledBox prefixSection=new TitledBox(prefixPanel,"Prefixes (package/class) to ignore in source highlighter",false);
		prefixSection.add(prefixPanel);
		
		MarkerPanel leftPart5=new MarkerPanel();
		leftPart5.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));
		leftPart5.add(hangTimeLabel);
		leftPart5.add(hangTimeoutField);
		leftPart5.add(secondsLabel);
		
		MarkerPanel right1=new MarkerPanel();
		right1.setLayout(new GridLayout(1,2));
		right1.add(leftPart5);
		
		MarkerPanel leftPart4=new MarkerPanel();
		leftPart4.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));
		leftPart4.add(limitLabel);
		leftPart4.add(logLimitField);
		leftPart4.add(bytesLabel);		
		right1.add(leftPart4);
		
		MarkerPanel column1=new MarkerPanel();
		MarkerPanel column2=new MarkerPanel();
		MarkerPanel column3=new MarkerPanel();
		column1.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
		column2.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
		column3.setLayout(new GridLayoutEx(GridLayoutEx.TOP,1,1,true));
		leftPart5=new MarkerPanel();
		leftPart5.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		leftPart5.add(channelBoxes[0]);
		column1.add(leftPart5);
		leftPart5=new MarkerPanel();
		leftPart5.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		leftPart5.add(channelBoxes[1]);
		column1.add(leftPart5);
		leftPart5=new MarkerPanel();
		leftPart5.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		leftPart5.add(channelBoxes[2]);
		column2.add(leftPart5);
		leftPart5=new MarkerPanel();
		leftPart5.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		leftPart5.add(channelBoxes[3]);		
		column2.add(leftPart5);
			
			leftPart5=new MarkerPanel();
			leftPart5.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
			leftPart5.add(channelBoxes[4]);
			column3.add(leftPart5);
			leftPart5=new MarkerPanel();
			leftPart5.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
			leftPart5.add(channelBoxes[5]);
			column3.add(leftPart5);
			MarkerPanel leftPart3=new MarkerPanel();
		    leftPart3.setLayout(new GridLayout(1,3));
		    leftPart3.add(column1);
		    leftPart3.add(column2);
		    leftPart3.add(column3);		    		    
			Box excludes=new TitledBox(leftPart3,"Log Info to Exclude (after limit reached)",false);
			excludes.build();			
			MarkerPanel leftPart6=new MarkerPanel();
			leftPart6.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));
			leftPart6.add(reloadClasses);				
			add(right1);
			add(excludes);
			add(prefixSection);
			add(leftPart6);	
			// Runs last, so the options are copied into widgets that already exist.
			init();
	}
	
	/**
	 * Returns "" for null or empty input; otherwise the items are joined by separator, so
	 * {"java.","sun."} with " " gives "java. sun.".
	 */
	public static String join(String[] items,String separator) {
		String result="";
		if(items==null || items.length==0) return result;
		result=items[0];
		for(int i=1;i<items.length;i++) {
			result+=separator+items[i];
		}
		return result;
	}
	
	/**
	 * Null input gives null and blank input an empty array, so an empty prefix field stores no
	 * prefixes. Any other text goes to StringUtils.split.
	 */
	public static String[] split(String s,String separators) {
		if (s==null) return null;
		if(s.trim().equals("")) {
			return new String[0];
		}
		else {			
			return StringUtils.split(s, separators,false);
		}
	}
	
			public void onValueChanged(java.lang.Object p1) {
		}
		
		/**
		 * Reverses apply(): a box is checked when its code is absent from filterCodes, so "ED12"
		 * checks Control and Time. When filterCodes is null, the channel boxes keep their current
		 * states.
		 */
		public void init() {
			
			CompilerOptions options=OptionsStore.get();			
			reloadClasses.setState(options.reloadClasses);
			logLimitField.setText(String.valueOf(options.logLimit));
			hangTimeoutField.setText(String.valueOf(options.hangTimeout));
			prefixField.setText(join(options.ignorePrefixes," "));
			String codes=options.filterCodes;
			if (codes!=null) {
				for(int i=0;i<channelBoxes.length;i++) {
					if(codes.indexOf(channelCodes[i])==-1) {
						channelBoxes[i].setState(true);
					}
					else channelBoxes[i].setState(false);
				}
			}
		}
		
		/**
		 * Returns the raw field text without parsing it.
		 */
		public String getHangTimeout() {
			return hangTimeoutField.getText();
		}
}
