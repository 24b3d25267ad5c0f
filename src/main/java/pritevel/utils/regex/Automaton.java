/*
 * Simulates a non-deterministic finite automaton over a string by tracking a frontier of (state,
 * offset) positions and expanding it one round at a time. accept, firstMatch and longestMatch each
 * seed the frontier with Start at some offset and call step or advance until the frontier empties
 * or progress stalls. Every round replaces the frontier and records reached positions in visited,
 * so these two fields are shared state and the public methods are synchronized and reset them in
 * finally. generate instead takes a random walk from Start to End and joins the text each chosen
 * transition produces.
 */
package pritevel.utils.regex;

import java.util.Random;
import java.util.Vector;

import pritevel.utils.collections.Set;

/**
 * Non-deterministic finite automaton
 *
 */
public class Automaton {
  
  /**
   * Row i lists the transitions leaving state i; every method indexes it by Position.node or by a
   * transition target.
   */
  Transition[][] transitions;

  int Start;
  int End;

  int stateCount;

  /**
   * Only positions for which visited.add returns true enter the next frontier, so a position
   * reached earlier in the same run is not expanded again.
   */
  Set current;
  Set visited = new Set();

  public Automaton( int stateCount , Transition[][] transitions , int start ,
                    int end ) {

    // A stateCount of 0 with an empty array passes this check and is rejected by the next one.
    if ( transitions.length != stateCount ) {
      throw new IllegalArgumentException( "Paths must have nodes rows." );
    }

    if ( stateCount < 1 ) {
      throw new IllegalArgumentException( "Cannot have empty machine" );
    }
    if ( start < 0 || end < 0 || start >= stateCount || end >= stateCount ) {
      throw new IllegalArgumentException(
               "Start and End must be legal nodes." );

    }

    this.stateCount = stateCount;

    this.transitions = transitions;

    Start = start;
    End = end;
  }
  
  /**
   * Starts at Start with offset 0 and calls step until a position at End has consumed the whole
   * string, the frontier empties, or 12 stalls come in a row; a clean move resets the count.
   */
  public synchronized boolean accept( String s ) {
    try {
      current = new Set();
      visited = new Set();
      current.add( new Position( Start , 0 ) );

      int stalls = 0;

      while ( current.size() > 0 ) {
        switch ( step( s ) ) {
        case 1: //accepted
          return true;
        case -1: //stalled
          stalls++;
          // give up after 12 consecutive stalls
          if ( stalls == 12 ) {
            return false;
          }
          break;

        case 0:
          stalls = 0;

          break;
        }
      }

      return false;
    }
    finally {
      // Runs even when a transition throws, so the next call never inherits a stale frontier.
      this.visited = new Set();
      this.current = null;
    }
  }

  /**
   * Picks a uniformly random outgoing transition at each state until End is reached, so the walk
   * only stops once a path to End is chosen.
   */
  public synchronized String generate( Random r ) {
    String s = "";
    int state = Start;
    
    while ( state != End ) {
      Transition[] t = transitions[state];
      
      // Math.abs(Integer.MIN_VALUE) stays negative, so the remainder can be negative and the outer
      // abs keeps the index in range.
      Transition tr = t[Math.abs(Math.abs(r.nextInt())%t.length)];
 
      // Each transition must also implement Generator, as CharSetTransition, EpsilonTransition and
      // LiteralTransition do.
      Generator gen = (Generator)tr;
      
      s = s + ( gen.generate( r ) );
      
      
      state = tr.getTarget();
    }
    
    return s;
  }
  
  /**
   * Tries every start offset and keeps only strictly longer matches, so ties go to the earlier
   * start and the result is the longest match anywhere; for "xabab" with matches "ab" and "abab",
   * start 1 gives length 4 and returns at once.
   */
  public synchronized String firstMatch( String s ) {
    try {
      int longest = -1;
      int longestOffset = -1;

      for ( int i = 0 ; i < s.length() ; i++ ) {
        current = new Set();
        current.add( new Position( Start, i ) );
        visited = new Set();

        int stalls = 0;
        while ( current.size() > 0 ) {
          int advanced = advance( s );

          if ( advanced >= 0 ) {
            int longer = advanced - i;

            if (longer > longest) {
              stalls = 0;
              longest = longer;
              longestOffset = i;

              // No later start can leave a longer remainder than s.length() - i, so this match
              // cannot be beaten.
              if (longest == s.length() - i) {
                return s.substring(i, i + longest);
              }
            }
          }
          else if ( advanced == -2 ) {
            stalls += 1;

            // A start offset is abandoned after 6 stalled rounds in a row.
            if (stalls == 6) {
              break;
            }
          }
          else if (advanced == -1) {
            stalls = 0;
          }
        }
      }

      if ( longest != -1 ) {
        return s.substring( longestOffset , longestOffset + longest );
      }

      return null;
    }
    finally {
      this.visited = new Set();
      this.current = null;
    }
  }
  
  /**
   * Returns as soon as any start offset has produced a match, so the result is the longest match
   * at the leftmost start that matches; an empty s returns null.
   */
  public synchronized String longestMatch( String s ) {
    try {
      int longest = -1;
      int longestOffset = -1;

      for ( int i = 0 ; i < s.length() ; i++ ) {

        // Checked at the top of the next start, so every round for the previous start finishes
        // first and can still lengthen its match.
        if ( longest != -1 ) {
          return s.substring( longestOffset , longestOffset + longest );
        }

        visited = new Set();

        current = new Set();
        current.add( new Position( Start, i ) );

        int stalls = 0;
        while ( current.size() > 0 ) {

          int advanced = advance( s );


          if ( advanced >= 0 ) {
            int longer = advanced - i;

            if (longer > longest) {
              longestOffset = i;
              stalls = 0;
              longest = longer;

              if (longest == s.length() - i) {
                return s.substring(i, i + longest);
              }
            }
          }
          else if ( advanced == -2 ) {
            stalls += 1;

            if (stalls == 6) {
              break;
            }
          }
          else if (advanced == -1) {
            stalls = 0;
          }

        }
      }

      if ( longest != -1 ) {
        return s.substring( longestOffset , longestOffset + longest );
      }


      return null;
    }
    finally {
      this.visited = new Set();
      this.current = null;
    }
  }

  /**
   * Expands the frontier by one round and returns the largest offset of any current position at
   * End, else -2 when no transition passed the highest current offset, else -1.
   */
  synchronized int advance( String s ) {
    Vector members = current.members();

    Set nextLevel = new Set();

    int longest = 0;
    int longestLevel = 0;

    int longestComplete = -1;

    for ( int pindex = 0 ; pindex < members.size() ; pindex++ ) {
      Position p = (Position)members.elementAt( pindex );
      int state = p.offset;

      if ( p.node == End ) {
        // With positions (End, 5) and (End, 3), this yields 5, and the caller turns it into a
        // length by subtracting the start offset.
        longestComplete = Math.max( p.offset , longestComplete );
      }

      if ( state > longestLevel ) {
        longestLevel = state;
      }

      Transition[] tr = transitions[p.node];

      for ( int index = 0 ; index < tr.length ; index++ ) {
        Transition t = tr[index];

        int nstate = t.matchAt( s , state );

        if ( nstate >= 0 ) {
          int ttarget = t.getTarget();

          if ( nstate > longest ) {
            longest = nstate;
          }

          Position np = new Position( ttarget , nstate );

          if ( visited.add( np ) ) {
            nextLevel.add( np );
          }
        }
      }
    }

    // The frontier is replaced even when a completion is returned, so the caller keeps advancing
    // to find longer completions.
    current = nextLevel;

    if ( longestComplete > -1 ) {
      return longestComplete;
    }

    // Offsets {2, 3} reaching only {3} through epsilon moves give longest 3 and longestLevel 3, a
    // stall; no match at all leaves longest at 0, also a stall.
    if ( longest <= longestLevel ) {
      return -2; //stall
    }
    return -1; //clean move
  }



  /**
   * Works like advance but reports 1 only when a position at End has consumed the whole string, -1
   * for a stall and 0 for a clean move.
   */
  synchronized int step( String s ) {
    Object[] members = current.toArray();

    Set nextLevel = new Set();

    int longest = 0;
    int longestLevel = 0;

    for ( int pindex = 0 ; pindex < members.length ; pindex++ ) {
      Position p = (Position)members[pindex];
      int state = p.offset;
      
      // Returns before the frontier is replaced, which is harmless because accept stops on 1.
      if (p.node == End && p.offset == s.length() ) {
        return 1; //done!
      }      
      
      if ( state > longestLevel ) {
        longestLevel = state;
      }

      Transition[] tr = transitions[p.node];

      for ( int index = 0 ; index < tr.length ; index++ ) {
        Transition t = tr[index];

        int nstate = t.matchAt( s , state );

        if ( nstate >= 0 ) {
          int ttarget = t.getTarget();

          if ( nstate > longest ) {
            longest = nstate;
          }

          Position np = new Position( ttarget , nstate );

          if ( visited.add( np ) ) {
            nextLevel.add( np );
          }
          
        }
      }
    }

    current = nextLevel;

    if ( longest <= longestLevel ) {
      return -1; //stall
    }
    return 0; //clean move
  }

}
