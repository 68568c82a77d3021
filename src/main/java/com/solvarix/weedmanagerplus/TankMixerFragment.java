/*
 * Collects farm-wide tank-mixer input (sprayer capacity, gallons per acre, ZIP) and shows one
 * checkbox per crop. Each checkbox is checked when LocalDataAdapter reports that crop as ready.
 * Tapping a crop opens TankMixerConfigureFragment for it, and the recommendation button validates
 * the input, stores it in LocalDataAdapter and opens the tank recommendations. A ZIP watcher
 * clears the corn and soybean herbicide selections when the ZIP changes, and pressing back clears
 * the stored tank data.
 */
package com.solvarix.weedmanagerplus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvarix.weedmanagerplus.app.Utils;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;
import com.solvarix.weedmanagerplus.widget.CropSelectView;

public class TankMixerFragment extends FragmentBase {

    LocalDataAdapter localData;
    AgIndexDataAdapter agIndexDataAdapter;
    EditText editSprayerTank, editGallonsTank, editZipTank;

    CropSelectView mCropSelectView;

    Button tankRecommendation;

    TextWatcher zipCodeWatcher;

    /**
     * The ZIP last seen by checkZip. It is seeded from the prefilled value, so prefilling does not
     * count as a change.
     */
    String lastZip = "";

    public TankMixerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tank_mixer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agIndexDataAdapter = WeedApp.get().getDataBase();
        localData = WeedApp.get().getLocalDataAdapter();

        editSprayerTank = (EditText) view.findViewById(R.id.editSprayerCapacity);
        editGallonsTank = (EditText) view.findViewById(R.id.editGallons);
        editZipTank = (EditText) view.findViewById(R.id.editZipCode);

        tankRecommendation = (Button) view.findViewById(R.id.tankRecommendation);

        mCropSelectView = (CropSelectView) view.findViewById(R.id.select_crop);

        // The clicked crop view is re-checked before navigating, so its checkbox reflects stored
        // state.
        mCropSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                validateCrop(v);
                configureTankMixerCrop(v);
            }
        });

        //tankRecommendation validates the farm information (sprayer capacity, gallons per acre, zip code),
        //stores it and opens the tank recommendations
        tankRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecommendation();
            }
        });

        //Fill any input that is available
        if(!localData.profile_sprayer.equals("")){
            // Profile values win over values from an earlier tank setup; if both are empty, the
            // field stays blank.
            editSprayerTank.setText(localData.profile_sprayer);
        } else {
            if(!localData.tank_sprayer.equals(""))
                editSprayerTank.setText(localData.tank_sprayer);
        }
        if(!localData.profile_gallons.equals("")){
            editGallonsTank.setText(localData.profile_gallons);
        } else {
            if(!localData.tank_gallons.equals(""))
                editGallonsTank.setText(localData.tank_gallons);
        }
        if(!localData.profile_zipcode.equals("")) {
            editZipTank.setText(localData.profile_zipcode);
            lastZip = localData.profile_zipcode;
        } else {
            if(!localData.tank_zipcode.equals("")) {
                editZipTank.setText(localData.tank_zipcode);
                lastZip = localData.tank_zipcode;
            }
        }

        // Created here but attached only in onResume, so the setText calls above run before any
        // watcher is listening.
        zipCodeWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                checkZip();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Sets header label for Tank Mixer
        getMainActivity().setActionBarLight(getString(R.string.title_tank_mixer));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the watcher while paused and adding it back in onResume keeps exactly one
        // registration across pause and resume cycles.
        unregisterZipCodeWatcher();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerZipCodeWatcher();

        // On returning from the crop screen, each checkbox is refreshed, since that crop's stored
        // data may have changed.
        validateCrop(mCropSelectView.getCornView());
        validateCrop(mCropSelectView.getSoyView());
        validateCrop(mCropSelectView.getCottonView());
    }

    private void registerZipCodeWatcher() {
        editZipTank.addTextChangedListener(zipCodeWatcher);
    }

    private void unregisterZipCodeWatcher() {
        editZipTank.removeTextChangedListener(zipCodeWatcher);
    }

    //checkZip compares the current zip code textbox to the last recorded zip code
    //if the zip code is new, it erases the corn and soybean herbicides, declaring those crops not ready
    private void checkZip(){
        // Runs after every edit, so each keystroke that makes the text differ from lastZip clears
        // both herbicide arrays; the cotton selection is kept.
        String currentZip = Utils.getText(editZipTank);
        if(!currentZip.equals(lastZip)){
            localData.tank_corn_herbicides = new String[]{};
            validateCrop(mCropSelectView.getCornView());
            localData.tank_soybeans_herbicides = new String[]{};
            validateCrop(mCropSelectView.getSoyView());
        }
        lastZip = currentZip;
    }

    private void validateCrop(View view) {
        // findViewById on a view with its own id returns that view, so the crop view passed in
        // must itself be the CheckBox.
        CheckBox checkbox = (CheckBox) view.findViewById(view.getId());

        // The checkbox text is used as the crop name, so it must match the names isTankCropReady
        // accepts, such as "Corn".
        String crop = Utils.getText(checkbox);
        checkbox.setChecked(localData.isTankCropReady(crop));
    }

    private void configureTankMixerCrop(View view){
        String zip = Utils.getText(editZipTank);
        // A ZIP is required first, since it is passed on to the configure screen with the crop.
        if (zip.equals("")) {
            showToast("Please enter a zip code before selecting a crop.");
        } else {
            CheckBox checkbox = (CheckBox) view.findViewById(view.getId());
            String crop = Utils.getText(checkbox);
            getCallBack().onNewFragmentRequest(TankMixerConfigureFragment.createFragment(crop, zip));
        }
    }

    private void getRecommendation(){
        String sprayer = Utils.getText(editSprayerTank);
        String gallons = Utils.getText(editGallonsTank);
        String zip = Utils.getText(editZipTank);
        boolean cornCheck = localData.isTankCropReady("Corn");
        boolean soyCheck = localData.isTankCropReady("Soybeans");
        boolean cottonCheck = localData.isTankCropReady("Cotton");
        // Checks run in order and stop at the first failure; nothing is stored unless all of them
        // pass.
        if(sprayer.equals("")){
            showToast("Please enter sprayer tank capacity.");
        } else if(gallons.equals("")){
            showToast("Please enter gallons per acre.");
        } else if(zip.equals("")){
            showToast("Please enter a zip code.");
        } else if(agIndexDataAdapter.getStateCountyFromZip(zip).length <=1){
            showToast("There are no recommendations for that region. Please choose another zip code.");
        } else if(!cornCheck&&!soyCheck&&!cottonCheck){
            showToast("Please enter data for the crops you would like a recommendation for.");
        } else {
            // Values are stored only here, after every check above has passed.
            localData.tank_sprayer = sprayer;
            localData.tank_gallons = gallons;
            localData.tank_zipcode = zip;
            getCallBack().onNewFragmentRequest(RecommendationsFragment.createFragment("tank"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Leaving this screen discards all tank input through clearTank.
        localData.clearTank();
        return false;
    }

    public static Bundle createFragment() {
        return createArgs(TankMixerFragment.class);
    }
}
