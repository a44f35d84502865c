/*
 * Tracks vertical scroll distance in a RecyclerView and calls the subclass's hide or show once
 * each time the accumulated scroll passes a threshold.
 */
package com.example.spotit.AppUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private static final float HIDE_THRESHOLD = 100f;
    private static final float SHOW_THRESHOLD = 50f;
    private int scrollDist = 0;
    private boolean isVisible = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The thresholds are checked before this event's dy is added, so the toggle fires on the
        // event after the crossing: visible, dy 60 then 50 gives 110, and the third event hides.
        if (isVisible && scrollDist > HIDE_THRESHOLD) {
            hide();
            scrollDist = 0;
            isVisible = false;
        } else if (!isVisible && scrollDist < -SHOW_THRESHOLD) {
            show();
            scrollDist = 0;
            isVisible = true;
        }

        // Only movement toward the next toggle is counted; scrolling back does not reduce the
        // total.
        if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
            scrollDist += dy;
        }
    }

    public abstract void hide();

    public abstract void show();
}
