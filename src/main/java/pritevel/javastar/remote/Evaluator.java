/*
 * Declares one callback that receives a MenuComponentNode to evaluate.
 */
package pritevel.javastar.remote;

public interface Evaluator
{
	void
	eval(MenuComponentNode node);
}
