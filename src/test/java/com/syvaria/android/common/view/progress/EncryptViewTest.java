package com.syvaria.android.common.view.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EncryptViewTest {

    @Test
    public void overlayShowsProgressAndEndsWhenTheMaxIsReached() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EncryptView view = new EncryptView(activity);
        int[] ends = new int[1];
        view.setAnimationEndListener(() -> ends[0]++);

        view.showWithTitle("Hiding");
        view.setMaxValue(4);
        view.setProgressValue(2);
        assertTrue(view.isRunning());
        assertFalse(view.isFinished());

        view.setProgressValue(4);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(view.isFinished());
        assertFalse(view.isAttachedToWindow());
        assertEquals(1, ends[0]);
    }
}
