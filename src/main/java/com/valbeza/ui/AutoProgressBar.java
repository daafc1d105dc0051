/*
 * Animates a progress bar on its own worker thread, which the constructor starts right away. The
 * worker advances the position by one each second and wraps to the start after reaching the bar's
 * maximum. stop() signals the worker through the volatile done flag, waits for it to end and then
 * shows the bar full.
 */
package com.valbeza.ui;

import javax.swing.JProgressBar;

public class AutoProgressBar implements Runnable {

   private JProgressBar bar;
   private Thread thread;
   private volatile boolean done;
   private int barMax;
   private int currentPosition = 0;

   @Override
   public void run() {
      barMax = bar.getMaximum();
      // A maximum of zero or less becomes 100, so the position cycles from 1 through 100.
      if (barMax <= 0) {
         bar.setMaximum(100);
         barMax = 100;
      }

     while (!done) {
         if (currentPosition >= barMax) {
            currentPosition = 0;
         }

         currentPosition++;

         // the bar counts up to its own maximum
         UiLayoutUtilities.update(bar, currentPosition);

         sleep(1);
      }
   }

   public void start() {
      done = false;
      thread = new Thread(this);
      thread.start();
   }

   public void stop() {
      // The flag is set before the interrupt so that when the worker's one-second sleep is cut
      // short, its loop check sees done and exits, letting join return promptly.
      done = true;
      // let the worker finish, so its last update cannot follow the full bar
      thread.interrupt();
      try {
         thread.join();
      }
      catch (Exception e) {
      }
      maximize();
   }

   public void pause() {
      done = true;
   }

   public void maximize() {
      UiLayoutUtilities.update(bar, barMax); // bar is full
   }

   public void sleep(int seconds) {
       final long OneSecond = 1000; //milliseconds
      try {
         Thread.sleep(seconds*OneSecond);
      }
      catch (Exception e) {
      }
   }

   private void init() {
      bar = null;
      thread = null;

      done = false;

      barMax = 0;
   }

   public AutoProgressBar(JProgressBar bar) {
      init();

      this.bar = bar;

      start();
   }
}
