package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.SpeedUpServerEntity

// The settings pages' members of ServiceLocator: whether CFT runs, signing out of this device's account, the speed-up
// servers of the SDK's storage service, and the speed-up page's remove dialog.

val ServiceLocator.cftEnabled: Boolean get() = AppInitializer.isRunning()

private var storage: Pair<Application, AnalyticsBlImpl>? = null

/** The SDK's storage service (SDKSingleton.storageService: Sdk.getAnalyticsBl) for the attached application. */
val ServiceLocator.storageService: AnalyticsBlImpl
    @Synchronized get() = storage?.takeIf { it.first === application }?.second ?: AnalyticsBlImpl(DBCache(SdkConfig(PlatformStorage(application),
        com.beltelix.app.wedevotebible.base.SDKBusinessPatch, AppEnvironmentHolder.environment,
        PreferencesStore(application.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false)), EntityMapper())).also { storage = application to it }

/** The speed-up servers kept in the user's userrecords.wd, newest first. */
val AnalyticsBlImpl.speedUpServers: List<SpeedUpServerEntity> get() = dbCache.getCurrentUserDatabase().loadSpeedUpServers()
fun AnalyticsBlImpl.saveSpeedUpServer(server: SpeedUpServerEntity) { dbCache.getCurrentUserDatabase().saveSpeedUpServer(server) }
/** The store's delete of a server by key (named observeKeyCount there). */
fun AnalyticsBlImpl.deleteSpeedUpServer(key: String) { dbCache.getCurrentUserDatabase().observeKeyCount(key) }

/** A confirmation whose start button ([cancelText]) runs [onCancel]; its end button (Cancel) only closes it. */
fun DialogUtils.showConfirmDialogWithOptions(activity: Activity, message: String, cancelText: String, onCancel: () -> Unit) =
    PrayerDialogs.confirm(activity, message = message, confirmText = Strings.buttonTitleCancel, cancelText = cancelText, onCancel = onCancel, onConfirm = {})
