/*
 * Supplies dropdown suggestions for an auto-complete field by asking a
 * RemoteAutoCompleteAdapterInterface for items that match the typed text. Under Android's Filter
 * contract, performFiltering runs on a worker thread and publishResults runs on the UI thread.
 * publishResults swaps the result list and notifies the view. getCount, getItem and getView then
 * read that list, showing each item by its toString() in a one-line dropdown layout.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.weldarel.dianary.Activity.AutoCompleteAdapter.RemoteAutoCompleteAdapterInterface;

import java.util.ArrayList;
import java.util.List;

public class RemoteAutoCompleteAdapter<T> extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Starts empty and is only ever replaced as a whole by publishResults, never changed in place.
     */
    private List<T> resultList;
    private RemoteAutoCompleteAdapterInterface<T> myInterface;

    public RemoteAutoCompleteAdapter(Context context, RemoteAutoCompleteAdapterInterface<T> autoCompleteAdapterInterface) {
        mContext = context;
        resultList = new ArrayList<>();
        myInterface = autoCompleteAdapterInterface;
    }


    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Filter getFilter() {
        // Each call to getFilter builds a new Filter.
        return new Filter() {
            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values unset and count at its default of 0, which
                // publishResults turns into an empty list.
                if (constraint != null) {
                    // Runs on the filter's worker thread, so a blocking remote lookup is
                    // acceptable here. The returned list must not be null, because size() is
                    // called on it.
                    List<T> results = myInterface.getItemsByFilter(mContext, constraint.toString());
                    filterResults.values = results;
                    filterResults.count = results.size();
                }

                return filterResults;
            }

            @Override
            public final void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result replaces the old list with an empty one and invalidates the view.
                if (results != null && results.count > 0) {
                    // The cast is unchecked; values holds the List<T> that performFiltering
                    // stored.
                    resultList = (List<T>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }};
        }

    @Override
    public T getItem(int position) {
        return resultList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).toString());
        return convertView;
    }
}
