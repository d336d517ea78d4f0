/* Stand-in for the Android support library's LinearLayoutManager, which no registry here serves: the vertical layout of a RecyclerView stand-in. */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public int getItemCount() {
        // Throws until attached, where the library gives 0.
        return recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
    }

    /**
     * The last row on screen at the current scroll, or -1 when no row is laid out there.
     */
    public int findLastVisibleItemPosition() {
        return recyclerView.lastVisibleRow();
    }
}
