/*
 * Shows a full-screen app share image and, when the launching intent asks for it, shares a
 * screenshot of it. onCreate finds the views and creates a ShareLauncher for the app-market share
 * link. After that, setupImage picks a cached static bitmap or a bundled drawable. With the
 * "shareImage" extra set, a loading indicator is shown, and a capture of the content layout is
 * shared one second later.
 */
package com.beltelix.app.wedevotebible.user;

import app.core.ShareLauncher;
import app.core.ImageUtils;
import app.core.ShareStatistics;
import app.core.ToastUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;

/**
 * 分享App全图.
 */
public class ShareAppFullImageActivity extends RootActivity implements View.OnClickListener {

    public View backView;

    public ImageView pictureView;

    public View contentLayout;

    public ShareLauncher shareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_full_image_layout);
        pictureView = (ImageView) findViewById(R.id.share_app_picture_ImageView);
        contentLayout = findViewById(R.id.share_app_content_layout);
        initBackButton();
        setupStatusBar();
        // shareHelper has to exist before setupImage runs, because setupImage may call showLoading
        // on it.
        shareHelper = new ShareLauncher(this, ShareStatistics.SHARE_LINK_APP_MARKET, "");
        setupImage();
        backView.setOnClickListener(this);
    }

    public void initBackButton() {
        backView = findViewById(R.id.share_back_TextView);
    }

    public final void setupImage() {
        // The bitmap comes from a static field on ImageUtils shared across screens; null falls
        // back to the bundled drawable.
        Bitmap background = ImageUtils.shareBackground;
        if (background != null) {
            pictureView.setImageBitmap(background);
        } else {
            pictureView.setImageResource(R.drawable.share_plan_background);
        }
        // The extra defaults to false, so without it the screen only displays the image and shares
        // nothing.
        boolean shouldShareImage = getIntent().getBooleanExtra("shareImage", false);
        if (shouldShareImage) {
            shareHelper.showLoading();
            // Wait for the layout to be drawn before capturing it
            pictureView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareScreenshot();
                }
            }, 1000);
        }
    }

    /**
     * On capture failure the loading indicator is hidden here; on success hiding is left to
     * shareBitmap.
     */
    public final void shareScreenshot() {
        Bitmap shareBit = ImageUtils.captureViewBitmap(contentLayout, 0);
        if (shareBit == null) {
            ToastUtils.showToast(getString(R.string.share_failed_retry), false);
            shareHelper.dismiss();
            return;
        }
        shareHelper.shareBitmap(shareBit, false, true);
    }

    @Override
    public void onClick(View view) {
        // Only backView has this listener attached, so no other view reaches this method.
        if (view == backView) {
            onBackPressed();
        }
    }
}
