// Stand-in for the tracker API server (the real one cannot be had here). It serves every path the app
// calls under /android/web/, from state kept in memory and seeded from seed.tsv beside this file.
// Run alone (port 80 needs root):  java stubs/server/trackerapi/TrackerServer.java [port] [seed file]
package trackerapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TrackerServer {
    public static final String SEED = "stubs/server/trackerapi/seed.tsv";
    private static final String PREFIX = "/android/web/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Rows of each table, each row a map of text fields, in seed order. */
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** Place names sent by the app, by "lat,lng". */
    final Map<String, String> places = new HashMap<>();
    /** The paths answered so far, oldest first. */
    public final List<String> served = java.util.Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private int nextId = 100;

    public TrackerServer(int port, String seedFile) throws IOException {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                String[] kv = cells[i].split("=", 2);
                // "now-600" is the time 600 seconds before the server started
                String v = kv[1].startsWith("now-") ? format(now - Long.parseLong(kv[1].substring(4)) * 1000) : kv[1];
                row.put(kv[0], v);
            }
            table(cells[0]).add(row);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public TrackerServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new TrackerServer(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? args[1] : SEED).start();
        System.out.println("tracker API stand-in listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
    }

    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : table(table)) if (value != null && value.equals(row.get(key))) return row;
        return null;
    }

    static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        String path = ex.getRequestURI().getPath();
        String name = path.replaceFirst("^" + PREFIX, "").replaceAll("/+$", "");
        Map<String, Object> reply = new LinkedHashMap<>();
        int code = 200;
        if (!path.startsWith(PREFIX)) {
            code = 404;
            reply.put("status", "ERROR");
            reply.put("error", "Tidak ditemukan");
        } else {
            try {
                reply.put("status", "OK");
                route(name, p, reply);
            } catch (ApiError e) {
                reply.clear();
                reply.put("status", "ERROR");
                reply.put("error", e.getMessage());
            } catch (RuntimeException e) {
                reply.clear();
                reply.put("status", "ERROR");
                reply.put("error", "Data tidak valid: " + e.getMessage());
            }
        }
        served.add(name);
        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void route(String path, Map<String, String> p, Map<String, Object> r) throws ApiError {
        switch (path) {
            case "auth": {
                Map<String, String> u = find("user", "username", p.get("username"));
                if (u == null || !u.get("password").equals(p.get("password"))) throw new ApiError("Username atau password salah");
                r.put("token", u.get("token"));
                return;
            }
            case "profile": {
                Map<String, String> u = user(p);
                r.put("info", pick(u, "nama", "alamat", "alarm_email_1", "alarm_email_2", "zona_waktu", "level"));
                return;
            }
            case "profile/change-password": {
                Map<String, String> u = user(p);
                if (!u.get("password").equals(p.get("old-password"))) throw new ApiError("Password lama salah");
                u.put("password", required(p, "new-password"));
                return;
            }
            case "model":
                r.put("model_array", new ArrayList<>(table("model")));
                return;
            case "gcm/add-token": {
                Map<String, String> u = user(p);
                Map<String, String> t = new LinkedHashMap<>();
                t.put("token_gcm", required(p, "token_gcm"));
                t.put("user", u.get("token"));
                t.put("version", p.get("version"));
                table("gcm").removeIf(old -> old.get("token_gcm").equals(t.get("token_gcm")));
                table("gcm").add(t);
                return;
            }
            case "gcm/logout": {
                // the token is either one GCM token, or a user token whose GCM tokens all go
                String token = p.get("token");
                if (!table("gcm").removeIf(t -> t.get("token_gcm").equals(token) || t.get("user").equals(token))
                        && find("user", "token", token) == null)
                    throw new ApiError("Token tidak dikenal");
                return;
            }
            case "car": {
                Map<String, String> u = user(p);
                List<Object> cars = new ArrayList<>();
                for (Map<String, String> c : table("car")) if (ownedBy(c, u)) cars.add(carStatus(c));
                r.put("car_array", cars);
                return;
            }
            case "car/single":
                r.put("car", carStatus(car(p)));
                return;
            case "car/history":
                r.put("history_array", history(car(p), required(p, "time_1"), required(p, "time_2")));
                return;
            case "car/save-location":
                places.put(key(required(p, "lat"), required(p, "lng")), required(p, "name"));
                return;
            case "car/setting": {
                Map<String, String> u = user(p);
                List<Object> settings = new ArrayList<>();
                for (Map<String, String> c : table("car"))
                    if (ownedBy(c, u)) settings.add(pick(c, "car_token", "nama", "batas_kecepatan", "nama_driver", "odometer", "digital_io"));
                r.put("setting_array", settings);
                return;
            }
            case "car-setting/update":
                copy(p, car(p), "batas_kecepatan", "nama_driver", "odometer", "digital_io");
                return;
            case "admin-user":
                admin(p);
                List<Object> users = new ArrayList<>();
                for (Map<String, String> u : table("user"))
                    users.add(pick(u, "token", "nama", "username", "email", "alamat", "no_telepon", "level"));
                r.put("user_array", users);
                return;
            case "admin-user/create": {
                admin(p);
                if (find("user", "username", required(p, "username")) != null) throw new ApiError("Username sudah dipakai");
                Map<String, String> u = new LinkedHashMap<>();
                u.put("token", "u-" + UUID.randomUUID());
                u.put("password", required(p, "password"));
                u.put("alarm_email_2", "-");
                u.put("zona_waktu", "Asia/Jakarta");
                userFields(p, u);
                u.put("alarm_email_1", u.get("email"));
                table("user").add(u);
                return;
            }
            case "admin-user/update": {
                admin(p);
                Map<String, String> u = existing("user", "token", p.get("user_token"), "User tidak ditemukan");
                Map<String, String> same = find("user", "username", required(p, "username"));
                if (same != null && same != u) throw new ApiError("Username sudah dipakai");
                userFields(p, u);
                if (p.get("password") != null && !p.get("password").isEmpty()) u.put("password", p.get("password"));
                return;
            }
            case "admin-user/delete":
                admin(p);
                table("user").remove(existing("user", "token", p.get("user_token"), "User tidak ditemukan"));
                return;
            case "admin-car":
                admin(p);
                List<Object> all = new ArrayList<>();
                for (Map<String, String> c : table("car"))
                    all.add(pick(c, "id", "car_token", "nama", "model", "no_telepon", "marker", "masa_garansi_start", "masa_garansi_stop",
                            "owner_nama", "batas_kecepatan", "nama_driver", "digital_io", "odometer"));
                r.put("car_array", all);
                return;
            case "admin-car/create": {
                admin(p);
                Map<String, String> c = new LinkedHashMap<>();
                c.put("id", "" + nextId++);
                c.put("car_token", "c-" + UUID.randomUUID());
                c.put("koordinat", "-");
                // a place text for a car with no position yet, as the seed's car without GPS has
                c.put("lokasi", "Belum ada sinyal GPS");
                c.put("update_terakhir", format(System.currentTimeMillis()));
                c.put("kecepatan", "0");
                c.put("sudut", "0");
                c.put("power", "-");
                c.put("kontak", "-");
                c.put("alarm", "-");
                carFields(p, c);
                table("car").add(c);
                return;
            }
            case "admin-car/update":
                admin(p);
                carFields(p, existing("car", "car_token", p.get("car_token"), "Kendaraan tidak ditemukan"));
                return;
            case "admin-car/delete":
                admin(p);
                table("car").remove(existing("car", "car_token", p.get("car_token"), "Kendaraan tidak ditemukan"));
                return;
            case "geofence": {
                Map<String, String> u = user(p);
                List<Object> list = new ArrayList<>();
                for (Map<String, String> g : table("geofence"))
                    if (g.get("user").equals(u.get("token"))) list.add(pick(g, "id", "aturan", "tipe", "poligon", "warna", "nama"));
                r.put("geofence_array", list);
                return;
            }
            case "geofence/create": {
                Map<String, String> g = new LinkedHashMap<>();
                g.put("id", "" + nextId++);
                g.put("user", user(p).get("token"));
                geofenceFields(p, g);
                table("geofence").add(g);
                r.put("id", g.get("id"));
                return;
            }
            case "geofence/update":
                geofenceFields(p, geofence(p));
                return;
            case "geofence/delete":
                table("geofence").remove(geofence(p));
                return;
            default:
                throw new ApiError("Perintah tidak dikenal: " + path);
        }
    }

    private Map<String, String> user(Map<String, String> p) throws ApiError {
        return existing("user", "token", p.get("token"), "Token tidak dikenal");
    }

    private void admin(Map<String, String> p) throws ApiError {
        if (!"1".equals(user(p).get("level"))) throw new ApiError("Hanya untuk admin");
    }

    private Map<String, String> car(Map<String, String> p) throws ApiError {
        return existing("car", "car_token", p.get("car_token"), "Kendaraan tidak ditemukan");
    }

    private Map<String, String> geofence(Map<String, String> p) throws ApiError {
        Map<String, String> g = existing("geofence", "id", p.get("id"), "Geofence tidak ditemukan");
        if (!g.get("user").equals(user(p).get("token"))) throw new ApiError("Geofence tidak ditemukan");
        return g;
    }

    private Map<String, String> existing(String table, String key, String value, String error) throws ApiError {
        Map<String, String> row = find(table, key, value);
        if (row == null) throw new ApiError(error);
        return row;
    }

    private static String required(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new ApiError("Data " + key + " kosong");
        return v;
    }

    private static void copy(Map<String, String> p, Map<String, String> into, String... keys) {
        for (String k : keys) if (p.containsKey(k)) into.put(k, p.get(k));
    }

    private static void userFields(Map<String, String> p, Map<String, String> u) throws ApiError {
        u.put("nama", required(p, "nama"));
        u.put("username", required(p, "username"));
        u.put("level", required(p, "hak_akses"));
        u.put("email", p.getOrDefault("email_1", ""));
        u.put("alamat", p.getOrDefault("email_2", ""));
        u.put("no_telepon", p.getOrDefault("no_telepon", ""));
    }

    private static void carFields(Map<String, String> p, Map<String, String> c) throws ApiError {
        c.put("nama", required(p, "nama"));
        copy(p, c, "model", "no_telepon", "marker", "masa_garansi_start", "masa_garansi_stop", "owner_nama",
                "batas_kecepatan", "nama_driver", "digital_io", "odometer");
    }

    /** The editors send "lat,lng,radius" and "lat, lng#lat, lng" and read "[lat,lng,radius]" and [[lat, lng], ...]. */
    private static void geofenceFields(Map<String, String> p, Map<String, String> g) throws ApiError {
        String tipe = required(p, "tipe"), poligon = required(p, "poligon");
        StringBuilder stored = new StringBuilder("[");
        if (tipe.equals("circle")) {
            String[] c = poligon.split(",");
            if (c.length != 3) throw new ApiError("Data poligon tidak valid");
            // the radius stays whole metres, as the radius editor reads it back with Integer.parseInt
            stored.append(Double.parseDouble(c[0].trim())).append(",").append(Double.parseDouble(c[1].trim()))
                    .append(",").append(Integer.parseInt(c[2].trim()));
        } else {
            String[] vertices = poligon.split("#");
            for (int i = 0; i < vertices.length; i++) {
                String[] v = vertices[i].split(",");
                if (v.length != 2) throw new ApiError("Data poligon tidak valid");
                stored.append(i > 0 ? "," : "").append("[").append(Double.parseDouble(v[0].trim())).append(", ").append(Double.parseDouble(v[1].trim())).append("]");
            }
        }
        g.put("poligon", stored.append("]").toString());
        g.put("tipe", tipe);
        g.put("aturan", required(p, "aturan"));
        g.put("warna", required(p, "warna"));
        // an update that sends no name keeps the stored one
        g.put("nama", p.getOrDefault("nama", g.getOrDefault("nama", "")));
    }

    private static boolean ownedBy(Map<String, String> car, Map<String, String> user) {
        return user.get("nama").equals(car.get("owner_nama"));
    }

    private static String key(String lat, String lng) {
        return lat.trim() + "," + lng.trim();
    }

    private Map<String, Object> carStatus(Map<String, String> c) {
        Map<String, Object> s = pick(c, "car_token", "nama", "koordinat", "lokasi", "update_terakhir", "kecepatan", "sudut",
                "power", "kontak", "owner_nama", "nama_driver", "odometer", "marker", "alarm");
        String[] ll = c.get("koordinat").split(",");
        if ("-".equals(c.get("lokasi")) && ll.length == 2 && places.containsKey(key(ll[0], ll[1])))
            s.put("lokasi", places.get(key(ll[0], ll[1])));
        long delta = (System.currentTimeMillis() - parse(c.get("update_terakhir"))) / 1000;
        s.put("update_terakhir_long", longFormat(c.get("update_terakhir")));
        s.put("delta_update", "" + delta);
        s.put("delta_update_ago", ago(delta));
        return s;
    }

    private List<Object> history(Map<String, String> car, String from, String to) throws ApiError {
        long start = parse(from), end = parse(to);
        List<Map<String, String>> points = new ArrayList<>();
        for (Map<String, String> h : table("history")) {
            long t = parse(h.get("update_terakhir"));
            if (h.get("car_token").equals(car.get("car_token")) && t >= start && t <= end) points.add(h);
        }
        points.sort((a, b) -> Long.compare(parse(a.get("update_terakhir")), parse(b.get("update_terakhir"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, String> h : points) {
            Map<String, Object> o = pick(h, "koordinat", "update_terakhir", "lokasi", "power", "kontak", "alarm");
            o.put("update_terakhir_long", longFormat(h.get("update_terakhir")));
            for (String k : new String[]{"sudut", "kecepatan", "odometer"}) o.put(k, Long.parseLong(h.get(k)));
            o.put("nama", car.get("nama"));
            list.add(o);
        }
        return list;
    }

    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.getOrDefault(k, ""));
        return m;
    }

    static String format(long millis) {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date(millis));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("waktu " + time);
        }
    }

    private static String longFormat(String time) {
        return new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", new Locale("id")).format(new Date(parse(time)));
    }

    static String ago(long seconds) {
        if (seconds < 60) return seconds + " detik yang lalu";
        if (seconds < 3600) return seconds / 60 + " menit yang lalu";
        if (seconds < 86400) return seconds / 3600 + " jam yang lalu";
        return seconds / 86400 + " hari yang lalu";
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() > 1 ? "," : "").append(json(e.getKey().toString())).append(":").append(json(e.getValue()));
            return b.append("}").toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object item : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(item));
            return b.append("]").toString();
        }
        if (o instanceof Number) return o.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char ch : String.valueOf(o).toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}
