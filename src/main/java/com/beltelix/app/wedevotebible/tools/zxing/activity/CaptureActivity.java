/*
 * Scans a QR code from the live camera preview or from a gallery image, and returns its text to
 * the caller as a "qrCode" extra with RESULT_OK. On the camera path, onResume either opens the
 * camera at once (when hasSurface says the surface exists) or registers for surface callbacks, so
 * that surfaceCreated opens it; initCamera then creates the CaptureHandler, and handleDecode takes
 * a live result. On the gallery path, onClick starts a picker with request code 100,
 * onActivityResult starts a worker thread that loads and decodes the image, and handleDecodeResult
 * posts the outcome on the UI thread. onPause quits the handler and closes the camera driver.
 */
package com.beltelix.app.wedevotebible.tools.zxing.activity;

import app.core.Binarizer;
import app.core.BinaryImage;
import app.core.BitmapSource;
import app.core.CameraManager;
import app.core.CaptureHandler;
import app.core.CodeReader;
import app.core.DecodeHintType;
import app.core.LoadingDialog;
import app.core.LocalizedStrings;
import app.core.ScanFormat;
import app.core.ScanResult;
import app.core.ToastUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.crop.BitmapUtils;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;
import com.beltelix.app.wedevotebible.tools.zxing.view.ViewfinderView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 二维码扫描界面，也可从相册图片中解析二维码
 */
public class CaptureActivity extends RootActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Overlay drawn above the preview; refreshViewfinder forces it to redraw.
     */
    public ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for surfaceCreated.
     */
    public boolean hasSurface;
    /**
     * Passed to CaptureHandler when it is created; onResume resets this and characterSet to null
     * on every resume.
     */
    public Vector<ScanFormat> decodeFormats;
    public String characterSet;
    public CaptureHandler captureHandler;
    /**
     * Created anew by each startDecodeThread call and dismissed by handleDecodeResult.
     */
    public LoadingDialog progressDialog;
    public View photoAlbumButton;

    private void initViews() {
        CommTopTitleLayout titleView = findViewById(R.id.scanner_title_layout);
        LocalizedStrings strings = LocalizedStrings.INSTANCE;
        titleView.setTitle(strings.getScanQrCodeTitle());
        viewfinderView = findViewById(R.id.viewfinder_content);
        photoAlbumButton = findViewById(R.id.scanner_photo_album);
        photoAlbumButton.setOnClickListener(this);
        TextView photoAlbumTextView = findViewById(R.id.scanner_photo_album_TextView);
        photoAlbumTextView.setText(strings.getPhotoAlbumTitle());
        // Starts false, so the first onResume registers the surface callback instead of opening
        // the camera.
        hasSurface = false;
    }

    /**
     * Wraps the bitmap as BitmapSource, then Binarizer, then BinaryImage, and decodes it with a
     * UTF8 character-set hint. Any exception, including no code being found, is logged and yields
     * null, which decodeUri treats as "try another orientation".
     */
    public final ScanResult decodeBitmap(Bitmap image) {
        ScanResult result = null;
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        try {
            result = new CodeReader().decode(new BinaryImage(new Binarizer(new BitmapSource(image))), hints);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void refreshViewfinder() {
        viewfinderView.invalidate();
    }

    /**
     * Returns null before the camera opens and after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * 在新的线程中解析二维码结果
     */
    public final void startDecodeThread(final Intent data) {
        progressDialog = new LoadingDialog(this, LocalizedStrings.INSTANCE.getToastWaitingProgress());
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(() -> decodeFromIntent(data)).start();
    }

    /**
     * An empty result text shows a failure toast and sets no result, so the caller receives the
     * default cancelled result. The screen closes in either case.
     */
    public void handleDecode(ScanResult result) {
        String resultString = result.getText();
        if (TextUtils.isEmpty(resultString)) {
            ToastUtils.show(LocalizedStrings.INSTANCE.toastProgressFailed(), false);
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("qrCode", resultString);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }
        onBackPressed();
    }

    /**
     * If the driver fails to open, this returns without a handler, so no live decoding runs until
     * the next successful open. The null check stops a second handler being created when onResume
     * and surfaceCreated both reach here.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Runs on the UI thread. Any non-null result is returned, even one with empty text, unlike
     * handleDecode.
     */
    public final void handleDecodeResult(ScanResult result) {
        progressDialog.dismiss();

        if (result != null) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("qrCode", result.getText());
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            onBackPressed();
        } else {
            ToastUtils.show(LocalizedStrings.INSTANCE.toastProgressFailed(), false);
        }
    }

    /**
     * 获取选择图片的二维码并解析
     */
    public final void decodeFromIntent(final Intent data) {
        // Runs on the worker thread. A missing data URI makes decodeUri return null, which ends in
        // the failure toast. runOnUiThread is needed because the dialog and the toast touch UI.
        ScanResult result = decodeUri(data.getData());
        runOnUiThread(() -> handleDecodeResult(result));
    }

    /**
     * Tries up to three orientations: the image as loaded, then rotated 90 degrees, then that copy
     * rotated another 90 (180 in total). For example, a code readable only upside down fails twice
     * and succeeds on the third decode. Returns null if the file cannot be opened.
     */
    public ScanResult decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        ScanResult result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.loadBitmap(getContentResolver(), uri, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        result = decodeBitmap(bitmap);
        if (result == null) {
            Bitmap newBitmap = BitmapUtils.rotateBitmap(bitmap, 90);
            // The original is recycled once the rotated copy exists; from here on only the copies
            // are used.
            bitmap.recycle();
            result = decodeBitmap(newBitmap);
            if (result == null) {
                bitmap = BitmapUtils.rotateBitmapWithMatrix(newBitmap, 90);
                result = decodeBitmap(bitmap);
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 matches the request code used in onClick. A cancelled pick, or any other code, only
        // reaches super.
        if (resultCode == RESULT_OK && requestCode == 100) {
            startDecodeThread(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == photoAlbumButton) {
            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType("image/*");
            startActivityForResult(getAlbum, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launchLoading() is true, onCreate stops before the layout, camera manager and views
        // are set up.
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_scanner);
        // Initialised before any later lifecycle step calls CameraManager.getInstance().
        CameraManager.init(getApplication());
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is nulled so the next initCamera builds a fresh one. The driver is closed so
        // the camera is released while paused.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // surfaceCreated will open the camera once the surface exists.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps the camera from being opened twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated again.
        hasSurface = false;
    }
}
