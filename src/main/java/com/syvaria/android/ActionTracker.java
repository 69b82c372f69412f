/*
 * Records one running long operation at a time. start stores its name and start time and logs it.
 * finish logs the elapsed time, but only when a name was set, then clears it. The methods are
 * synchronized, so calls from several threads see one consistent name and time.
 */
package com.syvaria.android;

/**
 * Marks the long vault operation that is running: started with its name, finished when done.
 */
public final class ActionTracker {
    private static final ActionTracker INSTANCE = new ActionTracker();

    public final String deleteFile = "deleteFile";
    public final String removeFile = "removeFile";

    private String action;
    private long startTime;

    private ActionTracker() {
    }

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String name) {
        // A second start overwrites the first without logging its finish, so only the latest
        // operation is timed.
        action = name;
        startTime = System.currentTimeMillis();
        Logger.debug("ActionTracker", "start " + name);
    }

    public synchronized void finish() {
        if (action != null) {
            Logger.debug("ActionTracker", "finish " + action + " after "
                    + (System.currentTimeMillis() - startTime) + " ms");
        }
        // Cleared on every call, so a repeated finish logs nothing.
        action = null;
    }
}
