/*
 * Saves crop and tank recommendations, reopens them from the saved-items list, and follows the
 * email action until a PDF lands in a send chooser. Before each test a local HTTP server is
 * started and set as the JVM's HTTP proxy, so the app's PDF requests reach it. After each test the
 * proxy properties are cleared and the server is stopped. awaitChooser() waits for the download on
 * the main looper and attachedPdf() checks the attached file, while LocalDataAdapter fields are
 * preset or read to check what was stored.
 */
package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvarix.weedmanagerplus.app.WeedApp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.PdfService;

public class SavedItemsTest extends AppTest {
    private LocalDataAdapter localData;
    private HttpServer pdfService;

    @Before
    public void start() throws Exception {
        // The PDF service's hosts are reached through the stand-in, as a proxy on this machine.
        pdfService = PdfService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is read back from the server's bound address because start was given 0 rather
        // than a fixed port.
        System.setProperty("http.proxyPort", String.valueOf(pdfService.getAddress().getPort()));
        localData = WeedApp.get().getLocalDataAdapter();
    }

    @After
    public void stop() {
        // Clearing these properties keeps later tests in the same JVM from sending HTTP through a
        // server that is about to stop.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        pdfService.stop(0);
    }

    private String today() {
        // Uses the MM/dd/yyyy form that saved items carry in their date field and append to their
        // title.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    private void save(String title) {
        // Opens the save dialog, enters the title and confirms, then idles the main looper so that
        // toasts and writes posted by the save have run before the asserts.
        click(R.id.saveRec);
        View dialog = dialog("save_rec");
        ((EditText) dialog.findViewById(R.id.editSaveRec)).setText(title);
        dialog.findViewById(R.id.buttonSaveRec).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the PDF download, then returns the started chooser, or null after a toast.
     */
    private Intent awaitChooser() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, give the download thread time. Each round
        // first idles the main looper so that results posted back to it are delivered.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A toast with no started activity means the download failed, so null comes back.
            // Callers reset ShadowToast beforehand, or an older toast would end the wait at once.
            if (started != null || ShadowToast.getLatestToast() != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no chooser and no toast");
    }

    private String attachedPdf(Intent chooser) throws Exception {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // ISO-8859-1 maps each byte to one char, so binary PDF bytes survive the conversion and
        // text markers can still be found with startsWith and contains.
        String pdf = new String(Files.readAllBytes(Paths.get(file.getPath())), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        return pdf;
    }

    @Test
    public void savedCropRecommendationReopensWithItsFiguresAndEmailsAsPdf() throws Exception {
        click(R.id.buttonCrop);
        type(R.id.editZipCode, "50010");
        click(R.id.select_crop_corn);
        type(R.id.editCropAcreage, "100");
        click(R.id.tillageRadio0);
        click(R.id.saveCropInfo);
        click(R.id.cropRecommendation);

        // An empty title and a title with double quotes are both refused with a toast, and the
        // saved crop list stays an empty string.
        save("");
        assertEquals("Your recommendation needs a title in order to be saved.", ShadowToast.getTextOfLatestToast());
        save("North \"40\"");
        assertEquals("Please do not enter quotes into the title", ShadowToast.getTextOfLatestToast());
        assertEquals("", localData.profile_saved_crop_items);
        // After the rotation the save dialog is found again by its tag. Confirming it stores one
        // JSON entry holding today's date and the corn acreage.
        rotate();
        View dialog = dialog("save_rec");
        ((EditText) dialog.findViewById(R.id.editSaveRec)).setText("North field");
        dialog.findViewById(R.id.buttonSaveRec).performClick();
        JSONArray saved = new JSONArray(localData.profile_saved_crop_items);
        assertEquals(1, saved.length());
        assertEquals(today(), saved.getJSONObject(0).getString("date"));
        assertEquals("100", saved.getJSONObject(0).getString("crop_corn_acreage"));

        // Two back presses return to the home dashboard, whose saved-items list shows the one
        // entry and hides its empty-state text.
        activity.onBackPressed();
        activity.onBackPressed();
        ListView dash = (ListView) activity.findViewById(R.id.dashSavedItems);
        assertEquals(1, dash.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dashSavedItemsText).getVisibility());

        // The current crop data and zip are wiped so the figures below can come only from the
        // saved entry.
        localData.clearCrops();
        localData.crop_zipcode = "";
        click(R.id.buttonSavedItems);
        ListView crops = (ListView) activity.findViewById(R.id.listViewCrop);
        // Opening row 0 shows the saved title followed by the date, and the corn incentive range
        // for the saved 100 acres.
        crops.performItemClick(null, 0, 0);
        assertEquals("North field " + today(), text(R.id.textTopBar));
        assertEquals("$150.00 - $225.00", text(R.id.incentivesCorn));

        ShadowToast.reset();
        click(R.id.emailRec);
        String pdf = attachedPdf(awaitChooser());
        // The PDF text shows what the app sent: the host, and the region, tillage and acreage
        // fields of the saved crop.
        assertTrue(pdf.contains("Host: pdf.service.example"));
        assertTrue(pdf.contains("(cropregionid = 11)"));
        assertTrue(pdf.contains("(tillageType = Conventional)"));
        assertTrue(pdf.contains("(acres = 100)"));
    }

    @Test
    public void savedTankMixIsEmailedFromItsRow() throws Exception {
        // The tank inputs are preset in LocalDataAdapter instead of typed, so the recommendation
        // is built straight from them.
        localData.tank_sprayer = "300";
        localData.tank_gallons = "15";
        localData.tank_zipcode = "50010";
        localData.tank_corn_acreage = "100";
        localData.tank_corn_roundup = "Roundup PowerMAX®";
        localData.tank_corn_herbicides = new String[]{"Warrant® Herbicide"};
        click(R.id.buttonTank);
        click(R.id.tankRecommendation);
        save("Tank A");
        activity.onBackPressed();
        activity.onBackPressed();
        // Leaving the tank screens empties the current roundup choice, so its return below can
        // come only from the saved mix.
        assertEquals("", localData.tank_corn_roundup);

        click(R.id.buttonSavedItems);
        ListView tanks = (ListView) activity.findViewById(R.id.listViewTank);
        View row = tanks.getAdapter().getView(0, null, tanks);
        assertEquals("Tank A", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        ShadowToast.reset();
        // The row's share button reopens the saved mix, restoring its roundup choice and total
        // incentive, and also starts the email download.
        row.findViewById(R.id.shareButton).performClick();
        assertEquals("Tank A " + today(), text(R.id.textTopBar));
        assertEquals("Roundup PowerMAX®", localData.tank_corn_roundup);
        assertEquals("$150.00", text(R.id.incentivesTotal));

        String pdf = attachedPdf(awaitChooser());
        assertTrue(pdf.contains("Host: pdfservice.example"));
        assertTrue(pdf.contains("(json = {"));
        // The escaped non-ASCII herbicide name must reach the PDF intact.
        assertTrue(pdf.contains("Warrant\u00AE Herbicide"));
    }

    @Test
    public void savedTankMixWithoutCornReopensWithItsRows() throws Exception {
        // Builds a cotton-only mix through the screens: a roundup option from its dialog and the
        // first herbicide ticked, then the crop is saved and the recommendation opened.
        click(R.id.buttonTank);
        type(R.id.editSprayerCapacity, "400");
        type(R.id.editGallons, "10");
        type(R.id.editZipCode, "63801");
        click(R.id.select_crop_cotton);
        type(R.id.editAcreageTank, "120");
        click(R.id.buttonRoundup);
        dialog("select_roundup").findViewById(R.id.powermax2).performClick();
        click(R.id.buttonHerbicides);
        ListView herbicides = (ListView) dialog("select_herbicides").findViewById(R.id.listHerbicides);
        herbicides.performItemClick(herbicides.getAdapter().getView(0, null, herbicides), 0, 0);
        ((View) herbicides.getParent()).findViewById(R.id.doneHerbicides).performClick();
        click(R.id.saveCropInfoTank, R.id.tankRecommendation);
        ListView mix = (ListView) activity.findViewById(R.id.listTankRec);
        // The rows are copied before saving so that the reopened mix can be compared row by row
        // with the one shown now.
        String[] rows = new String[mix.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) mix.getAdapter().getItem(i);
        }
        save("Cotton mix");
        activity.onBackPressed();
        activity.onBackPressed();

        click(R.id.buttonSavedItems);
        ListView tanks = (ListView) activity.findViewById(R.id.listViewTank);
        ShadowToast.reset();
        tanks.getAdapter().getView(0, null, tanks).findViewById(R.id.shareButton).performClick();
        assertEquals("Cotton mix " + today(), text(R.id.textTopBar));
        mix = (ListView) activity.findViewById(R.id.listTankRec);
        assertEquals(rows.length, mix.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], mix.getAdapter().getItem(i));
        }
        assertEquals("$240.00", text(R.id.incentivesTotal));
        assertTrue(attachedPdf(awaitChooser()).contains("Warrant\u00AE Herbicide"));
    }

    @Test
    public void emailWithNothingToSendOrAFailedDownloadSaysSo() throws Exception {
        // With no crop data, the email action toasts that there is nothing to send and starts no
        // download.
        activity.onNewFragmentRequest(RecommendationsFragment.createFragment("crop"));
        click(R.id.emailRec);
        assertEquals("Sorry, nothing to Email", ShadowToast.getTextOfLatestToast());

        localData.crop_zipcode = "50010";
        localData.crop_soybeans_acreage = "50";
        activity.onNewFragmentRequest(RecommendationsFragment.createFragment("crop"));
        // Stopping the server makes the soybean download fail, so awaitChooser returns null once
        // the failure toast appears.
        pdfService.stop(0);
        ShadowToast.reset();
        click(R.id.emailRec);
        assertNull(awaitChooser());
        assertEquals("Sorry, the recommendation could not be downloaded.", ShadowToast.getTextOfLatestToast());
    }
}
