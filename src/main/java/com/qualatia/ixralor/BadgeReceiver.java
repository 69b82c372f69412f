/*
 * Badges home icons from an unread-count broadcast. onReceive reads the package, space id and
 * count extras, then walks the direct children of the booster's grid_view and badges the icons
 * whose tag names that app in that space. An InstalledItem tag matches only for space 0. A
 * CloneItem tag must carry the same space id and wrap the same package.
 */
package com.qualatia.ixralor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qualatia.ixralor.activity.add.MagicBooster;
import com.qualatia.ixralor.activity.main.BubbleTextView;
import com.qualatia.ixralor.home.models.CloneItem;
import com.qualatia.ixralor.home.models.InstalledItem;

/**
 * Receives the engine's unread-count broadcast and badges the icon of the app (and space) it names.
 */
public class BadgeReceiver extends BroadcastReceiver {
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_SPACE_ID = "space_id";
    public static final String EXTRA_COUNT = "count";
    /**
     * The grid is looked up through the booster on every broadcast, so the icons checked are
     * whatever the grid holds at that moment.
     */
    private final MagicBooster booster;

    public BadgeReceiver(MagicBooster booster) {
        this.booster = booster;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra(EXTRA_PACKAGE);
        int spaceId = intent.getIntExtra(EXTRA_SPACE_ID, 0);
        // Missing extras fall back to space 0 and a count of 0, so a broadcast that names no count
        // hides the matched icon's badge.
        int count = intent.getIntExtra(EXTRA_COUNT, 0);
        ViewGroup grid = (ViewGroup) booster.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            Object tag = child.getTag();
            boolean named = (tag instanceof InstalledItem && spaceId == 0
                    && ((InstalledItem) tag).packageName.equals(packageName))
                    || (tag instanceof CloneItem && ((CloneItem) tag).spaceId == spaceId
                    && ((CloneItem) tag).installedItem.packageName.equals(packageName));
            // The count is always passed on, but the badge is shown only when it is positive; for
            // example, 3 shows a badge and 0 hides it.
            if (named && child instanceof BubbleTextView) {
                ((BubbleTextView) child).setBadge(count, count > 0);
            }
        }
    }
}
