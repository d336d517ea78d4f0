/*
 * Stand-in for the Android support library's ItemTouchHelper, which no registry here serves: a
 * row pressed and moved left follows the finger, and is swiped once let go past half its width.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Only a left swipe is handled here: a row follows the finger leftward and is swiped once let go
 * past half its width, with no check for a fast fling, unlike the library's ItemTouchHelper, which
 * also drags rows, swipes in every direction it is given and lets a quick fling swipe a row.
 */
public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {

    public static final int LEFT = 4;
    public static final int ACTION_STATE_SWIPE = 1;

    private final SimpleCallback callback;
    private RecyclerView.ViewHolder holder;
    private float downX, downY, dX;
    private boolean swiping;

    public ItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holder = recyclerView.findViewHolderUnder(e.getY());
                if (holder != null && (callback.getSwipeDirs(recyclerView, holder) & LEFT) == 0) {
                    holder = null;
                }
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (holder == null) {
                    return false;
                }
                dX = Math.min(0, e.getX() - downX);
                swiping = swiping || (-dX > ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop()
                        && -dX > Math.abs(e.getY() - downY));
                if (swiping) {
                    recyclerView.invalidate();
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                RecyclerView.ViewHolder moved = holder;
                boolean swiped = swiping;
                holder = null;
                swiping = false;
                if (!swiped) {
                    return false;
                }
                if (e.getActionMasked() == MotionEvent.ACTION_UP && -dX > moved.itemView.getWidth() / 2f) {
                    callback.onSwiped(moved, LEFT);
                } else {
                    // A row let go short of half its width jumps back at once, where the library
                    // animates it back.
                    moved.itemView.setTranslationX(0);
                }
                recyclerView.invalidate();
                return true;
            default:
                return swiping;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView) {
        if (swiping) {
            callback.onChildDraw(canvas, recyclerView, holder, dX, 0, ACTION_STATE_SWIPE, true);
        }
    }

    public abstract static class SimpleCallback {
        private final int swipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * Moves the row by dX.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return swipeDirs;
        }
    }
}
