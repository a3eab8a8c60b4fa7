package app.core;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {
    public static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();
    /**
     * Volatile so a replaced factory is seen by all threads. DEFAULT_FACTORY stays available for
     * restoring it.
     */
    public static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    public static ExecutorFactory getFactory() {
        return factory;
    }

    public static class DefaultExecutorFactory implements ExecutorFactory {
        @Override
        public ExecutorService create(ThreadFactory threadFactory, ThreadPolicy threadPolicy) {
            // One thread, so tasks run in submission order.
            return newExecutor(1, threadFactory, threadPolicy);
        }

        @SuppressLint({"ThreadPoolCreation"})
        public ExecutorService newExecutor(
                int corePoolSize, ThreadFactory threadFactory, ThreadPolicy threadPolicy) {
            // Core and max sizes are equal and the queue is unbounded, so the pool never grows
            // past corePoolSize; extra tasks wait in the queue.
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(
                            corePoolSize,
                            corePoolSize,
                            60,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue(),
                            threadFactory);
            // A thread in the cache pool will be terminated if it doesn't do anything in 60 seconds
            executor.allowCoreThreadTimeOut(true);
            // The wrapping done here using unconfigurableExecutorService ensures that the details of
            // the underlying instance returned are fully hidden.
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
