/*
 * Shows today's daily sentence in a widget list row, and opens a share screen when its picture,
 * title or content is tapped. The constructor looks up the row's views once. onBindItem fetches
 * the sentence for the current calendar date, fills in the picture, date, title and content, and
 * then attaches this holder as the click listener. onClick reads the sentence stored by the most
 * recent bind, so a click can only be handled after a bind.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.AdaptiveImageView
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.ui.share.ShareVerseCardActivity
import java.util.Calendar

class DailySentenceViewHolder(parent: ViewGroup) : BaseViewHolder(parent,
    R.layout.micro_widget_daily_sentence_layout), View.OnClickListener {

    val pictureView: AdaptiveImageView
    val pictureLayout: View
    val titleLayout: RelativeLayout
    val titleView: TextView
    val timeView: TextView
    val contentView: TextView

    private lateinit var widgetContainer: WidgetContainerEntity
    /**
     * Replaced on every bind. onClick shares whatever this holds at the time of the tap.
     */
    private lateinit var dailySentence: DevotionDailySentenceEntity

    init {
        pictureView = itemView.findViewById(R.id.item_home_picture_ImageView)
        pictureLayout = itemView.findViewById(R.id.item_home_picture_layout)
        titleLayout = itemView.findViewById(R.id.item_home_daily_verse_title_layout)
        titleView = itemView.findViewById(R.id.item_home_daily_verse_title)
        timeView = itemView.findViewById(R.id.item_home_daily_verse_time)
        contentView = itemView.findViewById(R.id.item_home_verse_content_TextView)

    }

    private fun setClickListeners() {
        titleLayout.setOnClickListener(this)
        contentView.setOnClickListener(this)
        pictureView.setOnClickListener(this)
        pictureLayout.setOnClickListener(this)
    }

    override fun <T> onBindItem(item: T) {
        widgetContainer = item as WidgetContainerEntity
        val cal = DateUtil.newCalendar()
        // Calendar.MONTH counts from zero, so one is added: a January date is requested as month
        // 1.
        dailySentence = ServiceLocator.getHighlightService().getDailySentence(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))

        ScreenUtils.fitImageView(pictureView)
        pictureView.screenWidth = ScreenUtils.getScreenWidth()
        val showTime = DateUtil.formatDay(cal.timeInMillis)

        ImageLoader.loadImage(pictureView, dailySentence.picUrl, R.drawable.default_img_rectangle, backgroundView = pictureLayout)
        timeView.text = showTime
        var text = dailySentence.categoryName
        // The topic is appended only for Chinese. For example, category "A" with topic "B" gives
        // "A | B", while other languages show just "A".
        if (LanguageUtils.isChineseLanguage()) {
            text += " | ${dailySentence.topic}"
        }
        titleView.text = text
        contentView.text = VerseRef.appendRefInParens(dailySentence.content, dailySentence.bibleReference)
        // Runs on every bind. Each call reassigns this same holder as the listener, so repeated
        // binds leave one listener per view.
        setClickListeners()

    }

    override fun onClick(v: View) {
        // Only the four views registered in setClickListeners open the share screen.
        if (v != contentView && v != pictureView && v != titleLayout && v != pictureLayout) {
            return
        }

        // Picture taps and text taps are logged under separate event names.
        if (v == pictureView || v == pictureLayout) {
            Analytics.logEvent("V4_Homepage_Daily_Verse_Image")
        } else {
            Analytics.logEvent("V4_Homepage_Daily_Verse")
        }

        val intent = Intent(v.context, ShareVerseCardActivity::class.java)
        // The shared text is built with appendRefHash, while the row displays appendRefInParens,
        // so the reference is formatted differently in the two places.
        intent.putExtra("shareText", VerseRef.appendRefHash(dailySentence.content, dailySentence.bibleReference))
        intent.putExtra("FromReadHome", true)
        intent.putExtra("shareType", Analytics.SHARE_TYPE_DAILY)
        intent.putExtra("shareImage", dailySentence.picUrl)
        v.context.startActivity(intent)
    }
}
