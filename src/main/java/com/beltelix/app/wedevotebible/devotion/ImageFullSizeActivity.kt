/*
 * Shows one or more images full screen in a ViewPager, one page per URL, or a single page decoded
 * from a local placeholder file when no URLs arrive, with back, rotate, zoom-in and zoom-out
 * buttons. ImagePagerAdapter builds an ImageView and a PageController for each page and stores the
 * controller in the view's tag. The activity's controller field points at the current page's
 * controller, and the buttons act only on it. Each PageController loads its bitmap, shrinks it to
 * fit the page, and places it with an image matrix.
 */
package com.beltelix.app.wedevotebible.devotion

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.DpConverter
import app.core.FilePathUtil
import app.core.ImageLoader
import app.core.LocalizedStrings
import app.core.ScreenUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 이미지/플레이스홀더 좌우 스와이프 페이징 + rotate/zoom/close.
 */
class ImageFullSizeActivity : RootActivity(), View.OnClickListener {

    companion object Launcher {
        private const val EXTRA_URLS = "extra_image_urls"
        private const val EXTRA_INITIAL_INDEX = "extra_initial_index"
        private const val MAX_ZOOM = 8

        /**
         * The extras written here are read back in onCreate under the same keys.
         */
        fun createIntent(context: Context, imageUrls: ArrayList<String>, initialIndex: Int): Intent {
            return Intent(context, ImageFullSizeActivity::class.java)
                .putStringArrayListExtra(EXTRA_URLS, imageUrls)
                .putExtra(EXTRA_INITIAL_INDEX, initialIndex)
        }
    }

    private lateinit var backView: TextView
    private lateinit var rotateView: View
    private lateinit var plusView: View
    private lateinit var minusView: View
    private lateinit var viewPager: ViewPager

    /**
     * Null until setPrimaryItem or onPageSelected supplies the current page's controller, so
     * button taps before that do nothing.
     */
    private var controller: PageController? = null

    /**
     * The page width comes from the screen height minus two 50dp margins, and the height from the
     * screen width; setBitmap and applyMatrix use both values.
     */
    private fun computePageWidth(): Int =
        ScreenUtils.instance.heightPixels() - DpConverter.dpToPx(50) * 2

    private fun computePageHeight(): Int = ScreenUtils.getScreenWidth()

    /**
     * Searches depth-first and returns the first ViewPager found, checking the view itself before
     * its children in index order.
     */
    private fun findViewPagerIn(view: View): ViewPager? {
        if (view is ViewPager) return view
        if (view is ViewGroup) {
            (0 until view.childCount).forEach { index ->
                findViewPagerIn(view.getChildAt(index))?.let { return it }
            }
        }
        return null
    }

    private fun findViewPager(): ViewPager {
        val root = findViewById<ViewGroup>(android.R.id.content)
        // Fails at startup with an IllegalStateException if the layout contains no ViewPager.
        return findViewPagerIn(root) ?: error("full image view pager not found")
    }

    private fun bindViews() {
        backView = findViewById(R.id.full_image_back_view)
        backView.text = LocalizedStrings.buttonTitleBack()
        rotateView = findViewById(R.id.full_image_rotate_view)
        plusView = findViewById(R.id.full_image_plus_view)
        minusView = findViewById(R.id.full_image_minus_view)
        viewPager = findViewPager()
        backView.setOnClickListener(this)
        rotateView.setOnClickListener(this)
        plusView.setOnClickListener(this)
        minusView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            backView -> onBackPressed()
            rotateView -> controller?.rotate()
            plusView -> controller?.zoomIn()
            minusView -> controller?.zoomOut()
        }
    }

    sealed class ImageSource {
        data class Url(val url: String) : ImageSource()
        object Placeholder : ImageSource()
    }

    private inner class ImagePagerAdapter(
        private val sources: List<ImageSource>,
    ) : PagerAdapter() {

        /**
         * Indexed by page position; slots stay null until a page is instantiated and are nulled
         * again when it is destroyed.
         */
        private val controllers: Array<PageController?> = arrayOfNulls(sources.size)

        override fun getCount(): Int = sources.size

        /**
         * instantiateItem returns the ImageView itself as the page key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(this@ImageFullSizeActivity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                scaleType = ImageView.ScaleType.MATRIX
            }
            val controller = PageController(image)
            controllers[position] = controller
            // The tag lets destroyItem and setPrimaryItem reach the controller from the page
            // object alone.
            image.tag = controller
            when (val src = sources[position]) {
                is ImageSource.Url -> controller.loadFromUrl(src.url)
                ImageSource.Placeholder -> controller.loadFromFile()
            }
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val image = obj as View
            (image.tag as? PageController)?.release()
            controllers[position] = null
            container.removeView(image)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // ViewPager calls this repeatedly, so the activity's controller keeps following the
            // page on screen.
            this@ImageFullSizeActivity.controller = (obj as View).tag as? PageController
        }

        /**
         * Returns null for positions out of range or pages not currently instantiated.
         */
        fun controllerAt(position: Int): PageController? =
            if (position in controllers.indices) controllers[position] else null
    }

    /**
     * 이미지 회전·줌·비동기 로드를 한 페이지 단위로 묶음.
     */
    private inner class PageController(private val imageView: ImageView) {
        private var bitmap: Bitmap? = null
        private var matrix: Matrix = Matrix()
        private var zoom = 2
        private var loadJob: Job? = null

        private val viewportWidth: Int get() = computePageWidth()

        private fun setBitmap(raw: Bitmap) {
            var bm = raw
            // Fits by the tighter dimension. For a 1000 width, a 1080 height and a raw 2160x500
            // image, 1000*2160 > 1080*500, so scale = 1080/2160 = 0.5 and the copy is 1080x250.
            val scale: Float = if (viewportWidth * raw.width > computePageHeight() * raw.height) {
                computePageHeight().toFloat() / raw.width
            } else {
                viewportWidth.toFloat() / raw.height
            }
            // Only shrinks; smaller images stay at their own size, and the raw bitmap is recycled
            // only after the scaled copy exists.
            if (scale < 1) {
                val matrix = Matrix().apply { setScale(scale, scale) }
                bm = Bitmap.createBitmap(raw, 0, 0, raw.width, raw.height, matrix, false)
                raw.recycle()
            }
            imageView.setImageBitmap(bm)
            bitmap = bm
            matrix = imageView.imageMatrix
            applyMatrix()
        }

        fun release() {
            loadJob?.cancel()
            loadJob = null
            imageView.setImageDrawable(null)
            bitmap?.recycle()
            bitmap = null
        }

        fun loadFromFile() {
            val path = FilePathUtil.placeholderImagePath()
            val options = BitmapFactory.Options().apply { inScaled = false }
            // Decodes synchronously on the calling thread; inScaled=false keeps the file's pixel
            // size. A failed decode leaves the page blank.
            BitmapFactory.decodeFile(path, options)?.let { setBitmap(it) }
        }

        fun loadFromUrl(url: String) {
            loadJob?.cancel()
            loadJob = lifecycleScope.launch {
                // A null download ends the job and leaves the page empty.
                val bmp = withContext(Dispatchers.IO) { ImageLoader.downloadBitmap(url, fullPath = true) } ?: return@launch
                // If release cancelled this job during the download, the new bitmap is recycled
                // instead of being shown.
                if (!isActive) {
                    bmp.recycle()
                    return@launch
                }
                setBitmap(bmp)
            }
        }

        fun rotate() {
            val bm = bitmap ?: return
            // Turns the image 90 degrees around its center, which swaps width and height;
            // applyMatrix then centers it again at the current zoom.
            val matrix = Matrix().apply { setRotate(90f, bm.width / 2f, bm.height / 2f) }
            try {
                val rotated = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
                imageView.setImageBitmap(rotated)
                bm.recycle()
                bitmap = rotated
                applyMatrix()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }

        fun applyMatrix() {
            val bm = bitmap ?: return
            // zoom is 1, 2, 4 or 8, giving scales 0.5, 1, 2 and 4; the starting value 2 shows the
            // bitmap at its own size.
            val s = zoom / 2f
            // Centering offsets, with py used as the x shift and px as the y shift. A 1080x250
            // bitmap at scale 1 on a 1080-high, 1000-wide page shifts by (0, 375); at scale 2 x
            // becomes (1080-2160)/2 = -540.
            val py = (computePageHeight() - bm.width * s) / 2f
            val px = (viewportWidth - bm.height * s) / 2f
            matrix = Matrix().also {
                if (s != 1f) it.postScale(s, s, 0f, 0f)
                it.postTranslate(py, px)
            }
            imageView.imageMatrix = matrix
        }

        fun zoomIn() {
            // zoom only ever doubles from 2 or halves, so it stays a power of two and the equality
            // bounds are always reached.
            if (zoom == MAX_ZOOM) return
            zoom *= 2
            applyMatrix()
        }

        fun zoomOut() {
            if (zoom == 1) return
            zoom /= 2
            applyMatrix()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, the rest of setup is skipped.
        if (launchLoading()) return
        setContentView(R.layout.full_image_activity)
        bindViews()

        val urls = intent.getStringArrayListExtra(EXTRA_URLS)
        val initialIndex = intent.getIntExtra(EXTRA_INITIAL_INDEX, 0)
        // sources always has at least one entry: a null or empty URL list becomes one placeholder
        // page.
        val sources = if (urls.isNullOrEmpty()) {
            listOf(ImageSource.Placeholder)
        } else {
            urls.map { ImageSource.Url(it) }
        }
        // RootActivity's swipe gesture is on only for a single page and off when the pager has
        // pages to swipe between.
        setSwipeGestureEnabled(sources.size <= 1)
        val adapter = ImagePagerAdapter(sources)
        viewPager.adapter = adapter
        // Clamps the requested index into range; with 3 pages, 5 becomes 2 and -1 becomes 0.
        viewPager.currentItem = initialIndex.coerceIn(0, (sources.size - 1).coerceAtLeast(0))
        viewPager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // May set null if the selected page is not yet instantiated; setPrimaryItem
                    // then fills it in.
                    controller = adapter.controllerAt(position)
                }
            },
        )
    }
}
