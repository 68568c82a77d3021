// Stand-in for the data sync web service that UpdateDataService calls (its host can't be reached
// here). It serves GET /WmpSync/<Endpoint>?since=M/d/yyyy with the records of that endpoint in a
// JSON file (stubs/server/sync-data.json unless another is given) whose ChangedDate (yyyy-MM-dd)
// is after the since date, as {"success":true,"data":[...]}. An endpoint the file lacks answers
// 404. The file is read on each request, so it can be edited while the server runs.
// Start: see the README; the app finds it through the weedmanagerplus.sync.url setting.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class SyncService {
    private static final String PATH = "/WmpSync/";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
        JsonNode records = MAPPER.readTree(data).get(endpoint);
        if (records == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        LocalDate since = since(exchange.getRequestURI().getRawQuery());
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("success", true);
        ArrayNode changed = answer.putArray("data");
        for (JsonNode record : records) {
            if (LocalDate.parse(record.get("ChangedDate").asText()).isAfter(since)) {
                changed.add(record);
            }
        }
        byte[] body = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The since parameter as a date; without one every record is sent.
     */
    private static LocalDate since(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("since=")) {
                    String date = URLDecoder.decode(pair.substring("since=".length()), StandardCharsets.UTF_8);
                    return LocalDate.parse(date, DateTimeFormatter.ofPattern("M/d/yyyy"));
                }
            }
        }
        return LocalDate.MIN;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/sync-data.json");
        start(port, data);
        System.out.println("Sync service stand-in on http://127.0.0.1:" + port + PATH + " serving " + data);
    }
}
