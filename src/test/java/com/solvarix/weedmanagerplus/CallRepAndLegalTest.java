package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.WeedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallRepAndLegalTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void callRepDialsTheRepForTheZip() {
        activity.findViewById(R.id.buttonCrop).performClick();
        ((EditText) activity.findViewById(R.id.editZipCode)).setText("63801");
        activity.findViewById(R.id.select_crop_corn).performClick();
        ((EditText) activity.findViewById(R.id.editCropAcreage)).setText("10");
        activity.findViewById(R.id.saveCropInfo).performClick();
        activity.findViewById(R.id.cropRecommendation).performClick();

        activity.findViewById(R.id.callRepRec).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("call_rep")).getView();
        assertEquals("Lee Bottoms", ((TextView) dialog.findViewById(R.id.textRepName)).getText().toString());
        assertEquals("573-555-0187", ((TextView) dialog.findViewById(R.id.textRepPhone)).getText().toString());
        dialog.findViewById(R.id.buttonCall).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:573-555-0187", call.getDataString());
        assertEquals("Ray Meadows", WeedApp.get().getDataBase().getRep("65201").get("agentName"));
        assertEquals(0, WeedApp.get().getDataBase().getRep("99999").size());
    }

    @Test
    public void legalPageShowsTheLegalText() throws Exception {
        activity.findViewById(R.id.buttonLegal).performClick();
        assertEquals("Legal", ((TextView) activity.findViewById(R.id.textTopBar)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webViewLegal);
        assertEquals("file:///android_asset/html/legal.html", shadowOf(webView).getLastLoadedUrl());
        activity.getAssets().open("html/legal.html").close();
    }
}
