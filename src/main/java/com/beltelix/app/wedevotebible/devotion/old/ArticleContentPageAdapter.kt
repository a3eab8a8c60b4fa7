/*
 * A ViewPager adapter in which each position gets its own DevotionPageController page, filled with
 * article HTML that is fetched in the background. setCategoryArticle must be called first, because
 * until a category is set getCount returns 0. For a calendar category it also records the
 * article's date, so each position maps to a day offset from that date. Live pages sit in the
 * pages map keyed by position: instantiateItem adds them and destroyItem drops them. Text size,
 * saving, sharing and re-rendering all act through that map. Fetched articles return via
 * publishUpdate to the page, which renders them and then calls the LoadCompleteListener.
 */
package com.beltelix.app.wedevotebible.devotion.old

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import app.core.BibleLinks
import app.core.DateUtil
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.ReadingTracker
import app.core.ServiceLocator
import app.core.ThemeUtils
import app.core.ToastUtils
import app.core.coroutineTask
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.bible.annotation.BookReadViewPager
import com.beltelix.app.wedevotebible.devotion.DevotionPageController
import com.beltelix.app.wedevotebible.model.DevotionArticleEntity
import com.beltelix.app.wedevotebible.model.DevotionCategoryEntity
import java.util.Calendar

/**
 * An adapter for ViewPager. Each page shows one devotional article.
 * Calendar-related categories page through the articles day by day around the selected date.
 */
class ArticleContentPageAdapter(
    private val activity: Activity,
    private val viewPager: BookReadViewPager,
    private var textSize: Int,
    private val loadCompleteListener: LoadCompleteListener) : PagerAdapter() {

    /**
     * Holds only pages that are currently instantiated, so lookups by position return null once
     * ViewPager has destroyed that item.
     */
    private val pages = HashMap<Int, ArticlePage>()
    private var articleId = 0L
    private var category: DevotionCategoryEntity? = null
    /**
     * Date of the selected article. It sits at position EXTEND, and other positions are whole days
     * before or after it.
     */
    private var dateMillis = 0L
    /**
     * False when the selected article had year 0. Date lookups then pass year 0 instead of the
     * calendar year.
     */
    private var hasYear = false

    //call when you do after-Loading actions.
    interface LoadCompleteListener {
        fun onArticleLoaded(position: Int, articleId: Long)
    }

    fun setCategoryArticle(category: DevotionCategoryEntity, articleEntity: DevotionArticleEntity) {
        // The count is read before the category changes. A switch between single-article (1) and
        // calendar (3650) counts then forces a full refresh; otherwise the live pages just
        // re-fetch with the new id or date.
        val pageCount = getCount()
        this.category = category
        articleId = articleEntity.articleId
        if (category.calendarRelated == 1) {
            val calendar: Calendar = DateUtil.newCalendar()
            var year: Int = articleEntity.year
            // Year 0 marks a year-independent article. The current year is used only to build a
            // valid calendar date.
            if (year == 0) {
                year = calendar.get(Calendar.YEAR)
                hasYear = false
            } else hasYear = true
            // Calendar months are zero-based, hence the -1.
            calendar.set(year, articleEntity.month - 1, articleEntity.day)
            dateMillis = calendar.timeInMillis
        }
        if (pageCount != getCount()) notifyDataSetChanged()
        else  //reload the loaded pages
            for (page in pages.values) loadArticle(page.position)
    }

    fun getArticle(position: Int): DevotionArticleEntity? {
        val page: ArticlePage? = pages[position]
        return page?.getArticle()
    }

    fun publishUpdate(position: Int, formatArticle: DevotionArticleEntity) {
        // Results that arrive while the activity is finishing are dropped. A page destroyed
        // meanwhile is simply absent from the map.
        if (! activity.isFinishing) {
            val page: ArticlePage? = pages[position]
            page?.setArticle(formatArticle)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page: ArticlePage
        // An existing page object is reused, but bind still gives it a new controller and view.
        page = if (pages.containsKey(position)) {
            pages[position]!!
        } else {
            val obj = ArticlePage(position)
            pages[position] = obj
            obj
        }
        page.bind(container) //add view to container and load
        loadArticle(position)
        return page.getView()
    }

    fun loadArticle(position: Int) {
        // A count of 1 means a non-calendar category: the article is fetched by id, and position
        // plays no part.
        if (getCount() == 1) {
            runBackgroundTask("getDevotionArticleContent", {
                ServiceLocator.devotionalBl.getArticle(articleId)
            }) { publishUpdate(position, it) }
        } else {
            val category = category ?: return
            val calendar: Calendar = DateUtil.newCalendar()
            // Position 1825 (EXTEND) shows the selected date. Position 1826 is one day, 86400000
            // ms, later, and position 0 is 1825 days earlier.
            calendar.timeInMillis = dateMillis + 86400000L * (position - EXTEND)
            // With no year recorded, the lookup matches on month and day only.
            val year = if (hasYear) calendar[Calendar.YEAR] else 0
            runBackgroundTask("getDevotionArticleContentByDate", {
                ServiceLocator.devotionalBl.getArticleByDate(category.categoryId, year, calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE])
            }) { publishUpdate(position, it) }
        }
    }

    fun runBackgroundTask(
        errorLog: String,
        backgroundTask: suspend () -> DevotionArticleEntity,
        onLoaded: (DevotionArticleEntity) -> Unit) {

        // The activity must also be a LifecycleOwner, or this cast throws. On error an empty
        // DevotionArticleEntity goes through the normal onLoaded path.
        coroutineTask(activity, (activity as LifecycleOwner).lifecycleScope, backgroundTask, errorLog,
            onLoaded = onLoaded, onError = {
                // on failure an empty article is shown
                onLoaded(DevotionArticleEntity())
                true
            })
    }

    /**
     * Re-renders every page that already has an article, without fetching again. Pages still
     * loading are skipped.
     */
    fun paginateAll() {
        for (page in pages.values) {
            val article = page.getArticle() ?: continue
            page.setArticle(article) //reload only
        }
    }

    fun savePage(position: Int) {
        val page: ArticlePage = pages[position] ?: return
        page.saveState()
    }

    /**
     * Records this page's current scroll percent, but only once its article has arrived.
     */
    fun restorePageScroll(position: Int) {
        val page: ArticlePage? = pages[position]
        if (page != null && page.getArticle() != null) {
            val scrollPercent: Int = page.getScrollPosition()
            ReadingTracker.saveScrollPosition(scrollPercent)
        }
    }

    fun shareArticle(position: Int) {
        val page: ArticlePage? = pages[position]
        if (page != null) {
            val article: DevotionArticleEntity? = page.getArticle()
            if (article != null) ReadingTracker.shareArticle(article.articleId)
        }
    }

    fun setTextSize(size: Int) {
        textSize = size
        for (page in pages.values) page.refreshText()
        // The new size is persisted under "DevotionalTextSize".
        SPSingleton.getInstance().putInt("DevotionalTextSize", textSize)
    }

    override fun getCount(): Int {
        val category = category ?: return 0
        // 3650 days centred on EXTEND give about five years before and after the selected date.
        return if (category.calendarRelated == 0) 1 else 3650 //10 years
    }

    /**
     * instantiateItem returns the page's root view as the item, so identity comparison suffices.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val page: ArticlePage = pages[position] ?: return
        container.removeView(page.getView())
        pages.remove(position)
    }

    private inner class ArticlePage constructor(val position: Int) {
        lateinit var bookTextManager: DevotionPageController
        private var article: DevotionArticleEntity? = null

        fun getArticle(): DevotionArticleEntity? = article

        fun getScrollPosition(): Int = bookTextManager.getScrollPercent()

        fun getView(): View = bookTextManager.rootView

        fun bind(view: ViewGroup) {
            bookTextManager = DevotionPageController(activity)
            if (ThemeUtils.isDayMode()) bookTextManager.setStyleSheet("devotional.css")
            else bookTextManager.setStyleSheet("devotional_night.css")
            bookTextManager.disableLinks()
            bookTextManager.setTextSizeLevel(textSize)
            bookTextManager.attachView(view)
            bookTextManager.setListener(object : DevotionPageController.PageListener {
                // While the content is scrolling, all pager swiping is locked, and the earlier
                // locks are restored afterwards.
                override fun onScrollingChanged(show: Boolean) {
                    if (show) {
                        viewPager.saveAndLockAll()
                    } else viewPager.restoreLocks()
                }

                override fun onLoaded() {}
                override fun isLinkHandled(text: String): Boolean = false
                override fun onLinkClick(url: String) {
                    if (url == "copyright:") {
                        val category = category ?: return
                        ToastUtils.showCopyright(activity, category)
                        return
                    }
                    BibleLinks.openBibleLink(activity, url)
                }

            })
        }

        fun setArticle(formatArticle: DevotionArticleEntity?) {
            if (formatArticle == null) return
            article = formatArticle
            val category = category
            // An article with empty content is not rendered when offline. The listener is still
            // notified below.
            val showArticle = formatArticle.content.isNotEmpty() || NetworkUtils.isNetworkAvailable(activity)
            if (showArticle && category != null) {
                bookTextManager.loadContentAsync(buildHtml(formatArticle))
                bookTextManager.setHighlightText("(" + category.categoryName + " " + formatArticle.articleTitle + ")")
                // Jumps to the page stored by saveReadingProgress for this article.
                val page = ServiceLocator.devotionalBl.getProgress(formatArticle.articleId)
                bookTextManager.scrollToPage(page)
            }
            loadCompleteListener.onArticleLoaded(position, formatArticle.articleId)
        }

        fun buildHtml(article: DevotionArticleEntity): String {
            val category = category ?: return ""
            val stringBuilder = StringBuilder()
            if (article.articleTitle.isNotEmpty()) stringBuilder.run {
                append("<h1>").append(article.articleTitle).append("</h1>")
            }
            stringBuilder.append("<p>")
            // publishTime is multiplied by 1000 to get milliseconds. The date is shown only for
            // non-calendar articles.
            if (category.calendarRelated == 0) stringBuilder.append(DateUtil.formatDay(article.publishTime * 1000)).append(' ')
            stringBuilder.append(article.author).append("</p>")
            var html = article.content
            // Empty content becomes an empty paragraph, so the header still renders.
            if (html.isEmpty()) html = "<p></p>"
            stringBuilder.append(html)
            if (category.categoryId != 0 && category.copyright.isNotEmpty()) {
                stringBuilder.append("<hr/>").append(category.copyright)
                        .append("<a href=\"copyright:\">")
                        .append(LocalizedStrings.getButtonMoreInfo()).append("</a>")
            }
            return stringBuilder.toString()
        }

        fun saveState() {
            // Saves both the scroll percent and the first visible page for this article.
            ReadingTracker.saveScrollPosition(bookTextManager.getScrollPercent())
            saveReadingProgress()
        }

        fun saveReadingProgress() {
            val article = article ?: return
            val page: Int = bookTextManager.getFirstVisiblePage()
            ServiceLocator.devotionalBl.saveProgress(article.articleId, page)
        }

        fun refreshText() {
            bookTextManager.setTextSizeLevel(textSize)
            val article = this.article
            // Only non-empty content is re-rendered at the new size.
            if (article != null && article.content.isNotEmpty()) bookTextManager.loadContentAsync(buildHtml(article))
        }
    }

    companion object {
        /**
         * Offset of the selected date from position 0, and half of getCount.
         */
        private const val EXTEND = 1825 //days (5 years)
    }
}
