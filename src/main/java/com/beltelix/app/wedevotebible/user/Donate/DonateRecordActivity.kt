/*
 * Shows the user's donation history as a list grouped by day. The companion start method opens the
 * screen only when the network is available, and otherwise shows a toast. onCreate inflates the
 * layout, binds the views and attaches a fresh adapter before loadRecordList runs. loadRecordList
 * fetches the records in a coroutine, turns each one into a ListItem, and sets a date label only
 * on the first item of each day. It then hands the items to the adapter and shows the empty layout
 * when there is nothing to list.
 */
package com.beltelix.app.wedevotebible.user.Donate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.DateUtil
import app.core.ClassicDonationBl
import app.core.ItemListAdapter
import app.core.ListItem
import app.core.LoadingDialog
import app.core.NetworkUtils
import app.core.ServiceLocator
import app.core.Strings
import app.core.ToastUtils
import app.core.LocalizedStrings
import app.core.getClassicDonationBl
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.ClassicDonationEntity
import kotlinx.coroutines.launch

class DonateRecordActivity : RootActivity() {

    companion object {

        // Launches DonateRecordActivity after validating network availability.
        fun start(activity: Activity) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                activity.startActivity(Intent(activity, DonateRecordActivity::class.java))
            } else {
                ToastUtils.showToast(Strings.messageNoConnection(), false)
            }
        }
    }

    /**
     * A getter rather than a stored field, so every access resolves the instance from
     * ServiceLocator again.
     */
    private val repository: ClassicDonationBl
        get() = ServiceLocator.getClassicDonationBl()

    private lateinit var emptyLayout: GroupImageTextLayout
    private lateinit var dataRecyclerView: CustomRecyclerView

    lateinit var recordAdapter: ItemListAdapter

    private lateinit var processDialog: LoadingDialog

    // Initializes views and localized labels.
    private fun initViews() {
        emptyLayout = findViewById(R.id.donation_record_empty_Layout)
        emptyLayout.setText(LocalizedStrings.noDedicationRecordToast)
        dataRecyclerView = findViewById(R.id.donation_record_data_RecyclerView)

        findViewById<TextView>(R.id.donation_record_email_View).setText(LocalizedStrings.labelTextDutyFree)
    }

    // Loads donation records and groups them by date.
    private fun loadRecordList() {
        processDialog = LoadingDialog(this@DonateRecordActivity, LocalizedStrings.toastWaitingProgress)
        processDialog.show()

        lifecycleScope.launch {
            // Any failure from fetchRecords becomes an empty list, so the user sees the empty
            // layout instead of an error.
            val donationEntityList = runCatching { repository.fetchRecords() }.getOrDefault(emptyList())

            if (processDialog.isShowing) processDialog.dismiss()

            val dataList = ArrayList<ListItem>()
            // Tracks the previous record's formatted day so that a date label is set only where
            // the day changes.
            var lastDate = ""
            for (entity in donationEntityList) {
                val dn = ListItem()
                // payTime is scaled by 1000 before formatting; for example, 1700000000 becomes
                // 1700000000000.
                val d = DateUtil.getFormatDay(entity.payTime * 1000)
                // Only consecutive records share a label: for days A, A, B the labels are A, none,
                // B, while for A, B, A each of the three items gets a label.
                if (lastDate != d) {
                    dn.donationCode = d
                    lastDate = d
                }
                dn.donation = entity
                dataList.add(dn)
            }

            recordAdapter.items = dataList

            emptyLayout.setVisibility(if (dataList.isEmpty()) View.VISIBLE else View.GONE)
            // The list is always shown; the empty layout appears over it only when there are no
            // items.
            dataRecyclerView.setVisibility(View.VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, setup stops here and none of the lateinit views are
        // initialized.
        if (launchLoading()) return

        setContentView(R.layout.activity_donate_record_layout)
        initViews()

        // The adapter must exist before loadRecordList, because the coroutine assigns
        // recordAdapter.items.
        recordAdapter = ItemListAdapter()
        dataRecyclerView.setAdapter(recordAdapter)

        loadRecordList()
    }
}
