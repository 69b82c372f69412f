/*
 * Holds the app item list in one static list shared across screens, with every access going
 * through one lock. Items are added only when not already present by equals, either at the end or
 * just before the current last item, and the whole list can be replaced at once.
 */
package com.qualatia.ixralor.activity.batch;

import com.qualatia.ixralor.home.models.AppItem;

import java.util.ArrayList;
import java.util.List;

public class ItemCache {
    private static final Object lock = new Object();
    private static final ArrayList<AppItem> items = new ArrayList<>();

    /**
     * Returns the shared list itself, not a copy, so changes made through it happen outside the
     * lock.
     */
    public static ArrayList<AppItem> getItems() {
        synchronized (lock) {
            return items;
        }
    }

    public static void addItem(AppItem appItem) {
        synchronized (lock) {
            if (!items.contains(appItem)) {
                items.add(appItem);
            }
        }
    }

    /**
     * Places the item just before the current last one: [a, b, c] with d becomes [a, b, d, c]. An
     * item already present is not added again.
     */
    public static void insertBeforeLast(AppItem appItem) {
        synchronized (lock) {
            int index = items.size() - 1;
            if (!items.contains(appItem)) {
                items.add(index, appItem);
            }
        }
    }

    public static void removeItem(AppItem appItem) {
        synchronized (lock) {
            items.remove(appItem);
        }
    }

    /**
     * Clears and refills the list while holding the lock, so no other method of this class sees it
     * half-replaced.
     */
    public static void replaceItems(List<AppItem> newItems) {
        synchronized (lock) {
            items.clear();
            items.addAll(newItems);
        }
    }
}
