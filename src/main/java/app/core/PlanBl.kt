package app.core

import com.beltelix.app.wedevotebible.model.PlanArticleEntity
import kotlinx.coroutines.CoroutineScope

/** The plan layer of the business SDK: a plan day's guide article, and the sync of plans changed on this device. */
interface PlanBl {
    fun getArticle(planId: String, articleId: Long): PlanArticleEntity
    fun requestSyncPending()
}

class PlanBlImpl(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val bibleRepository: BibleRepository,
    private val belteLixApi: BelteLixApi,
    private val scope: CoroutineScope,
    private val syncTrigger: SyncTrigger,
) : PlanBl {
    private var syncBl: SyncBusinessLogic? = null

    fun attachSyncBl(syncBl: SyncBusinessLogic) {
        this.syncBl = syncBl
    }

    /** The article's text as article_content.db keeps it; an article not stored there reads empty. */
    override fun getArticle(planId: String, articleId: Long): PlanArticleEntity {
        val content = ArticleContentQueries(DatabaseInitializer.instance.driver("article_content.db"))
            .selectArticleContent(articleId).executeAsOneOrNull()
        return PlanArticleEntity(articleId = if (content == null) 0 else articleId, articleContent = content.orEmpty())
    }

    /** Plans and started plans changed while offline go up with the next sync. */
    override fun requestSyncPending() {
        syncTrigger.trigger(UserRecordType.Plan)
        syncTrigger.trigger(UserRecordType.StartedPlan)
    }
}
