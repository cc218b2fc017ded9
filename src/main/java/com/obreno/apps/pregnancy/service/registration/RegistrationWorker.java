/*
 * WorkManager runs this coroutine worker, which does nothing and reports success on every run, so
 * its work is never retried.
 */
package com.obreno.apps.pregnancy.service.registration;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import kotlin.coroutines.Continuation;

public final class RegistrationWorker extends CoroutineWorker {
    public RegistrationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Object doWork(Continuation<? super ListenableWorker.Result> continuation) {
        // Returning Success makes WorkManager mark the work finished.
        return new ListenableWorker.Result.Success();
    }
}
