package com.jalleria.util;

import java.util.Observable;
import java.util.Vector;

/**
 *  A generic storage queue that can process multiple producers and consumers
 *  in a thread-safe and blocking manner.
 *
 */

public class Fifo extends Observable
{
   /**
    * Element 0 is the head, and write appends at the tail.
    */
   protected Vector v;		  // The internal queue storage  

   /**
    *  Create a new Fifo with default dynamic capacity
    */
   public Fifo ()
   {
      this (16);
   }


   /**
    *  Create a new Fifo with the specified initial dynamic capacity
    */
   public Fifo (int capacity)
   {
      v = new Vector (capacity);
   }


   /**
    *  Empty the contents of a Fifo.
    */
   public synchronized void empty ()
   {
      // Does not notify, so waiting readers stay blocked.
      v.removeAllElements ();
   }


   /**
    *  Predicate method that returns true if nothing may be read from the Fifo.
    */
   public boolean isEmpty ()
   {
      return ( v.isEmpty () );
   }


   /**
    *  Read and return the next object from the FIFO.
    *  Block (do not return) if the Fifo is empty; return null, with the thread's
    *  interrupt status set, if the thread is interrupted while it waits.
    */
   public synchronized Object read ()
   {
      // wait releases the lock until a write or unread calls notify, which wakes one waiting
      // reader; another reader may have taken the element by then, so the size is checked again.
      while ( v.size () == 0 )
         try 
         {
            wait ();
         }
         catch ( InterruptedException e )
         {
            Thread.currentThread ().interrupt ();
            return ( null );
         }

      Object o = v.elementAt ( 0 );
      v.removeElementAt ( 0 );
      return ( o );
   }


   /**
    *  Return the number of elements in the Fifo.
    */
   public synchronized int size ()
   {
      return ( v.size () );
   }


   /**
    *  Push the specified object back onto the front of the Fifo.
    */
   public synchronized void unread ( Object o )
   {
      // The pushed-back object becomes the head and is read before anything written earlier.
      v.insertElementAt ( o, 0 );
      notify ();
   }


   /**
    *  Add the specified object to the Fifo.
    */
   public synchronized void write ( Object o )
   {
      v.addElement ( o );
      notify ();
   }
}
