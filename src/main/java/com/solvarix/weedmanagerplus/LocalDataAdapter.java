/*
 * Holds the app's working data as plain fields that screens read and write directly. There are
 * three groups: a saved profile, crop-tool entries and tank-mix entries. Only the profile fields
 * are kept in SharedPreferences, through loadProfile and saveProfile. Crop and tank fields live in
 * memory, set by screens or by loadSavedItem from a saved JSON item. The readiness checks decide
 * whether a crop or tank entry has the fields it needs. For crops, whether tillage is needed comes
 * from a database lookup on crop_zipcode.
 */
package com.solvarix.weedmanagerplus;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvarix.weedmanagerplus.app.WeedApp;

import org.json.JSONObject;

public class LocalDataAdapter {

    //Profile
    public static final String PREFS_NAME = "WMP_PROFILE";
    /**
     * Set only by loadProfile; saveProfile writes through it, so loadProfile must run first.
     */
    SharedPreferences profile;
    /**
     * All profile fields are null until loadProfile runs, then "" for any key never saved.
     */
    String profile_name;
    String profile_zipcode;
    String profile_corn_acreage;
    String profile_corn_tillage;
    String profile_soybeans_acreage;
    String profile_soybeans_tillage;
    String profile_cotton_acreage;
    String profile_cotton_tillage;
    String profile_sprayer;
    String profile_gallons;
    String profile_saved_crop_items;
    String profile_saved_tank_items;

    //Crop
    String crop_corn_acreage = "";
    String crop_corn_tillage = "";
    String crop_soybeans_acreage = "";
    String crop_soybeans_tillage = "";
    String crop_cotton_acreage = "";
    String crop_cotton_tillage = "";
    String crop_zipcode = "";

    //Tank
    String tank_sprayer = "";
    String tank_gallons = "";
    String tank_zipcode = "";
    String tank_corn_acreage = "";
    String tank_corn_roundup = "";
    /**
     * Herbicide lists start empty; an empty list makes isTankCropReady false for that crop.
     */
    String[] tank_corn_herbicides = new String[0];
    String tank_soybeans_acreage = "";
    String tank_soybeans_roundup = "";
    String[] tank_soybeans_herbicides = new String[0];
    String tank_cotton_acreage = "";
    String tank_cotton_roundup = "";
    String[] tank_cotton_herbicides = new String[0];

    //Convert Tool
    String convertType = "";
    String convertFrom = "";
    String convertTo = "";

    //Context
    Context context;

    public LocalDataAdapter(Context context) {
        this.context = context;
    }

    public void loadProfile() {
        // MODE_PRIVATE keeps the preference file readable only by this app.
        profile = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        profile_name = profile.getString("name", "");
        profile_zipcode = profile.getString("zipcode", "");
        profile_corn_acreage = profile.getString("corn_acreage", "");
        profile_corn_tillage = profile.getString("corn_tillage", "");
        profile_soybeans_acreage = profile.getString("soybeans_acreage", "");
        profile_soybeans_tillage = profile.getString("soybeans_tillage", "");
        profile_cotton_acreage = profile.getString("cotton_acreage", "");
        profile_cotton_tillage = profile.getString("cotton_tillage", "");
        profile_sprayer = profile.getString("sprayer", "");
        profile_gallons = profile.getString("gallons", "");
        profile_saved_crop_items = profile.getString("saved_crop_items", "");
        profile_saved_tank_items = profile.getString("saved_tank_items", "");
    }

    public void saveProfile() {
        SharedPreferences.Editor editor = profile.edit();

        editor.putString("name", profile_name);
        editor.putString("zipcode", profile_zipcode);
        editor.putString("corn_acreage", profile_corn_acreage);
        editor.putString("corn_tillage", profile_corn_tillage);
        editor.putString("soybeans_acreage", profile_soybeans_acreage);
        editor.putString("soybeans_tillage", profile_soybeans_tillage);
        editor.putString("cotton_acreage", profile_cotton_acreage);
        editor.putString("cotton_tillage", profile_cotton_tillage);
        editor.putString("sprayer", profile_sprayer);
        editor.putString("gallons", profile_gallons);
        editor.putString("saved_crop_items", profile_saved_crop_items);
        editor.putString("saved_tank_items", profile_saved_tank_items);

        // commit writes to disk synchronously, so the values are stored before this method
        // returns.
        editor.commit();
    }

    public void loadSavedItem(String type, JSONObject savedItem) {

        // Any type other than "crop" is read as a tank item.
        if(type.equals("crop")) {
            crop_corn_acreage = savedItem.optString("crop_corn_acreage", "");
            crop_corn_tillage = savedItem.optString("crop_corn_tillage", "");
            crop_soybeans_acreage = savedItem.optString("crop_soybeans_acreage", "");
            crop_soybeans_tillage = savedItem.optString("crop_soybeans_tillage", "");
            crop_cotton_acreage = savedItem.optString("crop_cotton_acreage", "");
            crop_cotton_tillage = savedItem.optString("crop_cotton_tillage", "");
            crop_zipcode = savedItem.optString("crop_zipcode", "");
        }
        else {
            // Each missing field becomes "", which clears any value already held rather than
            // keeping it.
            Gson gson = new Gson();

            tank_sprayer = savedItem.optString("tank_sprayer", "");
            tank_gallons = savedItem.optString("tank_gallons", "");
            tank_zipcode = savedItem.optString("tank_zipcode", "");
            tank_corn_acreage = savedItem.optString("tank_corn_acreage", "");
            tank_corn_roundup = savedItem.optString("tank_corn_roundup", "");
            tank_soybeans_acreage = savedItem.optString("tank_soybeans_acreage", "");
            tank_soybeans_roundup = savedItem.optString("tank_soybeans_roundup", "");
            tank_cotton_acreage = savedItem.optString("tank_cotton_acreage", "");
            tank_cotton_roundup = savedItem.optString("tank_cotton_roundup", "");

            // Each array is read on its own; a crop that the saved item lacks gets an empty one.
            try {
                // Herbicides are stored as a JSON array text, for example ["A","B"], and parsed
                // into a String array; the "[]" default gives an empty array.
                tank_corn_herbicides = gson.fromJson(savedItem.optString("tank_corn_herbicides", "[]"), String[].class);
                tank_soybeans_herbicides = gson.fromJson(savedItem.optString("tank_soybeans_herbicides", "[]"), String[].class);
                tank_cotton_herbicides = gson.fromJson(savedItem.optString("tank_cotton_herbicides", "[]"), String[].class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * crop_zipcode is left as is, so the fragment's zip comparison and the tillage lookups still
     * use it after a clear.
     */
    public void clearCrops() {
        crop_corn_acreage = "";
        crop_corn_tillage = "";
        crop_soybeans_acreage = "";
        crop_soybeans_tillage = "";
        crop_cotton_acreage = "";
        crop_cotton_tillage = "";
    }

    /**
     * Unlike clearCrops, this also clears the tank zip code.
     */
    public void clearTank() {
        tank_sprayer = "";
        tank_gallons = "";
        tank_zipcode = "";
        tank_corn_acreage = "";
        tank_corn_herbicides = new String[0];
        tank_corn_roundup = "";
        tank_soybeans_acreage = "";
        tank_soybeans_herbicides = new String[0];
        tank_soybeans_roundup = "";
        tank_cotton_acreage = "";
        tank_cotton_herbicides = new String[0];
        tank_cotton_roundup = "";
    }

    /**
     * Only the exact text "Conventional" maps to conventional; any other value, including "", maps
     * to conservative.
     */
    public String jsonConvertTillage(String tillage) {
        if(tillage.equals("Conventional"))
            return "Conventional tillage";
        else
            return "Conservative tillage";
    }

    /**
     * Returns "None" whenever tillage does not apply, even for an unknown crop name. The exception
     * is thrown only when tillage applies and the crop is not Corn, Soybeans or Cotton.
     */
    public String getTillage(String crop) {
        String tillage;

        if(showTillageOptions(crop)) {

            if(crop.equals("Corn")) {
                tillage = crop_corn_tillage;
            }
            else if(crop.equals("Soybeans")) {
                tillage = crop_soybeans_tillage;
            }
            else if(crop.equals("Cotton")) {
                tillage = crop_cotton_tillage;
            }
            else {
                throw new UnsupportedOperationException("Invalid crop: " + crop);
            }
        }
        else {
            tillage = "None";
        }
        return tillage;
    }

    public boolean showTillageOptions(String crop) {
        boolean showTillage;

        // With no crop zip entered, tillage is never asked for, so the readiness checks then need
        // only acreage.
        if(crop_zipcode.equals("")) {
            showTillage = false;
        }
        else {
            //get db instance
            AgIndexDataAdapter agIndexDataAdapter = WeedApp.get().getDataBase();
            showTillage = agIndexDataAdapter.showTillageByZip(crop, crop_zipcode);
        }

        return showTillage;
    }

    /**
     * Acreage is always needed, and tillage is needed only when showTillageOptions is true.
     * Example: Corn with acreage "100" and tillage "" is ready for a zip without tillage options,
     * and not ready for one with them. An unknown crop name is never ready.
     */
    public boolean isCropToolCropReady(String crop) {
        boolean cropReady;

        boolean showTillage = showTillageOptions(crop);

        if(crop.equals("Corn")) {
            if(crop_corn_acreage.equals("") || (crop_corn_tillage.equals("") && showTillage)) {
                cropReady = false;
            } else {
                cropReady = true;
            }
        } else if(crop.equals("Soybeans")) {
            if(crop_soybeans_acreage.equals("") || (crop_soybeans_tillage.equals("") && showTillage)) {
                cropReady = false;
            } else {
                cropReady = true;
            }
        } else if(crop.equals("Cotton")) {
            if(crop_cotton_acreage.equals("") || (crop_cotton_tillage.equals("") && showTillage)) {
                cropReady = false;
            } else {
                cropReady = true;
            }
        } else {
            cropReady = false;
        }

        return cropReady;
    }

    /**
     * Counts a crop as present when its acreage is non-empty, whatever its tillage.
     */
    public boolean hasCrop(String crop) {
        boolean hasCrop;

        showTillageOptions(crop);

        if(crop.equals("Corn")) {
            if(crop_corn_acreage.equals("")) {
                hasCrop = false;
            } else {
                hasCrop = true;
            }
        } else if(crop.equals("Soybeans")) {
            if(crop_soybeans_acreage.equals("")) {
                hasCrop = false;
            } else {
                hasCrop = true;
            }
        } else if(crop.equals("Cotton")) {
            if(crop_cotton_acreage.equals("")) {
                hasCrop = false;
            } else {
                hasCrop = true;
            }
        } else {
            hasCrop = false;
        }

        return hasCrop;
    }

    /**
     * Sprayer, gallons and zip must all be filled, and at least one crop must pass
     * isTankCropReady.
     */
    public boolean isTankReady() {
        boolean tankReady;

        if(tank_sprayer.equals("") || tank_gallons.equals("") || tank_zipcode.equals("") ||
                !(isTankCropReady("Corn") || isTankCropReady("Soybeans") || isTankCropReady("Cotton")) ) {
            tankReady = false;
        } else {
            tankReady = true;
        }

        return tankReady;
    }

    /**
     * A crop is ready when acreage and roundup are non-empty and at least one herbicide is listed.
     */
    public boolean isTankCropReady(String crop) {
        boolean tankReady;

        if(crop.equals("Corn")) {
            if(tank_corn_acreage.equals("") || tank_corn_roundup.equals("") || tank_corn_herbicides.length <= 0) {
                tankReady = false;
            } else {
                tankReady = true;
            }
        } else if(crop.equals("Soybeans")) {
            if(tank_soybeans_acreage.equals("") || tank_soybeans_roundup.equals("") || tank_soybeans_herbicides.length <= 0) {
                tankReady = false;
            } else {
                tankReady = true;
            }
        } else if(crop.equals("Cotton")) {
            if(tank_cotton_acreage.equals("") || tank_cotton_roundup.equals("") || tank_cotton_herbicides.length <= 0) {
                tankReady = false;
            } else {
                tankReady = true;
            }
        } else {
            tankReady = false;
        }
        return tankReady;
    }

    /**
     * Unlike the crop tool check, profile tillage is always needed here, with no zip lookup.
     */
    public boolean isProfileCropReady(String crop) {
        boolean cropReady;

        if(crop.equals("Corn")) {
            if(profile_corn_acreage.equals("") || profile_corn_tillage.equals("")) {
                cropReady = false;
            } else {
                cropReady = true;
            }
        }
        else if(crop.equals("Soybeans")) {
            if(profile_soybeans_acreage.equals("") || profile_soybeans_tillage.equals("")) {
                cropReady = false;
            } else {
                cropReady = true;
            }
        }
        else if(crop.equals("Cotton")) {
            if(profile_cotton_acreage.equals("") || profile_cotton_tillage.equals("")) {
                cropReady = false;
            } else {
                cropReady = true;
            }
        }
        else {
            cropReady = false;
        }

        return cropReady;
    }
}
