/*
 * Gathers the stored tank-mixer values for one crop: its acreage, its Roundup choice, and the
 * residual herbicides looked up for the tank ZIP. It turns them into an incentive total and a JSON
 * entry for the recommendation report. The constructor copies the values once from
 * LocalDataAdapter, so an existing object does not see later changes there. A crop name other than
 * the three constants leaves acreage, roundup and residuals null.
 */
package com.solvarix.weedmanagerplus;

import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.model.Herbicide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TankMixerCrop {

    public static final String CROP_CORN = "Corn";
    public static final String CROP_SOYBEANS = "Soybeans";
    public static final String CROP_COTTON = "Cotton";

    private final LocalDataAdapter mLocalDataAdapter;

    private final AgIndexDataAdapter mAgIndexDataAdapter;

    public Herbicide[] residuals;
    public String acreage;
    public String roundup;
    public String cropName;

    public TankMixerCrop(String crop) {
        cropName = crop;
        mLocalDataAdapter = WeedApp.get().getLocalDataAdapter();
        mAgIndexDataAdapter = WeedApp.get().getDataBase();
        if (crop.equals(CROP_CORN)) {
            acreage = mLocalDataAdapter.tank_corn_acreage;
            roundup = mLocalDataAdapter.tank_corn_roundup;
            residuals = mAgIndexDataAdapter.getTankRecResiduals(
                    CROP_CORN, mLocalDataAdapter.tank_corn_herbicides, mLocalDataAdapter.tank_zipcode);
        } else if (crop.equals(CROP_SOYBEANS)) {
            acreage = mLocalDataAdapter.tank_soybeans_acreage;
            roundup = mLocalDataAdapter.tank_soybeans_roundup;
            residuals = mAgIndexDataAdapter.getTankRecResiduals(
                    CROP_SOYBEANS, mLocalDataAdapter.tank_soybeans_herbicides, mLocalDataAdapter.tank_zipcode);
        } else if (crop.equals(CROP_COTTON)) {
            acreage = mLocalDataAdapter.tank_cotton_acreage;
            roundup = mLocalDataAdapter.tank_cotton_roundup;
            residuals = mAgIndexDataAdapter.getTankRecResiduals(
                    CROP_COTTON, mLocalDataAdapter.tank_cotton_herbicides, mLocalDataAdapter.tank_zipcode);
        }
    }

    /**
     * Sums, over every residual, its incentive rate for the chosen Roundup times the acres. With
     * acreage "100" and rates 0.5 and 1.0, the result is 150.0. Double.parseDouble throws
     * NumberFormatException when acreage is not a number.
     */
    public double getIncentives() {
        double acres = Double.parseDouble(acreage);
        double incentives = 0.0;
        for(int i=0;i<residuals.length;i++) {
            incentives += mAgIndexDataAdapter.residualIncentiveRate(roundup, residuals[i]) * acres;

        }
        return incentives;
    }

    /**
     * The boolean picks the "full" or "single" recommendation mode.
     */
    public String[] getRecommendation(boolean fullOrder) {
        return mAgIndexDataAdapter.getTankRecommendation(
                fullOrder ? "full" : "single",
                cropName, acreage,
                mLocalDataAdapter.tank_sprayer,
                mLocalDataAdapter.tank_gallons,
                roundup,
                residuals);
    }

    public JSONObject toJSON(boolean fullOrder) {
        double acres = Double.parseDouble(acreage);

        String[] cropList = getRecommendation(fullOrder);

        double incentives = getIncentives();

        // The recommendation array is read by position: index 0 is Roundup, the last two are water
        // and trips, and everything between is residuals. For a length of 5, the loop takes
        // indices 1 and 2.
        JSONArray residuals = new JSONArray();
        for(int j=1;j<cropList.length-2;j++)
            residuals.put(cropList[j]);

        JSONObject cropJson = new JSONObject();
        try {
            cropJson.put("Roundup",cropList[0]);
            cropJson.put("Water",cropList[cropList.length-2]);
            cropJson.put("Residuals",residuals);
            cropJson.put("Trips",cropList[cropList.length-1]);
            // The format turns 1234.5 into "$1,234.50", using the default locale's separators.
            cropJson.put("CropIncentive",String.format("$%,.2f", incentives));
            cropJson.put("CropName", cropName);
            cropJson.put("FarmInfo", (fullOrder ? "Full Order" : "Single Tank") + " / " +
                    acreage + " acres / " +
                    mLocalDataAdapter.tank_sprayer + "-gallon tank / " +
                    mLocalDataAdapter.tank_gallons + " gallons per acre / ZIP: " + mLocalDataAdapter.tank_zipcode);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so a failure stops the caller instead of
            // giving a partial entry.
            throw new IllegalArgumentException("Unable to save crop to JSON: " + cropName);
        }

        return cropJson;
    }

}
