package pritevel.utils.base;

/**
 * Extends LineConstants so implementations can use the line separator fields directly.
 */
public interface StringTransformer extends LineConstants {

    /**
     * Transforms the source text and returns the result.
     * 
     * @param sourceText source text
     * @return resulting  string
     */
	public String transform(String sourceText);
}
