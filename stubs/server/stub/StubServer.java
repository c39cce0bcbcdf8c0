// Stand-in for the project's outside servers, which can't be had here: the news server of the app, the collectors of
// the analytics SDK and the settings server and receivers of the video analytics SDK. One small HTTP server for all;
// the code keeps its URLs, and stubs/hosts (the JVM's -Djdk.net.hosts.file) points their hosts at this machine.
// Every request that reaches it is recorded, one line each ("METHOD host path?query [body]"), in the hits file.
// Run (built with the tests, see the README): java -cp target/test-classes:<test classpath> stub.StubServer [port, 80] [hits file, stub-hits.log]
package stub;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static File hitsFile;
    static MockWebServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, new File(args.length > 1 ? args[1] : "stub-hits.log"));
        System.out.println("stub server on port " + server.getPort() + ", hits in " + hitsFile);
    }

    public static synchronized void start(int port, File hits) throws IOException {
        hitsFile = hits;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("0.0.0.0"), port);
    }

    /** For tests: the server on port 80 with its hits in target/stub-hits.log, started once for this machine. */
    public static synchronized void ensureStarted() throws IOException {
        if (server != null) return;
        try {
            start(80, new File("target/stub-hits.log"));
        } catch (BindException running) {
            // started already, by another class loader of this test run
            hitsFile = new File("target/stub-hits.log");
        }
    }

    /** The recorded hits, oldest first. */
    public static List<String> hits() throws IOException {
        File f = hitsFile != null ? hitsFile : new File("target/stub-hits.log");
        return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    static synchronized void record(String line) throws IOException {
        Files.write(hitsFile.toPath(), Collections.singletonList(line.replace('\n', ' ')), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static MockResponse handle(RecordedRequest request) {
        try {
            String host = String.valueOf(request.getHeader("Host")).replaceAll(":\\d+$", "");
            // the path as sent; its leading slashes count as one ("//shareTheApp" is "/shareTheApp")
            String[] target = request.getPath().replaceFirst("^/+", "/").split("\\?", 2);
            String path = target[0];
            String query = target.length > 1 ? target[1] : null;
            String body = request.getBody().readUtf8();
            record(request.getMethod() + " " + host + " " + path + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
            Map<String, String> params = params(query);
            params.putAll(params(body));
            Object answer;
            // each part answers its own paths; null for a path that it doesn't serve
            answer = NewsServer.answer(host, path, params);
            if (answer == null) answer = TrackerCollector.answer(host, path, params);
            if (answer == null) answer = VideoServer.answer(host, path, params);

            if (answer == null) {
                return send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                return send(200, "image/bmp", (byte[]) answer);
            } else {
                String text = (String) answer;
                return send(200, (text.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static MockResponse send(int status, String type, byte[] bytes) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** Form or query parameters, decoded; a body that is no form gives none. */
    static Map<String, String> params(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty() || s.startsWith("{") || s.startsWith("[")) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
