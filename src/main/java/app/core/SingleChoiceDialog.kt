/*
 * Shows a list of SingleChoiceItem rows with one marked as selected, either as a bottom sheet or
 * as a full-height panel sliding in from the end edge. SingleChoiceBuilder collects the title,
 * items, listener, selection and layout mode, and create() builds the dialog from it once and
 * returns that instance afterwards. In onCreate, ChoiceAdapter takes the builder's items and
 * checks its selectedItem on each bind. A row tap records the new selection in the builder,
 * refreshes the rows, calls the builder's listener and then dismisses if isCancelable is true.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.widget.view.CustomRecyclerView

/**
 * isFullScreen is read while the Dialog superclass is constructed, so setFullScreen must be called
 * before create(). Theme 0 asks the platform for its default dialog theme.
 */
class SingleChoiceDialog(private val builder: SingleChoiceBuilder) :
    Dialog(
        builder.context,
        if (builder.isFullScreen) R.style.dialog_right_show_style else 0
    ), View.OnClickListener {

    lateinit var titleTextView: TextView
    lateinit var cancelTextView: TextView
    lateinit var rootView: ConstraintLayout
    lateinit var dataRecyclerView: CustomRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single_item_choice_bottom_layout)

        dataRecyclerView = findViewById(R.id.item_choice_data_RecyclerView)
        cancelTextView = findViewById(R.id.item_choice_cancel_TextView)
        cancelTextView.text = Strings.buttonTitleCancel
        titleTextView = findViewById(R.id.item_choice_title_TextView)
        rootView = findViewById(R.id.item_choice_data_root)
        titleTextView.text = builder.title

        cancelTextView.setOnClickListener(this)
        // Registered so that onClick dismisses the dialog on a tap on either the cancel text or
        // the root layout.
        rootView.setOnClickListener(this)

        dataRecyclerView.adapter = ChoiceAdapter(builder).apply {
            clickListener = object : OnViewClickListener {
                override fun <T> onViewClick(v: View, tag: String, t: T) {
                    builder.clickListener?.onViewClick(v, tag, t)
                    // isCancelable decides only whether a row tap closes the dialog; the cancel
                    // text and root view dismiss it regardless.
                    if (builder.isCancelable) dismiss()
                }
            }
        }

        applyWindowLayout(builder.isFullScreen)
        LanguageUtils.applyLanguage(builder.context, LanguageUtils.resolveLanguageCode())
    }

    override fun onClick(view: View?) {
        when (view) {
            rootView, cancelTextView -> dismiss()
        }
    }

    private fun applyWindowLayout(isFullScreen: Boolean) {
        // Window attributes are edited here and take effect only when assigned back to
        // window.attributes below.
        val params = window!!.attributes
        if (isFullScreen) {
            params.gravity = Gravity.END or Gravity.FILL_VERTICAL
            window!!.setWindowAnimations(R.style.dialog_right_show_style)
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window!!.keepImmersive()
        } else {
            window!!.setWindowAnimations(R.style.bottomDialogWindowAnim)
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window!!.attributes = params
        // A transparent window background means only the layout's own backgrounds are drawn.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    class SingleChoiceBuilder(val context: Context) {

        var title = ""

        var items: List<SingleChoiceItem>? = null
            private set

        var clickListener: OnViewClickListener? = null
            private set

        var isCancelable = true

        /**
         * Read-only view of fullScreen, which only setFullScreen changes.
         */
        val isFullScreen: Boolean get() = fullScreen

        private var fullScreen = false

        var dialog: SingleChoiceDialog? = null
            private set

        var selectedItem: SingleChoiceItem? = null
            private set

        /**
         * Caches the dialog in the builder, so later builder changes that are read only in the
         * constructor or in onCreate do not reach an already created dialog.
         */
        fun create(): SingleChoiceDialog =
            dialog ?: SingleChoiceDialog(this).also { dialog = it }

        fun setItems(dataList: List<SingleChoiceItem>?): SingleChoiceBuilder = apply {
            items = dataList
        }

        fun setFullScreen(isFullScreen: Boolean): SingleChoiceBuilder = apply {
            fullScreen = isFullScreen
        }

        fun setClickListener(block: (View, String, Any?) -> Unit): SingleChoiceBuilder = apply {
            clickListener = object : OnViewClickListener {
                override fun <T> onViewClick(v: View, tag: String, tt: T) {
                    block(v, tag, tt)
                }
            }
        }

        fun setSelectedItem(item: SingleChoiceItem?): SingleChoiceBuilder = apply {
            selectedItem = item
        }

        /**
         * Same effect as setSelectedItem but returns nothing; the adapter calls it when a row is
         * tapped.
         */
        fun updateSelection(item: SingleChoiceItem?) {
            selectedItem = item
        }

        companion object BuilderFactory {
            fun newBuilder(context: Context) = SingleChoiceBuilder(context)
        }
    }

    class ChoiceAdapter(val builder: SingleChoiceBuilder) :
        BaseRecycleAdapter<SingleChoiceItem, SimpleViewHolder>() {

        init {
            // The adapter takes builder.items when it is built in onCreate, so a later setItems on
            // the builder does not reach it.
            setItems(builder.items)
        }

        var clickListener: OnViewClickListener? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleViewHolder = SimpleViewHolder(parent)

        override fun onBindViewHolder(
            holder: SimpleViewHolder,
            position: Int
        ) {
            // If the position yields no item, the row is left as it was bound before.
            val item = getItem(position) ?: return
            // Selection is compared with equals, so any item equal to selectedItem shows as
            // checked.
            holder.setChecked(item == builder.selectedItem)
            holder.setText(item.text)

            // The selection is stored, and the rows rebound to show it, before the listener runs,
            // so it already sees the new selectedItem. The tag is the position as a string.
            holder.itemView.setOnClickListener {
                builder.updateSelection(item)
                notifyDataSetChanged()
                clickListener?.onViewClick(
                    it,
                    position.toString(),
                    item
                )
            }
        }
    }
}
