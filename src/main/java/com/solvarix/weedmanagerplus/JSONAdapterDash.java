/*
 * Builds a dashboard list of the two most recent saved items, drawn from both the crop and tank
 * arrays. The constructor merges both arrays and sorts them by their "date" field, oldest first.
 * It then keeps the newest two items, newest first, in jsonArray. The "no saved items" text is
 * shown only when nothing was merged. The adapter methods then serve those kept items, one name
 * and date row per item.
 */
package com.solvarix.weedmanagerplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merged items go into a fixed-size array sized to the sum of both lengths. Crop items come
 * first and tank items follow.
 */
public class JSONAdapterDash extends BaseAdapter implements ListAdapter {

    Activity activity;
    JSONAdapterDash instance = this;
    JSONArray cropArray;
    JSONArray tankArray;

    JSONArray jsonArray = new JSONArray();

    public JSONAdapterDash(Activity activity, JSONArray cropItems, JSONArray tankItems) {
        this.activity = activity;
        this.cropArray = cropItems;
        this.tankArray = tankItems;

        // combine cropItems and tankItems
        JSONObject[] mergedArray = new JSONObject[cropItems.length() + tankItems.length()];

        int counter = 0;

        for(int i = 0; i < cropItems.length(); i++){
            try {
                mergedArray[counter] = cropItems.getJSONObject(i);
                counter++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for(int i = 0; i < tankItems.length(); i++) {
            try {
                mergedArray[counter] = tankItems.getJSONObject(i);
                counter++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //sort by date, oldest first
        Arrays.sort(mergedArray, new Comparator<JSONObject>() {
            // Dates are parsed as month/day/four-digit year. An item whose date is missing or
            // can't be parsed compares as equal to the other item.
            final SimpleDateFormat sdfToDate = new SimpleDateFormat("MM/dd/yyyy");

            @Override
            public int compare(JSONObject d1, JSONObject d2) {
                try {
                    return sdfToDate.parse(d1.getString("date")).compareTo(sdfToDate.parse(d2.getString("date")));
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

        JSONArray newArray = new JSONArray();
        TextView textDashSavedItems = (TextView)activity.findViewById(R.id.dashSavedItemsText);
        textDashSavedItems.setVisibility(View.INVISIBLE);

        // After the ascending sort the newest item is last. For example, if five items are merged,
        // entries at index 4 and then 3 are put in, newest first.
        if(mergedArray.length > 1) { // get the last two items
            newArray.put(mergedArray[mergedArray.length-1]);
            newArray.put(mergedArray[mergedArray.length-2]);
            jsonArray = newArray;
        }
        else if(mergedArray.length > 0) { // get the only item
            newArray.put(mergedArray[mergedArray.length-1]);
            jsonArray = newArray;
        }
        else
            textDashSavedItems.setVisibility(View.VISIBLE);
    }

    public int getCount() {
        return jsonArray.length();
    }

    public JSONObject getItem(int position) {
        // optJSONObject gives null rather than throwing when the position is out of range.
        return jsonArray.optJSONObject(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; only its two text fields are overwritten below.
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.dashboard_items_row, null);
        }

        JSONObject item = getItem(position);
        TextView textName = (TextView)convertView.findViewById(R.id.textName);
        TextView textDate = (TextView)convertView.findViewById(R.id.textDate);

        try {
            textName.setText(item.getString("name"));
            textDate.setText(item.getString("date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
