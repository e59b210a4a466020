/*
 * Makes daemon worker threads named from one worker id, e.g. id 3 gives HardwareMC-Worker-3; every
 * thread from one factory shares that name.
 */
package hardware;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public final long workerId;

    public WorkerThreadFactory(long workerId) {
        this.workerId = workerId;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "HardwareMC-Worker-"+this.workerId);
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
