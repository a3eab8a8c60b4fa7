/*
 * Shows one video collection as a two-pane screen, with its series in a left list and the selected
 * series' videos in a right list, under a header with the collection's cover, name and author. The
 * collection comes from the "collectionId" extra, and all data is read from
 * DataManager.getPlatVideo(). Picking a series reloads the right list, and picking a video opens
 * VideoPlayActivity. VideoAlbumAdapter holds the current series id, which onResume uses to reload
 * that series and re-mark the last played video after the player closes.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video

import common.CategoryRecyclerAdapter
import common.DataManager
import common.ImageUrlUtil
import common.VideoAlbumAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralterix.bible.R
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.tools.util.ImageLoadUtil
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.lib.businesslayer.VideoCollectionEntity
import com.beltelix.app.lib.businesslayer.VideoEntity
import com.beltelix.app.lib.businesslayer.VideoSeriesEntity
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.utility.JsonUtils
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity

class VideoCategoryListActivity : RootActivity(), OnViewClickListener {

    lateinit var categoryRecyclerAdapter: CategoryRecyclerAdapter
    private var categoryId = 0
    private var collectionId: Int = 0
    /**
     * Set in onPause and cleared at the end of onResume, so the reload in onResume runs only when
     * coming back from a pause and not on the first resume after onCreate.
     */
    private var wasPaused: Boolean = false

    lateinit var videoAlbumAdapter: VideoAlbumAdapter

    lateinit var audioBarBottomLayout: AudioBarBottomLayout
    private lateinit var coverImageView: ImageView
    private lateinit var infoImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var emptyTextView: TextView
    private lateinit var albumNameTextViewAuthor: TextView
    private lateinit var categoryRecyclerView: CustomRecyclerView
    private lateinit var albumRecyclerView: CustomRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.activity_video_category_list_layout, null))
        bindViews()

        // Both extras fall back to -1 when the starting intent does not carry them.
        categoryId = intent.getIntExtra("categoryId", -1)
        collectionId = intent.getIntExtra("collectionId", -1)
        // bindViews must run first because these calls use the lateinit views, and
        // initRecyclerViews creates videoAlbumAdapter, which onResume and onDestroy use later.
        initRecyclerViews()
        bindCollectionInfo()
        bindInfoClick()
    }

    fun bindInfoClick() {
        infoImageView.setOnClickListener { v: View ->
            val intent = Intent()
            intent.setClass(this, ResourceInformationActivity::class.java)
            intent.putExtra("categoryId", collectionId)
            intent.putExtra("isVideo", true)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoAlbumAdapter.release()
        audioBarBottomLayout.destroy()
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        // A series id of -1L skips the reload; otherwise the adapter's current series is read
        // again so the highlighted last played video matches what was just watched.
        if (wasPaused && videoAlbumAdapter.getSeriesId() != -1L) {
            val seriesId: Long = videoAlbumAdapter.getSeriesId()
            val videoEntityList: ArrayList<VideoEntity> =
                DataManager.getPlatVideo().getVideoEntityList(seriesId)
            videoAlbumAdapter.setDataList(videoEntityList)
            videoAlbumAdapter.setLastPlayIndex(findLastPlayedIndex(videoEntityList))
        }
        wasPaused = false
    }

    /**
     * 返回上次播放的视频在列表中的位置，没有则返回 -1
     */
    fun findLastPlayedIndex(entityList: ArrayList<VideoEntity>): Int {
        // Reads the JSON record saved under "lastPlayVideo" and returns the first position whose
        // videoId matches it. For example, with list videoIds [7, 9, 12], a stored id of 9 gives 1
        // and a stored id of 5 gives -1. An empty or missing record also gives -1.
        var returnMaxNum = -1
        val videoEntity: String? = SPSingleton.getInstance().getString("lastPlayVideo", "")
        if (!TextUtils.isEmpty(videoEntity)) {
            val oldEntity: VideoEntity = JsonUtils.fromJson(videoEntity, VideoEntity::class.java)
            for (i in 0 until entityList.size) {
                if (entityList[i].videoId == oldEntity.videoId) {
                    returnMaxNum = i
                    break
                }
            }
        }
        return returnMaxNum
    }

    fun initRecyclerViews() {
        categoryRecyclerAdapter = CategoryRecyclerAdapter()
        /**
         * 点击左边分类时的处理
         */
        categoryRecyclerAdapter.setOnViewClickListener(this)
        categoryRecyclerView?.adapter = categoryRecyclerAdapter
        videoAlbumAdapter = VideoAlbumAdapter(this)
        videoAlbumAdapter.setOnVideoClickListener(videoClickListener)
        albumRecyclerView?.adapter = videoAlbumAdapter
        // Series of the current collection; when there are any, the first one is selected and its
        // videos are shown at once.
        val videoSeriesEntityList: ArrayList<VideoSeriesEntity> =
            DataManager.getPlatVideo().getVideoSeriesEntityList(collectionId.toLong())
        if (videoSeriesEntityList.isNotEmpty()) {
            categoryRecyclerAdapter.setDataList(videoSeriesEntityList)
            showVideoSeries(videoSeriesEntityList[0])
        } else {
            /**
             * 没有更多分类的时候显式默认状态
             */
            categoryRecyclerView?.visibility = View.GONE
            albumRecyclerView?.visibility = View.GONE
            emptyTextView?.visibility = View.VISIBLE
        }
    }

    fun bindCollectionInfo() {
        val collectionEntity: VideoCollectionEntity =
            DataManager.getPlatVideo().getVideoCollectionEntity(collectionId.toLong())
        val picUrl: String = collectionEntity.picUrl
        // The stored picUrl goes through ImageUrlUtil.getFullUrl before loading, and
        // default_img_rect serves as the placeholder image.
        ImageLoadUtil.loadImage(coverImageView, ImageUrlUtil.getFullUrl(picUrl), R.drawable.default_img_rect)
        titleTextView?.text = collectionEntity.collectionName
        albumNameTextViewAuthor?.text = collectionEntity.author
    }

    fun bindViews() {
        audioBarBottomLayout = findViewById(R.id.video_category_BottomAudioLayout)
        findViewById<CommTopTitleLayout>(R.id.video_category_title_layout)
        coverImageView = findViewById(R.id.video_category_cover_ImageView)
        infoImageView = findViewById(R.id.video_category_info_ImageView)
        titleTextView = findViewById(R.id.video_category_title_TextView)
        emptyTextView = findViewById(R.id.video_category_empty_TextView)
        albumNameTextViewAuthor = findViewById(R.id.video_category_album_name_TextView_author)
        findViewById<ConstraintLayout>(R.id.video_category_info_container_Layout)
        categoryRecyclerView = findViewById(R.id.video_category_left_RecyclerView)
        albumRecyclerView = findViewById(R.id.video_category_right_RecyclerView)
        findViewById<ProgressBar>(R.id.discovery_home_bottom_progress)
        findViewById<FrameLayout>(R.id.video_category_bottom_player_container_layout)
    }

    /**
     * 处理点击左边列表的时候事件
     */
    override fun <T> onViewClick(v: View, tag: String, tEntity: T) {
        showVideoSeries(tEntity as VideoSeriesEntity)
    }

    /**
     * Handles taps on videos in the right list by starting VideoPlayActivity with the tapped
     * VideoEntity and the categoryId read in onCreate.
     */
    private val videoClickListener: OnViewClickListener = object : OnViewClickListener {
        override fun <T> onViewClick(v: View, tag: String, tEntity: T) {
            val videoEntity = tEntity as VideoEntity
            val intent = Intent(this@VideoCategoryListActivity, VideoPlayActivity::class.java)
            intent.putExtra("videoEntity", videoEntity)
            intent.putExtra("categoryId", categoryId)
            startActivity(intent)
        }
    }

    fun showVideoSeries(seriesEntity: VideoSeriesEntity) {
        val videoEntityList: ArrayList<VideoEntity> =
            DataManager.getPlatVideo().getVideoEntityList(seriesEntity.getSeriesId())
        // The series id is stored in the adapter before the list is set, so onResume can later
        // reload this same series.
        videoAlbumAdapter.setSeriesId(seriesEntity.getSeriesId())
        videoAlbumAdapter.setDataList(videoEntityList)
        // The last played index is computed against this series' list, so it stays -1 when the
        // stored video belongs to another series.
        videoAlbumAdapter.setLastPlayIndex(findLastPlayedIndex(videoEntityList))
        // The empty text is shown in place of the video list when the chosen series has no videos,
        // and hidden again once a non-empty series is picked.
        if (videoEntityList.isEmpty()) {
            emptyTextView?.visibility = View.VISIBLE
            albumRecyclerView?.visibility = View.GONE
        } else {
            emptyTextView?.visibility = View.GONE
            albumRecyclerView?.visibility = View.VISIBLE
        }
    }
}
