package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.OnViewClickListener

/** The donate screen's grid of preset amounts in one currency; the chosen one is shown selected. */
class DonationAdapter : BaseAdapter() {
    private var amounts: List<Float> = emptyList()
    private var currency = "USD"
    private var selectedAmount = 0f
    private var listener: OnViewClickListener? = null

    fun setDataList(list: List<Float>) {
        amounts = list
        notifyDataSetChanged()
    }

    fun getCurrency(): String = currency

    fun setCurrency(currency: String) {
        this.currency = currency
        notifyDataSetChanged()
    }

    fun getSelectedAmount(): Float = selectedAmount

    fun setSelectedAmount(amount: Number) {
        selectedAmount = amount.toFloat()
        notifyDataSetChanged()
    }

    /** Told of a tapped amount (the Float as its data). */
    fun setOnViewClickListener(listener: OnViewClickListener) {
        this.listener = listener
    }

    override fun getCount(): Int = amounts.size

    override fun getItem(position: Int): Float = amounts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.adapter_donation_amount_item_layout, parent, false)
        val amount = amounts[position]
        val text: TextView = view.findViewById(R.id.item_donation_money_TextView)
        text.text = FileSizeFormatter.formatAmount(currency, amount)
        text.isSelected = amount == selectedAmount
        view.setOnClickListener { v ->
            setSelectedAmount(amount)
            listener?.onViewClick(v, "", amount)
        }
        return view
    }
}
