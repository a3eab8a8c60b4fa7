/*
 * A dialog listing subtitle language codes followed by a "close" entry. It shows either as a
 * bottom sheet with a title and a cancel button, or as a full-height panel on the right. One
 * builder flag, fullScreen, picks the dialog theme in the constructor and also decides which views
 * onCreate wires and how applyWindowMode shapes the window. SubtitleLanguageAdapter labels each
 * code through LanguageUtils and highlights the code equal to builder.code. On a tap it writes the
 * tapped code back into builder.code and notifies the listener, after which the dialog dismisses.
 */
package com.beltelix.app.wedevotebible.ui.multipleMedia.video

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.LanguageUtils
import app.core.SimpleViewHolder
import app.core.StatusBarUtil
import core.Strings
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.widget.view.CustomRecyclerView

class SubtitleLanguageDialog(private val builder: SubtitleLanguageDialogBuilder) :
    Dialog(
        builder.context,
        if (builder.fullScreen) R.style.dialog_right_show_style else 0
    ), View.OnClickListener {
    lateinit var rootView: ConstraintLayout
    lateinit var dataRecyclerView: CustomRecyclerView
    lateinit var cancelTextView: TextView
    lateinit var titleTextView: TextView
    /**
     * In bottom mode the window is full width, as tall as its content, anchored at the bottom and
     * uses the bottom animation. In full-screen mode it fills the screen with END gravity and
     * calls StatusBarUtil.applyFullScreen.
     */
    private fun applyWindowMode(isFullScreenMode: Boolean) {
        val window = window
        val params = window!!.attributes
        if (!isFullScreenMode) {
            window.setWindowAnimations(R.style.bottomDialogWindowAnim)
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            params.gravity = Gravity.FILL_VERTICAL or Gravity.END
            window.setWindowAnimations(R.style.dialog_right_show_style)
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            StatusBarUtil.applyFullScreen(window)
        }
        window.setAttributes(params)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_subtitle_language_layout)
        dataRecyclerView = findViewById(R.id.subtitle_language_data_RecyclerView)
        rootView = findViewById(R.id.subtitle_language_data_root)
        // The cancel and title views are only looked up in bottom mode. In full-screen mode they
        // stay uninitialized, and onClick is never registered, so it never reads cancelTextView
        // there.
        if (!builder.fullScreen) {
            cancelTextView =
                findViewById(R.id.subtitle_language_cancel_TextView)
            cancelTextView.text = Strings.buttonTitleCancel
            titleTextView =
                findViewById(R.id.subtitle_language_title_TextView)
            titleTextView.text = builder.title
            cancelTextView.setOnClickListener(this)
        }
        // Building the adapter appends "close" to builder.dataList itself, so the caller's list
        // gains one more "close" entry each time an adapter is built from the same builder.
        dataRecyclerView.adapter = SubtitleLanguageAdapter(builder).apply {
            setListener(object : OnViewClickListener {
                override fun <T> onViewClick(v: View, tag: String, data: T) {
                    builder.listener?.onViewClick(v, tag, data)
                    dismiss()
                }
            })
        }

        applyWindowMode(builder.fullScreen)
        rootView.setOnClickListener { dismiss() }
        LanguageUtils.applyLanguage(builder.context, LanguageUtils.resolveLanguageCode())
    }

    override fun onClick(view: View?) {
        if (view == cancelTextView) {
            dismiss()
        }
    }

    class SubtitleLanguageAdapter(val builder: SubtitleLanguageDialogBuilder) :
        BaseRecycleAdapter<String, SimpleViewHolder>() {
        private var listener: OnViewClickListener? = null
        fun setListener(listener: OnViewClickListener?) {
            this.listener = listener
        }

        override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
            val language: String? = getItem(position)
            // The extra "close" entry is labelled with Strings.buttonVideoCloseTimeText, while
            // real codes go through LanguageUtils.getLanguageName. Kotlin's nullable equals means
            // a null item does not throw here.
            holder.bindData(if (language.equals("close")) Strings.buttonVideoCloseTimeText else LanguageUtils.getLanguageName(language))
            // The highlight follows builder.code, so passing "close" to withCode highlights the
            // last row.
            holder.setSelectedState(language.equals(builder.code))
            holder.itemView.setOnClickListener {
                // Storing the tapped code in the builder lets the same builder open later with
                // this row highlighted. A null item is stored as the text "null".
                builder.code = language.toString()
                // The tag is the row position as text, and the data is the code string, which is
                // "close" for the last row.
                listener?.onViewClick(it, position.toString(), language)
            }
        }

        override fun onCreateViewHolder(p: ViewGroup, type: Int): SimpleViewHolder {
            return SimpleViewHolder(p)
        }

        /**
         * A null list gets nothing appended and is passed on as null.
         */
        override fun setDataList(dataList: MutableList<String>?) {
            dataList?.add("close")
            super.setDataList(dataList)
        }

        /**
         * The listener field above is already initialized to null by the time this block loads the
         * builder's list.
         */
        init {
            setDataList(builder.dataList)
        }
    }

    class SubtitleLanguageDialogBuilder(
        val context: Context
    ) {
        var title = ""
        /**
         * The default false gives the bottom-sheet layout with title and cancel.
         */
        var fullScreen = false
        var code: String = ""
        var listener: OnViewClickListener? = null
        var dataList: ArrayList<String>? = null
        companion object {
            fun create(context: Context): SubtitleLanguageDialogBuilder {
                return SubtitleLanguageDialogBuilder(context)
            }
        }

        fun build(): SubtitleLanguageDialog {
            return SubtitleLanguageDialog(this)
        }

        fun withTitle(title: String):SubtitleLanguageDialogBuilder{
            this.title = title
            return this
        }

        fun withFullScreen(isFullScreenMode: Boolean):SubtitleLanguageDialogBuilder{
            this.fullScreen = isFullScreenMode
            return this
        }

        fun withListener(onViewClickListener: OnViewClickListener?):SubtitleLanguageDialogBuilder{
            this.listener = onViewClickListener
            return this
        }

        fun withDataList(dataList:ArrayList<String>?):SubtitleLanguageDialogBuilder{
            this.dataList = dataList
            return this
        }

        fun withCode(code:String): SubtitleLanguageDialogBuilder{
            this.code = code
            return this
        }

    }
}
