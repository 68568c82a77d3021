package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachSettingsButtonOpensItsScreenAndBackReturnsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView topBar = (TextView) activity.findViewById(R.id.textTopBar);
        assertEquals("Weed Manager Plus", topBar.getText().toString());

        int[] buttons = {R.id.buttonCrop, R.id.buttonTank, R.id.buttonProfile, R.id.buttonUnit,
                R.id.buttonSavedItems, R.id.buttonLegal};
        String[] titles = {"Crop Tool", "Tank Mixer", "Profile Settings", "Unit Converter",
                "My Saved Items", "Legal"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(titles[i], topBar.getText().toString());

            activity.onBackPressed();
            assertEquals("Weed Manager Plus", topBar.getText().toString());
        }
    }
}
