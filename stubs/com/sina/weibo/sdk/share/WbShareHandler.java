// Stand-in for the Weibo SDK's share handler (the SDK is not served): hands a text and a picture to the Weibo
// app's share screen and reads its result; with no Weibo app installed the result comes back at once as an error.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.common.UiError;

import java.io.File;

public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_CODE = 0x5742;
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void shareMessage(String text, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                .setType(image == null ? "text/plain" : "image/*").putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        if (isWeiboInstalled()) {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        // The share screen's answer, as the result relay would hand it back: here at once, since no Weibo app takes it.
        if (activity instanceof WbShareCallback) new Handler(Looper.getMainLooper()).post(() -> doResultIntent(null, (WbShareCallback) activity));
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (!isWeiboInstalled()) {
            callback.onError(new UiError("Weibo is not installed"));
        } else if (data == null) {
            callback.onCancel();
        } else {
            callback.onComplete();
        }
    }

    private boolean isWeiboInstalled() {
        return activity.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE) != null;
    }
}
