package com.beltelix.app.lib.businesslayer;

/**
 * The platform's thread handle: runs work on the main thread or in the background.
 */
public abstract class ThreadManager {
    public abstract void runOnMainThread(Runnable task);

    public abstract void runInBackground(Runnable task);
}
