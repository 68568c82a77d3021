package com.solvarix.weedmanagerplus.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Small helpers shared by the tool screens for reading and writing their text fields.
 */
public class Utils {

    public static String getText(TextView view) {
        return view.getText().toString();
    }

    /**
     * Shows the number, whole numbers without a decimal part; 0 leaves the field empty.
     */
    public static void setCapacity(EditText view, float value) {
        if (value == 0) {
            view.setText("");
        } else if (value == (long) value) {
            view.setText(String.valueOf((long) value));
        } else {
            view.setText(String.valueOf(value));
        }
    }

    /**
     * Empty or non-numeric text gives 0.
     */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(EditText view) {
        return parseFloat(getText(view));
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
