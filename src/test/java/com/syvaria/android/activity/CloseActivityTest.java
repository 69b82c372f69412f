/*
 * Robolectric test of CloseActivity's frame. The content panel is the parent's first child and
 * fills its height, and the top bar is the second child, so it is drawn over the content's top.
 * Both start at 0, and the bar contains the topbar content panel. Calling setContentView with a
 * plain view must throw a RuntimeException.
 */
package com.syvaria.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.view.ViewGroup;

import com.ixralor.syvaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseActivityTest {

    @Test
    public void startsInTheFrameWithTheBarAtTheTopOverTheBody() {
        CloseActivity activity = Robolectric.setupActivity(CloseActivity.class);
        ViewGroup parent = activity.findViewById(R.id.activity_parent_panel);
        View top = activity.findViewById(R.id.activity_top_panel);
        View content = activity.findViewById(R.id.activity_content_panel);

        // The body fills the screen and the bar is drawn over its top.
        assertSame(content, parent.getChildAt(0));
        assertSame(top, parent.getChildAt(1));
        assertEquals(0, top.getTop());
        assertEquals(0, content.getTop());
        assertEquals(parent.getHeight(), content.getHeight());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertSame(top, activity.findViewById(R.id.topbar_content_panel).getParent());
        assertThrows(RuntimeException.class, () -> activity.setContentView(new View(activity)));
    }
}
