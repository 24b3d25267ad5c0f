package pritevel.utils.regex;

import java.util.Random;

/**
 * Interface available to automata that can
 * generate a matching String.
 *
 */
public interface Generator {
  /**
   * Automaton.generate casts every transition it walks to this interface.
   */
  public String generate( Random r );
}
