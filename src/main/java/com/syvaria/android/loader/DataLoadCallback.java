/*
 * Single-method callback that receives a loaded record list, which may be null.
 */
package com.syvaria.android.loader;

import java.util.List;
import java.util.Map;

public interface DataLoadCallback {
    public void onDataLoaded(List<Map<String, Object>> data);
}
