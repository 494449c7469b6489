/*
 * A stand-in for the market's servers, which can't be had here. One small HTTP server on
 * 127.0.0.1 (a free port) answers, from the data in stubs/marketserver/catalogue.json:
 *   POST /api              the main API (JSON {KEY, VR, PATH, ...}, gzip reply when asked), see MarketApi
 *   POST /svc/<path>       the service API of ServiceRequest (userdraw/*, exchangegifts/*, usertask/*, ...)
 *   POST /sdk/<action>     the account API of PendingLogin (DESede/Base64 envelope, header appkey)
 *   GET/POST /page/account/<action>  the account web site of the Wap*Activity screens (see MarketApi.wap)
 *   POST /avatar           an avatar upload of the signed-in user (answers AVATAR_URL; GET /avatar/N.png)
 *   POST /battle_api.php   the battle API of RequestSender (gzip both ways)
 *   GET  /apk/<id>-<vc>.apk  APK files it builds (a plug-in's with its class, see PluginApk; Range gives 206;
 *        reported as GET_APK), /img/<kind>/<id>.png images,
 *        /page/<name> web pages, /conn-test
 * and a second port serves the push socket of PushManager2 (frames RSA-signed with the key in the
 * catalogue; the client's RsaUtil holds its public half).
 *
 * In-process: String base = new MarketServer().start(); MarketServer.pointAppAt(context, base);
 * ... server.stop(). Standalone: java -cp <classes + android-all + deps> marketserver.MarketServer [catalogue]
 * The catalogue is read from the file system: -Dmarketserver.catalogue=<path>, else
 * stubs/marketserver/catalogue.json relative to the working directory (the project dir).
 */
package marketserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.NetworkClient;

public class MarketServer {

    static final String HOST = "127.0.0.1";

    final MarketApi api;
    private final JSONObject catalogue;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private HttpServer http;
    private ServerSocket pushSocket;
    private ExecutorService pool;
    private volatile boolean running;
    String base;

    public MarketServer() throws IOException {
        this(loadCatalogue(System.getProperty("marketserver.catalogue", "stubs/marketserver/catalogue.json")));
    }

    public MarketServer(JSONObject catalogue) {
        this.catalogue = catalogue;
        api = new MarketApi(this, catalogue);
    }

    public static JSONObject loadCatalogue(String path) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        } catch (org.json.JSONException e) {
            throw new IOException(path + ": " + e.getMessage());
        }
    }

    /**
     * Starts the HTTP server and the push socket, both on free ports of 127.0.0.1, and returns the
     * base URL, e.g. http://127.0.0.1:40123. Started again after stop, the HTTP server comes back
     * at the same address.
     */
    public synchronized String start() throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "market-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(HOST, http == null ? 0 : getPort()), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        base = "http://" + HOST + ":" + http.getAddress().getPort();
        pushSocket = new ServerSocket(0, 10, InetAddress.getByName(HOST));
        running = true;
        pool.execute(this::acceptPush);
        log("started at " + base + ", push port " + getPushPort());
        return base;
    }

    public synchronized void stop() {
        running = false;
        if (http != null) {
            http.stop(0);
        }
        try {
            if (pushSocket != null) {
                pushSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    public String getBaseUrl() {
        return base;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getPushPort() {
        return pushSocket.getLocalPort();
    }

    /**
     * The main API requests of a KEY that the app has sent, oldest first (also PUSH_CONNECT and RECEIPT of the push socket,
     * "sdk/ACTION" for the account API's request bodies, "SMS" for the verification codes it texts: {to, text}, and
     * "RPN" for the keys of POST_ROM_INFO it decrypted: {DEVICEID, RPN}).
     */
    public List<JSONObject> requests(String key) {
        return api.reports(key);
    }

    /**
     * Queues a web push message ({id, title, text, page, open: 1 in the app (default), 2 in the browser}),
     * an event's ({id, activity: the event id, title, text}) or a bulletin ({id, title, text, bulletin: the message,
     * button, page}), for the push socket and REQ_PUSH.
     */
    public void queuePush(JSONObject message) {
        api.queuePush(message);
    }

    /**
     * Points the app of this context at a server: the main API's URL list (setting SERVER_URLS of
     * the data preferences, read by NetworkClient), the battle API's (BATTLE_URL, read by RequestSender)
     * and, until GET_CONFIG hands them out, the account
     * and service addresses (AppPrefs SDK main URL and TMS URL).
     */
    public static void pointAppAt(Context context, String baseUrl) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        prefs.setSdkMainUrl(baseUrl + "/sdk/");
        prefs.setKeyTrkUrl(baseUrl + "/svc/");
        // NetworkClient reads the list when it is made; one made earlier reads it again.
        try {
            // NetworkClient.KEY_SERVER_URLS in the preferences of AppPrefs ("data_pref"), which keep the
            // context they were first made with: an earlier test's application in a class of several tests.
            Method getPrefs = AppPrefs.class.getDeclaredMethod("getPrefs");
            getPrefs.setAccessible(true);
            ((SharedPreferences) getPrefs.invoke(prefs)).edit().putString("SERVER_URLS", baseUrl + "/api")
                    .putString("BATTLE_URL", baseUrl).commit();
            Method reload = NetworkClient.class.getDeclaredMethod("loadServerUrls");
            reload.setAccessible(true);
            reload.invoke(NetworkClient.getInstance(context));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        MarketServer server = args.length > 0 ? new MarketServer(loadCatalogue(args[0])) : new MarketServer();
        System.out.println(server.start());
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[market-server] " + line);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = gunzip(body);
            }
            if (path.equals("/api")) {
                JSONObject reply = api.handle(new JSONObject(new String(body, "UTF-8")));
                String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
                boolean gzip = accept != null && accept.contains("gzip");
                byte[] out = reply.toString().getBytes("UTF-8");
                if (gzip) {
                    ex.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                send(ex, 200, "application/json; charset=utf-8", gzip ? gzip(out) : out);
            } else if (path.startsWith("/svc/")) {
                JSONObject reply = api.service(path.substring(5), new JSONObject(new String(body, "UTF-8")));
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
            } else if (path.startsWith("/sdk/")) {
                send(ex, 200, "text/plain; charset=utf-8",
                        account(path.substring(5), ex.getRequestHeaders().getFirst("appkey"), new String(body, "UTF-8")).getBytes("UTF-8"));
            } else if (path.equals("/battle_api.php")) {
                JSONObject reply = api.handle(new JSONObject(new String(gunzip(body), "UTF-8")));
                send(ex, 200, "application/octet-stream", gzip(reply.toString().getBytes("UTF-8")));
            } else if (path.matches("/apk/\\d+-\\d+\\.apk")) {
                String[] idVc = path.substring(5, path.length() - 4).split("-");
                byte[] apk = apk(Long.parseLong(idVc[0]), Integer.parseInt(idVc[1]));
                if (apk == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
                } else {
                    api.report("GET_APK", new JSONObject().put("PATH", path).put("RANGE", String.valueOf(ex.getRequestHeaders().getFirst("Range"))));
                    sendRange(ex, apk);
                }
            } else if (path.matches("/img/\\w+/\\w+\\.png")) {
                String[] kindId = path.substring(5, path.length() - 4).split("/");
                send(ex, 200, "image/png", image(kindId[0], kindId[1]));
            } else if (path.startsWith("/page/account/")) {
                String[] page = api.wap(path.substring(14), form(ex.getRequestURI().getRawQuery()), form(new String(body, "UTF-8")));
                if (page == null) {
                    send(ex, 404, "text/plain", "no such page".getBytes("UTF-8"));
                } else if (page[0] != null) {
                    ex.getResponseHeaders().set("Location", page[0]);
                    send(ex, 302, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page[1].getBytes("UTF-8"));
                }
            } else if (path.equals("/avatar")) {
                String url = api.avatar(base + "/avatar/" + files.size() + ".png");
                if (url == null) {
                    send(ex, 401, "text/plain", "sign in first".getBytes("UTF-8"));
                } else {
                    files.put(url.substring(base.length() + 1), filePart(body));
                    send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("AVATAR_URL", url).toString().getBytes("UTF-8"));
                }
            } else if (path.startsWith("/avatar/") && files.containsKey(path.substring(1))) {
                send(ex, 200, "image/png", files.get(path.substring(1)));
            } else if (path.startsWith("/page/")) {
                String[] page = api.page(path.substring(6));
                if (page == null) {
                    send(ex, 404, "text/plain", "no such page".getBytes("UTF-8"));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + page[0] + "</title></head><body><h1>"
                            + page[0] + "</h1><p>" + page[1] + "</p></body></html>").getBytes("UTF-8"));
                }
            } else if (path.equals("/conn-test")) {
                send(ex, 200, "text/plain", "ok".getBytes("UTF-8"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (Exception e) {
            log(path + " failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** The fields of a query or a URL-encoded form body. */
    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The file of a one-part multipart/form-data body, or the body itself. */
    private static byte[] filePart(byte[] body) throws IOException {
        String text = new String(body, "ISO-8859-1");
        if (!text.startsWith("--")) {
            return body;
        }
        int from = text.indexOf("\r\n\r\n") + 4;
        return java.util.Arrays.copyOfRange(body, from, text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), from));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** "bytes=a-b" or "bytes=a-" gives 206 with that part; no Range gives 200 with all. */
    private static void sendRange(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "application/vnd.android.package-archive", file);
            return;
        }
        String[] ends = range.substring(6).split("-", 2);
        int from = Integer.parseInt(ends[0].trim());
        int to = ends.length > 1 && ends[1].trim().length() > 0 ? Math.min(Integer.parseInt(ends[1].trim()), file.length - 1) : file.length - 1;
        if (from >= file.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(file, from, part, 0, part.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    // ---- account API envelope ----

    /**
     * The body is the DESede/Base64 text of {head, body:{msg, device, ext}}, keyed by the secret of
     * the appkey header. The reply is {sc, st, msg}, msg in the same envelope; getserverid answers
     * with the Base64 of the server id alone.
     */
    private String account(String action, String appKey, String body) throws Exception {
        JSONObject sdk = catalogue.getJSONObject("sdk");
        if (!sdk.getString("APPKEY").equals(appKey)) {
            return new JSONObject().put("sc", 403).put("st", "unknown app key").toString();
        }
        String secret = sdk.getString("KEY");
        JSONObject request = new JSONObject(new String(des(Cipher.DECRYPT_MODE, secret, Base64.getMimeDecoder().decode(body.trim())), "UTF-8"));
        Object[] result = api.account(action, request.getJSONObject("body"));
        if ("getserverid".equals(action)) {
            return Base64.getEncoder().encodeToString(((String) result[2]).getBytes("UTF-8"));
        }
        JSONObject reply = new JSONObject().put("sc", result[0]).put("st", result[1]);
        if (result[2] != null) {
            reply.put("msg", Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, secret, result[2].toString().getBytes("UTF-8"))));
        }
        return reply.toString();
    }

    private static byte[] des(int mode, String secret, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret.getBytes(), "DESede"));
        return cipher.doFinal(data);
    }

    // ---- push socket ----

    private void acceptPush() {
        while (running) {
            try {
                final Socket socket = pushSocket.accept();
                pool.execute(() -> servePush(socket));
            } catch (IOException e) {
                if (running) {
                    log("push accept failed: " + e);
                }
            }
        }
    }

    /**
     * The client sends the request line that GET_PUSH_ADDR's format gives (its query carries the
     * URL-encoded REQ_PUSH JSON), reads an HTTP status and then one Base64 frame per line, and
     * answers each with URL-encoded receipts.
     */
    private void servePush(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String head = readHead(in);
            int q = head.indexOf("req=");
            String request = q < 0 ? "" : URLDecoder.decode(head.substring(q + 4).split("[ &]")[0], "UTF-8");
            api.report("PUSH_CONNECT", new JSONObject(request.isEmpty() ? "{}" : request));
            out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\n".getBytes("UTF-8"));
            out.flush();
            StringBuilder receipts = new StringBuilder();
            socket.setSoTimeout(200);
            while (running) {
                JSONArray rows = api.takePush();
                if (rows.length() > 0) {
                    JSONObject frame = new JSONObject().put("KEY", "REQ_PUSH").put("CODE", 200).put("DATA", rows);
                    out.write((sign(frame.toString().getBytes("UTF-8")) + "\r\n").getBytes("UTF-8"));
                    out.flush();
                }
                try {
                    int c = in.read();
                    if (c < 0) {
                        break;
                    }
                    receipts.append((char) c);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // Each receipt is URL-encoded JSON ending in an encoded blank line.
                int end = receipts.indexOf("%0A%0A");
                if (end >= 0) {
                    String receipt = URLDecoder.decode(receipts.substring(0, end), "UTF-8");
                    receipts.delete(0, end + 6);
                    try {
                        api.report("RECEIPT", new JSONObject(receipt));
                    } catch (org.json.JSONException e) {
                        log("push receipt not understood: " + receipt);
                    }
                }
            }
        } catch (Exception e) {
            log("push connection ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return head.toString();
    }

    /** RSA with the private key, in blocks of at most 117 bytes, as RsaUtil.rsaDecrypt reads them. */
    private String sign(byte[] data) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(catalogue.getString("pushKey"))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 117) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
            out.write(cipher.doFinal(data, i, Math.min(117, data.length - i)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** RSA with the public key "romKey" (RsaCipher encrypts with its private half), in blocks of 128 bytes. */
    String decryptRom(String field) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(catalogue.getString("romKey"))));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        byte[] data = Base64.getDecoder().decode(field);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            cipher.init(Cipher.DECRYPT_MODE, key);
            out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
        }
        return out.toString("UTF-8");
    }

    // ---- files ----

    String apkUrl(JSONObject app, int versionCode) {
        return base + "/apk/" + app.optLong("id") + "-" + versionCode + ".apk";
    }

    /** The APK of an app version of the catalogue (current or history), built once. */
    byte[] apk(long id, int versionCode) {
        JSONObject app = api.app(id);
        String versionName = api.versionName(app, versionCode);
        if (versionName == null) {
            return null;
        }
        String key = id + "-" + versionCode;
        byte[] apk = files.get(key);
        if (apk == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The package built here has no signature (no META-INF entries) and no classes.dex
                // unless PluginApk adds classes, so it can't be installed; Android installs only
                // signed packages, and a market serves signed ones.
                ZipOutputStream zip = new ZipOutputStream(bytes);
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(app.has("plugin") ? PluginApk.manifest(app.getString("pkg"), versionCode, versionName, app.getString("plugin"))
                        : manifest(app.getString("pkg"), versionCode, versionName));
                if (app.has("plugin")) {
                    PluginApk.addClasses(zip, app.getString("plugin"));
                }
                zip.putNextEntry(new ZipEntry("assets/about.txt"));
                zip.write((app.getString("name") + " " + versionName + "\n" + app.optString("description") + "\n").getBytes("UTF-8"));
                if (app.optInt("apkBytes") > 0) {
                    // Bulk that doesn't compress, so that the file has about that size.
                    byte[] bulk = new byte[app.getInt("apkBytes")];
                    new java.util.Random(id * 1000 + versionCode).nextBytes(bulk);
                    zip.putNextEntry(new ZipEntry("assets/bulk.bin"));
                    zip.write(bulk);
                }
                zip.close();
                apk = bytes.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            files.put(key, apk);
        }
        return apk;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A compiled (binary XML) manifest: &lt;manifest xmlns:android package versionCode versionName/&gt;.
     */
    static byte[] manifest(String pkg, int versionCode, String versionName) throws IOException {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        xml.write(stringPool("versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android",
                "package", "manifest", versionName, pkg));
        xml.write(chunk(0x0180, 8, 16, 0x0101021b, 0x0101021c));
        xml.write(chunk(0x0100, 16, 24, 1, -1, 2, 3));
        xml.write(chunk(0x0102, 16, 96, 1, -1, -1, 5, 0x00140014, 3, 0));
        xml.write(le(4, 3, 0, -1, 0x10000008, versionCode));
        xml.write(le(4, 3, 1, 6, 0x03000008, 6));
        xml.write(le(4, -1, 4, 7, 0x03000008, 7));
        xml.write(chunk(0x0103, 16, 24, 1, -1, -1, 5));
        xml.write(chunk(0x0101, 16, 24, 1, -1, 2, 3));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(chunk(0x0003, 8, 8 + xml.size()));
        file.write(xml.toByteArray());
        return file.toByteArray();
    }

    /** The string pool chunk of a binary XML file: UTF-16 strings, in the order given. */
    static byte[] stringPool(String... strings) throws IOException {
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = pool.size();
            pool.write(le(2, strings[i].length()));
            pool.write(strings[i].getBytes("UTF-16LE"));
            pool.write(le(2, 0));
        }
        while (pool.size() % 4 != 0) {
            pool.write(0);
        }
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        chunk.write(chunk(0x0001, 28, 28 + 4 * strings.length + pool.size(), strings.length, 0, 0, 28 + 4 * strings.length, 0));
        chunk.write(le(4, offsets));
        chunk.write(pool.toByteArray());
        return chunk.toByteArray();
    }

    private static byte[] chunk(int type, int headerSize, int size, int... fields) {
        ByteBuffer b = ByteBuffer.allocate(8 + 4 * fields.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) type).putShort((short) headerSize).putInt(size);
        for (int f : fields) {
            b.putInt(f);
        }
        return b.array();
    }

    static byte[] le(int width, int... values) {
        ByteBuffer b = ByteBuffer.allocate(width * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            if (width == 2) {
                b.putShort((short) v);
            } else {
                b.putInt(v);
            }
        }
        return b.array();
    }

    /** A solid PNG in the colour the catalogue gives the item, sized for its kind. */
    private byte[] image(String kind, String id) throws IOException {
        int rgb = api.color(kind, id);
        int w = kind.equals("shot") ? 240 : kind.equals("banner") || kind.equals("splash") ? 480 : 96;
        int h = kind.equals("shot") ? 400 : kind.equals("banner") ? 200 : kind.equals("splash") ? 800 : 96;
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * (w * 3 + 1) + 1 + x * 3;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes("US-ASCII"));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return data.length == 0 ? data : readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(data)));
    }
}
