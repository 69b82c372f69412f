/*
 * Callback contract for receiving record lists, separating an initial load from a later refresh.
 */
package com.syvaria.android.loader;

import java.util.List;
import java.util.Map;

public interface DataListener {
    public void onDataLoaded(List<Map<String, Object>> data);

    public void onDataUpdated(List<Map<String, Object>> data);
}
