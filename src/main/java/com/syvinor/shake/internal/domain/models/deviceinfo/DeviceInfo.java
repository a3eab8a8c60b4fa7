/*
 * Collects device, app and environment facts for reports from Android system services. The
 * constructor resolves most managers once from the given Context, and each getter then queries the
 * current state on demand instead of caching results. Sizes are scaled to mebibytes, and screen
 * height adds the navigation bar back in. Some getters fall back to defaults when the system gives
 * nothing, such as "1.0.0", "0" or 0.
 */
package com.syvinor.shake.internal.domain.models.deviceinfo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.syvinor.shake.internal.domain.models.Permission;
import com.syvinor.shake.internal.utils.AppLogger;
import com.syvinor.shake.internal.utils.LocaleUtils;
import com.syvinor.shake.internal.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    /**
     * The values getNfcStatus returns: no adapter, adapter on, adapter off.
     */
    private static final int NFC_STATUS_NOT_SUPPORTED = 0;
    private static final int NFC_STATUS_ENABLED = 1;
    private static final int NFC_STATUS_DISABLED = 2;

    /**
     * The placeholder Android reports when the SSID is hidden. getSSID turns it into an empty
     * string.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final Context context;

    private final ActivityManager activityManager;

    private final PackageManager packageManager;

    private final WindowManager windowManager;

    private final ConnectivityManager connectivityManager;

    private final WifiManager wifiManager;

    private final PowerManager powerManager;

    /**
     * Window and Wi-Fi managers come from the application context. The others come from the
     * context passed in. All are fetched once here and reused by the getters.
     */
    public DeviceInfo(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Finds the nav bar height as real minus usable display height. For example, real 2340 minus
     * usable 2214 gives 126 px. It returns 0 when the two match.
     */
    private int getNavigationBarHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        return 0;
    }

    /**
     * Reads the framework boolean config_showNavigationBar. getIdentifier returns 0 when the
     * resource is missing, so that case counts as having no nav bar.
     */
    private boolean hasNavBar() {
        int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return resourceId > 0 && context.getResources().getBoolean(resourceId);
    }


    public long getAppUsedMemory() {
        // Queries memory for this process's own pid only.
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        // Getting allocated memory
        int appUsedMemory = 0;
        for (Debug.MemoryInfo processInfo : memoryInfo) {
            // Private dirty plus private clean pages gives the app's own memory in kB.
            appUsedMemory = processInfo.getTotalPrivateDirty() + processInfo.getTotalPrivateClean();
        }
        // Integer division turns kB into MB, e.g. 153600 kB / 1024 = 150.
        return appUsedMemory / 1024;
    }

    /**
     * Any failure, a null versionName or a blank one falls back to "1.0.0".
     */
    public String getAppVersion() {
        String appVersion = "";
        try {
            appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        if (appVersion == null || appVersion.trim().equals("")) {
            appVersion = "1.0.0";
        }
        return appVersion;
    }

    /**
     * Returns 1 when the lock screen is secured by a PIN, pattern or password, and 0 otherwise or
     * when the keyguard service is unavailable.
     */
    public int getAuthentication() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
            return 1;
        }
        return 0;
    }

    /**
     * Block count times block size of the external storage volume, divided down to whole MiB. For
     * example, 1000000 blocks × 4096 bytes / 1048576 = 3906.
     */
    public long getAvailableDiskSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong() / (1024 * 1024);
    }

    /**
     * Reports the device's total RAM in MiB. If activityManager is null, the empty MemoryInfo is
     * used.
     */
    public long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null){
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo.totalMem / (1024 * 1024);
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * broadcast without subscribing. level/scale gives a fraction, e.g. 45/100 = 0.45.
     */
    public float getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int level = 0;
        int scale = 0;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        return (float) level / (float) scale;
    }

    /**
     * Returns the BatteryManager status code from the sticky broadcast, or 0 when no broadcast is
     * available.
     */
    public int getBatteryStatus() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            return batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        } else {
            return 0;
        }
    }

    /**
     * Returns the integer versionCode as a string, or "0" when the package lookup fails.
     */
    public String getBuildVersion() {
        String buildVersion = "0";
        try {
            final PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            buildVersion = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logError("Failed retrieving build version", e);
        }
        return buildVersion;
    }

    public int getDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Joins manufacturer and model with a space.
     */
    public String getDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    public float getFontScale() {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * Counts only the blocks free to the app, in MiB. getUsedDiskSpace subtracts this from
     * getAvailableDiskSpace.
     */
    public long getFreeDiskSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024 * 1024);
    }

    public String getLocale() {
        return LocaleUtils.formatLocale(Locale.getDefault());
    }

    /**
     * Starts from OFFLINE and keeps it when there is no active network. Mobile networks report
     * their numeric subtype as a string, Wi-Fi reports WIFI, and any other type stays OFFLINE.
     */
    public String getNetworkType() {
        String networkType = NetworkType.OFFLINE.getValue();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int mainNetworkType = networkInfo.getType();
            int subNetworkType = networkInfo.getSubtype();
            if (mainNetworkType == ConnectivityManager.TYPE_MOBILE) {
                // Cellular
                networkType = String.valueOf(subNetworkType);
            } else if (mainNetworkType == ConnectivityManager.TYPE_WIFI) {
                // Wifi
                networkType = NetworkType.WIFI.getValue();
            }
        }
        return networkType;
    }

    /**
     * Reports NFC as not supported, enabled or disabled using the constants above.
     */
    public int getNfcStatus() {
        NfcAdapter npfAdapter = ((NfcManager) context.getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();
        if (npfAdapter == null) {
            return NFC_STATUS_NOT_SUPPORTED;
        } else if (npfAdapter.isEnabled()) {
            return NFC_STATUS_ENABLED;
        } else if (!npfAdapter.isEnabled()) {
            return NFC_STATUS_DISABLED;
        }
        return NFC_STATUS_NOT_SUPPORTED;
    }

    public String getOS() {
        return "Android";
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the display rotation constant, 0 to 3, for the default display.
     */
    public int getOrientation() {
        return windowManager.getDefaultDisplay().getRotation();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public ArrayList<Permission> getPermissions() {
        return PermissionUtils.getPermissions(context);
    }

    public String getPlatform() {
        return "Android";
    }

    /**
     * Android wraps a known SSID in double quotes. Those are stripped, so "\"Home\"" becomes Home.
     */
    public String getSSID() {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (UNKNOWN_SSID.equals(ssid)) {
            return "";
        } else {
            return ssid.replace("\"", "");
        }
    }

    /**
     * Usable height from getMetrics excludes the navigation bar. It is added back when the device
     * has one, giving the full panel height as a string.
     */
    public String getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        if (hasNavBar()) {
            screenHeight += getNavigationBarHeight(windowManager);
        }
        return String.valueOf(screenHeight);
    }

    public String getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        return String.valueOf(screenWidth);
    }

    public String getTimeZone() {
        TimeZone currentTimezone = TimeZone.getDefault();
        return currentTimezone.getID();
    }

    /**
     * The difference between the two storage readings above, both in MiB.
     */
    public long getUsedDiskSpace() {
        return getAvailableDiskSpace() - getFreeDiskSpace();
    }

    /**
     * Total minus available RAM, each first reduced to whole MiB by dividing by 1048576.
     */
    public double getUsedMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMemory = memoryInfo.availMem / 1048576L;
        long totalStorage = memoryInfo.totalMem / 1048576L;
        return totalStorage - availableMemory;
    }

    /**
     * True when the system battery saver is on.
     */
    public boolean isPowerSaveModeEnabled() {
        return powerManager.isPowerSaveMode();
    }

}
