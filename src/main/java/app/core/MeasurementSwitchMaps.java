/*
 * Maps the ordinals of two measurement enums to small case numbers used by switch statements. In
 * the first map, zzd.zza's LESS_THAN, GREATER_THAN, EQUAL and BETWEEN become 1 to 4. In the
 * second, zzf.zza's REGEXP, BEGINS_WITH, ENDS_WITH, PARTIAL, EXACT and IN_LIST become 1 to 6. Each
 * array is sized to its enum's values() length, so any ordinal without an entry stays 0.
 */
package app.core;

import com.google.android.gms.internal.measurement.zzfw;

public final class MeasurementSwitchMaps {
  public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzd$zza = new int[zzfw.zzd.zza.values().length];
  public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza;

  static {
    // Each entry sits in its own try block, so a NoSuchFieldError for one missing constant at run
    // time skips only that entry and leaves it at 0.
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzd$zza[zzfw.zzd.zza.LESS_THAN.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzd$zza[zzfw.zzd.zza.GREATER_THAN.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzd$zza[zzfw.zzd.zza.EQUAL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzd$zza[zzfw.zzd.zza.BETWEEN.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    // The second array is allocated here in the static block, after the first map is filled.
    $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza = new int[zzfw.zzf.zza.values().length];
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza[zzfw.zzf.zza.REGEXP.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza[zzfw.zzf.zza.BEGINS_WITH.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza[zzfw.zzf.zza.ENDS_WITH.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza[zzfw.zzf.zza.PARTIAL.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza[zzfw.zzf.zza.EXACT.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$android$gms$internal$measurement$zzfw$zzf$zza[zzfw.zzf.zza.IN_LIST.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
  }
}
