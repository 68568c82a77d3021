/*
 * Reads and writes Profile fields and each Crop in the default SharedPreferences. Crop keys are
 * the crop type's toString plus a suffix, while profile fields use fixed keys. Each public save
 * builds one editor and commits it synchronously, and loads fall back to "", 0 or Tillage.NONE for
 * keys never stored.
 */
package com.solvarix.weedmanagerplus.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvarix.weedmanagerplus.model.Crop;
import com.solvarix.weedmanagerplus.model.CropType;
import com.solvarix.weedmanagerplus.model.Tillage;

/**
 * helper class to load/save settings
 */
public class WeedSettings {

    /**
     * Appended to the crop type's string, so with the default enum toString CropType.Corn is
     * stored under "Corn_acreage" and "Corn_tillage".
     */
    public static final String PREF_CROP_ACREAGE = "_acreage";
    public static final String PREF_CROP_TILLAGE = "_tillage";

    public static final String PREF_PROFILE_NAME = "profile_name";
    public static final String PREF_PROFILE_ZIP_CODE = "profile_zipcode";
    public static final String PREF_PROFILE_SPRAYER_TANK = "profile_sprayer_tank_capacity";
    public static final String PREF_PROFILE_GALLONS_PER_ACRE = "profile_gallons_per_acre";

    private SharedPreferences mSettings;

    public WeedSettings(Context ctx) {
        mSettings = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    // crop settings
    private void saveCrop(SharedPreferences.Editor edit, Crop crop) {
        // Only adds to the given editor without committing, so several crops can share one commit.
        String key = crop.getCropType().toString();
        edit.putFloat(key + PREF_CROP_ACREAGE, crop.getAcreage());
        // Stored as toString and read back with valueOf, so the two must produce the same constant
        // names.
        edit.putString(key + PREF_CROP_TILLAGE, crop.getTillage().toString());
    }

    public void save(Crop crop) {
        // setup the settings
        SharedPreferences.Editor edit = mSettings.edit();
        saveCrop(edit, crop);
        // commit writes synchronously and returns whether it succeeded, which is ignored here.
        edit.commit();
    }

    public Crop load(CropType cropType) {
        final String key = cropType.toString();

        // Always a new Crop, so the result carries no labels or other in-memory state from earlier
        // loads.
        Crop crop = new Crop(cropType);

        // acreage
        float acreage = mSettings.getFloat(key + PREF_CROP_ACREAGE, 0f);
        crop.setAcreage(acreage);
        // tillage
        String defTillage = Tillage.NONE.toString();
        defTillage = mSettings.getString(key + PREF_CROP_TILLAGE, defTillage);
        // valueOf throws IllegalArgumentException if the stored text is not a Tillage constant
        // name.
        Tillage tillage = Tillage.valueOf(defTillage);
        crop.setTillage(tillage);

        return crop;
    }

    // profile settings
    private void saveProfile(SharedPreferences.Editor edit, Profile profile) {
        // name
        edit.putString(PREF_PROFILE_NAME, profile.getName());
        // zip code
        edit.putString(PREF_PROFILE_ZIP_CODE, profile.getZipCode());
        // sprayer tank capacity
        edit.putFloat(PREF_PROFILE_SPRAYER_TANK, profile.getSprayerTankCapacity());
        // gallons per acres
        edit.putFloat(PREF_PROFILE_GALLONS_PER_ACRE, profile.getGallonsPerAcre());
    }

    public void saveProfile(Profile profile) {
        SharedPreferences.Editor edit = mSettings.edit();
        saveProfile(edit, profile);
        edit.commit();
    }

    public void loadProfile(Profile profile) {
        // name
        profile.setName(mSettings.getString(PREF_PROFILE_NAME, ""));
        // zip code
        profile.setZipCode(mSettings.getString(PREF_PROFILE_ZIP_CODE, ""));
        // sprayer tank capacity
        profile.setSprayerTankCapacity(mSettings.getFloat(PREF_PROFILE_SPRAYER_TANK, 0f));
        // gallons per acres
        profile.setGallonsPerAcre(mSettings.getFloat(PREF_PROFILE_GALLONS_PER_ACRE, 0f));
    }

    public void saveProfileAll(Profile profile) {
        // One commit covers the profile fields and every crop in the profile's map.
        SharedPreferences.Editor edit = mSettings.edit();
        saveProfile(edit, profile);
        for(Crop crop : profile.getCrops().values()) {
            saveCrop(edit, crop);
        }
        edit.commit();
    }

}
