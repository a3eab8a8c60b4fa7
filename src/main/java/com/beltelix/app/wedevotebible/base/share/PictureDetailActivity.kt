/*
 * Shows the pictures of one category in a grid, taking the category id and an expected picture
 * count from the intent's categoryId and Count extras. The adapter loads pictures for that
 * category on create. It loads again each time scrolling comes to rest on the last row, while
 * fewer rows are loaded than the expected count minus one.
 */
package com.beltelix.app.wedevotebible.base.share

import android.os.Bundle
import android.widget.AbsListView
import android.widget.GridView
import app.core.PictureDetailAdapter
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class PictureDetailActivity : RootActivity() {
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var gridView: GridView

    private lateinit var detailPictureAdapter: PictureDetailAdapter

    private var categoryId: Int = 0
    private var count: Int = 0

    fun initViews() {
        titleLayout = findViewById(R.id.picture_detail_title_layout)
        gridView = findViewById(R.id.picture_detail_picture_item_GridView)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_picture_detaile_list_layout)

        initViews()

        // Both extras default to 0 when absent; with Count 0 the scroll listener never triggers a
        // further load.
        categoryId = intent.getIntExtra("categoryId", 0)
        count = intent.getIntExtra("Count", 0)

        detailPictureAdapter = PictureDetailAdapter(this)

        gridView.adapter = detailPictureAdapter

        detailPictureAdapter.loadPictures(categoryId)

        gridView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Scroll state 0 is SCROLL_STATE_IDLE.
                if (scrollState == 0) {
                    val lastVisiblePosition = view.lastVisiblePosition
                    // Example: with Count 20, 18 rows loaded and position 17 visible, another load
                    // runs. At 19 rows, 19 < 19 fails and loading stops.
                    if (lastVisiblePosition == detailPictureAdapter.count - 1 && detailPictureAdapter.count < count - 1) {
                        detailPictureAdapter.loadPictures(categoryId)
                    }
                }
            }
        })

    }

}
