/*
 * Builds the tank-mixer report from up to three TankMixerCrop objects; any crop left null is left
 * out. The representative line is looked up once from the tank ZIP at construction. getDownloadUrl
 * serialises everything to JSON and URL-encodes it as a query parameter for the PDF service.
 */
package com.solvarix.weedmanagerplus;

import com.solvarix.weedmanagerplus.app.WeedApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TankMixerRecommendation extends PDFRecommendation {

    public static final String INCENTIVE_FORMAT = "$%,.2f";

    public TankMixerCrop cornCrop;
    public TankMixerCrop soybeansCrop;
    public TankMixerCrop cottonCrop;
    public String repInfo;

    private final LocalDataAdapter localData = WeedApp.get().getLocalDataAdapter();
    private final AgIndexDataAdapter agIndexDataAdapter = WeedApp.get().getDataBase();

    public TankMixerRecommendation(){
        // The tank ZIP must already be stored when this object is built.
        HashMap<String,String> repData = agIndexDataAdapter.getRep(localData.tank_zipcode);
        repInfo = repData.get("agentName") + " " + repData.get("agentPhone");
    }

    @Override
    public String getDownloadUrl() {
        try {
            return "http://pdfservice.example/Convert/TankMixerToPdf?json=" + URLEncoder.encode(toJSON().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //Should not happen, UTF-8 is always supported
            throw new UnsupportedOperationException("UTF-8 encoding is not available!", e);
        }
    }

    /**
     * Adds the incentives of each non-null crop; with no crops set, the total is 0.
     */
    public double getTotalIncentives() {
        double total = 0;

        if (cornCrop != null) {
            total += cornCrop.getIncentives();
        }
        if (soybeansCrop != null) {
            total += soybeansCrop.getIncentives();
        }
        if (cottonCrop != null) {
            total += cottonCrop.getIncentives();
        }

        return total;
    }

    private JSONObject toJSON() {
        JSONObject tankJson = new JSONObject();
        Date date = new Date();
        // The date is written as two-digit month and day followed by a four-digit year, after the
        // word "Created".
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        try {
            tankJson.put("RepInfo", repInfo);
            tankJson.put("Date", "Created " + format.format(date));
            // Each crop appears twice, once per order mode, and each appearance asks the crop for
            // its recommendation again.
            tankJson.put("FullOrderCrops", cropsToJSON(true));
            tankJson.put("SingleOrderCrops", cropsToJSON(false));
            tankJson.put("TotalIncentive", String.format(INCENTIVE_FORMAT, getTotalIncentives()));
        } catch (JSONException e) {
            // A JSONException is only printed, and the object built so far is returned.
            e.printStackTrace();
        }

        return tankJson;
    }

    private JSONArray cropsToJSON(boolean fullOrder) {
        JSONArray json = new JSONArray();

        // Crops are added in the fixed order corn, soybeans, cotton.
        if (cornCrop != null) {
            json.put(cornCrop.toJSON(fullOrder));
        }
        if (soybeansCrop != null) {
            json.put(soybeansCrop.toJSON(fullOrder));
        }
        if (cottonCrop != null) {
            json.put(cottonCrop.toJSON(fullOrder));
        }

        return json;
    }
}
