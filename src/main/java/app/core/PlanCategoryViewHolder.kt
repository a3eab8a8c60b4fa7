/*
 * Renders a widget module that lists plan categories in a nested list. The outer holder binds a
 * WidgetContainerEntity and loads categories for the saved plan language, or for the current
 * language when that is empty. It hides itself when the list is null or empty, then installs a
 * fresh PlanCategoryAdapter. Each item holder shows the category name and icon. A click opens
 * PlanInfoListActivity with the category name, the category id and the container's groupId.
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
import com.beltelix.app.wedevotebible.model.PlanCategoryEntity
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.plan.browser.PlanInfoListActivity

class PlanCategoryViewHolder(parent: ViewGroup) :
    BaseViewHolder(parent, R.layout.micro_widget_module_plan_category_layout) {

    private val recyclerView = itemView.findViewById<CustomRecyclerView>(R.id.item_module_data_RecyclerView)
    /**
     * Reassigned on every bind before the adapter is built from it.
     */
    lateinit var container: WidgetContainerEntity

    override fun <T : Any?> bind(t: T) {
        container = t as WidgetContainerEntity
        val adapter = PlanCategoryAdapter(container)
        val language = ServiceLocator.dataManager().getPlanLanguage().ifEmpty { LanguageUtils.getCurrentLanguage() }
        // The cast lets the null-or-empty check below decide visibility directly from this result.
        val list = ServiceLocator.dataManager().getPlanCategoryList(language, 0) as Collection<PlanCategoryEntity>?
        adapter.setDataList(CollectionUtils.toMutableList(list))
        // 没有分类时不显示
        if (!list.isNullOrEmpty()) {
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
        }

        // A new adapter replaces any previous one on each bind, so rebinding never reuses stale
        // rows.
        recyclerView.adapter = adapter
    }

    class PlanCategoryAdapter(private val container: WidgetContainerEntity) :
        BaseRecycleAdapter<PlanCategoryEntity, PlanCategoryAdapter.PlanCategoryItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanCategoryItemViewHolder {
            // Every item holder gets the same container, which supplies the groupId sent on click.
            return PlanCategoryItemViewHolder(parent, container)
        }

        class PlanCategoryItemViewHolder(parent: ViewGroup, private val container: WidgetContainerEntity) :
            BaseViewHolder(parent, R.layout.holder_plan_sort_layout), View.OnClickListener {
            /**
             * onClick reads this, so bind must run before any click is handled.
             */
            private lateinit var item: PlanCategoryEntity
            private val icon = itemView.findViewById<ImageView>(R.id.holder_sort_ImageView)
            private val title = itemView.findViewById<TextView>(R.id.holder_sort_TextView)

            override fun <T : Any?> bind(t: T) {
                item = t as PlanCategoryEntity
                // The listener is set again on each bind; since the holder itself is the listener,
                // a rebind just swaps the item it reads.
                itemView.setOnClickListener(this)
                title.text = item.categoryName
                ImageLoader.loadImage(icon, item.picUrl, R.drawable.ic_default_category)
            }

            override fun onClick(v: View) {
                val intent = Intent(itemView.context, PlanInfoListActivity::class.java)
                intent.putExtra("planCategoryName", item.categoryName)
                intent.putExtra("planCategoryId", item.categoryId)
                // groupId comes from the enclosing widget container, not the category, so it is
                // the same for every item in this module.
                intent.putExtra("groupId", container.groupId)

                itemView.context.startActivity(intent)
            }
        }
    }
}
