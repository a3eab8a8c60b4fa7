/*
 * Shows an ad widget either as one image or as a nested RecyclerView of images. bind stores the
 * container and picks the layout from the number of detail entries: none shows the container's own
 * image, one shows that entry's image, and two or more fill an AdImageAdapter whose rows call back
 * into loadDetailImage. Each image's click listener records the click and sends logged-out users
 * to login when needLogin is "1". Otherwise it passes the url parameter to openUrl, which tries a
 * deep link, then a built intent, then an in-app web page.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.AdaptiveImageView
import com.beltelix.app.wedevotebible.devotion.ADWebActivity
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity

class AdWidgetViewHolder(parent: ViewGroup) :
    BaseViewHolder(parent, R.layout.micro_widget_kmm_ads_layout) {

    private val singleImageView: AdaptiveImageView
    private val recyclerView: RecyclerView
    /**
     * Set on every bind and read again by the click listeners and openUrl, so a click acts on the
     * container bound at the time of the click.
     */
    private lateinit var widgetContainer: WidgetContainerEntity

    init {
        singleImageView = itemView.findViewById(R.id.new_ads_single_ImageView)
        recyclerView = itemView.findViewById(R.id.new_ads_RecycleView)
    }

    /**
     * After each case only one of the two views is visible. The adapter is rebuilt on every bind
     * from a fresh mutable copy of the detail list.
     */
    override fun <T> bind(data: T) {
        widgetContainer = data as WidgetContainerEntity
        val detailList = widgetContainer.detailList
        if (detailList.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            singleImageView.visibility = View.VISIBLE
            loadContainerImage(singleImageView)
        } else if (widgetContainer.detailList!!.size < 2) {
            if (widgetContainer.detailList!!.size == 1) {
                recyclerView.visibility = View.GONE
                singleImageView.visibility = View.VISIBLE
                loadDetailImage(singleImageView, widgetContainer.detailList!![0])
            }
        } else {
            recyclerView.visibility = View.VISIBLE
            val imageAdapter = AdImageAdapter()
            imageAdapter.setDataList(widgetContainer.detailList!!.toMutableList())
            recyclerView.adapter = imageAdapter
            singleImageView.visibility = View.GONE
        }
    }

    /**
     * Every branch loads imgPath with corner radius 12. imgPath must be non-null, and in light
     * mode widgetViewParam must be non-null too, because it is parsed first.
     */
    private fun loadDetailImage(
        imageView: AdaptiveImageView,
        homeWidgetItem: WidgetDetailEntity
    ) {
        val isDarkMode = ThemeUtils.isDarkMode()
        if (isDarkMode) {
            ImageUtils.loadImage(imageView, homeWidgetItem.imgPath!!, 0, cornerRadius = 12)
        } else {
            val hashMap = parseParams(homeWidgetItem.widgetViewParam!!)
            if (hashMap["darkImage"] != null) {
                if (null != hashMap["darkImage"]) {
                    ImageUtils.loadImage(imageView, homeWidgetItem.imgPath!!, 0, cornerRadius = 12)
                }
            } else {
                ImageUtils.loadImage(imageView, homeWidgetItem.imgPath!!, 0, cornerRadius = 12)
            }
        }
        // The click is tracked before the login gate. A gated click opens the login screen and
        // goes no further, and it simply ends when no Activity is found for the view's context.
        imageView.setOnClickListener {
            val paramMap = homeWidgetItem.paramMap
            ReadingTracker.trackWidgetClick(widgetContainer)
            if (paramMap["needLogin"] == "1") {
                if (!ServiceLocator.getUserState().isLoggedIn()) {
                    ContextUtils.findActivity(it.context)?.let { context ->
                        LoginNavigator.openLoginScreen(context)
                    }
                    return@setOnClickListener
                }
            }
            // A missing url key shows the not-set toast; an empty url string still goes to
            // openUrl.
            paramMap["url"]?.let { jumpUrl ->
                openUrl(jumpUrl, it)
            } ?: let {
                ToastUtils.showToast(LocalizedStrings.notSetJumpUrl, false)
            }
        }
    }

    /**
     * Light mode uses the container's imgPath. Dark mode prefers the imgDark parameter and falls
     * back to imgPath when imgDark is null or empty. No corner radius is applied here.
     */
    private fun loadContainerImage(
        imageView: AdaptiveImageView
    ) {
        val isDarkMode = ThemeUtils.isDarkMode()
        if (!isDarkMode) {
            ImageUtils.loadImage(imageView, widgetContainer.imgPath!!, 0)
        } else {
            val hashMap = widgetContainer.paramMap
            if (hashMap["imgDark"].isNullOrEmpty()) {
                ImageUtils.loadImage(imageView, widgetContainer.imgPath!!, 0)
            } else {
                ImageUtils.loadImage(imageView, hashMap["imgDark"], 0)
            }
        }
        // Same gate and url flow as the detail listener, but it reads the container's paramMap.
        imageView.setOnClickListener {
            val hashmap = widgetContainer.paramMap
            // 埋点打印
            ReadingTracker.trackWidgetClick(widgetContainer)
            val needLogin = hashmap["needLogin"]
            if (needLogin == "1") {
                if (!ServiceLocator.getUserState().isLoggedIn()) {
                    ContextUtils.findActivity(it.context)?.let { context ->
                        LoginNavigator.openLoginScreen(context)
                    }
                    return@setOnClickListener
                }
            }
            hashmap["url"]?.let { jumpUrl ->
                openUrl(jumpUrl, it)
            } ?: let {
                ToastUtils.showToast(LocalizedStrings.notSetJumpUrl, false)
            }
        }
    }

    /**
     * Inner so that its holders can call loadDetailImage and reach widgetContainer. Every row uses
     * view type 0.
     */
    inner class AdImageAdapter : BaseRecycleAdapter<WidgetDetailEntity, BaseViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
            return AdImageViewHolder(parent)
        }

        inner class AdImageViewHolder(parent: ViewGroup) : BaseViewHolder(
            parent,
            R.layout.adapter_ad_image_layout
        ) {
            private val imageView: AdaptiveImageView = itemView.findViewById(R.id.new_ads_single_ImageView)
            override fun <T> bind(data: T) {
                val layoutParams = imageView.layoutParams
                // If dpToPx(55) returns 165 on a 1080-pixel-wide screen, each image is 915 pixels
                // wide.
                layoutParams.width = ScreenUtils.getScreenWidth() - DpConverter.dpToPx(55)
                imageView.layoutParams = layoutParams
                loadDetailImage(imageView, data as WidgetDetailEntity)
            }
        }
    }

    /**
     * Reads newline-separated key=value lines and keeps a line only when it has exactly one '='.
     * For example, "a=1\nb=x=y\nc" yields just {a=1}. Later duplicate keys overwrite earlier ones,
     * and an empty string gives an empty map.
     */
    private fun parseParams(params: String): HashMap<String, String> {
        val array = params.split("\n")
        val hashMap = HashMap<String, String>(8)
        array.forEach {
            val paramArray = it.split("=")
            if (paramArray.size == 2) {
                hashMap[paramArray[0]] = paramArray[1]
            }
        }
        return hashMap
    }

    /**
     * Both casts require the view's context to be a HomeMainActivity, or a ClassCastException is
     * thrown.
     */
    private fun openUrl(url: String, v: View) {
        if (DeepLinkHandler.handleLink(
                v.context as HomeMainActivity,
                (v.context as HomeMainActivity).planListener,
                url
            )
        ) return

        // Built from the container's key and default parameters rather than from url. It is
        // started only when it exists and its action is not ACTION_VIEW.
        val intent = WidgetParamParser.instance.buildIntent(
            v.context,
            widgetContainer.containerKey,
            widgetContainer.defaultWidgetViewParam ?: ""
        )
        if (intent != null && intent.action != Intent.ACTION_VIEW) {
            v.context.startActivity(intent)
        } else {
            // Any url starting with http, https included, opens in ADWebActivity with the
            // normalized url and the container title. Other schemes only show the unsupported
            // toast.
            if (url.startsWith("http")) {
                v.context.startActivity(
                    Intent(v.context, ADWebActivity::class.java).apply {
                        putExtra("url", DeepLinkHandler.normalizeUrl(url, AppUtils.isPelnetecFlavor()))
                        putExtra("title", widgetContainer.containerTitle)
                    }
                )
            } else {
                ToastUtils.showToast(LocalizedStrings.notSupportJump, false)
            }
        }
    }
}
