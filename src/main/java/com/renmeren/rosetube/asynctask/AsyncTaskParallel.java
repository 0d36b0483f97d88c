package com.renmeren.rosetube.asynctask;

import android.os.AsyncTask;

/**
 * AsyncTask run on the thread pool, so tasks do not wait for each other.
 */
public abstract class AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeInParallel(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
