package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the app's server, which can't be had here. It answers the app's calls (JSON bodies
 * with the request bean's field names, answers with the user bean's field names) on 127.0.0.1 and
 * keeps its data in memory, seeded from stubs/seed.json: users, one district with its block and
 * gram panchayats, one nagar palika with its wards. Started alone it listens on the port given as
 * its first argument (8080 by default).
 */
public class StubServer {

    private static final String[] COUNTS = {"kul_aawas_shankhya", "kul_aswash_flag_host",
            "sharkari_karyalay_shankhaya", "sharkari_karyalay_flag_host", "sharkari_gair_sharkari_shankhya",
            "sharkari_gair_sharkari_flag_host", "vadijak_audhogic_shankhya", "vadijak_audhogic_flag_host",
            "anya_prathithan_shankya", "anya_prathithan_flag_host"};

    private final String seedPath;
    private final HttpServer server;
    private JsonObject seed;
    private List<JsonObject> gramRows;
    private List<JsonObject> wardRows;
    private int lastRowId;
    private final Set<String> failing = new HashSet<>();

    public StubServer(String seedPath, int port) throws IOException {
        this.seedPath = seedPath;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("login", this::login);
        route("get_gram_panchayat_list", this::gramPanchayats);
        route("get_ward_list", this::wards);
        route("add_flag_record", this::addGramRow);
        route("add_ward_flag_record", this::addWardRow);
        route("get_gp_count_added_list", r -> rowsOf(gramRows, "block_code", r.get("block_code")));
        route("get_ward_count_added_list", r -> rowsOf(wardRows, "nagar_palika_id", r.get("np_id")));
        route("edit_gram_count", r -> edit(gramRows, r));
        route("edit_ward_flag_count", r -> edit(wardRows, r));
        route("frezz_flag_count", r -> approve(r, "2"));
        route("un_frezz_flag_count", r -> approve(r, "0"));
        route("gp_block_save_frezz_flag_count", r -> freeze(gramRows, "block_code", r.get("block_code")));
        route("ward_np_save_frezz_flag_count", r -> freeze(wardRows, "nagar_palika_id", r.get("np_id")));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer("stubs/seed.json", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + stub.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Forgets every stored row and reads the seed again.
     */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        gramRows = new ArrayList<>();
        wardRows = new ArrayList<>();
        lastRowId = 0;
        failing.clear();
    }

    /**
     * The next request of this call is answered with error 500, as by a server that broke on it;
     * the requests after it are answered as usual.
     */
    public synchronized void failNext(String call) {
        failing.add(call);
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String call, Function<JsonObject, JsonElement> handler) {
        server.createContext("/" + call, exchange -> {
            JsonElement answer;
            try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement request = JsonParser.parseReader(body);
                synchronized (this) {
                    if (failing.remove(call)) {
                        send(exchange, 500, new JsonObject());
                        return;
                    }
                    answer = handler.apply(request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
                }
            } catch (RuntimeException e) {
                send(exchange, 400, status("1", "Bad request"));
                return;
            }
            send(exchange, 200, answer);
        });
    }

    private static void send(HttpExchange exchange, int code, JsonElement answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement login(JsonObject request) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("user_name").equals(request.get("user_name")) && user.get("password").equals(request.get("password"))) {
                JsonObject answer = user.deepCopy();
                answer.remove("user_name");
                answer.remove("password");
                answer.addProperty("error", "0");
                answer.addProperty("msg", "Login successful");
                return answer;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error", "1");
        answer.addProperty("msg", "Invalid user id or password");
        return answer;
    }

    private JsonElement gramPanchayats(JsonObject request) {
        JsonObject block = find(seed.getAsJsonArray("blocks"), "block_code", request.get("block_code"));
        return block == null ? new JsonArray() : block.getAsJsonArray("gram_panchayats");
    }

    private JsonElement wards(JsonObject request) {
        JsonObject nagarPalika = find(seed.getAsJsonArray("nagar_palikas"), "nagar_palika_id", request.get("nagar_panchayat_id"));
        JsonArray wards = new JsonArray();
        if (nagarPalika != null) {
            for (JsonElement element : nagarPalika.getAsJsonArray("wards")) {
                JsonObject ward = element.getAsJsonObject().deepCopy();
                ward.add("nagar_palika_id", nagarPalika.get("nagar_palika_id"));
                wards.add(ward);
            }
        }
        return wards;
    }

    private JsonElement addGramRow(JsonObject request) {
        JsonObject block = find(seed.getAsJsonArray("blocks"), "block_code", request.get("block_code"));
        JsonObject gram = block == null ? null : find(block.getAsJsonArray("gram_panchayats"), "gram_code", request.get("gp_code"));
        if (gram == null) {
            return status("1", "Unknown gram panchayat");
        }
        if (find(gramRows, "gram_code", gram.get("gram_code")) != null) {
            return status("1", "Record already added for " + gram.get("gram_name").getAsString());
        }
        JsonObject row = newRow(request);
        if (row == null) {
            return status("1", "Counts must be whole numbers");
        }
        row.add("block_code", block.get("block_code"));
        row.add("block_name", block.get("block_name"));
        row.add("gram_code", gram.get("gram_code"));
        row.add("gram_name", gram.get("gram_name"));
        gramRows.add(row);
        return status("0", "Flag record of " + gram.get("gram_name").getAsString() + " saved");
    }

    private JsonElement addWardRow(JsonObject request) {
        JsonObject nagarPalika = find(seed.getAsJsonArray("nagar_palikas"), "nagar_palika_id", request.get("np_id"));
        JsonObject ward = nagarPalika == null ? null : find(nagarPalika.getAsJsonArray("wards"), "np_ward_id", request.get("ward_id"));
        if (ward == null) {
            return status("1", "Unknown ward");
        }
        if (find(wardRows, "np_ward_id", ward.get("np_ward_id")) != null) {
            return status("1", "Record already added for " + ward.get("np_ward_name").getAsString());
        }
        JsonObject row = newRow(request);
        if (row == null) {
            return status("1", "Counts must be whole numbers");
        }
        row.add("nagar_palika_id", nagarPalika.get("nagar_palika_id"));
        row.add("nagar_palika_name", nagarPalika.get("nagar_palika_name"));
        row.add("np_ward_id", ward.get("np_ward_id"));
        row.add("np_ward_name", ward.get("np_ward_name"));
        wardRows.add(row);
        return status("0", "Flag record of " + ward.get("np_ward_name").getAsString() + " saved");
    }

    /**
     * A new unfrozen row with the request's counts, or null when a count is not a whole number.
     */
    private JsonObject newRow(JsonObject request) {
        JsonObject row = new JsonObject();
        if (!setCounts(row, request)) {
            return null;
        }
        row.addProperty("counting_flag_id", String.valueOf(++lastRowId));
        row.addProperty("count_status", "0");
        row.add("district_name", seed.get("district_name"));
        return row;
    }

    /**
     * Copies the ten counts and their two sums (houses, flags) to the row; a blank count is 0.
     */
    private static boolean setCounts(JsonObject row, JsonObject request) {
        String[] values = new String[COUNTS.length];
        int houses = 0;
        int flags = 0;
        for (int i = 0; i < COUNTS.length; i++) {
            JsonElement value = request.get(COUNTS[i]);
            values[i] = value == null || value.isJsonNull() ? "" : value.getAsString().trim();
            try {
                int count = values[i].isEmpty() ? 0 : Integer.parseInt(values[i]);
                if (i % 2 == 0) {
                    houses += count;
                } else {
                    flags += count;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        for (int i = 0; i < COUNTS.length; i++) {
            row.addProperty(COUNTS[i], values[i]);
        }
        row.addProperty("total_house", String.valueOf(houses));
        row.addProperty("no_of_flags", String.valueOf(flags));
        return true;
    }

    private JsonElement edit(List<JsonObject> rows, JsonObject request) {
        JsonObject row = find(rows, "counting_flag_id", request.get("counting_flag_id"));
        if (row == null) {
            return status("1", "Record not found");
        }
        if ("1".equals(row.get("count_status").getAsString())) {
            return status("1", "Record is freezed, cannot edit");
        }
        if (!setCounts(row, request)) {
            return status("1", "Counts must be whole numbers");
        }
        return status("0", "Record updated");
    }

    /**
     * Sets an unfrozen row's count_status: "2" approves it, "0" withdraws the approval.
     */
    private JsonElement approve(JsonObject request, String countStatus) {
        JsonObject row = find(gramRows, "counting_flag_id", request.get("counting_flag_id"));
        if (row == null) {
            row = find(wardRows, "counting_flag_id", request.get("counting_flag_id"));
        }
        if (row == null) {
            return status("1", "Record not found");
        }
        if ("1".equals(row.get("count_status").getAsString())) {
            return status("1", "Record is freezed");
        }
        row.addProperty("count_status", countStatus);
        return status("0", "2".equals(countStatus) ? "Record approved" : "Approval withdrawn");
    }

    /**
     * Freezes every row of a block or nagar palika at the current time (unix seconds).
     */
    private JsonElement freeze(List<JsonObject> rows, String key, JsonElement value) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        for (JsonObject row : rows) {
            if (row.get(key).equals(value)) {
                row.addProperty("count_status", "1");
                row.addProperty("added_time", now);
            }
        }
        return status("0", "Counts freezed");
    }

    private static JsonElement rowsOf(List<JsonObject> rows, String key, JsonElement value) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows) {
            if (row.get(key).equals(value)) {
                answer.add(row);
            }
        }
        return answer;
    }

    private static JsonObject find(Iterable<? extends JsonElement> elements, String key, JsonElement value) {
        for (JsonElement element : elements) {
            if (element.getAsJsonObject().get(key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(String status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }
}
