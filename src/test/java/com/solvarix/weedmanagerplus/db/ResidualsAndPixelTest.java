/*
 * Checks ResidualsDao against the app's database, from an insert with a generated id through
 * update, refresh and delete to saving a list. It also checks that TrackingPixelTask sends one GET
 * to a local HTTP server. residual() builds rows that differ only in id, crop, product and rate,
 * so each assert ties back to those fields.
 */
package com.solvarix.weedmanagerplus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvarix.weedmanagerplus.app.WeedApp;
import com.solvarix.weedmanagerplus.asynctasks.TrackingPixelTask;
import com.solvarix.weedmanagerplus.model.Residual;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResidualsAndPixelTest {

    private static Residual residual(int id, String crop, String product, float rate) {
        Residual residual = new Residual();
        residual.setId(id);
        residual.setSortOrder(3);
        residual.setCropType(crop);
        residual.setRegion("Midwest");
        residual.setProductName(product);
        residual.setRatePerAcre(rate);
        residual.setUnit("Quart");
        residual.setIncentivesPowerMax(1.5f);
        residual.setIncentivesWeatherMax(1f);
        return residual;
    }

    @Test
    public void residualRatesAreSavedFoundUpdatedAndDeleted() {
        ResidualsDao dao = new ResidualsDao(WeedApp.get().getDataBase().getDatabase());
        // The database starts with two corn residual rows and six rows in all, as the count of
        // seven after one insert shows.
        assertEquals(2, dao.find("cropType = 'Corn'", false).size());

        Residual added = residual(0, "Corn", "Degree Xtra® Herbicide", 3f);
        dao.save(added);
        // An id of 0 is treated as new and gets the next id, 7. Saving the same object again
        // updates that row instead of adding another.
        assertEquals(7, added.getId());
        assertEquals("Degree Xtra® Herbicide", dao.findById(7, false).getProductName());
        assertEquals(3, dao.find("cropType = 'Corn'", false).size());

        added.setRatePerAcre(3.5f);
        dao.save(added);
        assertEquals(3.5f, dao.findById(7, false).getRatePerAcre(), 0);
        assertEquals(7, dao.findAll().size());

        Residual stale = residual(7, "Corn", "old", 0f);
        // refresh overwrites the stale object's fields with the values of the stored row.
        dao.refresh(stale);
        assertEquals("Degree Xtra® Herbicide", stale.getProductName());

        assertEquals(1, dao.delete(added));
        assertNull(dao.findById(7, false));
        try {
            // Once the row is deleted, refresh throws a RuntimeException whose message names the
            // RatesResiduals table.
            dao.refresh(stale);
            fail("refresh of a deleted row");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("RatesResiduals"));
        }
    }

    @Test
    public void givenIdsAreKeptAndAListIsSavedTogether() {
        ResidualsDao dao = new ResidualsDao(WeedApp.get().getDataBase().getDatabase());
        List<Residual> residuals = Arrays.asList(residual(100, "Cotton", "Warrant® Herbicide", 1.5f),
                residual(0, "Cotton", "Reflex® Herbicide", 1f), residual(1, "Corn", "Warrant® Herbicide", 1.25f));
        // Id 100 is stored as given, the 0 id gets 101, one past the highest, and id 1 is saved
        // with rate 1.25, which brings the Cotton count to four.
        dao.saveAll(residuals);
        assertEquals("Warrant® Herbicide", dao.findById(100, false).getProductName());
        assertEquals(101, residuals.get(1).getId());
        assertEquals(1.25f, dao.findById(1, false).getRatePerAcre(), 0);
        assertEquals(4, dao.find("cropType = 'Cotton'", false).size());
    }

    @Test
    public void trackingPixelSendsOneGet() throws Exception {
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(10);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Answers 204 with no body (length -1) and closes the exchange, so the task's request
            // completes at once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            new TrackingPixelTask().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/pixel.gif?screen=home");
            assertEquals("GET /pixel.gif?screen=home", requests.poll(10, TimeUnit.SECONDS));
            // A second poll that stays empty for 500 ms shows that the task sent only one request.
            assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }
}
