// Stand-in for the SDK's ad server (tests and the example app only; the SDK's jar carries none of it).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the SDK's ad server on 127.0.0.1. It answers the 3.0 request paths from the data
 * file (dir/data.json, read on every request), serves img/Resources3.zip (zipped from dir/res) and
 * the files in dir/www, and records the form bodies it is sent, per path.
 */
public class AdServer {
    private static final String[] RESOURCES = {"ic_clear2.png", "ic_volum_enable2.png",
            "ic_volumn_disable2.png", "ic_download.png", "ic_connection_error.png", "font.ttf"};

    private final HttpServer server;
    private final File dir;
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    /** Ad token issued on a load -> issue time, for checkValidity. */
    private final Map<String, Long> adTokens = new ConcurrentHashMap<>();
    /** Device key (android_id, else serial) -> registered device id. */
    private final Map<String, Integer> devices = new ConcurrentHashMap<>();
    /** Unit code -> loads so far, to take the unit's ads in turn. */
    private final Map<String, Integer> loads = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    /** On an ephemeral port, with the data in stubs/adserver (run from the project's root). */
    public AdServer() throws IOException {
        this(0, new File("stubs/adserver"));
    }

    public AdServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:40123/ (set it as the SDK's base URL). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The form bodies received on a path (e.g. "api/v1/setstat"), oldest first; empty if none. */
    public List<Map<String, String>> getRequests(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    /** Every path requested so far with its bodies. */
    public Map<String, List<Map<String, String>>> getRequests() {
        return new LinkedHashMap<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(form);
            JSONObject data = new JSONObject(text(new File(dir, "data.json")));
            switch (path) {
                case "api/v1/initialize": initialize(exchange, data, form); break;
                case "api/v1/setdeviceid": register(exchange, form); break;
                case "api/getad": loadAd(exchange, data, form); break;
                case "api/checkValidity": checkValidity(exchange, data, form); break;
                case "api/token-valid": verifyToken(exchange, data, form); break;
                case "api/v1/setstat":
                case "api/v1/setinstallstat":
                case "api/v1/setremovestat":
                case "api/v1/setsdklog": json(exchange, 200, new JSONObject().put("code", 2001)); break;
                case "api/native/v1/register/": register(exchange, form); break;
                case "api/native/v1/initialize/": nativeInitialize(exchange, data.getJSONObject("native"), form); break;
                case "api/native/v1/load/": nativeLoad(exchange, data.getJSONObject("native"), form); break;
                case "api/native/v1/statistics/": nativeStatistics(exchange, form); break;
                case "img/Resources3.zip": send(exchange, 200, "application/zip", resources()); break;
                default: file(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 200 with the app's settings, units and cached creatives for a valid token; else 404 {"code"}. */
    private void initialize(HttpExchange exchange, JSONObject data, Map<String, String> form) throws Exception {
        String token = form.getOrDefault("token", "");
        int error = tokenError(data, token);
        if (error != 0) {
            json(exchange, 404, new JSONObject().put("code", error));
            return;
        }
        JSONObject settings = data.getJSONObject("settings");
        JSONObject reply = new JSONObject(settings.toString());
        reply.put("token", token);
        reply.put("sdk_base_url", getUrl());
        reply.put("responseTime", new SimpleDateFormat("HH:mm:ss").format(new Date()));
        reply.put("responseDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JSONArray units = new JSONArray();
        JSONArray cached = new JSONArray();
        JSONArray all = data.getJSONArray("units");
        for (int i = 0; i < all.length(); i++) {
            JSONObject unit = new JSONObject(all.getJSONObject(i).toString());
            JSONArray ads = (JSONArray) unit.remove("ads");
            boolean enabled = unit.optBoolean("enabled", true);
            unit.remove("enabled");
            units.put(unit);
            for (int j = 0; enabled && ads != null && j < ads.length(); j++) {
                JSONObject ad = ads.getJSONObject(j);
                if (ad.has("media_file"))
                    cached.put(new JSONObject().put("id", ad.getInt("ad")).put("link", ad.getString("link"))
                            .put("media_file", ad.getJSONArray("media_file")));
            }
        }
        reply.put("units", units);
        reply.put("cache_ad", "1".equals(form.get("cache_ad")) ? cached : new JSONArray());
        json(exchange, 200, reply);
    }

    /** The same device (android_id, else serial) keeps its id; a new one gets the next id. */
    private void register(HttpExchange exchange, Map<String, String> form) throws Exception {
        String key = form.getOrDefault("android_id", form.getOrDefault("serial", ""));
        int did = key.isEmpty() ? nextId.incrementAndGet() : devices.computeIfAbsent(key, k -> nextId.incrementAndGet());
        json(exchange, 200, new JSONObject().put("did", did));
    }

    /** The unit's ads in turn, each with a new ad token; 404 with 4009, 4007 or 4003 otherwise. */
    private void loadAd(HttpExchange exchange, JSONObject data, Map<String, String> form) throws Exception {
        if (tokenError(data, form.getOrDefault("token", "")) != 0) {
            json(exchange, 404, new JSONObject().put("code", 4009));
            return;
        }
        JSONObject unit = findUnit(data, form.getOrDefault("unit", ""));
        if (unit != null && !unit.optBoolean("enabled", true)) {
            json(exchange, 404, new JSONObject().put("code", 4007));
            return;
        }
        JSONArray ads = unit == null ? null : unit.optJSONArray("ads");
        if (ads == null || ads.length() == 0) {
            json(exchange, 404, new JSONObject().put("code", 4003));
            return;
        }
        int n = loads.merge(unit.getString("unit_code"), 1, Integer::sum) - 1;
        JSONObject ad = new JSONObject(ads.getJSONObject(n % ads.length()).toString());
        String adToken = "ad-" + ad.optInt("ad") + "-" + nextId.incrementAndGet();
        adTokens.put(adToken, System.currentTimeMillis());
        ad.put("token", adToken);
        ad.put("response_code", 200);
        json(exchange, 200, ad);
    }

    /**
     * 200 while the ad token is known and younger than ad_token_ttl_seconds; else 404 {"code":4005}.
     * A check without a token (the SDK has deleted a stale cached ad, so a 200 has nothing to show)
     * gets 404 4005 too, which the SDK reports as tokenExpired.
     */
    private void checkValidity(HttpExchange exchange, JSONObject data, Map<String, String> form) throws Exception {
        Long issued = adTokens.get(form.getOrDefault("token", ""));
        long ttl = data.optLong("ad_token_ttl_seconds", 3600) * 1000;
        if (issued != null && System.currentTimeMillis() - issued < ttl)
            json(exchange, 200, new JSONObject().put("code", 2001));
        else
            json(exchange, 404, new JSONObject().put("code", 4005));
    }

    private void verifyToken(HttpExchange exchange, JSONObject data, Map<String, String> form) throws Exception {
        int error = tokenError(data, form.getOrDefault("token", ""));
        json(exchange, error == 0 ? 200 : 404, new JSONObject().put("code", error == 0 ? 2001 : error));
    }

    /** 0 for a valid app token, else 4004 not found, 4005 expired, 4006 not used. */
    private static int tokenError(JSONObject data, String token) throws JSONException {
        switch (data.getJSONObject("tokens").optString(token, "")) {
            case "valid": return 0;
            case "expired": return 4005;
            case "not_used": return 4006;
            default: return 4004;
        }
    }

    private static JSONObject findUnit(JSONObject data, String unitCode) throws JSONException {
        JSONArray units = data.getJSONArray("units");
        for (int i = 0; i < units.length(); i++)
            if (unitCode.equals(units.getJSONObject(i).optString("unit_code")))
                return units.getJSONObject(i);
        return null;
    }

    /**
     * Native (part 009) initialize: the token is a valid native app token or a native unit code
     * (009 sends the id of its first load); 200 with the settings and units, else 404 {"code"}.
     */
    private void nativeInitialize(HttpExchange exchange, JSONObject data, Map<String, String> form) throws Exception {
        String token = form.getOrDefault("token", "");
        if (tokenError(data, token) != 0 && findUnit(data, token) == null) {
            json(exchange, 404, new JSONObject().put("code", tokenError(data, token)));
            return;
        }
        JSONObject reply = new JSONObject(data.getJSONObject("settings").toString());
        reply.put("token", token);
        reply.put("sdk_base_url", getUrl());
        reply.put("responseTime", new SimpleDateFormat("HH:mm:ss").format(new Date()));
        reply.put("responseDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JSONArray units = new JSONArray();
        JSONArray all = data.getJSONArray("units");
        for (int i = 0; i < all.length(); i++) {
            JSONObject unit = new JSONObject(all.getJSONObject(i).toString());
            unit.remove("ads");
            unit.remove("enabled");
            units.put(unit);
        }
        reply.put("units", units);
        json(exchange, 200, reply);
    }

    /**
     * Native load: up to "count" of the unit's ads in turn, each with a new ad token, under one
     * response token; 404 with 4008 unknown unit, 4007 disabled, 4003 no ads, 4009 a given app
     * token that is not valid.
     */
    private void nativeLoad(HttpExchange exchange, JSONObject data, Map<String, String> form) throws Exception {
        String token = form.getOrDefault("token", "");
        JSONObject unit = findUnit(data, form.getOrDefault("unit", ""));
        int error = !token.isEmpty() && tokenError(data, token) != 0 && findUnit(data, token) == null ? 4009
                : unit == null ? 4008 : !unit.optBoolean("enabled", true) ? 4007
                : unit.optJSONArray("ads") == null || unit.getJSONArray("ads").length() == 0 ? 4003 : 0;
        if (error != 0) {
            json(exchange, 404, new JSONObject().put("code", error));
            return;
        }
        JSONArray ads = unit.getJSONArray("ads");
        int count = Math.min(Math.max(1, Integer.parseInt(form.getOrDefault("count", "1"))), ads.length());
        int first = loads.merge(unit.getString("unit_code"), count, Integer::sum) - count;
        JSONArray reply = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject ad = new JSONObject(ads.getJSONObject((first + i) % ads.length()).toString());
            String adToken = "nat-" + ad.optInt("ad") + "-" + nextId.incrementAndGet();
            adTokens.put(adToken, System.currentTimeMillis());
            reply.put(ad.put("token", adToken));
        }
        json(exchange, 200, new JSONObject().put("token", "list-" + nextId.incrementAndGet()).put("ads", reply));
    }

    /** Native statistics (action 1 impression ... 5 uninstall): 200 for an ad token it issued, else 404 4005. */
    private void nativeStatistics(HttpExchange exchange, Map<String, String> form) throws Exception {
        boolean known = adTokens.containsKey(form.getOrDefault("verify", ""));
        json(exchange, known ? 200 : 404, new JSONObject().put("code", known ? 2001 : 4005));
    }

    /** Resources3.zip built from dir/res. */
    private byte[] resources() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : RESOURCES) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(new File(dir, "res/" + name).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A file under dir (www/...); in .html files "{base}" becomes the server's URL. */
    private void file(HttpExchange exchange, String path) throws IOException {
        File root = new File(dir, "www").getCanonicalFile();
        File file = new File(dir, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        if (name.endsWith(".html")) {
            send(exchange, 200, "text/html; charset=utf-8", text(file).replace("{base}", getUrl()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                body.toString().replace("{base}", getUrl()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Arguments: [port (0: any free one)] [data folder, default stubs/adserver]. Prints the URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AdServer server = new AdServer(port, new File(args.length > 1 ? args[1] : "stubs/adserver"));
        System.out.println(server.getUrl());
    }
}
