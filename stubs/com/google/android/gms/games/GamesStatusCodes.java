// Stand-in for com.google.android.gms.games.GamesStatusCodes (Google Play Games services): the status codes used.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
}
