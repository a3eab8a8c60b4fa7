/*
 * Moves app data from an old storage directory into the current data directory and then deletes
 * the old copy, with the UI thread and a worker thread sharing state through static fields.
 * checkMigration copies sysmanager.wd, a backup of Users/download.wd and the Users folder.
 * startMigrationIfNeeded may start runMigration on a new thread, and it shows a notice while the
 * "finishSDV3" preference is unset. runMigration copies the media folders, moves the backup
 * database into place, sets that preference and rebuilds storage. A failed copy sets copyAborted,
 * which halts every later copy and leads to a prompt offering to delete the old data.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;

import com.ralterix.lib.tools.permission.PermissionUtil;
import com.ralterix.lib.tools.singleton.SPSingleton;

import java.io.File;
import java.util.Objects;

public class ForceUpgradeChecker {
    public static boolean migrationRunning = false;
    public static boolean copyAborted = false;
    /**
     * Set by startMigrationIfNeeded and checkMigration; worker code posts dialogs through it only
     * when it is non-null.
     */
    public static Activity currentActivity;
    public static LoginExpiredDialog migrationDialog;

    /**
     * Creates any missing directories above the last '/'; a path with no slash, or only a leading
     * one, is left alone.
     */
    public static void ensureParentDir(String path) {
        int i = path.lastIndexOf('/');
        if (i > 0) {
            File parent = new File(path.substring(0, i));
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
    }

    /**
     * Children go first because File.delete does not remove a non-empty directory; a failed delete
     * is ignored, so entries can remain.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    if (!path.endsWith("/")) {
                        path = path + "/";
                    }

                    int n = files.length;
                    for (int i = 0; i < n; ++i) {
                        File sub = files[i];
                        deleteRecursively(path + sub.getName());
                    }
                }
            }

            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean finishPendingMigration() {
        if (migrationRunning) {
            ToastUtils.showToast(Strings.INSTANCE.messageDownloadLater(), false);
            return true;
        }
        return false;
    }

    public static void runMigration() {
        migrationRunning = true;
        if (!SPSingleton.c().d("finishSDV3", false)) {
            copyFolder("Bibles", "Bibles", true);
            copyFolder("Dictionaries", "Dictionaries", true);
            copyFolder("Epub", "Epub", true);
            copyFolder("Font", "Font", true);
            copyFolder("Audios", "Audios", true);
            // An aborted run leaves the old directory in place and the preference unset.
            if (copyAborted) {
                migrationRunning = false;
                return;
            }
            // Below, the live download.wd and its -shm and -wal files are deleted and
            // download_back.wd is moved over it. copyRecursively takes the destination first and
            // does nothing if the backup is missing.
            String workingDir = FilePathUtil.getDataDir();
            // Delete the current database files
            new File(workingDir + "Users/download.wd").delete();
            new File(workingDir + "Users/download.wd-shm").delete();
            new File(workingDir + "Users/download.wd-wal").delete();
            // Copy the backup to the live database
            copyRecursively(workingDir + "Users/download.wd",
                            workingDir + "Users/download_back.wd", true);
            // Setting the preference before setupStorage means a failed setup still skips the copy
            // steps on a later run.
            SPSingleton.c().i("finishSDV3", true);
            SetupResult status = ServiceLocator.INSTANCE.setupStorage(SetupMode.ForceFull, true);
            if (status != SetupResult.Success) {
                Objects.toString(status);
                migrationRunning = false;
                return;
            }
            // Dialogs are posted to the UI thread from this worker; the one shown dismisses the
            // notice and reports the update as finished.
            if (currentActivity != null) {
                currentActivity.runOnUiThread(() -> showFailureDialog());
            }
        }
        migrationRunning = false;
        // The old directory is deleted only when no copy failed, including when the copy steps
        // were skipped.
        if (!copyAborted) {
            deleteRecursively(FilePathUtil.getOldDataDir());
        }
    }

    /**
     * Copies from the old directory into the data directory; recursive reaches copyRecursively as
     * its delete flag, so true removes moved sources.
     */
    public static void copyFolder(String from, String to, boolean recursive) {
        String sourcePath = FilePathUtil.getOldDataDir();
        copyRecursively(FilePathUtil.getDataDir() + from, sourcePath + to, recursive);
    }

    /**
     * Destination comes first, then source. Children of a directory are always copied with delete
     * set, whatever the caller passed. The flag only decides whether the top entry is removed, and
     * a directory still holding files stays. Missing sources and an aborted run do nothing.
     */
    public static void copyRecursively(String to, String from, boolean delete) {
        if (!copyAborted) {
            File fromFile = new File(from);
            if (fromFile.exists()) {
                if (fromFile.isDirectory()) {
                    File toDir = new File(to);
                    if (!toDir.exists()) {
                        toDir.mkdir();
                    }

                    File[] files = fromFile.listFiles();
                    if (files != null) {
                        if (!to.endsWith("/")) to = to + "/";
                        if (!from.endsWith("/")) from = from + "/";
                        for (File file : files) {
                            String fileName = file.getName();
                            copyRecursively(to + fileName, from + fileName, true);
                        }
                    }
                } else {
                    ensureParentDir(to);
                    // A failed copy stops the migration and offers to delete the old data
                    if (FileUtils3.copyFile(from, to) == null) {
                        // The flag stops all later copies, and returning here keeps the failed
                        // source file.
                        copyAborted = true;
                        if (currentActivity != null) {
                            currentActivity.runOnUiThread(() -> {
                                showMigrationPrompt();
                            });
                        }
                        return;
                    }
                }

                if (delete) {
                    fromFile.delete();
                }
            }
        }
    }

    /**
     * On confirm, a new thread sets "finishSDV3" and deletes the old directory, so neither
     * runMigration nor checkMigration will copy again.
     */
    public static void showConfirmDialog() {
        String title = Strings.INSTANCE.getLabelDeletePrompt();
        String message = Strings.INSTANCE.messageDeleteDataDownload();
        String confirm = Strings.INSTANCE.getDeleteButtonTitle();
        String cancel = Strings.INSTANCE.getButtonTitleCancel();
        LoginExpiredDialog dialog = new LoginExpiredDialog(currentActivity, title, message, confirm, cancel, "");
        dialog.setListener(new LoginExpiredDialog.LoginExpiredListener() {
            @Override
            public void onPositive() {
                new Thread(() -> {
                    String oldPath = FilePathUtil.getOldDataDir();
                    SPSingleton.c().i("finishSDV3", true);
                    deleteRecursively(oldPath);
                }).start();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the old directory exists and "finishSDV3" is unset, after showing the
     * notice. The worker starts only with storage permission or "finishSD", and the notice shows
     * either way.
     */
    public static boolean startMigrationIfNeeded(Activity activity) {
        currentActivity = activity;

        if (!new File(FilePathUtil.getOldDataDir()).exists()) {
            return false;
        } else {
            boolean finishSD = SPSingleton.c().d("finishSD", false);
            if (PermissionUtil.i1(activity, PermissionList.STORAGE_PERMISSIONS) || finishSD) {
                Thread migrationThread = new Thread(() -> {
                    try {
                        runMigration();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                migrationThread.start();
            }

            boolean migrationFinished = SPSingleton.c().d("finishSDV3", false);
            if (!migrationFinished) {
                String msgTitle = Strings.INSTANCE.messageUpdateTip();
                String msgContent = Strings.INSTANCE.messageUpdateTipContent();
                String buttonTitle = Strings.INSTANCE.buttonTitleSure();
                String buttonTitle2 = "";
                String buttonTitle3 = "";
                migrationDialog = new LoginExpiredDialog(activity, msgTitle, msgContent, buttonTitle, buttonTitle2, buttonTitle3);
                migrationDialog.show();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Dismisses the notice and shows the update-success strings; an exception from show() is
     * printed and ignored.
     */
    public static void showFailureDialog() {
        if (migrationDialog != null && migrationDialog.isShowing()) {
            migrationDialog.dismiss();
        }

        Dialog dialog;
        String msgTitle = Strings.INSTANCE.messageUpdateSuccess();
        String msgContent = Strings.INSTANCE.getNowCanUse();
        String buttonTitle0 = Strings.INSTANCE.buttonTitleSure();
        String buttonTitle1 = "";
        String buttonTitle2 = "";
        dialog = new LoginExpiredDialog(currentActivity, msgTitle, msgContent, buttonTitle0, buttonTitle1, buttonTitle2);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shown after a failed copy with the low-memory message; the delete button leads to
     * showConfirmDialog and the other button only closes the prompt.
     */
    public static void showMigrationPrompt() {
        if (migrationDialog != null && migrationDialog.isShowing()) {
            migrationDialog.dismiss();
        }

        String title = Strings.INSTANCE.alertTitleSystemInformation();
        String message = Strings.INSTANCE.getMessageLowMemory();
        String deleteTitle = Strings.INSTANCE.getDeleteButtonTitle();
        String ok = Strings.INSTANCE.buttonTitleSure();
        String cancel = "";
        LoginExpiredDialog dialog = new LoginExpiredDialog(currentActivity, title, message, deleteTitle, ok, cancel);
        dialog.setListener(new LoginExpiredDialog.LoginExpiredListener() {
            @Override
            public void onPositive() {
                ForceUpgradeChecker.showConfirmDialog();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets "finishSDV3" without copying when "finishSDV2" is set but "finishSD" is not, when
     * storage permission and "finishSD" are both missing, or when the old directory is gone.
     * Otherwise an unfinished migration copies on the caller's thread.
     */
    public static void checkMigration(Activity activity) {
        boolean finishSD = SPSingleton.c().d("finishSD", false);
        boolean finishSDV2 = SPSingleton.c().d("finishSDV2", false);
        if (finishSDV2 && !finishSD) {
            SPSingleton.c().i("finishSDV3", true);
        } else if (!PermissionUtil.i1(activity, PermissionList.STORAGE_PERMISSIONS) && !finishSD) {
            SPSingleton.c().i("finishSDV3", true);
        } else {
            String oldPath = FilePathUtil.getOldDataDir();
            if (!new File(oldPath).exists()) {
                SPSingleton.c().i("finishSDV3", true);
            } else {
                boolean finishSDV3 = SPSingleton.c().d("finishSDV3", false);
                if (!finishSDV3) {
                    currentActivity = activity;
                    copyFolder("sysmanager.wd", "sysmanager.wd", true);
                    // Keeping the source with false lets the next line move the old download.wd
                    // too, while this copy survives as download_back.wd.
                    copyFolder("Users/download_back.wd", "Users/download.wd", false);
                    copyFolder("Users", "Users", true);
                }

            }
        }
    }
}
