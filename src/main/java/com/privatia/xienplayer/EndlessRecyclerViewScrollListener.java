package com.privatia.xienplayer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last visible row comes within a few rows of the end, once for
 * each size the list has had.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How close to the end, in rows, the last visible row must come.
     */
    int visibleThreshold = 5;
    /**
     * Counts the pages asked for, so the first call to onLoadMore gets 1.
     */
    int currentPage = 0;
    int loadedAtCount = 0;
    LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // Asks once for each item count, so further scrolls at one size do nothing. With 40 rows
        // it asks when the last visible row reaches 35, since 35 + 5 >= 40.
        if (totalItemCount != loadedAtCount && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= totalItemCount) {
            loadedAtCount = totalItemCount;
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
