// Stand-in for the music API and the ad server: a small HTTP server on this machine that answers
// from the data files in stubs/data ("$BASE" in a .json file becomes its own address) and accepts
// the ad reports and tracking calls under /ad/ and /track/, printing each request.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    /**
     * Every request seen, as "GET /path?query".
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * Starts on port (0 for any free one) and gives the server's base address.
     */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            System.out.println("stub server: " + request);
            requests.add(request);
            String path = exchange.getRequestURI().getPath();
            File file = new File("stubs/data", path);
            if (!file.isFile())
                file = new File("stubs/data", path + ".json");
            byte[] body = new byte[0];
            int status = path.startsWith("/ad/") || path.startsWith("/track/") ? 200 : 404;
            if (file.isFile() && !path.contains("..")) {
                status = 200;
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json"))
                    body = new String(body, StandardCharsets.UTF_8).replace("$BASE", base).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return base;
    }
}
