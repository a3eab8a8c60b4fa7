/*
 * Shows an ad widget entry in a list row as a title and an image, and opens the widget's target
 * when the row is tapped. onBindItem has to run before any tap, because onClick reads the lateinit
 * container that onBindItem stores. A tap records the click, then builds an intent from the
 * container's view id and parameter. A supported action opens through a chooser. Otherwise a url
 * extra is first offered to the deep-link handler, and the intent starts only if there is no url
 * or the handler declines it.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity

class AdsWidgetViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.micro_widget_ads_layout), View.OnClickListener {

    private lateinit var container: WidgetContainerEntity
    private val adsTitleTextView: TextView
    private val itemImageView: ImageView

    init {
        adsTitleTextView = itemView.findViewById(R.id.item_ads_title_TextView)
        itemImageView = itemView.findViewById(R.id.item_ads_ImageView)
    }

    override fun <T> onBindItem(t: T) {
        container = t as WidgetContainerEntity
        adsTitleTextView.setText(container.containerTitle)
        ImageLoader.loadImage(itemImageView, container.imgPath, 0)
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == itemView) {
            ReadingTracker.trackClick(container)
            // A null intent leaves the tap with no effect.
            val intent: Intent? = WidgetParamParser.createIntent(
                v.getContext(),
                container.defaultWidgetViewId ?: "",
                container.defaultWidgetViewParam ?: ""
            )
            if (intent != null) {
                if (WidgetActionRouter.isSupportedAction(intent.getAction())) {
                    v.getContext().startActivity(Intent.createChooser(intent, LocalizedStrings.message_select_broswer_open()))
                } else {
                    // This cast needs the row to be hosted in HomeMainActivity, and the deep-link
                    // handler is given that activity's plan listener.
                    val activity = v.getContext() as HomeMainActivity
                    if (intent.getStringExtra("url") == null || !DeepLinkHandler.handleLink(activity, activity.planListener, intent.getStringExtra("url"))) {
                        v.getContext().startActivity(intent)
                    }
                }
            }
        }
    }
}
