/*
 * Immutable record of two long values, a flag and a zzgf.zzf value, all set once by the
 * constructor with no validation.
 */
package app.core;

import com.google.android.gms.internal.measurement.zzgf;

public final class FlagValue {

  public final long timeMillis;
  public final long durationMillis;
  public final boolean enabled;

  public final zzgf.zzf flagFormat;

public FlagValue(final long timeMillis, final long durationMillis, final boolean enabled, final zzgf.zzf flagFormat) {
    this.timeMillis = timeMillis;
    this.durationMillis = durationMillis;
    this.enabled = enabled;
    this.flagFormat = flagFormat;
  }

}
