// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (recyclerview-v7
// is not served by any registry reachable here): lays the items out in one line, vertical or
// horizontal. The layout itself is done by the RecyclerView stand-in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
