/*
 * Reuses the crop tool's configure layout to edit the profile values of the crop named in its
 * arguments. onViewCreated loads that crop's stored acreage and tillage into the form and wires
 * the save and clear buttons. Both buttons end in storeCropInfo, which writes the crop's two
 * fields, saves the profile and goes back through the activity. Each of Corn, Soybeans and Cotton
 * maps to its own pair of LocalDataAdapter fields. Any other crop name writes nothing but still
 * saves and goes back.
 */
package com.solvarix.weedmanagerplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.Utils;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;

/**
 * Edits one crop's profile acreage and tillage in the LocalDataAdapter. Tillage is always asked,
 * since isProfileCropReady needs it; the radio labels are the stored values, as in
 * CropToolConfigureFragment.
 */
public class ProfileConfigureFragment extends FragmentBase {

    /**
     * Argument key for the crop name. createFragment puts it and onViewCreated reads it, so this
     * screen is opened through createFragment.
     */
    public static final String ARG_CROP_TYPE = "arg_crop_type";
    LocalDataAdapter localData;

    EditText editCropAcreage;
    RadioGroup radioGroupTillage;
    RadioButton tillageRadio0;
    RadioButton tillageRadio1;

    /**
     * Replaced by the argument in onViewCreated, which runs before onActivityCreated uses it for
     * the title.
     */
    String parentCrop = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the crop tool's configure layout, so the ids looked up below are that screen's.
        return inflater.inflate(R.layout.fragment_crop_tool_configure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        localData = WeedApp.get().getLocalDataAdapter();
        // The argument must be present, since equals is called on parentCrop just below.
        parentCrop = getArguments().getString(ARG_CROP_TYPE);

        editCropAcreage = (EditText) view.findViewById(R.id.editCropAcreage);
        radioGroupTillage = (RadioGroup) view.findViewById(R.id.radioGroupTillage);
        tillageRadio0 = (RadioButton) view.findViewById(R.id.tillageRadio0);
        tillageRadio1 = (RadioButton) view.findViewById(R.id.tillageRadio1);

        ((TextView) view.findViewById(R.id.cropName)).setText(parentCrop);
        ((TextView) view.findViewById(R.id.cropAcreage)).setText(parentCrop + " Acreage");
        tillageRadio0.setText("Conventional");
        // Cotton's second option is labelled Reduced and the others' Conservation. Because the
        // label is what gets stored, Cotton's stored tillage is Reduced.
        tillageRadio1.setText(parentCrop.equals("Cotton") ? "Reduced" : "Conservation");

        // Stays empty for an unknown crop, which leaves both radios unchecked.
        String tillage = "";
        if (parentCrop.equals("Corn")) {
            editCropAcreage.setText(localData.profile_corn_acreage);
            tillage = localData.profile_corn_tillage;
        }
        if (parentCrop.equals("Soybeans")) {
            editCropAcreage.setText(localData.profile_soybeans_acreage);
            tillage = localData.profile_soybeans_tillage;
        }
        if (parentCrop.equals("Cotton")) {
            editCropAcreage.setText(localData.profile_cotton_acreage);
            tillage = localData.profile_cotton_tillage;
        }
        // Matches the stored value against the labels set above. A stored Conventional checks
        // tillageRadio0, while an empty value checks neither, so a save then asks for a tillage.
        tillageRadio0.setChecked(Utils.getText(tillageRadio0).equals(tillage));
        tillageRadio1.setChecked(Utils.getText(tillageRadio1).equals(tillage));

        view.findViewById(R.id.saveCropInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCropInfo();
            }
        });
        view.findViewById(R.id.clearCropInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing skips the form checks and stores empty acreage and tillage, then saves
                // and leaves just as a save does.
                storeCropInfo("", "");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarDark(parentCrop);
    }

    private void saveCropInfo() {
        // The checks run in order, so an empty acreage is reported before a missing tillage, and
        // each click shows at most one toast.
        if (Utils.getText(editCropAcreage).equals("")) {
            showToast("Please enter acreage.");
        } else if (radioGroupTillage.getCheckedRadioButtonId() == -1) {
            showToast("Please select a tillage method.");
        } else {
            // Some button is checked at this point, and with two in the group, not the first means
            // the second.
            RadioButton checked = tillageRadio0.isChecked() ? tillageRadio0 : tillageRadio1;
            storeCropInfo(Utils.getText(editCropAcreage), Utils.getText(checked));
        }
    }

    /**
     * Writes the crop's profile values, saves the profile and goes back.
     */
    private void storeCropInfo(String acreage, String tillage) {
        if (parentCrop.equals("Corn")) {
            localData.profile_corn_acreage = acreage;
            localData.profile_corn_tillage = tillage;
        }
        if (parentCrop.equals("Soybeans")) {
            localData.profile_soybeans_acreage = acreage;
            localData.profile_soybeans_tillage = tillage;
        }
        if (parentCrop.equals("Cotton")) {
            localData.profile_cotton_acreage = acreage;
            localData.profile_cotton_tillage = tillage;
        }
        // Persisted once, after whichever crop's fields were set. The activity's Back handling
        // then takes the history to the previous screen.
        localData.saveProfile();
        getMainActivity().onBackPressed();
    }

    public static Bundle createFragment(String crop) {
        Bundle args = new Bundle();
        args.putString(ARG_CROP_TYPE, crop);
        // Builds the entry bundle from this class and the crop argument.
        return createArgs(ProfileConfigureFragment.class, args);
    }
}
