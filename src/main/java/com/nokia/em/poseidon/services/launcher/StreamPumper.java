/*
 * Reads a stream on its own thread and groups characters into messages separated by the EOT
 * character (code 4). Each completed message is pushed to the Observable's observers. stop ends
 * the loop and flushes whatever is still buffered, so it must be called to deliver a trailing
 * message that lacks an EOT. The shared buffer is guarded by this object's lock, which both run
 * and stop take.
 */
package com.nokia.em.poseidon.services.launcher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Observable;

import org.apache.log4j.Logger;

public class StreamPumper extends Observable implements Runnable
{
   private final InputStream stream;
   /**
    * Holds characters of the message in progress; run and stop access it only while holding the
    * lock on this.
    */
   private final StringBuilder buffer = new StringBuilder();
   private Logger logger = null;
   
   static private final String errorMessage = "".intern();
   
   public StreamPumper(InputStream stream)
   {
      super();
      this.logger = Logger.getLogger(this.getClass());
      this.stream = new BufferedInputStream(stream);
   }
   
   private boolean running = true;

   public synchronized void stop()
   {
      this.running = false;
      // The threshold is more than one character, so a pending single character is neither sent
      // nor cleared here.
      if( this.buffer.length() > 1) {
          this.setChanged();
          this.notifyObservers(this.buffer.toString());
          this.buffer.delete(0, buffer.length() );
      }
   }
   
   
   public void run()
   {
      StringBuilder sb = new StringBuilder();

      try
      {
          BufferedReader br = new BufferedReader(new InputStreamReader(this.stream));
          int in = 0;
          
          while(true)
          {
              // The flag is checked only between drains, so stop takes effect after the current
              // burst of available input and the 100 ms sleep.
              if( ! running )
                  break;
              
              // drain everything that is available before checking the flag again
              while( br.ready() )
              {
                 in = br.read();
                 
                 synchronized( this )
                 {
                 // For the input "ab" then EOT, observers get "ab". For "a" then EOT nothing is
                 // sent and the "a" stays in the buffer, so it becomes the start of the next
                 // message. The EOT character itself is never buffered.
                 if( in == 4 )
                 {
                    // 04 is [ctrl][D] == EOT
                    if( buffer.length() > 1) {
                        this.setChanged();
                        // The buffer is cleared before observers are notified, so its content is
                        // first copied into sb. Observers run on this thread while the lock is
                        // still held.
                        sb.delete(0, sb.length());
                        sb.append(buffer.toString());
                        this.buffer.delete(0, buffer.length());
                        this.notifyObservers(sb.toString());
                    }
                    continue;
                 }
                 this.buffer.append((char)in);
                 }
              }
              // Polling with ready plus a sleep avoids blocking on read, which would keep the
              // running flag from being checked.
              Thread.sleep(100);
          }
      }
      catch (Exception ex)
      {
         // Any read failure or interrupt ends the pumping for good; the text still buffered is
         // left for stop to flush.
         logger.error( errorMessage, ex);
      }
   }
}
