/*
 * Stand-in for the servers the app names, which cannot be had here: the gateway and the exam API at
 * exam-api.example (releases, booth list, uploads, files, face comparison, sign upload) and the Xiaomi
 * developer query at api.developer.xiaomi.com. One HTTPS server on port 443 of the address the hosts
 * file gives (127.0.0.1) with the data of stubs/server/data; the JVM reaches it through the hosts file
 * and trust store of tools/stub-server.sh.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final Path DATA = Paths.get("stubs/server/data"), TLS = Paths.get("target/stub-server/server.p12");
    private static final char[] PASS = "changeit".toCharArray();
    /** System property holding the server bound in this JVM, shared by every class loader (Robolectric sandboxes). */
    private static final String RUNNING = "stub.server.running";
    private static final String GATEWAY_HOST = "exam-api.example";
    private static final String APPS = "/files/apps/";
    private static StubServer instance;

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> releases = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>(), faces = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> requests = new ConcurrentHashMap<>();
    private final Map<String, Object[]> xiaomi = new ConcurrentHashMap<>();
    private volatile JsonArray booths;
    private HttpsServer server;

    /** Starts the server once per JVM (a later class loader takes the port over) and returns it. */
    public static synchronized StubServer start() {
        try {
            if (instance == null) {
                instance = new StubServer();
                instance.reset();
            }
            if (instance.server == null || System.getProperties().get(RUNNING) != instance.server) instance.bind();
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start: " + e, e);
        }
    }

    private void bind() throws Exception {
        Object old = System.getProperties().get(RUNNING);
        if (old instanceof HttpServer) ((HttpServer) old).stop(0);
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(KeyStore.getInstance(TLS.toFile(), PASS), PASS);
        // the first provider's TLS: under Robolectric that is Conscrypt, and the JDK's own TLS cannot start once
        // Conscrypt is first (its EC parameters refuse the JDK's list of curves)
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(GATEWAY_HOST), 443), 0); // the hosts file's address
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // the dispatcher thread takes the daemon flag of the thread that starts it: the server never keeps the JVM alive
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.getProperties().put(RUNNING, server);
    }

    /** Back to the data files: uploads, files, faces, failures, requests and Xiaomi releases are cleared. */
    public synchronized void reset() {
        try {
            releases.clear();
            for (JsonElement e : JsonParser.parseString(Files.readString(DATA.resolve("releases.json"))).getAsJsonArray()) {
                releases.put(e.getAsJsonObject().get("appId").getAsString(), e.getAsJsonObject());
            }
            booths = JsonParser.parseString(Files.readString(DATA.resolve("booths.json"))).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Stream.of(files, faces, failures, requests, xiaomi).forEach(Map::clear);
    }

    /** Adds or replaces (by appId) one release of /mams/api/versions/releaseV2. */
    public void putRelease(String releaseJson) {
        JsonObject release = JsonParser.parseString(releaseJson).getAsJsonObject();
        releases.put(release.get("appId").getAsString(), release);
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The next request to path answers httpCode with an error envelope. */
    public void failNext(String path, int httpCode) {
        failures.put(path, httpCode);
    }

    /** The stored photo for a userId, a photo key or a token. */
    public void putFace(String key, byte[] image) {
        faces.put(key, image);
    }

    public void publishOnXiaomi(String pkg, int versionCode, String versionName) {
        xiaomi.put(pkg, new Object[]{versionCode, versionName});
    }

    /** The last request to path (no query), or null. */
    public Request lastRequest(String path) {
        List<Request> all = requests(path);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The requests to path (no query) in the order they arrived. */
    public List<Request> requests(String path) {
        return requests.getOrDefault(path, List.of());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            try {
                Request r = new Request(ex);
                requests.computeIfAbsent(r.path, k -> new CopyOnWriteArrayList<>()).add(r);
                Integer fail = failures.remove(r.path);
                if (fail != null) {
                    reply(ex, fail, fail, "请求失败", null);
                } else if (r.headers.getOrDefault("Host", "").startsWith("api.developer.xiaomi.com")) {
                    if (r.path.equals("/devupload/dev/query")) xiaomi(ex, r);
                    else reply(ex, 404, 404, "not found", null);
                } else if (r.method.equals("GET") && r.path.startsWith("/files/")) {
                    file(ex, r.path);
                } else {
                    gateway(ex, r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 500, 500, String.valueOf(e), null);
            }
        }
    }

    private void gateway(HttpExchange ex, Request r) throws IOException {
        JsonArray out = new JsonArray();
        switch (r.path) {
            case "/mams/api/versions/releaseV2":
                for (JsonElement id : json(r).getAsJsonArray("appIds")) {
                    JsonObject release = releases.get(id.getAsString());
                    if (release != null) out.add(release);
                }
                ok(ex, out);
                return;
            case "/mams/api/booth/list":
                JsonElement appId = json(r).get("appId");
                for (JsonElement booth : booths) {
                    if (appId == null || appId.equals(booth.getAsJsonObject().get("appId"))) out.add(booth);
                }
                ok(ex, out);
                return;
            case "/student/admin_anon/v1/sys/faceLogin":
            case "/student/student/v1/enrol/register/faceContrast":
            case "/student/admin/v1/sys/face/contrastByToken":
            case "/student/student_anon/v1/forgot/passWord/photoComparison":
                face(ex, r);
                return;
            case "/student/admin/v1/sys/file/upload":
                String stored = null;
                for (Part p : r.files.values()) {
                    stored = r.query.getOrDefault("bizPath", "appPath") + "/" + p.fileName();
                    files.put("/files/" + stored, p.bytes());
                }
                ok(ex, stored);
                return;
            default:
        }
        if (r.files.isEmpty()) {
            reply(ex, 404, 404, "not found", null);
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Part p : r.files.values()) { // /mams/api/resource/upload, or any other multipart form
            files.put("/files/uploads/" + p.fileName(), p.bytes());
            result.put("fileName", p.fileName());
            result.put("fileUrl", "https://" + r.headers.get("Host") + "/files/uploads/" + p.fileName());
            result.put("size", p.bytes().length);
        }
        ok(ex, result);
    }

    /** The uploaded photo against the stored one: both grey 16x16, similarity = 1 - mean difference / 255. */
    private void face(HttpExchange ex, Request r) throws IOException {
        boolean byToken = r.path.endsWith("/contrastByToken");
        String key = byToken ? r.headers.get("X-Access-Token")
                : Stream.of("photo", "sourcePath", "userId").map(r.form::get).filter(k -> k != null && faces.containsKey(k)).findFirst().orElse(null);
        byte[] stored = key == null ? null : faces.get(key);
        if (stored == null || r.files.isEmpty()) {
            reply(ex, 200, 404, "未找到比对照片", null);
            return;
        }
        int[] a = grey(stored), b = grey(r.files.values().iterator().next().bytes());
        double diff = 255;
        if (a != null && b != null) {
            diff = 0;
            for (int i = 0; i < a.length; i++) diff += Math.abs(a[i] - b[i]) / (double) a.length;
        }
        double similarity = Math.round((1 - diff / 255) * 100) / 100.0;
        boolean match = similarity >= 0.9;
        if (byToken) {
            ok(ex, Map.of("pass", match, "similarity", similarity));
        } else if (!match) {
            reply(ex, 200, 500, "人脸比对失败", null);
        } else if (r.path.endsWith("/faceLogin")) {
            String token = UUID.randomUUID().toString();
            faces.put(token, stored);
            ok(ex, Map.of("userId", r.form.getOrDefault("userId", key), "token", token));
        } else {
            ok(ex, null);
        }
    }

    private static int[] grey(byte[] image) throws IOException {
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(image));
        if (in == null) return null;
        BufferedImage out = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(in, 0, 0, 16, 16, null);
        g.dispose();
        return out.getRaster().getPixels(0, 0, 16, 16, (int[]) null);
    }

    /** Stored or data files; /files/apps/<code>.zip is made from data/apps/<code>/ (entries at the zip's root). */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] bytes = files.get(path);
        Path data = DATA.resolve(path.substring(1)), app = DATA.resolve("apps").resolve(path.replaceAll(".*/|\\.zip$", ""));
        if (bytes == null && Files.isRegularFile(data)) bytes = Files.readAllBytes(data);
        if (bytes == null && path.matches(APPS + "[^/]+\\.zip") && Files.isDirectory(app)) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip); Stream<Path> walk = Files.walk(app)) {
                for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                    out.putNextEntry(new ZipEntry(app.relativize(f).toString().replace('\\', '/')));
                    out.write(Files.readAllBytes(f));
                }
            }
            bytes = zip.toByteArray();
        }
        if (bytes == null) {
            reply(ex, 404, 404, "not found", null);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    private void xiaomi(HttpExchange ex, Request r) throws IOException {
        String data = r.form.get("RequestData");
        Map<String, Object> out = new LinkedHashMap<>();
        if (!signed(data, r.form.get("SIG"))) {
            out.put("result", -1);
            out.put("message", "签名错误");
        } else {
            String pkg = JsonParser.parseString(data).getAsJsonObject().get("packageName").getAsString();
            Object[] published = xiaomi.get(pkg);
            out.put("result", published == null ? 1 : 0);
            out.put("message", published == null ? "not published" : "");
            if (published != null) {
                out.put("packageInfo", Map.of("appName", pkg, "packageName", pkg, "versionName", published[1],
                        "versionCode", published[0], "onlineVersionCode", published[0]));
            }
        }
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).getBytes(UTF_8));
    }

    /** SIG: hex of RSA/PKCS1 blocks of 128 bytes holding {"sig":[{"name":"RequestData","hash":md5}],…}. */
    private static boolean signed(String data, String sig) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            rsa.init(Cipher.DECRYPT_MODE, KeyStore.getInstance(DATA.resolve("xiaomi-dev.p12").toFile(), PASS).getKey("xiaomi", PASS));
            byte[] in = HexFormat.of().parseHex(sig);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += 128) plain.write(rsa.doFinal(in, i, Math.min(128, in.length - i)));
            String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data.getBytes(UTF_8)));
            for (JsonElement e : JsonParser.parseString(plain.toString(UTF_8)).getAsJsonObject().getAsJsonArray("sig")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("name").getAsString().equals("RequestData")) return s.get("hash").getAsString().equals(md5);
            }
        } catch (Exception e) {
            // not decryptable, or not of that form: a wrong signature
        }
        return false;
    }

    private static JsonObject json(Request r) {
        return r.body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(r.body, UTF_8)).getAsJsonObject();
    }

    private void ok(HttpExchange ex, Object result) throws IOException {
        reply(ex, 200, 200, "操作成功", result);
    }

    /** The envelope {"code","success","message","result"}. */
    private void reply(HttpExchange ex, int status, int code, String message, Object result) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == 200);
        o.addProperty("message", message);
        o.add("result", gson.toJsonTree(result));
        send(ex, status, "application/json;charset=utf-8", o.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** One request as it arrived. Multipart is parsed by hand: text parts go to form, file parts to files (by part name). */
    public static final class Request {
        public final String method, path;
        /** First value of each header, names in any case. */
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            body = ex.getRequestBody().readAllBytes();
            fields(ex.getRequestURI().getRawQuery(), query);
            String type = headers.getOrDefault("Content-Type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                fields(new String(body, UTF_8), form);
            } else if (type.startsWith("multipart/")) {
                String all = new String(body, ISO_8859_1); // one char a byte
                for (String part : all.split(Pattern.quote("--" + type.replaceFirst(".*boundary=\"?([^\";]*).*", "$1")))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) continue;
                    String head = part.substring(0, split);
                    byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
                    String name = find(head, "[; ]name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
                    if (file == null) form.put(name, new String(content, UTF_8));
                    else files.put(name, new Part(file.replaceAll(".*[/\\\\]", ""), find(head, "Content-Type: *(\\S+)"), content));
                }
            }
        }

        private static String find(String head, String regex) {
            Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(head);
            return m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : null;
        }

        private static void fields(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
    }

    /** A file part: its file name (no folders), content type and bytes. */
    public record Part(String fileName, String contentType, byte[] bytes) {
    }
}
