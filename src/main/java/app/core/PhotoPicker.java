/*
 * Starts image selection from the gallery or the camera for a given Activity. Results arrive
 * through startActivityForResult, with request code 12310 for the gallery and 12311 for the
 * camera, so the activity must handle both codes in its result callback. Camera capture first
 * requests the permissions in PermissionList and writes the photo to a file path the caller
 * chooses. Two static helpers build fixed file paths under the base directory.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralterix.lib.tools.permission.PermissionUtil;

import java.io.File;

public class PhotoPicker {

    public final Activity activity;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static accessor that the anonymous permission callback uses to reach the activity.
     */
    public static Activity getActivity(PhotoPicker controller) {
        return controller.activity;
    }

    public static String getHeadImagePath() {
        // The file name is appended with no separator added between it and the base directory.
        return FilePathUtil.getBaseDir() + "head.png";
    }

    public static String getShareImagePath() {
        return FilePathUtil.getBaseDir() + "share.png";
    }

    public void launchGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent pickIntent = Intent.createChooser(intent, LocalizedStrings.INSTANCE.getPickPhotoFromAlbumButton());
        try {
            // Any exception from starting the chooser is caught and reported with a toast.
            activity.startActivityForResult(pickIntent, 12310);
        } catch (Exception e) {
            ToastUtils.showToast(Strings.INSTANCE.getToastProgressFailed(), false);
        }
    }

    //拍照
    public void capturePhoto(final String path) {
        // The camera intent is built only after the permissions are granted; on denial, a
        // no-privilege toast is shown and nothing starts.
        PermissionUtil.startPermissionRequestWithoutOption(activity, PermissionList.permissions,
                LocalizedStrings.INSTANCE.getTip(), Strings.INSTANCE.getPermissionRefused(),
                LocalizedStrings.INSTANCE.getGoToSettingsLabel(), LocalizedStrings.INSTANCE.buttonTitleSure(), new PermissionUtil.PermissionCallBack() {
                    @Override
                    public void onGranted(String[] permissions) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //获取输出文件的 Uri
                        Uri mOutPutFileUri = FileUtils3.getCameraUri(getActivity(PhotoPicker.this), new File(path));
                        //传入输出文件，camera将直接把图片写入这个文件
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                        // Request code 12311 marks the camera result, and the image is written to
                        // the file at path through EXTRA_OUTPUT.
                        getActivity(PhotoPicker.this).startActivityForResult(intent, 12311);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                        ToastUtils.showToast(Strings.INSTANCE.messageErrorCodeNoPrivilege(), false);
                    }
                });
    }
}
