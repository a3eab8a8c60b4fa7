/*
 * Activity that runs a single Weibo share and then closes itself. onCreate reads the article, text
 * and file from the intent, hands them to WeiboShareHelper and starts the share. The SDK result
 * arrives in onActivityResult and is passed to the share handler, which reports back through
 * onComplete, onCancel or onError. Each of these shows a toast and leaves with no transition
 * animation. The paused flag makes the activity close when the user returns to it after leaving.
 */
package com.beltelix.app.wedevotebible.base.share;

import app.core.AppUtils;
import app.core.ToastUtils;

import android.content.Intent;
import android.os.Bundle;

import com.ralterix.bible.R;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.beltelix.app.lib.businesslayer.DevotionArticleEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;

import java.io.File;

public class WeiboShareActivity extends RootActivity implements WbShareCallback {
	// 分享内容
	public String shareText;
	public File shareFile;
	public DevotionArticleEntity article;
	// 界面是否被暂停过
	public boolean paused = false;

	public WeiboShareHelper shareHelper;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This activity is passed as the WbShareCallback, so the handler's verdict comes back into
		// the three callback methods below.
		shareHelper.getShareHandler().doResultIntent(data, this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 for both animations makes the close instant.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onCancel() {
		// 关闭当前activity
		ToastUtils.showToast(getString(R.string.errcode_cancel));
		onBackPressed();
	}

	@Override
	public void onComplete() {
		ToastUtils.showToast(getString(R.string.toast_share_success));
		// 关闭当前activity
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new WeiboShareHelper(this);

		readIntentExtras();
		shareHelper.shareContent(article, shareText, shareFile);
		shareHelper.startShare();
	}

	@Override
	public void onError(UiError error) {
		// When the Weibo app is not installed, a dedicated message replaces the SDK's error text;
		// otherwise the SDK's errorMessage is appended to the generic failure toast.
		if (!AppUtils.isAppInstalled("com.sina.weibo")) {
			ToastUtils.showToast(getString(R.string.share_failure_weibo));
		} else {
			ToastUtils.showToast(getString(R.string.toast_share_failure) + error.errorMessage);
		}
		// 关闭当前activity
		onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 暂停后再回到当前界面时，即刻关闭当前activity
		if (paused) {
			onBackPressed();
		}
	}

	public final void readIntentExtras() {
		// The extras named articleId and fileId hold whole serialized objects, not ids, and any
		// missing extra leaves its field null.
		article = (DevotionArticleEntity) getIntent().getSerializableExtra("articleId");
		shareText = getIntent().getStringExtra("shareText");
		shareFile = (File) getIntent().getSerializableExtra("fileId");
	}
}
