/*
 * Tracks consecutive failing status codes and the earliest time of the next attempt. recordStatus
 * resets on success statuses, which here include 401 and 404. Any other status counts as a failure
 * and sets nextRetryTimeMs from computeBackoffMs, and canRetry compares the clock with that time.
 * Every method that reads or changes state is synchronized.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public class RetryBackoff {

    public static final long LONG_BACKOFF_MS = TimeUnit.HOURS.toMillis(24L);
    public static final long MAX_BACKOFF_MS = TimeUnit.MINUTES.toMillis(30L);
    public final TimeSource clock;

    public int failureCount;
    public long nextRetryTimeMs;

    public RetryBackoff() {
        clock = TimeSource.getInstance();
    }

    public static boolean isRetryableStatus(int status) {
        return status == 429 || status >= 500 && status < 600;
    }

    public static boolean isSuccessStatus(int status) {
        return status >= 200 && status < 300 || status == 401 || status == 404;
    }

    public final synchronized long computeBackoffMs(int status) {
        if (!isRetryableStatus(status)) {
            return LONG_BACKOFF_MS;
        }
        // Example: after the third failure the wait is 2^3 = 8 plus the clock's jitter, capped at
        // 30 minutes. Codes other than 429 and 500 to 599 wait 24 hours.
        double exponent = Math.pow(2.0, failureCount);
        double jitter = clock.randomJitter();
        return (long) Math.min(exponent + jitter, MAX_BACKOFF_MS);
    }

    public synchronized boolean canRetry() {
        return failureCount == 0 || clock.currentTimeMillis() > nextRetryTimeMs;
    }

    public synchronized void recordStatus(int status) {
        if (isSuccessStatus(status)) {
            reset();
            return;
        }
        failureCount++;
        long backoffMs = computeBackoffMs(status);
        nextRetryTimeMs = clock.currentTimeMillis() + backoffMs;
    }

    public final synchronized void reset() {
        failureCount = 0;
    }
}
