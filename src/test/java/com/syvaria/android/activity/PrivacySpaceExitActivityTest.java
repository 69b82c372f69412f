/*
 * Checks that the exit screen shows a dialog holding the exit message, and that back does not
 * dismiss it. Back is sent as onBackPressed and also as a raw key down and key up. The message is
 * found by searching the dialog's whole view tree for a TextView with exactly that text.
 */
package com.syvaria.android.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixralor.syvaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacySpaceExitActivityTest {

    @Test
    public void showsTheExitMessageAndBackKeepsIt() {
        PrivacySpaceExitActivity activity = Robolectric.setupActivity(PrivacySpaceExitActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(findText(dialog.getWindow().getDecorView(), activity.getString(R.string.privacy_app_exit_message)));

        // Each back route is sent in turn, so the dialog must ignore all of them and not just one.
        dialog.onBackPressed();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }

    /**
     * Depth-first search that stops at the first TextView whose text matches exactly.
     * contentEquals compares against any CharSequence, so styled text with the same characters
     * still matches.
     */
    private static boolean findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
