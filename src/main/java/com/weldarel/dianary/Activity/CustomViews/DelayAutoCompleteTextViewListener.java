package com.weldarel.dianary.Activity.CustomViews;

/**
 * Told by DelayAutoCompleteTextView when a delayed search starts and when its results are in.
 */
public interface DelayAutoCompleteTextViewListener {
    void OnFiltering();

    void OnFilterCompleted();
}
