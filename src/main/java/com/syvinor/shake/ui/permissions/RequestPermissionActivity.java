/*
 * Asks the user for either screen-capture consent or one runtime permission and then closes
 * itself. Callers build the launch Intent with one of the two factory methods, and onCreate reads
 * its extras and starts the matching request only on first creation. A screen-capture answer is
 * wrapped in a PermissionResult and passed to the RecordingController from ServiceLocator, whose
 * callback is chosen by the recording type. A permission answer is only tracked through
 * PermissionUtils. The finish override turns off the closing animation.
 */
package com.syvinor.shake.ui.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.syvinor.shake.internal.shake.recording.RecordingController;
import com.syvinor.shake.internal.shake.recording.PermissionResult;
import com.syvinor.shake.internal.utils.PermissionUtils;
import com.syvinor.shake.internal.ServiceLocator;

public class RequestPermissionActivity extends Activity {

    /**
     * Separate request codes let each result callback recognise its own request.
     */
    private static final int SCREEN_RECORD_REQUEST_CODE = 300;
    private static final int REQUEST_PERMISSION_CODE = 301;
    /**
     * Read from RECORDING_TYPE on every creation, defaulting to 0; zero selects onPermissionResult
     * and any other value onAlternatePermissionResult. Example: recordingType 1 routes to the
     * alternate callback.
     */
    private int mRecordingType;
    private String mPermissionName = "";

    /**
     * The extra keys and values must match the strings onCreate compares against, or no request is
     * started.
     */
    public static Intent createScreenRecordingIntent(Context context, int recordingType) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("PERMISSION_TYPE", "PERMISSION_TYPE_SCREEN_RECORDING");
        intent.putExtra("RECORDING_TYPE", recordingType);
        return intent;
    }

    public static Intent createOtherPermissionIntent(Context context, String permissionName) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("PERMISSION_TYPE", "PERMISSION_TYPE_OTHER");
        intent.putExtra("PERMISSION_NAME", permissionName);
        return intent;
    }

    @Override
    public void finish() {
        super.finish();
        // Disable the activity transition
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCREEN_RECORD_REQUEST_CODE: {
                RecordingController recordingController = ServiceLocator.getRecordingController();
                if (recordingController == null) return;
                PermissionResult result = new PermissionResult();

                switch (resultCode) {
                    case Activity.RESULT_CANCELED: {
                        // A cancel is still marked successful, with granted false and no Intent,
                        // so the controller receives an answer rather than nothing.
                        result.setSuccessful(true);
                        result.setGranted(false);
                        result.setIntent(null);
                        result.setResultCode(Activity.RESULT_CANCELED);
                        break;
                    }
                    case Activity.RESULT_OK: {
                        result.setSuccessful(true);
                        result.setGranted(true);
                        result.setIntent(data);
                        result.setResultCode(resultCode);
                        break;
                    }
                }

                if (mRecordingType == 0) {
                    recordingController.onPermissionResult(result);
                } else {
                    recordingController.onAlternatePermissionResult(result);
                }

                break;
            }        
        }
        // Reached for every request code, so the helper closes after a handled screen-capture
        // result and after any unknown code alike.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Disable the activity transition
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) this.mRecordingType = intent.getIntExtra("RECORDING_TYPE", 0);
        // A non-null savedInstanceState means the activity is being recreated after the request
        // was already made, so returning here avoids prompting twice; the recording type is read
        // before this check so it survives recreation.
        if (intent == null || savedInstanceState != null) return;
        String permissionType = intent.getStringExtra("PERMISSION_TYPE");
        if (permissionType != null && permissionType.equals("PERMISSION_TYPE_SCREEN_RECORDING")) {
            requestScreenCapture();
        }
        // The two type strings differ, so at most one of these two branches runs.
        if (permissionType != null && permissionType.equals("PERMISSION_TYPE_OTHER")) {
            this.mPermissionName = intent.getStringExtra("PERMISSION_NAME");
            if (this.mPermissionName != null) {
                requestPermission(this.mPermissionName);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // track for requested permission
                PermissionUtils.trackEvent(this.mPermissionName, "PERMISSION_REQUESTED_ANSWERED");
                break;
            }
        }

        // Closes after any answer, granted or not; grantResults is not inspected.
        finish();
    }

    private void requestPermission(String permission) {
        boolean isPermissionGranted = PermissionUtils.isPermissionGranted(permission);

        // Below API 23 permissions are granted at install time, so no runtime request is made. If
        // the permission is already granted, nothing is requested either. In both cases no result
        // callback arrives, so the helper closes here.
        if (!isPermissionGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{permission};
            requestPermissions(permissions, REQUEST_PERMISSION_CODE);
        } else {
            finish();
        }
    }

    private void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The user's choice comes back through onActivityResult under SCREEN_RECORD_REQUEST_CODE.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_RECORD_REQUEST_CODE);
    }
}
