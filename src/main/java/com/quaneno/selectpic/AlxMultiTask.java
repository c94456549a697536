/*
 * Subclasses start with executeDependSDK, which puts them on AsyncTask's shared pool rather than
 * its serial queue, so tasks overlap.
 */
package com.quaneno.selectpic;

import android.os.AsyncTask;

/** A background task that runs in the shared thread pool, so several can run at once. */
public abstract class AlxMultiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    @SafeVarargs
    public final void executeDependSDK(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
