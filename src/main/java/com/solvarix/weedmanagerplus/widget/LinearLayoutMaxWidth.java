/*
 * Caps the width offered to a LinearLayout during measurement. The constructor reads the maxWidth
 * attribute into mMaxWidth, and onMeasure shrinks any larger width spec to that cap while keeping
 * the spec's mode.
 */
package com.solvarix.weedmanagerplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solvarix.weedmanagerplus.R;

/**
 * LinearLayout whose width never exceeds its maxWidth attribute; without it the width is free.
 */
public class LinearLayoutMaxWidth extends LinearLayout {

    /**
     * MAX_VALUE means no cap, so the check in onMeasure never triggers when the attribute is
     * unset.
     */
    private int mMaxWidth = Integer.MAX_VALUE;

    public LinearLayoutMaxWidth(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutMaxWidth);
        if (typedArray != null) {
            mMaxWidth = typedArray.getDimensionPixelSize(R.styleable.LinearLayoutMaxWidth_maxWidth, mMaxWidth);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getSize(widthMeasureSpec) > mMaxWidth) {
            // The mode is kept. For example, an EXACTLY spec of 1200 px with a 600 px cap becomes
            // EXACTLY 600, and an AT_MOST spec stays an upper bound.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
