/*
 * Lets the user pick a zip code and crops, then asks for a crop recommendation. The zip field
 * starts from the profile zip, or else from the crop-tool zip kept in the shared LocalDataAdapter.
 * Editing the zip clears the crop choices. Tapping a crop checks the zip against the database and
 * opens that crop's configure screen. onResume re-ticks each crop box from the stored crop data.
 * The recommendation button checks zip, tillage and crop selection before moving on to the
 * recommendations screen.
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

public class CropToolFragment extends FragmentBase {

    CropSelectView mCropSelect;
    EditText editZipCrop;
    Button cropRecommendation;
    /**
     * Shared in-memory crop and tank state, taken from WeedApp; the configure screen fills the
     * crop fields that this fragment later reads.
     */
    LocalDataAdapter localData;
    AgIndexDataAdapter agIndexDataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_tool, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //get db instance
        agIndexDataAdapter = WeedApp.get().getDataBase();
        //get localData instance
        localData = WeedApp.get().getLocalDataAdapter();

        mCropSelect = (CropSelectView) view.findViewById(R.id.select_crop);
        editZipCrop = (EditText) view.findViewById(R.id.editZipCode);
        cropRecommendation = (Button) view.findViewById(R.id.cropRecommendation);

        // The text is set before the TextWatcher is attached, so filling in a saved zip here does
        // not trigger clearCrops.
        if(!localData.profile_zipcode.equals("")){
            editZipCrop.setText(localData.profile_zipcode);
        }
        else if(!localData.crop_zipcode.equals("")) {
            editZipCrop.setText(localData.crop_zipcode);
        }

        editZipCrop.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Any edit that leaves the text different from the stored crop zip drops all crop
            // choices, because whether tillage applies is looked up by crop_zipcode.
            public synchronized void afterTextChanged(Editable s) {
                String zip = Utils.getText(editZipCrop);

                if(!zip.equals(localData.crop_zipcode)) {
                    clearCrops();
                }
            }
        });

        // The clicked view is cast to a CheckBox below, and its text names the crop passed on to
        // the configure screen.
        mCropSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zip = Utils.getText(editZipCrop);
                if (zip.equals("")) {
                    showToast("Please enter a zip code.");
                } else {
                    // A zip counts as known only when the lookup returns more than one element; a
                    // result of length 0 or 1 is rejected.
                    if(agIndexDataAdapter.getStateCountyFromZip(zip).length > 1) {
                        Utils.hideKeyboard(getActivity());
                        // The zip is stored before the configure screen opens, so that screen's
                        // tillage lookups via showTillageOptions use this zip.
                        localData.crop_zipcode = zip;
                        configureCropToolCrop(v);
                        return;
                    } else {
                        showToast("Please enter a valid zip code.");
                    }
                }
                ((CheckBox) v).setChecked(false);
            }
        });

        cropRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecommendation();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarLight(getString(R.string.title_crop_tool));
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.hideKeyboard(getActivity());

        // Returning from the configure screen, each box is ticked only if that crop now has its
        // required acreage and tillage.
        validateCrop(mCropSelect.getCornView());
        validateCrop(mCropSelect.getSoyView());
        validateCrop(mCropSelect.getCottonView());
    }

    private void clearCrops() {
        ((CheckBox) getView().findViewById(R.id.select_crop_corn)).setChecked(false);
        ((CheckBox) getView().findViewById(R.id.select_crop_soybeans)).setChecked(false);
        ((CheckBox) getView().findViewById(R.id.select_crop_cotton)).setChecked(false);
        localData.clearCrops();
    }

    private void validateCrop(View view) {
        // findViewById returns the view itself when the id matches, so this just treats the given
        // view as a CheckBox.
        CheckBox cb = (CheckBox) view.findViewById(view.getId());
        String crop = Utils.getText(cb);
        cb.setChecked(localData.isCropToolCropReady(crop));
    }

    private void configureCropToolCrop(View view) {
        // As in validateCrop, this resolves to the clicked view itself, and its text becomes the
        // crop name.
        CheckBox cb = (CheckBox) view.findViewById(view.getId());
        String crop = Utils.getText(cb);
        getCallBack().onNewFragmentRequest(CropToolConfigureFragment.createFragment(crop));
    }

    private void getRecommendation() {
        String zip = Utils.getText(editZipCrop);
        localData.crop_zipcode = zip;

        boolean selectedCorn = ((CheckBox)getView().findViewById(R.id.select_crop_corn)).isChecked();
        boolean selectedSoy = ((CheckBox) getView().findViewById(R.id.select_crop_soybeans)).isChecked();
        boolean selectedCot = ((CheckBox) getView().findViewById(R.id.select_crop_cotton)).isChecked();

        // The checks run in this order: tillage first, then empty zip, then unknown region, then
        // no crop ticked. Only the first failing check shows its message. Example: with Corn and
        // Soybeans both ticked and tillage shown but Corn not ready, the first branch fails and
        // the Corn-only message appears. Cotton has no tillage check here.
        if(selectedCorn && localData.showTillageOptions("Corn") && !localData.isCropToolCropReady("Corn")
                && selectedSoy && localData.showTillageOptions("Soybeans") && !localData.isCropToolCropReady("Soybeans")) {
            showToast("Please select a tillage method for Corn and Soybeans.");
        } else if(selectedCorn && localData.showTillageOptions("Corn") && !localData.isCropToolCropReady("Corn")) {
            showToast("Please select a tillage method for Corn.");
        } else if(selectedSoy && localData.showTillageOptions("Soybeans") && !localData.isCropToolCropReady("Soybeans")) {
            showToast("Please select a tillage method for Soybeans.");
        } else if(zip.equals("")) {
            showToast("Please enter a zip code.");
        } else if(agIndexDataAdapter.getStateCountyFromZip(zip).length <= 1) {
            showToast("There are no recommendations for that region. Please choose another zip code.");
        } else if(!(selectedCorn || selectedSoy || selectedCot)) {
            showToast("Please enter data for the crops you would like a recommendation for.");
        } else {
            localData.crop_zipcode = zip;

            //Let the Main Activity know we want to move on
            getCallBack().onNewFragmentRequest(RecommendationsFragment.createFragment("crop"));
        }
    }

    /**
     * Builds the argument Bundle used to request this fragment, through FragmentBase.createArgs.
     */
    public static Bundle createFragment() {
        return createArgs(CropToolFragment.class);
    }
}
