/*
 * Binds port 0 so a free port is picked, then points http.proxyHost and http.proxyPort at it; an
 * empty file answers 200 with no body.
 */
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the Youku web sites that the app reads (feeds, pictures, the play API): an HTTP
 * server on 127.0.0.1 that this JVM uses as its HTTP proxy. GET http://HOST/PATH[?QUERY] answers
 * with the file FOLDER/HOST/PATH[?QUERY], or 404 when there is none.
 */
public class SiteServer {

    public static HttpServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            File file = new File(new File(folder, host), uri.getRawPath() + query);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
