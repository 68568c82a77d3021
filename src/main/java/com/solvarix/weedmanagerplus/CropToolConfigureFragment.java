/*
 * Edits the acreage and tillage method for one crop, which is named in the fragment arguments, and
 * stores them in the shared `LocalDataAdapter` fields. `onViewCreated` binds the views and reads
 * the crop. `onActivityCreated` then sets the labels for that crop before calling `loadCropInfo`,
 * because saved tillage is matched against the radio button text. Loading prefers the crop-tool
 * values and falls back to the profile values. Tillage is shown only when the database returns
 * more than one tillage option for the crop and stored zip code. Save checks the input, writes the
 * crop fields and goes back; Clear empties them and goes back.
 */
package com.solvarix.weedmanagerplus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.Utils;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;

public class CropToolConfigureFragment extends FragmentBase {

    public static final String ARG_CROP_TYPE = "arg_crop_type";
    /**
     * This is the app-wide data object. This screen reads and assigns its fields directly rather
     * than keeping its own copy.
     */
    LocalDataAdapter localData;

    TextView cropName;
    TextView cropAcreage;
    
    EditText editCropAcreage;
            
    TextView tillageLabel;
    RadioGroup radioGroupTillage;
    RadioButton tillageRadio0;
    RadioButton tillageRadio1;
            
    /**
     * Only "Corn", "Soybeans" and "Cotton" match any branch. For any other string the labels keep
     * their layout text, and Save and Clear write nothing before going back.
     */
    String parentCrop = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_tool_configure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        localData = WeedApp.get().getLocalDataAdapter();

        // `createFragment` puts the crop under this key.
        parentCrop = getArguments().getString(ARG_CROP_TYPE);

        cropName = (TextView) view.findViewById(R.id.cropName);
        cropAcreage = (TextView) view.findViewById(R.id.cropAcreage);
        
        editCropAcreage = (EditText) view.findViewById(R.id.editCropAcreage);

        tillageLabel = (TextView) view.findViewById(R.id.tillageLabel);
        radioGroupTillage = (RadioGroup) view.findViewById(R.id.radioGroupTillage);
        tillageRadio0 = (RadioButton) view.findViewById(R.id.tillageRadio0);
        tillageRadio1 = (RadioButton) view.findViewById(R.id.tillageRadio1);

        // Choosing a tillage option hides the keyboard, which may still be open from the acreage
        // field.
        tillageRadio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
            }
        });

        tillageRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
            }
        });
        Button saveCropInfo = (Button) view.findViewById(R.id.saveCropInfo);
        saveCropInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCropInfo(v);
            }
        });

        Button clearCropInfo = (Button) view.findViewById(R.id.clearCropInfo);
        clearCropInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCropInfo(v);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarLight(getString(R.string.title_crop_tool));

        // Cotton's second option reads "Reduced" instead of "Conservation". Because tillage is
        // stored as the label text, the stored value differs by crop.
        if (parentCrop.equals("Corn")) {
            cropName.setText("Corn");
            cropAcreage.setText("Corn Acreage");
            tillageRadio0.setText("Conventional");
            tillageRadio1.setText("Conservation" );
        }
        if (parentCrop.equals("Soybeans")) {
            cropName.setText("Soybeans");
            cropAcreage.setText("Soybeans Acreage");
            tillageRadio0.setText("Conventional");
            tillageRadio1.setText("Conservation");
        }
        if (parentCrop.equals("Cotton")) {
            cropName.setText("Cotton");
            cropAcreage.setText("Cotton Acreage");
            tillageRadio0.setText("Conventional");
            tillageRadio1.setText("Reduced");
        }

        // The top bar belongs to the activity layout and may be absent, so it is null-checked
        // before its text is set.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView textTopBar = (TextView) getActivity().findViewById(R.id.textTopBar);
            if (textTopBar != null)
                textTopBar.setText(parentCrop);
        }

        loadCropInfo();
    }

    /**
     * Matching is by exact label text. A stored value that matches neither label checks nothing.
     * For example, a cotton tillage of "Reduced" checks `tillageRadio1`.
     */
    private void setTillage(String tillage) {
        if (tillageRadio0.getText().toString().equals(tillage)) {
            tillageRadio0.setChecked(true);
        }
        if (tillageRadio1.getText().toString().equals(tillage)) {
            tillageRadio1.setChecked(true);
        }
    }

    /**
     * An empty string means unset. For example, if `crop_corn_acreage` is "" and
     * `profile_corn_acreage` is "120", the field shows 120. If both are empty, the field keeps its
     * layout text.
     */
    private void loadCropInfo() {
        boolean showTillageOptions = true;

        AgIndexDataAdapter agIndexDataAdapter = WeedApp.get().getDataBase();
        // If more than one tillage option then show tillage
        String[] tillageOptionsArr = agIndexDataAdapter.getTillageOptionsByZip(parentCrop, localData.crop_zipcode);
        // Zero or one option hides the tillage controls, which then leaves Save free of any
        // tillage check.
        if (tillageOptionsArr.length > 1) {  // More than one so we have to show tillage
            showTillageOptions = true;
        } else {
            showTillageOptions = false;
        }

        if (parentCrop.equals("Corn")) {
            if (!localData.crop_corn_acreage.equals("")) {
                editCropAcreage.setText(localData.crop_corn_acreage);
            } else if (!localData.profile_corn_acreage.equals("")){
                editCropAcreage.setText(localData.profile_corn_acreage);
            }
            // When tillage is hidden, no saved tillage is restored, so no radio button gets
            // checked.
            if (showTillageOptions) {
                if (!localData.crop_corn_tillage.equals("")) {
                    setTillage(localData.crop_corn_tillage);
                } else if (!localData.profile_corn_tillage.equals("")) {
                    setTillage(localData.profile_corn_tillage);
                }
            }

        }
        if (parentCrop.equals("Soybeans")) {
            if (!localData.crop_soybeans_acreage.equals("")) {
                editCropAcreage.setText(localData.crop_soybeans_acreage);
            } else if (!localData.profile_soybeans_acreage.equals("")) {
                editCropAcreage.setText(localData.profile_soybeans_acreage);
            }
            if (showTillageOptions) {
                if (!localData.crop_soybeans_tillage.equals("")) {
                    setTillage(localData.crop_soybeans_tillage);
                } else if (!localData.profile_soybeans_tillage.equals("")) {
                    setTillage(localData.profile_soybeans_tillage);
                }
            }
        }
        if (parentCrop.equals("Cotton")) {
            if (!localData.crop_cotton_acreage.equals("")) {
                editCropAcreage.setText(localData.crop_cotton_acreage);
            } else if (!localData.profile_cotton_acreage.equals("")) {
                editCropAcreage.setText(localData.profile_cotton_acreage);
            }
            if (showTillageOptions) {
                if (!localData.crop_cotton_tillage.equals("")) {
                    setTillage(localData.crop_cotton_tillage);
                } else if (!localData.profile_cotton_tillage.equals("")) {
                    setTillage(localData.profile_cotton_tillage);
                }
            }
        }

        // `INVISIBLE` keeps the controls' layout space, unlike `GONE`. `saveCropInfo` reads the
        // label's visibility to decide whether a tillage choice is required.
        tillageLabel.setVisibility(showTillageOptions ? View.VISIBLE : View.INVISIBLE);
        radioGroupTillage.setVisibility(showTillageOptions ? View.VISIBLE : View.INVISIBLE);

    }

    private void saveCropInfo(View v) {
        // Only emptiness is checked. The acreage text is stored exactly as typed.
        if (editCropAcreage.getText().toString().equals("")) {
            showToast("Please enter acreage.");
            return;
        }
        // -1 means no radio button in the group is checked. It blocks saving only while the
        // tillage controls are visible.
        if (radioGroupTillage.getCheckedRadioButtonId() == -1 && tillageLabel.getVisibility() == View.VISIBLE) {
            showToast("Please select a tillage method.");
            return;
        }

        // If neither radio is checked, which only happens when tillage is hidden, the crop's
        // tillage field keeps its earlier value.
        if (parentCrop.equals("Corn")) {
            localData.crop_corn_acreage = editCropAcreage.getText().toString();
            if (tillageRadio0.isChecked()) {
                localData.crop_corn_tillage = tillageRadio0.getText().toString();
            }
            if (tillageRadio1.isChecked()) {
                localData.crop_corn_tillage = tillageRadio1.getText().toString();
            }
        }
        if (parentCrop.equals("Soybeans")) {
            localData.crop_soybeans_acreage = editCropAcreage.getText().toString();
            if (tillageRadio0.isChecked()) {
                localData.crop_soybeans_tillage = tillageRadio0.getText().toString();
            }
            if (tillageRadio1.isChecked()) {
                localData.crop_soybeans_tillage = tillageRadio1.getText().toString();
            }
        }
        if (parentCrop.equals("Cotton")) {
            localData.crop_cotton_acreage = editCropAcreage.getText().toString();
            if (tillageRadio0.isChecked()) {
                localData.crop_cotton_tillage = tillageRadio0.getText().toString();
            }
            if (tillageRadio1.isChecked()) {
                localData.crop_cotton_tillage = tillageRadio1.getText().toString();
            }
        }

        // Saving goes back to the previous screen through the activity's back handling.
        getMainActivity().onBackPressed();

    }

    /**
     * Only the crop-tool fields are cleared. The profile values stay, so the next `loadCropInfo`
     * shows those again.
     */
    private void clearCropInfo(View v) {
        if (parentCrop.equals("Corn")) {
            localData.crop_corn_acreage = "";
            localData.crop_corn_tillage = "";
        }
        if (parentCrop.equals("Soybeans")) {
            localData.crop_soybeans_acreage = "";
            localData.crop_soybeans_tillage = "";
        }
        if (parentCrop.equals("Cotton")) {
            localData.crop_cotton_acreage = "";
            localData.crop_cotton_tillage = "";
        }

        getMainActivity().onBackPressed();

    }

    /**
     * Packs the crop name under `ARG_CROP_TYPE` and passes it to `createArgs` together with this
     * fragment's class.
     */
    public static Bundle createFragment(String crop) {
        Bundle args = new Bundle();
        args.putString(ARG_CROP_TYPE, crop);
        return createArgs(CropToolConfigureFragment.class, args);
    }
}
