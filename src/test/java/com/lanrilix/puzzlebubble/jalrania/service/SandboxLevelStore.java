package com.lanrilix.puzzlebubble.jalrania.service;

import com.lanrilix.puzzlebubble.jalrania.service.client.WebJalraNiaService;

import java.io.IOException;

/** The tests' level-store stand-in: one server per Robolectric sandbox, with jalrania.url and the client at it. */
public class SandboxLevelStore {
    private static LevelStoreServer shared;

    /** Starts the server on first use. */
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
}
