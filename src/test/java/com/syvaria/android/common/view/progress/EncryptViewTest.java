/*
 * Checks that the progress overlay, once shown and driven to its maximum value, reports finished,
 * leaves its window, and fires the end listener and one window removal exactly once. The view gets
 * its window manager from a context wrapper. A dynamic proxy stands in for that manager: it counts
 * removeView calls and passes every call on to the activity's own manager.
 */
package com.syvaria.android.common.view.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EncryptViewTest {

    @Test
    public void overlayShowsProgressAndIsRemovedOnceWhenTheMaxIsReached() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        int[] removals = new int[1];
        WindowManager windows = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    // Only calls named removeView are counted; every call, counted or not, still
                    // reaches the real manager so that adding the overlay works.
                    removals[0] += method.getName().equals("removeView") ? 1 : 0;
                    return method.invoke(activity.getWindowManager(), args);
                });
        EncryptView view = new EncryptView(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? windows : super.getSystemService(name);
            }
        });
        int[] ends = new int[1];
        view.setAnimationEndListener(() -> ends[0]++);

        view.showWithTitle("Hiding");
        view.setMaxValue(4);
        // Two of four is partway, so the view must still be running and must not be finished yet.
        view.setProgressValue(2);
        assertTrue(view.isRunning());
        assertFalse(view.isFinished());

        view.setProgressValue(4);
        // Moves the main looper's clock three seconds ahead so that delayed work posted there,
        // such as an ending animation, runs before the checks below.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(view.isFinished());
        assertFalse(view.isAttachedToWindow());
        assertEquals(1, ends[0]);
        assertEquals(1, removals[0]);
    }
}
