// Stand-in for Google's place-autocomplete web service, written for this project (no network here).
package standin.places;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A small HTTP server on 127.0.0.1 that answers GET <any path>?input=...&location=...&key=...
 * the way the place-autocomplete service does:
 * {"predictions":[{"description":"London, UK"},...],"status":"OK"} with every city of the
 * list whose name contains the input (ignoring case), or {"predictions":[],"status":"ZERO_RESULTS"}.
 *
 * The city list is the text file standin/places/cities.txt (one name a line, '#' starts a
 * comment), read from the classpath, else from stubs/standin/places/cities.txt under the working
 * directory, unless a file is given to the constructor.
 */
public class PlaceAutocompleteServer {
    static final String RESOURCE = "/standin/places/cities.txt";
    static final String SOURCE_FILE = "stubs/standin/places/cities.txt";

    private final List<String> cities;
    private final int requestedPort;
    private HttpServer server;

    /** port 0 picks a free port; see {@link #getPort()}. */
    public PlaceAutocompleteServer(int port) throws IOException {
        this(port, null);
    }

    /** citiesFile null means the default list (classpath, then the source file). */
    public PlaceAutocompleteServer(int port, Path citiesFile) throws IOException {
        this.requestedPort = port;
        this.cities = citiesFile != null ? parse(Files.readAllLines(citiesFile, StandardCharsets.UTF_8)) : loadDefault();
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port listened on; only while started. */
    public synchronized int getPort() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** The cities whose names contain input, ignoring case, in list order. */
    public List<String> suggest(String input) {
        String wanted = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        if (wanted.isEmpty()) return found;
        for (String city : cities) {
            if (city.toLowerCase(Locale.ROOT).contains(wanted)) found.add(city);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{\"predictions\":[],\"status\":\"INVALID_REQUEST\"}");
                return;
            }
            String input = queryParameter(exchange.getRequestURI().getRawQuery(), "input");
            JsonArray predictions = new JsonArray();
            for (String city : suggest(input)) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", city);
                predictions.add(prediction);
            }
            JsonObject body = new JsonObject();
            body.add("predictions", predictions);
            body.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
            send(exchange, 200, body.toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static List<String> loadDefault() throws IOException {
        try (InputStream in = PlaceAutocompleteServer.class.getResourceAsStream(RESOURCE)) {
            if (in != null) {
                return parse(List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")));
            }
        }
        Path file = Paths.get(SOURCE_FILE);
        if (!Files.isRegularFile(file)) {
            throw new IOException("City list not found: neither classpath " + RESOURCE + " nor " + file.toAbsolutePath());
        }
        return parse(Files.readAllLines(file, StandardCharsets.UTF_8));
    }

    private static List<String> parse(List<String> lines) {
        List<String> names = new ArrayList<>();
        for (String line : lines) {
            String name = line.trim();
            if (!name.isEmpty() && !name.startsWith("#")) names.add(name);
        }
        return Collections.unmodifiableList(names);
    }

    /** Runs the server until the process ends: java standin.places.PlaceAutocompleteServer [port]. */
    public static void main(String[] args) throws IOException {
        PlaceAutocompleteServer server = new PlaceAutocompleteServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("Place autocomplete stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
