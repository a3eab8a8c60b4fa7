package app.core

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A horizontal row of category chips; one is selected, a tap selects it and reports its position. */
class CategoryFilterAdapter(
    private val recyclerView: RecyclerView,
    private val onSelected: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var titles: Array<String> = emptyArray()
    private var selected = 0
    private var titleFormatter: ((Int) -> String)? = null

    init {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /** Gives each chip its view key by position. */
    fun setTitleFormatter(formatter: (Int) -> String) {
        titleFormatter = formatter
    }

    fun setTitles(values: Array<String>) {
        titles = values
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int = selected

    /** Selects [position]; with [notify] the listener hears of it as of a tap. */
    fun setSelectedPosition(position: Int, notify: Boolean) {
        selected = position
        notifyDataSetChanged()
        if (notify) onSelected(position)
    }

    override fun getItemCount(): Int = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        val chip = TextView(parent.context).apply {
            setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = (8 * density).toInt() }
        }
        return object : RecyclerView.ViewHolder(chip) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chip = holder.itemView as TextView
        chip.text = titles[position]
        titleFormatter?.let { chip.applyTag(it(position)) }
        val isSelected = position == selected
        chip.setTextColor(if (isSelected) Color.WHITE else Color.DKGRAY)
        chip.background = GradientDrawable().apply {
            cornerRadius = 16 * chip.resources.displayMetrics.density
            setColor(if (isSelected) Color.rgb(0x3A, 0x7B, 0xD5) else Color.rgb(0xEE, 0xEE, 0xEE))
        }
        chip.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION && pos != selected) setSelectedPosition(pos, true)
        }
    }
}
