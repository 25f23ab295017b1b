/*
 * Two routes for work: the main looper, through one lazily built Handler, and an unbounded cached
 * thread pool that all callers share. post picks the route by a type code; execute always uses the
 * pool.
 */
package com.elravo.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on the main thread or on a shared background pool.
 */
public class ThreadManager {

    /**
     * The type of {@link #post(int, Runnable)} that runs on the main thread.
     */
    public static final int THREAD_UI = 2;

    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones, so tasks never
     * wait behind one another.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private static volatile Handler sMainHandler;

    /**
     * Posts to the main thread for {@link #THREAD_UI}; any other type runs in the background.
     */
    public static void post(int type, Runnable runnable) {
        if (type == THREAD_UI) {
            getMainHandler().post(runnable);
        } else {
            execute(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    private static Handler getMainHandler() {
        if (sMainHandler == null) {
            // Tied to the main looper, so posted runnables run on the main thread whatever thread
            // calls post.
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
