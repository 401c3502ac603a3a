// Stand-in for com.google.example.games.basegameutils.GameHelper (the Play Games BaseGameUtils sample): signs in only when the user asks, never on its own.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public void setMaxAutoSignInAttempts(int max) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** The silent sign-in attempt at start fails unless the user has signed in. */
    public void onStart(Activity activity) {
        if (!apiClient.isConnected() && listener != null) {
            listener.onSignInFailed();
        }
    }

    public void onStop() {
        apiClient.disconnect();
    }

    /**
     * Reports success at once, unlike the real GameHelper, which connects asynchronously and calls
     * onSignInSucceeded only once the connection completes.
     */
    public void beginUserInitiatedSignIn() {
        apiClient.connect();
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    public void signOut() {
        apiClient.disconnect();
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}
