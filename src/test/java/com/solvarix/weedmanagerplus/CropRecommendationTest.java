/*
 * Covers the crop tool reached from the home screen: ZIP and acreage entry, the tillage question,
 * incentives and seasonal steps on the recommendation, validation toasts, and how crop tool values
 * relate to the profile. Each test starts on the crop tool screen. configure opens a crop's
 * screen, fills it and saves, which returns to the crop tool. Web content is checked through the
 * javascript: URL loaded after the test fires onPageFinished itself.
 */
package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.solvarix.weedmanagerplus.app.WeedApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class CropRecommendationTest extends AppTest {

    @Before
    public void start() {
        // Runs after AppTest's setup, so each test begins on the crop tool.
        click(R.id.buttonCrop);
    }

    /**
     * Opens the crop's screen from the crop tool, enters the acreage and, where given, the
     * tillage radio, and saves.
     */
    private void configure(int cropId, String acreage, int tillageId) {
        click(cropId);
        type(R.id.editCropAcreage, acreage);
        // 0 means no tillage click, for a crop and ZIP where the radios are hidden.
        if (tillageId != 0) {
            click(tillageId);
        }
        // Saving returns to the crop tool, so the next configure call can click another crop's
        // checkbox.
        click(R.id.saveCropInfo);
    }

    @Test
    public void recommendationShowsIncentivesAndSeasonalSteps() {
        assertEquals("Welcome to the Crop Tool", text(R.id.welcome_title));
        assertTrue(text(R.id.welcome_body).startsWith("Enter your ZIP code and the crops you plant"));
        type(R.id.editZipCode, "50010");
        configure(R.id.select_crop_corn, "100", R.id.tillageRadio0);
        // Soybeans at 50010 is saved without tillage, since its tillage group is invisible there.
        configure(R.id.select_crop_soybeans, "50", 0);
        assertTrue(((CheckBox) activity.findViewById(R.id.select_crop_corn)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.select_crop_soybeans)).isChecked());
        click(R.id.cropRecommendation);

        assertEquals("Crop Recommendations", text(R.id.textTopBar));
        // Corn at 100 acres gives $150 to $225 and soybeans at 50 acres gives $50 to $87.50. The
        // total is their sum, 150 + 50 = 200 and 225 + 87.50 = 312.50.
        assertEquals("$150.00 - $225.00", text(R.id.incentivesCorn));
        assertEquals("$50.00 - $87.50", text(R.id.incentivesSoybeans));
        assertEquals("$200.00 - $312.50", text(R.id.incentivesTotal));
        // Corn is the selected crop on the page, and cotton, which has no data entered, cannot be
        // chosen.
        assertTrue(((RadioButton) activity.findViewById(R.id.selectCornRec)).isChecked());
        assertFalse(activity.findViewById(R.id.selectCottonRec).isEnabled());

        WebView webView = (WebView) activity.findViewById(R.id.webViewRec);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("file:///android_asset/html/recommendation_base.html", shadow.getLastLoadedUrl());
        // Firing onPageFinished makes the screen load its render script, which becomes the last
        // loaded URL read below.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        String script = shadow.getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("Mustache.render"));
        // Conventional tillage steps in order, without the order-0 step.
        assertTrue(script.indexOf("Pre-plant") < script.indexOf("Pre-emergence"));
        assertTrue(script.indexOf("Pre-emergence") < script.indexOf("Post-emergence"));
        assertTrue(script.contains("Apply Harness® Herbicide within 3 days after planting."));
        assertFalse(script.contains("Overview"));
        assertFalse(script.contains("Spring burndown"));

        click(R.id.selectSoybeansRec);
        // Switching crop reloads the page, so onPageFinished is fired again to get the soybean
        // script.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl().contains("Apply Authority® First Herbicide before emergence."));
    }

    @Test
    public void cropWithoutIncentiveOrStepsSaysSo() {
        type(R.id.editZipCode, "63801");
        configure(R.id.select_crop_cotton, "200", 0);
        click(R.id.cropRecommendation);

        // Cotton at 63801 has no incentive. The text says so, its potential row is hidden and the
        // total is zero.
        assertEquals("Incentives Currently Unavailable for Cotton", text(R.id.incentivesCotton));
        assertEquals(View.GONE, activity.findViewById(R.id.potentialCotton).getVisibility());
        assertEquals("$0.00 - $0.00", text(R.id.incentivesTotal));
        // With no steps, the plain text view is shown and names both the crop and the ZIP.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewRec).getVisibility());
        assertEquals("Sorry, there are no Crop PHD recommendations available for Cotton in ZIP Code 63801.",
                text(R.id.textViewRec));
    }

    @Test
    public void tillageIsAskedOnlyWhereTheRegionOffersAChoice() {
        type(R.id.editZipCode, "50010");
        click(R.id.select_crop_corn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radioGroupTillage).getVisibility());
        // Drawing onto a canvas lets the shadow record the field's text. With nothing typed yet,
        // the first text drawn is the acres hint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.editCropAcreage).draw(canvas);
        assertEquals("acres", shadowOf(canvas).getDrawnTextEvent(0).text);
        type(R.id.editCropAcreage, "100");
        click(R.id.saveCropInfo);
        assertEquals("Please select a tillage method.", ShadowToast.getTextOfLatestToast());
        // Back leaves the corn screen without saving and returns to the crop tool.
        activity.onBackPressed();

        click(R.id.select_crop_soybeans);
        // Hidden as INVISIBLE rather than GONE for soybeans at this ZIP.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.radioGroupTillage).getVisibility());

        LocalDataAdapter localData = WeedApp.get().getLocalDataAdapter();
        assertTrue(localData.showTillageOptions("Corn"));
        assertFalse(localData.showTillageOptions("Soybeans"));
        // Changing only the ZIP flips which crop asks for tillage: Corn at 50010 and Soybeans at
        // 63801.
        localData.crop_zipcode = "63801";
        assertFalse(localData.showTillageOptions("Corn"));
        assertTrue(localData.showTillageOptions("Soybeans"));
    }

    @Test
    public void missingInputsShowTheirMessages() {
        // Each step supplies one more input and expects the next message in turn.
        type(R.id.editZipCode, "");
        click(R.id.cropRecommendation);
        assertEquals("Please enter a zip code.", ShadowToast.getTextOfLatestToast());

        click(R.id.select_crop_corn);
        assertEquals("Please enter a zip code.", ShadowToast.getTextOfLatestToast());
        // The checkbox click is refused without a ZIP and leaves the box unchecked.
        assertFalse(((CheckBox) activity.findViewById(R.id.select_crop_corn)).isChecked());

        type(R.id.editZipCode, "99999");
        click(R.id.select_crop_corn);
        // 99999 has no data. A crop screen cannot be opened, and the recommendation toast names
        // the region as the problem.
        assertEquals("Please enter a valid zip code.", ShadowToast.getTextOfLatestToast());
        click(R.id.cropRecommendation);
        assertEquals("There are no recommendations for that region. Please choose another zip code.",
                ShadowToast.getTextOfLatestToast());

        type(R.id.editZipCode, "50010");
        click(R.id.cropRecommendation);
        assertEquals("Please enter data for the crops you would like a recommendation for.",
                ShadowToast.getTextOfLatestToast());

        // Corn ticked at a ZIP that asks tillage, with none chosen.
        WeedApp.get().getLocalDataAdapter().crop_corn_acreage = "100";
        ((CheckBox) activity.findViewById(R.id.select_crop_corn)).setChecked(true);
        click(R.id.cropRecommendation);
        assertEquals("Please select a tillage method for Corn.", ShadowToast.getTextOfLatestToast());
        // A failed check keeps the user on the crop tool, whose title is still in the top bar.
        assertEquals("Crop Tool", text(R.id.textTopBar));
    }

    @Test
    public void cropToolValuesWinOverTheProfileExceptTheZip() {
        LocalDataAdapter localData = WeedApp.get().getLocalDataAdapter();
        // The profile holds ZIP 65201 and corn 120 acres, and the crop tool's own ZIP is set to
        // 50010. The reopened screen still shows 65201.
        localData.profile_zipcode = "65201";
        localData.profile_corn_acreage = "120";
        localData.crop_zipcode = "50010";
        // Leaving and reopening makes the crop tool read the stored values again.
        activity.onBackPressed();
        click(R.id.buttonCrop);
        assertEquals("65201", text(R.id.editZipCode));

        click(R.id.select_crop_corn);
        assertEquals("120", text(R.id.editCropAcreage));
        type(R.id.editCropAcreage, "80");
        click(R.id.saveCropInfo);
        click(R.id.select_crop_corn);
        assertEquals("80", text(R.id.editCropAcreage));
        // Clearing the crop tool's corn values makes the corn screen fall back to the profile's
        // 120.
        click(R.id.clearCropInfo);
        click(R.id.select_crop_corn);
        assertEquals("120", text(R.id.editCropAcreage));
    }
}
