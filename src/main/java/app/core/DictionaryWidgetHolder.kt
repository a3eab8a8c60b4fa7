/*
 * Shows a titled dictionary widget whose entries sit in a nested list, each with a cover, title,
 * description and a "more" button that opens a detail screen. bindData takes the container, sets
 * the title and hands the container to the adapter. The adapter keeps the entry list, and each
 * item holder binds one entry and wires its click targets. A tap starts the detail activity and
 * logs an event when a resource id can be read from the entry's parameter string.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity
import com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryInfoActivity

class DictionaryWidgetHolder(parent: ViewGroup)
    : BaseViewHolder(parent, R.layout.micro_widget_dicctionary_layout) {

    private val recyclerView: CustomRecyclerView = itemView.findViewById(R.id.widget_dictionary_RecyclerView)
    private val titleView: TextView = itemView.findViewById(R.id.widget_dictionary_textView)
    private lateinit var container: WidgetContainerEntity
    /**
     * Built once per holder, so each later bindData replaces the data of this same adapter.
     */
    private val adapter: DictionaryWidgetAdapter = DictionaryWidgetAdapter()

    override fun <T> bindData(t: T) {
        // Unchecked cast: anything other than a WidgetContainerEntity throws ClassCastException
        // here.
        container = t as WidgetContainerEntity
        titleView.text = container.containerTitle
        adapter.bindContainer(container)
        recyclerView.adapter = adapter
    }

    inner class DictionaryWidgetAdapter : BaseRecycleAdapter<WidgetDetailEntity, BaseViewHolder>() {


        private lateinit var container: WidgetContainerEntity

        override fun onBindViewHolder(
            holder: BaseViewHolder,
            position: Int
        ) {
            // Reads from the list that bindContainer set, so bindContainer must run before any row
            // is bound.
            holder.bindData(getDataList()!![position])
        }

        fun bindContainer(container: WidgetContainerEntity) {
            this.container = container
            // detailList must be non-null, or this throws; it is copied into a new mutable list.
            setDataList(container.detailList!!.toMutableList())
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return DictionaryItemHolder(parent)
        }

        inner class DictionaryItemHolder(
            parent: ViewGroup
        ) : BaseViewHolder(parent, R.layout.dict_widget_item_layout) {

            private val coverView: ImageView = itemView.findViewById(R.id.dict_widget_cover_imageView)
            private val checkView: TextView = itemView.findViewById(R.id.dict_widget_check_View)
            private val titleView: TextView = itemView.findViewById(R.id.dict_widget_title_View)
            private val contentView: TextView = itemView.findViewById(R.id.dict_widget_content_View)
            private lateinit var item: WidgetDetailEntity

            /**
             * One listener is shared by the cover, content and button views, and it reads item
             * when tapped, so it always uses the most recently bound entry.
             */
            private val clickListener = View.OnClickListener {
                val intent = Intent()
                intent.setClass(checkView.context, DictionaryInfoActivity::class.java)
                intent.putExtra("content", item.widgetViewParam)
                checkView.context.startActivity(intent)

                // The event is logged only when extractParam finds a "resourceId=" value; a null
                // result skips logging, but the activity has already started.
                val dictId: String? =
                        WidgetActionRouter.extractParam(item.widgetViewParam, "resourceId=")
                dictId?.let {
                    ReadingTracker.logEvent("V4_Dictionary_More_Information", dictId)
                }
            }

            override fun <T> bindData(t: T) {
                item = t as WidgetDetailEntity
                titleView.text = item.widgetTitle;
                // imgPath must be non-null, or binding throws; the square default drawable is
                // passed for display until or instead of the loaded image.
                ImageLoader.loadImage(coverView, t.imgPath!!, R.drawable.default_img_square)
                contentView.text = item.widgetDescription
                checkView.text = LocalizedStrings.buttonMoreIntro

                contentView.setOnClickListener(clickListener)
                coverView.setOnClickListener(clickListener)
                checkView.setOnClickListener(clickListener)
            }
        }
    }
}
