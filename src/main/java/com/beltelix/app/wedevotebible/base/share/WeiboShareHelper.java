package com.beltelix.app.wedevotebible.base.share;

import android.app.Activity;

import com.beltelix.app.lib.businesslayer.DevotionArticleEntity;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

/**
 * The Weibo share of {@link WeiboShareActivity}: an article's title before the text, and a picture file,
 * started through the Weibo SDK's share handler, which reads the result back.
 */
public class WeiboShareHelper {
	private final WbShareHandler shareHandler;
	private String text;
	private File file;

	public WeiboShareHelper(Activity activity) {
		shareHandler = new WbShareHandler(activity);
	}

	public void shareContent(DevotionArticleEntity article, String text, File file) {
		this.text = article == null ? text : article.getArticleTitle() + (text == null ? "" : " " + text);
		this.file = file;
	}

	public void startShare() {
		shareHandler.shareMessage(text, file);
	}

	public WbShareHandler getShareHandler() {
		return shareHandler;
	}
}
