/*
 * Reads a label string from XML and inflates a layout whose TextView with id label shows it.
 * setLabel keeps both the field and the view in step. Subclasses inflate their own content only
 * after this constructor returns, which places it below the label.
 */
package com.solvarix.weedmanagerplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.R;

/**
 * Vertical layout headed by a text label
 */
public class LabeledLinearLayout extends LinearLayout {

    private TextView mLabelView;

    private String mLabelText;

    public LabeledLinearLayout(Context context) {
        this(context, null);
    }

    public LabeledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both view classes and XML inflation reach here, so attrs may be null; the label then
        // stays unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabeledLinearLayout);
        if (typedArray != null) {
            // Stays null when the attribute is absent, leaving the label empty.
            mLabelText = typedArray.getString(R.styleable.LabeledLinearLayout_label);
            typedArray.recycle();
        }

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_labeled_linear_layout, this);
        // Orientation is set explicitly so content stacks under the label whatever the XML says.
        setOrientation(VERTICAL);

        mLabelView = (TextView) findViewById(R.id.label);
        mLabelView.setText(mLabelText);
    }

    /**
     * mLabelView is bound in the constructor, so this works any time after construction.
     */
    public void setLabel(String label) {
        mLabelText = label;
        mLabelView.setText(mLabelText);
    }
}
