/*
 * Shows picture categories in a grid and loads more as the user scrolls to the end. The adapter
 * fetches each page through loadMore: once at start, and again whenever scrolling stops with the
 * last row visible. Loading continues only while fewer rows are loaded than the category count
 * read once in onCreate.
 */
package com.beltelix.app.wedevotebible.base.share

import android.content.Intent
import android.os.Bundle
import android.widget.AbsListView
import android.widget.GridView
import app.core.PictureCategoryAdapter
import app.core.ServiceLocator
import app.core.pictureBl
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class PictureCategoryGridActivity : RootActivity() {
    private lateinit var gridView: GridView
    private lateinit var adapter: PictureCategoryAdapter

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 513 from a child screen is passed unchanged, with its data, to this screen's
        // own caller, and this screen then closes.
        if (resultCode == 513) {
            setResult(resultCode, data)
            onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_picture_category_layout)

        gridView = findViewById(R.id.picture_category_data_GridView)

        adapter = PictureCategoryAdapter(this)

        gridView.adapter = adapter

        adapter.loadMore()

        val total = ServiceLocator.pictureBl().getPictureCategoryCount()

        gridView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Scroll state 0 is SCROLL_STATE_IDLE, so pages load only when scrolling comes to
                // rest, not on every scroll step.
                if (scrollState == 0) {
                    val lastVisiblePosition = view.lastVisiblePosition
                    // Example: with total 30 and 20 rows loaded, stopping with position 19 visible
                    // loads another page. Once the count reaches 30, no further loads run.
                    if (lastVisiblePosition == adapter.count - 1 && adapter.count < total) {
                        adapter.loadMore()
                    }
                }
            }
        })

    }

}
