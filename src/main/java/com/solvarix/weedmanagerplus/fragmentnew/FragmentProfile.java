/*
 * Profile editing screen that loads the app-wide Profile into four text fields and a crop
 * selector, and writes the fields back. Values are saved when the save button is pressed and again
 * whenever the fragment pauses, so leaving the screen by any route keeps the edits. Picking a crop
 * opens ProfileConfigureFragment for that crop. onResume passes the profile to the selector again
 * each time the screen returns to the front.
 */
package com.solvarix.weedmanagerplus.fragmentnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvarix.weedmanagerplus.R;
import com.solvarix.weedmanagerplus.app.Profile;
import com.solvarix.weedmanagerplus.app.Utils;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;
import com.solvarix.weedmanagerplus.model.CropType;
import com.solvarix.weedmanagerplus.widget.CropSelectView;

public class FragmentProfile extends FragmentBase {
    private Profile mProfile;
    private EditText editNameProfile;
    private EditText editZipProfile;
    private EditText editSprayerProfile;
    private EditText editGallonsProfile;
    private CropSelectView mCropSelect;
    /**
     * Both buttons end by pressing back on the main activity, so either one closes the screen
     * after its action.
     */
    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveProfile:
                    saveProfile();
                    break;
                case R.id.clearProfile:
                    // Clear also persists right away, so the emptied profile is saved, not only
                    // shown empty. The fields are emptied too, or the save on pause would write
                    // them back.
                    mProfile.clearAll();
                    mProfile.saveAll();
                    editNameProfile.setText("");
                    editZipProfile.setText("");
                    editSprayerProfile.setText("");
                    editGallonsProfile.setText("");
                    break;
            }
            getMainActivity().onBackPressed();
        }
    };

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

        // The profile is fetched here, so it is set before onResume and onPause use it, since both
        // run after onViewCreated.
        mProfile = WeedApp.get().getProfile();

        editNameProfile = (EditText) view.findViewById(R.id.editNameProfile);
        editNameProfile.setText(mProfile.getName());

        editZipProfile = (EditText) view.findViewById(R.id.editZipProfile);
        editZipProfile.setText(mProfile.getZipCode());

        editSprayerProfile = (EditText) view.findViewById(R.id.editSprayerCapacity);
        // Capacities are numbers, so they go through Utils.setCapacity instead of setText, and
        // saveProfile reads them back with Utils.parseFloat.
        Utils.setCapacity(editSprayerProfile, mProfile.getSprayerTankCapacity());

        editGallonsProfile = (EditText) view.findViewById(R.id.editGallons);
        Utils.setCapacity(editGallonsProfile, mProfile.getGallonsPerAcre());

        view.findViewById(R.id.saveProfile).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.clearProfile).setOnClickListener(mOnButtonClickListener);

        mCropSelect = (CropSelectView) view.findViewById(R.id.select_crop);
        mCropSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before switching screens. resolve maps the clicked view's
                // id to a crop type, and the request bundle marks the new screen as a target with
                // request code 1.
                Utils.hideKeyboard(getActivity());
                CropType cropType = CropSelectView.resolve(v.getId());
                getCallBack().onNewFragmentRequest(ProfileConfigureFragment.createFragment(cropType));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because getMainActivity needs the fragment to be attached to its activity.
        getMainActivity().setActionBarDark(getString(R.string.title_profile_settings));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            System.out.println(data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause stores edits even when the user leaves without pressing save.
        saveProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCropSelect.validate(mProfile);
    }

    /**
     * Copies all four fields into the profile and then calls save: the name and zip code as text,
     * the two capacities as floats.
     */
    public void saveProfile() {
        mProfile.setName(Utils.getText(editNameProfile));
        mProfile.setZipCode(Utils.getText(editZipProfile));
        mProfile.setSprayerTankCapacity(Utils.parseFloat(editSprayerProfile));
        mProfile.setGallonsPerAcre(Utils.parseFloat(editGallonsProfile));
        mProfile.save();
    }

    public static Bundle createFragment() {
        return FragmentBase.createArgs(FragmentProfile.class);
    }

}
