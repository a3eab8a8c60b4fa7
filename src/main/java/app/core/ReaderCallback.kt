package app.core

/** What the reader's toolbar, option panel and pages ask of the reader (BibleReadActivity implements it). */
interface ReaderCallback {
    fun openStrongNumber()
    fun openCatalog()
    fun setVerseNumberVisible(bShow: Boolean)
    fun playAudio()
    fun onPageTouched()
    fun toggleKeepScreenOn()
    fun showPlanStatus()
    fun openVersionPicker()
    fun setVersionShown(isShowVersion: Boolean)
    fun openDictionary()
    fun reloadPage()
    fun openAnnotation()
    fun clearPlanPages()
    fun applyBackgroundIndex(bgIndex: Int)
    fun completePlan()
    fun hidePlanMode()
    fun showToolsDelayed(millisecond: Long)
    fun reloadBibleData()
    fun onFontClick()
    fun onThemeModeChanged(mode: ThemeUtils.ThemeMode)
    // What a page tells the reader (BibleReaderController, BiblePageAdapter).
    /** Whether a page settled on [articleId] counts as read (kept in the read history). */
    fun shouldRecordRead(articleId: String): Boolean
    fun onContentDelivered() {}
    fun onScrollIdle(delayMillis: Long) {}
    fun onSplitPageCreated() {}
    /** A compare row's check box was ticked or cleared (BibleCompareAdapter, selection mode). */
    fun onVerseSelectionChanged(position: Int, y: Float) {}
    // What the verse bar (BibleContentToolbar) tells the reader.
    fun onToolbarHidden()
    fun onSelectionCleared()
    /** Play the version's audio from the verse. */
    fun onVerseSelected(verseId: Int, resourceId: String)
}
