/*
 * Runs Runnables on one shared cached thread pool, created on the first execute call; idle threads
 * are reused, and new ones start when all are busy.
 */
package com.peltero.mt.sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static Executor s_executor;

    public static void execute(Runnable runnable) {
        if (null == s_executor) {
            s_executor = Executors.newCachedThreadPool();
        }

        s_executor.execute(runnable);
    }

}
