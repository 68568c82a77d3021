/*
 * An EditText that draws a fixed extra hint string at its right edge. The constructor measures the
 * hint with a copy of the text paint and widens the right padding by the hint's width so typed
 * text never runs under it. onLayout records where the hint goes, and onDraw paints it there after
 * the normal text. When hintRight is empty, the padding is left alone and nothing extra is drawn.
 */
package com.solvarix.weedmanagerplus.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solvarix.weedmanagerplus.R;

public class WMEditText extends EditText {

    private Rect mHintBounds = new Rect();
    private int mPaddingRight;
    private int mHintX, mHintY;
    private boolean mDrawRightHint = false;

    private String mHintRight;
    private TextPaint mTextPaint;

    public WMEditText(Context context) {
        this(context, null);
    }

    public WMEditText(Context context, AttributeSet attrs) {
        // Defaults to the theme attribute wmEditTextStyle, so a theme can style every instance.
        this(context, attrs, R.attr.wmEditTextStyle);
    }

    public WMEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ColorStateList hintRightTextColor = null;
        float hintRightTextSize = 0;
        // R.style.WMEditText supplies values when neither the XML nor the theme style sets them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WMEditText, defStyle, R.style.WMEditText);
        if (typedArray != null) {
            mHintRight = typedArray.getString(R.styleable.WMEditText_hintRight);
            hintRightTextColor = typedArray.getColorStateList(R.styleable.WMEditText_hintRightTextColor);
            // Without the attribute, the size is 20 px.
            hintRightTextSize = typedArray.getDimensionPixelSize(R.styleable.WMEditText_hintRightTextSize, 20);
            typedArray.recycle();
        }
        if (hintRightTextColor == null) {
            hintRightTextColor = ColorStateList.valueOf(Color.BLACK);
        }

        if (!TextUtils.isEmpty(mHintRight)) {
            // Copying the view's paint keeps its typeface and flags; only the colour and size are
            // changed below.
            mTextPaint = new TextPaint(getPaint());
            // The colour is picked once, for the drawable state at construction time.
            mTextPaint.setColor(hintRightTextColor.getColorForState(getDrawableState(), Color.BLACK));
            mTextPaint.setTextSize(hintRightTextSize);
            // The bounds width becomes the extra padding: a 40 px hint on 16 px padding gives 56
            // px.
            mTextPaint.getTextBounds(mHintRight, 0, mHintRight.length(), mHintBounds);

            // reserve room on the right for the hint text
            mPaddingRight = getPaddingRight();
            setPadding(getPaddingLeft(), getPaddingTop(), mPaddingRight + mHintBounds.width(), getPaddingBottom());

            // Gates onDraw, so mTextPaint, which is null when there is no hint, is never touched.
            mDrawRightHint = true;
        }

        initView();
    }

    private void initView() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // With width 300 and right padding 56, x is 244, the left edge of the reserved strip
            // where drawText starts. These values are recomputed only when the bounds change.
            mHintX = getMeasuredWidth() - getPaddingRight();
            // Using the baseline aligns the hint with the first line of typed text.
            mHintY = getBaseline();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDrawRightHint) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            // The OR is nonzero exactly when either scroll offset is nonzero.
            final boolean clipToPadding = (scrollX | scrollY) != 0;

            canvas.save();
            // keep the hint in place while the text scrolls
            if (clipToPadding) {
                // The canvas arrives already shifted by minus the scroll, so adding it back draws
                // at fixed view coordinates.
                canvas.translate(scrollX, scrollY);
            }
            canvas.drawText(mHintRight, mHintX, mHintY, mTextPaint);
            if (clipToPadding) {
                canvas.translate(-scrollX, -scrollY);
            }

            canvas.restore();
        }
    }
}
