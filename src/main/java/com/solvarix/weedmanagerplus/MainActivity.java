/*
 * Keeps its own history of screens in a FragmentState; transactions replace content_frame without
 * the fragment manager's back stack. A screen request first saves the outgoing fragment's instance
 * state into the history, then pushes the new entry and replaces content_frame with a fresh
 * instance. Back pops the history and rebuilds the previous screen from its saved state. The
 * history survives recreation through onSaveInstanceState under STATE_FRAGMENTS. Each screen
 * change ends in showHome, which acts only when the settings screen is on top with a view.
 */
package com.solvarix.weedmanagerplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragment.FragmentBase;
import com.solvarix.weedmanagerplus.fragment.FragmentSettings;
import com.solvarix.weedmanagerplus.fragment.FragmentState;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Single activity: a top bar over content_frame, where one screen at a time is shown. The screens
 * ask for the next one through onNewFragmentRequest; the history is kept in a FragmentState.
 */
public class MainActivity extends FragmentActivity implements FragmentBase.OnNewFragmentRequest {
    /**
     * Key of the history bundle inside the activity's saved state. onCreate reads back what
     * onSaveInstanceState writes under it.
     */
    private static final String STATE_FRAGMENTS = "state_fragments";

    private FragmentState mFragmentState;
    private View mTopBar;
    private TextView mTextTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTopBar = findViewById(R.id.actionbar_panel);
        mTextTopBar = (TextView) findViewById(R.id.textTopBar);

        if (savedInstanceState != null) {
            // The fragment manager restores the screen itself; only the history is read back.
            mFragmentState = new FragmentState(savedInstanceState.getBundle(STATE_FRAGMENTS));
        } else {
            // On first launch the history starts with the settings screen, the one showHome treats
            // as home.
            mFragmentState = new FragmentState(null);
            mFragmentState.push(FragmentSettings.class, null, null);
            showCurrentFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This must be written, because on recreation onCreate rebuilds mFragmentState only from
        // this bundle.
        outState.putBundle(STATE_FRAGMENTS, mFragmentState.getState());
    }

    @Override
    public void onNewFragmentRequest(Bundle fragmentBundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.content_frame);
        if (current != null) {
            // Records the outgoing screen's state on its history entry before the push, so
            // returning with Back restores its fields.
            mFragmentState.setSavedState(fragmentManager.saveFragmentInstanceState(current));
        }
        mFragmentState.push(fragmentBundle);
        showCurrentFragment();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The screen is asked first. A FragmentBase that returns true has handled Back itself, and
        // the history is left unchanged.
        if (current instanceof FragmentBase && ((FragmentBase) current).onBackPressed()) {
            return;
        }
        // When canBack reports no earlier entry, the default Back handling runs, which finishes
        // the activity.
        if (mFragmentState.canBack()) {
            mFragmentState.back();
            showCurrentFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the top of the history with the state it had when it was left.
     */
    private void showCurrentFragment() {
        Fragment fragment = Fragment.instantiate(this, mFragmentState.getClassName(), mFragmentState.getArgs());
        // Set before the transaction so the new instance starts from the state stored when this
        // entry was left.
        fragment.setInitialSavedState(mFragmentState.getSavedState());
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Runs the replace now rather than later, so that findFragmentById in showHome already
        // sees the new fragment.
        fragmentManager.executePendingTransactions();
        showHome();
    }

    /**
     * The home screen's view exists only once the activity has started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showHome();
    }

    /**
     * On the home screen, shows its title and lists the two newest saved crop and tank items.
     */
    private void showHome() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Any other screen, or a settings screen whose view does not exist yet, leaves the top bar
        // and the list untouched.
        if (!(current instanceof FragmentSettings) || current.getView() == null) {
            return;
        }
        setActionBarLight(getString(R.string.app_name));
        LocalDataAdapter localData = WeedApp.get().getLocalDataAdapter();
        JSONArray cropItems = new JSONArray();
        JSONArray tankItems = new JSONArray();
        try {
            // An empty stored string means nothing is saved and is skipped, since JSONArray cannot
            // parse it.
            if (!localData.profile_saved_crop_items.equals("")) {
                cropItems = new JSONArray(localData.profile_saved_crop_items);
            }
            if (!localData.profile_saved_tank_items.equals("")) {
                tankItems = new JSONArray(localData.profile_saved_tank_items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView dashSavedItems = (ListView) findViewById(R.id.dashSavedItems);
        // A new adapter on each call picks up items saved since the home screen was last shown.
        dashSavedItems.setAdapter(new JSONAdapterDash(this, cropItems, tankItems));
    }

    public void setActionBarText(String text) {
        mTextTopBar.setText(text);
    }

    /**
     * Light bar with dark text. setActionBarDark is its inverse, a dark bar with light text.
     */
    public void setActionBarLight(String text) {
        setActionBarText(text);
        mTopBar.setBackgroundResource(R.drawable.actionbar_bg_light);
        mTextTopBar.setTextColor(getResources().getColor(R.color.text_dark));
    }

    public void setActionBarDark(String text) {
        setActionBarText(text);
        mTopBar.setBackgroundResource(R.drawable.actionbar_bg_dark);
        mTextTopBar.setTextColor(getResources().getColor(R.color.text_light));
    }
}
