/*
 * Shows the articles of one devotion category inside a container, using either a calendar-based or
 * a plain index view. The intent supplies the category id, year, month and directory order. When
 * it also carries a category name, that name becomes the title and the intent's calendar flag
 * (default true) picks the view; otherwise both title and flag come from a DataManager lookup.
 * showArticleView must run after initViews and after the intent fields are read, because it copies
 * those fields into the new view.
 */
package com.beltelix.app.wedevotebible.devotion;

import common.ArticleIndexView;
import common.CalendarArticleIndexView;
import common.DataManager;
import common.SimpleArticleIndexView;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralterix.bible.R;
import com.beltelix.app.lib.businesslayer.DevotionCategoryEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

public class ArticleIndexActivity extends RootActivity implements View.OnClickListener {
    public FrameLayout contentLayout;
    public CommTopTitleLayout titleLayout;
    public ArticleIndexView articleView;
    public int categoryId;
    public int categoryYear;
    public int categoryMonth;
    public int directoryOrder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_article_index_layout);
        this.initViews();
        // Missing extras default to 0, so a bare intent asks for category 0 with year, month and
        // directory order all 0.
        categoryId = getIntent().getIntExtra("categoryId", 0);
        categoryYear = getIntent().getIntExtra("categoryYear", 0);
        categoryMonth = getIntent().getIntExtra("categoryMonth", 0);
        directoryOrder = getIntent().getIntExtra("directoryOrder", 0);
        String categoryName = getIntent().getStringExtra("categoryName");
        if (categoryName == null) {
            this.loadCategory(categoryId);
        } else {
            titleLayout.setTitle(categoryName);
            boolean isDateRelate = getIntent().getBooleanExtra("isCalendarRelate", true);
            this.showArticleView(isDateRelate);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void initViews() {
        titleLayout = (CommTopTitleLayout) this.findViewById(R.id.article_index_title_Layout);
        contentLayout = (FrameLayout) this.findViewById(R.id.article_index_content_layout);
    }

    /**
     * Takes both the title and the calendar flag from the stored category. A flag of exactly 1
     * selects the calendar view, and any other value selects the simple one.
     */
    public final void loadCategory(int categoryId) {
        DevotionCategoryEntity entity = DataManager.getInstance().getDevotionCategoryEntity(categoryId);


        titleLayout.setTitle(entity.getCategoryName());
        boolean isCalendarRelated = (entity.getCalendarRelated() == 1);
        this.showArticleView(isCalendarRelated);
    }


    public final void showArticleView(boolean isCalendarRelated) {
        if (isCalendarRelated) {
            this.articleView = new CalendarArticleIndexView(this);
        } else {
            this.articleView = new SimpleArticleIndexView(this);
        }

        this.articleView.setCategoryDate(this.categoryYear, this.categoryMonth);
        this.articleView.setDirectoryOrder(this.directoryOrder);
        this.articleView.setCategoryId(this.categoryId);

        this.contentLayout.addView(this.articleView.getView());
    }
}
