package com.weldarel.dianary.Activity.CustomLayoutManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CustomStraggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public CustomStraggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * An IndexOutOfBoundsException during layout (the data set changed under the RecyclerView) is
     * recorded to Crashlytics and swallowed, so that layout pass is dropped instead of crashing.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
