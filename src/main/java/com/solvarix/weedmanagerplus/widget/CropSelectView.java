/*
 * Shows three crop checkboxes under the inherited label. A click on any box is passed to one
 * outside listener. validate copies each crop's ready state from a Profile into its box. resolve
 * maps a checkbox id back to its crop type.
 */
package com.solvarix.weedmanagerplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.solvarix.weedmanagerplus.R;
import com.solvarix.weedmanagerplus.app.Profile;
import com.solvarix.weedmanagerplus.model.CropType;

public class CropSelectView extends LabeledLinearLayout {

    private View.OnClickListener mOnClickListener;
    /**
     * Bound to each box once in initView, so callers can swap the outer listener at any time
     * without rebinding. While it is null, clicks still toggle the box but reach no one.
     */
    private View.OnClickListener mOnClickListenerInternal = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            }
        }
    };

    private CheckBox mCornView;

    private CheckBox mSoyView;

    private CheckBox mCottonView;

    public CropSelectView(Context context) {
        this(context, null);
    }

    public CropSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * The superclass constructor has already inflated the label, so these boxes are added below
     * it.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_select_crop, this);

        mCornView = (CheckBox) findViewById(R.id.select_crop_corn);
        mCornView.setOnClickListener(mOnClickListenerInternal);
        mSoyView = (CheckBox) findViewById(R.id.select_crop_soybeans);
        mSoyView.setOnClickListener(mOnClickListenerInternal);
        mCottonView = (CheckBox) findViewById(R.id.select_crop_cotton);
        mCottonView.setOnClickListener(mOnClickListenerInternal);
    }

    /**
     * The super method is not called, so the listener goes only to the checkboxes and never to the
     * layout itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public CheckBox getCornView() {
        return mCornView;
    }

    public CheckBox getSoyView() {
        return mSoyView;
    }

    public CheckBox getCottonView() {
        return mCottonView;
    }

    /**
     * This overwrites whatever the user has checked. Setting the checked state programmatically
     * does not fire the click listener.
     */
    public void validate(Profile profile) {
        validate(profile, mCornView, CropType.Corn);
        validate(profile, mSoyView, CropType.Soybeans);
        validate(profile, mCottonView, CropType.Cotton);
    }

    private void validate(Profile profile, CheckBox checkBox, CropType cropType) {
        checkBox.setChecked(profile.isCropReady(cropType));
    }

    /**
     * Any unmatched id falls through to Corn, so resolve(0) returns Corn and a caller cannot tell
     * it apart from a real corn click.
     */
    public static CropType resolve(int id) {
        CropType cropType;
        switch(id) {
            case R.id.select_crop_corn:
                cropType = CropType.Corn;
                break;
            case R.id.select_crop_soybeans:
                cropType = CropType.Soybeans;
                break;
            case R.id.select_crop_cotton:
                cropType = CropType.Cotton;
                break;
            default:
                cropType = CropType.Corn;
                break;
        }

        return cropType;
    }
}
