/*
 * Lays out a staggered grid whose span count is the available space divided by a fixed column
 * width, kept between 1 and a maximum. The first count comes from the screen width. Later layout
 * passes recompute it when the width changes and post it to the main looper. An
 * IndexOutOfBoundsException from the base layout is reported to Crashlytics and swallowed.
 */
package com.weldarel.dianary.Activity.CustomLayoutManager

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CustomAutoFitStraggeredGridLayoutManager @JvmOverloads constructor(
        private var mContext: Context?,
        columnWidth: Int,
        maxColumnCount: Int = 99
) : StaggeredGridLayoutManager(setInitialSpanCount(mContext, columnWidth), 1) {
    private var mColumnWidth = -1
    private var mLastCalculatedWidth = -1
    private var mMaximumColumns = Int.MAX_VALUE

    companion object {
        private fun setInitialSpanCount(context: Context?, columnWidth: Int): Int {
            val displayMetrics =
                    context?.resources?.displayMetrics

            // Without a context the width falls back to columnWidth, giving 1 span; a screen
            // narrower than columnWidth also gets 1; columnWidth 0 divides by zero.
            return maxOf(1, (displayMetrics?.widthPixels ?: columnWidth) / columnWidth)
        }
    }

    init {
        mColumnWidth = columnWidth
        mMaximumColumns = maxColumnCount
    }

    private fun recalculateSpanCount() {
        // Orientation 1 is vertical, so the width minus padding is split into columns; otherwise
        // the height is split.
        val width: Int = if (orientation == 1) {
            this.width - this.paddingRight - this.paddingLeft
        } else {
            this.height - this.paddingTop - this.paddingBottom
        }
        // For example, 1000 px of space and 300 px columns give 3 spans, which are then kept
        // between 1 and mMaximumColumns.
        val spanCount = width / mColumnWidth
        queueSetSpanCountUpdate(Math.min(mMaximumColumns, Math.max(1, spanCount)))
        // This stores the raw width, padding included, which is the value onLayoutChildren
        // compares against.
        mLastCalculatedWidth = this.width
    }

    // The span count is applied later on the main thread, outside the current layout pass.
    private fun queueSetSpanCountUpdate(spanCount: Int) {
        mContext?.let {
            Handler(it.mainLooper).post {
                this.spanCount = spanCount
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Recalculation is skipped before the view has a width and while the width matches the
        // last one, so a new count is posted only when the width changes.
        if (this.width != mLastCalculatedWidth && this.width > 0) {
            recalculateSpanCount()
        }
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }
}
