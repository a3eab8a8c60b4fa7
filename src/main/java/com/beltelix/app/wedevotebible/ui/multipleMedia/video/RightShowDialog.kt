/*
 * A generic dialog that shows a selectable list anchored to the right edge, set up through
 * RightShowDialogBuilder. build() hands the builder to the dialog, and onCreate reads its list,
 * show type and selected position into RightShowDialogAdapter. onCreate also scrolls to the
 * selection and makes the window full size and transparent. Tapping an item forwards the tap to
 * the builder's listener and then dismisses the dialog. Tapping the root view also dismisses it.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.LanguageUtils
import app.core.ImageViewHolder
import app.core.SelectableItemHolder
import app.core.SimpleViewHolder
import app.core.StatusBarUtil
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.widget.view.CustomRecyclerView

/**
 * The builder is kept by reference and only read in onCreate. Builder changes made after build()
 * but before the first show() still take effect.
 */
class RightShowDialog<T>(val builder:RightShowDialogBuilder<T>) :
    Dialog(builder.context, R.style.dialog_right_show_style) {
    lateinit var dataRecyclerView: CustomRecyclerView
    lateinit var rootView: ConstraintLayout
    lateinit var adapter:RightShowDialogAdapter<T>
    /**
     * 应用窗口样式
     */
    private fun applyWindowStyle() {
        val window = window
        val params = window!!.attributes
        // Width and height are both MATCH_PARENT, so the window covers the screen. Where the list
        // panel actually sits is decided by the inflated layout.
        params.gravity = Gravity.FILL_VERTICAL or Gravity.END
        window.setWindowAnimations(R.style.dialog_right_show_style)
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.setAttributes(params)
        // A transparent window background removes the default dialog frame, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        StatusBarUtil.applyFullScreen(window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_right_layout)
        dataRecyclerView = findViewById(R.id.right_dialog_data_RecyclerView)
        rootView = findViewById(R.id.right_dialog_data_root)
        // This wrapper forwards the tap and then dismisses, so every item tap closes the dialog.
        adapter = RightShowDialogAdapter<T>(builder.showType,object : OnViewClickListener {
            override fun <T> onViewClick(v: View, tag: String, data: T) {
                builder.listener?.onViewClick(v,tag,data)
                dismiss()
            }
        })
        dataRecyclerView.adapter = adapter
        adapter.setDataList(builder.dataList)
        // This is called after setDataList because it triggers notifyDataSetChanged to redraw the
        // highlight. The default of -1 highlights no row.
        adapter.setSelectedPosition(builder.selectPosition)
        dataRecyclerView.scrollToPosition(builder.selectPosition)
        applyWindowStyle()
        rootView.setOnClickListener { dismiss() }
        LanguageUtils.applyLanguage(builder.context, LanguageUtils.resolveLanguageCode())
    }

    /**
     * The type decides both the row holder and what the click callback carries. With type 2 the
     * rows are ImageViewHolder and the callback carries the item. With any other type the rows are
     * SimpleViewHolder and the callback carries the position.
     */
    class RightShowDialogAdapter<T>(private val type:Int, private val listener:OnViewClickListener?) :
        BaseRecycleAdapter<T, SelectableItemHolder>() {
        private var selectedPosition = -1
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: SelectableItemHolder, position: Int) {
            // The !! means a null item in the list throws here during binding.
            val data = getItem(position)!!
            holder.bindData(data)
            holder.setSelectedState(selectedPosition == position)
            holder.itemView.setOnClickListener {
                // The selection is stored before the listener runs and the list is redrawn
                // afterwards. The tag passed on is the type as text, for example "2".
                selectedPosition = position
                // 类型为2时回传数据，否则回传位置
                listener?.onViewClick(it,type.toString(),
                    if (type == 2) data else position)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableItemHolder {
            return if (type == 2){
                val holder = ImageViewHolder(parent)
                holder.setupView()
                holder
            }else SimpleViewHolder(parent)
        }

    }

    /**
     * The private constructor makes create() the only entry point. The element type T is fixed
     * there, for example create<String>(context).
     */
    class RightShowDialogBuilder<T> private constructor(
        val context: Context,
    ){
        /**
         * The default of 2 selects image rows and delivers the tapped item itself rather than its
         * position.
         */
        var showType = 2
        companion object {
            fun <T>create(context: Context):RightShowDialogBuilder<T>{
                return RightShowDialogBuilder(context)
            }
        }

        var dataList: ArrayList<T>? = null
        /**
         * The default of -1 matches no row, so nothing is highlighted.
         */
        var selectPosition:Int = -1

        var listener: OnViewClickListener? =null
        fun build(): RightShowDialog<T> {
            return RightShowDialog(this)
        }

        fun withDataList(dataList:ArrayList<T>):RightShowDialogBuilder<T>{
            this.dataList = dataList
            return this
        }

        fun withSelectPosition(selectPosition:Int):RightShowDialogBuilder<T>{
            this.selectPosition = selectPosition
            return this
        }

        fun withShowType(showType:Int):RightShowDialogBuilder<T> {
            this.showType = showType
            return this
        }

        fun withListener(onViewClickListener: OnViewClickListener?):RightShowDialogBuilder<T> {
            this.listener = onViewClickListener
            return this
        }

    }
}
