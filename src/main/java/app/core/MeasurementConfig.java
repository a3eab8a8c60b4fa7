/*
 * Holds the measurement settings for one application context. At construction, the fields are
 * copied one by one from an optional zzdz settings object.
 */
package app.core;

import android.content.Context;
import android.os.BaseBundle;

import com.google.android.gms.internal.measurement.zzdz;

public final class MeasurementConfig {
    public final Context appContext;
    public String appId;
    public String appInstanceId;
    public String appVersion;

    public long firstOpenTime;
    public Long startTime;
    /**
     * Stays true when no settings object is given.
     */
    public boolean collectionEnabled = true;
    public Boolean dataCollectionDefault;
    public zzdz settings;
    public String gmpAppId;

    public MeasurementConfig(Context context, zzdz settings, Long startTime) {
        Preconditions.checkNotNull(context);
        // The application context is stored instead of the given context, and both must be
        // non-null.
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        this.appContext = applicationContext;
        this.startTime = startTime;
        if (settings != null) {
            this.settings = settings;
            this.appId = settings.zzf;
            this.gmpAppId = settings.zze;
            this.appInstanceId = settings.zzd;
            this.collectionEnabled = settings.zzc;
            this.firstOpenTime = settings.zzb;
            this.appVersion = settings.zzh;
            BaseBundle bundle = settings.zzg;
            // dataCollectionDefault stays null unless the settings carry a bundle; a bundle
            // without the key yields true.
            if (bundle != null) {
                this.dataCollectionDefault = Boolean.valueOf(bundle.getBoolean("dataCollectionDefaultEnabled", true));
            }
        }
    }
}
