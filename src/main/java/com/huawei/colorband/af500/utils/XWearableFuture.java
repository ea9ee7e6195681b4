package com.huawei.colorband.af500.utils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A single-result future signalled by a semaphore that starts with zero permits. setResult
 * releases one permit and each blocked get() passes it on, so every waiter wakes; later callers
 * see mDone and skip the wait. mDone is volatile and written after mResult, so a caller that
 * sees it set also sees the result.
 */
public class XWearableFuture<T> implements Future<T> {
    private boolean mCancelled;
    private volatile boolean mDone;
    private boolean mRunning;
    private T mResult;
    private final Semaphore mResultSemaphore;

    public XWearableFuture() {
        this.mRunning = false;
        this.mDone = false;
        this.mCancelled = false;
        this.mResultSemaphore = new Semaphore(0);
        this.mResult = null;
    }

    /**
     * Only sets a flag. No running task is interrupted, mayInterruptIfRunning is ignored, and
     * waiting get() calls are not woken.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result = true;
        if(this.mDone) {
            result = false;
        } else {
            this.mCancelled = true;
        }

        return result;
    }

    public T get() throws CancellationException, InterruptedException, ExecutionException {
        if(!this.mDone) {
            this.mResultSemaphore.acquire();
            this.mResultSemaphore.release();
        }

        return this.getInternal();
    }

    /**
     * Returns null on timeout rather than throwing TimeoutException, so a null result can mean
     * either a timeout or a null value.
     */
    public T get(long timeout, TimeUnit timeUnit) throws CancellationException, InterruptedException, ExecutionException, TimeoutException {
        if(!this.mDone) {
            if(!this.mResultSemaphore.tryAcquire(timeout, timeUnit)) {
                return null;
            }
            this.mResultSemaphore.release();
        }

        return this.getInternal();
    }

    /**
     * Throws CancellationException once cancel succeeded, even if a result was set later.
     */
    public T getInternal() {
        if(this.mCancelled) {
            throw new CancellationException();
        } else {
            return this.mResult;
        }
    }

    public boolean isCancelled() {
        return this.mCancelled;
    }

    public boolean isDone() {
        return this.mDone;
    }

    public boolean isRunning() {
        return this.mRunning;
    }

    /**
     * mDone is set before the release so that callers arriving afterward skip the semaphore and
     * never block.
     */
    public void setResult(T result) {
        this.mResult = result;
        this.mRunning = false;
        this.mDone = true;
        this.mResultSemaphore.release();
    }

    public void setRunning(boolean running) {
        this.mRunning = running;
    }
}
