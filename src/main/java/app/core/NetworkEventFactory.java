/*
 * Returns a new android.media.metrics NetworkEvent.Builder on each call.
 */
package app.core;

import android.media.metrics.NetworkEvent;

public final class NetworkEventFactory {
   public static NetworkEvent.Builder createBuilder() {
      return new NetworkEvent.Builder();
   }
}
