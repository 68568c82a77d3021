/*
 * Lets the user set up one crop for the tank mixer. The crop name and ZIP arrive as fragment
 * arguments, and the stored acreage, Roundup choice and herbicide list are read from the shared
 * LocalDataAdapter into the views. Dialogs opened from the two selection buttons make the Roundup
 * and herbicide choices. Saving checks that all three values are present and writes only the
 * acreage back, while clearing empties all three for the crop; both then return to the previous
 * screen. Every branch keys on parentCrop being exactly "Corn", "Soybeans" or "Cotton", so any
 * other value matches no branch.
 */
package com.solvarix.weedmanagerplus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.Utils;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;

public class TankMixerConfigureFragment extends FragmentBase {
    TextView cropNameTank, cropAcreageTank;
    EditText editCropAcreageTank;
    Button buttonRoundup, buttonHerbicides;
    private LocalDataAdapter localData;

    /**
     * Replaced by the fragment arguments in onCreateView, so every later method sees the values
     * passed to createFragment.
     */
    String parentCrop="", parentZip="";

    public static final String ARG_CROP_TYPE = "arg_crop_type";
    public static final String ARG_ZIP_CODE = "arg_zip_code";

    private AgIndexDataAdapter mDataAdapter;

    public TankMixerConfigureFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only by saveCropInfo, to find the region and its available herbicides when none are
        // selected.
        mDataAdapter = WeedApp.get().getDataBase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tank_mixer_configure, container, false);
        localData = WeedApp.get().getLocalDataAdapter();

        // The arguments must have been set through createFragment; without them getArguments()
        // returns null and this line throws.
        parentCrop = getArguments().getString(ARG_CROP_TYPE);
        parentZip = getArguments().getString(ARG_ZIP_CODE);

        cropNameTank = (TextView) view.findViewById(R.id.cropNameTank);
        cropAcreageTank = (TextView) view.findViewById(R.id.cropAcreageTank);

        editCropAcreageTank = (EditText) view.findViewById(R.id.editAcreageTank);

        buttonRoundup = (Button) view.findViewById(R.id.buttonRoundup);
        buttonHerbicides = (Button) view.findViewById(R.id.buttonHerbicides);

        // Both selection buttons hide the soft keyboard before opening their dialog, so it does
        // not stay over the dialog.
        buttonHerbicides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                selectHerbicides();
            }
        });

        Button buttonRoundup = (Button) view.findViewById(R.id.buttonRoundup);
        buttonRoundup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                selectRoundup();
            }
        });

        Button saveCropInfo = (Button) view.findViewById(R.id.saveCropInfoTank);
        saveCropInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCropInfo();
            }
        });

        Button clearCropInfo = (Button) view.findViewById(R.id.clearCropInfoTank);
        clearCropInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCropInfo();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarLight(getString(R.string.title_tank_mixer));

        // Only the three known crop names change the labels; any other value leaves the layout's
        // own text.
        if(parentCrop.equals("Corn")){
            cropNameTank.setText("Corn");
            cropAcreageTank.setText("Corn Acreage");
        }
        if(parentCrop.equals("Soybeans")){
            cropNameTank.setText("Soybeans");
            cropAcreageTank.setText("Soybeans Acreage");
        }
        if(parentCrop.equals("Cotton")){
            cropNameTank.setText("Cotton");
            cropAcreageTank.setText("Cotton Acreage");
        }
        // The crop name goes into the action bar text only in portrait.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            getMainActivity().setActionBarText(parentCrop);
        }

        // Runs after the views and localData are set, so the inputs can be filled from stored
        // values.
        loadCropInfo();
    }

    /**
     * For the current crop, acreage from the profile wins over acreage saved by an earlier tank
     * setup. The Roundup and herbicide buttons keep their layout text unless a selection is
     * stored. Herbicides are shown joined, so {"A", "B"} becomes "A, B".
     */
    public void loadCropInfo(){
        if(parentCrop.equals("Corn")){
            if(!localData.profile_corn_acreage.equals("")){
                editCropAcreageTank.setText(localData.profile_corn_acreage);
            } else {
                if(!localData.tank_corn_acreage.equals(""))
                    editCropAcreageTank.setText(localData.tank_corn_acreage);
            }
            if(!localData.tank_corn_roundup.equals(""))
                buttonRoundup.setText(localData.tank_corn_roundup);
            if(localData.tank_corn_herbicides.length > 0)
                buttonHerbicides.setText(TextUtils.join(", ", localData.tank_corn_herbicides));
        }
        if(parentCrop.equals("Soybeans")){
            if(!localData.profile_soybeans_acreage.equals("")){
                editCropAcreageTank.setText(localData.profile_soybeans_acreage);
            } else {
                if(!localData.tank_soybeans_acreage.equals(""))
                    editCropAcreageTank.setText(localData.tank_soybeans_acreage);
            }
            if(!localData.tank_soybeans_roundup.equals(""))
                buttonRoundup.setText(localData.tank_soybeans_roundup);
            if(localData.tank_soybeans_herbicides.length>0)
                buttonHerbicides.setText(TextUtils.join(", ", localData.tank_soybeans_herbicides));
        }
        if(parentCrop.equals("Cotton")){
            if(!localData.profile_cotton_acreage.equals("")){
                editCropAcreageTank.setText(localData.profile_cotton_acreage);
            } else {
                if(!localData.tank_cotton_acreage.equals(""))
                    editCropAcreageTank.setText(localData.tank_cotton_acreage);
            }
            if(!localData.tank_cotton_roundup.equals(""))
                buttonRoundup.setText(localData.tank_cotton_roundup);
            if(localData.tank_cotton_herbicides.length>0)
                buttonHerbicides.setText(TextUtils.join(", ", localData.tank_cotton_herbicides));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: acreage typed, then a stored
     * Roundup choice, then at least one stored herbicide.
     */
    public void saveCropInfo(){
        //If these fields are empty, show a 'please enter' message
        if( TextUtils.isEmpty(Utils.getText(editCropAcreageTank)) ) {
            showToast(R.string.error_enter_acreage);
            return;
        } else if( !checkRoundup() ) {
            showToast(R.string.error_select_roundup);
            return;
        } else if( !checkHerbicides() ){
            // With no herbicide selected, the message depends on whether the crop's region for
            // this ZIP offers any herbicides. A non-empty list asks the user to pick one, and a
            // null or empty list says nothing can be saved.
            String region = mDataAdapter.getGeographicRegionByZip(parentCrop, parentZip);

            String[] residuals = mDataAdapter.getAvailableHerbicides(parentCrop, region);
            if (residuals != null && residuals.length != 0) {
                showToast(R.string.error_select_herbicide);
            } else {
                showToast(R.string.error_no_recommendations_cant_save);
            }
            return;
        }

        // Only the acreage is written here; the Roundup and herbicide values already sit in
        // localData, where checkRoundup and checkHerbicides read them.
        if(parentCrop.equals("Corn")){
            localData.tank_corn_acreage = Utils.getText(editCropAcreageTank);
        }
        if(parentCrop.equals("Soybeans")){
            localData.tank_soybeans_acreage = Utils.getText(editCropAcreageTank);
        }
        if(parentCrop.equals("Cotton")){
            localData.tank_cotton_acreage = Utils.getText(editCropAcreageTank);
        }

        // After a successful save, the activity's back handling returns to the previous screen.
        getMainActivity().onBackPressed();
    }

    /**
     * Empties all three tank values for the current crop. The herbicides become an empty array
     * rather than null, so later length checks still work.
     */
    public void clearCropInfo() {
        if (parentCrop.equals("Corn")) {
            localData.tank_corn_acreage = "";
            localData.tank_corn_roundup = "";
            localData.tank_corn_herbicides = new String[]{};
        }
        if (parentCrop.equals("Soybeans")) {
            localData.tank_soybeans_acreage = "";
            localData.tank_soybeans_roundup = "";
            localData.tank_soybeans_herbicides = new String[]{};
        }
        if (parentCrop.equals("Cotton")) {
            localData.tank_cotton_acreage = "";
            localData.tank_cotton_roundup = "";
            localData.tank_cotton_herbicides = new String[]{};
        }

        getMainActivity().onBackPressed();
    }

    /**
     * True only when parentCrop is one of the three crops and that crop's stored Roundup value is
     * non-empty; any other crop name gives false.
     */
    public boolean checkRoundup(){
        return (parentCrop.equals("Corn")&&!localData.tank_corn_roundup.equals(""))
                || (parentCrop.equals("Soybeans")&&!localData.tank_soybeans_roundup.equals(""))
                || (parentCrop.equals("Cotton")&&!localData.tank_cotton_roundup.equals(""));
    }

    /**
     * Refreshes the button label from localData; an empty stored value leaves the current label as
     * it is.
     */
    public void reloadRoundup(){
        if(parentCrop.equals("Corn")&&!localData.tank_corn_roundup.equals("")){buttonRoundup.setText(localData.tank_corn_roundup);}
        if(parentCrop.equals("Soybeans")&&!localData.tank_soybeans_roundup.equals("")){buttonRoundup.setText(localData.tank_soybeans_roundup);}
        if(parentCrop.equals("Cotton")&&!localData.tank_cotton_roundup.equals("")){buttonRoundup.setText(localData.tank_cotton_roundup);}
    }

    /**
     * Same rule as checkRoundup, but tests for a non-empty herbicide array.
     */
    public boolean checkHerbicides(){
        return (parentCrop.equals("Corn")&&localData.tank_corn_herbicides.length > 0)
                || (parentCrop.equals("Soybeans")&&localData.tank_soybeans_herbicides.length > 0)
                || (parentCrop.equals("Cotton")&&localData.tank_cotton_herbicides.length > 0);
    }

    public void reloadHerbicides(){
        if(parentCrop.equals("Corn")&&localData.tank_corn_herbicides.length > 0){buttonHerbicides.setText(TextUtils.join(", ", localData.tank_corn_herbicides));}
        if(parentCrop.equals("Soybeans")&&localData.tank_soybeans_herbicides.length > 0){buttonHerbicides.setText(TextUtils.join(", ", localData.tank_soybeans_herbicides));}
        if(parentCrop.equals("Cotton")&&localData.tank_cotton_herbicides.length > 0){buttonHerbicides.setText(TextUtils.join(", ", localData.tank_cotton_herbicides));}
    }

    public void selectRoundup(){
        // The dialog gets this fragment through setFragment and the crop and ZIP through setCrop
        // before it is shown.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SelectRoundupDialog selectRoundupDialog = new SelectRoundupDialog();
        selectRoundupDialog.setCrop(parentCrop, parentZip);
        selectRoundupDialog.setFragment(this);
        selectRoundupDialog.show(fm, "select_roundup");
    }

    public void selectHerbicides(){
        // The herbicide dialog is given an empty weed name.
        String weed="";
        FragmentManager fm = getActivity().getSupportFragmentManager();
        SelectHerbicidesDialog selectHerbicidesDialog = new SelectHerbicidesDialog();
        selectHerbicidesDialog.setCropInfo(parentCrop, weed, parentZip);
        selectHerbicidesDialog.setFragment(this);
        selectHerbicidesDialog.show(fm, "select_herbicides");
    }

    /**
     * Packs crop and ZIP under ARG_CROP_TYPE and ARG_ZIP_CODE, which onCreateView reads back.
     */
    public static Bundle createFragment(String cropType, String zipCode) {
        final Bundle args = new Bundle();
        args.putString(ARG_CROP_TYPE, cropType);
        args.putString(ARG_ZIP_CODE, zipCode);
        return createArgs(TankMixerConfigureFragment.class, args);
    }
}
