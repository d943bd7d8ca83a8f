// Stand-in for the app's servers, which can't be had here (gift list, version, config, feedback,
// partner postback): one small local HTTP server on a free loopback port. A GET answers with the
// file at the request's path under its data folder (stubs/server/data), or 404; any other request
// answers {}. Every request is kept, as "METHOD /path?query", so a test can read what the app sent.
// The app is pointed at it by the system property that ClientFactory.endpoint reads
// ("appsecurity.server", set to url()). Run alone: java -cp target/classes server.LocalServer [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalServer {

    private final HttpServer mServer;
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    /** pData is the data folder; pPort 0 takes a free port. */
    public LocalServer(final File pData, int pPort) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange pExchange) throws IOException {
                mRequests.add(pExchange.getRequestMethod() + " " + pExchange.getRequestURI());
                File lFile = new File(pData, pExchange.getRequestURI().getPath());
                byte[] lBody = "{}".getBytes("UTF-8");
                int lStatus = 200;
                if ("GET".equals(pExchange.getRequestMethod())) {
                    if (lFile.isFile()) {
                        lBody = Files.readAllBytes(lFile.toPath());
                    } else {
                        lStatus = 404;
                    }
                }
                pExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                pExchange.sendResponseHeaders(lStatus, lBody.length);
                try (OutputStream lOut = pExchange.getResponseBody()) {
                    lOut.write(lBody);
                }
            }
        });
        mServer.start();
    }

    /** Serves stubs/server/data (relative to the project folder) on a free port. */
    public LocalServer() throws IOException {
        this(new File("stubs/server/data"), 0);
    }

    /** The value for the "appsecurity.server" property, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    /** The requests received so far, oldest first. */
    public List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] pArgs) throws IOException {
        LocalServer lServer = new LocalServer(new File("stubs/server/data"), pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 0);
        System.out.println("-Dappsecurity.server=" + lServer.url());
    }
}
