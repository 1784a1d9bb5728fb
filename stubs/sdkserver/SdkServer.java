/*
 * Stand-in for the game's sign-in and billing server behind Api.url (sdk.gamehost.example/api/), part 1 of 3:
 * a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1, written from the app's requests. It answers
 * every platform/* endpoint the SDK calls with {code, msg, data} (code 1 = success) and keeps accounts, SMS
 * codes, bound phones, sub-accounts and orders in memory (SdkPlatform); it serves the small solid-colour PNGs
 * its replies name, the agreement pages, the user-centre pages and an order's pay page, which always says
 * the order is unpaid (nothing is ever charged) (SdkPages). Tests steer it through the public fields (the
 * Init/index settings) and methods below.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    /** Init/index settings (the InitializerBean the app reads); reset() puts these defaults back. */
    public String sdkTitle;
    /** upGame.isUp: 1 update required, 2 update offered, 3 no update; 0 sends no upGame at all. */
    public int isUp;
    public String dUrl;
    public String notice;
    public String noticeimage;
    public String noticeimagecode;
    public String kfcode;
    /** gameData.gameName of every login reply. */
    public String gameName;

    final SdkPlatform platform = new SdkPlatform(this);
    private final Map<String, List<Map<String, String>>> requests = new LinkedHashMap<>();
    private final Map<String, Map.Entry<Integer, String>> answers = new LinkedHashMap<>();
    private HttpServer server;

    private SdkServer() {
        defaults();
    }

    /** Starts on a free port of 127.0.0.1 and sets the system property xtsdk.api.url to url(). */
    public static SdkServer start() {
        SdkServer sdkServer = new SdkServer();
        try {
            sdkServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sdkServer.server.createContext("/", sdkServer::handle);
        sdkServer.server.start();
        System.setProperty("xtsdk.api.url", sdkServer.url());
        System.out.println("[SdkServer] listening at " + sdkServer.url());
        return sdkServer;
    }

    /** The API base, http://127.0.0.1:port/api/ ; endpoints are url() + "platform/...". */
    public String url() {
        return root() + "api/";
    }

    /** URL of a solid-colour PNG this server serves, e.g. for noticeimage or kfcode. */
    public String imageUrl(String name) {
        return root() + "img/" + name + ".png";
    }

    /** The code of the last "SMS" sent to this phone (plain number; also printed), or null if none. */
    public synchronized String lastSmsCode(String phone) {
        return platform.lastSmsCode(phone);
    }

    /**
     * The params (common + own, as posted; userName/phone still encrypted) of every request to one
     * endpoint, oldest first. path is the part after "platform/", e.g. "Gamerole/index".
     */
    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    /** An account the server already holds, as if registered earlier (phone "" = none bound). */
    public synchronized void addAccount(String name, String password, String phone, boolean realName) {
        platform.addAccount(name, password, phone, realName);
    }

    /** From now on one endpoint (the part after "platform/") answers with this HTTP status and body instead. */
    public synchronized void answer(String endpoint, int status, String body) {
        answers.put(endpoint, Map.entry(status, body));
    }

    /** Forgets accounts, codes, sessions, sub-accounts, orders, recorded requests and answers; settings back to defaults. */
    public synchronized void reset() {
        platform.clear();
        requests.clear();
        answers.clear();
        defaults();
    }

    /** userName / phone params as the app sends them: AES/ECB/PKCS5Padding with AESUtils.KEY, Base64. */
    public static String decrypt(String value) {
        return SdkPlatform.decrypt(value);
    }

    private void defaults() {
        sdkTitle = "游戏中心";
        isUp = 3;
        dUrl = "";
        notice = null;
        noticeimage = null;
        noticeimagecode = null;
        kfcode = null;
        gameName = "演示游戏";
    }

    String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(readBody(exchange.getRequestBody()), params);
            synchronized (this) {
                if (path.startsWith("/api/platform/")) {
                    String endpoint = path.substring("/api/platform/".length());
                    if (endpoint.equals("Contract/index")) {
                        send(exchange, 200, "text/html", SdkPages.contract(params.get("type")));
                        return;
                    }
                    requests.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(params);
                    if (answers.containsKey(endpoint)) {
                        send(exchange, answers.get(endpoint).getKey(), "application/json", answers.get(endpoint).getValue());
                        return;
                    }
                    SdkPlatform.Reply reply = platform.call(endpoint, params);
                    send(exchange, reply.found ? 200 : 404, "application/json", reply.json);
                } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                    send(exchange, 200, "image/png",
                            SdkPages.png(path.substring("/img/".length(), path.length() - ".png".length())));
                } else if (path.startsWith("/pay/")) {
                    String page = platform.payPage(path.substring("/pay/".length()));
                    send(exchange, page != null ? 200 : 404, "text/html",
                            page != null ? page : SdkPages.page("订单不存在", "<p>没有这个订单。</p>"));
                } else if (path.equals("/center/account")) {
                    send(exchange, 200, "text/html", platform.accountPage(params.get("userToken")));
                } else if (path.equals("/center/pay")) {
                    send(exchange, 200, "text/html", platform.ordersPage(params.get("userToken")));
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "server error: " + e);
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded, UTF-8; later keys win. */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
