/*
 * Shows devotional categories in a recycler list. Each row fills in a title and an image, and a
 * tap opens the daily-bread list activity with the category's name and id as extras. Every
 * position reports the same view type, so one holder class serves all rows. The holder keeps the
 * entity it last bound so that its click handler reads current data.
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
import com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyBreadListActivity
import com.beltelix.app.wedevotebible.model.DevotionalCategoryEntity

internal class DevotionalCategoryAdapter : BaseRecycleAdapter<DevotionalCategoryEntity, BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return CategoryViewHolder(parent)
    }

    override fun getItemViewType(position: Int): Int {
        // This is always zero, so onCreateViewHolder ignores viewType.
        return 0
    }

    inner class CategoryViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.holder_subscribed_layout), View.OnClickListener {
        val imageView: ImageView = itemView.findViewById(R.id.holder_follow_ImageView)
        val titleText: TextView = itemView.findViewById(R.id.holder_follow_TextView)

        lateinit var categoryEntity: DevotionalCategoryEntity

        override fun <T> onBindItem(t: T) {
            // The listener is attached during binding, just before categoryEntity is assigned, so
            // onClick only runs after the lateinit property holds a value.
            itemView.setOnClickListener(this)
            categoryEntity = t as DevotionalCategoryEntity
            titleText.text = categoryEntity.categoryName
            titleText.textSize = 14f
            val imgPath = categoryEntity.imgPath
            ImageLoader.loadImage(imageView, imgPath!!, R.drawable.default_img_square)
        }

        override fun onClick(v: View) {

            itemView.context.startActivity(Intent(itemView.context, DailyBreadListActivity::class.java).apply {
                putExtra("title", categoryEntity.categoryName)
                putExtra("categoryId", categoryEntity.categoryId)
            })
        }
    }
}
