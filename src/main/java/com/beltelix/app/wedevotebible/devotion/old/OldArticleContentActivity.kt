/*
 * Shows devotion articles in a swipeable pager with a bottom bar for audio playback, text size,
 * sharing, favoriting and a link to a table of contents. onCreate builds the views, the pager
 * adapter and an audio player. The player's onLoadAudio callback then decides, from the intent,
 * whether to fetch one article or pick a starting article for a category. Fetched content flows
 * through loadArticleContent into currentArticle, and then through applyCategory, updateTitle and
 * showCurrentArticle into the adapter. Player callbacks and page changes both end in
 * updatePlayStatus, which compares the visible page's article with the player's current audio.
 */
package com.beltelix.app.wedevotebible.devotion.old

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ServiceLocator
import app.core.Analytics
import app.core.ShareLauncher
import app.core.ArticleShareHelper
import app.core.AudioConverter
import app.core.CollectArticleDialog
import app.core.CoroutineUtils
import app.core.DateUtil
import app.core.DevotionBl
import app.core.EventDispatcher
import app.core.LifecycleScope
import app.core.NetworkState
import app.core.OldArticleContentFlag
import app.core.PlayerCallback
import app.core.ReadingSettings
import app.core.Strings
import app.core.ThemeUtils
import app.core.ToastUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.ViewPagerActivity
import com.beltelix.app.wedevotebible.bible.annotation.BookReadViewPager
import com.beltelix.app.wedevotebible.model.ArticleOrderType
import com.beltelix.app.wedevotebible.model.DevotionArticleEntity
import com.beltelix.app.wedevotebible.model.DevotionCategoryEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import com.beltelix.app.wedevotebible.audio.PlayerService
import java.util.Calendar

class OldArticleContentActivity : ViewPagerActivity(), View.OnClickListener {
    
    /**
     * The service is resolved on first use, which happens in applyCategory once an article has
     * been fetched.
     */
    private val serviceLazy = lazy { ServiceLocator.devotion }
    private val service: DevotionBl by serviceLazy
    
    private lateinit var playLayout: LinearLayout
    private lateinit var playImage: ImageView
    private lateinit var playText: TextView
    private lateinit var shareLayout: LinearLayout
    private lateinit var zoomInLayout: LinearLayout
    private lateinit var zoomOutLayout: LinearLayout
    private lateinit var favoriteLayout: LinearLayout
    
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var indexTextView: TextView
    
    private lateinit var mainViewPager: BookReadViewPager
    private lateinit var pageAdapter: ArticleContentPageAdapter
    
    /**
     * The fields below are filled in by the loading path. categoryId stays 0 until the intent or
     * an article supplies one, and isCalendarRelated is true only when the category's
     * calendarRelated equals 1.
     */
    private var categoryId = 0
    private var currentArticle: DevotionArticleEntity? = null
    private var currentCategory: DevotionCategoryEntity? = null
    private var isCalendarRelated = false
    /**
     * Starts from ReadingSettings in onCreate and is changed only by the zoom buttons, in steps of
     * 2, which refuse to go above 30 or below 18.
     */
    private var fontSize = 0
    /**
     * Holds the last selected page. onPageSelected reads it before overwriting it, and
     * showCurrentArticle resets it after it moves the pager.
     */
    private var currentPosition = 0
    
    /**
     * Created in onCreate before the click listeners are attached, so every onClick branch finds
     * it initialized.
     */
    private lateinit var audioPlayer: PlayerService.AudioPlayer
    /**
     * Built on the first favorite tap and reused on later taps.
     */
    private var favoriteDialog: CollectArticleDialog? = null
    
    private val audioCallback = object : PlayerCallback {
        override fun onStop() {
            updatePlayStatus(PlayerService.AudioPlayer.PlaybackState.PAUSE)
        }
        
        override fun onPlay() {
            updatePlayStatus(PlayerService.AudioPlayer.PlaybackState.PLAYING)
        }
        
        override fun onPause() {
            updatePlayStatus(PlayerService.AudioPlayer.PlaybackState.PAUSE)
        }
        
        override fun onFinish() {
            updatePlayStatus(PlayerService.AudioPlayer.PlaybackState.PAUSE)
        }
        
        override fun onBuffering() {
            updatePlayStatus(PlayerService.AudioPlayer.PlaybackState.WAITING)
        }
        
        // Article loading starts here rather than in onCreate. A missing articleId extra reads as
        // -1. For example, an intent with only categoryId 5 takes the category path, while
        // articleId 42 fetches that article.
        override fun onLoadAudio(audioEntity: PlayerService.AudioItem) {
            val articleId = intent.getLongExtra("articleId", -1L)
            val shouldReloadCategory = articleId < 0
            
            if (shouldReloadCategory) {
                loadCategoryArticles()
            } else {
                loadArticle(articleId)
            }
        }
    }
    
    /**
     * Has three outcomes. An article without audio gets the gray icon. Audio that is not the
     * player's current item gets the play icon whatever the status is. A match lets the status
     * choose pause, the rotating loader or play.
     */
    private fun updatePlayStatus(status: PlayerService.AudioPlayer.PlaybackState) {
        // Reads the article on the visible page, not currentArticle, so the button follows swipes.
        val article = pageAdapter.getArticle(mainViewPager.currentItem)
        val isDarkMode = ThemeUtils.isNightMode()
        
        if (article != null && article.hasAudio) {
            val currentAudio = audioPlayer.currentAudio
            if (currentAudio != null && article.audioId == currentAudio.id) {
                when (status) {
                    PlayerService.AudioPlayer.PlaybackState.PLAYING -> {
                        val pauseIcon = if (!isDarkMode) R.drawable.ic_article_audio_pause_night else R.drawable.ic_article_audio_pause
                        playImage.setImageResource(pauseIcon)
                        playImage.clearAnimation()
                        playText.text = Strings.buttonTitlePause()
                    }
                    PlayerService.AudioPlayer.PlaybackState.WAITING -> {
                        playImage.setImageResource(R.drawable.ic_rotate_loading)
                        val rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
                        playImage.startAnimation(rotateAnim)
                        playText.text = Strings.buttonTitlePlay()
                    }
                    else -> {
                        val playIcon = if (!isDarkMode) R.drawable.ic_article_audio_play_night else R.drawable.ic_article_audio_play
                        playImage.setImageResource(playIcon)
                        playImage.clearAnimation()
                        playText.text = Strings.buttonTitlePlay()
                    }
                }
            } else {
                val playIcon = if (!isDarkMode) R.drawable.ic_article_audio_play_night else R.drawable.ic_article_audio_play
                playImage.setImageResource(playIcon)
                playImage.clearAnimation()
                playText.text = Strings.buttonTitlePlay()
            }
        } else {
            val grayPlayIcon = if (!isDarkMode) R.drawable.ic_article_audio_play_gray_night else R.drawable.ic_article_audio_play_gray
            playImage.setImageResource(grayPlayIcon)
            playText.text = Strings.buttonTitlePlay()
        }
    }
    
    override fun finish() {
        // The isInitialized check covers the case where onCreate returned before setupPager ran.
        // The count check skips saving when no page exists.
        if (::pageAdapter.isInitialized && pageAdapter.count > 0) {
            pageAdapter.savePage(mainViewPager.currentItem)
        }
        super.finish()
    }
    
    /**
     * The play button and the offline toast are refreshed for the new page first. Scroll is
     * restored and the page is shared, then the position is recorded and any pager lock is
     * released.
     */
    override fun onPageSelected(position: Int) {
        refreshPageState()
        
        val article = pageAdapter.getArticle(mainViewPager.currentItem)
        updatePlayStatus(getCurrentAudioStatus())
        
        val shouldShowNoConnection = article != null && article.content.isEmpty() && !NetworkState.isConnected(this)
        if (shouldShowNoConnection) {
            ToastUtils.showToast(Strings.getMessageNoConnection(), false)
        }
        
        // currentPosition still holds the previously selected page here; it is overwritten two
        // lines later.
        pageAdapter.restorePageScroll(currentPosition)
        pageAdapter.shareArticle(position)
        currentPosition = position
        // Clears the lockPrevious or lockNext call made by the adapter callback in setupPager, so
        // each new page starts with the pager free.
        mainViewPager.unlockAll()
    }
    
    private fun refreshPageState() {
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // 259 is both the request code used when opening the index and the result code expected
        // back.
        val returnedFromIndex = resultCode == 259 && requestCode == 259
        if (returnedFromIndex) {
            // A missing intent or extra yields 0, and that id is still passed on to be fetched.
            val returnedArticleId = data?.getLongExtra("articleId", 0L) ?: 0L
            // Unlike loadArticle, this keeps the current category and skips applyCategory. It only
            // refreshes scroll, title and the shown article.
            loadArticleContent(returnedArticleId) { article ->
                currentArticle = article
                pageAdapter.restorePageScroll(mainViewPager.currentItem)
                updateTitle()
                refreshPageState()
            }
        }
    }
    
    override fun onClick(v: View) {
        // The index tap is handled first because it needs no page content. It does nothing until
        // currentArticle has loaded, and the label is hidden until then anyway.
        val isIndexClick = v == indexTextView
        if (isIndexClick) {
            val article = currentArticle
            if (article != null) {
                val intent = Intent(this, OldArticleIndexActivity::class.java)
                intent.putExtra("categoryId", article.categoryId)
                intent.putExtra("categoryYear", article.year)
                intent.putExtra("categoryMonth", article.month)
                intent.putExtra("categoryName", currentCategory?.categoryName)
                intent.putExtra("isCalendarRelate", isCalendarRelated)
                startActivityForResult(intent, 259)
            }
            return
        }
        
        val currentPageArticle = pageAdapter.getArticle(mainViewPager.currentItem)
        // Every other button does nothing on a page with no article or with empty content.
        if (currentPageArticle == null) return
        if (currentPageArticle.content.isEmpty()) return
        
        when (v) {
            playLayout -> {
                if (currentPageArticle.hasAudio) {
                    // A tap while the player is buffering is ignored.
                    if (!audioPlayer.isWaiting) {
                        val currentAudio = audioPlayer.currentAudio
                        val isCurrentPlaying = currentAudio != null && currentAudio.id == currentPageArticle.audioId
                        
                        // The tap toggles: if the player's current audio is this article's audio
                        // it is stopped; otherwise this article's audio is requested.
                        if (isCurrentPlaying) {
                            audioPlayer.stop(Analytics.ARTICLE_AUDIO_SOURCE)
                        } else {
                            playAudio(currentPageArticle.audioId)
                        }
                    }
                }
            }
            zoomInLayout -> {
                // With a size of 28, one tap gives 30. The next tap shows the maximum-size toast
                // and changes nothing.
                if (fontSize >= 30) {
                    ToastUtils.showToast(Strings.getMessageCurrentTextSizeMax(), false)
                    return
                }
                fontSize += 2
                pageAdapter.setTextSize(fontSize)
            }
            zoomOutLayout -> {
                if (fontSize <= 18) {
                    ToastUtils.showToast(Strings.getMessageCurrentTextSizeMin(), false)
                    return
                }
                fontSize -= 2
                pageAdapter.setTextSize(fontSize)
            }
            shareLayout -> {
                // Sharing needs a loaded category for the prefix. The text reads "category |
                // title" followed by the helper's built content.
                val category = currentCategory ?: return
                val shareContent = ArticleShareHelper.buildShareText(currentPageArticle)
                val shareText = "${category.categoryName} | ${currentPageArticle.articleTitle} $shareContent"
                val shareDialog = ShareLauncher(this, shareText, Analytics.ARTICLE_SHARE_SOURCE)
                shareDialog.show()
                shareDialog.bindArticle(currentPageArticle)
            }
            favoriteLayout -> {
                // Creates the dialog once and caches it in favoriteDialog. The confirm listener is
                // set again on every tap.
                val dialog = favoriteDialog ?: CollectArticleDialog(this).setShowCancel(true).also {
                    favoriteDialog = it
                }
                // On confirm the activity closes first, then OldArticleContentFlag(true) is posted
                // on the event dispatcher.
                dialog.setOnConfirm { 
                    finish()
                    EventDispatcher.getDefault().post(OldArticleContentFlag(true))
                }
                dialog.show()
            }
        }
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Redraws every page after a configuration change. The guard covers the case where
        // onCreate returned before the adapter existed.
        if (::pageAdapter.isInitialized) {
            pageAdapter.refreshAll()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // When redirected, onCreate stops before any lateinit view or adapter is set. That is why
        // finish and onConfigurationChanged check isInitialized.
        if (isRedirected()) return
        setContentView(R.layout.activity_old_devotion_content_layout)
        
        bindViews()
        audioPlayer = PlayerService.AudioPlayer(this, audioCallback)
        // Hidden until updateTitle runs after an article load.
        indexTextView.visibility = View.GONE
        // The font size is read before setupPager because the adapter receives it at construction.
        fontSize = ReadingSettings.getFontSize()
        
        setupPager()
        bindClickListeners()
        setComposeHandlesInsets(false)
    }
    
    private fun bindViews() {
        playLayout = findViewById(R.id.article_content_play_layout)
        playImage = findViewById(R.id.article_content_play_image)
        playText = findViewById(R.id.article_content_play_text)
        shareLayout = findViewById(R.id.article_content_share_layout)
        zoomInLayout = findViewById(R.id.article_content_zoom_in_layout)
        zoomOutLayout = findViewById(R.id.article_content_zoom_out_layout)
        favoriteLayout = findViewById(R.id.article_content_favorite_layout)
        titleLayout = findViewById(R.id.article_content_title_Layout)
        indexTextView = findViewById(R.id.article_content_Directory_TextView)
        indexTextView.text = Strings.buttonTitleBookToc()
        mainViewPager = findViewById(R.id.article_content_viewPager)
        
        findViewById<TextView>(R.id.article_content_share_TextView).text = Strings.buttonTitleShare()
        findViewById<TextView>(R.id.article_content_zoom_in_TextView).text = Strings.getFontZoomInButtonTitle()
        findViewById<TextView>(R.id.article_content_zoom_out_TextView).text = Strings.getFontZoomOutButtonTitle()
        findViewById<TextView>(R.id.article_content_favorite_TextView).text = Strings.getCollectArticleLabel()
    }
    
    /**
     * Playing takes precedence over waiting, and anything else counts as paused.
     */
    private fun getCurrentAudioStatus(): PlayerService.AudioPlayer.PlaybackState {
        return when {
            audioPlayer.isPlaying -> PlayerService.AudioPlayer.PlaybackState.PLAYING
            audioPlayer.isWaiting -> PlayerService.AudioPlayer.PlaybackState.WAITING
            else -> PlayerService.AudioPlayer.PlaybackState.PAUSE
        }
    }
    
    /**
     * The article fetched by id decides the category, so applyCategory runs only after the fetch
     * callback.
     */
    private fun loadArticle(articleId: Long) {
        loadArticleContent(articleId) { article ->
            currentArticle = article
            categoryId = article.categoryId
            applyCategory()
        }
    }
    
    /**
     * The safe call shows that getCategory may yield null here. In that case isCalendarRelated
     * becomes false and the title is set to null.
     */
    private fun applyCategory() {
        val category = service.getCategory(categoryId)
        currentCategory = category
        
        val isCalendarCategory = category?.calendarRelated == 1
        isCalendarRelated = isCalendarCategory
        
        updateTitle()
        refreshPageState()
    }
    
    private fun bindClickListeners() {
        playLayout.setOnClickListener(this)
        shareLayout.setOnClickListener(this)
        zoomInLayout.setOnClickListener(this)
        zoomOutLayout.setOnClickListener(this)
        indexTextView.setOnClickListener(this)
        favoriteLayout.setOnClickListener(this)
    }
    
    /**
     * Calendar categories show today's article directly. Other categories fetch a list in
     * descending order and load the first entry.
     */
    private fun loadCategoryArticles() {
        categoryId = intent.getIntExtra("categoryId", 0)
        val category = service.getCategory(categoryId)
        currentCategory = category
        isCalendarRelated = category.calendarRelated == 1
        
        if (isCalendarRelated) {
            val calendar = DateUtil.newCalendar()
            // Calendar.MONTH is zero-based, hence the +1. For example, March reads as 2 and is
            // sent as 3. The lookup runs synchronously, and a null result makes showCurrentArticle
            // return early.
            currentArticle = ServiceLocator.devotion.getArticleByDate(
                categoryId,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            applyCategory()
            return
        }
        
        val articles = ServiceLocator.devotion.getArticles(
            categoryId,
            ArticleOrderType.Desc,
            0
        )
        
        // An empty list loads nothing, so the title is never set and the index stays hidden.
        val hasArticles = articles.isNotEmpty()
        if (hasArticles) {
            loadArticle(articles[0].articleId)
        }
    }
    
    private fun setupPager() {
        // The adapter calls this back with a page position and that page's chapter id. Only the
        // visible page refreshes the play button and reports the article as shown.
        pageAdapter = ArticleContentPageAdapter(this, mainViewPager, fontSize) { readLength, chapterId ->
            val isCurrentPage = readLength == mainViewPager.currentItem
            if (isCurrentPage) {
                refreshPageState()
                updatePlayStatus(getCurrentAudioStatus())
                Analytics.onArticleShown(chapterId)
            }
            
            // No article for this page: keep the pager from moving past it
            val isEmptyPage = chapterId <= 0
            if (isEmptyPage) {
                // For example, with current item 4 an empty page at 5 triggers lockPrevious, while
                // an empty page at any other position, such as 3, triggers lockNext.
                val isLastPage = readLength == mainViewPager.currentItem + 1
                if (isLastPage) {
                    mainViewPager.lockPrevious()
                } else {
                    mainViewPager.lockNext()
                }
            }
        }
        mainViewPager.adapter = pageAdapter
        mainViewPager.addOnPageChangeListener(this)
    }
    
    /**
     * Runs the fetch in a lifecycle-bound coroutine. On error, callers still receive a
     * default-constructed entity, so their callback always runs.
     */
    private fun loadArticleContent(articleId: Long, onLoaded: (DevotionArticleEntity) -> Unit) {
        CoroutineUtils.coroutineTask(
            this,
            LifecycleScope.of(this),
            { ServiceLocator.devotion.getArticleContent(articleId) },
            "getDevotionArticleContent",
            onSuccess = onLoaded,
            onError = {
                onLoaded(DevotionArticleEntity())
                true
            }
        )
    }
    
    private fun playAudio(audioId: Long) {
        // Looks up the stored audio record by id and converts it to the player's item type before
        // starting playback.
        val audioEntity = AudioConverter.toPlayerAudio(ServiceLocator.audio.audioStore.getAudio(audioId))
        audioPlayer.play(audioEntity, Analytics.ARTICLE_AUDIO_SOURCE)
    }
    
    private fun updateTitle() {
        // Making the index label visible here ties it to a completed load path.
        indexTextView.visibility = View.VISIBLE
        showCurrentArticle()
        titleLayout.setTitle(currentCategory?.categoryName)
    }
    
    private fun showCurrentArticle() {
        val article = currentArticle ?: return
        updatePlayStatus(getCurrentAudioStatus())
        
        val hasContent = article.content.isNotEmpty()
        // Empty content shows a toast, worded by connectivity, and leaves the adapter unchanged.
        if (!hasContent) {
            val isConnected = NetworkState.isConnected(this)
            if (isConnected) {
                ToastUtils.showToast(Strings.getMessageCurrentContentNoData(), false)
            } else {
                ToastUtils.showToast(Strings.getMessageNoConnection(), false)
            }
            return
        }
        
        // Both the category and the article must be present before the adapter is given them.
        val category = currentCategory ?: return
        pageAdapter.setCategoryArticle(category, article)
        
        if (isCalendarRelated) {
            // Calendar categories start in the middle of the adapter's pages. For example, a count
            // of 7 gives position 3 through integer division.
            val middlePosition = pageAdapter.count / 2
            mainViewPager.currentItem = middlePosition
        }
        
        // Keeps currentPosition matched to the page just shown, so the next onPageSelected
        // restores scroll from it.
        currentPosition = mainViewPager.currentItem
    }
}
