/*
 * Lets the user keep a list of speed-up servers, add one by scanning a QR code of the form
 * title:key, pick one as current, and delete entries. The chosen key is stored in the
 * "speed_up_server" preference and mirrored in selectedKey. Each change to it is followed by
 * CftManager.refresh(), and CftManager's change listener rebinds the list so the status area
 * follows it. Rows come from AccountManager's server list plus one trailing entry with an empty
 * key that is drawn as the add button. So an item count of 1 means no real servers, and 2 means
 * exactly one. A scan runs through the camera permission, CaptureActivity, onActivityResult and
 * parseAndAddServer, which saves the server and refreshes the list.
 */
package com.beltelix.app.wedevotebible.user

import a.ActivityUtils
import a.AccountManager
import a.CftManager
import a.ContextColors
import a.ContextDrawables
import a.DateUtils
import a.QrCodeUtils
import a.StringResources
import a.ThemeManager
import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.lib.businesslayer.SpeedUpServer
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.zxing.activity.CaptureActivity

class InternetSpeedUpActivity : RootActivity() {
    /**
     * Single adapter instance used by the rows, the delete listener and parseAndAddServer, which
     * all read its item count or data to decide which server is selected.
     */
    private val serverAdapter = ServerAdapter()
    /**
     * Read once from the preference when the activity is constructed, then compared with each
     * row's key in bindItem to choose the highlighted row.
     */
    private var selectedKey: String? = SPSingleton.getInstance().getString("speed_up_server")
    private lateinit var emptyLayout: LinearLayout
    private lateinit var serverRecyclerView: CustomRecyclerView

    private fun bindViews() {
        // 初始化UI
        emptyLayout = findViewById(R.id.speed_up_empty_layout)
        serverRecyclerView = findViewById(R.id.speed_up_list)
        findViewById<TextView>(R.id.speed_up_empty_TextView).text = StringResources.emptyServerHint()
    }

    /**
     * 刷新唯一列表数据列表
     */
    private fun refreshList() {
        // Rows are rebuilt before they are counted. A count of 1 is the add row alone, so the
        // empty hint shows whenever no real server exists.
        serverAdapter.reloadServers()
        if (serverRecyclerView.adapter!!.itemCount == 1)
            emptyLayout.visibility = View.VISIBLE
        else
            emptyLayout.visibility = View.GONE
    }

    /**
     * 处理服务器删除
     */
    private class ServerDeleteConfirmListener(
        private val key: String,
        private val activity: InternetSpeedUpActivity,
    ) : Function3<Dialog, View, Int, Unit> {
        override operator fun invoke(
            dialog: Dialog,
            view: View,
            which: Int,
        ) {
            // Only a button value of 2 deletes; any other value changes nothing here.
            if (which == 2) {
                var isSelected = false

                // 删除的服务器是当前选中的
                if (key == activity.selectedKey) {
                    isSelected = true
                    // 最后一个服务器，置为无效
                    if (activity.serverAdapter.itemCount == 2) {
                        // A count of 2 is the server being deleted plus the add row, so no server
                        // is left to take over. The key and preference are cleared and CftManager
                        // is refreshed before the removal.
                        activity.selectedKey = ""
                        SPSingleton.getInstance().putString("speed_up_server", "")
                        CftManager.refresh()
                    }
                }
                // 直接删除这个服务器
                AccountManager.current().removeSpeedUpServer(key)
                activity.refreshList()
                // Checked after refreshList, so the count already reflects the removal. If at
                // least one real server remains, the first row takes over: deleting selected B
                // from [A, B, add] leaves [A, add] and selects A.
                if (isSelected && activity.serverAdapter.itemCount > 1) {
                    val nextKey = activity.serverAdapter.getDataList()?.get(0)?.key
                    if (nextKey != null) {
                        activity.selectServer(nextKey)
                    }
                }
            }
        }
    }

    /**
     * 选中一个服务器
     */
    private fun selectServer(key: String) {
        // Field and preference are updated together so they stay equal. Every row is then rebound
        // so the highlight and status area move, and CftManager is asked to refresh.
        selectedKey = key
        SPSingleton.getInstance().putString("speed_up_server", key)
        serverAdapter.notifyDataSetChanged()
        CftManager.refresh()
    }

    /**
     * 这里必须全局适配器，因为Holder中仅能获得点击的那个列表的索引
     */
    private inner class ServerAdapter : BaseRecycleAdapter<SpeedUpServer, ServerViewHolder>() {
        /**
         * Each reload appends the placeholder (empty key, time 0) to the list taken from
         * AccountManager before submitting it, so the last position is always the add button.
         */
        fun reloadServers() {
            // 末尾追加一个空的服务器，作为添加按钮
            submitList(
                AccountManager.current().speedUpServerList.apply {
                    add(SpeedUpServer("", "", 0L))
                },
            )
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ServerViewHolder {
            return ServerViewHolder(parent)
        }

        override fun onBindViewHolder(
            holder: ServerViewHolder,
            position: Int,
        ) {
            // Indexes the submitted list, which includes the placeholder, so positions line up
            // with itemCount.
            val server = getDataList()!![position]
            holder.bindItem(server, position)
        }
    }

    /**
     * Binds one row. The placeholder shows only the add button, while a real server shows its
     * title, date, QR code and delete icon, plus CftManager's status when it is the selected one.
     */
    private inner class ServerViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.holder_sever_item_layout) {
        private val mainLayout: View = itemView.findViewById(R.id.server_item_main_layout)
        private val titleTextView: TextView = itemView.findViewById(R.id.server_item_title_TextView)
        private val timeTextView: TextView = itemView.findViewById(R.id.server_item_time_TextView)
        private val statusLayout: View = itemView.findViewById(R.id.server_item_status_layout)
        private val statusTextView: TextView = itemView.findViewById(R.id.server_item_status_TextView)
        private val statusImageView: ImageView = itemView.findViewById(R.id.server_item_status_ImageView)
        private val chooseTextView: TextView = itemView.findViewById(R.id.server_item_choose_TextView)
        private val qrImageView: ImageView = itemView.findViewById(R.id.server_item_qr_ImageView)
        private val closeImageView: ImageView = itemView.findViewById(R.id.server_item_close_ImageView)

        override fun <T> bindItem(
            data: T,
            position: Int,
        ) {
            val server = data as SpeedUpServer
            // 添加服务器按钮
            if (server.key.isEmpty()) {
                // The placeholder shows only the choose button, relabelled as add, on a
                // transparent background.
                mainLayout.visibility = View.GONE
                chooseTextView.text = StringResources.addServerText()
                itemView.background = ContextDrawables.getDrawable(APP.getContext(), R.color.transparent)
                if (ThemeManager.isNightMode()) {
                    chooseTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.primary_light_color))
                    chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                } else {
                    chooseTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.primary_dark_color))
                    chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                }
            } else {
                mainLayout.visibility = View.VISIBLE
                // Encodes title:key, the same format parseAndAddServer splits, so scanning this
                // code yields an equal entry. The 1024-size bitmap is rebuilt on every bind.
                val qrBitmap = QrCodeUtils.createBitmap("${server.title}:${server.key}", 1024)
                qrImageView.setImageBitmap(qrBitmap)
                if (server.key == selectedKey) {
                    // 当前选中的服务器
                    if (ThemeManager.isNightMode()) {
                        itemView.background = ContextDrawables.getDrawable(APP.getContext(), R.drawable.shape_white_corner_red_edge)
                    } else {
                        itemView.background = ContextDrawables.getDrawable(APP.getContext(), R.drawable.shape_white_corner_red_edge)
                    }
                    statusLayout.visibility = View.VISIBLE
                    // Status codes: 1 shows the loading text and rotating icon, 0 the success
                    // text, and -1 the failure text. Any other value hides the status area.
                    when (CftManager.status()) {
                        1 -> {
                            statusTextView.text = StringResources.loadingText()
                            statusTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.text_color_gray_9B9B9B))
                            statusImageView.setImageResource(R.drawable.ic_rotate_loading)
                        }

                        0 -> {
                            statusTextView.text = StringResources.successText()
                            statusTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.green_4DCC33))
                            statusImageView.setImageResource(R.drawable.ic_donation_success)
                        }

                        -1 -> {
                            statusTextView.text = StringResources.failureText()
                            statusTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.color_red_DF2020))
                            statusImageView.setImageResource(R.drawable.ic_donation_failure)
                        }

                        else -> {
                            statusLayout.visibility = View.GONE
                        }
                    }

                    // The selected row's button shows the confirm text in gray; the click handler
                    // below ignores taps on it.
                    chooseTextView.text = StringResources.confirmText()
                    chooseTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.text_color_gray_9B9B9B))
                    chooseTextView.setBackgroundResource(R.drawable.shape_gray_04_corner)
                } else {
                    if (ThemeManager.isNightMode()) {
                        itemView.background = ContextDrawables.getDrawable(APP.getContext(), R.drawable.shape_white_color_conner)
                        chooseTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.primary_light_color))
                        chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                    } else {
                        itemView.background = ContextDrawables.getDrawable(APP.getContext(), R.drawable.shape_white_color_conner_night)
                        chooseTextView.setTextColor(ContextColors.getColor(APP.getContext(), R.color.primary_dark_color))
                        chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                    }
                    statusLayout.visibility = View.GONE
                    // 选择/确定
                    chooseTextView.text = StringResources.chooseText()
                }

                titleTextView.text = server.title
                // Server time is stored in seconds, since parseAndAddServer uses currentTimeMillis
                // / 1000, so it is multiplied by 1000 before formatting.
                timeTextView.text = String.format(StringResources.timeFormat(), DateUtils.formatShort(server.time * 1000))

                // The dialog listener captures this row's key rather than its position, so the
                // deletion targets the right server even if the list shifts before confirmation.
                closeImageView.setOnClickListener {
                    // 弹出删除确认对话框
                    CommAlertDialog.newBuilder(this@InternetSpeedUpActivity)
                        .setTitle("")
                        .setContent(StringResources.deleteTitle())
                        .setConfirmText(StringResources.deleteMessage())
                        .setCancelText(StringResources.deleteCancel())
                        .setOnButtonClickListener(ServerDeleteConfirmListener(server.key, this@InternetSpeedUpActivity))
                        .show()
                }
            }
            // 选择/确定/添加
            chooseTextView.setOnClickListener {
                // Set for every row, including the placeholder. An empty key starts a scan,
                // another server's key selects it, and the already selected key does nothing.
                if (server.key.isEmpty()) {
                    // 添加服务器
                    startQrScan()
                } else {
                    if (server.key != selectedKey) {
                        // 选择/确定
                        selectServer(server.key)
                    }
                }
            }
        }
    }

    /**
     * 处理扫码得到的文案，格式为 标题:key
     */
    private fun parseAndAddServer(content: String): Boolean {
        // Accepts exactly two parts: "Home:abc" gives title Home and key abc. A title or key
        // containing a colon yields more parts and is rejected, as is an empty string, which
        // splits into one part.
        val servers = content.split(":")
        var success = false
        // The timestamp is in seconds, matching the multiplication by 1000 in bindItem.
        SpeedUpServer("", "", System.currentTimeMillis() / 1000).let { server ->
            if (servers.size == 2) {
                server.title = servers[0]
                server.key = servers[1]
                // CftManager.checkKey decides validity. A rejected key adds nothing and returns
                // false, so the caller shows the scan failure toast.
                if (CftManager.checkKey(server.key)) {
                    AccountManager.current().addSpeedUpServer(server)
                    refreshList()
                    // A count of 2 means the new server is the only real one, so it is selected
                    // automatically; when others exist, the current choice stays.
                    if (serverAdapter.itemCount == 2) {
                        selectServer(server.key)
                    }
                    success = true
                }
            }
        }
        return success
    }

    /**
     * 启动二维码扫码
     */
    private fun startQrScan() {
        // Before Android M, permissions are granted at install, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf<String>(Manifest.permission.CAMERA),
                    0,
                )
                // Returns without scanning; onRequestPermissionsResult calls this method again
                // once the camera permission is granted.
                return
            }
        }
        val intent = Intent()
        intent.setClass(this@InternetSpeedUpActivity, CaptureActivity::class.java)
        // On return, the request code is not checked: onActivityResult handles any result carrying
        // a qrCode extra.
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // A result with data but no qrCode extra is dropped without a toast, and super runs only
        // when no data came back.
        if (data != null) {
            val content = data.getStringExtra("qrCode")
            if (content != null) {
                // 扫码成功后处理
                if (!parseAndAddServer(content)) {
                    ActivityUtils.showToast(StringResources.scanFailText(), false)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_internet_speed_up_layout)
        bindViews()
        serverRecyclerView.adapter = serverAdapter
        // The listener rebinds every row when CftManager reports a change. runOnUiThread keeps the
        // adapter update on the main thread, whichever thread calls onChanged.
        CftManager.setListener(
            object : CftManager.OnChangeListener {
                override fun onChanged() {
                    runOnUiThread { serverAdapter.notifyDataSetChanged() }
                }
            },
        )
        // 加载服务器列表
        refreshList()
    }

    override fun onDestroy() {
        // Replaced with null before destruction, so later CftManager changes no longer reach this
        // activity's adapter.
        CftManager.setListener(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0) {
            // An empty result array or a denial leaves the scan unstarted, with no message to the
            // user.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScan()
            }
        }
    }
}
