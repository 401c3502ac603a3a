// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services): the call runs on the main looper, then its result goes to the callback.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result> {
    private R result;
    private ResultCallback<? super R> callback;

    protected PendingResult() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result = execute();
                deliver();
            }
        });
    }

    /** Runs the call once the main looper gets to it. */
    protected abstract R execute();

    public void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    private void deliver() {
        if (result != null && callback != null) {
            ResultCallback<? super R> target = callback;
            callback = null;
            target.onResult(result);
        }
    }
}
