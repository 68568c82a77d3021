/*
 * Binds a JSONArray of saved items to list rows for a SavedItemsFragment. getCount and getItem
 * read the array in place, and getView fills each row from the item's fields and wires its share
 * button back to the fragment with this adapter's type and the row's position. The constructor
 * keeps the array reference it is given, so rows follow that same array instance.
 */
package com.solvarix.weedmanagerplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saved items list adapter: one row per item in array order, showing its name and date; the row's
 * share button opens the item and emails it.
 */
public class JSONAdapter extends BaseAdapter {

    private final String type;
    private final SavedItemsFragment fragment;
    private final Activity activity;
    private final JSONArray items;

    public JSONAdapter(String type, SavedItemsFragment fragment, Activity activity, JSONArray items) {
        this.type = type;
        this.fragment = fragment;
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.length();
    }

    public JSONObject getItem(int position) {
        // optJSONObject returns null instead of throwing when the position is out of range or the
        // entry is not an object.
        return items.optJSONObject(position);
    }

    public long getItemId(int position) {
        // The array index doubles as the id, so an item's id changes if items before it are
        // removed or reordered.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.saved_items_row, parent, false);
        }

        JSONObject item = getItem(position);
        ((TextView) convertView.findViewById(R.id.textName)).setText(item.optString("name"));
        ((TextView) convertView.findViewById(R.id.textDate)).setText(item.optString("date"));

        // The listener is set on every bind. Otherwise a recycled row would keep the position of
        // the item it showed before.
        convertView.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.loadSavedItem(type, position, true);
            }
        });

        return convertView;
    }
}
