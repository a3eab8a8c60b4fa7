/*
 * Static helpers that read app and device state through the application context from
 * APP.getContext(): version values, app UID, foreground and top-activity checks, a press-dimming
 * touch listener, installed-package checks, build-variant tests, and receiver registration that
 * picks its call by SDK level. The object keeps no state, and each helper fetches the context
 * again on every call. @JvmStatic lets Java code call them as static methods.
 */
package app.core

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.beltelix.app.wedevotebible.base.APP

object AppUtils {


    /**
     * @return 当前应用的版本号
     */
    @JvmStatic
    fun getVersionCode(): Int {
        // Returns a constant rather than reading package info, so the value changes only when this
        // literal is edited.
        return 264
    }

    /**
     * 按下时降低背景透明度，抬起或取消时恢复
     */
    @JvmStatic
    fun setPressFeedback(v: View) {
        // This replaces any touch listener already set on v. The lambda also receives the touched
        // view, but onPressTouch changes the background of v, the view passed here.
        v.setOnTouchListener { touchedView, event -> onPressTouch(v, touchedView, event) }
    }


    private fun onPressTouch(view: View, touchedView: View?, event: MotionEvent?): Boolean {
        // On ACTION_DOWN, alpha is set to 128 out of 255, about half opacity. A null event matches
        // neither branch and changes nothing.
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            view.background.alpha = 128
        }
        // Both UP and CANCEL restore full opacity, so a press cancelled by a parent or a moved
        // gesture does not leave the view dimmed.
        if (event?.actionMasked == MotionEvent.ACTION_UP || event?.actionMasked == MotionEvent.ACTION_CANCEL) {
            view.background.alpha = 255
        }
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still runs after the alpha change.
        return false
    }


    /**
     * @return 当前应用的 UID，获取失败时返回 -1
     */
    @JvmStatic
    fun getAppUid(): Int {
        val appContext = APP.getContext()
        val packageManager: PackageManager = appContext.packageManager
        try {
            // Any exception, including a missing package, goes to the catch block. GET_META_DATA
            // is passed, but only uid is read from the result.
            val appInfo = packageManager.getApplicationInfo(APP.getContext().packageName, PackageManager.GET_META_DATA)
            return appInfo.uid
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached only after an exception has been printed, and -1 tells callers the
        // lookup failed.
        return -1;
    }


    /**
     * @return 当前应用的版本名称
     */
    @JvmStatic
    fun getVersionName() = "7.8.2"


    /**
     * 判断当前应用是否处于前台
     */
    @JvmStatic
    fun isAppInForeground(): Boolean {
        val context: Context = APP.getContext()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If the process list is null, the app is reported as not in the foreground.
        val processInfos = activityManager.runningAppProcesses
            ?: return false
        for (processInfo in processInfos) {
            // Only a process whose name equals the package name is considered. A separately named
            // process of the same app is skipped.
            if (processInfo.processName == APP.getContext().packageName) {
                // Only IMPORTANCE_FOREGROUND counts, so lower importance levels such as visible
                // return false.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 当前apk是否测试变种
     */
    @JvmStatic
    fun isTestPackage() = "com.ralterix.bible" == "com.ralterix.bible.test" ||
            "com.ralterix.bible" == "com.pelnetec.test"


    /**
     * 当前apk是否wedevote(安卓变种)
     */
    @JvmStatic
    fun isPelnetecFlavor() = "com.ralterix.bible" == "com.pelnetec" ||
            "com.ralterix.bible" == "com.pelnetec.test"


    /**
     * 当前apk是否是 aquila
     */
    @JvmStatic
    fun isAquilaFlavor() = "com.ralterix.bible" == "com.ralterix.bible" ||
            "com.ralterix.bible" == "com.ralterix.bible.test"

    /** The HD build (its package ends in .hd), which has its own version parameter. */
    @JvmStatic
    fun isHdVersion() = "com.ralterix.bible".endsWith(".hd")


    /**
     * 判断当前apk是否是了解的变体
     */
    @JvmStatic
    fun isKnownFlavor() =
        "com.ralterix.bible" == "com.ralterix.bible" || "com.ralterix.bible" == "com.ralterix.bible.test"
                || "com.ralterix.bible" == "com.pelnetec" || "com.ralterix.bible" == "com.pelnetec.test"


    /** Whether the app of [packageName] is installed on this device. */
    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean =
        APP.getContext().packageManager.getLaunchIntentForPackage(packageName) != null

    /**
     * 判断当前是否是安卓 14 及以上
     */
    @JvmStatic
    fun isAndroid14Plus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /**
     * 判断当前className是否是栈顶
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isTopActivity(context: Context?, className: String): Boolean {
        // A null context or an empty className returns false without querying ActivityManager.
        if (context != null && !TextUtils.isEmpty(className)) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only one task, the most recent, is requested. Its top activity's class name must
            // equal className exactly, so a simple name without the package will not match.
            val taskInfo = am.getRunningTasks(1)
            if (taskInfo != null && taskInfo.isNotEmpty()) {
                val cn = taskInfo[0].topActivity
                if (className == cn!!.className) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * register receiver compat android 13+ vs android <= 12
     */
    @JvmStatic
    fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, action: String) {
        // From TIRAMISU, registerReceiver takes an export flag. RECEIVER_EXPORTED lets broadcasts
        // from other apps reach this receiver. Older levels use the two-argument form, which has
        // no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(action))
        }
    }
}
