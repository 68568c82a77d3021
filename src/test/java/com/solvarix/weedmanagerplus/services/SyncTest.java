/*
 * Runs UpdateDataService against a local SyncService HTTP server and then checks the app's
 * database and screens. The class picks one free port and points the sync URL setting at it before
 * any test runs. Each test that needs the server starts it on that port, and stop() shuts it down
 * afterwards. The run helper drives the service the way the system would, waits until it stops
 * itself, and then drains the main looper. The tests cover the daily alarm, a missing sync date, a
 * data file that lacks one endpoint, waiting offline for the network, and deleting rows from view
 * tables.
 */
package com.solvarix.weedmanagerplus.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarix.weedmanagerplus.AgIndexDataAdapter;
import com.solvarix.weedmanagerplus.AgIndexDataUpdater;
import com.solvarix.weedmanagerplus.AppTest;
import com.solvarix.weedmanagerplus.R;
import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.receivers.NetworkStatusReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubs.SyncService;

public class SyncTest extends AppTest {
    /**
     * The path is relative to the test JVM's working directory. SyncService rereads this file on
     * every request.
     */
    private static final File SYNC_DATA = new File("stubs/server/sync-data.json");
    private static int port;
    private HttpServer syncService;

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        // Binding port 0 lets the OS choose a free port. Try-with-resources closes the socket
        // again, so the port is free for HttpServer to bind later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The property must be set before any test starts the app's sync. The trailing /WmpSync/
        // matches the context path that SyncService serves.
        System.setProperty("weedmanagerplus.sync.url", "http://127.0.0.1:" + port + "/WmpSync/");
    }

    /**
     * JUnit makes a new instance for each test, so syncService is null in tests that never start a
     * server. stop(0) frees the port at once, which lets the next test bind it again.
     */
    @After
    public void stop() {
        if (syncService != null) {
            syncService.stop(0);
        }
    }

    private AgIndexDataAdapter data() {
        return WeedApp.get().getDataBase();
    }

    /**
     * Only the date part is formatted, so comparisons ignore the time of day.
     */
    private String syncDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(WeedApp.get().getUpdater().getSyncDate());
    }

    /**
     * Runs the service on the intent as the system would, until it stops itself.
     */
    private void run(Intent intent) throws InterruptedException {
        // startCommand is called with flags 0 and start id 1.
        UpdateDataService service = Robolectric.buildService(UpdateDataService.class, intent).create()
                .startCommand(0, 1).get();
        // Polls at most 400 times at 25 ms, about 10 seconds, before the assertion below fails.
        for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Runs work posted to the main thread during the sync, so the asserts that follow see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyAlarmSyncChangesWhatTheAppShows() throws Exception {
        syncService = SyncService.start(port, SYNC_DATA);
        Application app = RuntimeEnvironment.getApplication();
        // This is the alarm the app had already scheduled before the test body ran.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The pending intent's saved intent is what the system would start when the alarm fires,
        // so passing it to run imitates that firing.
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isServiceIntent());
        run(operation.getSavedIntent());

        // After a successful sync, the stored sync date is today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), syncDate());
        assertEquals("Sam Rivers", data().getRep("50010").get("agentName"));
        assertEquals(2, data().getStateCountyFromZip("50011").length);
        // 50309 is gone because of the DeletionLog records. failedEndpointKeepsTheSyncDate drops
        // that endpoint, and there 50309 still gives 2 results.
        assertEquals(0, data().getStateCountyFromZip("50309").length);
        assertEquals(0, data().getRep("50309").size());
        // PowerMAX II is gone, so Scott County gets PowerMAX again.
        assertArrayEquals(new String[]{"Roundup PowerMAX® Herbicide", "Roundup WeatherMAX® Herbicide"},
                data().getAvailableRoundUp("Corn", "63801"));
        // A record sent again replaces the row of its practice and product.
        assertEquals("Scout 7 days after application and again before canopy.", DatabaseUtils.stringForQuery(
                data().getDatabase(), "SELECT group_concat(RecommendationText) FROM CombinedIncentive WHERE PracticeId = 104", null));
        // A record changed before the last sync is not sent again.
        assertEquals("1.75", DatabaseUtils.stringForQuery(data().getDatabase(),
                "SELECT IncentiveMax FROM IncentiveCalculation WHERE IncentiveCalculationId = 3", null));

        // Enters a corn crop for zip 50010 with 100 acres and the first tillage option, then reads
        // the incentive range the recommendation shows from the synced data.
        click(R.id.buttonCrop);
        type(R.id.editZipCode, "50010");
        click(R.id.select_crop_corn);
        type(R.id.editCropAcreage, "100");
        click(R.id.tillageRadio0, R.id.saveCropInfo, R.id.cropRecommendation);
        assertEquals("$200.00 - $300.00", text(R.id.incentivesCorn));

        // Within 23 hours nothing is fetched, so a local change stays.
        data().getDatabase().execSQL("UPDATE IncentiveCalculation SET IncentiveMax = 9.5 WHERE IncentiveCalculationId = 1");
        // Reusing the same saved intent imitates the alarm firing a second time.
        run(operation.getSavedIntent());
        // A delta of 0 demands exactly 9.5, which proves the local edit was not overwritten.
        assertEquals(9.5, data().getCropRecommendation("Corn", "Conventional", "50010").get("incentiveMax"), 0);
    }

    @Test
    public void aNewStartKeepsTheDailyAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // peek reads the next alarm without removing it, so the later peek sees the alarm again.
        long firstUpdate = alarms.peekNextScheduledAlarm().triggerAtTime;
        // Advances the main looper's clock by 12 hours before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12));
        // Calling onCreate again imitates a new start of the app. The alarm's trigger time must
        // stay the same, not move to a later time.
        WeedApp.get().onCreate();
        assertEquals(firstUpdate, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void syncWithoutADateFetchesSinceTheFirstDate() throws Exception {
        syncService = SyncService.start(port, SYNC_DATA);
        // Clears the stored date, so the sync runs with no date to fetch from.
        data().getDatabase().execSQL("UPDATE AGIMetaData SET createdDate = NULL");
        // This only records a service start. getNextStartedService then hands that intent to run.
        UpdateDataService.startActionCheckUpdatedData(RuntimeEnvironment.getApplication());
        run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("Sam Rivers", data().getRep("50010").get("agentName"));
    }

    @Test
    public void failedEndpointKeepsTheSyncDate() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Copies the data file without its DeletionLog endpoint, so SyncService answers 404 for
        // that endpoint.
        ObjectNode partial = (ObjectNode) mapper.readTree(SYNC_DATA);
        partial.remove("DeletionLog");
        File file = File.createTempFile("sync-data", ".json");
        file.deleteOnExit();
        mapper.writeValue(file, partial);
        syncService = SyncService.start(port, file);

        UpdateDataService.startActionCheckUpdatedData(RuntimeEnvironment.getApplication());
        run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // One endpoint failed, so the sync date keeps its earlier value. Records from the other
        // endpoints still apply, but the deletion of 50309 does not.
        assertEquals("2026-12-01", syncDate());
        assertEquals("Sam Rivers", data().getRep("50010").get("agentName"));
        assertEquals(2, data().getStateCountyFromZip("50309").length);
    }

    @Test
    public void offlineCheckWaitsForTheNetwork() throws Exception {
        syncService = SyncService.start(port, SYNC_DATA);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        PackageManager packageManager = app.getPackageManager();
        ComponentName receiver = new ComponentName(app, NetworkStatusReceiver.class);

        // A null active network makes the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UpdateDataService.startActionCheckUpdatedData(app);
        run(shadowOf(app).getNextStartedService());
        // The receiver is enabled so the app hears the next connectivity change.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(receiver));
        // The date is unchanged, showing that no sync ran while offline.
        assertEquals("2026-12-01", syncDate());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivering the broadcast lets the enabled receiver start the check again.
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(UpdateDataService.ACTION_CHECK_UPDATED_DATA, check.getAction());
        run(check);
        // Once the sync runs, the receiver is disabled again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(receiver));
        assertEquals("Sam Rivers", data().getRep("50010").get("agentName"));
    }

    @Test
    public void deletionsReachEveryViewTableOfTheirTable() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        AgIndexDataUpdater updater = WeedApp.get().getUpdater();
        // Deleting zip lookup row 2 removes 50309 from both lookups, while 50010 keeps its 2
        // results.
        updater.deleteRecordFromViewTables(mapper.readTree("{\"TableName\":\"ZipcodeCountyLookup\",\"Id\":2}"), false);
        assertEquals(0, data().getStateCountyFromZip("50309").length);
        assertEquals(0, data().getRep("50309").size());
        assertEquals(2, data().getStateCountyFromZip("50010").length);

        // County 2001 is the Missouri county Scott: its zip 63801 and its crop region disappear,
        // while 65201 keeps its results.
        updater.deleteRecordFromViewTables(mapper.readTree("{\"TableName\":\"County\",\"Id\":2001}"), false);
        assertEquals(0, data().getStateCountyFromZip("63801").length);
        assertEquals(0, data().getRep("63801").size());
        assertNull(data().getCropRegionByCounty("Cotton", "Missouri", "Scott"));
        assertEquals(2, data().getStateCountyFromZip("65201").length);

        // Deleting state 19 removes Iowa, so 50010 now gives 0 results even though its zip row
        // survived. Iowa's region and the tillage options of Northern Corn Belt go too, while
        // Missouri keeps its region.
        updater.deleteRecordFromViewTables(mapper.readTree("{\"TableName\":\"State\",\"Id\":19}"), false);
        assertEquals(0, data().getStateCountyFromZip("50010").length);
        assertEquals("", data().getGeographicRegionByState("Iowa"));
        assertEquals(0, data().getTillageOptionsByRegionName("Corn", "Northern Corn Belt").length);
        assertEquals("Mid-South", data().getGeographicRegionByState("Missouri"));

        // A Weather record also returns true.
        assertTrue(updater.deleteRecordFromViewTables(mapper.readTree("{\"TableName\":\"Weather\",\"Id\":1}"), false));
    }
}
