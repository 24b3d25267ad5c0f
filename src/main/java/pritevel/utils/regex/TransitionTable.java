/*
 * Collects transitions by source state into growable rows and then copies them into the
 * Transition[][] that Automaton takes.
 */
package pritevel.utils.regex;

import java.util.Vector;

/**
 * Expands in two dimensions & transforms into Transition[][] 
 */
class TransitionTable {
  
  Vector columns = new Vector();
  
  TransitionTable() {
    
  }
  
  /**
   * Grows the table to cover both source and target, so a target with no outgoing transitions
   * still gets an empty row. On an empty table, add(0, 4, t) creates 5 rows with t in row 0.
   */
  void add( int source , int target , Transition t ) {
    int size = columns.size();
    
    int max = Math.max( source, target );
    
    if ( max >= size ) {
      for ( int i = size ; i <= max ; i++ ) {
        columns.addElement( new Vector() );
      }
    }
    
    ( (Vector)columns.elementAt( source ) ).addElement( t );
  }
  
  /**
   * The row count here is the state count an Automaton built from this array must be given.
   */
  Transition[][] toArray() {
    int size = columns.size();
    
    Transition[][] finalTransitions = new Transition[size][];
    
    for ( int i = 0 ; i < size ; i++ ) {
      Vector rows = (Vector)columns.elementAt( i );
      
      Transition[] targets = new Transition[rows.size()];
      
      rows.copyInto( targets );
      
      finalTransitions[i] = targets;
    }
    
    return finalTransitions;
  }

}
