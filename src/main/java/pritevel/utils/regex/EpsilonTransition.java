/*
 * Moves to its target without consuming input and generates an empty string; matchAt returns the
 * offset unchanged, even at the end of input.
 */
package pritevel.utils.regex;

import java.util.Random;

/**
 * Transition that just moves the
 * state position.
 *
 */
public class EpsilonTransition implements Transition, Generator {

  int target;

  public EpsilonTransition( int target ) {

    this.target = target;
  }

  public String generate( Random r ) {
    return "";
  }

  public int getTarget() {
    return target;
  }


  public int matchAt( String s , int offset ) {
    return offset;
  }
  
  

}
