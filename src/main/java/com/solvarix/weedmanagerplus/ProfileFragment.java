/*
 * Shows and edits the user's profile: four text fields are filled from the shared LocalDataAdapter
 * when the view is created, and saveProfile writes them back to it and persists them. Save and
 * clear share one click listener that ends by leaving the screen, and onPause saves again, so
 * edits are stored however the user leaves. The crop selector opens a configure screen for one
 * crop, and onResume re-reads each crop's readiness into its checkbox so the ticks reflect changes
 * made there.
 */
package com.solvarix.weedmanagerplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvarix.weedmanagerplus.app.Utils;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;
import com.solvarix.weedmanagerplus.widget.CropSelectView;

public class ProfileFragment extends FragmentBase {
    private LocalDataAdapter localData;
    private CropSelectView mCropSelect;
    EditText editNameProfile, editZipProfile, editSprayerProfile, editGallonsProfile;

    public ProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is fetched here rather than in onCreate, so every later method, onPause
        // included, needs onViewCreated to have run first.
        localData = WeedApp.get().getLocalDataAdapter();

        editNameProfile = (EditText)view.findViewById(R.id.editNameProfile);
        editNameProfile.setText(localData.profile_name);

        editZipProfile = (EditText)view.findViewById(R.id.editZipProfile);
        editZipProfile.setText(localData.profile_zipcode);

        editSprayerProfile = (EditText)view.findViewById(R.id.editSprayerCapacity);
        editSprayerProfile.setText(localData.profile_sprayer);

        editGallonsProfile = (EditText)view.findViewById(R.id.editGallons);
        editGallonsProfile.setText(localData.profile_gallons);

        // Profile settings button listeners
        View saveProfileButton = view.findViewById(R.id.saveProfile);
        View clearProfileButton = view.findViewById(R.id.clearProfile);

        saveProfileButton.setOnClickListener(mOnButtonClickListener);
        clearProfileButton.setOnClickListener(mOnButtonClickListener);

        mCropSelect = (CropSelectView)view.findViewById(R.id.select_crop);
        mCropSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Hide the keyboard
                Utils.hideKeyboard(getActivity());

                // The tapped view must be a CheckBox whose label is the crop name; its tick is
                // refreshed from stored data before the configure screen for that crop is
                // requested.
                validateCrop(v);
                //Send it to profile configure
                configureProfileCrop(v);
            }
        });

    }

    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveProfile:
                    saveProfile();
                    break;
                case R.id.clearProfile:
                    clearProfile();
                    break;
            }

            // Both buttons leave the screen afterwards; leaving triggers onPause, which calls
            // saveProfile once more with whatever the fields hold then.
            getMainActivity().onBackPressed();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarDark(getString(R.string.title_profile_settings));
    }

    @Override
    public void onPause() {
        super.onPause();
        saveProfile();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check each crop to see what its state is, and set its checkbox accordingly
        validateCrop(mCropSelect.getCornView());
        validateCrop(mCropSelect.getSoyView());
        validateCrop(mCropSelect.getCottonView());
    }

    private void validateCrop(View view) {
        // findViewById on a view checks the view itself first, so this returns the passed view
        // cast to CheckBox; a view of any other type fails the cast.
        CheckBox checkbox = (CheckBox) view.findViewById(view.getId());
        String crop = Utils.getText(checkbox);
        checkbox.setChecked(localData.isProfileCropReady(crop));
    }

    private void configureProfileCrop(View view) {
        CheckBox checkbox = (CheckBox) view.findViewById(view.getId());
        String crop = Utils.getText(checkbox);
        getCallBack().onNewFragmentRequest(ProfileConfigureFragment.createFragment(crop));
    }

    /**
     * Field text replaces the stored profile values as is, blanks included; no format check is
     * made on the zip, sprayer or gallons text.
     */
    private void saveProfile() {
        localData.profile_name = Utils.getText(editNameProfile);
        localData.profile_zipcode = Utils.getText(editZipProfile);
        localData.profile_sprayer = Utils.getText(editSprayerProfile);
        localData.profile_gallons = Utils.getText(editGallonsProfile);

        localData.saveProfile();
    }

    /**
     * Blanks the four fields and the acreage and tillage of each crop; the closing saveProfile
     * then reads the now-empty fields and persists the whole cleared profile. Crop ticks update at
     * the next onResume.
     */
    private void clearProfile() {
        editNameProfile.setText("");
        editZipProfile.setText("");
        localData.profile_corn_acreage = "";
        localData.profile_corn_tillage = "";
        localData.profile_soybeans_acreage = "";
        localData.profile_soybeans_tillage = "";
        localData.profile_cotton_acreage = "";
        localData.profile_cotton_tillage = "";
        editSprayerProfile.setText("");
        editGallonsProfile.setText("");

        saveProfile();
    }

    public static Bundle createFragment() {
        return FragmentBase.createArgs(ProfileFragment.class);
    }

}
