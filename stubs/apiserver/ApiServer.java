// Stands in for the app's web API (galnelia.fastcaloriecounter.Api.FastCalorieCounterApi): a small HTTP server on 127.0.0.1.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves what the app asks of its web API:
 * <ul>
 * <li>GET /api/exercise?languageCode=&amp;lastUpdated= answers, as a JSON array of
 * {id, met, name, active} (the field names of ExerciseResponseDto), the exercises of that language
 * whose change time is after lastUpdated (a UTC wall time, yyyy-MM-ddTHH:mm:ss[.SSS]; missing
 * means all). A new server keeps a few exercises in en and de; {@link #putExercise} adds or
 * changes one.</li>
 * <li>POST /api/customfoodlog/add and /api/barcodescanlog/add keep the JSON body they are sent
 * ({@link #customFoodLogs()}, {@link #barcodeScanLogs()}) and answer 200.</li>
 * </ul>
 * Every request must carry a non-empty x-api-key header (the app sends its placeholder key);
 * without one the answer is 401. The base URL for the app's client (system property
 * fastcaloriecounter.api.baseurl) is {@link #baseUrl()}.
 */
public final class ApiServer {

    /** The system property the app's client reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "fastcaloriecounter.api.baseurl";

    /** The list a new server keeps: language, id, MET, name. */
    private static final String[][] SAMPLE_EXERCISES = {
            {"en", "running", "9.8", "Running"}, {"de", "running", "9.8", "Laufen"},
            {"en", "cycling", "7.5", "Cycling"}, {"de", "cycling", "7.5", "Radfahren"},
            {"en", "walking", "3.5", "Walking"}, {"de", "walking", "3.5", "Gehen"},
            {"en", "swimming", "6.0", "Swimming"}, {"de", "swimming", "6.0", "Schwimmen"},
    };

    private static final class StoredExercise {
        final String languageCode;
        final long changedAtMillis;
        final Dto dto;

        StoredExercise(String languageCode, long changedAtMillis, Dto dto) {
            this.languageCode = languageCode;
            this.changedAtMillis = changedAtMillis;
            this.dto = dto;
        }
    }

    private static final class Dto {
        @SerializedName("id") String id;
        @SerializedName("met") float met;
        @SerializedName("name") String name;
        @SerializedName("active") boolean active;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<StoredExercise> exercises = new CopyOnWriteArrayList<>();
    private final List<String> customFoodLogs = new CopyOnWriteArrayList<>();
    private final List<String> barcodeScanLogs = new CopyOnWriteArrayList<>();

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 on a free port, with the sample exercises. */
    public static ApiServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiServer api = new ApiServer(http);
        for (String[] e : SAMPLE_EXERCISES) {
            api.putExercise(e[0], e[1], Float.parseFloat(e[2]), e[3], true);
        }
        http.createContext("/api/", api::handle);
        http.start();
        return api;
    }

    /** Starts a server and points the app's client at it (the system property). */
    public static ApiServer startForApp() throws IOException {
        ApiServer api = start();
        System.setProperty(BASE_URL_PROPERTY, api.baseUrl());
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an exercise of one language, or changes the one with the same id; its change time is now. */
    public void putExercise(String languageCode, String id, float met, String name, boolean active) {
        Dto dto = new Dto();
        dto.id = id;
        dto.met = met;
        dto.name = name;
        dto.active = active;
        exercises.removeIf(e -> e.languageCode.equals(languageCode) && e.dto.id.equals(id));
        exercises.add(new StoredExercise(languageCode, System.currentTimeMillis(), dto));
    }

    /** The JSON bodies POSTed to customfoodlog/add, in arrival order. */
    public List<String> customFoodLogs() {
        return new ArrayList<>(customFoodLogs);
    }

    /** The JSON bodies POSTed to barcodescanlog/add, in arrival order. */
    public List<String> barcodeScanLogs() {
        return new ArrayList<>(barcodeScanLogs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String key = exchange.getRequestHeaders().getFirst("x-api-key");
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (key == null || key.trim().isEmpty()) {
                answer(exchange, 401, "");
            } else if (path.equals("/api/exercise") && method.equals("GET")) {
                answer(exchange, 200, exercisesJson(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals("/api/customfoodlog/add") && method.equals("POST")) {
                customFoodLogs.add(body(exchange));
                answer(exchange, 200, "");
            } else if (path.equals("/api/barcodescanlog/add") && method.equals("POST")) {
                barcodeScanLogs.add(body(exchange));
                answer(exchange, 200, "");
            } else {
                answer(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "");
        }
    }

    private String exercisesJson(String rawQuery) {
        String languageCode = null;
        long since = Long.MIN_VALUE;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (name.equals("languageCode")) {
                    languageCode = value;
                } else if (name.equals("lastUpdated") && !value.isEmpty()) {
                    since = LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli();
                }
            }
        }
        List<Dto> changed = new ArrayList<>();
        for (StoredExercise e : exercises) {
            if (e.languageCode.equals(languageCode) && e.changedAtMillis > since) {
                changed.add(e.dto);
            }
        }
        return gson.toJson(changed);
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!body.isEmpty()) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
