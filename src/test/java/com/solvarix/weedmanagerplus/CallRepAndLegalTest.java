/*
 * Drives two flows through the real activity: the call-rep dialog reached from a crop
 * recommendation, and the legal page reached from the home screen. The first rotates before
 * reading the dialog, so it checks that the dialog survives recreation. It then queries the rep
 * database directly for a second ZIP and for an unknown one.
 */
package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.WeedApp;

import org.junit.Test;

public class CallRepAndLegalTest extends AppTest {

    @Test
    public void callRepDialsTheRepForTheZip() {
        click(R.id.buttonCrop);
        type(R.id.editZipCode, "63801");
        click(R.id.select_crop_corn);
        type(R.id.editCropAcreage, "10");
        click(R.id.saveCropInfo);
        // Corn at ZIP 63801 asks no tillage question, so the acreage alone is enough to reach the
        // recommendation.
        click(R.id.cropRecommendation);

        click(R.id.callRepRec);
        // Rotating first shows the dialog is restored under its tag after recreation, not just
        // shown once.
        rotate();
        View dialog = dialog("call_rep");
        assertEquals("Lee Bottoms", ((TextView) dialog.findViewById(R.id.textRepName)).getText().toString());
        assertEquals("573-555-0187", ((TextView) dialog.findViewById(R.id.textRepPhone)).getText().toString());
        dialog.findViewById(R.id.buttonCall).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:573-555-0187", call.getDataString());
        assertEquals("Ray Meadows", WeedApp.get().getDataBase().getRep("65201").get("agentName"));
        // An unknown ZIP gives an empty result rather than null, since size is called on it.
        assertEquals(0, WeedApp.get().getDataBase().getRep("99999").size());
    }

    @Test
    public void legalPageShowsTheLegalText() throws Exception {
        click(R.id.buttonLegal);
        assertEquals("Legal", text(R.id.textTopBar));
        WebView webView = (WebView) activity.findViewById(R.id.webViewLegal);
        assertEquals("file:///android_asset/html/legal.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset proves the file behind the loaded URL exists, since the shadow WebView
        // only records the URL.
        activity.getAssets().open("html/legal.html").close();
    }
}
