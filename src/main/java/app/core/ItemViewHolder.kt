/*
 * Binds one donation list entry to a row view, filling the code, amount, payment time, id and a
 * fixed title.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder

class ItemViewHolder(parent: ViewGroup): BaseViewHolder(parent, R.layout.adapter_donate_record_item_layout){
    val dateView: TextView = itemView.findViewById(R.id.adapter_donate_date_TextView)
    val titleView: TextView = itemView.findViewById(R.id.adapter_donate_title_textView)
    val amountView: TextView = itemView.findViewById(R.id.adapter_donate_amount_TextView)
    val idView: TextView = itemView.findViewById(R.id.adapter_donate_id_TextView)
    val timeView: TextView = itemView.findViewById(R.id.adapter_donate_time_TextView)

    override fun <T> onBindItem(item: T) {
        // Any item that is not a ListItem throws ClassCastException here.
        val dn = item as ListItem

        // The date view shows donationCode, and it is hidden entirely when that code is empty.
        if (dn.donationCode.isNotEmpty()) {
            dateView.text = dn.donationCode
            dateView.visibility = View.VISIBLE
        } else {
            dateView.visibility = View.GONE
        }
        // Each bound item must carry a donation; a null one throws here.
        val entity = dn.donation!!

        amountView.text = FileSizeFormatter.formatAmount(entity.currency, entity.amount)
        // payTime is scaled by 1000 before formatting, so 1500 is passed as 1500000.
        timeView.text = DateUtil.formatDateTime((entity.payTime) * 1000)
        idView.text = LocalizedStrings.episodeSerial + entity.donationId

        // The title is the same fixed label for every item.
        titleView.text =  LocalizedStrings.onetimeDedicationLabel

    }
}
