/*
 * Stand-in for the Android support library's RecyclerView, which no registry here serves: a
 * vertically scrolling list on the framework's ScrollView, with one row for each adapter position.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    public static final int NO_POSITION = -1;
    Adapter adapter;
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private OnItemTouchListener itemTouchListener;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        layoutManager.recyclerView = this;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        showRows();
    }

    @SuppressWarnings("unchecked")
    void showRows() {
        rows.removeAllViews();
        holders.clear();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(position));
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            rows.addView(holder.itemView);
        }
    }

    /**
     * Rows not laid out yet are not on screen.
     */
    int lastVisibleRow() {
        int bottom = getScrollY() + getHeight();
        int last = -1;
        while (last + 1 < holders.size() && holders.get(last + 1).itemView.getTop() < bottom
                && holders.get(last + 1).itemView.getHeight() > 0) {
            last++;
        }
        return last;
    }

    /**
     * The holder of the row at this height on screen, or null.
     */
    public ViewHolder findViewHolderUnder(float y) {
        for (ViewHolder holder : holders) {
            if (y + getScrollY() >= holder.itemView.getTop() && y + getScrollY() < holder.itemView.getBottom()) {
                return holder;
            }
        }
        return null;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Keeps only the last listener given, unlike the support RecyclerView, which keeps every
     * OnItemTouchListener that is added.
     */
    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListener = listener;
    }

    /**
     * onScrolled fires here only on an actual scroll change, while the support RecyclerView also
     * calls it with dx and dy of 0 after a layout changes the visible rows, so
     * EndlessRecyclerViewScrollListener gets no such call in this stub.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    /**
     * A gesture that the touch listener takes is cancelled for the rows and the scrolling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (itemTouchListener == null || !itemTouchListener.onInterceptTouchEvent(this, e)) {
            return super.dispatchTouchEvent(e);
        }
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (itemTouchListener != null) {
            itemTouchListener.onDraw(canvas, this);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * onDraw is not part of the support library's OnItemTouchListener, which has onTouchEvent and
     * onRequestDisallowInterceptTouchEvent instead.
     */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onDraw(Canvas canvas, RecyclerView recyclerView);
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Shows the adapter's rows as they are now.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null && recyclerView.adapter == this) {
                recyclerView.showRows();
            }
        }
    }
}
