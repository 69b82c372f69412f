/*
 * Tests CommonActivity's top-bar frame and TopBar's styles through Screen, a small subclass.
 * Screen turns the bar on in onCreate and keeps the bar handed to onTitleBarAttached. It pads its
 * body by the bar's height and serves as the batch listener, using its own selected and total
 * counts. The tests check the layout below the bar and the batch titles that count the selection.
 * They also cover the empty-list case, the IllegalStateException each style throws for calls that
 * belong to another style, and NoScrollListView and BottomBarContainer created through the
 * inflater.
 */
package com.syvaria.android.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralor.syvaria.R;
import com.syvaria.android.common.NoScrollListView;
import com.syvaria.android.common.internal.view.BottomBarContainer;
import com.syvaria.android.common.view.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    /** A screen as the vault's screens join the frame: bar set up in the hook, body padded below it. */
    public static class Screen extends CommonActivity implements TopBar.BatchSelectionListener {
        /**
         * Set by onTitleBarAttached; it is null until setTopBarEnabled(true) has run.
         */
        TopBar topBar;
        View body;
        int selected;
        /**
         * Defaults to 3; a test sets it to 0 for the empty case.
         */
        int total = 3;
        /**
         * Counts calls to the batch exit listener.
         */
        int exits;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before the padding below, which reads topBar as set by the hook.
            setTopBarEnabled(true);
            body = new TextView(this);
            setBodyLayout(body);
            body.setPadding(0, topBar.getHeight(), 0, 0);
        }

        @Override
        protected void onTitleBarAttached(TopBar bar) {
            topBar = bar;
            topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_NOTMAL_STYLE);
            topBar.setTitle("Files");
        }

        void enterBatch() {
            topBar.setStyle(TopBar.TopBarStyle.TOP_BAR_BATCH_EDIT_STYLE);
            topBar.setBatchExitListener(v -> exits++);
            // Allowed only after switching to batch style; in normal style this call throws.
            topBar.setBatchListener(this);
        }

        @Override
        public void selectAll() {
            // Sets the count first, because updateBatchTitles reads it back through
            // getSelectedCount.
            selected = total;
            topBar.updateBatchTitles();
        }

        @Override
        public void clearAll() {
            selected = 0;
            topBar.updateBatchTitles();
        }

        @Override
        public int getSelectedCount() {
            return selected;
        }

        @Override
        public int getTotalCount() {
            return total;
        }
    }

    private static String text(Screen s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void normalStyleShowsTheTitleAndTheBodyStartsBelowTheBar() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        View top = screen.findViewById(R.id.activity_top_panel);
        assertEquals("Files", text(screen, R.id.topbar_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.topbar_up_view).getVisibility());
        assertEquals(0, top.getTop());
        assertEquals(screen.topBar.getHeight(), top.getHeight());
        assertEquals(top.getBottom(), screen.body.getTop() + screen.body.getPaddingTop());

        screen.topBar.setUpVisible(false);
        assertEquals(View.GONE, screen.findViewById(R.id.topbar_up_view).getVisibility());
        screen.setTopBarEnabled(false);
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void batchStyleCountsTheSelectionAndReachesTheScreen() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        screen.selected = 1;
        screen.enterBatch();
        // The title shows selected, which is set to 1 before entering batch mode, and the subtitle
        // shows total.
        assertEquals("1 selected", text(screen, R.id.topbar_title));
        assertEquals("Total 3 items", text(screen, R.id.topbar_subtitle));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.topbar_subtitle).getVisibility());

        // With 1 of 3 selected, the batch button calls selectAll and its label changes to
        // clean-all.
        screen.findViewById(R.id.topbar_batch_op).performClick();
        assertEquals("3 selected", text(screen, R.id.topbar_title));
        assertEquals(screen.getString(R.string.topbar_clean_all), text(screen, R.id.topbar_batch_op));

        // The second click calls clearAll, and the label goes back to select-all.
        screen.findViewById(R.id.topbar_batch_op).performClick();
        assertEquals("0 selected", text(screen, R.id.topbar_title));
        assertEquals(screen.getString(R.string.select_all), text(screen, R.id.topbar_batch_op));

        screen.findViewById(R.id.topbar_batch_text_exit).performClick();
        assertEquals(1, screen.exits);
    }

    @Test
    public void anEmptyListOffersOnlyTheExitIcon() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        screen.total = 0;
        screen.enterBatch();
        // A count of zero uses the singular "item".
        assertEquals("Total 0 item", text(screen, R.id.topbar_subtitle));
        assertEquals(View.GONE, screen.findViewById(R.id.topbar_batch_op).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.topbar_batch_text_exit).getVisibility());
        // With no items only the exit icon stays visible, and it reaches the same exit listener.
        screen.findViewById(R.id.topbar_batch_exit).performClick();
        assertEquals(1, screen.exits);
    }

    @Test
    public void eachStyleTakesOnlyItsOwnCalls() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        TopBar bar = screen.topBar;
        // Normal style rejects both the batch listener and a custom view.
        assertThrows(IllegalStateException.class, () -> bar.setBatchListener(screen));
        assertThrows(IllegalStateException.class, () -> bar.setCustomView(new View(screen)));

        bar.setStyle(TopBar.TopBarStyle.TOP_BAR_GONE_STYLE);
        // Gone style rejects even a title.
        assertThrows(IllegalStateException.class, () -> bar.setTitle("x"));

        bar.setStyle(TopBar.TopBarStyle.TOP_BAR_CUSTOM_STYLE);
        View custom = View.inflate(screen, R.layout.photoshow_topbar, null);
        bar.setCustomView(custom);
        // The custom view is added as given, so its own child's parent is the view that was passed
        // in.
        assertEquals(custom, screen.findViewById(R.id.title).getParent());
    }

    @Test
    public void aLayoutBuildsTheFullListAndTheBottomBar() throws Exception {
        Screen screen = Robolectric.setupActivity(Screen.class);
        LayoutInflater inflater = screen.getLayoutInflater();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        ListView list = (ListView) inflater.createView(NoScrollListView.class.getName(), null, attrs);
        list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        // Height is capped at 10 px, yet the list measures taller, so it sizes to all three rows
        // instead of the limit.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST));
        assertTrue(list.getMeasuredHeight() > 10);

        View bar = inflater.createView(BottomBarContainer.class.getName(), null, attrs);
        // The bar consumes a down touch by returning true, so the touch does not pass to views
        // beneath it.
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
