/*
 * Creates the timeout scheduler's daemon threads at normal priority, all with the same name, so
 * they never keep the JVM alive.
 */
package hardware;

import java.util.concurrent.ThreadFactory;

public final class TimeoutThreadFactory implements ThreadFactory {
   @Override
   public final Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "HardwareMC-TimeoutScheduler");
      thread.setDaemon(true);
      thread.setPriority(Thread.NORM_PRIORITY);
      return thread;
   }
}
