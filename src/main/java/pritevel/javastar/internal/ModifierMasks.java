package pritevel.javastar.internal;

public interface ModifierMasks {
	/**
	 * 0xff covers the four key masks and the button masks up to 0x80, but not 0x200.
	 */
	static final int ALL_MASK = 0xff;
	static final int BUTTON_MASK_512 = 0x200;
	static final int BUTTON_MASK_128 = 0x80;
	static final int BUTTON3_MASK = 0x40;
	static final int BUTTON2_MASK = 0x20;
	static final int BUTTON1_MASK = 0x10;
	
	static final int ALT_GRAPH_MASK = 766;

	/** Value for the <code>Alt</code> key. */
	static final int ALT_MASK =   8;
	/** Value for the <code>Meta</code> key. */
	static final int META_MASK =  4;
	/** Value for the <code>Ctrl</code> key. */
	static final int CTRL_MASK =  2;
	/** Value for the <code>Shift</code> key. */
	static final int SHIFT_MASK = 1;
}
