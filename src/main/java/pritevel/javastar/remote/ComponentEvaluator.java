/*
 * Callback through which a step re-resolves the components of a GuiComponent.
 */
package pritevel.javastar.remote;

public interface ComponentEvaluator {
	void eval(GuiComponent src);
}
