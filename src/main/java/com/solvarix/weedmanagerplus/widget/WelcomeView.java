/*
 * Reads a title and a body string from XML attributes, inflates view_welcome into itself and puts
 * the two strings in its title and body text views. They are set only during construction.
 */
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

        // A missing title or body leaves its view empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WelcomeView);
        if (typedArray != null) {
            mTitle = typedArray.getString(R.styleable.WelcomeView_title);
            mBody = typedArray.getString(R.styleable.WelcomeView_body);
            typedArray.recycle();
        }

        // Runs after the attributes are read, so setText below sees the XML values.
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_welcome, this);

        mTitleView = (TextView) findViewById(R.id.welcome_title);
        mBodyView = (TextView) findViewById(R.id.welcome_body);

        // No setters exist, so changing the text means setting it on these views directly or
        // building a new view.
        mTitleView.setText(mTitle);
        mBodyView.setText(mBody);
    }
}
