// Stand-in for androidx.core.content.ContextCompat: resource and permission look-ups through the platform Context.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import java.io.File;
import java.util.concurrent.Executor;

public class ContextCompat {
    protected ContextCompat() {}

    public static int getColor(Context context, int id) { return context.getColor(id); }
    public static ColorStateList getColorStateList(Context context, int id) { return context.getColorStateList(id); }
    public static Drawable getDrawable(Context context, int id) { return context.getDrawable(id); }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) throw new NullPointerException("permission must be non-null");
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void startActivity(Context context, Intent intent, Bundle options) { context.startActivity(intent, options); }
    public static File[] getExternalFilesDirs(Context context, String type) { return context.getExternalFilesDirs(type); }
    public static File getNoBackupFilesDir(Context context) { return context.getNoBackupFilesDir(); }
    public static Executor getMainExecutor(Context context) { return context.getMainExecutor(); }
    public static <T> T getSystemService(Context context, Class<T> serviceClass) { return context.getSystemService(serviceClass); }
}
