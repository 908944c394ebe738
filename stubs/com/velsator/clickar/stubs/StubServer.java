/*
 * start() binds once to a free loopback port and points the JVM's HTTP proxy properties at it, so
 * the server sees every request. handle logs each request, then routes it: search-host posts go to
 * search, lecturas paths get "{}", and the daltenix PHP path is rewritten to recepcio/UUID.json.
 * Anything else is read from data/HOST/PATH, with HEAD sending only the length. A search compares
 * 16x16 gray thumbnails of the posted image and each collection PNG. The lowest mean difference
 * below 40 wins, and the score is 100 minus that difference, so a difference of 12.4 scores 88.
 */
package com.velsator.clickar.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers: the content server (www.arscan.example), its gallery host
 * (www.gallery-host.example) and the recognition service (search.recognition.example). The app
 * reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so no address in the app changes.
 * It serves the files of stubs/data/HOST/PATH, answers example_complet_daltenix_db.php?uuid=X with
 * the Recepcio of item X, records every request (the stats calls among them) and answers a search
 * by comparing the posted JPEG with the reference pictures of the token's collection.
 */
public class StubServer {

    /** Largest mean difference, in gray levels of 16x16 thumbnails, that still counts as a match. */
    static final double MATCH_THRESHOLD = 40;
    private static StubServer running;
    private final File data;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts the server once and makes it this JVM's HTTP proxy. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(new File("stubs/data"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        }
        return running;
    }

    /** Every request so far, as "METHOD host/path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String query = uri.getRawQuery();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + host + uri.getRawPath() + (query == null ? "" : "?" + query));
        if (host.equals("search.recognition.example")) {
            send(exchange, 200, "application/json", search(exchange.getRequestHeaders().getFirst("Content-Type"),
                    readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = uri.getPath();
        if (path.endsWith("/lecturas.php") || path.endsWith("/lecturasbutton.php")) {
            send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith("/example_complet_daltenix_db.php"))
            path = path.replace("example_complet_daltenix_db.php", "recepcio/" + param(query, "uuid") + ".json");
        File file = new File(data, host + path);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        send(exchange, 200, type(file.getName()), body);
    }

    /** The search answer: the best matching reference picture of the token's collection, if any. */
    private String search(String contentType, byte[] body) throws IOException {
        Map<String, byte[]> form = multipart(contentType, body);
        String token = new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
        File collection = new File(data, "collections/" + token);
        if (token.isEmpty() || !collection.isDirectory())
            return "{\"error\":{\"code\":\"TOKEN_INVALID\",\"message\":\"Unknown collection token\"}}";
        byte[] image = form.get("image");
        BufferedImage query = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (query == null)
            return "{\"error\":{\"code\":\"IMAGE_NOT_LOADED\",\"message\":\"The query image could not be read\"}}";
        int[] queryThumb = thumbnail(query);
        File best = null;
        double bestDiff = MATCH_THRESHOLD;
        File[] pictures = collection.listFiles((dir, name) -> name.endsWith(".png"));
        for (File picture : pictures) {
            int[] thumb = thumbnail(ImageIO.read(picture));
            double diff = 0;
            for (int i = 0; i < thumb.length; i++)
                diff += Math.abs(thumb[i] - queryThumb[i]);
            diff /= thumb.length;
            if (diff < bestDiff) {
                bestDiff = diff;
                best = picture;
            }
        }
        if (best == null)
            return "{\"results\":[]}";
        String name = best.getName().replace(".png", "");
        String item = new String(Files.readAllBytes(new File(collection, name + ".json").toPath()), StandardCharsets.UTF_8);
        return "{\"results\":[{\"item\":" + item + ",\"image\":{\"uuid\":\"" + name
                + "\",\"thumb_120\":\"http://www.arscan.example/opengl/daltenix/thumbs/" + name + ".png\"},\"score\":"
                + Math.round(100 - bestDiff) + "}]}";
    }

    /** 16x16 gray thumbnail of a picture. */
    static int[] thumbnail(BufferedImage image) {
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, 16, 16, null);
        g.dispose();
        int[] gray = new int[256];
        for (int i = 0; i < 256; i++) {
            int rgb = small.getRGB(i % 16, i / 16);
            gray[i] = (((rgb >> 16) & 0xff) * 77 + ((rgb >> 8) & 0xff) * 150 + (rgb & 0xff) * 29) >> 8;
        }
        return gray;
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary="))
            return fields;
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0)
                break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            int valueStart = headersEnd + 4;
            byte[] value = new byte[next - 2 - valueStart];
            System.arraycopy(body, valueStart, value, 0, value.length);
            fields.put(name, value);
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "="))
                    return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String type(String name) {
        if (name.endsWith(".json"))
            return "application/json";
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".jpg"))
            return "image/jpeg";
        if (name.endsWith(".mp4"))
            return "video/mp4";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
