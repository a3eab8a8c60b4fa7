/*
 * Shows an index of articles for one devotion category inside a title bar and a content frame.
 * onCreate first reads the category id, year, month and directory order from the launching intent
 * into fields. It then takes the title and calendar flag either from the intent or from the
 * category repository. Both paths end in setupContentView, which picks a calendar or list index
 * view, configures it from those fields and adds its view to the frame.
 */
package com.beltelix.app.wedevotebible.devotion.old;

import app.core.ArticleIndexView;
import app.core.CalendarArticleIndexView;
import app.core.ListArticleIndexView;
import app.core.ServiceLocator;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.DevotionCategoryEntity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

public class OldArticleIndexActivity extends RootActivity implements View.OnClickListener {
    public CommTopTitleLayout titleLayout;
    public FrameLayout contentLayout;


    public ArticleIndexView articleIndexView;


    public int categoryId;
    public int categoryYear;
    public int categoryMonth;
    public int directoryOrder;

    public void initViews() {
        titleLayout = findViewById(R.id.article_index_title_Layout);


        contentLayout = findViewById(R.id.article_index_content_layout);


    }


    @Override
    public void onClick(View v) {


    }

    /**
     * Looks up the category by id to get its display name and calendar flag. A stored flag of
     * exactly 1 selects the calendar view, and any other value selects the list view.
     */
    public final void loadCategory(int categoryId) {
        DevotionCategoryEntity entity = ServiceLocator.INSTANCE.getCategoryRepository().getCategoryById(categoryId);

        titleLayout.setTitle(entity.getCategoryName());

        setupContentView(entity.getCalendarRelated() == 1);
    }

    public final void setupContentView(boolean calendarRelate) {
        if (calendarRelate) {
            articleIndexView = new CalendarArticleIndexView(this);
        } else {
            articleIndexView = new ListArticleIndexView(this);
        }

        // Configured from the fields that onCreate fills in, so the intent must be read before
        // this method runs.
        articleIndexView.setYearMonth(categoryYear, categoryMonth);
        articleIndexView.setDirectoryOrder(directoryOrder);
        articleIndexView.setCategoryId(categoryId);

        contentLayout.addView(articleIndexView.getView());


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (launchLoading()) return;

        setContentView(R.layout.activity_article_index_layout);

        initViews();

        categoryId = getIntent().getIntExtra("categoryId", 0);
        categoryYear = getIntent().getIntExtra("categoryYear", 0);
        categoryMonth = getIntent().getIntExtra("categoryMonth", 0);
        directoryOrder = getIntent().getIntExtra("directoryOrder", 0);

        String categoryName = getIntent().getStringExtra("categoryName");

        // 若无 categoryName，则按 categoryId 加载分类
        if (categoryName == null) {
            loadCategory(categoryId);
        } else {
            titleLayout.setTitle(categoryName);

            // The calendar flag defaults to true, so a caller that gives a name but omits the flag
            // gets the calendar view.
            boolean calendarRelated = getIntent().getBooleanExtra("isCalendarRelate", true);
            setupContentView(calendarRelated);
        }
    }
}
