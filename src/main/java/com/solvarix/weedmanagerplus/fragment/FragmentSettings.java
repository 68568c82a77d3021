/*
 * Menu screen whose buttons each open another screen through the host's fragment-request callback.
 * onViewCreated wires one shared listener to six buttons. The listener switches on the clicked
 * view's id to pick which fragment bundle to request, and each target class supplies that bundle
 * from its own createFragment.
 */
package com.solvarix.weedmanagerplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvarix.weedmanagerplus.CropToolFragment;
import com.solvarix.weedmanagerplus.ProfileFragment;
import com.solvarix.weedmanagerplus.R;
import com.solvarix.weedmanagerplus.SavedItemsFragment;
import com.solvarix.weedmanagerplus.TankMixerFragment;
import com.solvarix.weedmanagerplus.UnitConverterFragment;

public class FragmentSettings extends FragmentBase {

    /**
     * One listener serves every button, and a click on a view whose id matches no case does
     * nothing. It relies on getCallBack, which onAttach sets, being non-null when a click arrives.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonProfile:
                    getCallBack().onNewFragmentRequest(ProfileFragment.createFragment());
                    break;
                case R.id.buttonUnit:
                    getCallBack().onNewFragmentRequest(UnitConverterFragment.createFragment());
                    break;
                case R.id.buttonSavedItems:
                    getCallBack().onNewFragmentRequest(SavedItemsFragment.createFragment());
                    break;
                case R.id.buttonLegal:
                    getCallBack().onNewFragmentRequest(FragmentLegal.createFragment());
                    break;
                case R.id.buttonCrop:
                    getCallBack().onNewFragmentRequest(CropToolFragment.createFragment());
                    break;
                case R.id.buttonTank:
                    getCallBack().onNewFragmentRequest(TankMixerFragment.createFragment());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These five buttons are dereferenced without a check, so R.layout.settings must contain
        // each of them or a NullPointerException follows.
        view.findViewById(R.id.buttonCrop).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.buttonTank).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.buttonProfile).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.buttonUnit).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.buttonSavedItems).setOnClickListener(mOnClickListener);
        // Only the legal button is optional: when the layout lacks it, findViewById returns null
        // and its wiring is skipped.
        View buttonLegal = view.findViewById(R.id.buttonLegal);
        if (buttonLegal != null) {
            buttonLegal.setOnClickListener(mOnClickListener);
        }
    }

}
