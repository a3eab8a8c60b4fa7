/*
 * Lists the user's favorite episodes and lets them be removed in an edit mode. Favorites are read
 * page by page from the database into the adapter. An edit button toggles a bottom bar with
 * select-all and delete, and the delete button's look follows selection events from EventBus.
 * Deleting asks for confirmation, runs the database delete in a coroutine behind a loading dialog,
 * then reloads and leaves edit mode. Changes reported through ActivityLifecycleRegistry for
 * favorite episodes trigger a forced reload, and both subscriptions are released in onDestroy.
 */
package com.beltelix.app.wedevotebible.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.ActionDialog
import app.core.ActionDialogBuilder
import app.core.ActivityLifecycleRegistry
import app.core.Analytics
import app.core.CrashReporter
import app.core.SelectionChangedEvent as FavoriteSelectChangeEvent
import app.core.LocalizedStrings
import app.core.database
import app.core.favoriteEpisodeDao
import app.core.LoadingDialog
import app.core.Strings
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.devotion.dailyVerse.ChannelEpisodeAdapter
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能:我的收藏页面
 */
class FavoriteActivity : RootActivity(), View.OnClickListener {
    //  region 控件
    /**
     * 编辑按键
     */
    lateinit var editTextView: TextView

    /**
     * 列表表格
     */
    lateinit var itemsListView: CustomRecyclerView

    /**
     * 无数据布局
     */
    lateinit var noDataLayout: RelativeLayout

    /**
     * 底部布局
     */
    lateinit var bottomLayout: RelativeLayout

    /**
     * 全选按钮
     */
    lateinit var selectAllTextview: TextView

    /**
     * 删除按钮
     */
    lateinit var deleteTextView: TextView
    //  endregion

    //  region 属性
    lateinit var adapter: ChannelEpisodeAdapter

    /**
     * 创建等待框
     */
    private var deleteDialog: LoadingDialog? = null

    /**
     * 数据改变监听器
     */
    private val dataChangeListener = DataChangeListener(this)
    //  endregion

    //  region 方法

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        editTextView.setOnClickListener(this)
        selectAllTextview.setOnClickListener(this)
        deleteTextView.setOnClickListener(this)
    }

    /**
     * 初始化UI
     */
    fun initViews() {
        //  编辑按钮
        editTextView = findViewById(R.id.favorite_TextView_Edit)!!
        editTextView.text = Strings.buttonTitleEdit()

        itemsListView = findViewById(R.id.favorite_items_RecycleView)!!
        noDataLayout = findViewById(R.id.favorite_no_data_layout)!!
        bottomLayout = findViewById(R.id.favorite_bottom_layout)!!
        //  全选
        selectAllTextview = findViewById(R.id.favorite_select_all_TextView)!!
        selectAllTextview.text = Strings.buttonTitleSelectAll()
        deleteTextView = findViewById(R.id.favorite_delete_TextView)!!
        deleteTextView.text = LocalizedStrings.unmarkedArticleText

        findViewById<CommTopTitleLayout>(R.id.article_content_title_Layout)
            .setTitle(Strings.myFavoriteText)
        //  无数据提示框
        findViewById<TextView>(R.id.favorite_no_data_title_TextView)
            .text = LocalizedStrings.labelNoFavorite
        // The delete button starts unselected; doFavoriteSelectChangeEvent later sets it from the
        // adapter's selection.
        deleteTextView.setSelected(false)

        EventBus.getDefault()
            .register(this)
    }

    /**
     * 延迟重置编辑模式
     */
    private fun refreshAfterLayout() {
        // Posting to the list view queues resetEditMode on the main thread, after work already
        // waiting there such as pending layout.
        itemsListView.post { resetEditMode() }
    }

    /**
     * 从数据库加载数据
     */
    private fun loadFavorites(forceRefresh: Boolean) {
        // Clearing first makes each call a full reload, so earlier content is never duplicated.
        adapter.getEpisodes().clear()
        var page = 0L

        // Pages start at 0 and load until the DAO returns an empty page; for example, pages 0, 1
        // and 2 with items and an empty page 3 add three pages and stop with page at 3.
        while (true) {
            val episodes = ServiceLocator.database()
                .favoriteEpisodeDao()
                .getFavoriteEpisodes(page)
            if (episodes.isEmpty()) {    //   收藏已经加载完了
                break
            }
            adapter.getEpisodes().addAll(episodes)
            page++
        }
        //  当前数据已为最新数据
        if (!forceRefresh && adapter.getEpisodes().size == adapter.itemCount) {
            return
        }
        adapter.updateEpisodes()
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(isEditMode: Boolean) {
        if (isEditMode) {   //  进入编辑模式
            // Entering edit mode shows the bottom bar and turns the edit button into a cancel
            // button; leaving it also clears the selection so nothing stays selected for the next
            // round.
            adapter.enterEditMode(true)
            bottomLayout.visibility = View.VISIBLE
            editTextView.text = Strings.buttonTitleCancel
        } else {
            adapter.enterEditMode(false)
            bottomLayout.visibility = View.GONE
            editTextView.text = Strings.buttonTitleEdit()
            adapter.clearSelection()
        }
    }

    /**
     * 显示取消收藏框
     */
    private fun showDeleteItemDialog(selectedIds: ArrayList<Long>) {
        val actionDialogBuilder = ActionDialogBuilder(
            Strings.labelDeletePrompt,
            LocalizedStrings.batchCancelFavorite,
            LocalizedStrings.unmarkedArticleText,
            null
        )
        // Only confirming starts the deletion, using the ids captured here.
        actionDialogBuilder.setOnConfirmClickListener {
            showDeleteProgress(selectedIds)
        }
        ActionDialog(this, actionDialogBuilder)
        .let { dialog ->
            dialog.show()
            dialog.applyLayout()
        }
    }

    /**
     * 显示删除中
     */
    private fun showDeleteProgress(selectedIds: ArrayList<Long>) {
        //  显示加载中
        if (deleteDialog == null) {
            val msg =  Strings.toastWaitingProgress
            deleteDialog = LoadingDialog(this, msg)
        }
        deleteDialog!!.show()
        // The delete runs in lifecycleScope, so it is cancelled with the activity, and
        // CrashReporter.handler receives exceptions it throws; an exception in the delete skips
        // the tracking and refresh that follow.
        lifecycleScope.launch(CrashReporter.handler) {
            ServiceLocator.database()
                .favoriteEpisodeDao()
                .deleteFavoriteEpisodes(selectedIds)
            //  数据埋点
            Analytics.trackUnfavorite(selectedIds)

            refreshAfterLayout()
        }
    }

    /**
     * 处理无数据状态
     */
    private fun updateEmptyState() {
        // itemCount drives the choice: with at least one item the list and edit button show, and
        // with zero the empty layout replaces them.
        if (adapter.itemCount > 0) {
            itemsListView.visibility = View.VISIBLE
            noDataLayout.visibility = View.GONE
            editTextView.visibility = View.VISIBLE
        } else {
            itemsListView.visibility = View.GONE
            noDataLayout.visibility = View.VISIBLE
            editTextView.visibility = View.GONE
        }
    }

    /**
     * 重置编辑模式
     */
    private fun resetEditMode() {
        // Not forced, so the adapter refreshes only when the count changed, as it does after a
        // deletion.
        loadFavorites(false)
        setEditMode(false)
        bottomLayout.visibility = View.GONE
        //  更新编辑按钮
        editTextView.text = Strings.buttonTitleEdit()

        //  处理无数据状态
        updateEmptyState()

        //  关闭加载中
        deleteDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        // This success toast appears on each call, and the only caller is the refresh after a
        // delete.
        ToastUtils.showToast(LocalizedStrings.unmarkSuccess, false)
    }
    //  endregion

    //  region 事件响应
    /**
     * 处理收藏选择情况变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doFavoriteSelectChangeEvent(event: FavoriteSelectChangeEvent) {
        // The delete button's selected state mirrors whether any item is selected.
        deleteTextView.isSelected = adapter.hasSelection()
    }
    //  endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Runs for any request or result code, reloading without force and then updating the empty
        // state.
        loadFavorites(false)
        updateEmptyState()
    }

    override fun onClick(v: View) {
        when {
            v === editTextView -> {
                if (adapter.isEditing()) {
                    setEditMode(false)
                } else {
                    setEditMode(true)
                }
            }
            v === selectAllTextview -> {
                adapter.toggleSelectAll()
            }
            v === deleteTextView -> {
                val selectedEpisodeIds = adapter.getSelectedEpisodeIds()
                // With nothing selected, a toast is shown and no dialog opens.
                if (selectedEpisodeIds.size == 0) {     //  无选择
                    ToastUtils.showToast(Strings.messageSearchNote(), false)
                    return
                }
                showDeleteItemDialog(selectedEpisodeIds)
            }
        }
    }

    override fun onCreate(sis: Bundle?) {
        super.onCreate(sis)

        // When launchLoading() returns true, onCreate stops before the layout, views, adapter and
        // listeners are set up.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_favorite_layout)

        initViews()
        bindClickListeners()
        //  初始化收藏列表
        val audioBarBottomLayout = findViewById<AudioBarBottomLayout>(R.id.bread_detail_bottom_player)
        // The adapter is built after initViews because setSelectAllView needs the select-all view;
        // the first load is forced and happens before the adapter is attached, so updateEmptyState
        // sees the real count.
        adapter = ChannelEpisodeAdapter(this, null, audioBarBottomLayout)
        adapter.disableChannelView()
        //  禁用摘要显示
        adapter.disableSummary()
        adapter.setSelectAllView(selectAllTextview)
        loadFavorites(true)
        itemsListView.adapter = adapter
        updateEmptyState()

        //  注册数据更新事件
        ActivityLifecycleRegistry.addDataListener(dataChangeListener)
        adapter.setDividerShown(true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        //  注销数据更新事件
        ActivityLifecycleRegistry.removeDataListener(dataChangeListener)

        super.onDestroy()
    }

    override fun dispatchBackPressed() {
        //  如果当前是编辑模式，则退出编辑模式
        if (adapter.isEditing()) {
            setEditMode(false)
        } else {
            super.dispatchBackPressed()
        }
    }
    //  endregion

    /**
     * 数据改变监听器
     */
    class DataChangeListener(private val activity: FavoriteActivity) : ActivityLifecycleRegistry.DataListener {
        @SuppressLint("NotifyDataSetChanged")
        override fun onDataChanged(type: DataType) {
            // Other data types are ignored; favorite-episode changes lead to a forced reload
            // passed through runOnUiThread, which runs it at once on the UI thread or queues it
            // from another thread.
            if (type != DataType.FavouriteEpisode) {
                return
            }
            //  在主线程中
            activity.runOnUiThread { refreshFavorites(activity) }
        }

        companion object {
            /**
             * 刷新数据
             */
            fun refreshFavorites(activity: FavoriteActivity) {
                activity.loadFavorites(true)
            }
        }
    }
}
