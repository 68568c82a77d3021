/*
 * Checks whether a daily sync is due and, if so, pulls changed records from a series of web
 * service endpoints into the local database through the updater. startActionCheckUpdatedData
 * queues an intent, and onHandleIntent runs on the service's worker thread and calls
 * handleActionCheckUpdatedData. That method compares the stored sync date with the current time,
 * then either enables a network receiver when offline or runs processUpdates. processUpdates
 * fetches each endpoint in turn, streaming its JSON data array and handing each record to the
 * matching updater method, and stores a new sync date only if every fetch and record succeeded.
 */
package com.solvarix.weedmanagerplus.services;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvarix.weedmanagerplus.AgIndexDataAdapter;
import com.solvarix.weedmanagerplus.AgIndexDataUpdater;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.receivers.NetworkStatusReceiver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// Downloads the data changed since the last sync from the web service and applies it
// to the local database.
public class UpdateDataService extends IntentService {
    /**
     * Shared by every fetch: its factory builds the streaming parser, and readTree turns each
     * array element into a JsonNode.
     */
    private ObjectMapper mapper;
    /**
     * Held at false, so every request carries the since query and asks only for changed records.
     */
    private final Boolean loadCompleteDataSet = false;

    /**
     * Both are taken from the application object in the constructor: updater stores the sync date
     * and applies records, and adapter refreshes cached queries after a run.
     */
    AgIndexDataUpdater updater;
    AgIndexDataAdapter adapter;
    /**
     * The parser below matches only the root field named by JSON_TAG_DATA; any other root field is
     * printed and skipped.
     */
    public static final String JSON_TAG_DATA = "data";
    public static final String JSON_TAG_ERROR = "error";
    public static final String JSON_TAG_CODE = "code";
    public static final String JSON_TAG_EX = "ex";
    public static final String JSON_TAG_SUCCESS = "success";
    public static final String JSON_TAG_FAILED = "failed";

    // Log
    private static final String TAG = "com.solvarix.weedmanagerplus.services.UpdateDataService";

    // webservice urls
    // The setting weedmanagerplus.sync.url points a run at another service, such as the stand-in.
    private static final String WEBSERVICE_BASE_URL = System.getProperty("weedmanagerplus.sync.url", "https://datasync.example/WmpSync/");
    /**
     * Each endpoint is the base plus a resource name. loadDataFromUrlWithJacksonNew picks a record
     * handler by comparing its url argument with these exact string objects, so callers must pass
     * the constants themselves.
     */
    private static final String WEBSERVICE_AGENT_STATE_URL = WEBSERVICE_BASE_URL + "AgentStateCountyZipcode";
    private static final String WEBSERVICE_STATE_COUNTY_ZIPCODE_URL = WEBSERVICE_BASE_URL + "StateCountyZipcode";
    private static final String WEBSERVICE_BLENDED_PRODUT_APPLICATION_CACHE_URL= WEBSERVICE_BASE_URL + "BlendedProdutApplicationCache";
    private static final String WEBSERVICE_COMBINED_INCENTIVE_URL = WEBSERVICE_BASE_URL + "CombinedIncentive";
    private static final String WEBSERVICE_GEOGRAPHIC_REGION_COUNTY_URL = WEBSERVICE_BASE_URL + "GeographicRegionCounty";
    private static final String WEBSERVICE_GEOGRAPHIC_REGION_STATE_URL = WEBSERVICE_BASE_URL + "GeographicRegionState";
    private static final String WEBSERVICE_INCENTIVE_CALCULATION_URL = WEBSERVICE_BASE_URL + "IncentiveCalculation";
    private static final String WEBSERVICE_PRODUCT_INCENTIVE_URL = WEBSERVICE_BASE_URL + "ProductIncentive";
    private static final String WEBSERVICE_DELETION_LOG = WEBSERVICE_BASE_URL + "DeletionLog";
    /**
     * With a since value of 4/1/2014, a request goes to the endpoint URL followed by
     * ?since=4/1/2014.
     */
    private static final String WEBSERVICE_SINCE_URLSTRINGSUFFIX = "?since=";


    // Intent Service Definitions
    public static final String ACTION_CHECK_UPDATED_DATA = "com.solvarix.weedmanagerplus.services.action.CHECK_UPDATED_DATA";
    private static final String PREFS_NAME = "om.solvarix.weedmanagerplus.services.UpdateDataService.Preferences";
    private static final String PREFS_UPDATE_DATE_KEY = "dataUpdateDate";
    /**
     * Read only by getUpdateDate, and only when the updater has no stored sync date.
     */
    private static final int DEFAULT_UPDATED_YEAR = 2014;
    /**
     * The default first sync date is April 1, 2014.
     */
    private static final int DEFAULT_UPDATED_MONTH = Calendar.APRIL;
    private static final int DEFAULT_UPDATED_DAY = 1;

    private final boolean alwaysUseDefaultDate = false;
    // Start service if not already running; tell the service to check for updated data.
    public static void startActionCheckUpdatedData(Context context) {
        Log.v(TAG,"startActionCheckUpdatedData");
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.setAction(ACTION_CHECK_UPDATED_DATA);
        context.startService(intent);
    }

    /**
     * WeedApp.get() must already return the updater and the database here, because both are
     * fetched before any intent is handled.
     */
    public UpdateDataService() {
        super("UpdateDataService");
        mapper = new ObjectMapper();
        updater = WeedApp.get().getUpdater();
        adapter = WeedApp.get().getDataBase();

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v(TAG,"onHandleIntent");
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CHECK_UPDATED_DATA.equals(action)) {
                handleActionCheckUpdatedData();
            }
        }
    }

    /**
     * Returns the updater's stored date, or April 1 2014 when that is null, so the first sync asks
     * for everything changed since then.
     */
    private Date getUpdateDate() {
        Date updateDate = updater.getSyncDate();
        if(updateDate==null){
            // Null date indicates there has never been a sync; use the default first sync date.
            Calendar cal = GregorianCalendar.getInstance();
            // Only the year, month and day are set, so the time of day stays that of the current
            // moment.
            cal.set(DEFAULT_UPDATED_YEAR, DEFAULT_UPDATED_MONTH, DEFAULT_UPDATED_DAY);
            updateDate = cal.getTime();
        }
        return updateDate;
    }

    /**
     * Stores the time of this call as the new sync date and then shows the old and new dates in a
     * toast.
     */
    private void setUpdateDate(Date syncDate) {
        // Save the current date as the sync date for the next update.
        Date newSyncDate = new Date();
        // The text is built before updateSyncDate, so getUpdateDate still returns the previous
        // date for the OLD line.
        CharSequence toastText = "Data updated. \nOLD: " + getUpdateDate().toString() + " \nNEW: " + newSyncDate.toString() ;
        updater.updateSyncDate(newSyncDate);
        // This method runs on the worker thread, so the toast is posted to the thread that created
        // handler.
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
                         }
                     }
        );

    }

    /**
     * Set in onStartCommand, which runs on the main thread, so posted runnables run there; it is
     * null until the first start command.
     */
    private Handler handler;


    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {
        // A new Handler is made on every start command and binds to the looper of the calling
        // thread.
        handler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handle action ACTION_CHECK_UPDATED_DATA in the provided background thread
     */
    private void handleActionCheckUpdatedData() {
        Log.v(TAG,"Handle action ACTION_CHECK_UPDATED_DATA");

        // This represents the date of the last/previous update.
        Date lastUpdateDate = getUpdateDate();
        // Get the current date
        Date nextUpdateTime;
        // Compared below with the last sync date plus 23 hours.
        Date currentTime = new Date();

        // Create the next update time by adding hours to the last update time
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastUpdateDate);
        // Example: a last sync at 10:00 gives a next update time of 09:00 the following day; a
        // check at 09:30 proceeds, while one at 08:59 or exactly 09:00 does not, since after is
        // strict.
        cal.add(Calendar.HOUR, 23);
        nextUpdateTime = cal.getTime();

        // Do Updates if at least 23 hours have passed since the last update
        Boolean updateDue =  currentTime.after(nextUpdateTime);
        // When the check fails, nothing is fetched and the stored date is unchanged.
        if (updateDue) {
            Log.v(TAG,"Doing Updates");
            // When offline, only the receiver is enabled and the sync date is untouched, so the
            // same check repeats on the next start.
            Boolean networkAvailable = checkNetworkAvailable();
            if (!networkAvailable) {
                // Turn on the network receiver so the updates can be performed once the phone connects
                registerNetworkReceiver();
            } else {
                // When online, the receiver is disabled before the sync runs, whether or not it
                // had been enabled.
                unRegisterNetworkReceiver();
                // Process the updates
                processUpdates(lastUpdateDate);
            }
        } else {
                Log.v(TAG,"Updates not necessary");
        }

    }

    /**
     * True only when there is an active network and it reports being connected; no active network
     * gives false.
     */
    private Boolean checkNetworkAvailable(){
        ConnectivityManager conMngr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMngr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Enables the NetworkStatusReceiver component through the package manager; DONT_KILL_APP keeps
     * the running process alive across the change.
     */
    private void registerNetworkReceiver(){
        PackageManager pm = getApplicationContext().getPackageManager();
        ComponentName receiver = new ComponentName(getApplicationContext(), NetworkStatusReceiver.class);

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    /**
     * Same call with the disabled state; calling it when the component is already disabled leaves
     * it disabled.
     */
    private void unRegisterNetworkReceiver(){
        PackageManager pm = getApplicationContext().getPackageManager();
        ComponentName receiver = new ComponentName(getApplicationContext(), NetworkStatusReceiver.class);

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Fetches every endpoint with the same since date, then refreshes the cached queries and
     * closes the update batch whatever the outcome.
     */
    private void processUpdates(Date lastUpdateDate) {
        // Month and day carry no leading zero, so April 1 2014 formats as 4/1/2014.
        SimpleDateFormat sinceDateFormat = new SimpleDateFormat("M/d/yyyy");
        String webApiDateParmString = sinceDateFormat.format(lastUpdateDate);

        Boolean cumulativeLoadSuccess = true;   // You are doing an "and" to this boolean so you only report success at the end if they are all true

        // Opens the batch that completeUpdates closes at the end with the combined result.
        updater.startUpdates();

        // Load data from a remote server
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_AGENT_STATE_URL, webApiDateParmString) && cumulativeLoadSuccess;
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_COMBINED_INCENTIVE_URL, webApiDateParmString) && cumulativeLoadSuccess;
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_GEOGRAPHIC_REGION_COUNTY_URL, webApiDateParmString) && cumulativeLoadSuccess;
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_GEOGRAPHIC_REGION_STATE_URL, webApiDateParmString) && cumulativeLoadSuccess;
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_INCENTIVE_CALCULATION_URL, webApiDateParmString) && cumulativeLoadSuccess;
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_BLENDED_PRODUT_APPLICATION_CACHE_URL, webApiDateParmString) && cumulativeLoadSuccess;

        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_STATE_COUNTY_ZIPCODE_URL, webApiDateParmString) && cumulativeLoadSuccess;
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_PRODUCT_INCENTIVE_URL, webApiDateParmString) && cumulativeLoadSuccess;
        cumulativeLoadSuccess = loadDataFromUrlWithJackson(WEBSERVICE_DELETION_LOG, webApiDateParmString) && cumulativeLoadSuccess;

        // Runs whether or not the fetches succeeded.
        adapter.updateCachedQueries();

        // On any failure the sync date is left as it was, so the next run asks again from the same
        // since date.
        if (cumulativeLoadSuccess) {
            Log.v(TAG,"All Updates Successful");
            setUpdateDate(new Date());
        } else {
            Log.v(TAG,"Updates Unsuccessful");
        }

        // Receives true only if every endpoint and every record handler succeeded.
        updater.completeUpdates(cumulativeLoadSuccess);
    }


    /**
     * Passes false for leaveDBUnchangedForTesting, so on normal runs the updater methods receive
     * false.
     */
    private Boolean loadDataFromUrlWithJackson(String url, String since) {
        return loadDataFromUrlWithJacksonNew(url, since, false);
    }
    /**
     * Streams one endpoint's JSON and returns false if the root is not an object, if any record
     * handler returns false, or on a URL or I/O error. A root object without a data array returns
     * true.
     */
    private Boolean loadDataFromUrlWithJacksonNew(String url, String since, Boolean leaveDBUnchangedForTesting) {
        // The plain url is kept for the handler match below, while urlToLoad gains the since
        // query.
        String urlToLoad = url;
        // Only request the records changed since the last sync
        if(!loadCompleteDataSet)
            urlToLoad = urlToLoad + WEBSERVICE_SINCE_URLSTRINGSUFFIX + since;

        JsonFactory jfactory = mapper.getFactory();
        Boolean cumulativeSuccess = true;

        // Try-with-resources closes the parser and its input however the block exits.
        try (JsonParser jp = jfactory.createParser(new URL(urlToLoad))) {

            JsonToken current = jp.nextToken();
            // The first token must open the root object; anything else, including an empty
            // response where nextToken returns null, gives false.
            if (current != JsonToken.START_OBJECT) {
                System.out.println("Error: root should be object: quiting.");
                cumulativeSuccess = false;
            } else {

                // For each of the fields in the root object
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    // After each advance of the loop, the parser sits on a field name, so
                    // getCurrentName gives the root key.
                    String fieldName = jp.getCurrentName();
                    // move from field name to field value
                    current = jp.nextToken();
                    // The parser now sits on this field's value, so the checks below read its
                    // first token.
                    if (fieldName.equals(JSON_TAG_DATA )) {

                        // Inside the array, each nextToken moves to the start of one record, and
                        // readTree consumes that whole record, so the next call reaches the
                        // following record or END_ARRAY. Record results are combined as in
                        // processUpdates, so one failed record does not stop the rest.
                        if (current == JsonToken.START_ARRAY) {
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                // For each of the records in the array
                                JsonNode node = mapper.readTree(jp);
                                // Pass the record to the handler for this url
                                if(url == WEBSERVICE_AGENT_STATE_URL)
                                    cumulativeSuccess = updater.updateAgentStateCountyZipcode(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                                else if(url == WEBSERVICE_COMBINED_INCENTIVE_URL)
                                    cumulativeSuccess = updater.updateCombinedIncentive(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                                else if(url == WEBSERVICE_GEOGRAPHIC_REGION_COUNTY_URL)
                                    cumulativeSuccess = updater.updateGeographicRegionCounty(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                                else if(url == WEBSERVICE_GEOGRAPHIC_REGION_STATE_URL)
                                    cumulativeSuccess = updater.updateGeographicRegionState(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                                else if(url == WEBSERVICE_INCENTIVE_CALCULATION_URL)
                                    cumulativeSuccess = updater.updateIncentiveCalculation(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                                else if(url == WEBSERVICE_STATE_COUNTY_ZIPCODE_URL)
                                    cumulativeSuccess = updater.updateStateCountyZipcode(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                                else if(url == WEBSERVICE_PRODUCT_INCENTIVE_URL)
                                    cumulativeSuccess = updater.updateProductIncentive(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                                else if(url == WEBSERVICE_DELETION_LOG)
                                    cumulativeSuccess = updater.deleteRecordFromViewTables(node, leaveDBUnchangedForTesting) && cumulativeSuccess;
                            }
                        } else {
                            // A data value that is not an array is skipped whole and does not
                            // change the result.
                            System.out.println("Error: records should be an array: skipping.");
                            jp.skipChildren();
                        }
                    } else {
                        // skipChildren passes over an object or array value; for a scalar value it
                        // does nothing, and the loop moves on to the next field.
                        System.out.println("Unprocessed property: "+fieldName);
                        jp.skipChildren();
                    }
                }
            }
        } catch (MalformedURLException e1) {
            cumulativeSuccess = false;
        } catch (IOException e2) {
            cumulativeSuccess = false;
        }
        // True when the root was an object and no record handler returned false.
        return cumulativeSuccess;
    }

    @SuppressWarnings("UnusedParameters")
    private void handleActionDownloadUpdatedData(String param1, String param2) {
    }
}
