/*
 * Re-finds its component on each eval through JSRuntime.findApplet by applet name and index, and
 * prints itself as the recorded JS.applet call.
 */
package pritevel.javastar.remote;

class AppletStep implements ComponentEvaluator
{
	String appletName;
	int appletIndex;
	boolean pending;
	AppletStep(String n, int i) {
		this.appletName = n;
		this.appletIndex = i;
	}
	public void eval(GuiComponent who) {
		who.reload(
			JSRuntime.findApplet(appletName, appletIndex)
		);
	}
	public String toString() {
		return "JS.applet("+CommandRecorder.str(appletName)+", "+appletIndex+")";
	}
}
