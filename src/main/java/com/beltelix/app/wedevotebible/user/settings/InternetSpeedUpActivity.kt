/*
 * Lists saved speed-up servers and lets the user pick one, add one by scanning a QR code, or
 * delete one. The list is built from storageService plus a trailing empty entry, which
 * ServerViewHolder draws as the add button. updateEmptyState reloads the list and toggles the
 * empty hint. The chosen key is kept in currentServer and mirrored to the "speed_up_server"
 * preference, and each change of it is reported to AppInitializer. AppInitializer's state listener
 * redraws the list while the activity lives. Scan results arrive in onActivityResult and go
 * through addServerFromQr.
 */
package com.beltelix.app.wedevotebible.user.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.core.AppInitializer
import app.core.CameraPermissionHelper
import app.core.DateUtil
import app.core.DialogUtils
import app.core.LocalizedStrings
import app.core.QrCodeGenerator
import app.core.ServiceLocator
import app.core.ThemeUtils
import app.core.Strings
import app.core.showConfirmDialogWithOptions
import app.core.storageService
import app.core.speedUpServers
import app.core.saveSpeedUpServer
import app.core.deleteSpeedUpServer
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.SpeedUpServerEntity

class InternetSpeedUpActivity : RootActivity() {


    private lateinit var emptyLayout: LinearLayout
    private lateinit var serverRecyclerView: CustomRecyclerView
    private val serverAdapter = ServerAdapter()
    /**
     * Read once at construction and may be null or empty; in that case no stored server matches,
     * so no row is shown as in use.
     */
    private var currentServer: String? = SPSingleton.getInstance().getString("speed_up_server")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_internet_speed_up_layout)
        bindViews()
        serverRecyclerView.adapter = serverAdapter
        // State changes may arrive off the main thread, so the callback posts the redraw to the UI
        // thread. onDestroy clears the listener so it stops referencing this activity.
        AppInitializer.setServerStateListener(

            object : AppInitializer.ServerStateListener {
                override fun onStateChanged() {
                    runOnUiThread {
                        serverAdapter.notifyDataSetChanged()
                    }
                }
            }
        )
        updateEmptyState()

    }

    override fun onDestroy() {
        AppInitializer.setServerStateListener(null)
        super.onDestroy()
    }


    /**
     * itemCount includes the trailing add entry. For example, two stored servers give 3 and hide
     * the hint, while none gives 1.
     */
    private fun updateEmptyState() {
        serverAdapter.reloadServers()
        // Only the trailing "add service" item is present
        if (serverRecyclerView.adapter!!.itemCount == 1) {
            emptyLayout.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.GONE
        }
    }


    /**
     * Memory, preference and redraw are all updated before AppInitializer is notified, so the
     * preference already holds the new key when it hears of the change.
     */
    private fun selectServer(key: String) {

        currentServer = key
        SPSingleton.getInstance().putString("speed_up_server", key)
        serverAdapter.notifyDataSetChanged()
        AppInitializer.notifyServerChanged()
    }


    /**
     * Only text with exactly one colon is accepted. For example, "Home:abc123" splits into two
     * parts, while "a:b:c" or text with no colon returns false. Rows' QR images encode title + ":"
     * + key in the same shape. The time is stored in seconds, which bind multiplies back to
     * milliseconds. The server is saved only if AppInitializer reports its key available.
     */
    private fun addServerFromQr(content: String): Boolean {
        val parts = content.split(":")
        if (parts.size != 2) {
            return false
        }
        val entity = SpeedUpServerEntity(parts[0], parts[1], System.currentTimeMillis() / 1000)
        val isAvailable = AppInitializer.isServerAvailable(entity.key)

        if (isAvailable) {
            val storageService = ServiceLocator.storageService
            storageService.saveSpeedUpServer(entity)
            updateEmptyState()
            // After the reload, a count of 2 means this is the only stored server, so it is
            // selected automatically. With earlier servers present, the current choice is kept.
            if (serverAdapter.itemCount == 2) {
                selectServer(entity.key)
            }
            return true
        }
        return false
    }


    private fun bindViews() {
        emptyLayout = findViewById(R.id.speed_up_empty_layout)
        serverRecyclerView = findViewById(R.id.speed_up_list)
        val addSpeedUpServiceTipMessage: TextView = findViewById(R.id.speed_up_empty_TextView)
        addSpeedUpServiceTipMessage.text = LocalizedStrings.addSpeedUpServiceTipMessage
    }

    /**
     * Any result that carries an Intent is handled here, whatever its request or result code, and
     * never reaches super. A missing "qrCode" extra is ignored silently. A string that fails
     * parsing or the availability check shows the invalid-QR toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            val qrCode = data.getStringExtra("qrCode")
            if (qrCode != null) {
                val added = addServerFromQr(qrCode)
                if (!added) {
                    showToast(LocalizedStrings.messageQrcodeInvalidTip, false)
                }
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    inner class ServerAdapter :
        BaseRecycleAdapter<SpeedUpServerEntity, ServerViewHolder>() {

        fun reloadServers() {
            // Rebuilt from storage on every call, so the list reflects a save or deletion made
            // just before.
            val dbList = ServiceLocator.storageService.speedUpServers.toMutableList()
            // Trailing empty entry renders the "add service" button
            dbList.add(SpeedUpServerEntity())
            setDataList(dbList)
        }

        override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
            holder.bind(items!![position], position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ServerViewHolder {
            return ServerViewHolder(parent)
        }
    }


    inner class ServerViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.holder_sever_item_layout) {
        val mainLayout: View = itemView.findViewById(R.id.server_item_main_layout)
        val timeTextView: TextView = itemView.findViewById(R.id.server_item_time_TextView)
        val titleTextView: TextView = itemView.findViewById(R.id.server_item_title_TextView)
        val statusLayout: View = itemView.findViewById(R.id.server_item_status_layout)
        val statusTextView: TextView = itemView.findViewById(R.id.server_item_status_TextView)
        val statusImageView: ImageView = itemView.findViewById(R.id.server_item_status_ImageView)
        val chooseTextView: TextView = itemView.findViewById(R.id.server_item_choose_TextView)
        val qrImageView: ImageView = itemView.findViewById(R.id.server_item_qr_ImageView)
        val closeImageView: ImageView = itemView.findViewById(R.id.server_item_close_ImageView)

        /**
         * The cast assumes the adapter holds only SpeedUpServerEntity. Because rows are recycled,
         * each branch sets visibility, background and text again instead of relying on a previous
         * bind.
         */
        override fun <T> bind(data: T, position: Int) {
            data as SpeedUpServerEntity
            // An empty key marks the trailing add entry: the server details are hidden and the
            // choose button becomes the add-service button, coloured for the current theme.
            if (data.key.isEmpty()) {
                mainLayout.visibility = View.GONE
                chooseTextView.text = Strings.networkAddService
                itemView.background = AppCompatResources.getDrawable(APP.getContext(), R.color.transparent)
                if (ThemeUtils.isDarkMode()) {
                    chooseTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.neutral_01_color_light))
                    chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                } else {
                    chooseTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.neutral_01_color_dark))
                    chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                }
            } else {
                mainLayout.visibility = View.VISIBLE
                // The QR bitmap is regenerated at size 1024 on every bind of a server row.
                val bitmap = QrCodeGenerator.createQrBitmap(data.title + ":" + data.key, 1024)
                qrImageView.setImageBitmap(bitmap)
                // The selected row gets the red-edged background and a status line taken from
                // AppInitializer's connection state. Any state other than the three listed hides
                // that line.
                if (data.key == currentServer) {
                    if (ThemeUtils.isDarkMode()) {
                        itemView.background =
                            AppCompatResources.getDrawable(APP.getContext(), R.drawable.shape_white_corner_red_edge)
                    } else {
                        itemView.background =
                            AppCompatResources.getDrawable(APP.getContext(), R.drawable.shape_white_corner_red_edge)
                    }
                    statusLayout.visibility = View.VISIBLE
                    when (AppInitializer.getCurrentState()) {
                        AppInitializer.ConnectionState.CONNECTING -> {
                            statusTextView.text = LocalizedStrings.serviceStatusConnecting
                            statusTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.text_color_gray_9B9B9B))
                            statusImageView.setImageResource(R.drawable.ic_rotate_loading)
                        }

                        AppInitializer.ConnectionState.FAILED -> {
                            statusTextView.text = LocalizedStrings.labelServiceStatusInvalid
                            statusTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.red_06_color_dark))
                            statusImageView.setImageResource(R.drawable.ic_delete_info)
                        }

                        AppInitializer.ConnectionState.CONNECTED -> {
                            statusTextView.text = LocalizedStrings.serviceStatusActive
                            statusTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.green_4DCC33))
                            statusImageView.setImageResource(R.drawable.plan_finished_anim_6)
                        }

                        else -> {
                            statusLayout.visibility = View.GONE
                        }
                    }
                    chooseTextView.text = LocalizedStrings.alreadyUseService
                    chooseTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.text_color_gray_9B9B9B))
                    chooseTextView.setBackgroundResource(R.drawable.shape_gray_05_corner)
                } else {
                    // Unselected rows get a theme-specific background, and the button offers to
                    // use this server.
                    if (ThemeUtils.isDarkMode()) {
                        itemView.background = AppCompatResources.getDrawable(APP.getContext(), R.drawable.shape_white_color_conner)
                        chooseTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.neutral_01_color_light))
                        chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                    } else {
                        itemView.background =
                            AppCompatResources.getDrawable(APP.getContext(), R.drawable.shape_white_color_conner_night)
                        chooseTextView.setTextColor(ContextCompat.getColor(APP.getContext(), R.color.neutral_01_color_dark))
                        chooseTextView.setBackgroundResource(R.drawable.shape_gray_color_corner_full)
                    }
                    statusLayout.visibility = View.GONE
                    chooseTextView.text = LocalizedStrings.buttonTitleUseThisService
                }
                titleTextView.text = data.title
                // data.time is stored in seconds, so it is multiplied by 1000 to give the
                // milliseconds passed to formatDay.
                timeTextView.text =
                    String.format(LocalizedStrings.labelSpeedupServerAddTime(), DateUtil.formatDay(data.time * 1000))
                // The delete handler is set only on server rows, whose mainLayout holding the
                // close icon is visible.
                closeImageView.setOnClickListener {
                    showServerDeleteDialog(data.key)
                }
            }
            // On the add row, the button asks for camera permission through
            // CameraPermissionHelper. On the row already in use, a tap does nothing.
            chooseTextView.setOnClickListener {
                if (data.key.isEmpty()) {
                    CameraPermissionHelper.requestCameraPermissionFromActivity(this@InternetSpeedUpActivity)
                    return@setOnClickListener
                }
                if (data.key != currentServer) {
                    selectServer(data.key)
                }
            }
        }
    }

    /**
     * The delete action is passed as onCancel with the delete label, so it runs when that option
     * of the dialog is chosen. For example, with servers A, B and C and B current, there are 4
     * items; deleting B leaves 3, so A, now first, is selected. With only A stored (2 items), the
     * stored selection is cleared and AppInitializer notified first; afterwards only the add entry
     * remains, so nothing is selected.
     */
    private fun showServerDeleteDialog(key: String) {
        DialogUtils.showConfirmDialogWithOptions(
            activity = this,
            message = LocalizedStrings.removeInternetServiceWarning,
            cancelText = LocalizedStrings.deleteButtonTitle,
            onCancel = {
                var needSelectAfterDelete = false
                if (key == currentServer) {
                    needSelectAfterDelete = true
                    // itemCount is read before the deletion, so 2 means the server being removed
                    // is the only one stored.
                    if (serverAdapter.itemCount == 2) {
                        currentServer = ""
                        SPSingleton.getInstance().putString("speed_up_server", "")
                        AppInitializer.notifyServerChanged()
                    }
                }
                ServiceLocator.storageService.deleteSpeedUpServer(key)
                updateEmptyState()
                if (needSelectAfterDelete && serverAdapter.itemCount > 1) {
                    // Index 0 is a stored server, because reloadServers appends the add entry
                    // after all of them.
                    val first = serverAdapter.items?.get(0)?.key
                    if (first != null) {
                        selectServer(first)
                    }
                }
            }
        )
    }


}
