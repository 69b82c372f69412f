// Stand-in for the support library's android.support.v7.widget.GridLayoutManager (recyclerview-v7
// is not served by any registry reachable here): a vertical grid of spanCount equal columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
