/*
 * Each call builds a new zzx named "internal.appMetadata" that wraps a MetadataSource made from
 * the stored service and app id.
 */
package app.core;

import com.google.android.gms.internal.measurement.zzx;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {
    public String appId;
    public MeasurementService source;

    public AppMetadataCallable(MeasurementService source, String appId) {
        this.source = source;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        return new zzx("internal.appMetadata", new MetadataSource(source, appId));
    }
}
