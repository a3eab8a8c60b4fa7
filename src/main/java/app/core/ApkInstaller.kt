/*
 * Checks and requests permission to install packages, then hands an APK to the system installer.
 * canInstallPackages and requestUnknownSourcesPermission both depend on
 * shouldCheckInstallPermission. From Android O on, that check depends on the manifest declaring
 * REQUEST_INSTALL_PACKAGES. installApkFile turns a file path into a Uri and passes it to
 * installApk. installApk falls back to launchPackageInstaller when its view intent cannot be
 * started.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.io.File

object ApkInstaller {
    /**
     * Возвращает true, если следует выполнить проверку разрешения на установку неизвестных источников
     */
    @JvmStatic
    fun shouldCheckInstallPermission(activity: Activity): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on, the unknown-sources setting is per app, so the answer is whether this
                // app's manifest requests the install permission.
                declaresInstallPermission(activity)
            } else {
                // Before O there is no per-app setting to check, so the answer is always true.
                true
            }


    /**
     * Позволяет проверить наличие разрешения на установку обновлений и перейти на экран
     * настройки при необходимости.
     */
    @JvmStatic
    fun requestUnknownSourcesPermission(activity: Activity): Boolean {
        // Проверяем разрешения на установку
        if (canInstallPackages(activity)) {
            return true
        }

        // Отправляем пользователя на экран системных настроек для предоставления
        // разрешения на установку пакетов
        if (shouldCheckInstallPermission(activity)) {
            // Reached only when installs are not yet allowed. The settings screen for this package
            // opens only if the manifest declares the permission; otherwise nothing is shown.
            val intent = Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + activity.packageName))
            // Request code 111 lets the activity's onActivityResult recognise the return from
            // settings. The result is not awaited here.
            activity.startActivityForResult(intent, 111)
        }

        // False means either that the caller must check again after the user returns, or that the
        // permission cannot be requested at all.
        return false
    }

    /**
     * Определить, может ли приложение запрашивать установку пакетов.
     */
    @JvmStatic
    fun canInstallPackages(activity: Activity): Boolean {
        val sdkLevel = Build.VERSION.SDK_INT
        if (sdkLevel >= Build.VERSION_CODES.O) {
            // Without the declared permission, the system query is skipped and the answer is
            // false.
            if (!shouldCheckInstallPermission(activity)) return false
            try {
                return activity.packageManager.canRequestPackageInstalls()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // Any failure of the system query is printed and treated as not allowed.
            return false
        }
        // Before O there is no per-app check, so installs are assumed to be allowed.
        return true

    }



    @JvmStatic
    fun installApk(context: Activity, apkUri: Uri): Boolean {
        // NEW_TASK lets the installer start as its own task, and the read grant gives it access to
        // the content Uri.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (ignored: Exception) {
            /**  Логика на всякий случай.
             * Запускаем активность установщика пакета напрямую.
             */
            try {
                // Retries with the same intent aimed at a fixed installer component. Only if that
                // also throws does the method return false.
                launchPackageInstaller(context, intent)
            } catch (exception: Exception) {
                exception.printStackTrace()
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun installApkFile(context: Activity, filePath: String): Boolean {
        // FileUtils3.getCameraUri supplies the Uri that installApk hands to the installer.
        val apkUri = FileUtils3.getCameraUri(context, File(filePath))
        return installApk(context, apkUri)
    }

    /**
     * Проверить, объявляет ли приложение разрешение REQUEST_INSTALL_PACKAGES.
     */
    fun declaresInstallPermission(activity: Activity): Boolean {
        try {
            // GET_PERMISSIONS is required for requestedPermissions to be filled in; without that
            // flag the array is null and the result is false.
            val packageInfo = activity.packageManager.getPackageInfo(
                    activity.packageName, PackageManager.GET_PERMISSIONS)
            val requestedPermissions = packageInfo.requestedPermissions
            if (requestedPermissions != null) {
                return requestedPermissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Reached when the app requests no permissions or when the package lookup throws.
        return false
    }



    /**
     * Запустить активность установщика пакетов.
     */
    fun launchPackageInstaller(context: Context, install: Intent) {
        val cn = ComponentName("com.google.android.packageinstaller",
                "com.android.packageinstaller.PackageInstallerActivity")
        // Copies the original intent so its data and type carry over, replaces all of its flags
        // with NEW_TASK and the read grant, and makes it explicit.
        val intent = Intent(install)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.component = cn
        context.startActivity(intent)
    }
}
