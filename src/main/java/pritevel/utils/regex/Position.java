/*
 * Pairs an automaton state with an input offset; two positions are equal when both parts agree.
 */
package pritevel.utils.regex;

/**
 * Records a position with the NFA.
 *
 */
class Position {
  
  public int node;
  public int offset;

  public Position(int node, int offset) {
    this.node = node;
    this.offset = offset;
  }
  
  public boolean equals(Object o) {
    if (o instanceof Position) {
      Position p = (Position)o;
      if (p.node == node && p.offset == offset) {
        return true;
      }
    }
    
    return false;
  }

  public int hashCode() { 
    // Node 3 at offset 2 gives 3 ^ 131072 = 131075.
    return node ^ (offset << 16);
  }


}
