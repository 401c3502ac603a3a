// Stands in for the level-store web service: answers the JalraNiaService Hessian calls on loopback from MockJalraNiaService.
package com.lanrilix.puzzlebubble.jalrania.service;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.lanrilix.puzzlebubble.jalrania.service.client.MockJalraNiaService;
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

/** Started by StartGame and the tests; the system property jalrania.url points the client at {@link #url()}. */
public class LevelStoreServer {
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
