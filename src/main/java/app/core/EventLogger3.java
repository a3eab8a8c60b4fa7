/*
 * Callback contract for logging a named event with its origin, parameters and timestamp.
 */
package app.core;

import android.os.Bundle;

public abstract interface EventLogger3 {
  public abstract void logEvent(String origin, String name, Bundle params, long timestamp);
}
