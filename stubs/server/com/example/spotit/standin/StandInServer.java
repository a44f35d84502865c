/*
 * Stand-in for the hub and for the customer's tracking server (the server that commands the
 * vehicles' trackers), so that the app and its tests can run on this machine. It is not a rebuild
 * of either: it answers the app's paths from a JSON data file and keeps the app's writes in memory.
 */
package com.example.spotit.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class StandInServer {

    /** GET path -> store key and the row field holding its time; rows match deviceId and from..to. */
    private static final String[][] ROWS = {
            {"/api/reports/route", "positions", "fixTime"},
            {"/api/reports/events", "events", "eventTime"},
            {"/api/reports/tripsummary", "tripSummaries", "day"},
            {"/api/reports/dailysummary", "dailySummaries", "repDate"},
            {"/api/reports/ignitiontrip", "ignitionTrips", "ingOnTime"},
            {"/api/reports/speedviolate", "speedViolations", "startTime"},
            {"/api/reports/tempinfo", "temperatures", "deviceTime"},
            {"/api/fueldata/fuelrefills", "fuelRefills", "date"},
            {"/api/fueldata/fueldrains", "fuelDrains", "date"},
            {"/api/fueldata/fuelrefillsummary", "fuelRefillSummaries", "date"},
            {"/api/reports/fueldata", "fuelData", "Date"},
            {"/api/reports/ptohours", "ptoHours", "startTime"},
            {"/api/reports/ignitionptosummary", "ptoSummaries", "ptoDate"},
            {"/api/reports/ignitionptohours", "ignitionPtoHours", "ingOnTime"},
            {"/api/tollplazas/tolldata", "tollCrossings", "time"},
            {"/api/reports/fuelall", "fuelAll", "time"},
    };

    /** GET path -> store key answered whole (filtered by the "id" query, if any). */
    private static final String[][] TABLES = {
            {"/api/devices", "devices", "id"},
            {"/api/geofences", "geofences", null},
            {"/api/drivers", "drivers", null},
            {"/api/devices/devicedriver", "deviceDrivers", null},
            {"/api/webenquiry/fueldata", "fuelDevices", null},
            {"/api/customers", "customers", "id"},
    };

    /** Kept so that its level (no line per request) holds. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final JsonObject store;
    private final Set<String> sessions = new HashSet<>();
    /** Path -> the fault it answers with instead of its data (set by refuse and drop). */
    private final Map<String, MockResponse> faults = new HashMap<>();

    private StandInServer(JsonObject store) {
        this.store = store;
    }

    /** Starts on the data file named by the property spotit.standin.data, or the sample. */
    public static StandInServer start() {
        return start(new File(System.getProperty("spotit.standin.data", "stubs/data/sample.json")));
    }

    public static StandInServer start(File data) {
        LOG.setLevel(Level.WARNING);
        try (Reader reader = new FileReader(data)) {
            StandInServer standIn = new StandInServer(JsonParser.parseReader(reader).getAsJsonObject());
            standIn.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return standIn.answer(request);
                }
            });
            standIn.server.start(InetAddress.getByName("127.0.0.1"), 0);
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** From now on, requests for this path answer 500 with no body, as a failing server does. */
    public synchronized void refuse(String path) {
        faults.put(path, new MockResponse().setResponseCode(500));
    }

    /** From now on, requests for this path lose their connection, as on a network failure. */
    public synchronized void drop(String path) {
        faults.put(path, new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (faults.containsKey(path)) {
            return faults.get(path);
        }
        String call = request.getMethod() + " " + path;
        String body = request.getBody().readUtf8();
        switch (call) {
            case "POST /api/userexs":
                return login(JsonParser.parseString(body).getAsJsonObject());
            case "GET /api/tollplazas/getlist":
                String tollId = url.queryParameter("tollid");
                return json(select(array("tollPlazas"), "tollplazaid", "All".equals(tollId) ? null : tollId));
            case "POST /api/session":
                return session(form(body));
            case "GET /api/socket":
                return socket(request.getHeader("Cookie"));
            case "GET /api/customers":
                break; // a hub path, below with the other tables, but without the tracking server's login
            default:
                if (!trackingLogin(request.getHeader("Authorization"))) {
                    return text(401, "Unauthorized");
                }
        }
        for (String[] rows : ROWS) {
            if (call.equals("GET " + rows[0])) {
                JsonArray found = rows(array(rows[1]), rows[2], url);
                if (!path.equals("/api/reports/fuelall")) {
                    return json(found);
                }
                return json(found.size() > 0 ? found.get(0) : JsonParser.parseString(
                        "{\"stopList\":[],\"runList\":[],\"refillInfo\":[],\"tollList\":[]}"));
            }
        }
        for (String[] table : TABLES) {
            if (call.equals("GET " + table[0])) {
                return json(select(array(table[1]), table[2], table[2] == null ? null : url.queryParameter(table[2])));
            }
        }
        if (call.equals("GET /api/positions")) {
            return json(latestPositions());
        }
        if (path.startsWith("/api/mobileusers")) {
            return mobileUsers(request.getMethod(), path, url, body);
        }
        if (path.equals("/api/permissions")) {
            return write(call, JsonParser.parseString(body).getAsJsonObject());
        }
        return text(404, "No such path: " + call);
    }

    private MockResponse login(JsonObject loginRequest) {
        for (JsonElement e : array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(str(loginRequest, "email"))) {
                JsonObject answer = user.deepCopy();
                answer.addProperty("accessUrl", url());
                boolean right = user.get("password").getAsString().equals(str(loginRequest, "password"));
                if (!right) {
                    answer.remove("password");
                }
                answer.getAsJsonObject("attributes").addProperty("login", right ? "success" : "Invalid Password");
                return json(answer);
            }
        }
        return new MockResponse().setResponseCode(204);
    }

    /** Whether the basic authentication names a user's tracking-server credentials. */
    private boolean trackingLogin(String authorization) {
        for (JsonElement e : array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("accessMail") && Credentials.basic(str(user, "accessMail"), str(user, "accessPassword"))
                    .equals(authorization)) {
                return true;
            }
        }
        return false;
    }

    private MockResponse session(Map<String, String> form) {
        for (JsonElement e : array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "accessMail").equals(form.get("email")) && str(user, "accessPassword").equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.add(token);
                JsonObject answer = new JsonObject();
                answer.addProperty("email", form.get("email"));
                return json(answer).addHeader("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
            }
        }
        return text(401, "Unauthorized");
    }

    /** The live feed: once open, the latest positions, the devices and the live events. */
    private MockResponse socket(String cookie) {
        boolean known = false;
        for (String token : sessions) {
            known |= cookie != null && cookie.contains("JSESSIONID=" + token);
        }
        if (!known) {
            return text(401, "Unauthorized");
        }
        JsonArray live = new JsonArray();
        for (JsonElement event : array("events")) {
            if (event.getAsJsonObject().has("live") && event.getAsJsonObject().get("live").getAsBoolean()) {
                live.add(event);
            }
        }
        final String[] messages = {wrap("positions", latestPositions()), wrap("devices", array("devices")), wrap("events", live)};
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                for (String message : messages) {
                    webSocket.send(message);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null); // answers the app's close, as a server does
            }
        });
    }

    private MockResponse mobileUsers(String method, String path, HttpUrl url, String body) {
        JsonArray users = array("mobileUsers");
        String phoneId = url.queryParameter("phoneid");
        if (method.equals("GET")) {
            for (JsonElement e : users) {
                JsonObject user = e.getAsJsonObject();
                if (str(user, "phoneid").equals(phoneId)
                        && (url.queryParameter("userid") == null || str(user, "userid").equals(url.queryParameter("userid")))) {
                    return json(user);
                }
            }
            return new MockResponse().setResponseCode(204);
        }
        if (method.equals("DELETE") && path.equals("/api/mobileusers/remove")) {
            int before = users.size();
            for (int i = users.size() - 1; i >= 0; i--) {
                if (str(users.get(i).getAsJsonObject(), "phoneid").equals(phoneId)) {
                    users.remove(i);
                }
            }
            return before > users.size() ? text(200, "Removed") : text(404, "No such mobile user");
        }
        JsonObject user = JsonParser.parseString(body).getAsJsonObject();
        int id = path.startsWith("/api/mobileusers/id=") ? Integer.parseInt(path.substring(20)) : 0;
        int next = 1;
        for (int i = 0; i < users.size(); i++) {
            JsonObject old = users.get(i).getAsJsonObject();
            next = Math.max(next, old.get("id").getAsInt() + 1);
            if (method.equals("POST") ? str(old, "phoneid").equals(str(user, "phoneid")) : old.get("id").getAsInt() == id) {
                user.add("id", old.get("id"));
                users.set(i, user);
                return json(user);
            }
        }
        if (!method.equals("POST")) {
            return text(404, "No such mobile user");
        }
        user.addProperty("id", next);
        users.add(user);
        return json(user);
    }

    /** Driver assignment (POST and DELETE /api/permissions). */
    private MockResponse write(String call, JsonObject request) {
        JsonObject device = find("devices", "id", request.get("deviceid"));
        if (device == null) {
            return text(400, "No such device");
        }
        JsonArray links = array("deviceDrivers");
        for (int i = links.size() - 1; i >= 0; i--) {
            JsonObject link = links.get(i).getAsJsonObject();
            if (link.get("deviceid").equals(request.get("deviceid")) && link.get("driverid").equals(request.get("driverid"))) {
                links.remove(i);
            }
        }
        if (call.startsWith("DELETE")) {
            return text(200, "Driver unassigned");
        }
        JsonObject driver = find("drivers", "id", request.get("driverid"));
        if (driver == null) {
            return text(400, "No such driver");
        }
        request.add("driverName", driver.get("name"));
        request.add("deviceName", device.get("name"));
        links.add(request);
        return text(200, "Driver assigned");
    }

    /** Each device's position with the latest fixTime. */
    private JsonArray latestPositions() {
        Map<String, JsonObject> latest = new HashMap<>();
        for (JsonElement e : array("positions")) {
            JsonObject position = e.getAsJsonObject();
            JsonObject other = latest.get(str(position, "deviceId"));
            if (other == null || time(str(position, "fixTime")).isAfter(time(str(other, "fixTime")))) {
                latest.put(str(position, "deviceId"), position);
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement device : array("devices")) {
            JsonObject position = latest.get(str(device.getAsJsonObject(), "id"));
            if (position != null) {
                found.add(position);
            }
        }
        return found;
    }

    /** The rows of the asked device ids (and type, if asked) whose time is within from..to. */
    private JsonArray rows(JsonArray all, String timeKey, HttpUrl url) {
        List<String> deviceIds = url.queryParameterValues("deviceId");
        String type = url.queryParameter("type");
        Instant from = url.queryParameter("from") == null ? Instant.MIN : time(url.queryParameter("from"));
        Instant to = url.queryParameter("to") == null ? Instant.MAX : time(url.queryParameter("to"));
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            JsonObject row = e.getAsJsonObject();
            String deviceId = row.has("deviceId") ? str(row, "deviceId") : str(row, "deviceid");
            Instant time = time(str(row, timeKey));
            if ((deviceIds.isEmpty() || deviceIds.contains(deviceId)) && (type == null || type.equals(str(row, "type")))
                    && !time.isBefore(from) && !time.isAfter(to)) {
                found.add(row);
            }
        }
        return found;
    }

    private static JsonArray select(JsonArray all, String key, String value) {
        if (value == null) {
            return all;
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                found.add(e);
            }
        }
        return found;
    }

    private JsonObject find(String storeKey, String key, JsonElement value) {
        for (JsonElement e : array(storeKey)) {
            if (value != null && e.getAsJsonObject().get(key).getAsString().equals(value.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray array(String key) {
        if (!store.has(key)) {
            store.add(key, new JsonArray());
        }
        return store.getAsJsonArray(key);
    }

    /** An ISO-8601 time, with or without its offset (UTC then), or a bare date. */
    static Instant time(String text) {
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(text).toInstant(ZoneOffset.UTC);
            } catch (RuntimeException e2) {
                return LocalDate.parse(text.substring(0, 10)).atStartOfDay().toInstant(ZoneOffset.UTC);
            }
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return form;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String wrap(String key, JsonArray items) {
        JsonObject message = new JsonObject();
        message.add(key, items);
        return message.toString();
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain").setBody(body);
    }
}
