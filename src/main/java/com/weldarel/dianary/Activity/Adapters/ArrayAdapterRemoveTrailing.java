/*
 * The Filter's performFiltering runs off the UI thread and builds a new match list from the
 * untouched allItems snapshot. publishResults then replaces the adapter's visible items on the UI
 * thread. The filter object is created once and reused.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ArrayAdapter whose filter ignores leading and trailing spaces of the typed text (a keyboard often
 * appends one after a word). An item matches when its text, or one of its words, starts with the
 * trimmed text, case-insensitively, as with a plain ArrayAdapter.
 */
public class ArrayAdapterRemoveTrailing<T> extends ArrayAdapter<T> {

    /**
     * The unfiltered snapshot. The adapter's own list is a separate copy that publishResults
     * clears and refills, so this one is never emptied by filtering.
     */
    private final List<T> allItems;
    /**
     * Built lazily on the first getFilter call and returned for every later call.
     */
    private Filter filter;

    public ArrayAdapterRemoveTrailing(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, new ArrayList<T>(objects));
        allItems = new ArrayList<T>(objects);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<T> values = new ArrayList<T>();
                    // A null constraint becomes the empty prefix, which keeps every item. "Perro "
                    // becomes "perro", so a trailing space does not block matches.
                    String prefix = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    for (T item : allItems) {
                        // Items are matched on their String.valueOf text, lowercased with the same
                        // default locale as the prefix.
                        if (prefix.isEmpty() || matches(String.valueOf(item).toLowerCase(Locale.getDefault()), prefix)) {
                            values.add(item);
                        }
                    }
                    results.values = values;
                    results.count = values.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Turns off auto-notify so clear and addAll do not each fire a change; a
                    // single notification follows.
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<T>) results.values);
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        // No matches invalidates the data instead of reporting a change.
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return filter;
    }

    /**
     * Example: "gran perro" with prefix "per" fails the whole-text check, then matches the word
     * "perro". The split uses single spaces only, so other whitespace does not separate words.
     */
    private static boolean matches(String text, String prefix) {
        if (text.startsWith(prefix)) {
            return true;
        }
        for (String word : text.split(" ")) {
            if (word.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
