package com.qualatia.ixralor.base;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the UI thread; the promise resolves (or rejects with the task's Throwable) on the
 * main thread, so its callbacks may touch views.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    /**
     * Threads are reused when idle and otherwise created without a cap; as daemon threads they do
     * not hold the VM open.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskRunner getInstance() {
        return instance;
    }

    public Promise<Void, Throwable, Void> execute(Runnable task) {
        DeferredObject<Void, Throwable, Void> deferred = new DeferredObject<>();
        // Posting to the main looper makes resolve and reject run on the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                task.run();
                // Resolves with null, as the result type is Void.
                main.post(() -> deferred.resolve(null));
            } catch (Throwable t) {
                main.post(() -> deferred.reject(t));
            }
        });
        return deferred.promise();
    }
}
