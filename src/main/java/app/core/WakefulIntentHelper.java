/*
 * Keeps one shared, reference-counted wake lock that is held while intents are passed on. An
 * intent is marked by a boolean extra, and the lock is acquired for it only if it was not already
 * marked. completeWakefulIntent releases only for marked intents and clears the mark, so each
 * acquire is paired with one release. completeWakefulIntent, sendWakefulMessage and
 * startWakefulService run under LOCK, which guards the lazily created wakeLock.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

public final class WakefulIntentHelper {
    /**
     * One minute, 60000 ms, passed to each acquire.
     */
    public static final long TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1);
    public static final Object LOCK = new Object();
    public static WakeLockWrapper wakeLock;

    public static void acquireWakeLock(Context context) {
        // Created on first use. The callers in this class hold LOCK, so two threads cannot each
        // create one.
        if (wakeLock == null) {
            WakeLockWrapper wakeLock = new WakeLockWrapper(context, 1, "wake:com.google.firebase.iid.WakeLockHolder");
            wakeLock.setReferenceCounted(true);
            WakefulIntentHelper.wakeLock = wakeLock;
        }
    }

    public static void completeWakefulIntent(Intent intent) {
        Object lock = LOCK;
        synchronized (lock) {
            if (wakeLock != null) {
                if (isWakefulIntent(intent)) {
                    setWakefulExtra(intent, false);
                    wakeLock.release();
                }
            }
        }
    }

    public static boolean isWakefulIntent(Intent intent) {
        return intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
    }

    @SuppressLint("TaskMainThread")
    public static void sendWakefulMessage(Context context, com.google.firebase.messaging.g handler, Intent intent) {
        Object lock = LOCK;
        synchronized (lock) {
            acquireWakeLock(context);
            // Read before marking, so an intent that arrives already marked takes no second count.
            boolean isWakefulIntent = isWakefulIntent(intent);
            setWakefulExtra(intent, true);
            if (!isWakefulIntent) {
                wakeLock.acquire(TIMEOUT_MS);
            }
            // The matching release runs once the object returned for the intent completes.
            handler.d(intent).addOnCompleteListener(task -> completeWakefulIntent(intent));
        }
    }

    public static void setWakefulExtra(Intent intent, boolean z) {
        intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", z);
    }

    public static ComponentName startWakefulService(Context context, Intent intent) {
        Object lock = LOCK;
        synchronized (lock) {
            acquireWakeLock(context);
            boolean isWakefulIntent = isWakefulIntent(intent);
            setWakefulExtra(intent, true);
            ComponentName startService = context.startService(intent);
            // If no service was started, returns null without acquiring; the intent keeps the mark
            // set above.
            if (startService == null) {
                return null;
            }
            if (!isWakefulIntent) {
                wakeLock.acquire(TIMEOUT_MS);
            }
            return startService;
        }
    }
}
