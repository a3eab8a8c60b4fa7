package app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

/**
 * Helper class for checking app ops on behalf of a caller.
 */
public final class PermissionChecker {

    /**
     * Returns the op name associated with a permission, or null if permission is not app-op
     * related.
     */
    public static String permissionToOp(String permission) {
        return android.app.AppOpsManager.permissionToOp(permission);
    }

    /**
     * Checks an app op for the calling uid and then for the given uid, returning the first mode
     * that is not allowed. Below API 29 a proxy note is made instead.
     *
     * @param context the context to use
     * @param uid     the target uid
     */
    public static int checkPermission(Context context, int uid, String permission,
                                      String packageName) {
        // From API 29 on, the calling uid with packageName is checked first, then the target uid
        // with this app's own op package; the first mode that isn't MODE_ALLOWED is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            AppOpsManager manager = AppOpsApi.getAppOpsManager(context);
            int opMode = AppOpsApi.checkOp(manager, permission, Binder.getCallingUid(), packageName);
            if (opMode == AppOpsManager.MODE_ALLOWED) {
                opMode =
                        AppOpsApi.checkOp(manager, permission, uid, AppOpsApi.getPackageName(context));
            }
            return opMode;
        }
        else {
            // Below API 29 a single proxy note on behalf of packageName replaces both checks, so
            // uid is not consulted.
            return checkProxyPermission(context, permission, packageName);
        }
    }

    public static int checkProxyPermission(Context context, String permission, String packageName) {
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        // This records the op rather than only querying it; the NoThrow variant returns a mode
        // instead of throwing.
        return appOpsManager.noteProxyOpNoThrow(permission, packageName);
    }

    public static class AppOpsApi {

        public static AppOpsManager getAppOpsManager(Context context) {
            return context.getSystemService(AppOpsManager.class);
        }

        public static int checkOp(
                AppOpsManager appOpsManager, String permission, int callingUid,
                String callingPackage) {
            // A missing AppOpsManager is reported as MODE_IGNORED rather than failing.
            if (appOpsManager == null) {
                return AppOpsManager.MODE_IGNORED;
            }
            return appOpsManager.checkOpNoThrow(permission, callingUid, callingPackage);
        }

        public static String getPackageName(Context context) {
            return context.getOpPackageName();
        }
    }

}
