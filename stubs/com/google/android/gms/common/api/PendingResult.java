/*
 * Stand-in for Google Play services' PendingResult; see README. The in-process data layer has
 * its result at once, so a callback is called as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
