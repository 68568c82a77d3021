/*
 * Shows a multi-choice list of the herbicides available for a crop in the zip code's region and
 * lets the user tick up to three for the tank mix. The crop, weed and zip come from arguments set
 * by setCropInfo, and the receiving TankMixerConfigureFragment from setFragment; both must be set
 * before showing. Ticks start from the crop's stored selection in LocalDataAdapter.
 * herbicidesSelected writes the ticked names back to that crop's field, asks the parent to reload
 * and closes, whether reached from Done or from a dismissal.
 */
package com.solvarix.weedmanagerplus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvarix.weedmanagerplus.app.WeedApp;

import java.util.ArrayList;

public class SelectHerbicidesDialog extends DialogFragment {
    LocalDataAdapter localData;
    AgIndexDataAdapter agIndexDataAdapter;
    ListView listHerbicides;
    View view;
    String parentCrop, parentWeed, parentZip;
    TankMixerConfigureFragment parentFragment;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.select_herbicides, container);
        this.view = view;

        localData = WeedApp.get().getLocalDataAdapter();
        agIndexDataAdapter = WeedApp.get().getDataBase();
        parentCrop = getArguments().getString("crop");
        parentWeed = getArguments().getString("weed");
        parentZip = getArguments().getString("zip");
        parentFragment = (TankMixerConfigureFragment) getTargetFragment();

        listHerbicides = (ListView) view.findViewById(R.id.listHerbicides);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button doneHerbicides = (Button) view.findViewById(R.id.doneHerbicides);
        doneHerbicides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneHerbicides(v);
            }
        });

        // The zip is first mapped to a region for this crop, and the list offered is the
        // herbicides for that crop and region.
        String geoRegion = agIndexDataAdapter.getGeographicRegionByZip(parentCrop, parentZip);
        String[] cropHerbicides = agIndexDataAdapter.getAvailableHerbicides(parentCrop, geoRegion);

        listHerbicides.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
        // The empty view appears only when the adapter holds no rows, so the message set further
        // down shows only if no herbicide is offered.
        listHerbicides.setEmptyView(emptyView);

        listHerbicides.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // In multiple-choice mode the tapped row is already toggled when this runs, so the
                // count includes it: with three ticked, a fourth tap counts 4 and that row is
                // unticked again with a notice.
                SparseBooleanArray checked = listHerbicides.getCheckedItemPositions();
                int counter = 0;
                for (int j = 0; j < checked.size(); j++) {
                    if (checked.valueAt(j)) {
                        counter++;
                    }
                }
                if (counter >= 4) {
                    listHerbicides.setItemChecked(position, false);
                    Toast.makeText(v.getContext(), "Only 3 items can be selected.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), R.layout.simple_checklist_row, android.R.id.text1, cropHerbicides);
        listHerbicides.setAdapter(adapter);

        // Only "Corn", "Soybeans" and "Cotton" have stored selections; any other crop leaves this
        // null and takes the empty-list branch.
        String[] herbicides = null;

        if (parentCrop.equals("Corn")) {
            herbicides = localData.tank_corn_herbicides;
        }
        if (parentCrop.equals("Soybeans")) {
            herbicides = localData.tank_soybeans_herbicides;
        }
        if (parentCrop.equals("Cotton")) {
            herbicides = localData.tank_cotton_herbicides;
        }

        if (herbicides != null && herbicides.length > 0) {
            for (int i = 0; i < herbicides.length; i++) {
                // Each stored name is compared with every row by equals, so a stored name not
                // offered in this region is simply not ticked.
                for (int j = 0; j < listHerbicides.getCount(); j++) {
                    if (listHerbicides.getItemAtPosition(j).equals(herbicides[i])) {
                        listHerbicides.setItemChecked(j, true);
                    }
                }
            }
        } else {
            // Reached when nothing is stored for the crop; the text is formatted with crop and zip
            // and stays hidden while the list has rows.
            emptyView.setText(getString(R.string.herbicide_empty_list, parentCrop, parentZip));
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, including back or tapping outside, saves the current checks. While the
        // screen is recreated the dialog is only hidden, no longer added, and is shown again.
        if (isAdded())
            herbicidesSelected(view);
    }

    // The crop, the zip and the screen are kept where the framework hands them back when it
    // recreates the dialog.
    public void setCropInfo(String crop, String weed, String zip) {
        Bundle args = new Bundle();
        args.putString("crop", crop);
        args.putString("weed", weed);
        args.putString("zip", zip);
        setArguments(args);
    }

    public void setFragment(TankMixerConfigureFragment fragment) {
        setTargetFragment(fragment, 0);
    }

    public void herbicidesSelected(View v) {
        ListView list = (ListView) view.findViewById(R.id.listHerbicides);
        SparseBooleanArray checked = list.getCheckedItemPositions();
        ArrayList<String> array = new ArrayList<>();
        // The sparse array also keeps rows that were ticked and then unticked, with false values,
        // so only true entries are taken; keys come in ascending position order, so names are
        // stored in list order.
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                Object item = list.getItemAtPosition(checked.keyAt(i));
                array.add(item.toString());
            }
        }

        // An empty selection stores an empty array, which the next opening treats like no stored
        // selection; for any other crop nothing is stored, but the parent still reloads.
        if (parentCrop.equals("Corn")) {
            localData.tank_corn_herbicides = array.toArray(new String[array.size()]);
        }
        if (parentCrop.equals("Soybeans")) {
            localData.tank_soybeans_herbicides = array.toArray(new String[array.size()]);
        }
        if (parentCrop.equals("Cotton")) {
            localData.tank_cotton_herbicides = array.toArray(new String[array.size()]);
        }

        parentFragment.reloadHerbicides();

        dismiss();
    }

    public void doneHerbicides(View view) {
        herbicidesSelected(view);
    }
}
