package esdserver;

import com.drasator.esd.util.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement of the app's server (the real one can't be had): a small working server on
 * 127.0.0.1 built on the JDK's com.sun.net.httpserver.
 *
 * <ul>
 *   <li>{@code POST /Phoneapp/<Action>} (GET too, for pages the app opens by URL): reads the form
 *       (urlencoded or multipart), decrypts the field {@code SendMsg} with the app's own
 *       {@code util.AesCipher} into {@link Request#msg}, runs the action registered under that
 *       name and sends its reply, a JSONObject encrypted with the same cipher, or a raw body
 *       (see {@link Action}). An unknown action gets Code "-1".</li>
 *   <li>{@code GET /download/<name>}: a file held in {@link #putFile} (update package, images).</li>
 * </ul>
 *
 * <p>Its data is {@code esdserver/data.json} (beside this file, on the test class path), loaded at
 * start and by {@link #reset()}, kept in memory as {@link #state()}; actions change it, so a later
 * read shows the change. In that file a text "{today}", "{today-N}" or "{today+N}" stands for the date of
 * today or of N days ago or ahead (yyyy-MM-dd), so "today's" figures stay true on any day.
 *
 * <p>Each area of the app has its actions in its own class with
 * {@code static void register(StubServer s)}; the constructor calls them all.
 */
public final class StubServer {

    /** A reply sent as it is, with its own content type. */
    public static final class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final Pattern TODAY = Pattern.compile("\\{today(?:([-+]\\d+))?\\}");

    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONObject state;
    private volatile boolean verbose;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        state = loadData();

        // One line per area of the app; each class registers its own actions.
        HomeActions.register(this);
        ToolsActions.register(this);
        AuthActions.register(this);
        SecurityActions.register(this);
        SettingsActions.register(this);
        AutoBidActions.register(this);
        WealthActions.register(this);
        RecordsActions.register(this);
        AccountActions.register(this);
        BrowseActions.register(this);
        MoneyActions.register(this);
    }

    // ---------------------------------------------------------------- API

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:&lt;port&gt;/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads data.json and forgets the files actions have put. */
    public synchronized void reset() {
        state = loadData();
        files.clear();
    }

    /** The data in memory (the live object: changes are seen by the next request). */
    public synchronized JSONObject state() {
        return state;
    }

    /** Registers (or replaces) the action answering /Phoneapp/&lt;name&gt;. */
    public synchronized void register(String name, Action action) {
        actions.put(name, action);
    }

    /** Whether an action is registered under that name. */
    public synchronized boolean has(String name) {
        return actions.containsKey(name);
    }

    /** The action registered under that name, or null (to wrap an earlier one). */
    public synchronized Action action(String name) {
        return actions.get(name);
    }

    /** Serves bytes at GET /download/&lt;name&gt;. */
    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    /** A URL as the app should get it: relative ones ("download/x.png") made absolute on this server. */
    public String absoluteUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return baseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** Logs one line per request to stderr. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // ---------------------------------------------------------------- reply helpers

    /** {"Code":"0","ResultMsg":"成功","Data":data}. */
    public static JSONObject ok(Object data) {
        return ok(data, "成功");
    }

    /** {"Code":"0","ResultMsg":msg,"Data":data}. */
    public static JSONObject ok(Object data, String msg) {
        return reply("0", msg, data);
    }

    /** {"Code":code,"ResultMsg":msg,"Data":""}. */
    public static JSONObject fail(String code, String msg) {
        return reply(code, msg, "");
    }

    private static JSONObject reply(String code, String msg, Object data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("Code", code);
            reply.put("ResultMsg", msg);
            reply.put("Data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    // ---------------------------------------------------------------- data helpers

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return day(0);
    }

    /** The date {@code offset} days from today (negative = past), yyyy-MM-dd. */
    public static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the form of every date in the data. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** A number held as number or text; 0 when missing or not a number. */
    public static double num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as text with two decimals, e.g. "12500.00". */
    public static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // ---------------------------------------------------------------- data file

    private static JSONObject loadData() {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IllegalStateException("esdserver/data.json is not on the class path");
        }
        try {
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            Matcher m = TODAY.matcher(text);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                int offset = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
                m.appendReplacement(out, day(offset));
            }
            m.appendTail(out);
            return new JSONObject(out.toString());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("esdserver/data.json can't be read", e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/Phoneapp/")) {
                serveAction(exchange, path.substring("/Phoneapp/".length()));
            } else if (path.startsWith("/download/")) {
                byte[] data = getFile(path.substring("/download/".length()));
                if (data == null) {
                    send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, typeOf(path), data);
                }
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveAction(HttpExchange exchange, String name) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Request.FilePart> fileParts = new LinkedHashMap<>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, boundaryOf(contentType), fields, fileParts);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), fields);
        }
        JSONObject msg = readSendMsg(fields.get("SendMsg"));

        Object reply;
        int status = 200;
        synchronized (this) {
            Action action = actions.get(name);
            if (verbose) {
                System.err.println(exchange.getRequestMethod() + " " + name + " " + msg);
            }
            if (action == null) {
                reply = fail("-1", "未知的接口：" + name);
            } else {
                try {
                    reply = action.handle(new Request(name, exchange.getRequestMethod(), msg, fields,
                            fileParts, state, this));
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    reply = fail("-1", "服务器错误：" + e);
                }
            }
        }

        if (reply instanceof JSONObject) {
            String cipherText = AesCipher.encrypt(reply.toString());
            send(exchange, status, "text/plain; charset=UTF-8", cipherText.getBytes(StandardCharsets.UTF_8));
        } else if (reply instanceof Raw) {
            send(exchange, status, ((Raw) reply).contentType, ((Raw) reply).body);
        } else if (reply instanceof byte[]) {
            send(exchange, status, "application/octet-stream", (byte[]) reply);
        } else if (reply != null) {
            send(exchange, status, "text/plain; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, status, "text/plain; charset=UTF-8", new byte[0]);
        }
    }

    /** The decrypted SendMsg as JSON; SendMsg sent as plain JSON is taken as it is; else empty. */
    private static JSONObject readSendMsg(String sendMsg) {
        if (sendMsg == null || sendMsg.isEmpty()) {
            return new JSONObject();
        }
        String plain = null;
        try {
            plain = AesCipher.decrypt(sendMsg);
        } catch (RuntimeException e) {
            // not cipher text: tried as plain JSON below
        }
        for (String text : new String[] {plain, sendMsg}) {
            if (text != null && text.trim().startsWith("{")) {
                try {
                    return new JSONObject(text);
                } catch (JSONException e) {
                    // try the next form
                }
            }
        }
        return new JSONObject();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String typeOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=UTF-8";
        } else if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundaryOf(String contentType) {
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String boundary = param.substring("boundary=".length());
                if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        throw new IllegalArgumentException("multipart without boundary: " + contentType);
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
            Map<String, Request.FilePart> fileParts) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int separator = 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                separator = 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + separator, Math.max(end, headerEnd + separator));
                String name = null;
                String filename = null;
                String type = null;
                for (String line : headers.split("\r?\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                        filename = headerParam(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        fileParts.put(name, new Request.FilePart(name, filename, type, content));
                    } else {
                        fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    /** The value of {@code key="..."} in a Content-Disposition line, or null. */
    private static String headerParam(String line, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=([^;\\s]*)").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- alone

    /** Starts the server alone: {@code StubServer [port]} (default 8080); runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        server.setVerbose(true);
        System.out.println(server.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
