/*
 * Requests the URL given as the first argument on a background thread and only logs the outcome.
 * Nothing is returned to the caller, and the connection is released on every path.
 */
package com.solvarix.weedmanagerplus.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TrackingPixelTask extends AsyncTask<String, Void, Void> {
    private final static String LOGGER = "TrackingPixelTask";

    @Override
    protected Void doInBackground(String... uri) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uri[0]);
            conn = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request and waits for it. Codes from 200 through 399 count
            // as success.
            if (conn.getResponseCode() < HttpURLConnection.HTTP_OK || conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
                Log.e(LOGGER, "Unable to call tracking pixel: [" + conn.getResponseCode() + "] " + conn.getResponseMessage());
        } catch (IOException e) {
            Log.e(LOGGER, "Unable to call tracking pixel", e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }
}
