/*
 * Gives every test in a Robolectric sandbox one running LevelStoreServer and points the app's web
 * client at it. It can also slow that client, so a test can act while a request still waits for
 * its answer. shared() starts the server lazily and, on every call, resets the jalrania.url
 * property and swaps in a freshly built service stub. holdAnswers() wraps that stub in a proxy
 * that blocks each answer on a latch.
 */
package com.lanrilix.puzzlebubble.jalrania.service;

import com.lanrilix.puzzlebubble.jalrania.service.client.WebJalraNiaService;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The tests' level-store stand-in: one server per Robolectric sandbox, with jalrania.url and the client at it. */
public class SandboxLevelStore {
    private static LevelStoreServer shared;

    /** Starts the server on first use. */
    public static synchronized LevelStoreServer shared() throws IOException {
        // The method is synchronized, so two threads on first use start one server, not two.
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

    /** How many server answers are held since the last holdAnswers. */
    public static final AtomicInteger heldAnswers = new AtomicInteger();

    /**
     * A slow network: from now on the client gets each server answer only once the returned latch is counted down.
     * As on a socket read, an interrupt does not end the wait (it is kept for the caller).
     */
    public static CountDownLatch holdAnswers() throws IOException {
        shared();
        CountDownLatch gate = new CountDownLatch(1);
        heldAnswers.set(0);
        WebJalraNiaService client = (WebJalraNiaService) JalraNiaService.instance;
        // The real stub is taken before the swap, so the proxy calls it and never calls itself.
        JalraNiaService real = client.jalraNiaServiceStub;
        client.jalraNiaServiceStub = (JalraNiaService) Proxy.newProxyInstance(JalraNiaService.class.getClassLoader(),
                new Class<?>[] {JalraNiaService.class}, (proxy, method, args) -> {
                    Object answer;
                    try {
                        // The call runs at once, so the server does its work now; only the answer
                        // is held back.
                        answer = method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        // The service's own exception is thrown as it is, and such a failure is
                        // neither counted nor held.
                        throw e.getCause();
                    }
                    // The answer is counted before the wait, so a test can poll until a request is
                    // in flight.
                    heldAnswers.incrementAndGet();
                    boolean interrupted = false;
                    // Once the latch is at zero, this call and every later one return straight
                    // away.
                    while (gate.getCount() > 0) {
                        try {
                            gate.await();
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }
                    // An interrupt received during the wait is put back on the thread only after
                    // the answer is released.
                    if (interrupted) Thread.currentThread().interrupt();
                    return answer;
                });
        return gate;
    }
}
