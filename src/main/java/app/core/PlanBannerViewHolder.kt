/*
 * Recycler row that shows a plan widget's detail images in a banner and opens the plan detail
 * screen on click. bind stores the container and passes the banner only details with a non-null
 * imgPath. onBannerClick filters detailList the same way, so the click position matches the shown
 * images. bind must run before any click, because container is lateinit.
 */
package app.core

import android.content.Intent
import android.view.ViewGroup
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.plan.DetailPlanInfoActivity
import com.beltelix.app.wedevotebible.tools.banner.Banner

class PlanBannerViewHolder(parent: ViewGroup) : BaseViewHolder(
        parent, R.layout.plan_banner_layout
), OnBannerClickListener {
    val banner: Banner = itemView.findViewById(R.id.scan_plan_banner)
    lateinit var container: WidgetContainerEntity

    init {
        ScreenUtils.setHeightRatio(banner, 0.46944445f)
    }

    override fun <T> bind(t: T) {
        container = t as WidgetContainerEntity
        val imgPaths: MutableList<String> = ArrayList()
        val detailList = container.detailList
        if (detailList != null) {
            for (detail in detailList) {
                val imgPath = detail.imgPath
                if (imgPath != null) {
                    imgPaths.add(imgPath)
                }
            }
        }

        banner.setImages(imgPaths)
        banner.setOnBannerClickListener(this)
        banner.start()
    }

    override fun onBannerClick(position: Int) {
        val intent = Intent(itemView.context, DetailPlanInfoActivity::class.java)
        val list = container.detailList?.filter { it.imgPath != null }
        // Positions are 1-based: position 1 reads list[0]. A position above the number of image
        // details returns without starting anything.
        if (position > (if (list == null) 0 else list.size)) {
            return
        }
        val detail = if (list == null) null else list[position - 1]
        val map = detail?.paramMap
        // PlanId is added only for a non-empty paramMap, and its value is null when the map lacks
        // "planId".
        if (map != null && map.isNotEmpty()) {
            intent.putExtra("PlanId", map["planId"])
        }
        intent.putExtra("PlanDetailSource", "banner")
        intent.putExtra("groupId", container.groupId)
        itemView.context.startActivity(intent)
    }
}
