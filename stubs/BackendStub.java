/*
 * Stand-in for the app's backend, http://api.eventapp.example:1344, which can't be had here. A small
 * working server on 127.0.0.1:1344 (stubs/hosts points the host name at it): it serves the users,
 * presenters and videos of one conference from stubs/seed.json, and keeps what the app posts in
 * `data`, where a test can see that it arrived. Every reply is {"flag", "message", "data"}.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub {

    /** The seed, and what was posted under ipl_results, contact_requests, quiz_results, outbox, event_ratings. */
    public static JSONObject data;
    private static HttpServer server;

    /** Loads the seed afresh, dropping what was posted, and starts the server once. */
    public static synchronized void start() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        for (String key : new String[]{"ipl_results", "contact_requests", "quiz_results", "outbox", "event_ratings"}) {
            data.put(key, new JSONArray());
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 1344), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] out;
                    int status = 200;
                    try {
                        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                        JSONObject reply = route(exchange.getRequestURI().getPath(), body.isEmpty() ? new JSONObject() : new JSONObject(body));
                        if (reply == null) {
                            status = 404;
                            reply = reply(false, "No such endpoint", null);
                        }
                        out = reply.toString().getBytes(StandardCharsets.UTF_8);
                    } catch (JSONException e) {
                        status = 400;
                        out = ("{\"flag\":false,\"message\":\"Bad JSON\"}").getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(status, out.length);
                    OutputStream stream = exchange.getResponseBody();
                    stream.write(out);
                    stream.close();
                }
            });
            server.start();
        }
    }

    /** Stops the server, as a lost connection would; start() brings it back. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static synchronized JSONObject route(String path, JSONObject body) throws JSONException {
        if (path.startsWith("/user/view/")) {
            JSONObject user = find("users", path.substring("/user/view/".length()));
            return user == null ? reply(false, "No user with that id", null) : reply(true, "", user);
        }
        switch (path) {
            case "/api/v1/presenter/sync":
                return sync("presenters", body);
            case "/api/v1/youtube-url/sync":
                return sync("videos", body);
            case "/admin/ipl-result/create": {
                JSONArray ratings = body.optJSONArray("ratting");
                if (find("users", body.optString("user")) == null || ratings == null || ratings.length() == 0) {
                    return reply(false, "No ratings from a known user", null);
                }
                data.getJSONArray("ipl_results").put(body);
                return reply(true, "Ratings submitted", null);
            }
            case "/contact-share/upsert": {
                if (find("users", body.optString("req_sent_to")) == null) {
                    return reply(false, "No user to send the request to", null);
                }
                JSONArray requests = data.getJSONArray("contact_requests");
                int index = requests.length();
                for (int i = 0; i < requests.length(); i++) {
                    JSONObject request = requests.getJSONObject(i);
                    if (request.optString("user").equals(body.optString("user"))
                            && request.optString("req_sent_to").equals(body.optString("req_sent_to"))) {
                        index = i;
                    }
                }
                requests.put(index, body);
                return reply(true, "Request saved", body);
            }
            case "/question-answer-result":
                data.getJSONArray("quiz_results").put(body);
                return reply(true, "Result saved", null);
            case "/admin/speaker-contact-mail": {
                JSONObject speaker = find("presenters", body.optString("speaker"));
                if (speaker == null || body.optString("message").isEmpty()) {
                    return reply(false, "A mail needs a known speaker and a message", null);
                }
                data.getJSONArray("outbox").put(body);
                return reply(true, "Mail sent to " + speaker.getString("name"), null);
            }
            case "/api/v1/event-rating/create":
                return rateEvent(body);
            default:
                return null;
        }
    }

    /** The conference's items updated after last_sync, and the server's time now as the next last_sync. */
    private static JSONObject sync(String key, JSONObject body) throws JSONException {
        if (!data.getString("conference_id").equals(body.optString("conference_id"))) {
            return reply(false, "No conference with that id", null);
        }
        long lastSync = body.optLong("last_sync");
        JSONArray list = new JSONArray();
        JSONArray items = data.getJSONArray(key);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getLong("updated_at") > lastSync) {
                list.put(items.getJSONObject(i));
            }
        }
        JSONObject result = new JSONObject();
        result.put("list", list);
        result.put("last_sync", System.currentTimeMillis());
        return reply(true, "", result);
    }

    /** Keeps the user's rating per reference id and type; replies the averages over all users and the user's own. */
    private static JSONObject rateEvent(JSONObject body) throws JSONException {
        String user = body.optString("user");
        JSONArray ratings = body.optJSONArray("ratings");
        if (find("users", user) == null || ratings == null || ratings.length() == 0) {
            return reply(false, "No ratings from a known user", null);
        }
        JSONArray kept = data.getJSONArray("event_ratings");
        String referenceId = ratings.getJSONObject(0).optString("reference_id");
        for (int i = 0; i < ratings.length(); i++) {
            JSONObject rating = ratings.getJSONObject(i);
            JSONObject entry = new JSONObject();
            entry.put("user", user);
            entry.put("reference_id", rating.optString("reference_id"));
            entry.put("type", rating.optString("type"));
            entry.put("rating", rating.getDouble("rating"));
            int index = kept.length();
            for (int j = 0; j < kept.length(); j++) {
                JSONObject old = kept.getJSONObject(j);
                if (old.getString("user").equals(user) && old.getString("reference_id").equals(entry.getString("reference_id"))
                        && old.getString("type").equals(entry.getString("type"))) {
                    index = j;
                }
            }
            kept.put(index, entry);
        }
        Map<String, double[]> sums = new LinkedHashMap<>();
        JSONArray userRating = new JSONArray();
        for (int i = 0; i < kept.length(); i++) {
            JSONObject entry = kept.getJSONObject(i);
            if (!entry.getString("reference_id").equals(referenceId)) {
                continue;
            }
            double[] sum = sums.get(entry.getString("type"));
            if (sum == null) {
                sum = new double[2];
                sums.put(entry.getString("type"), sum);
            }
            sum[0] += entry.getDouble("rating");
            sum[1]++;
            if (entry.getString("user").equals(user)) {
                userRating.put(new JSONObject().put("type", entry.getString("type")).put("rating", entry.getDouble("rating")));
            }
        }
        JSONArray averageRating = new JSONArray();
        for (Map.Entry<String, double[]> sum : sums.entrySet()) {
            averageRating.put(new JSONObject().put("type", sum.getKey()).put("rating", sum.getValue()[0] / sum.getValue()[1]));
        }
        JSONObject result = new JSONObject();
        result.put("averageRating", averageRating);
        result.put("userRating", userRating);
        return reply(true, "Rating saved", result);
    }

    private static JSONObject find(String key, String id) throws JSONException {
        JSONArray items = data.getJSONArray(key);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject reply(boolean flag, String message, Object payload) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("flag", flag);
            reply.put("message", message);
            reply.put("data", payload == null ? JSONObject.NULL : payload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }
}
