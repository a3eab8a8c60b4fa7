/*
 * Lists the articles of one devotion category page by page in a ListView. onCreate reads the
 * category from the intent, looks up its calendar flag and builds the adapter. loadArticles
 * appends each fetched page to the shared articles list and passes the whole list back to the
 * adapter. The adapter's count listener triggers the next load with the current list size as the
 * offset, so pages build up in order.
 */
package com.beltelix.app.wedevotebible.devotion;

import common.DataManager;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralterix.bible.R;
import com.beltelix.app.lib.businesslayer.ArticleOrderType;
import com.beltelix.app.lib.businesslayer.DevotionArticleEntity;
import com.beltelix.app.lib.businesslayer.DevotionCategoryEntity;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;

import java.util.ArrayList;

public class DevotionArticleListActivity extends RootActivity implements View.OnClickListener {
    public CommTopTitleLayout titleLayout;
    public ListView listView;

    public int categoryId;
    public int directoryOrder;
    public String categoryName;
    public boolean calendarRelated = true;

    public DevotionArticleAdapter articleAdapter;
    /**
     * Holds every article loaded so far, and its size is the offset for the next fetch.
     */
    public ArrayList<DevotionArticleEntity> articles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_devotion_article_list_layout);
        this.initViews();

        this.categoryId = getIntent().getIntExtra("categoryId", 0);
        this.directoryOrder = getIntent().getIntExtra("directoryOrder", 0);
        this.categoryName = getIntent().getStringExtra("categoryName");
        titleLayout.setTitle(categoryName);
        // A negative category id skips the lookup and the adapter, so the list stays empty.
        if (categoryId >= 0) {
            DevotionCategoryEntity entity = DataManager.getInstance().getDevotionCategoryEntity(this.categoryId);
            // The field becomes true when the category's stored flag is anything other than 1, and
            // false when it is 1.
            this.calendarRelated = (entity.getCalendarRelated() != 1);
            this.setupAdapter();
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void initViews() {
        titleLayout = (CommTopTitleLayout) this.findViewById(R.id.article_list_title_Layout);
        listView = (ListView) this.findViewById(R.id.article_list_content_ListView);
    }

    public final void setupAdapter() {
        this.articleAdapter = new DevotionArticleAdapter(this, this.categoryId, this.calendarRelated);
        this.articleAdapter.setCategoryName(this.categoryName);
        this.listView.setAdapter(this.articleAdapter);
        this.articleAdapter.setOnArticleCountChangedListener(countListener);

        // On first setup the list is empty, so the first fetch starts at offset 0.
        int offset = articles.size();
        this.loadArticles(offset);
    }

    public final void loadArticles(int offset) {
        ArticleOrderType orderType = ArticleOrderType.DESC;
        // Order 1 fetches ascending; any other value, including the default 0, fetches descending.
        if (directoryOrder == 1) {
            orderType = ArticleOrderType.ASC;
        }
        ArrayList<DevotionArticleEntity> articles = DataManager.getInstance().getDevotionArticleEntityList(this.categoryId, orderType, offset);

        // A null or empty page leaves both the list and the adapter untouched.
        if (articles != null && articles.size() > 0) {
            for (DevotionArticleEntity entity : articles) {
                this.articles.add(entity);
            }
            this.articleAdapter.setArticles(this.articles);
        }
    }

    // Loads the next page, starting after the articles already shown
    public DevotionArticleAdapter.OnArticleCountChangedListener countListener
            = new DevotionArticleAdapter.OnArticleCountChangedListener() {

        @Override
        public void onArticleCountChanged() {
            int offset = articles.size();
            loadArticles(offset);
        }
    };
}
