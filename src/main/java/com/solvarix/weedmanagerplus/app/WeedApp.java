/*
 * Application subclass that builds the app-wide objects once per process start: settings, the
 * profile loaded from them, an opened database adapter with its updater, and a local data adapter.
 * Other code reaches them through the static get and the getters. onCreate also schedules a daily
 * service alarm for data updates, and an analytics tracker is created on first use for screen and
 * event hits.
 */
package com.solvarix.weedmanagerplus.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvarix.weedmanagerplus.AgIndexDataAdapter;
import com.solvarix.weedmanagerplus.AgIndexDataUpdater;
import com.solvarix.weedmanagerplus.LocalDataAdapter;
import com.solvarix.weedmanagerplus.R;
import com.solvarix.weedmanagerplus.model.Crop;
import com.solvarix.weedmanagerplus.model.CropType;
import com.solvarix.weedmanagerplus.services.UpdateDataService;

public class WeedApp extends Application {
    /**
     * Assigned in onCreate; get returns null before that runs.
     */
    private static WeedApp sInstance;
    private AgIndexDataAdapter mDataBase;
    private AgIndexDataUpdater mUpdater;
    private Profile mProfile;
    private WeedSettings mSettings;
    private LocalDataAdapter mLocalDataAdapter;

    /**
     * Held in memory only, so it is false again after each process start.
     */
    public boolean hasShownRetirementNotice = false;

    private Tracker tracker;

    // The following line should be changed to include the correct property id.
    private final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";

    public Tracker getTracker() {
        // Created once from the global_tracker XML configuration and reused for every later hit.
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        return tracker;
    }

    public void trackScreenView(String screenName) {
        Log.v(this.getClass().getSimpleName(), "trackScreenView: " + screenName);
        Tracker t = getTracker();
        // The screen name stays set on the shared tracker and is attached to later hits as well.
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void trackEvent(String category,
                           String action,
                           String label) {
        Tracker t = getTracker();
        // Sends one event hit with the given category, action and label.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public static WeedApp get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so get already returns this app while the objects below are constructed.
        sInstance = this;
        mSettings = new WeedSettings(this);
        // Profile reads its fields and crops from mSettings in its constructor, so settings must
        // exist first.
        mProfile = new Profile(mSettings);
        mDataBase = new AgIndexDataAdapter(this);
        mDataBase.open();
        // The updater works on the database handle, so it must be created after open.
        mUpdater = new AgIndexDataUpdater(mDataBase.getDatabase());
        mLocalDataAdapter = new LocalDataAdapter(this);
        mLocalDataAdapter.loadProfile();

        // Set a daily recurring alarm for the data update, first firing one day from now, unless
        // an earlier start has set it already
        AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), UpdateDataService.class);
        // PendingIntent matching compares action and component, so a changed action would no
        // longer find an alarm set with the old one.
        intent.setAction(UpdateDataService.ACTION_CHECK_UPDATED_DATA);
        // Request code 0 returns the same PendingIntent on every launch; it exists only while
        // its alarm is set.
        boolean alarmSet = PendingIntent.getService(
                getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
        // With flags 0 the existing PendingIntent is returned or a new one created, so the alarm
        // below always has one to fire.
        PendingIntent alarmIntent = PendingIntent.getService(
                getApplicationContext(), 0, intent, 0);

        // ELAPSED_REALTIME does not wake the device.
        if (!alarmSet)
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent);


    }

    public Profile getProfile() {
        return mProfile;
    }

    public Crop getCrop(CropType type) {
        // Null for any crop type the profile did not load.
        return mProfile.getCrop(type);
    }

    public LocalDataAdapter getLocalDataAdapter() {
        return mLocalDataAdapter;
    }

    public AgIndexDataAdapter getDataBase() {
        return mDataBase;
    }

    public AgIndexDataUpdater getUpdater() { return mUpdater; }
}
