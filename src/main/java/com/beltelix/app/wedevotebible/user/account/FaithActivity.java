/*
 * Shows the statement-of-faith screen. After the launchLoading check it inflates the layout, fills
 * the text view with localized HTML content and sets the title.
 */
package com.beltelix.app.wedevotebible.user.account;

import app.core.LocalizedStrings;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

/**
 * 信仰声明
 */
public class FaithActivity extends RootActivity {

    public void initContent()
    {
        TextView faithView = findViewById(R.id.faith_content_textView);
        LocalizedStrings strings = LocalizedStrings.INSTANCE;
        // Html.fromHtml renders markup in the localized string as styled text rather than as
        // literal tags.
        faithView.setText(Html.fromHtml(strings.getLabelTextFaithConfessionContent()));
        CommTopTitleLayout titleView = findViewById(R.id.article_content_title_Layout);
        titleView.setTitle(strings.getLabelTextFaithConfession());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_faith_layout);
        initContent();
    }
}
