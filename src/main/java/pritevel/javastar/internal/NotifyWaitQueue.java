package pritevel.javastar.internal;

import java.util.Vector;

/**
   Lets one thread wait until another thread has handed over a given object.
*/
class NotifyWaitQueue
{
  static Vector waiters = new Vector();
  static boolean notified = false;
  /**
     Wait until 'ref' has been added by addAndNotify(), or until a 4 second
     wait passes with no notification. 'ref' is removed from the queue on return.
  */
  static void waitUntilReleased( Object ref ){
    synchronized( waiters ){
      try{
        do{
          if( waiters.contains( ref ) ){
            return;
          }
          // Cleared before each wait; any addAndNotify during the wait sets it, so the loop only
          // ends after a full 4 second wait with no additions.
          notified = false;
          try{
          waiters.wait( 4000 );
          }catch( InterruptedException e ){ /* Fall through and try again */ }
          // Keep waiting only while other objects are still being added.
        }while( notified );
      }finally{
        // Removed on every exit, including timeout and finding it.
        waiters.removeElement( ref );
      }
    }
  }

  static void addAndNotify( Object ref ){
    synchronized( waiters ){
      waiters.addElement( ref );
      notified = true;
      // Wakes every waiter; each rechecks whether its own object is present.
      waiters.notifyAll();
    }
  }
}
