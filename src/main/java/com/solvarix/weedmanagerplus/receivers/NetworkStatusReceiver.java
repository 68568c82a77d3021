package com.solvarix.weedmanagerplus.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvarix.weedmanagerplus.services.UpdateDataService;

/**
 * Enabled by UpdateDataService while a due update waits for a network; once connected, the check
 * runs again (and the service disables this receiver).
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMngr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            UpdateDataService.startActionCheckUpdatedData(context);
        }
    }
}
