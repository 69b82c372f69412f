/*
 * Robolectric test of AppUtils' restore tip, whose visibility follows static state. With the flag
 * off, showRestoreTip hides the tip. After the flag is set and the progress overlay finishes, the
 * tip shows a message chosen by whether a restore path is known. Clicking its link hides it for
 * good. Because the state is static, the test sets the flag explicitly instead of relying on a
 * default.
 */
package com.syvaria.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixralor.syvaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void theTipShowsAfterAMoveOutUntilDismissed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View tip = View.inflate(activity, R.layout.restore_path_tip_layout, null);

        AppUtils.setShowRestoreTip(false);
        AppUtils.showRestoreTip(tip);
        assertEquals(View.GONE, tip.getVisibility());

        // A move-out turns it on; the screen learns of it when the progress overlay ends.
        AppUtils.setRestoreTipInfo(null, "Photos");
        AppUtils.setShowRestoreTip(true);
        AppUtils.onProgressOverlayFinished();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.restore_default_path_tip_text, "Photos"),
                ((TextView) tip.findViewById(R.id.msg_text)).getText().toString());

        // Giving a path switches to the message that names both the category and the path.
        AppUtils.setRestoreTipInfo("/sdcard/Restored", "Videos");
        AppUtils.showRestoreTip(tip);
        assertEquals(activity.getString(R.string.restore_indicate_path_tip_text, "Videos", "/sdcard/Restored"),
                ((TextView) tip.findViewById(R.id.msg_text)).getText().toString());

        tip.findViewById(R.id.href_text).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // After the link is clicked, a later showRestoreTip keeps the tip hidden.
        AppUtils.showRestoreTip(tip);
        assertEquals(View.GONE, tip.getVisibility());
    }
}
