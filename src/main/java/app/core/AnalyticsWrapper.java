/*
 * Forwards each call unchanged to one delegate method, adding nothing but the constant true for
 * user properties, so behaviour depends entirely on the delegate.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzed;

public class AnalyticsWrapper {
    public final zzed delegate;

    public AnalyticsWrapper(zzed delegate) {
        this.delegate = delegate;
    }

    public void setListener(final AnalyticsListener analyticsListener) {
        this.delegate.zza(analyticsListener);
    }

    public void logEvent(final String origin, final String name, final Bundle bundle) {
        this.delegate.zzb(origin, name, bundle);
    }

    public void setUserProperty(final String origin, final String name, final Object value) {
        // The trailing true is fixed; callers cannot choose another value through this wrapper.
        this.delegate.zza(origin, name, value, true);
    }

    public final void setDataCollectionEnabled(final boolean enabled) {
        this.delegate.zza(enabled);
    }

    public interface AnalyticsListener extends EventLogger3 {
    }
}
