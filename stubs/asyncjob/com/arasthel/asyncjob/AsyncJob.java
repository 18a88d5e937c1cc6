/*
 * Stand-in for the AsyncJob library (com.arasthel.asyncjob), which no package registry serves:
 * a small working replacement with just the builder that the app calls. start() runs the
 * background action on a new thread and hands its result to the result action on the main thread.
 */
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

public class AsyncJob<JobResult> {

    public interface AsyncAction<ActionResult> {
        ActionResult doAsync();
    }

    public interface AsyncResultAction<ActionResult> {
        void onResult(ActionResult result);
    }

    private AsyncAction<JobResult> actionInBackground;
    private AsyncResultAction<JobResult> actionOnResult;

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JobResult result = actionInBackground.doAsync();
                if (actionOnResult != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            actionOnResult.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    public static class AsyncJobBuilder<JobResult> {
        private final AsyncJob<JobResult> asyncJob = new AsyncJob<JobResult>();

        public AsyncJobBuilder<JobResult> doInBackground(AsyncAction<JobResult> action) {
            asyncJob.actionInBackground = action;
            return this;
        }

        public AsyncJobBuilder<JobResult> doWhenFinished(AsyncResultAction<JobResult> action) {
            asyncJob.actionOnResult = action;
            return this;
        }

        public AsyncJob<JobResult> create() {
            return asyncJob;
        }
    }
}
