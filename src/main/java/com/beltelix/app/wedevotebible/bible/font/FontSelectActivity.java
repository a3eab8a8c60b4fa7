/*
 * Shows two rows, one for Chinese fonts and one for English fonts, and opens the font download
 * screen for index 0 or 1, waiting for its result. When that screen answers with result code 514,
 * the activity records that a font changed and, on back, returns 514 to its own caller, so the
 * change signal passes up two screens.
 */
package com.beltelix.app.wedevotebible.bible.font;

import app.core.LocalizedStrings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;

/**
 * 字体选择
 * 
 */
public class FontSelectActivity extends RootActivity implements
		View.OnClickListener {
	
	public View chineseLayout;
	public View englishLayout;
	
	/**
	 * Set when a child screen returns 514 and never cleared, so any later back press reports a
	 * change.
	 */
	public boolean fontChanged = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_font);
		
		this.initViews();
		
		this.chineseLayout.setOnClickListener(this);
		this.englishLayout.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the request code is ignored.
		if (resultCode == 514) {
			this.fontChanged = true;
		}
	}
	
	@Override
	public void onBackPressed() {// 如果字体改变了，将信息回馈给父Activity
		// The result must be set before super.onBackPressed() finishes the activity, or the caller
		// would not receive it.
		if (this.fontChanged) {
			this.setResult(514);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if (v == this.chineseLayout) {// 点击跳转
			// Index 0 is the Chinese row and 1 the English row, passed to the download screen as
			// "fontIndex".
			this.openFontDownload(0);
		} else if (v == this.englishLayout) {
			this.openFontDownload(1);
		}
	}
	
	public void initViews() {
		this.chineseLayout = this.findViewById(R.id.text_font_chinese_layout);
		((TextView) this.findViewById(R.id.text_font_chinese_TextView))
				.setText(LocalizedStrings.INSTANCE.labelChineseFonts());
		
		this.englishLayout = this.findViewById(R.id.text_font_english_layout);
		((TextView) this.findViewById(R.id.text_font_english_TextView))
				.setText(LocalizedStrings.INSTANCE.getEnglishFonts());
	}
	
	public final void openFontDownload(int index) {
		Intent intent = new Intent().setClassName(this, "com.beltelix.app.wedevotebible.bible.font.FontDownloadActivity");
		intent.putExtra("fontIndex", index);
		// 514 is sent as the request code here and is also the result code that onActivityResult
		// looks for.
		startActivityForResult(intent, 514);
	}
	
}
