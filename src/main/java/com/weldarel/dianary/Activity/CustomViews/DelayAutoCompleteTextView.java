/*
 * Debounces filtering: each text change restarts a 750 ms timer on a main-thread Handler, and the
 * normal auto-complete filtering runs only when the timer fires. The optional indicator and
 * listener are switched on at the first change and switched off in onFilterComplete.
 */
package com.weldarel.dianary.Activity.CustomViews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field that waits until the user stops typing before it filters (each filter is a
 * server search), and shows a loading indicator while the search runs.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;

    private ProgressBar loadingIndicator;
    private DelayAutoCompleteTextViewListener listener;

    /**
     * Runs the filtering that the override deferred, using the text and key code stored in the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        loadingIndicator = progressBar;
    }

    public void setDelayAutoCompleteTextViewListener(DelayAutoCompleteTextViewListener listener) {
        this.listener = listener;
    }

    /** Locks or unlocks the given field (the screens pass this field itself). */
    public void setEnabled(TextView campo, boolean enabled) {
        // Acts on the view passed in, not on this one.
        campo.setEnabled(enabled);
    }

    public void setLabel(String label) {
        setHint(label);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.OnFiltering();
        }
        // Dropping the pending message restarts the wait. Typing a, ab, abc 200 ms apart filters
        // only abc, 750 ms after the last key.
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), DEFAULT_AUTOCOMPLETE_DELAY);
    }

    @Override
    public void onFilterComplete(int count) {
        // The indicator and listener are reset before the base class handles the results.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.OnFilterCompleted();
        }
        super.onFilterComplete(count);
    }
}
