package com.syvaria.android;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.ixralor.syvaria.R;

import java.lang.ref.WeakReference;

/**
 * The restore-path tip: after a move-out the screen shows where the files went, until the user
 * dismisses it or a delete or failure turns it off.
 */
public final class AppUtils {
    private static volatile boolean showTip;
    private static volatile String tipPath;
    private static volatile String tipLabel;
    /**
     * Weak, so this static field does not keep a closed screen's view alive.
     */
    private static WeakReference<View> tipView;

    private AppUtils() {
    }

    public static void setShowRestoreTip(boolean show) {
        showTip = show;
    }

    /** path null: the files went back to where they came from; label names what was moved out. */
    public static void setRestoreTipInfo(String path, String label) {
        tipPath = path;
        tipLabel = label;
    }

    /** Binds the screen's tip view (restore_path_tip_layout) and shows or hides it. */
    public static void showRestoreTip(final View tip) {
        if (tip == null) {
            return;
        }
        tipView = new WeakReference<View>(tip);
        if (!showTip) {
            tip.setVisibility(View.GONE);
            return;
        }
        Resources res = tip.getResources();
        // A null label becomes empty so the text never shows the word null.
        String label = tipLabel == null ? "" : tipLabel;
        String text = tipPath == null
                ? res.getString(R.string.restore_default_path_tip_text, label)
                : res.getString(R.string.restore_indicate_path_tip_text, label, tipPath);
        ((TextView) tip.findViewById(R.id.msg_text)).setText(text);
        tip.findViewById(R.id.href_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag and rebinding hides the tip; it stays hidden until
                // setShowRestoreTip(true) is called again.
                showTip = false;
                showRestoreTip(tip);
            }
        });
        tip.setVisibility(View.VISIBLE);
    }

    /** The progress overlay has ended: the bound tip shows the outcome. */
    public static void onProgressOverlayFinished() {
        // The view may already have been collected; then nothing changes until a screen binds a
        // tip again.
        View tip = tipView == null ? null : tipView.get();
        if (tip != null) {
            showRestoreTip(tip);
        }
    }
}
