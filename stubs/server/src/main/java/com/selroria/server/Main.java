/*
 * Stand-in for the app's server (and the video host), which can't be had here. A JDK HttpServer on
 * 127.0.0.1, port from -Dport (default 8090, the app's BuildConfig.SERVER_URL). Every reply is
 * computed from the request and the state in Store (seeded from data.json, the rest in memory).
 * Start: mvn -q -f stubs/server/pom.xml compile exec:java [-Dport=8090]
 * This file: startup, routing, request parsing and the reply shapes the app's entities read.
 */
package com.selroria.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Main {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route {
        Reply run(Req q) throws Exception;
    }

    private static final Map<String, Route> EXACT = new HashMap<>();
    /** Path prefixes ("METHOD /path/"), tried longest first. */
    private static final List<String> PREFIXES = new ArrayList<>();
    private static final Map<String, Route> PREFIX = new HashMap<>();
    private static Store store;

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("port", 8090);
        store = new Store(Paths.get(System.getProperty("server.dir", ".")));
        AccountApi.routes(store);
        CourseApi.routes(store);
        LiveApi.routes(store);
        OrderApi.routes(store);
        VideoHost.routes(store);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", Main::handle);
        server.setExecutor(Executors.newFixedThreadPool(6));
        server.start();
        System.out.println("App server stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** Registers a route; a path ending in "/" (other than "/") matches every path under it. */
    static void route(String method, String path, Route r) {
        String key = method + " " + path;
        if (path.endsWith("/")) {
            PREFIX.put(key, r);
            PREFIXES.add(key);
            PREFIXES.sort((a, b) -> b.length() - a.length());
        } else {
            EXACT.put(key, r);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req(ex);
            Route r = EXACT.get(q.method + " " + q.path);
            if (r == null) {
                for (String p : PREFIXES) {
                    if ((q.method + " " + q.path).startsWith(p)) {
                        r = PREFIX.get(p);
                        q.rest = q.path.substring(p.length() - p.indexOf(' ') - 1);
                        break;
                    }
                }
            }
            if (r == null) {
                reply = knownPath(q.path) ? Reply.text(405, "method not allowed")
                        : Reply.json(404, obj("success", false, "message", "接口不存在: " + q.path));
            } else {
                synchronized (store) {
                    reply = r.run(q);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, obj("success", false, "message", "服务器错误: " + e));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(reply.body);
            }
        }
    }

    private static boolean knownPath(String path) {
        for (String k : EXACT.keySet()) {
            if (k.substring(k.indexOf(' ') + 1).equals(path)) {
                return true;
            }
        }
        for (String k : PREFIXES) {
            if (path.startsWith(k.substring(k.indexOf(' ') + 1))) {
                return true;
            }
        }
        return false;
    }

    // ---- reply shapes ----

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The "api/..." family: {success, message, entity}. */
    static Reply ok(String message, Object entity) {
        return Reply.json(200, obj("success", true, "message", message, "entity", entity));
    }

    static Reply fail(String message) {
        return fail(message, null);
    }

    static Reply fail(String message, Object entity) {
        return Reply.json(200, obj("success", false, "message", message, "entity", entity));
    }

    /** The "account/..." family: {code, msg, data}, code 1 = ok. */
    static Reply rest(int code, String msg, Object data) {
        return Reply.json(200, obj("code", code, "msg", msg, "data", data));
    }

    /**
     * One page of a list: puts the rows under listKey and entity.page {totalPageSize, last, ...},
     * honouring page.currentPage and page.pageSize.
     */
    static Map<String, Object> page(Req q, List<?> all, int defaultSize, String listKey) {
        int size = Math.max(1, q.i("page.pageSize", defaultSize));
        int current = Math.max(1, q.i("page.currentPage", 1));
        int total = (all.size() + size - 1) / size;
        int from = Math.min(all.size(), (current - 1) * size);
        return obj(listKey, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                "page", obj("currentPage", current, "pageSize", size, "totalResultSize", all.size(),
                        "totalPageSize", total, "first", current == 1, "last", current >= total));
    }

    static final class Reply {
        int status;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object o) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String s) {
            return new Reply(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    /** A request: query, form or multipart fields merged into params; raw body kept. */
    static final class Req {
        final String method;
        final String path;
        /** The part of the path after a prefix route's prefix. */
        String rest = "";
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final byte[] body;
        final String host;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = "http://" + (h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort());
            parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
            }
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2; // past the delimiter and its CRLF
                int next = indexOf(body, delim, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    String name = attr(head, "name");
                    String file = attr(head, "filename");
                    if (name != null && file != null) {
                        files.put(name, new Part(file, data));
                    } else if (name != null) {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int s = i + key.length() + 3;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** An uploaded file of a multipart request. */
    record Part(String filename, byte[] data) {
    }
}
