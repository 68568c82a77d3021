/*
 * Pairs the inherited label with a WMEditText built from the same XML attributes as this layout.
 */
package com.solvarix.weedmanagerplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solvarix.weedmanagerplus.R;

public class LabeledEditView extends LabeledLinearLayout {

    private EditText mEditView;

    public LabeledEditView(Context context) {
        this(context, null);
    }

    public LabeledEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this view's attrs lets the edit text's hint attributes be written on the labeled
        // view in XML.
        mEditView = new WMEditText(context, attrs);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_labeled_edit, this);

        // Added after the inflated layout, so the field sits last, below the label.
        addView(mEditView);
    }
}
