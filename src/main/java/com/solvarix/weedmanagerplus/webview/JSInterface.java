/*
 * Receives calls from page script, and htmlReady only writes a debug log line tagged with the
 * class's simple name.
 */
package com.solvarix.weedmanagerplus.webview;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class JSInterface {

    private static final String TAG = JSInterface.class.getSimpleName();

    /**
     * Holds JSON objects keyed by a name string.
     */
    HashMap<String, JSONObject> mObjectsFromJS = new HashMap<String, JSONObject>();

    public JSInterface() {
    }

    public void htmlReady() {
        Log.d(TAG, "htmlReady");
    }

    public void passObject(String name, String object) {
    }

}
