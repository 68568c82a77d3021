/*
 * Exercises the profile screens through the app's activity. It fills and saves a profile with a
 * corn crop, then reads it back through a fresh LocalDataAdapter and sees its values prefill the
 * crop tool and tank mixer. It also clears the profile and checks the rules for saving a profile
 * crop. The tests share only the activity and helpers from AppTest, and the crop checkboxes read
 * by checked() show whether a crop's details were accepted.
 */
package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.fragmentnew.FragmentProfile;
import com.solvarix.weedmanagerplus.fragmentnew.ProfileConfigureFragment;
import com.solvarix.weedmanagerplus.model.CropType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends AppTest {

    /**
     * Casts without a check, so the id must belong to a CheckBox on the current screen.
     */
    private boolean checked(int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void profileIsSavedAndPrefillsTheCropToolAndTankMixer() {
        click(R.id.buttonProfile);
        type(R.id.editNameProfile, "Pat Grower");
        type(R.id.editZipProfile, "50010");
        type(R.id.editSprayerCapacity, "300");
        type(R.id.editGallons, "15");

        // Selecting corn opens its detail screen. Saving it with acreage and a tillage choice
        // returns to the profile with corn ticked and soybeans left unticked.
        click(R.id.select_crop_corn);
        assertEquals("Corn", text(R.id.cropName));
        type(R.id.editCropAcreage, "120");
        click(R.id.tillageRadio1);
        click(R.id.saveCropInfo);
        assertTrue(checked(R.id.select_crop_corn));
        assertFalse(checked(R.id.select_crop_soybeans));
        click(R.id.saveProfile);
        assertEquals("Weed Manager Plus", text(R.id.textTopBar));

        // A restart reads the stored profile back.
        LocalDataAdapter restarted = new LocalDataAdapter(RuntimeEnvironment.getApplication());
        // A new adapter built on the application context sees only what was written to storage, so
        // these values show that the save persisted.
        restarted.loadProfile();
        assertEquals("Pat Grower", restarted.profile_name);
        assertEquals("50010", restarted.profile_zipcode);
        assertEquals("300", restarted.profile_sprayer);
        assertEquals("15", restarted.profile_gallons);
        assertEquals("120", restarted.profile_corn_acreage);
        // tillageRadio1 on the corn screen is stored as the text Conservation.
        assertEquals("Conservation", restarted.profile_corn_tillage);

        click(R.id.buttonCrop);
        assertEquals("50010", text(R.id.editZipCode));
        click(R.id.select_crop_corn);
        assertEquals("120", text(R.id.editCropAcreage));
        assertTrue(((RadioButton) activity.findViewById(R.id.tillageRadio1)).isChecked());
        // Two back presses leave the corn detail screen and then the crop tool, returning home.
        activity.onBackPressed();
        activity.onBackPressed();

        click(R.id.buttonTank);
        assertEquals("300", text(R.id.editSprayerCapacity));
        assertEquals("15", text(R.id.editGallons));
        assertEquals("50010", text(R.id.editZipCode));
        click(R.id.select_crop_corn);
        assertEquals("120", text(R.id.editAcreageTank));
    }

    @Test
    public void clearEmptiesTheProfileAndItsCrops() {
        click(R.id.buttonProfile);
        type(R.id.editNameProfile, "Pat Grower");
        click(R.id.select_crop_soybeans);
        type(R.id.editCropAcreage, "80");
        click(R.id.tillageRadio0);
        click(R.id.saveCropInfo);
        assertTrue(checked(R.id.select_crop_soybeans));

        // Clearing empties the in-memory profile fields at once, and reopening the screen shows a
        // blank name with soybeans unticked.
        click(R.id.clearProfile);
        LocalDataAdapter localData = WeedApp.get().getLocalDataAdapter();
        assertEquals("", localData.profile_name);
        assertEquals("", localData.profile_soybeans_acreage);
        click(R.id.buttonProfile);
        assertEquals("", text(R.id.editNameProfile));
        assertFalse(checked(R.id.select_crop_soybeans));
    }

    @Test
    public void secondProfileScreenClearsAndKeepsItsCropOverARotation() {
        // The name is set on the profile object rather than typed, so the prefilled field shows
        // that this profile screen reads from it.
        WeedApp.get().getProfile().setName("Pat Grower");
        activity.onNewFragmentRequest(FragmentProfile.createFragment());
        assertEquals("Pat Grower", text(R.id.editNameProfile));
        click(R.id.clearProfile);
        assertEquals("", WeedApp.get().getProfile().getName());

        // The crop is given when the fragment is created, and after rotate() the screen still
        // names Soybeans.
        activity.onNewFragmentRequest(ProfileConfigureFragment.createFragment(CropType.Soybeans));
        rotate();
        assertEquals("Soybeans", text(R.id.cropName));
    }

    @Test
    public void profileCropNeedsAcreageAndTillage() {
        click(R.id.buttonProfile);
        // Acreage is typed but no tillage is picked, so saving keeps the cotton detail screen open
        // and backing out leaves cotton unticked.
        click(R.id.select_crop_cotton);
        assertEquals("Reduced", text(R.id.tillageRadio1));
        type(R.id.editCropAcreage, "40");
        click(R.id.saveCropInfo);
        assertEquals("Cotton", text(R.id.cropName));
        activity.onBackPressed();
        assertFalse(checked(R.id.select_crop_cotton));
    }
}
