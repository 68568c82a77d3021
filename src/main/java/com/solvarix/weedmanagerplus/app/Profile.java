/*
 * Holds the user's profile fields and one Crop for each of corn, soybeans and cotton, loading all
 * of them from WeedSettings when constructed. Each crop gets the string resource ids for its name,
 * acreage label and two tillage options, which are set here and never stored. Crop changes are
 * written through saveCrop or clearCrop, and the profile fields through save or saveAll.
 */
package com.solvarix.weedmanagerplus.app;

import com.solvarix.weedmanagerplus.R;
import com.solvarix.weedmanagerplus.model.Crop;
import com.solvarix.weedmanagerplus.model.CropType;
import com.solvarix.weedmanagerplus.model.Tillage;

import java.util.HashMap;

public class Profile {

    private String mName;
    private String mZipCode;
    private float mSprayerTankCapacity;
    private float mGallonsPerAcre;
    /**
     * Only the three crop types added in the constructor are present; getCrop returns null for any
     * other, which saveCrop, clearCrop and isCropReady check.
     */
    private HashMap<CropType, Crop> mCrops = new HashMap<CropType, Crop>();
    private WeedSettings mSettings;

    public Profile(WeedSettings settings) {
        mSettings = settings;
        // Fills name, zip code, tank capacity and gallons per acre through the setters, with "" or
        // 0 when nothing is stored.
        mSettings.loadProfile(this);

        // load returns a fresh Crop carrying the stored acreage and tillage, or 0 and NONE when
        // none are stored.
        Crop corn = mSettings.load(CropType.Corn);
        corn.setCropNameResId(R.string.crop_corn);
        corn.setCropAcreageLabelResId(R.string.label_corn_acreage);
        corn.setCropTillage0ResId(R.string.tillage_conventional);
        corn.setCropTillage1ResId(R.string.tillage_conservation);
        // The key comes from the crop itself, which load sets from the CropType it was given.
        mCrops.put(corn.getCropType(), corn);

        Crop soybeans = mSettings.load(CropType.Soybeans);
        soybeans.setCropNameResId(R.string.crop_soybeans);
        soybeans.setCropAcreageLabelResId(R.string.label_soybeans_acreage);
        soybeans.setCropTillage0ResId(R.string.tillage_conventional);
        soybeans.setCropTillage1ResId(R.string.tillage_conservation);
        mCrops.put(soybeans.getCropType(), soybeans);

        Crop cotton = mSettings.load(CropType.Cotton);
        cotton.setCropNameResId(R.string.crop_cotton);
        cotton.setCropAcreageLabelResId(R.string.label_cotton_acreage);
        cotton.setCropTillage0ResId(R.string.tillage_conventional);
        // Cotton's second tillage option is reduced rather than conservation.
        cotton.setCropTillage1ResId(R.string.tillage_reduced);
        mCrops.put(cotton.getCropType(), cotton);
    }

    public Crop getCrop(CropType cropType) {
        return mCrops.get(cropType);
    }

    public void saveCrop(CropType cropType) {
        Crop crop = getCrop(cropType);
        if (crop != null) {
            mSettings.save(crop);
        }
    }

    public void clearCrop(CropType cropType) {
        Crop crop = getCrop(cropType);
        if (crop != null) {
            // Clears and writes at once, unlike clearAll.
            crop.clear();
            mSettings.save(crop);
        }
    }

    public void save() {
        mSettings.saveProfile(this);
    }

    public void saveAll() {
        // Writes the same four profile fields as save; crop values are not written here.
        mSettings.saveProfile(this);
    }

    public void clearAll() {
        // Resets fields and crops in memory only; nothing reaches the settings until a save call.
        mName = "";
        mZipCode = "";
        mSprayerTankCapacity = 0;
        mGallonsPerAcre = 0;

        for(Crop crop : mCrops.values()) {
            crop.clear();
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public float getSprayerTankCapacity() {
        return mSprayerTankCapacity;
    }

    public void setSprayerTankCapacity(float sprayerTankCapacity) {
        mSprayerTankCapacity = sprayerTankCapacity;
    }

    public float getGallonsPerAcre() {
        return mGallonsPerAcre;
    }

    public void setGallonsPerAcre(float gallonsPerAcre) {
        mGallonsPerAcre = gallonsPerAcre;
    }

    public HashMap<CropType, Crop> getCrops() {
        // Returns the live map, so changes made by the caller affect this profile.
        return mCrops;
    }

    public boolean isCropReady(CropType cropType) {
        Crop crop = getCrop(cropType);
        // For example, 40 acres with tillage NONE is not ready, and neither is a chosen tillage
        // with 0 acres.
        return crop != null && crop.getAcreage() > 0 && crop.getTillage() != Tillage.NONE;
    }

}
