package com.solvarix.weedmanagerplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.R;

public class WelcomeView extends LinearLayoutMaxWidth {

    private String mTitle;
    private TextView mTitleView;

    private String mBody;
    private TextView mBodyView;

    public WelcomeView(Context context) {
        this(context, null);
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the title and 1 the body; missing ones leave the views empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WelcomeView);
        if (typedArray != null) {
            mTitle = typedArray.getString(0);
            mBody = typedArray.getString(1);
            typedArray.recycle();
        }

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_welcome, this);

        mTitleView = (TextView) findViewById(R.id.welcome_title);
        mBodyView = (TextView) findViewById(R.id.welcome_body);

        mTitleView.setText(mTitle);
        mBodyView.setText(mBody);
    }
}
