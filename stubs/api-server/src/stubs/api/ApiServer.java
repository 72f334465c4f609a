/*
 * Stands in for the app's HTTP API server (https://api.example/zw/), which cannot be had here.
 * It listens on 127.0.0.1 only and serves the endpoints of the app's Retrofit interfaces under
 * /zw/, from a fresh in-memory copy of seed.json on each start. This file holds start/stop, the
 * HTTP side (query, form, multipart and JSON parsing), uploaded and placeholder files under
 * /zw/files/ and stand-in web pages under /zw/pages/. The endpoints themselves are in Api.java.
 *
 * Start (from the project's root): mvn -q -f stubs/api-server/pom.xml compile exec:java
 * Port: first argument, else system property "port", else 8090. Seed: system property "seed",
 * else stubs/api-server/seed.json, else seed.json (relative to the working directory).
 */
package stubs.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    static final ObjectMapper M = new ObjectMapper();

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Api api;
    private final Map<String, byte[]> placeholders = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        api = new Api(seedText(), "http://127.0.0.1:" + http.getAddress().getPort() + "/zw/");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's base URL for this server, e.g. http://127.0.0.1:8090/zw/ */
    public String baseUrl() {
        return api.base;
    }

    /** The last verification code reg/code issued for a phone (what the SMS would carry), or null. */
    public String lastCode(String phone) {
        synchronized (api) {
            String[] c = api.codes.get(phone);
            return c == null ? null : c[0];
        }
    }

    /** The crash lists posted to config/crash since the last reset, one per request. */
    public List<JsonNode> crashReports() {
        synchronized (api) {
            return new ArrayList<>(api.crashReports);
        }
    }

    /** Starts over from a fresh copy of the seed (tests share one server in a JVM). */
    public void reset() throws IOException {
        api = new Api(seedText(), api.base);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8090);
        ApiServer s = start(port);
        System.out.println("[api-server] stand-in API server listening on " + s.baseUrl());
    }

    static String seedText() throws IOException {
        String p = System.getProperty("seed");
        List<String> tried = p != null ? Collections.singletonList(p) : Arrays.asList("stubs/api-server/seed.json", "seed.json");
        for (String s : tried) {
            Path f = Paths.get(s);
            if (Files.isRegularFile(f)) return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        }
        throw new FileNotFoundException("seed.json not found, tried " + tried);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (!path.startsWith("/zw/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rel = path.substring(4);
            if (rel.startsWith("files/")) {
                byte[] b = file(rel.substring(rel.lastIndexOf('/') + 1));
                if (b == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, rel.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : b.length > 3 && b[1] == 'P' ? "image/png" : "image/jpeg", b);
                return;
            }
            if (rel.startsWith("pages/")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + rel + "</title></head><body>"
                        + "<h3>Stand-in page</h3><p>" + rel + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex.getRequestMethod(), rel);
            parseForm(ex.getRequestURI().getRawQuery(), r.q);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.f);
            } else if (type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(body, m.group(1), r);
            } else if (type.contains("json") && body.length > 0) {
                try {
                    r.json = M.readTree(body);
                } catch (IOException e) {
                    r.json = null;
                }
            }
            ObjectNode env;
            Api a = api;
            synchronized (a) {
                env = a.dispatch(r);
            }
            int status = env.path("status").asInt();
            System.out.println("[api-server] " + r.method + " /zw/" + rel + " -> " + status);
            send(ex, status == 404 ? 404 : 200, "application/json; charset=utf-8", M.writeValueAsBytes(env));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HEAD (the app's downloader asks for the length so): a GET's headers without the body
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    /**
     * An uploaded file, made-up bytes for an .apk name (the app's update download), or a generated
     * placeholder picture for any other .png/.jpg name (the seed's pictures).
     */
    private byte[] file(String name) throws IOException {
        synchronized (api) {
            Api.Upload u = api.uploads.get(name);
            if (u != null) return u.bytes;
        }
        if (name.matches("[\\w.-]+\\.apk")) return ("stand-in package " + name).getBytes(StandardCharsets.UTF_8);
        if (!name.matches("[\\w.-]+\\.(png|jpg|jpeg)")) return null;
        synchronized (placeholders) {
            byte[] b = placeholders.get(name);
            if (b == null) {
                BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0x404040 | (name.hashCode() & 0xbfbfbf)));
                g.fillRect(0, 0, 160, 120);
                g.dispose();
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                ImageIO.write(img, "png", o);
                placeholders.put(name, b = o.toByteArray());
            }
            return b;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts go to the form fields, parts with a filename to the uploads. */
    static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start), head = indexOf(b, crlf2, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (filename == null) {
                r.f.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(headers);
                r.files.add(new Api.Upload(name, filename, t.find() ? t.group(1).trim() : "", content));
            }
            i = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** One request: path relative to /zw/, query and form fields, uploads, JSON body, and the signed-in user. */
    static final class Req {
        final String method, path;
        final Map<String, String> q = new LinkedHashMap<>(), f = new LinkedHashMap<>();
        final List<String> params = new ArrayList<>();
        final List<Api.Upload> files = new ArrayList<>();
        JsonNode json;
        ObjectNode user;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A form field, else a query parameter. */
        String arg(String k) {
            String v = f.get(k);
            return v != null ? v : q.get(k);
        }

        long num(String k, long def) {
            try {
                return Long.parseLong(arg(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** A numeric path parameter; a non-number is a parameter error. */
        long id(int i) {
            try {
                return Long.parseLong(params.get(i));
            } catch (RuntimeException e) {
                throw new Api.Fail(602, "参数错误: " + params.get(i));
            }
        }
    }
}
