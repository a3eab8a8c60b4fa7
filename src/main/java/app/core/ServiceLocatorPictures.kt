package app.core

import com.beltelix.app.wedevotebible.model.PictureCategoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// The share-background pictures' member of ServiceLocator: the server's picture categories and pictures.

/** The picture categories and pictures as the server lists them, fetched once and paged by 20. */
object PictureBl {
    private const val PAGE = 20
    private var categories: List<PictureCategoryEntity>? = null
    private var pictures: Map<Int, List<String>>? = null

    private fun fullUrl(path: String): String =
        if (path.startsWith("http")) path else AppEnvironmentHolder.environment.defaultServer.apiServer.trimEnd('/') + "/" + path.trimStart('/')

    private fun pictures(): Map<Int, List<String>> = pictures ?: runBlocking(Dispatchers.IO) {
        ServiceLocator.prayApi().fetchPictures(0, "en").orEmpty()
    }.filter { it.status == 1L }.sortedBy { it.displayOrder }
        .groupBy({ it.categoryId.toInt() }, { fullUrl(it.imgPath) }).also { pictures = it }

    private fun categories(): List<PictureCategoryEntity> = categories ?: runBlocking(Dispatchers.IO) {
        ServiceLocator.prayApi().fetchPictureCategories(0, "en").orEmpty()
    }.filter { it.status == 1L }.sortedBy { it.displayOrder }.map {
        PictureCategoryEntity(it.categoryId.toInt(), it.categoryName, it.categoryDescription, fullUrl(it.coverImage), pictures()[it.categoryId.toInt()].orEmpty().size)
    }.also { categories = it }

    fun getPictureCategoryCount(): Int = categories().size

    fun getCategories(offset: Int): List<PictureCategoryEntity> = categories().drop(offset).take(PAGE)

    fun getPictureUrls(categoryId: Int, offset: Int): List<String> = pictures()[categoryId].orEmpty().drop(offset).take(PAGE)

    /** The day's picture (a verse card's background): the server's pictures in turn, one a day ("" when it has none). */
    fun getByDate(year: Int, month: Int, day: Int): DayPicture = pictures().values.flatten().let { all ->
        DayPicture(if (all.isEmpty()) "" else all[Math.floorMod(java.time.LocalDate.of(year, month, day).toEpochDay(), all.size.toLong()).toInt()])
    }

    class DayPicture(val picUrl: String)
}

fun ServiceLocator.pictureBl(): PictureBl = PictureBl
