// Stands in for the level-store web service: answers the JalraNiaService Hessian calls on loopback from MockJalraNiaService.
package com.lanrilix.puzzlebubble.jalrania.service;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.lanrilix.puzzlebubble.jalrania.service.client.MockJalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.client.WebJalraNiaService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The client reads the URL from the system property jalrania.url when it is made. */
public class LevelStoreServer {
    private static LevelStoreServer shared;

    /** One server per sandbox, started on first use, with jalrania.url and the client pointing at it. */
    public static synchronized LevelStoreServer shared() throws IOException {
        if (shared == null) {
            shared = new LevelStoreServer();
            shared.start();
        }
        // Each Robolectric sandbox has its own server, but the property is the JVM's, and the client may have been
        // made before: both are pointed at this sandbox's server on every call.
        System.setProperty("jalrania.url", shared.url());
        ((WebJalraNiaService) JalraNiaService.instance).jalraNiaServiceStub = new WebJalraNiaService().jalraNiaServiceStub;
        return shared;
    }

    /** The newest app version the service reports; the in-memory mock has none. */
    public volatile String appLatestVersionName;
    public final MockJalraNiaService service = new MockJalraNiaService() {
        @Override
        public String getAppLatestVersionName() {
            return appLatestVersionName;
        }
    };
    private final HessianSkeleton skeleton = new HessianSkeleton(service, JalraNiaService.class);
    private final SerializerFactory serializers = new SerializerFactory(MockJalraNiaService.class.getClassLoader());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/levelstoreservice", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/levelstoreservice";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] call = exchange.getRequestBody().readAllBytes();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int status = 200;
        try {
            // The mock sleeps up to 10 s to act out network latency; an interrupt skips that sleep.
            Thread.currentThread().interrupt();
            skeleton.invoke(new ByteArrayInputStream(call), reply, serializers);
        } catch (Exception e) {
            status = 500;
        } finally {
            Thread.interrupted();
        }
        exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
        exchange.sendResponseHeaders(status, reply.size() == 0 ? -1 : reply.size());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.toByteArray());
        }
    }
}
