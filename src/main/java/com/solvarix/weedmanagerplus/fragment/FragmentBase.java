/*
 * Base class for the app's fragments. It keeps the host activity as a navigation callback and
 * builds the argument bundles that name a fragment class to show. A caller builds a bundle with
 * createArgs, which holds the class name, optional arguments and, for a screen that returns a
 * result, a target flag and request code. The caller then passes that bundle to
 * getCallBack().onNewFragmentRequest. The toast helpers do nothing once the fragment is detached.
 */
package com.solvarix.weedmanagerplus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.solvarix.weedmanagerplus.MainActivity;

public class FragmentBase extends Fragment {
    public static final String FRAGMENT_ARGS = "fragment_args";
    public static final String FRAGMENT_CLASS_NAME = "fragment_class_name";
    public static final String FRAGMENT_IS_TARGET = "fragment_is_target";
    public static final String FRAGMENT_PREV_STATE = "fragment_prev_state";
    public static final String FRAGMENT_SAVED_STATE = "fragment_saved_state";
    public static final String FRAGMENT_TARGET_REQUEST_CODE = "fragment_target_request_code";

    private OnNewFragmentRequest mCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnNewFragmentRequest, or this cast throws
        // ClassCastException; until attach, getCallBack returns null.
        mCallBack = (OnNewFragmentRequest) activity;
    }

    public static Bundle createArgs(Class fragment) {
        return createArgs(fragment, null);
    }

    public static Bundle createArgs(Class fragment, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_CLASS_NAME, fragment.getName());
        bundle.putParcelable(FRAGMENT_ARGS, args);
        return bundle;
    }

    /**
     * Marks the new screen as one that returns a result; FragmentState.getRequestCode reads the
     * code back and yields -1 when this overload was not used.
     */
    public static Bundle createArgs(Class fragment, Bundle args, boolean isTargetFragment, int requestCode) {
        Bundle bundle = createArgs(fragment, args);
        bundle.putBoolean(FRAGMENT_IS_TARGET, isTargetFragment);
        bundle.putInt(FRAGMENT_TARGET_REQUEST_CODE, requestCode);
        return bundle;
    }

    public OnNewFragmentRequest getCallBack() {
        return mCallBack;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public interface OnNewFragmentRequest {
        public void onNewFragmentRequest(Bundle fragmentBundle);
    }
}
