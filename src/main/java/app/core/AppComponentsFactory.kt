/*
 * Builds the Sdk from an Android Context. It first installs a logger at the environment's level.
 * It then wraps platform storage and the private "appConfig" shared preferences in one SdkConfig
 * and publishes that config on Sdk.sdkConfig. Finally it creates two ApiClient instances from that
 * config.
 */
package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.constants.AppEnvironment

internal fun Sdk.SdkHolder.create(
  context: Context,
  env: AppEnvironment,
  businessPatch: BusinessSdk
): Sdk {

  AppLogger.plant(LevelLogger(logLevel = env.napierLogLevel))

  val storage = PlatformStorage(context)

  val preferencesStore = context.getSharedPreferences("appConfig", Context.MODE_PRIVATE)
    .let(::PreferencesStore)

  val sdkConfig = SdkConfig(storage, businessPatch, env, preferencesStore)
  Sdk.sdkConfig = sdkConfig

  // Both clients share the same config and differ only in the boolean passed third, true here and
  // false below.
  val withProxy = ApiClient(context, sdkConfig, true)

  val noProxy = ApiClient(context, sdkConfig, false)

  return Sdk(sdkConfig, withProxy, noProxy)
}
