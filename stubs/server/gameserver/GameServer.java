/*
 * Serves one handler on plain HTTP port 808 and HTTPS port 443, answering from the request and
 * files under the data directory. handle merges query and form fields into one map and logs a
 * line, then route chooses the answer by path; any exception becomes a 500 carrying its text. The
 * answers cover lists that can be gzipped, a voice store keyed by the upload's MD5, login and
 * order checks, and a generated client file. Bridge and shop orders share one counter, and shop
 * orders live only in memory, so webPay knows only orders made since this process started.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers, which are not rebuilt: the login settings (server list), the
 * resource lists, the pay channel list, the voice store, the client download and, over https, the
 * bridge server (/yijie/auth, /yijie/createdOrder), the statistics service (/service/services) and
 * the shop (/alipay/createOrder.do, /alipay/webPay.do). Plain HTTP on 127.0.0.1:808, HTTPS on
 * 127.0.0.1:443 with stubs/server/shop.p12; the code's host names reach it through stubs/hosts.
 * Every answer is computed from the request and the data files; each request is written to
 * standard output as one access-log line: method, URL, then the form as JSON or the body size.
 *
 * Run: java -cp ... gameserver.GameServer [dataDir] [voiceDir]
 */
public final class GameServer {
    private final Path data;
    private final Path voice;
    private final PrintStream log;
    private final AtomicInteger orders = new AtomicInteger();
    private final Map<String, String> shopOrders = new ConcurrentHashMap<>();

    private GameServer(Path data, Path voice, PrintStream log) {
        this.data = data;
        this.voice = voice;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        Path voice = Files.createDirectories(Paths.get(args.length > 1 ? args[1] : "target/voice-store"));
        GameServer server = new GameServer(data, voice, System.out);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 808), 50);
        http.createContext("/", server::handle);
        http.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(data.resolveSibling("shop.p12").toFile())) {
            keys.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stand-in".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        https.start();
        System.out.println("READY game servers on 127.0.0.1:808 and :443");
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        boolean form = "POST".equals(ex.getRequestMethod()) && String.valueOf(
                ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded");
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        if (form) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        log.println(ex.getRequestMethod() + " " + host + ex.getRequestURI()
                + (form ? " " + new JSONObject(params) : body.length > 0 ? " <" + body.length + " bytes>" : ""));
        try {
            route(ex, path, params, body);
        } catch (Exception e) {
            log.println("  error " + e);
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p, byte[] body) throws Exception {
        JSONObject servers = new JSONObject(read("serverlist.json"));
        if (path.equals("/serverlist.json")) {
            sendGzipIfAsked(ex, read("serverlist.json"));
        } else if (path.matches("/res/\\d+/Resources/list\\.json")) {
            if (server(servers, path.split("/")[2]) == null) {
                send(ex, 404, "text/plain", "no such server");
            } else {
                sendGzipIfAsked(ex, read("Resources/list.json"));
            }
        } else if (path.equals("/pay/channels")) {
            send(ex, 200, "application/json", read("paychannels.json"));
        } else if (path.equals("/yijie/auth")) {
            send(ex, 200, "application/json", auth(servers, p).toString());
        } else if (path.equals("/yijie/createdOrder")) {
            send(ex, 200, "application/json", createOrder(p).toString());
        } else if (path.equals("/service/services")) {
            boolean known = p.getOrDefault("action", "").matches("install|step|gameStep|versionUpdate");
            send(ex, known ? 200 : 400, "application/json", "{\"code\":" + (known ? 0 : 1) + "}");
        } else if (path.equals("/voice/up")) {
            if (body.length < 4 || !new String(body, 0, 4, StandardCharsets.US_ASCII).equals("OggS")) {
                send(ex, 415, "application/json", "{\"code\":1,\"desc\":\"not an Ogg file\"}");
            } else {
                String name = hex(MessageDigest.getInstance("MD5").digest(body)).toLowerCase() + ".spx";
                Files.write(voice.resolve(name), body);
                send(ex, 200, "application/json", "{\"code\":0,\"name\":\"" + name + "\"}");
            }
        } else if (path.startsWith("/voice/down/")) {
            String name = path.substring("/voice/down/".length());
            Path file = voice.resolve(name);
            if (!name.matches("[\\w-]+\\.spx") || !Files.exists(file)) {
                send(ex, 404, "text/plain", "no such voice file");
            } else {
                send(ex, 200, "audio/ogg", Files.readAllBytes(file));
            }
        } else if (path.startsWith("/apk/")) {
            apk(ex, servers, path);
        } else if (path.equals("/alipay/createOrder.do")) {
            send(ex, 200, "application/json", shopOrder(p).toString());
        } else if (path.equals("/alipay/webPay.do")) {
            String sign = shopOrders.get(p.getOrDefault("id", ""));
            boolean known = sign != null && sign.equals(p.get("thiz"));
            send(ex, known ? 200 : 404, "text/html; charset=utf-8", "<html><body><h1>Order "
                    + p.get("id") + "</h1><p>" + (known ? "unpaid" : "unknown order") + "</p></body></html>");
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** Bridge login: the session must be the channel's token for that user, on a listed server. */
    private JSONObject auth(JSONObject servers, Map<String, String> p) throws Exception {
        for (String field : new String[] {"serverId", "app", "sdk", "uin", "sess"}) {
            if (p.getOrDefault(field, "").isEmpty()) {
                return new JSONObject().put("code", "3").put("desc", "missing " + field);
            }
        }
        if (server(servers, p.get("serverId")) == null) {
            return new JSONObject().put("code", "2").put("desc", "no such server");
        }
        String token = UUID.nameUUIDFromBytes((p.get("app") + "/" + p.get("uin")).getBytes()).toString();
        if (!token.equals(p.get("sess"))) {
            return new JSONObject().put("code", "1").put("desc", "bad session");
        }
        String userId = p.get("sdk") + "_" + p.get("uin");
        return new JSONObject().put("code", "0").put("userId", userId).put("serverId", p.get("serverId"))
                .put("identityId", hex(MessageDigest.getInstance("MD5")
                        .digest((userId + "@" + p.get("serverId")).getBytes())).substring(0, 12))
                .put("tstamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** Bridge order: money must be a whole amount and the goods and user named. */
    private JSONObject createOrder(Map<String, String> p) throws Exception {
        if (!p.getOrDefault("money", "").matches("\\d+")) {
            return new JSONObject().put("code", 1).put("desc", "money missing or not a whole amount");
        }
        for (String field : new String[] {"goodsId", "userId", "serverId"}) {
            if (p.getOrDefault(field, "").isEmpty()) {
                return new JSONObject().put("code", 1).put("desc", "missing " + field);
            }
        }
        String orderId = "S" + p.get("serverId") + "-" + p.get("goodsId") + "-" + orders.incrementAndGet();
        return new JSONObject().put("code", 0).put("desc", orderId);
    }

    /** Shop order: data is base64 of gzip of JSON, whose token is the MD5 of its fields. */
    private JSONObject shopOrder(Map<String, String> p) throws Exception {
        byte[] zipped = Base64.getMimeDecoder().decode(p.getOrDefault("data", ""));
        JSONObject o = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(zipped))
                .readAllBytes(), StandardCharsets.UTF_8));
        String signed = o.optString("appId") + o.optString("imei") + o.optString("networkType") + o.optString("ip")
                + o.optString("mac") + o.optString("playerId") + o.optString("serverId") + o.optString("notifyUrl")
                + o.optString("money") + o.optString("time");
        String token = hex(MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8)));
        if (!token.equals(o.optString("token"))) {
            return new JSONObject().put("code", 2).put("desc", "token mismatch");
        }
        if (!(o.optDouble("money", 0) > 0)) {
            return new JSONObject().put("code", 1).put("desc", "money must be positive");
        }
        String orderId = "W" + orders.incrementAndGet();
        String sign = UUID.nameUUIDFromBytes((orderId + token).getBytes()).toString();
        shopOrders.put(orderId, sign);
        return new JSONObject().put("code", 0).put("orderId", orderId).put("sign", sign);
    }

    /** The client of a version some server lists, as 200 KB made from its name; under /apk/cut/ the connection drops half way. */
    private void apk(HttpExchange ex, JSONObject servers, String path) throws Exception {
        JSONArray list = servers.getJSONArray("serversList");
        for (int i = 0; i < list.length(); i++) {
            if (path.contains(list.getJSONObject(i).getString("clientVer"))) {
                byte[] apk = new byte[200 * 1024];
                new Random(path.hashCode()).nextBytes(apk);
                apk[0] = 'P';
                apk[1] = 'K';
                if (path.startsWith("/apk/cut/")) {
                    ex.sendResponseHeaders(200, apk.length);
                    ex.getResponseBody().write(apk, 0, apk.length / 2);
                    ex.getResponseBody().flush();
                    ex.close();
                    return;
                }
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
        }
        send(ex, 404, "text/plain", "no such client version");
    }

    private static JSONObject server(JSONObject servers, String id) throws Exception {
        JSONArray list = servers.getJSONArray("serversList");
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).getInt("id")).equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static void sendGzipIfAsked(HttpExchange ex, String text) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept == null || !accept.contains("gzip")) {
            send(ex, 200, "application/json", text);
            return;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Encoding", "gzip");
        send(ex, 200, "application/json", zipped.toByteArray());
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + (type.contains("charset") ? "" : "; charset=utf-8"), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
