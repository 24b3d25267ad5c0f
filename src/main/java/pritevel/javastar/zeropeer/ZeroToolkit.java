package pritevel.javastar.zeropeer;

import java.awt.Toolkit;

/**
 * Names the invisible (zero-peer) playback mode. JDK 17 ignores awt.toolkit and builds no
 * peerless toolkit, so this class is never instantiated: the invisible mode runs the program on
 * a virtual display (Xvfb), and awt.toolkit naming this class is the mark of that mode.
 */
public abstract class ZeroToolkit extends Toolkit {

	/** True when awt.toolkit names this class, i.e. the VM runs in the invisible mode. */
	public static boolean isActive() {
		return ZeroToolkit.class.getName().equals(System.getProperty("awt.toolkit"));
	}
}
