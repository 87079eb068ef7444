/*
 * A stand-in for the app's content server (the real one is not reachable here). It serves stored
 * content from the data folder beside it (stubs/server/data) on localhost, at the endpoints the app
 * calls:
 *   GET /config/{name}.json  the config: topic groups and topics with their feed URLs, topic order,
 *                            icon font URL and the article / author URL templates
 *   GET /topics/{key}        a topic feed {"included": [article, ...]}, built from the article ids
 *                            listed in topics/{key}.json (query "count" limits them); sent with an
 *                            ETag, and 304 Not Modified when If-None-Match names the current one
 *   GET /articles/{id}       one article {"data": {...}, "included": [body items]}
 *   GET /authors/{id}        an author bio
 *   GET /fonts/icons.ttf     the icon font
 *   GET /v4/livecomments/{siteId}?container_id={id}
 *                            the comments service's container of an article (stored as
 *                            v4/livecomments/{siteId}/containers/{id}.json); the comment count,
 *                            /v4/livecomments/{siteId}/{uuid}/comments/visible/count, is a stored file
 *   GET /recommendations/... the recommendations service: recommendations.get and the visibility
 *                            ping recommendations.notify-visible are stored files (query ignored)
 *   GET /instagram_oembed?url={post}
 *                            the Instagram embed service (oEmbed): the post's embed HTML, a quote
 *                            that links the post URL asked for
 * "{base}" in the data files is replaced by this server's own base URL.
 *
 * Start it from a command: java -cp target/classes contentserver.ContentServer [port [dataDir]]
 * (port 8080 by default, the port of the app's base_url setting; 0 picks a free one), or from a
 * test with ContentServer.start(0), pointing the app's Configuration at getBaseUrl(). Tests can
 * replace a path's answer with put(path, body) or fail(path, status), change a topic's articles
 * with setTopicArticles(key, ids...), and undo that with reset().
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {

    public static final int DEFAULT_PORT = 8080;
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Answer> overrides = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> notModified = new ConcurrentHashMap<>();
    private final Map<String, String> topicArticles = new ConcurrentHashMap<>();

    private static final class Answer {
        final int status;
        final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static ContentServer start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA_DIR));
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        ContentServer contentServer = new ContentServer(port, dataDir);
        contentServer.server.start();
        return contentServer;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        ContentServer contentServer = start(port, dir);
        System.out.println("Content server stand-in at " + contentServer.getBaseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    /** Ends with '/'. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public String getConfigPath(String name) {
        return "config/" + name + ".json";
    }

    /** Answers 200 with this body at the path (no leading '/'), instead of the stored content. */
    public void put(String path, String body) {
        overrides.put(path, new Answer(200, body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Answers the status with an empty body at the path. */
    public void fail(String path, int status) {
        overrides.put(path, new Answer(status, new byte[0]));
    }

    /** Serves the topic's feed with these articles, in this order, instead of its stored list. */
    public void setTopicArticles(String key, String... articleIds) {
        topicArticles.put(key, "[\"" + String.join("\", \"", articleIds) + "\"]");
    }

    public void reset() {
        overrides.clear();
        topicArticles.clear();
        hits.clear();
        notModified.clear();
    }

    /** How many times the path was answered 304 Not Modified since start or reset. */
    public int getNotModified(String path) {
        AtomicInteger count = notModified.get(path);
        return count == null ? 0 : count.get();
    }

    /** How many requests reached the path since start or reset. */
    public int getHits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            Answer answer = overrides.get(path);
            if (answer == null) {
                answer = answer(path, exchange.getRequestURI().getQuery());
            }
            if (answer.status == 200 && path.startsWith("topics/")) {
                String eTag = "\"" + digest(answer.body) + "\"";
                exchange.getResponseHeaders().set("ETag", eTag);
                if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    notModified.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                    exchange.sendResponseHeaders(304, -1);
                    return;
                }
            }
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".ttf") ? "font/ttf" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            if (answer.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Answer answer(String path, String query) throws IOException {
        if (path.startsWith("fonts/")) {
            File file = new File(dataDir, path);
            return file.isFile() ? new Answer(200, Files.readAllBytes(file.toPath())) : notFound();
        }
        if (path.startsWith("topics/")) {
            return topic(path.substring("topics/".length()), query);
        }
        if (path.equals("instagram_oembed")) {
            return instagramEmbed(queryValue(query, "url"));
        }
        String container = queryValue(query, "container_id");
        if (path.startsWith("v4/livecomments/") && container != null) {
            String text = read(path + "/containers/" + container + ".json");
            return text == null ? notFound() : ok(text);
        }
        String text = read(path.endsWith(".json") ? path : path + ".json");
        return text == null ? notFound() : ok(text);
    }

    private Answer topic(String key, String query) throws IOException {
        String list = topicArticles.containsKey(key) ? topicArticles.get(key) : read("topics/" + key + ".json");
        if (list == null) {
            return notFound();
        }
        int count = Integer.MAX_VALUE;
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("count=")) {
                    count = Integer.parseInt(part.substring("count=".length()));
                }
            }
        }
        List<String> articles = new ArrayList<>();
        Matcher matcher = QUOTED.matcher(list.substring(list.indexOf('[')));
        while (matcher.find() && articles.size() < count) {
            String article = read("articles/" + matcher.group(1) + ".json");
            if (article != null) {
                articles.add(article.trim());
            }
        }
        return ok("{\"included\": [" + String.join(",\n", articles) + "]}");
    }

    /** The oEmbed answer for an Instagram post: its embed HTML links the post. */
    private static Answer instagramEmbed(String postUrl) {
        if (postUrl == null || postUrl.isEmpty()) {
            return new Answer(400, new byte[0]);
        }
        String link = postUrl.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        String html = "<blockquote class=\"instagram-media\" data-instgrm-permalink=\"" + link + "\">"
                + "<a href=\"" + link + "\">" + link + "</a></blockquote>";
        return ok("{\"version\": \"1.0\", \"type\": \"rich\", \"html\": \""
                + html.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith(name + "=")) {
                    return part.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private String read(String relativePath) throws IOException {
        File file = new File(dataDir, relativePath);
        if (!file.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return text.replace("{base}", getBaseUrl());
    }

    private static Answer ok(String body) {
        return new Answer(200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer notFound() {
        return new Answer(404, new byte[0]);
    }

    private static String digest(byte[] body) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(body);
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
