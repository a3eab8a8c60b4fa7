/*
 * Deferred factory: each call builds a new RemoteConfigFunction bound to the stored service and
 * namespace, and wraps it in a zzm under the name "internal.remoteConfig".
 */
package app.core;

import com.google.android.gms.internal.measurement.zzm;

import java.util.concurrent.Callable;

public final class RemoteConfigCallable implements Callable {
    public String namespace;
    public MeasurementService remoteConfig;

    public RemoteConfigCallable(MeasurementService measurementService, String str) {
        this.remoteConfig = measurementService;
        this.namespace = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return new zzm("internal.remoteConfig", new RemoteConfigFunction(this.remoteConfig, this.namespace));
    }
}
