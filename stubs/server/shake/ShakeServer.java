// Stands in for the bug-report SDK's server (com.syvinor.shake): an HTTP server on loopback that keeps reports, tickets and their chat in memory.
package server.shake;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Start with {@code ShakeServer s = ShakeServer.start();}, point the SDK at {@link #baseUrl()}
 * (AppContextProvider.setBaseUrl, or the system property "shake.baseUrl" before the SDK loads),
 * and {@link #stop()} when done.
 *
 * POST /api/1.0/apps/register      the app's registration, answered with check_archived=false
 * POST /api/1.0/users/register     an end user; answers end_user_id, metadata_ and an id
 * POST /api/1.0/users/update       same answer for an update
 * POST /api/1.0/files              a file's bytes (a report's screenshot); answers {"url": where it is kept}
 * POST /api/1.0/reports            a report (bug, silent, crash, or "chat" to open a chat); answers {"id": ticket}
 * GET  /api/1.0/tickets?user_id=   the user's tickets with their messages
 * POST /api/1.0/tickets/reply      {"ticket_id","message","user_id"}: adds a message, answers it
 * POST /api/1.0/tickets/read       {"ticket_id"}: marks the ticket's messages read
 * Bad input answers 400 and an unknown ticket 404, each with {"error": "..."}.
 */
public final class ShakeServer {

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    private final Map<String, String> ticketOwners = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    private ShakeServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::serve);
    }

    public static ShakeServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ShakeServer server = new ShakeServer(http);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Every report received, in order, as sent. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The bytes of the file kept at the url, or null. */
    public synchronized byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The ticket with its messages, or null. */
    public synchronized JsonObject ticket(String id) {
        return tickets.get(id);
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestBody().readAllBytes());
        } catch (Failure f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", f.getMessage());
            answer = error;
        } catch (Exception e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            answer = error;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static JsonObject body(String text) {
        JsonElement element = JsonParser.parseString(text.isEmpty() ? "{}" : text);
        if (!element.isJsonObject()) throw new Failure(400, "A JSON object is expected");
        return element.getAsJsonObject();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private synchronized Object route(String method, String path, Map<String, String> query, byte[] bytes) {
        String key = method + " " + path;
        String text = new String(bytes, StandardCharsets.UTF_8);
        switch (key) {
            case "POST /api/1.0/files": {
                if (bytes.length == 0) throw new Failure(400, "An empty file");
                String id = "F" + ids.getAndIncrement();
                files.put(id, bytes);
                JsonObject out = new JsonObject();
                out.addProperty("url", baseUrl() + "api/1.0/files/" + id);
                return out;
            }
            case "POST /api/1.0/apps/register": {
                JsonObject in = body(text);
                if (string(in, "bundle_id").isEmpty()) throw new Failure(400, "bundle_id is required");
                JsonObject out = new JsonObject();
                out.addProperty("bundle_id", string(in, "bundle_id"));
                out.addProperty("check_archived", false);
                out.addProperty("os", string(in, "os"));
                out.addProperty("platform", string(in, "platform"));
                return out;
            }
            case "POST /api/1.0/users/register":
            case "POST /api/1.0/users/update": {
                JsonObject in = body(text);
                if (string(in, "end_user_id").isEmpty()) throw new Failure(400, "end_user_id is required");
                JsonObject out = new JsonObject();
                out.addProperty("end_user_id", string(in, "end_user_id"));
                out.add("metadata_", in.has("metadata_") ? in.get("metadata_") : new JsonObject());
                out.addProperty("id", "user-" + string(in, "end_user_id"));
                return out;
            }
            case "POST /api/1.0/reports":
                return report(body(text));
            case "GET /api/1.0/tickets": {
                String user = query.getOrDefault("user_id", "");
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonObject> e : tickets.entrySet()) {
                    if (user.equals(ticketOwners.get(e.getKey()))) list.add(e.getValue().deepCopy());
                }
                JsonObject participant = new JsonObject();
                participant.addProperty("id", user);
                participant.addProperty("name", "You");
                participant.addProperty("role", "end_user");
                JsonArray users = new JsonArray();
                users.add(participant);
                JsonObject out = new JsonObject();
                out.add("users", users);
                out.add("tickets", list);
                return out;
            }
            case "POST /api/1.0/tickets/reply": {
                JsonObject in = body(text);
                JsonObject ticket = tickets.get(string(in, "ticket_id"));
                if (ticket == null) throw new Failure(404, "No ticket " + string(in, "ticket_id"));
                String message = string(in, "message").trim();
                if (message.isEmpty()) throw new Failure(400, "message is required");
                return addMessage(ticket, string(in, "user_id"), message);
            }
            case "POST /api/1.0/tickets/read": {
                JsonObject in = body(text);
                JsonObject ticket = tickets.get(string(in, "ticket_id"));
                if (ticket == null) throw new Failure(404, "No ticket " + string(in, "ticket_id"));
                int read = 0;
                for (JsonElement m : ticket.getAsJsonArray("messages")) {
                    if (!m.getAsJsonObject().get("is_read").getAsBoolean()) read++;
                    m.getAsJsonObject().addProperty("is_read", true);
                }
                JsonObject out = new JsonObject();
                out.addProperty("ticket_id", string(in, "ticket_id"));
                out.addProperty("marked_read", read);
                return out;
            }
            default:
                throw new Failure(404, "No route " + key);
        }
    }

    /** Keeps the report and makes its ticket; a title field or a chat message names the ticket. */
    private JsonObject report(JsonObject in) {
        String type = string(in, "report_type");
        if (type.isEmpty()) throw new Failure(400, "report_type is required");
        String title = "";
        JsonElement fields = in.get("custom_fields");
        if (fields != null && fields.isJsonArray()) {
            for (JsonElement f : fields.getAsJsonArray()) {
                JsonObject field = f.getAsJsonObject();
                if ("title".equals(string(field, "type"))) {
                    title = string(field, "value");
                    break;
                }
            }
        }
        String chat = string(in, "chat_message").trim();
        if ("chat".equals(type) && chat.isEmpty()) throw new Failure(400, "chat_message is required");
        if (!"chat".equals(type) && title.isEmpty() && !type.equals("FATAL") && !type.equals("NON_FATAL")
                && !type.equals("SILENT_REPORT")) {
            throw new Failure(400, "A report needs a title");
        }
        reports.add(in);
        String id = "T" + ids.getAndIncrement();
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", id);
        ticket.addProperty("title", title.isEmpty() ? chat : title);
        ticket.addProperty("type", type);
        ticket.addProperty("created", Instant.now().toString());
        ticket.add("messages", new JsonArray());
        tickets.put(id, ticket);
        String user = string(in, "app_user_id");
        ticketOwners.put(id, user);
        if (!chat.isEmpty()) addMessage(ticket, user, chat);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    private JsonObject addMessage(JsonObject ticket, String user, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("id", "M" + ids.getAndIncrement());
        message.addProperty("created", Instant.now().toString());
        message.addProperty("user_id", user);
        message.addProperty("message", text);
        message.addProperty("is_read", false);
        ticket.getAsJsonArray("messages").add(message);
        return message.deepCopy();
    }
}
