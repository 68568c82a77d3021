/*
 * Keeps a back stack of screens as a chain of bundles. Each bundle holds a fragment class name,
 * its arguments, its saved view state and, under FRAGMENT_PREV_STATE, the bundle below it. push
 * nests the current top inside the new one and back unwraps it, so the whole stack can be stored
 * as one Parcelable. The static readers work on any such bundle, including ones built by
 * FragmentBase.createArgs.
 */
package com.solvarix.weedmanagerplus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentState {

    private Bundle mState;

    public FragmentState(Bundle state) {
        mState = state;
    }

    public void push(Class fragment, Bundle args, Fragment.SavedState savedState) {
        Bundle bundle = new Bundle();
        bundle.putString(FragmentBase.FRAGMENT_CLASS_NAME, fragment.getName());
        bundle.putParcelable(FragmentBase.FRAGMENT_ARGS, args);
        bundle.putParcelable(FragmentBase.FRAGMENT_SAVED_STATE, savedState);
        bundle.putParcelable(FragmentBase.FRAGMENT_PREV_STATE, mState);
        mState = bundle;
    }

    /**
     * Mutates the caller's bundle in place, so the same bundle must not be pushed twice in a row
     * or its previous-state entry would point to itself.
     */
    public void push(Bundle fragmentBundle) {
        fragmentBundle.putParcelable(FragmentBase.FRAGMENT_PREV_STATE, mState);
        mState = fragmentBundle;
    }

    public Bundle getState() {
        return mState;
    }

    public String getClassName() {
        return FragmentState.getClassName(mState);
    }

    public Bundle getArgs() {
        return FragmentState.getArgs(mState);
    }

    public Fragment.SavedState getSavedState() {
        return FragmentState.getSavedState(mState);
    }

    public void setSavedState(Fragment.SavedState savedState) {
        FragmentState.setSavedState(mState, savedState);
    }

    public Bundle getPrevState() {
        return mState.getParcelable(FragmentBase.FRAGMENT_PREV_STATE);
    }

    /**
     * Starting from new FragmentState(null), one push gives a top whose previous state is null, so
     * canBack is false and back would set the state to null. After a second push canBack is true
     * and back returns to the first.
     */
    public void back() {
        mState = getPrevState();
    }

    public boolean canBack() {
        return getPrevState() != null;
    }

    public static String getClassName(Bundle bundle) {
        return bundle.getString(FragmentBase.FRAGMENT_CLASS_NAME);
    }

    public static Bundle getArgs(Bundle bundle) {
        return bundle.getParcelable(FragmentBase.FRAGMENT_ARGS);
    }

    public static Fragment.SavedState getSavedState(Bundle bundle) {
        return bundle.getParcelable(FragmentBase.FRAGMENT_SAVED_STATE);
    }

    public static void setSavedState(Bundle bundle, Fragment.SavedState savedState) {
        bundle.putParcelable(FragmentBase.FRAGMENT_SAVED_STATE, savedState);
    }

    public static boolean isTargetFragment(Bundle bundle) {
        return bundle.getBoolean(FragmentBase.FRAGMENT_IS_TARGET, false);
    }

    public static int getRequestCode(Bundle bundle) {
        return bundle.getInt(FragmentBase.FRAGMENT_TARGET_REQUEST_CODE, -1);
    }

}
