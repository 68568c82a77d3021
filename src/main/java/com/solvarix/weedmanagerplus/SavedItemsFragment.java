/*
 * Lists saved crop and tank-mix recommendations from two JSON strings stored in LocalDataAdapter,
 * one list view each, and opens a chosen item. A tap passes the list type and position to
 * loadSavedItem, which hands that JSON object to the adapter as current state and requests the
 * recommendations screen with a title built from it. Each list indexes into the same JSONArray
 * that backs its adapter, so positions line up.
 */
package com.solvarix.weedmanagerplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedItemsFragment extends FragmentBase {
    LocalDataAdapter localData;
    ListView listViewCrop, listViewTank;
    JSONArray cropItems, tankItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_items, container, false);

        localData = WeedApp.get().getLocalDataAdapter();

        listViewCrop = (ListView) view.findViewById(R.id.listViewCrop);
        listViewTank = (ListView) view.findViewById(R.id.listViewTank);

        // An empty stored string gives an empty array; a string that does not parse leaves
        // cropItems at its previous value, null on first creation, and the adapter is built with
        // that.
        if (!localData.profile_saved_crop_items.equals("")) {
            try {
                cropItems = new JSONArray(localData.profile_saved_crop_items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            cropItems = new JSONArray();
        }

        if (!localData.profile_saved_tank_items.equals("")) {
            try {
                tankItems = new JSONArray(localData.profile_saved_tank_items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tankItems = new JSONArray();
        }

        JSONAdapter adapterCrop = new JSONAdapter("crop", this, getActivity(), cropItems);
        JSONAdapter adapterTank = new JSONAdapter("tank", this, getActivity(), tankItems);

        listViewCrop.setAdapter(adapterCrop);
        listViewCrop.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listViewTank.setAdapter(adapterTank);
        listViewTank.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listViewCrop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                loadSavedItem("crop",position,false);
            }
        });

        listViewTank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                loadSavedItem("tank", position,false);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarLight(getString(R.string.title_my_saved_items));
    }

    /**
     * type is either "crop" or "tank"; any other value reads the tank list. The list clicks here
     * always pass false for sendEmail.
     */
    public void loadSavedItem(String type, int pos,boolean sendEmail) {
        JSONObject obj = null;
        try {
            if (type.equals("crop")) {
                obj = cropItems.getJSONObject(pos);
            } else {
                obj = tankItems.getJSONObject(pos);
            }
            // The item is loaded into LocalDataAdapter before the new screen is requested, so that
            // screen finds the saved values already in place.
            localData.loadSavedItem(type, obj);

            // Missing keys become empty strings, so an item named "North field" with no date gives
            // the title "North field " with a trailing space.
            String title = obj.optString("name", "") + " " + obj.optString("date", "");

            getCallBack().onNewFragmentRequest(RecommendationsFragment.createFragment(type, title,sendEmail));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Bundle createFragment() {
        return FragmentBase.createArgs(SavedItemsFragment.class);
    }
}
