package app.core

import com.beltelix.app.lib.businesslayer.BibleBl
import com.beltelix.app.lib.businesslayer.BibleBookEntity
import com.beltelix.app.lib.businesslayer.BibleChapterEntity
import com.beltelix.app.lib.businesslayer.BiblePositionEntity
import com.beltelix.app.lib.businesslayer.BibleVerseCompareEntity
import com.beltelix.app.lib.businesslayer.BibleVerseEntity
import com.beltelix.app.lib.businesslayer.Progress
import com.beltelix.app.lib.businesslayer.ResourceEntity
import com.beltelix.app.lib.businesslayer.Response
import com.beltelix.app.lib.businesslayer.SearchEntity
import com.beltelix.app.lib.businesslayer.SearchType
import com.beltelix.app.lib.businesslayer.UsxChapter
import java.util.ArrayList

/** The reader's Bible business layer (native in the first commit) over the versions on this device; what no screen in the build calls answers nothing. */
object LocalBibleBl : BibleBl() {
    private val repo get() = ServiceLocator.bibleRepository()

    private fun com.beltelix.app.wedevotebible.model.ResourceEntity.toBl() = ResourceEntity(fileId, resourceId, resourceTypeId, resourceName,
        resourceAbbrName, resourceDescription, resourceCopyright, picUrl, language, defaultResource, published, resourceEditions,
        trialStartTime, trialEndTime, fileSize, downloadStatus, orderDate, requiresLogin)

    override fun changeBibleVersion(resourceId: String) = ResourceManager.loadResource(resourceId)
    override fun getCurrentBibleVersion(): ResourceEntity = repo.getCurrentResource()?.toBl() ?: ResourceEntity()
    override fun hasThisChapter(bibleChapterUsfm: String) = repo.getCurrentResource()?.let { repo.hasChapter(it.resourceId, bibleChapterUsfm) } == true
    override fun getResourceEntityById(resourceId: String): ResourceEntity = repo.getResource(resourceId)?.toBl() ?: AccountManager.getResourceEntityById(resourceId)
    override fun getBibleResourceEntities() = ArrayList(repo.getAllResources().map { it.toBl() })
    override fun getResourceLanguage(resourceId: String) = repo.getResource(resourceId)?.language.orEmpty()
    override fun checkLink(link: String, language: String, version: String) = ""
    override fun getNextChapterUsfm(usfm: String, isChapterList: Boolean) = ""
    override fun getPreviousChapterUsfm(usfm: String, isChapterList: Boolean) = ""
    override fun getNextChapterUsfmByLanguage(usfm: String, isChapterList: Boolean) = ""
    override fun getPreviousChapterUsfmByLanguage(usfm: String, isChapterList: Boolean) = ""
    override fun getFirstLastChapterUsfm(isChapterList: Boolean) = ArrayList<String>()
    override fun getChapterUsfm(chapterId: Int, isChapterList: Boolean) = ""
    override fun getBibleBookName(usfm: String, language: String) = ""
    override fun getBibleBookEntity(usfm: String): BibleBookEntity? = null
    override fun getBibleBookEntityByResourceId(usfm: String, resourceId: String): BibleBookEntity? = null
    override fun getBibleBookEntityByLanguage(bookName: String, language: String): BibleBookEntity? = null
    override fun getBibleBookEntityList() = ArrayList<BibleBookEntity>()
    override fun getBibleBookEntityListByLanguage(language: String) = ArrayList<BibleBookEntity>()
    override fun getBibleChapterEntity(usfm: String): BibleChapterEntity? = null
    override fun getBibleChapterEntityByLanguage(chapterName: String, language: String): BibleChapterEntity? = null
    override fun getBibleChapterEntityList(usfm: String) = ArrayList<BibleChapterEntity>()
    override fun getBibleChapterEntityListByLanguage(usfm: String, language: String) = ArrayList<BibleChapterEntity>()
    override fun getBibleChapterCount(canonicalOnly: Boolean) = 0
    override fun getBibleVerseEntity(usfm: String, startIndex: Int): BibleVerseEntity? = null
    override fun getBibleVerseEntityList(usfm: String) = ArrayList<BibleVerseEntity>()
    override fun getBibleVerseCompareEntityList(versions: ArrayList<String>, usfm: String) = ArrayList<BibleVerseCompareEntity>()
    override fun getBibleChapterUsxContent(inChapterUsfm: String, targetVersion: String): UsxChapter? = null
    override fun getBiblePositionEntity(bibleReferenceString: String, localizationString: String): BiblePositionEntity? = null
    override fun createSearchDb(bibleVersion: String, progress: Progress) = -1
    override fun buildBibleFtsDb(bibleVersion: String, language: String, options: String) = -1
    override fun initSearchEngine(response: Response) {}
    override fun getSearchCount(searchStr: String, searchScope: String, language: String, searchType: SearchType) = 0
    override fun getSearchResult(searchStr: String, searchScope: String, language: String, searchType: SearchType, index: Int): SearchEntity? = null
    override fun getBibleVerseIndex() = ""
    override fun needCreateSearchDb(language: String) = false
    override fun saveBibleVerseIndex(language: String) = -1
    override fun buildBibleLikeSearchDb(bibleVersion: String, language: String) = -1
    override fun getLinkFromText(text: String) = ArrayList<String>()
}
