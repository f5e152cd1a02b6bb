/*
 * Holds one eagerly built cached thread pool for the process. The pool starts threads as tasks
 * arrive, reuses idle ones and ends those idle for a minute, so tasks do not queue behind each
 * other.
 */
package com.solnero.phototranslation.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one pool for background work.
 */
public class ThreadPoolWrapper {
    private static final ThreadPoolWrapper INSTANCE = new ThreadPoolWrapper();
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static ThreadPoolWrapper getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void excuseThread(Runnable runnable) {
        executorService.execute(runnable);
    }
}
