package com.syvaria.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvaria.android.model.crypto.FileOpener;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waiting for the vault screens' workers, clearing the folders a test made, and forgetting the
 * last open an earlier test made.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, its clock moving on, until the condition holds (worker threads too). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * FileOpener ignores an open within a second of the last one, which it keeps in a static field
     * that outlives each test: set it a second back, as if no open came since.
     */
    public static void forgetLastOpen() throws Exception {
        Field lastOpenTime = FileOpener.class.getDeclaredField("lastOpenTime");
        lastOpenTime.setAccessible(true);
        lastOpenTime.setLong(null, System.currentTimeMillis() - 1000);
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
