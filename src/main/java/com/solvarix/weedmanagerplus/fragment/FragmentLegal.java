/*
 * A screen that loads a packaged HTML page into a WebView and sets the light top bar to the legal
 * title once the activity is created. createFragment returns the bundle used to open it.
 */
package com.solvarix.weedmanagerplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvarix.weedmanagerplus.R;

/**
 * Legal page: shows the packaged html/legal.html.
 */
public class FragmentLegal extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        WebView webViewLegal = (WebView) view.findViewById(R.id.webViewLegal);
        webViewLegal.loadUrl("file:///android_asset/html/legal.html");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, after the activity is created, so getMainActivity has an activity to return.
        getMainActivity().setActionBarLight(getString(R.string.title_legal));
    }

    public static Bundle createFragment() {
        return createArgs(FragmentLegal.class);
    }
}
