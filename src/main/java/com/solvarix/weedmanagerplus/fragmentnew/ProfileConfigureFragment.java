/*
 * Edit screen for one crop's acreage and tillage, opened with a crop type in its arguments.
 * onViewCreated looks up the crop from WeedApp, labels the fields with the crop's own strings and
 * shows its current values. saveCrop reverses that mapping and hands the crop type to the profile
 * to persist. After save or clear, the screen reports the crop's type, acreage and tillage to its
 * target fragment, if one is set, and then goes back. onSaveInstanceState also writes the crop
 * type, so a recreated view can rebuild it.
 */
package com.solvarix.weedmanagerplus.fragmentnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.R;
import com.solvarix.weedmanagerplus.app.Utils;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;
import com.solvarix.weedmanagerplus.model.Crop;
import com.solvarix.weedmanagerplus.model.CropType;
import com.solvarix.weedmanagerplus.model.Tillage;

public class ProfileConfigureFragment extends FragmentBase {
    public static final String EXTRA_CROP_TYPE = "extra_crop_type";
    public static final String EXTRA_CROP_TILLAGE = "extra_crop_tillage";
    public static final String EXTRA_CROP_ACREAGE = "extra_crop_acreage";
    public static final String ARG_CROP_TYPE = "arg_crop_type";
    private RadioGroup mRadioGroupTillage;
    private EditText mCropAcreageView;
    private Crop mCrop;
    /**
     * The result is delivered by calling the target's onActivityResult directly with RESULT_OK,
     * for both save and clear, before the back press removes this screen.
     */
    private View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveCropInfo:
                    saveCrop();
                    break;
                case R.id.clearCropInfo:
                    WeedApp.get().getProfile().clearCrop(mCrop.getCropType());
                    break;
            }
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                Intent data = new Intent();
                // Type and tillage are sent as their toString text, and acreage as the crop's own
                // value.
                data.putExtra(EXTRA_CROP_TYPE, mCrop.getCropType().toString());
                data.putExtra(EXTRA_CROP_ACREAGE, mCrop.getAcreage());
                data.putExtra(EXTRA_CROP_TILLAGE, mCrop.getTillage().toString());
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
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
        return inflater.inflate(R.layout.fragment_crop_tool_configure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView cropName = (TextView) view.findViewById(R.id.cropName);
        TextView cropAcreage = (TextView) view.findViewById(R.id.cropAcreage);
        RadioButton tillageRadio0 = (RadioButton) view.findViewById(R.id.tillageRadio0);
        RadioButton tillageRadio1 = (RadioButton) view.findViewById(R.id.tillageRadio1);
        mRadioGroupTillage = (RadioGroup) view.findViewById(R.id.radioGroupTillage);
        mCropAcreageView = (EditText) view.findViewById(R.id.editCropAcreage);

        view.findViewById(R.id.saveCropInfo).setOnClickListener(mButtonOnClickListener);
        view.findViewById(R.id.clearCropInfo).setOnClickListener(mButtonOnClickListener);

        Bundle args;
        // On restore the crop type is read from the saved state, where onSaveInstanceState writes
        // it.
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            args = savedInstanceState;
        }
        // CropType.valueOf needs the exact constant name, so this round trip holds only while the
        // stored string is the enum's name; any other string throws IllegalArgumentException.
        CropType cropType = CropType.valueOf(args.getString(ARG_CROP_TYPE));
        mCrop = WeedApp.get().getCrop(cropType);
        cropName.setText(mCrop.getCropNameResId());
        cropAcreage.setText(mCrop.getCropAcreageLabelResId());
        tillageRadio0.setText(mCrop.getCropTillage0ResId());
        tillageRadio1.setText(mCrop.getCropTillage1ResId());

        Utils.setCapacity(mCropAcreageView, mCrop.getAcreage());
        // Two radio buttons stand for four tillage values: Conventional checks the first,
        // Conservation and Reduced both check the second, and NONE leaves both unchecked.
        switch (mCrop.getTillage()) {
            case NONE:
                mRadioGroupTillage.clearCheck();
                break;
            case Conventional:
                mRadioGroupTillage.check(R.id.tillageRadio0);
                break;
            case Conservation:
            case Reduced:
                mRadioGroupTillage.check(R.id.tillageRadio1);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActionBarLight(getString(R.string.title_profile_settings));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_CROP_TYPE, mCrop.getCropType().toString());
    }

    private void saveCrop() {
        // Acreage is read from the text field on each save, and whatever parseFloat returns for
        // empty or bad text is stored as is.
        float acreage = Utils.parseFloat(Utils.getText(mCropAcreageView));
        mCrop.setAcreage(acreage);
        // With no button checked, getCheckedRadioButtonId returns -1, which falls to the default
        // case and stores NONE.
        switch (mRadioGroupTillage.getCheckedRadioButtonId()) {
            case R.id.tillageRadio0:
                mCrop.setTillage(Tillage.Conventional);
                break;
            case R.id.tillageRadio1:
                // The second button means Conservation for soybeans and Reduced for every other
                // crop type, so a Soybeans crop with that button checked saves Conservation.
                if (mCrop.getCropType() == CropType.Soybeans) {
                    mCrop.setTillage(Tillage.Conservation);
                } else {
                    mCrop.setTillage(Tillage.Reduced);
                }
                break;
            default:
                mCrop.setTillage(Tillage.NONE);
        }

        // Persisting comes last, after both values are set on the crop.
        WeedApp.get().getProfile().saveCrop(mCrop.getCropType());
    }

    public static Bundle createFragment(CropType cropType) {
        Bundle args = new Bundle();
        args.putString(ARG_CROP_TYPE, cropType.toString());
        // The target flag and request code 1 are stored for the host to read back through
        // FragmentState.isTargetFragment and getRequestCode.
        return FragmentBase.createArgs(ProfileConfigureFragment.class, args, true, 1);
    }
}
