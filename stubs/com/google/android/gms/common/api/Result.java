// Stand-in for com.google.android.gms.common.api.Result (Google Play services): a call's result with its status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
