/*
 * Walks through the six settings buttons of the home screen in turn, checking that each opens a
 * screen showing its own title in the top bar and that going back restores the home title.
 */
package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void eachSettingsButtonOpensItsScreenAndBackReturnsHome() {
        assertEquals("Weed Manager Plus", text(R.id.textTopBar));

        // buttons and titles are parallel arrays, so entry i of one must stay matched with entry i
        // of the other.
        int[] buttons = {R.id.buttonCrop, R.id.buttonTank, R.id.buttonProfile, R.id.buttonUnit,
                R.id.buttonSavedItems, R.id.buttonLegal};
        String[] titles = {"Crop Tool", "Tank Mixer", "Profile Settings", "Unit Converter",
                "My Saved Items", "Legal"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(titles[i], text(R.id.textTopBar));

            activity.onBackPressed();
            assertEquals("Weed Manager Plus", text(R.id.textTopBar));
        }
    }
}
