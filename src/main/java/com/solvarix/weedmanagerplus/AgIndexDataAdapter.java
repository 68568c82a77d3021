/*
 * Answers crop-advice lookups against a SQLite database opened through StaticDataBaseHelper, and
 * works out sprayer tank mixes. Most lookups start from a zip code, which resolves to a state and
 * county through StateCountyZipcode. That pair then resolves to a crop region, used for tillage,
 * incentive and practice queries, or to a geographic region, used for product queries. open() must
 * run before any query, because it sets db and fills the cached product-name list that the
 * availability checks read. The tank methods are plain double arithmetic over rates and units
 * carried by Herbicide records from getTankRecResiduals.
 */
package com.solvarix.weedmanagerplus;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.db.StaticDataBaseHelper;
import com.solvarix.weedmanagerplus.model.CropRegion;
import com.solvarix.weedmanagerplus.model.Herbicide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AgIndexDataAdapter {
    private static final String TAG = AgIndexDataAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Null until open() runs, and shared by every query method; close() closes it.
     */
    SQLiteDatabase db;
    Context context;
    /**
     * Passed to StaticDataBaseHelper in open(), so it must be set before open() to take effect.
     */
    public boolean testDb;

    /**
     * Maps a state name to the counties where the "II" product variant applies. An empty array
     * means the whole state applies, and a state missing from the map never applies.
     */
    private static final HashMap<String, String[]> roundup2StatesCounties;

    static {
        roundup2StatesCounties = new HashMap<>();
        roundup2StatesCounties.put("Missouri", new String[]{
                "Bollinger", "Butler", "Cape Girardeau", "Dunklin", "Madison", "Mississippi", "New Madrid", "Pemiscot",
                "Ripley", "Scott", "Stoddard", "Wayne"});
        roundup2StatesCounties.put("Virginia", new String[]{
                "Bristol",
                "Brunswick",
                "Charlotte",
                "Chesapeake City",
                "Chesterfield",
                "Colonial Heights City",
                "Danville City",
                "Dinwiddie",
                "Emporia City",
                "Franklin City",
                "Greensville",
                "Halifax",
                "Henrico",
                "Hopewell City",
                "Isle of Wight",
                "Lunenburg",
                "Mecklenburg",
                "Norfolk City",
                "Petersburg City",
                "Pittsylvania",
                "Portsmouth City",
                "Prince George",
                "Richmond City",
                "Southampton",
                "Suffolk City",
                "Surry",
                "Sussex",
                "Virginia Beach City",
                "Washington"
        });
        roundup2StatesCounties.put("Florida", new String[]{"Santa Rosa"});

        roundup2StatesCounties.put("Arkansas", new String[]{});
        roundup2StatesCounties.put("Louisiana", new String[]{});
        roundup2StatesCounties.put("Mississippi", new String[]{});
        roundup2StatesCounties.put("Georgia", new String[]{});
        roundup2StatesCounties.put("Alabama", new String[]{});
        roundup2StatesCounties.put("North Carolina", new String[]{});
        roundup2StatesCounties.put("South Carolina", new String[]{});
        roundup2StatesCounties.put("Tennessee", new String[]{});
        roundup2StatesCounties.put("Kentucky", new String[]{});
    }

    public AgIndexDataAdapter(Context context) {
        this.context = context;
        testDb = false;
    }

    public AgIndexDataAdapter(Context context, boolean test) {
        this(context);
        testDb = test;
    }

    //Open the database, if it can be opened
    public AgIndexDataAdapter open() throws SQLException {
        // The helper is built on every open() call, so a second open() replaces db without closing
        // the previous handle.
        StaticDataBaseHelper sdbHelper = new StaticDataBaseHelper(context, testDb);
        db = sdbHelper.createSQLiteHelper().getWritableDatabase();
        // Must follow the assignment above, because the cache query runs on db.
        updateCachedQueries();
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    //Close the database
    public void close() {
        db.close();
    }

    /**
     * Lines are appended with no separator, so a file with the lines "a" and "b" yields "ab". On
     * an IOException the trace is printed and whatever text was read so far is returned.
     */
    public String readRawFile(int id) {
        InputStream ins = context.getResources().openRawResource(id);
        StringBuilder sb = new StringBuilder();
        String l;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(ins))) {
            while ((l = br.readLine()) != null) {
                sb.append(l);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Linear scan with equalsIgnoreCase, so a null s never matches and an empty list returns
     * false.
     */
    public boolean containsIgnoreCase(List<String> l, String s) {
        Iterator<String> it = l.iterator();
        while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(s))
                return true;
        }
        return false;
    }

    public void updateCachedQueries(){
        updateRoundupProductsArr();
    }

    /**
     * Only the first matching row is read. A zip with no agent row returns an empty map rather
     * than null, so callers test for the "agentName" key.
     */
    public HashMap<String, String> getRep(String zipcode) {
        String sql_zip = "SELECT * FROM AgentStateCountyZipcode WHERE ZipcodeValue = ?";
        Cursor cursor_zip = db.rawQuery(sql_zip, new String[]{zipcode});

        HashMap<String, String> rep_info;
        if (cursor_zip != null && cursor_zip.getCount() > 0) {
            cursor_zip.moveToFirst();
            String agentName = cursor_zip.getString(cursor_zip.getColumnIndex("AgentName"));
            String agentPhone = cursor_zip.getString(cursor_zip.getColumnIndex("AgentPhone"));

            rep_info = new HashMap<>();
            rep_info.put("agentName", agentName);
            rep_info.put("agentPhone", agentPhone);
        } else {
            rep_info = new HashMap<>();
        }
        cursor_zip.close();
        return rep_info;
    }

    /**
     * The tables store the crop as "Soybean", so the plural form from the UI is mapped first. An
     * unknown zip gives a CropRegion with unset fields rather than null; index 0 is the state and
     * index 1 the county, following the SELECT column order in getStateCountyFromZip.
     */
    public CropRegion getCropRegionByZip(String crop, String zip) {
        String cropType = (crop.equals("Soybeans")) ? "Soybean" : crop;
        String[] stateAndCounty = getStateCountyFromZip(zip);
        return stateAndCounty.length > 0 ? getCropRegion(cropType, stateAndCounty[0], stateAndCounty[1]) : new CropRegion();
    }

    /**
     * A county-level match wins over a state-level one. getCropRegionByState never returns null,
     * so neither does this method; a miss at both levels gives an empty CropRegion.
     */
    public CropRegion getCropRegion(String crop, String state, String county) {
        //By county
        CropRegion cropRegion = getCropRegionByCounty(crop, state, county);

        //By state
        if (cropRegion == null) {
            cropRegion = getCropRegionByState(crop, state);
        }

        return cropRegion;
    }

    /**
     * Returns null on a miss, which is the signal getCropRegion uses to fall back to the state
     * table.
     */
    public CropRegion getCropRegionByCounty(String crop, String state, String county) {
        String sql_cr_by_c = "SELECT CropRegionName FROM GeographicRegionCounty WHERE CountyName = ? and CropTypeName = ? and StateName = ? LIMIT 1";
        Cursor cursor_cr_by_c = db.rawQuery(sql_cr_by_c, new String[]{county, crop, state});

        CropRegion cropRegion = null;
        if (cursor_cr_by_c != null && cursor_cr_by_c.getCount() > 0) {
            cursor_cr_by_c.moveToFirst();
            cropRegion = new CropRegion();
            cropRegion.crop = crop;
            cropRegion.regionName = cursor_cr_by_c.getString(0);
            // The id always comes from GeographicRegionState, even when the region name was found
            // in the county table.
            cropRegion.id = getCropRegionIdByCropRegionName(cropRegion.regionName, crop);
        }
        cursor_cr_by_c.close();
        return cropRegion;
    }

    /**
     * Unlike the county lookup, a miss here returns a fresh CropRegion whose crop, regionName and
     * id stay at their defaults.
     */
    public CropRegion getCropRegionByState(String crop, String state) {
        String sql_cr_by_s = "SELECT CropRegionName FROM GeographicRegionState WHERE StateName = ? and CropTypeName = ? LIMIT 1";
        Cursor cursor_cr_by_s = db.rawQuery(sql_cr_by_s, new String[]{state, crop});

        CropRegion cropRegion = new CropRegion();
        if (cursor_cr_by_s != null && cursor_cr_by_s.getCount() > 0) {
            cursor_cr_by_s.moveToFirst();
            cropRegion.crop = crop;
            cropRegion.regionName = cursor_cr_by_s.getString(0);
            cropRegion.id = getCropRegionIdByCropRegionName(cropRegion.regionName, crop);
        }
        cursor_cr_by_s.close();
        return cropRegion;
    }

    /**
     * Returns null when the region name has no row in GeographicRegionState for that crop.
     */
    public String getCropRegionIdByCropRegionName(String cropRegionName, String cropTypeName) {
        String sql = "SELECT CropRegionId FROM GeographicRegionState WHERE CropRegionName = ? and CropTypeName = ? LIMIT 1";
        Cursor cursor = db.rawQuery(sql, new String[]{cropRegionName, cropTypeName});
        String id = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Gives an empty array for an unknown zip, or an array sized to the column count (two: state,
     * then county). Callers test length > 0 before indexing.
     */
    public String[] getStateCountyFromZip(String zip_code) {
        String[] stateCountyArr = new String[0];
        String getStateCounty = "SELECT StateName, CountyName FROM StateCountyZipcode WHERE ZipcodeValue = ? LIMIT 1";
        Cursor scZipCursor = db.rawQuery(getStateCounty, new String[]{zip_code});

        if (scZipCursor != null && scZipCursor.getCount() > 0) {
            scZipCursor.moveToFirst();
            int columnCount = scZipCursor.getColumnCount();
            stateCountyArr = new String[columnCount];
            for (int i = 0; i < stateCountyArr.length; i++) {
                stateCountyArr[i] = scZipCursor.getString(i);
            }
        }
        scZipCursor.close();
        return stateCountyArr;
    }

    /**
     * An unknown zip returns the empty string instead of querying further.
     */
    public String getGeographicRegionByZip(String crop, String zipcode) {
        String[] stateCountyArr = getStateCountyFromZip(zipcode);
        return stateCountyArr.length > 0 ? getGeographicRegion(crop, stateCountyArr[0], stateCountyArr[1]) : "";
    }

    public String getGeographicRegion(String crop, String state, String county) {
        // Only Kansas and Texas resolve by county, within their own state. Every other state uses a
        // single region for the whole state.
        return (!state.equals("Kansas") && !state.equals("Texas")) ? getGeographicRegionByState(state) : getGeographicRegionByCounty(county, state);
    }

    /**
     * Returns "" when no county row matches the state and county pair.
     */
    public String getGeographicRegionByCounty(String county, String state) {
        String geographicRegion = "";
        String sql_gg_by_c = "SELECT GeographicRegionName FROM GeographicRegionCounty WHERE CountyName = ? and StateName = ? LIMIT 1";
        Cursor cursor_gg_by_c = db.rawQuery(sql_gg_by_c, new String[]{county, state});

        if (cursor_gg_by_c != null && cursor_gg_by_c.getCount() > 0) {
            cursor_gg_by_c.moveToFirst();
            geographicRegion = cursor_gg_by_c.getString(0);
        }
        cursor_gg_by_c.close();
        return geographicRegion;
    }

    /**
     * Returns "" when the state has no row, which getAvailableHerbicides then passes on as the
     * region filter.
     */
    public String getGeographicRegionByState(String state) {
        String geographicRegion = "";
        String sql_gg_by_s = "SELECT GeographicRegionName FROM GeographicRegionState WHERE StateName = ? LIMIT 1";
        Cursor cursor_gg_by_s = db.rawQuery(sql_gg_by_s, new String[]{state});

        if (cursor_gg_by_s != null && cursor_gg_by_s.getCount() > 0) {
            cursor_gg_by_s.moveToFirst();
            geographicRegion = cursor_gg_by_s.getString(0);
        }
        cursor_gg_by_s.close();
        return geographicRegion;
    }

    /**
     * getCropRegionByZip never returns null, so an unknown zip reaches the tillage query with a
     * null region name.
     */
    public boolean showTillageByZip(String crop, String zipcode) {
        CropRegion cropRegion = getCropRegionByZip(crop, zipcode);
        return showTillageByRegion(crop, cropRegion.regionName);
    }

    /**
     * Returns true for null or for two or more tillage types. With zero or one option there is no
     * choice to offer, so it returns false.
     */
    public boolean showTillageByRegion(String cropType, String cropRegionName) {
        String[] tillageOptions = getTillageOptionsByRegionName(cropType, cropRegionName);
        return (tillageOptions == null || tillageOptions.length > 1);
    }

    /**
     * Note that getTillageOptionsByRegionName does its own "Soybeans" mapping, so the crop can be
     * passed here unmapped.
     */
    public String[] getTillageOptionsByZip(String crop, String zipcode) {
        CropRegion cropRegion = getCropRegionByZip(crop, zipcode);
        return (cropRegion == null) ? null : getTillageOptionsByRegionName(crop, cropRegion.regionName);
    }

    /**
     * Any tillage type containing "None" is excluded, so a region whose only rows are "None"
     * yields an empty array. The result is never null.
     */
    public String[] getTillageOptionsByRegionName(String crop, String cropRegionName) {
        crop = (crop.equals("Soybeans")) ? "Soybean" : crop;
        String sql_till_opts = "SELECT DISTINCT TillageType FROM IncentiveCalculation WHERE (TillageType NOT LIKE '%None%' AND CropTypeName = ? AND CropRegionName = ?)";
        Cursor cursor_till_opts = db.rawQuery(sql_till_opts, new String[]{crop, cropRegionName});

        ArrayList<String> tillageList = new ArrayList<>();
        while (cursor_till_opts.moveToNext()) {
            String tillageName = cursor_till_opts.getString(cursor_till_opts.getColumnIndex("TillageType"));
            tillageList.add(tillageName);
        }
        cursor_till_opts.close();
        return tillageList.toArray(new String[0]);
    }

    /**
     * When the zip offers no tillage choices, the caller's value is replaced with the region's
     * single stored type. When there is at least one choice, the caller's value is kept unchanged.
     */
    public String getTillageOrDefault(String crop, String tillage, CropRegion cropRegion, String zipcode) {
        String[] tillageOptions = getTillageOptionsByZip(crop, zipcode);
        return (tillageOptions.length <= 0) ? defaultTillageOption(crop, cropRegion) : tillage;
    }

    /**
     * Returns a value only when exactly one row exists for the crop and region. With zero or
     * several rows it returns null, since no single default can be picked.
     */
    public String defaultTillageOption(String crop, CropRegion cropRegion) {
        crop = (crop.equals("Soybeans")) ? "Soybean" : crop;
        String tillageOption = null;
        String sql = "SELECT TillageType FROM IncentiveCalculation WHERE (CropTypeName = ? AND CropRegionName = ?)";
        Cursor cursor = db.rawQuery(sql, new String[]{crop, cropRegion.regionName});

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            tillageOption = cursor.getString(0);
        }
        cursor.close();
        return tillageOption;
    }

    /**
     * Returns a map with "incentiveMin" and "incentiveMax" from the first matching row, or null
     * when nothing matches.
     */
    public HashMap<String, Double> getCropRecommendation(String crop, String tillage_type, String zipcode) {
        HashMap<String, Double> return_map = null;

        LocalDataAdapter ldb = WeedApp.get().getLocalDataAdapter();
        // The crop is mapped before showTillageOptions is consulted, so LocalDataAdapter sees
        // "Soybean", not "Soybeans".
        crop = (crop.equals("Soybeans")) ? "Soybean" : crop;
        // When tillage options are hidden, the value becomes "None", but the query below then
        // skips the tillage filter. Inside the tillage branch, only an empty string is turned into
        // "None".
        tillage_type = (tillage_type.equals("") || !ldb.showTillageOptions(crop)) ? "None" : tillage_type;

        CropRegion cropRegion = getCropRegionByZip(crop, zipcode);
        String cropRegionName = cropRegion.regionName;

        Cursor cursor_results;
        if (ldb.showTillageOptions(crop)) {
            String sql = "SELECT IncentiveMin, IncentiveMax FROM IncentiveCalculation WHERE (CropTypeName = ? AND CropRegionName = ? AND TillageType = ? )";
            cursor_results = db.rawQuery(sql, new String[]{crop, cropRegionName, tillage_type});
        } else {
            String sql = "SELECT IncentiveMin, IncentiveMax FROM IncentiveCalculation WHERE (CropTypeName = ? AND CropRegionName = ?)";
            cursor_results = db.rawQuery(sql, new String[]{crop, cropRegionName});
        }

        if (cursor_results != null && cursor_results.getCount() > 0) {
            cursor_results.moveToFirst();
            double incentiveMin = cursor_results.getDouble(cursor_results.getColumnIndex("IncentiveMin"));
            double incentiveMax = cursor_results.getDouble(cursor_results.getColumnIndex("IncentiveMax"));

            return_map = new HashMap<>();
            return_map.put("incentiveMin", incentiveMin);
            return_map.put("incentiveMax", incentiveMax);

        } else {
            Log.w(TAG, "No results found");
        }
        cursor_results.close();

        return return_map;
    }


    /**
     * Builds the bind markers for an IN list. For example, 3 gives "?, ?, ?" and 0 gives "".
     */
    public static String makePlaceholders(int len) {
        String[] param = new String[len];
        for (int i = 0; i < len; i++) {
            param[i] = "?";
        }
        return TextUtils.join(", ", param);
    }




    /**
     * Filled by updateRoundupProductsArr during open(). checkIfRoundup2Applies and
     * getAvailableRoundUp read it and fail if open() was skipped.
     */
    private ArrayList<String> roundupProductsList;

    /**
     * True only when the cached list holds the "II" variant and the zip's state is a key in
     * roundup2StatesCounties. In addition, the state's county array must be empty or contain the
     * county exactly (case-sensitive). For example, a listed Missouri county gives true, while an
     * unlisted one gives false.
     */
    private Boolean checkIfRoundup2Applies(String zipcode) {
        if (roundupProductsList.contains("Roundup PowerMAX® II Herbicide")) {
            String[] stateCountyArr = getStateCountyFromZip(zipcode);
            // A zip with no row leaves the state as "", which is not a map key, so the result is
            // false.
            String state = stateCountyArr.length > 0 ? stateCountyArr[0] : "";
            String county = stateCountyArr.length > 1 ? stateCountyArr[1] : "";

            if (roundup2StatesCounties.containsKey(state)) {
                String[] affectedCountiesInState = roundup2StatesCounties.get(state);
                if (affectedCountiesInState.length == 0) {
                    return true;
                }
                for (int i = 0; i < affectedCountiesInState.length; i++) {
                    if (affectedCountiesInState[i].equals(county))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * In a LIKE pattern, "%%" is two wildcards, so the pattern matches any name containing the
     * substring. DISTINCT keeps each name once, and the new list replaces the cached one only
     * after the cursor is fully read.
     */
    public void updateRoundupProductsArr() {
        ArrayList<String> roundupProductsArr = new ArrayList<>();
        String sql_roundups = "SELECT DISTINCT ProductName FROM ProductIncentive WHERE ProductName LIKE '%%Roundup%%'";
        Cursor cursor_roundups = db.rawQuery(sql_roundups, new String[]{});

        while (cursor_roundups.moveToNext()) {
            String productName = cursor_roundups.getString(cursor_roundups.getColumnIndex("ProductName"));
            roundupProductsArr.add(productName);
        }
        cursor_roundups.close();
        roundupProductsList = roundupProductsArr;
    }

    /**
     * Works on a copy so the removals never shrink the shared cache. After the zip check, at most
     * one of the two variant names remains: the "II" name where the county rule applies, and the
     * other name elsewhere.
     */
    public String[] getAvailableRoundUp(String crop, String zipcode) {
        ArrayList<String> results_roundup = new ArrayList<>(roundupProductsList);

        int powermaxpos;
        // Cotton also drops the weather variant. Since names are distinct, indexOf finds and
        // removes the single occurrence.
        if (crop.equals("Cotton")) {
            int weathermaxpos = results_roundup.indexOf("Roundup WeatherMAX® Herbicide");
            if (weathermaxpos >= 0) {
                results_roundup.remove(weathermaxpos);
            }
        }

        if (checkIfRoundup2Applies(zipcode)) {
            powermaxpos = results_roundup.indexOf("Roundup PowerMAX® Herbicide");
            if (powermaxpos >= 0) {
                results_roundup.remove(powermaxpos);
            }
        } else {
            powermaxpos = results_roundup.indexOf("Roundup PowerMAX® II Herbicide");
            if (powermaxpos >= 0) {
                results_roundup.remove(powermaxpos);
            }
        }

        return results_roundup.toArray(new String[results_roundup.size()]);
    }


    /**
     * The product-line, tillage and surfactant entries are filtered out in SQL. The rest are
     * reordered so that the names in sortOrder come first, with Corn using a longer priority list
     * than other crops.
     */
    public String[] getAvailableHerbicides(String crop, String geo_region) {
        crop = (crop.equals("Soybeans")) ? "Soybean" : crop;

        String sql_residuals = "SELECT DISTINCT ProductName FROM ProductIncentive " +
                " WHERE CropTypeName = ? AND GeographicRegionName = ? " +
                "                        AND ProductName NOT LIKE 'Roundup%' " +
                "                        AND ProductName NOT LIKE 'Tillage%' " +
                "                        AND ProductName NOT LIKE '%Surfactant%';";
        Cursor cursor_residuals = db.rawQuery(sql_residuals, new String[]{crop, geo_region});

        ArrayList<String> results_residuals = new ArrayList<>();

        int row_count = cursor_residuals.getCount();
        // The null test runs after getCount() has already been called on the cursor. An empty
        // result leaves the list empty and gives a zero-length array.
        if (cursor_residuals != null && row_count > 0) {
            while (cursor_residuals.moveToNext()) {
                String residualName = cursor_residuals.getString(0);
                results_residuals.add(residualName);
            }
        }
        cursor_residuals.close();

        String[] sortOrder = crop.equals("Corn") ? new String[]{"Warrant® Herbicide", "Rowel™ Herbicide", "Rowel™ FX Herbicide", "TripleFLEX® Herbicide", "Degree Xtra® Herbicide", "Harness® Herbicide", "Harness® Xtra 5.6L Herbicide", "Harness® Xtra Herbicide"} : new String[]{"Warrant® Herbicide", "Rowel™ Herbicide", "Rowel™ FX Herbicide"};
        results_residuals = sortArrayByList(results_residuals, sortOrder);

        return results_residuals.toArray(new String[results_residuals.size()]);
    }


    /**
     * Emits, in list order, each listed name that arr contains, and then every arr entry not in
     * the list, in its original order. For example, arr [X, B, A] with list [A, B, C] gives [A, B,
     * X]. A listed name that occurs twice in arr comes out once.
     */
    private ArrayList<String> sortArrayByList(ArrayList<String> arr, String[] list) {
        ArrayList<String> newArr = new ArrayList<>(arr.size());
        List<String> listArr = Arrays.asList(list);
        for (String l : listArr) {
            if (arr.contains(l))
                newArr.add(l);
        }
        for (String a : arr) {
            if (!listArr.contains(a)) {
                newArr.add(a);
            }
        }
        return newArr;
    }



    /**
     * The region is found from the zip, so the rows depend on the crop and that region. The result
     * keeps the first row seen for each ProductName, in cursor order rather than in the order of
     * herbicides.
     */
    public Herbicide[] getTankRecResiduals(String crop, String[] herbicides, String zip_code) {
        crop = (crop.equals("Soybeans")) ? "Soybean" : crop;
        String geo_region = getGeographicRegionByZip(crop, zip_code);

        String sql_residuals = "SELECT * FROM ProductIncentive WHERE " +
                "CropTypeName = ? AND GeographicRegionName = ? " +
                "AND ProductName" +
                " IN (" + makePlaceholders(herbicides.length) + ")";


        // The first two slots bind crop and region. Each herbicide name then fills the next slot,
        // matching the placeholders after IN.
        String[] args_residuals = new String[2 + herbicides.length];
        args_residuals[0] = crop;
        args_residuals[1] = geo_region;
        int c = 0;
        for (int hl = 2; hl < herbicides.length + 2; hl++) {
            args_residuals[hl] = herbicides[c];
            c++;
        }
        Cursor cursor_residuals = db.rawQuery(sql_residuals, args_residuals);
        int row_count = cursor_residuals.getCount();

        ArrayList<Herbicide> results_residuals = new ArrayList<>();

        ArrayList<String> productNames = new ArrayList<>();
        if (cursor_residuals != null && row_count > 0) {
            while (cursor_residuals.moveToNext()) {
                String productName = cursor_residuals.getString(cursor_residuals.getColumnIndex("ProductName"));
                // Later rows for a product already seen are skipped, so duplicates in the table or
                // the input yield one Herbicide each.
                if (!productNames.contains(productName))
                    productNames.add(productName);
                else
                    continue;

                Log.d("SQL", Arrays.toString(cursor_residuals.getColumnNames()));
                Log.d("SQL", productName);

                Herbicide h = new Herbicide();
                h.geographicRegionName = cursor_residuals.getString(cursor_residuals.getColumnIndex("GeographicRegionName"));
                h.cropType = cursor_residuals.getString(cursor_residuals.getColumnIndex("CropTypeName"));
                h.productName = cursor_residuals.getString(cursor_residuals.getColumnIndex("ProductName"));
                h.units = cursor_residuals.getString(cursor_residuals.getColumnIndex("ApplicationUnitOfMeasurement"));
                // Any positive flag selects the high end of the rate range; zero or a negative
                // value selects the flat rate.
                int useRange = cursor_residuals.getInt(cursor_residuals.getColumnIndex("UseRangeForApplicationRates"));
                if (useRange > 0)
                    h.rate = cursor_residuals.getDouble(cursor_residuals.getColumnIndex("HighRateOfApplication"));
                else
                    h.rate = cursor_residuals.getDouble(cursor_residuals.getColumnIndex("FlatRateOfApplication"));

                h.powerMaxIncentive = cursor_residuals.getDouble(cursor_residuals.getColumnIndex("PowerMaxIncentive"));
                h.weatherMaxIncentive = cursor_residuals.getDouble(cursor_residuals.getColumnIndex("WeatherMaxIncentive"));
                results_residuals.add(h);
            }
            cursor_residuals.close();
            return results_residuals.toArray(new Herbicide[results_residuals.size()]);
        } else {
            cursor_residuals.close();
            return new Herbicide[0];
        }
    }

    //Tank calculator shared math

    public double totalRoundup(double acreage, double rate) {
        return acreage * rate / 128;
    }

    /**
     * Converts acreage × rate into gallons using the per-gallon factor for the unit. For example,
     * 100 acres at 2 Pint gives 200 / 8 = 25 gallons.
     */
    public double totalResidual(double acreage, double rate, String unit) {
        double product_units_per_gallon = getConversion(unit);
        return acreage * rate / product_units_per_gallon;
    }

    /**
     * Returns how many of the given unit make one gallon. Matching is exact and case-sensitive,
     * and any unrecognised unit returns 1.0, leaving acreage × rate unchanged.
     */
    public double getConversion(String unit) {
        double conversion;
        if (unit.equals("FluidOunce") || unit.equals("Ounce")) {
            conversion = 128.0;
        } else if (unit.equals("Pint")) {
            conversion = 8.0;
        } else if (unit.equals("Quart")) {
            conversion = 4.0;
        } else if (unit.equals("PoundsPerGallon")) {
            conversion = 8.0;
        } else {
            conversion = 1.0;
        }

        return conversion;
    }

    /**
     * Gallons per tank divided by gallons per acre: 300 / 15 = 20 acres. A calibration of 0 gives
     * Infinity instead of throwing, since this is double division.
     */
    public double acresPerTank(double sprayer_capacity, double calibration) {
        return sprayer_capacity / calibration;
    }

    /**
     * For example, 100 acres at 20 acres per tank gives 5 trips. The result is fractional, so a
     * partial last tank shows as 5.5 and the like.
     */
    public double totalTrips(double acreage, double acresPerTank) {
        return acreage / acresPerTank;
    }

    /**
     * Each row is read positionally, with the rate at index 5 and, for residuals, the unit at
     * index 6. An empty roundup array falls back to the rate "22". A non-numeric string throws
     * NumberFormatException from parseDouble.
     */
    public double totalHerbicidePurchase(String acreage, String[] roundup, String[][] residuals) {

        double return_total = 0;
        String rate = "22";
        if (roundup.length > 0)
            rate = roundup[5];
        double roundupTotal = totalRoundup(Double.parseDouble(acreage), Double.parseDouble(rate));
        for (int i = 0; i < residuals.length; i++) {
            rate = residuals[i][5];
            String unit = residuals[i][6];
            return_total += totalResidual(Double.parseDouble(acreage), Double.parseDouble(rate), unit);
        }
        return_total += roundupTotal;
        return return_total;
    }

    /**
     * Only the first three residuals are summed, each spread over totalTrips. totalRoundup must
     * already be the whole-job amount; for example, 25 gallons over 5 trips adds 5 gallons per
     * tank.
     */
    public double herbicidePerTank(String acreage, double totalRoundup, double totalTrips, Herbicide[] residuals) {
        double resid1 = 0;
        double resid2 = 0;
        double resid3 = 0;
        if (residuals.length > 0) {
            double rate = residuals[0].rate;
            String unit = residuals[0].units;
            resid1 = totalResidual(Double.parseDouble(acreage), rate, unit) / totalTrips;
        }
        if (residuals.length > 1) {
            double rate = residuals[1].rate;
            String unit = residuals[1].units;
            resid2 = totalResidual(Double.parseDouble(acreage), rate, unit) / totalTrips;
        }
        if (residuals.length > 2) {
            double rate = residuals[2].rate;
            String unit = residuals[2].units;
            resid3 = totalResidual(Double.parseDouble(acreage), rate, unit) / totalTrips;
        }
        return (totalRoundup / totalTrips) + resid1 + resid2 + resid3;
    }

    /**
     * What is left of the tank after the product volume. For example, 300 − 5 = 295 gallons.
     */
    public double waterPerTank(double sprayer_capacity, double herbicidePerTank) {
        return sprayer_capacity - herbicidePerTank;
    }

    /**
     * Scales the per-tank water back to the whole job. For example, 5 trips × 295 gives 1475
     * gallons.
     */
    public double totalWaterAmount(double totalTrips, double waterPerTank) {
        return totalTrips * waterPerTank;
    }

    /**
     * Exact string match: the first two names both read powerMaxIncentive, the third reads
     * weatherMaxIncentive, and any other string returns 0.
     */
    public double residualIncentiveRate(String roundup, Herbicide residual) {
        double retval = 0;
        if (roundup.equals("Roundup PowerMAX®")) {
            retval = residual.powerMaxIncentive;
        }
        if (roundup.equals("Roundup PowerMAX® II")) {
            retval = residual.powerMaxIncentive;
        }
        if (roundup.equals("Roundup WeatherMAX®")) {
            retval = residual.weatherMaxIncentive;
        }
        return retval;
    }

    /**
     * True only for the six names listed, with exact case and symbols.
     */
    public boolean residualNameTest(String residual) {
        return residual.equals("Valor® Herbicide") || residual.equals("Valor® XLT Herbicide") || residual.equals("Authority® Assist Herbicide") || residual.equals("Authority® First Herbicide") || residual.equals("Authority® MTZ Herbicide") || residual.equals("Authority® XL Herbicide");
    }

    /**
     * Produces display lines in a fixed order: the product line, one line per residual, a water
     * line, and then either the tank size or the trip count. Only an incentive_type of "single"
     * switches every amount to per-tank. For example, 100 acres, a 300-gallon tank and a
     * calibration of 15 give 5 trips, 25 gallons of product in total and 1475 gallons of water.
     */
    public String[] getTankRecommendation(String incentive_type, String crop, String acreage_in, String sprayer_capacity_in, String calibration_in, String roundup_in, Herbicide[] residuals_rec_in) {

        ArrayList<String> r_list = new ArrayList<String>();
        //Tank calculations
        double acreage = Double.parseDouble(acreage_in);
        double sprayer_capacity = Double.parseDouble(sprayer_capacity_in);
        double calibration = Double.parseDouble(calibration_in);
        boolean per_tank = false;

        double acresPerTank_calc = acresPerTank(sprayer_capacity, calibration);
        double totalTrips_calc = totalTrips(acreage, acresPerTank_calc);

        //Incentive calculations
        double roundup_calc = totalRoundup(acreage, 32.0);

        if (incentive_type.equals("single"))
            per_tank = true;

        //Roundup
        if (per_tank)
            r_list.add(String.format("%.2f gallons of %s", roundup_calc / totalTrips_calc, roundup_in));
        else
            r_list.add(String.format("%.2f gallons of %s", roundup_calc, roundup_in));
        //Iterate through our residuals
        for (Herbicide residual : residuals_rec_in) {
            String name = residual.productName;
            double rate = residual.rate;
            String unit = residual.units;

            //Tank calcs
            double calculated_rate = totalResidual(acreage, rate, unit);

            // Per-tank figures divide the whole-job amount by the fractional trip count, matching
            // how the water figure is derived below.
            if (per_tank)
                calculated_rate = calculated_rate / totalTrips_calc;


            r_list.add(String.format("%.2f gallons of %s", calculated_rate, name));
        }


        // The water figures below come from herbicidePerTank, which sums at most three residuals,
        // while the loop above prints a line for every residual.
        double herbicidePerTank = herbicidePerTank(acreage_in, roundup_calc, totalTrips_calc, residuals_rec_in);
        double waterPerTank = waterPerTank(sprayer_capacity, herbicidePerTank);
        double totalWaterAmount = totalWaterAmount(totalTrips_calc, waterPerTank);

        if (per_tank)
            r_list.add(String.format("%.2f gallons of water", waterPerTank));
        else
            r_list.add(String.format("%.2f gallons of water", totalWaterAmount));

        if (per_tank)
            r_list.add(String.format("To fill a %.2f-gallon tank", sprayer_capacity));
        else
            r_list.add(String.format("%.2f trips to cover %.2f acres", totalTrips_calc, acreage));

        return r_list.toArray(new String[r_list.size()]);
    }

    /**
     * Returns {"SeasonalSteps": [step, ...]}, where each step is {"Name", "Practices"} and each
     * practice is {"Name", "RecommendationText"}. It returns null when no row matches. The tillage
     * filter and its third bind argument are added only when the region offers a tillage choice.
     */
    public HashMap<String, Object> getStepsAndPracticesByRegionCropTillage(String cropType, String cropRegionName, String tillageType) {
        cropType = (cropType.equals("Soybeans")) ? "Soybean" : cropType;
        boolean useTillage = showTillageByRegion(cropType, cropRegionName);
        int sql_args_len = useTillage ? 3 : 2;
        String sql_args[] = new String[sql_args_len];
        sql_args[0] = cropType;
        sql_args[1] = cropRegionName;

        String sqlQuery = "SELECT DISTINCT PracticeName, RecommendationText, SeasonalStepName, SeasonalStepOrder FROM CombinedIncentive where " +
                "CropTypeName = ? AND CropRegionName = ? AND SeasonalStepOrder != 0 ";
        if (useTillage) {
            sqlQuery += "AND TillageType = ? ";
            sql_args[2] = tillageType;
        }
        // Grouping below starts a new step whenever the step name changes, so this ordering must
        // keep each step's rows together; otherwise a step would be split into several entries.
        sqlQuery += "ORDER BY SeasonalStepOrder ASC, PracticeOrder ASC";
        sqlQuery = sqlQuery + ";";
        Cursor cursor_recs = db.rawQuery(sqlQuery, sql_args);

        ArrayList<HashMap<String, Object>> r_list = new ArrayList<>();
        HashMap<String, Object> seasonalStepObj = new HashMap<>();
        ArrayList<HashMap<String, Object>> practiceList = new ArrayList<>();

        int row_count = cursor_recs.getCount();
        HashMap<String, Object> seasonalSteps = null;
        if (cursor_recs != null && row_count > 0) {
            String currentStepName = "";
            while (cursor_recs.moveToNext()) {
                String seasonalStepName = cursor_recs.getString(cursor_recs.getColumnIndex("SeasonalStepName"));
                String seasonalStepOrder = cursor_recs.getString(cursor_recs.getColumnIndex("SeasonalStepOrder"));
                String practiceName = cursor_recs.getString(cursor_recs.getColumnIndex("PracticeName"));
                String recommendationText = cursor_recs.getString(cursor_recs.getColumnIndex("RecommendationText"));

                Log.v(TAG, "cursor_recs -> " + seasonalStepName + " | " + seasonalStepOrder + " | " + practiceName + " | " + recommendationText);
                HashMap<String, Object> practice = new HashMap<>();
                practice.put("Name", practiceName);
                practice.put("RecommendationText", recommendationText);
                if (!seasonalStepName.equals(currentStepName)) {
                    Log.v(TAG, "StepName: " + seasonalStepName);
                    currentStepName = seasonalStepName;
                    // On the first row the practice list is still empty, so the blank starting map
                    // is not emitted; each later change of name closes off the previous step.
                    if (!practiceList.isEmpty()) {
                        seasonalStepObj.put("Practices", practiceList);
                        r_list.add(seasonalStepObj);
                    }
                    seasonalStepObj = new HashMap<>();
                    seasonalStepObj.put("Name", seasonalStepName);

                    practiceList = new ArrayList<>();
                }
                practiceList.add(practice);
            }
            //Finish adding practices in the last step to seasonal steps array
            seasonalStepObj.put("Practices", practiceList);
            // The loop only emits a step when the next one starts, so the final step is added here
            // after the last row.
            r_list.add(seasonalStepObj);
            seasonalSteps = new HashMap<>();
            seasonalSteps.put("SeasonalSteps", r_list);
        }
        cursor_recs.close();
        return seasonalSteps;
    }
}
