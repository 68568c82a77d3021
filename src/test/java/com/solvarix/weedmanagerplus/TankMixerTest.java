/*
 * Drives the tank mixer from its farm and crop inputs to the mixed amounts. It checks which
 * roundup and herbicide choices a zip and crop allow, the limit on herbicides, the order of the
 * validation messages, and what a zip change or leaving the screen clears. Each test starts on the
 * tank mixer screen. Dialogs are opened by their button and found by fragment tag, herbicides are
 * ticked through their list, and rows() reads the recommendation list back as strings for array
 * compares.
 */
package com.solvarix.weedmanagerplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvarix.weedmanagerplus.app.WeedApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TankMixerTest extends AppTest {
    private LocalDataAdapter localData;

    @Before
    public void start() {
        localData = WeedApp.get().getLocalDataAdapter();
        click(R.id.buttonTank);
    }

    /**
     * Opens a dialog with its button and returns the view found under the given tag.
     */
    private View dialog(int buttonId, String tag) {
        click(buttonId);
        return dialog(tag);
    }

    /**
     * Ticks the herbicides at the given list positions as a tap would.
     */
    private ListView pickHerbicides(int... positions) {
        ListView list = (ListView) dialog(R.id.buttonHerbicides, "select_herbicides").findViewById(R.id.listHerbicides);
        for (int position : positions) {
            // A fresh row view from the adapter is passed as the clicked view, with the position
            // used both as the position and as the id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        return list;
    }

    private String[] rows() {
        // Items are read from the adapter rather than from drawn rows, so every row counts even if
        // it would be off screen.
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listTankRec)).getAdapter();
        String[] rows = new String[adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) adapter.getItem(i);
        }
        return rows;
    }

    @Test
    public void tankMixGivesAmountsPerTankAndForTheOrder() {
        // A 300-gallon tank at 15 gallons per acre covers 20 acres, so 100 corn acres take 5
        // trips.
        type(R.id.editSprayerCapacity, "300");
        type(R.id.editGallons, "15");
        type(R.id.editZipCode, "50010");
        click(R.id.select_crop_corn);
        assertEquals("Corn", text(R.id.textTopBar));
        type(R.id.editAcreageTank, "100");
        dialog(R.id.buttonRoundup, "select_roundup").findViewById(R.id.powermax).performClick();
        assertEquals("Roundup PowerMAX®", text(R.id.buttonRoundup));
        // Positions 0 and 3 tick the first and fourth herbicides, and the button text joins their
        // names with a comma in that order.
        ListView list = pickHerbicides(0, 3);
        assertEquals("Warrant® Herbicide", list.getItemAtPosition(0));
        ((View) list.getParent()).findViewById(R.id.doneHerbicides).performClick();
        assertEquals("Warrant® Herbicide, Harness® Herbicide", text(R.id.buttonHerbicides));
        click(R.id.saveCropInfoTank);
        assertTrue(((CheckBox) activity.findViewById(R.id.select_crop_corn)).isChecked());

        click(R.id.tankRecommendation);
        assertEquals("Tank Mixer", text(R.id.textTopBar));
        // Per tank, 5.00 + 8.00 + 7.50 = 20.50 gallons of product, which leaves 300 - 20.50 =
        // 279.50 gallons of water. Corn is the only crop, so its incentive equals the total.
        assertArrayEquals(new String[]{"5.00 gallons of Roundup PowerMAX®", "8.00 gallons of Warrant® Herbicide",
                "7.50 gallons of Harness® Herbicide", "279.50 gallons of water", "To fill a 300.00-gallon tank"}, rows());
        assertEquals("$350.00", text(R.id.incentivesCorn));
        assertEquals("$350.00", text(R.id.incentivesTotal));

        // The full order multiplies each per-tank figure by the 5 trips, e.g. 5.00 x 5 = 25.00 and
        // 279.50 x 5 = 1397.50, and its last row reports trips and acres.
        click(R.id.showFull);
        assertArrayEquals(new String[]{"25.00 gallons of Roundup PowerMAX®", "40.00 gallons of Warrant® Herbicide",
                "37.50 gallons of Harness® Herbicide", "1397.50 gallons of water", "5.00 trips to cover 100.00 acres"}, rows());
    }

    @Test
    public void roundupChoiceFollowsTheZipAndCrop() {
        AgIndexDataAdapter data = WeedApp.get().getDataBase();
        // Scott County, Missouri takes PowerMAX II in place of PowerMAX; cotton gets no WeatherMAX.
        assertArrayEquals(new String[]{"Roundup WeatherMAX® Herbicide", "Roundup PowerMAX® II Herbicide"},
                data.getAvailableRoundUp("Corn", "63801"));
        assertArrayEquals(new String[]{"Roundup PowerMAX® II Herbicide"}, data.getAvailableRoundUp("Cotton", "63801"));
        assertArrayEquals(new String[]{"Roundup PowerMAX® Herbicide", "Roundup WeatherMAX® Herbicide"},
                data.getAvailableRoundUp("Corn", "65201"));
        // A zip the data lacks keeps PowerMAX.
        assertArrayEquals(new String[]{"Roundup PowerMAX® Herbicide", "Roundup WeatherMAX® Herbicide"},
                data.getAvailableRoundUp("Corn", "99999"));

        type(R.id.editZipCode, "63801");
        click(R.id.select_crop_cotton);
        // For this zip and cotton, only the powermax2 option stays visible in the dialog.
        View roundup = dialog(R.id.buttonRoundup, "select_roundup");
        assertEquals(View.GONE, roundup.findViewById(R.id.powermax).getVisibility());
        assertEquals(View.VISIBLE, roundup.findViewById(R.id.powermax2).getVisibility());
        assertEquals(View.GONE, roundup.findViewById(R.id.weathermax).getVisibility());

        // The dialog outlives rotation under its tag, and a choice made there still sets the
        // button label.
        rotate();
        dialog("select_roundup").findViewById(R.id.powermax2).performClick();
        assertEquals("Roundup PowerMAX® II", text(R.id.buttonRoundup));
    }

    @Test
    public void kansasAndTexasHerbicidesFollowTheCountyInItsOwnState() {
        // Adds a Kansas zip in a Brown County, plus same-named counties in two states and regions,
        // each region offering a different corn product.
        SQLiteDatabase db = WeedApp.get().getDataBase().getDatabase();
        db.execSQL("INSERT INTO StateCountyZipcode (ZipcodeValue, CountyName, StateName, ZipcodeCountyLookupId) VALUES (?, ?, ?, ?)",
                new Object[]{"66434", "Brown", "Kansas", 9});
        // Texas has a Brown County too, in another region.
        String county = "INSERT INTO GeographicRegionCounty (GeographicRegionName, StateName, CountyName, CropRegionCountyId) VALUES (?, ?, ?, ?)";
        db.execSQL(county, new Object[]{"Southern Plains", "Texas", "Brown", 9});
        db.execSQL(county, new Object[]{"Central Plains", "Kansas", "Brown", 10});
        String product = "INSERT INTO ProductIncentive (GeographicRegionName, CropTypeName, ProductName) VALUES (?, ?, ?)";
        db.execSQL(product, new Object[]{"Southern Plains", "Corn", "Sharpen® Herbicide"});
        db.execSQL(product, new Object[]{"Central Plains", "Corn", "Atrazine Herbicide"});

        // Only the Kansas region's product is listed, so the region lookup must match the state as
        // well as the county name.
        type(R.id.editZipCode, "66434");
        click(R.id.select_crop_corn);
        ListView list = pickHerbicides();
        assertEquals(1, list.getCount());
        assertEquals("Atrazine Herbicide", list.getItemAtPosition(0));
    }

    @Test
    public void noMoreThanThreeHerbicides() {
        type(R.id.editZipCode, "50010");
        click(R.id.select_crop_corn);
        // A fourth tick is refused with a toast, and the checked count stays at 3.
        ListView list = pickHerbicides(0, 1, 2, 3);
        assertEquals("Only 3 items can be selected.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCheckedItemCount());
        // The three ticks survive rotation in the recreated dialog, and Done stores exactly three
        // names in LocalDataAdapter.
        rotate();
        list = (ListView) dialog("select_herbicides").findViewById(R.id.listHerbicides);
        assertEquals(3, list.getCheckedItemCount());
        ((View) list.getParent()).findViewById(R.id.doneHerbicides).performClick();
        assertEquals(3, localData.tank_corn_herbicides.length);
        assertEquals("Warrant® Herbicide, TripleFLEX® Herbicide, Degree Xtra® Herbicide", text(R.id.buttonHerbicides));
    }

    @Test
    public void missingCropInputsShowTheirMessages() {
        type(R.id.editZipCode, "50010");
        click(R.id.select_crop_corn);
        // Saving the crop checks acreage first, then the roundup choice, then at least one
        // herbicide, and each check stops with its own toast.
        click(R.id.saveCropInfoTank);
        assertEquals("Please enter acreage.", ShadowToast.getTextOfLatestToast());
        type(R.id.editAcreageTank, "100");
        click(R.id.saveCropInfoTank);
        assertEquals("Please select a Roundup product.", ShadowToast.getTextOfLatestToast());
        dialog(R.id.buttonRoundup, "select_roundup").findViewById(R.id.powermax).performClick();
        click(R.id.saveCropInfoTank);
        assertEquals("Please select at least one herbicide.", ShadowToast.getTextOfLatestToast());
        // Going back leaves the corn details for the crop list so that cotton can be opened.
        activity.onBackPressed();

        // The Midwest offers no herbicide for cotton.
        click(R.id.select_crop_cotton);
        type(R.id.editAcreageTank, "100");
        dialog(R.id.buttonRoundup, "select_roundup").findViewById(R.id.powermax).performClick();
        // With this zip the cotton herbicide list is empty, so saving is refused even with acreage
        // and a roundup choice set.
        click(R.id.saveCropInfoTank);
        assertEquals("There are no herbicides for this crop in your area, so it can't be saved.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mixWithNoReadyCropShowsNothingForEitherListType() {
        activity.onNewFragmentRequest(RecommendationsFragment.createFragment("tank"));
        // No crop holds complete data, so neither the per-tank list nor the full-order list gets
        // an adapter.
        click(R.id.showFull);
        assertEquals(null, ((ListView) activity.findViewById(R.id.listTankRec)).getAdapter());
    }

    @Test
    public void missingFarmInputsShowTheirMessages() {
        // Asking for the recommendation checks sprayer capacity, gallons per acre and zip in that
        // order, and a crop can't be opened before a zip is entered.
        click(R.id.tankRecommendation);
        assertEquals("Please enter sprayer tank capacity.", ShadowToast.getTextOfLatestToast());
        type(R.id.editSprayerCapacity, "300");
        click(R.id.tankRecommendation);
        assertEquals("Please enter gallons per acre.", ShadowToast.getTextOfLatestToast());
        type(R.id.editGallons, "15");
        click(R.id.tankRecommendation);
        assertEquals("Please enter a zip code.", ShadowToast.getTextOfLatestToast());
        click(R.id.select_crop_corn);
        assertEquals("Please enter a zip code before selecting a crop.", ShadowToast.getTextOfLatestToast());
        type(R.id.editZipCode, "99999");
        // A zip the data lacks has no region and is refused before crops are checked. A known zip
        // with no crop data gets the last message.
        click(R.id.tankRecommendation);
        assertEquals("There are no recommendations for that region. Please choose another zip code.",
                ShadowToast.getTextOfLatestToast());
        type(R.id.editZipCode, "50010");
        click(R.id.tankRecommendation);
        assertEquals("Please enter data for the crops you would like a recommendation for.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newZipClearsCornAndSoybeanHerbicidesAndLeavingClearsTheTank() {
        localData.tank_corn_herbicides = new String[]{"Warrant® Herbicide"};
        localData.tank_soybeans_herbicides = new String[]{"Valor® Herbicide"};
        localData.tank_cotton_herbicides = new String[]{"Cotoran® 4L Herbicide"};
        localData.tank_corn_roundup = "Roundup PowerMAX®";
        // A new zip empties the corn and soybean herbicide lists but leaves cotton's list alone.
        type(R.id.editZipCode, "63801");
        assertEquals(0, localData.tank_corn_herbicides.length);
        assertEquals(0, localData.tank_soybeans_herbicides.length);
        assertEquals(1, localData.tank_cotton_herbicides.length);

        // Leaving the tank mixer then empties the roundup choice and cotton's herbicides too.
        activity.onBackPressed();
        assertEquals("", localData.tank_corn_roundup);
        assertEquals(0, localData.tank_cotton_herbicides.length);
    }
}
