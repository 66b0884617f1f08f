package com.weldarel.dianary.Activity.AutoCompleteAdapter;

import android.content.Context;

import java.util.List;

/**
 * Source of suggestions for RemoteAutoCompleteAdapter. It is called on the filter's worker thread,
 * so it may block (e.g. on a request future); it should return an empty list rather than null.
 */
public interface RemoteAutoCompleteAdapterInterface<T> {

    List<T> getItemsByFilter(Context context, String filter);
}
