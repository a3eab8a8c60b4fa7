/*
 * Shows a widget container's detail entries either as two side-by-side images or as one image, and
 * handles taps on them. bind hides both layouts, picks one by passing the list size to
 * WidgetActionRouter.isDoubleLayout, loads the images and then shows only the chosen view. A tap
 * runs handleWidgetClick, which reads the container saved by bind, so bind must run before any
 * click. The click path parses the entry's parameters and records the click. It then checks login
 * and the url, tries a deep link and finally falls back to the container's default intent.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.AdaptiveImageView
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity

class NewAdsWidgetHolder(parent: ViewGroup) :
    BaseViewHolder(parent, R.layout.micro_widget_new_ads_layout) {

    val leftImageView: AdaptiveImageView = itemView.findViewById(R.id.new_ads_left_ImageView)
    val rightImageView: AdaptiveImageView =
        itemView.findViewById(R.id.new_ads_right_ImageView)
    val singleImageView: AdaptiveImageView =
        itemView.findViewById(R.id.new_ads_single_ImageView)
    val doubleImageContainer: LinearLayout =
        itemView.findViewById(R.id.new_ads_double_container_layout)

    /**
     * Holds the layout bind chose, which is the only one made visible again after both are hidden.
     */
    var visibleView: View? = null

    /**
     * Set on each bind; click handling reads its containerId and its default widget view id and
     * param.
     */
    lateinit var widgetContainer: WidgetContainerEntity

    override fun <T : Any?> bind(item: T) {
        val container = item as WidgetContainerEntity
        widgetContainer = container
        val widgetList = container.detailList

        // Both layouts are hidden first so that a layout shown for an earlier item does not stay
        // visible.
        doubleImageContainer.visibility = View.GONE
        singleImageView.visibility = View.GONE

        // A null list counts as size 0, but both branches then dereference it, so detailList must
        // be non-null; the double branch reads entries 0 and 1, and the single branch reads entry
        // 0.
        if (WidgetActionRouter.isDoubleLayout(widgetList?.size ?: 0)) {
            visibleView = doubleImageContainer
            bindImage(leftImageView, widgetList!![0])
            bindImage(rightImageView, widgetList[1])
        } else {
            visibleView = singleImageView
            bindImage(singleImageView, widgetList!![0])
        }

        visibleView!!.visibility = View.VISIBLE
    }

    /**
     * Loads the entry's imgPath, which must be non-null, and sends taps on this image to
     * handleWidgetClick with this entry and holder.
     */
    private fun bindImage(imageView: AdaptiveImageView, homeWidgetItem: WidgetDetailEntity) {
        if (ThemeUtils.isDarkMode()) {
            ImageLoader.loadImage(imageView, homeWidgetItem.imgPath!!, 0)
        } else {
            ImageLoader.loadImage(imageView, homeWidgetItem.imgPath!!, 0)
        }

        imageView.setOnClickListener {
            NewAdsWidgetHolder.handleWidgetClick(homeWidgetItem, this, it)
        }
    }

    companion object {
        private fun handleWidgetClick(
            homeWidgetItem: WidgetDetailEntity,
            holder: NewAdsWidgetHolder,
            it: View,
        ) {
            // A null widgetViewParam is replaced by an empty string before parsing; the keys read
            // below are needLogin, url, openWithBrowser and openWithToken.
            val paramMap = WidgetParamParser.parseParams(homeWidgetItem.widgetViewParam ?: "")
            // Tracking runs before every check, so a tap is recorded even when it stops later at
            // login or at an error.
            ReadingTracker.trackClick(holder.widgetContainer.containerId, homeWidgetItem)
            if (WidgetActionRouter.shouldRequireLogin(
                    paramMap["needLogin"],
                    ServiceLocator.getUserState().isLoggedIn(),
                )
            ) {
                // 檢查是否需要登入
                ContextUtils.findActivity(it.context)?.let {
                    openLogin(it)
                }
                return
            }
            val jumpUrl = paramMap["url"]
            // Without a url entry there is nothing to open, so a toast is shown and handling ends.
            if (jumpUrl == null) {
                ToastUtils.showToast(LocalizedStrings.notSetJumpUrl, false)
                return
            }
            // If the router rejects the url for the openWithBrowser flag, a token error is shown
            // when openWithToken passes hasToken, and a general error otherwise.
            if (!WidgetActionRouter.shouldOpenInBrowser(
                    jumpUrl,
                    paramMap["openWithBrowser"] == "1",
                )
            ) {
                val token = paramMap["openWithToken"]
                if (WidgetActionRouter.hasToken(token)) {
                    ToastUtils.showTokenError(jumpUrl)
                    return
                }
                ToastUtils.showError(jumpUrl)
                return
            }

            // The context is cast to HomeMainActivity, so the holder must sit in that activity; if
            // the handler does not handle the url, a fallback intent is built from the container's
            // defaults.
            if (!DeepLinkHandler.handleLink(
                    it.context as HomeMainActivity,
                    (it.context as HomeMainActivity).planListener,
                    jumpUrl,
                )
            ) {
                val jumpActivity = WidgetParamParser.buildJumpIntent(
                    it.context,
                    holder.widgetContainer.defaultWidgetViewId ?: "",
                    holder.widgetContainer.defaultWidgetViewParam ?: "",
                )
                // A null intent means no supported target, which is reported with a toast.
                if (jumpActivity != null) {
                    it.context.startActivity(jumpActivity)
                } else {
                    ToastUtils.showToast(LocalizedStrings.notSupportJump, false)
                }
            }
        }
    }
}
