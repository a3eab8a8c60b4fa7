/*
 * Loads remote and local images into ImageViews through Glide and provides bitmap helpers:
 * decoding, text placeholders, view snapshots, stack blur, and saving to a file or the gallery. It
 * also sizes and clears the caches and starts taking, picking and cropping photos. Network
 * addresses go through normalizeUrl and toGlideUrl, and wrapModelForLoading then turns them into
 * ProxyUrlModel. ProxyUrlModel has a loader only after initGlideFactories has registered it on the
 * current Glide instance, so each network path calls that first. The only shared state,
 * cachedGlide, records which Glide instance already has those loaders.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.AtomicFile
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.tools.crop.CropImage
import com.beltelix.app.wedevotebible.tools.crop.CropImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.Proxy
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal object ImageLoader {

    /**
     * Held weakly so this object never keeps a Glide instance alive. initGlideFactories compares
     * it by identity with Glide.get to decide whether registration must be repeated.
     */
    private var cachedGlide: WeakReference<Glide>? = null
    /**
     * Lowercase extensions. isImageFile lowercases the file's extension before checking, so
     * "A.PNG" counts and a file with no extension never does.
     */
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp")

    suspend fun getCacheSize(context: Context): Long = withContext(Dispatchers.IO) {
        // Only direct children of the custom cache directory are summed, with no recursion. A
        // missing or unreadable directory makes listFiles return null, which gives 0.
        val imageCacheSize = File(FilePathUtil.imageCacheDir()).listFiles()
            ?.filter { it.isFile && isImageFile(it) }
            ?.sumOf { it.length() }
            ?: 0L
        // context.cacheDir is walked recursively, so every file below it is counted, at any depth.
        val glideCacheSize = computeDirectorySize(context.cacheDir)
        imageCacheSize + glideCacheSize
    }

    /**
     * 清除图片缓存：
     *
     * 1. 磁盘缓存：
     *    - 删除自定义图片缓存目录中的图片文件
     *    - 清除 Glide 的磁盘缓存
     *    - 删除 context.cacheDir 下的全部内容
     *
     * 2. 内存缓存：
     *    - 清除 Glide 的内存缓存
     *
     * 两部分都成功时返回 true。
     */
    suspend fun clearCache(context: Context): Boolean {
        // Glide's clearDiskCache must run off the main thread, so the whole disk phase runs on IO.
        // A single failed delete sets success to false, but the remaining steps still run.
        val diskSuccess = withContext(Dispatchers.IO) {
            var success = true

            // 1. 清除自定义图片缓存目录 (仅删除图片文件)
            val imageCacheDir = File(FilePathUtil.imageCacheDir())
            imageCacheDir.listFiles()?.forEach { file ->
                if (file.isFile && isImageFile(file)) {
                    if (!file.delete()) success = false
                }
            }

            // 2. 清除 Glide 磁盘缓存
            try {
                Glide.get(context).clearDiskCache()
            } catch (e: Exception) { success = false }

            // 3. 清除 cacheDir 下的所有内容
            val cacheDir = context.cacheDir
            val files = cacheDir.listFiles()
            // Deletes every entry of cacheDir, not just images. deleteRecursively returns false if
            // any part of a subtree remains, and that marks the disk phase as failed.
            files?.forEach { file ->
                    if (!file.deleteRecursively()) success = false
            }

            success
        }

        // Glide's clearMemory must run on the main thread. Main.immediate skips a redispatch when
        // the caller is already there.
        val memorySuccess = withContext(Dispatchers.Main.immediate) {

            try {
                Glide.get(context).clearMemory()

                true
            } catch(_: Throwable) {
                false
            }
        }

        // Both phases always run, so memory is cleared even when the disk phase failed.
        return diskSuccess && memorySuccess
    }

    fun loadImage(
        imageView: ImageView,
        picUrl: String?,
        defaultResourceId: Int,
        blur: Float = -1f,
        // 不为 null 时，用加载出的位图 (0, 0) 处像素的颜色设置其背景，并通过 dontAnimate() 禁用 Glide 动画。
        backgroundView: android.view.View? = null,
        // 圆角半径（dp），0 表示无圆角
        corner: Int = 0,
        outsideUrl: Boolean = false,
    ) {
        val requestManager = Glide.with(imageView)
        // FIT_XY 时通过视图轮廓裁剪出圆角
        val outline = applyRoundedOutline(imageView, corner)

        if (!picUrl.isNullOrEmpty()) {
            imageView.visibility = View.VISIBLE
            // Must come before the request is built, because the ProxyUrlModel built below needs
            // the registered loader.
            initGlideFactories(imageView.context)
            // "file"/"content" 地址直接按 Uri 加载，其余地址包装为网络加载模型
            val uri = picUrl.toUri()
            val model = when (uri.scheme?.lowercase()) {
                "file", "content" -> uri
                else -> (if (outsideUrl) picUrl else picUrl.toGlideUrl()).wrapModelForLoading()
            }

            // The Glide option setters used below change this object in place, which is why their
            // return values are not reassigned.
            val requestOptions = RequestOptions().placeholder(defaultResourceId).error(defaultResourceId)

            // 根据 ImageView 的 scaleType 选择降采样策略
            when(imageView.scaleType) {
                // AT_MOST never decodes larger than the view for FIT_XY and CENTER_INSIDE. Other
                // scale types keep Glide's default strategy.
                ImageView.ScaleType.FIT_XY, ScaleType.CENTER_INSIDE -> requestOptions.downsample(DownsampleStrategy.AT_MOST)
                ScaleType.FIT_CENTER, ScaleType.FIT_START, ScaleType.FIT_END -> requestOptions.downsample(DownsampleStrategy.FIT_CENTER)
                else -> { }
            }

            // 轮廓已裁剪出圆角时，不再添加圆角变换
            val transformations = mutableListOf<Transformation<Bitmap>>()
            // Setting any transform replaces the scale transform Glide would otherwise derive from
            // the ImageView. So the matching scale step is added first, and the corners are then
            // cut on the scaled bitmap. FIT_XY with corners never gets here because the outline
            // handles it, and other scale types get only the corner transform.
            if (corner > 0 && !outline) {
                when (imageView.scaleType) {
                    ImageView.ScaleType.FIT_CENTER, ScaleType.FIT_START, ScaleType.FIT_END ->
                        transformations += FitCenter()
                    ImageView.ScaleType.CENTER_INSIDE ->  transformations += CenterInside()
                    ImageView.ScaleType.CENTER_CROP -> transformations += CenterCrop()
                    else -> { }
                }
                transformations += RoundedCornersTransformation(DpConverter.dpToPx(corner))
            }
            if (blur > 0) {
                // Added last, so the blur runs after scaling and rounding.
                transformations += BlurTransformation(blur)
            }
            if (transformations.isNotEmpty()) {
                requestOptions.transform(*transformations.toTypedArray())
            }

            if(backgroundView != null) {
                requestOptions.dontAnimate()
            }

            val cacheFile = if (uri.scheme == "file" || uri.scheme == "content") {
                null
            } else {
                // The cache file name is the whole address with '/' replaced by '_'; for example,
                // "img/a.png" looks for "img_a.png". takeIf drops it when no such regular file
                // exists.
                File(FilePathUtil.imageCacheDir(), picUrl.replace('/', '_')).takeIf { it.isFile }
            }
            // When a cached file exists it becomes the main request. The network request runs
            // alongside as its thumbnail, and that result is shown only until the cached file is
            // ready.
            if (cacheFile != null) {
                // 本地已有缓存文件时优先加载该文件
                buildGlideRequest(requestManager, requestOptions, backgroundView, cacheFile)
                    .thumbnail(buildGlideRequest(requestManager, requestOptions, backgroundView, model))
                    .into(imageView)
            } else {
                buildGlideRequest(requestManager, requestOptions, backgroundView, model).into(imageView)
            }
        } else {
            // Cancels any earlier request on this view so that a late result cannot replace the
            // default image.
            requestManager.clear(imageView)
            imageView.setImageResource(defaultResourceId)
            // A resource id of 0 leaves the view without an image, so the view is hidden instead.
            imageView.visibility = if (defaultResourceId > 0) View.VISIBLE else View.GONE
        }
    }

    private fun buildGlideRequest(
        requestManager: RequestManager,
        requestOptions: RequestOptions,
        backgroundView: android.view.View?,
        model: Any?
    ): RequestBuilder<Bitmap> {
        // Both the main request and the thumbnail request get this listener, so the background may
        // be set twice; the bitmap that arrives later sets it last.
        return requestManager.asBitmap().load(model).apply(requestOptions).listener(object :
            RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                backgroundView?.let { applyPixelBackground(resource, it) }
                // Returning false lets Glide still put the bitmap into the target. Returning true
                // would mean the listener had handled it.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ) = false
        })
    }

    fun applyPixelBackground(bitmap: Bitmap?, view: View) {
        // 获取 Bitmap 左上角像素(0, 0)的颜色并将其设为背景色
        bitmap?.let { view.setBackgroundColor(it.getPixel(0, 0)) }
    }

    /**
     * 解码位图
     */
    fun decodeBitmap(imageData: ByteArray): Bitmap? {
        val options = BitmapFactory.Options()
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel. Data that
        // cannot be decoded yields null.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)
    }

    /**
     * 创建基于文本的占位符图像
     */
    fun createTextPlaceholder(width: Int, height: Int, backgroundColor: Int, textToDraw: String): Bitmap? {
        // Width or height at or below 0 returns null instead of reaching createBitmap.
        return if (width > 0 && height > 0) {
            // 创建空白位图
            val bitmap = createBitmap(width, height)

            // 创建画布和画笔
            val canvas = Canvas(bitmap)
            val paint = Paint()

            // 设置为全矩形背景
            paint.color = backgroundColor
            paint.style = Paint.Style.FILL
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

            // 设置图像字符颜色
            paint.isAntiAlias = true
            paint.color = Color.WHITE
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = 5f

            // 按高度设置字体大小
            paint.textSize = height.toFloat() / 1.9f
            // The text size is the height divided by 1.9, for example about 52.6 px for a 100 px
            // tall bitmap. The measured glyph bounds below then centre the text.
            val bounds = Rect()
            paint.getTextBounds(textToDraw, 0, textToDraw.length, bounds)
            // bounds is relative to the drawing origin. Subtracting bounds.left centres the
            // visible glyphs horizontally, rather than the advance width.
            val x = width / 2f - bounds.width() / 2f - bounds.left
            // Puts the bottom of the glyph bounds half their height below the centre, which
            // centres the drawn ink vertically, descenders included.
            val y = height / 2f + bounds.height() / 2f - bounds.bottom
            canvas.drawText(textToDraw, x, y, paint)

            bitmap
        } else {
            null
        }
    }

    /**
     * 将视图绘制为位图；[maxWidth] 在 1 到视图宽度之间时按比例缩小到该宽度。
     * 视图宽或高为 0 时返回 null。
     */
    fun viewToBitmap(view: View, maxWidth: Int): Bitmap? {
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view.drawingCacheBackgroundColor = Color.WHITE
        val width = view.width
        val height = view.height
        return if (width > 0 && height > 0) {
            val bitmap = createBitmap(width, height)
            view.draw(Canvas(bitmap))
            view.destroyDrawingCache()
            // Example: a 1080×1920 view with maxWidth 540 gives 540×960. A maxWidth of 0, a
            // negative one, or one not below the width keeps the full-size bitmap. Integer
            // division rounds the height down.
            if (maxWidth in 1 until width) {
                Bitmap.createScaledBitmap(bitmap, maxWidth, height * maxWidth / width, false)
            } else {
                bitmap
            }
        } else {
            null
        }
    }

    private fun onSaveDialogClick(
        dialog: ThreeChoiceDialog, controller: PhotoPicker, view: View
    ) {
        // The confirm button takes a photo into the head image path and the delete button opens
        // the gallery. Any other view does nothing here.
        if (view == dialog.confirmButton) {
            controller.capturePhoto(PhotoPicker.getHeadImagePath())
        } else if (view == dialog.deleteButton) {
            controller.launchGalleryPicker()
        }
    }

    /**
     * Starts image cropping using CropImage library
     * [imageUri] URI of the image to crop
     * [activity] Activity to start crop from
     * [bSquare] Whether to use square aspect ratio (true) or free aspect ratio (false)
     */
    fun startCrop(imageUri: Uri?, activity: Activity, bSquare: Boolean) {
        val cf = CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAutoZoomEnabled(true)

        // Square mode fixes a 1:1 ratio and requests a 320×320 result. Otherwise the crop ratio is
        // free.
        if (bSquare) {
            cf.setAspectRatio(1, 1).setRequestedSize(320, 320)
        }

        cf.start(activity)
    }

    fun saveBitmapToFile(bitmap : Bitmap?, path : String): File? {
        if (bitmap == null || bitmap.isRecycled) return null

        // Any extension other than jpg, jpeg or webp, including none at all, is written as PNG.
        val file = File(path)

        // 根据文件名后缀确定格式
        val compressFormat = when (file.extension.lowercase()) {
            "jpg", "jpeg" -> Bitmap.CompressFormat.JPEG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.PNG
        }

        // 使用 AtomicFile 封装原子写入逻辑
        val atomicFile = AtomicFile(file)
        var stream: FileOutputStream? = null
        return try {
            stream = atomicFile.startWrite()
            // Quality is 100; PNG is lossless and ignores it.
            val isSuccess = bitmap.compress(compressFormat, 100, stream)

            // A false result from compress is turned into an exception, so the catch below rolls
            // the write back.
            if (!isSuccess) {
                throw IOException("图片编码失败")
            }

            // 成功则重命名
            atomicFile.finishWrite(stream)

            file
        } catch (e: Exception) {
            // 异常处理：回滚写入
            // 这一步不仅关闭流，还会自动删除正在写入的损坏的 .new 临时文件
            atomicFile.failWrite(stream)
            AppLogger.error("保存图片文件失败", e, TAG)
            null
        }
    }

    fun showSaveDialog(
        activity: Activity
    ) {
        val controller = PhotoPicker(activity)
        val dialog = ThreeChoiceDialog(activity)

        // The three options are take photo, pick from album and cancel. Each click is routed to
        // onSaveDialogClick with the clicked view.
        dialog.show(); dialog.setButtons(Strings.buttonTitleTakePhoto, LocalizedStrings.pickPhotoFromAlbumButton, Strings.buttonTitleCancel)
        dialog.setOnOptionClickListener { onSaveDialogClick(dialog, controller, it) }
    }

    private fun isImageFile(file: File): Boolean {
        return IMAGE_EXTENSIONS.contains(file.extension.lowercase())
    }

    /**
     * Sums file lengths depth-first. A plain file returns its own length, and a directory that
     * cannot be listed counts as 0.
     */
    private fun computeDirectorySize(dir: File): Long {
        if (dir.isFile) return dir.length()
        return dir.listFiles()?.fold(0L) { acc, file ->
            acc + computeDirectorySize(file)
        } ?: 0L
    }

    /**
     * corner > 0 且 scaleType 为 FIT_XY 时，用视图轮廓裁剪出圆角并返回 true；
     * 否则恢复之前保存的原轮廓设置并返回 false。
     */
    private fun applyRoundedOutline(imageView: ImageView, corner: Int): Boolean {
        // With FIT_XY the image fills the area inside the padding, which is exactly the rectangle
        // that RoundCornerOutline rounds.
        if (corner > 0 && imageView.scaleType == ImageView.ScaleType.FIT_XY) {
            val existing = imageView.outlineProvider as? RoundCornerOutline
            // Reusing an existing wrapper keeps the provider and clip flag it saved first.
            // Wrapping again would save the wrapper itself as the original.
            val outline = existing ?: RoundCornerOutline(imageView.outlineProvider, imageView.clipToOutline)
            outline.radius = DpConverter.dpToPx(corner).toFloat()
            imageView.outlineProvider = outline
            imageView.clipToOutline = true
            imageView.invalidateOutline()
            return true
        }
        // Example: a reused view first shown with FIT_XY and corner 8, and later with corner 0,
        // gets its earlier provider and clipping back here.
        if (imageView.outlineProvider is RoundCornerOutline) {
            val original = imageView.outlineProvider as RoundCornerOutline
            imageView.outlineProvider = original.originalProvider
            imageView.clipToOutline = original.wasClipped
        }
        return false
    }

    /**
     * 先按 [BLUR_DOWNSAMPLE] 降采样，再对结果做堆栈模糊（半径取整并限制在 1..128），返回新的位图。
     * 半径为 0 时原样返回输入位图。
     */
    fun blurBitmap(sbitmap : Bitmap, radiusf: Float): Bitmap? {
        // abs(NaN) compares false and the infinities exceed MAX_VALUE, so NaN, infinite and
        // negative radii all fail with IllegalArgumentException.
        require(abs(radiusf) <= Float.MAX_VALUE && radiusf >= 0f) { "模糊半径必须是有限非负数" }
        if (radiusf == 0f) return sbitmap

        // 降采样输入（减少后续处理时间）
        val w = (sbitmap.width / BLUR_DOWNSAMPLE).coerceAtLeast(1)
        val h = (sbitmap.height / BLUR_DOWNSAMPLE).coerceAtLeast(1)
        // Width and height are each divided by 8 and kept at least 1, so 100×50 becomes 12×6. The
        // returned bitmap stays at this reduced size.
        var bitmap = sbitmap.scale(w, h, false)
        val mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        // scale can return the source itself when the size does not change, so only a separate
        // intermediate is recycled. The caller's bitmap is never recycled here.
        if (bitmap !== sbitmap) {
            bitmap.recycle()
        }
        bitmap = mutable

        // Fractions are cut off: 0.5 becomes 0 and is then raised to 1, and 300 becomes 128.
        val radius = radiusf.toInt().coerceIn(1, 128)
        val width = bitmap.width
        val height = bitmap.height
        val size = width * height

        val pixels = IntArray(size)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val wm = width - 1
        val hm = height - 1
        val div = radius + radius + 1

        val rArr = IntArray(size); val gArr = IntArray(size); val bArr = IntArray(size)
        // Holds clamped leading-edge offsets. The first row fills it with column offsets, and the
        // first column of the vertical pass refills it with row offsets times width, so it is
        // sized for both dimensions.
        val vmin = IntArray(max(width, height))

        val vMaxSize = div + 2
        val vMaxHalf = vMaxSize shr 1
        val vMax = vMaxHalf * vMaxHalf
        val vLookupSize = vMax * 256
        // vMax works out to (radius + 1)², the sum of the triangle weights, so vLookup[sum] is the
        // weighted average. Example: radius 1 gives div 3, vMax 4, weights 1, 2, 1 and a
        // 1024-entry table.
        val vLookup = IntArray(vLookupSize) { it / vMax }

        // A circular buffer of the div channel triples currently under the kernel, with
        // stackPointer marking the centre.
        val pixelStack = Array(div) { IntArray(3) }

        // Horizontal pass: each row is blurred into rArr, gArr and bArr. pixels is left untouched
        // until the vertical pass reads those arrays.
        for (y in 0 until height) {
            var yi = y * width
            var sumR = 0; var sumG = 0; var sumB = 0
            var outR = 0; var outG = 0; var outB = 0
            var inR = 0; var inG = 0; var inB = 0

            // Fills the window for x = 0. Positions left of the row repeat the first pixel, and
            // positions past the right end repeat the last one.
            for (i in -radius..radius) {
                val p = pixels[yi + min(wm, max(i, 0))]
                val stack = pixelStack[i + radius]
                stack[0] = (p and 0xff0000) shr 16
                stack[1] = (p and 0x00ff00) shr 8
                stack[2] = p and 0x0000ff

                // Triangle weight; for example, radius 2 gives 1, 2, 3, 2, 1. outR collects the
                // centre and the left half, and inR the right half.
                val weight = (radius + 1) - abs(i)
                sumR += stack[0] * weight
                sumG += stack[1] * weight
                sumB += stack[2] * weight

                if (i > 0) { inR += stack[0]; inG += stack[1]; inB += stack[2] }
                else { outR += stack[0]; outG += stack[1]; outB += stack[2] }
            }

            var stackPointer: Int = radius

            for (x in 0 until width) {
                rArr[yi] = vLookup[sumR]; gArr[yi] = vLookup[sumG]; bArr[yi] = vLookup[sumB]
                // Each step removes the outgoing half once, swaps the oldest entry for the next
                // pixel on the right, and then adds the incoming half. Moving one pixel therefore
                // costs the same work whatever the radius.
                sumR -= outR; sumG -= outG; sumB -= outB

                // The slot radius positions behind the centre holds the leftmost, oldest pixel,
                // and it is reused for the pixel entering on the right.
                val stackStart = (stackPointer - radius + div) % div
                val oldStack = pixelStack[stackStart]

                outR -= oldStack[0]; outG -= oldStack[1]; outB -= oldStack[2]

                // Clamped to the last column, so positions past the right edge repeat it.
                if (y == 0) vmin[x] = min(x + radius + 1, wm)

                val pRGB = pixels[y * width + vmin[x]]
                oldStack[0] = (pRGB and 0xff0000) shr 16
                oldStack[1] = (pRGB and 0x00ff00) shr 8
                oldStack[2] = pRGB and 0x0000ff

                inR += oldStack[0]; inG += oldStack[1]; inB += oldStack[2]
                sumR += inR; sumG += inG; sumB += inB

                stackPointer = (stackPointer + 1) % div
                val currentStack = pixelStack[stackPointer]

                outR += currentStack[0]; outG += currentStack[1]; outB += currentStack[2]
                inR -= currentStack[0]; inG -= currentStack[1]; inB -= currentStack[2]

                yi++
            }
        }

        // Vertical pass: reads the row-blurred channels and writes the result back into pixels.
        for (x in 0 until width) {
            val vStart = -radius * width
            var sumR = 0; var sumG = 0; var sumB = 0
            var outR = 0; var outG = 0; var outB = 0
            var inR = 0; var inG = 0; var inB = 0
            var yp = vStart

            for (i in -radius..radius) {
                // yp starts radius rows above the top, and max(0, yp) repeats the first row there.
                val p = max(0, yp) + x
                val stack = pixelStack[i + radius]

                stack[0] = rArr[p]; stack[1] = gArr[p]; stack[2] = bArr[p]

                val weight = (radius + 1) - abs(i)
                sumR += rArr[p] * weight; sumG += gArr[p] * weight; sumB += bArr[p] * weight

                if (i > 0) { inR += stack[0]; inG += stack[1]; inB += stack[2] }
                else { outR += stack[0]; outG += stack[1]; outB += stack[2] }

                // yp stops advancing once i reaches hm, so kernel rows below the bottom repeat row
                // hm.
                if (i < hm) yp += width
            }
            var yi = x
            var stackPointer: Int = radius

            for (y in 0 until height) {
                // Only the low 24 bits are replaced, so each pixel keeps its alpha.
                pixels[yi] = (pixels[yi] and 0xffffff.inv()) or
                             (vLookup[sumR] shl 16) or (vLookup[sumG] shl 8) or vLookup[sumB]

                sumR -= outR; sumG -= outG; sumB -= outB

                val stackStart = (stackPointer - radius + div) % div
                val oldStack = pixelStack[stackStart]

                outR -= oldStack[0]; outG -= oldStack[1]; outB -= oldStack[2]

                // Clamped to the last row and stored already multiplied by width, so pY indexes
                // into the row directly.
                if (x == 0) vmin[y] = min(y + radius + 1, hm) * width

                val pY = vmin[y] + x
                oldStack[0] = rArr[pY]; oldStack[1] = gArr[pY]; oldStack[2] = bArr[pY]

                inR += oldStack[0]; inG += oldStack[1]; inB += oldStack[2]
                sumR += inR; sumG += inG; sumB += inB

                stackPointer = (stackPointer + 1) % div
                val currentStack = pixelStack[stackPointer]

                outR += currentStack[0]; outG += currentStack[1]; outB += currentStack[2]
                inR -= currentStack[0]; inG -= currentStack[1]; inB -= currentStack[2]

                yi += width
            }
        }

        // bitmap is the mutable ARGB_8888 copy, so setPixels is allowed and the input bitmap stays
        // as it was.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }


    private const val TAG  = "ImageUtils"

    /**
     * 按圆角半径裁剪视图内容区域的轮廓，并保存原轮廓设置以便恢复。
     */
    private class RoundCornerOutline(
        val originalProvider: ViewOutlineProvider?,
        val wasClipped: Boolean,
    ) : ViewOutlineProvider() {
        /**
         * Set from dp by applyRoundedOutline before it calls invalidateOutline.
         */
        var radius = 0f

        /**
         * The rectangle is the area inside the padding, recomputed from the view's current size
         * every time the outline is queried.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                view.paddingLeft, view.paddingTop,
                view.width - view.paddingRight, view.height - view.paddingBottom,
                radius,
            )
        }
    }


    private const val DEFAULT_SAMPLE = 8
    /**
     * The divisor for both sides before blurring, which leaves about 1/64 of the pixels to
     * process.
     */
    private const val BLUR_DOWNSAMPLE = 8


    /**
     * 标准化网络地址：空地址返回 "https://"，不含 "://" 的地址交由地址配置补全。
     */
    fun normalizeUrl(url: String?): String {
        // Empty or null input gives a bare scheme with no host. Input without "://" is treated as
        // relative and put under the environment's image server.
        if (url.isNullOrEmpty()) return "https://"
        // Example: "/img/a.png" and "img/a.png" both become the image server followed by
        // "/img/a.png".
        return if (url.contains("://")) url else "${AppEnvironmentHolder.environment.defaultServer.imgServer}/${url.trimStart('/')}"
    }

    /**
     * 将标准化后的地址包装为带 referer 请求头的 GlideUrl。
     */
    fun String?.toGlideUrl(): GlideUrl {
        // The lambda serves as the request headers. normalizeUrl runs first, so null or relative
        // input still yields an absolute address.
        return GlideUrl(normalizeUrl(this)) { refererHeaders() }
    }

    private fun refererHeaders(): Map<String, String> = buildMap { put("referer", "app-site.example") }

    // GlideUrl 与 http(s) 地址包装为带代理的加载模型，其余原样返回
    private fun <T> T.wrapModelForLoading(proxy: Proxy? = null): Any? {
        // A null proxy is passed on to ProxyUrlModel as it is. Strings without an http(s) prefix,
        // such as file paths, and all other model types are returned unchanged for Glide's own
        // loaders.
        return when (this) {
            is GlideUrl -> ProxyUrlModel(glideUrl = this, proxy = proxy)
            is String -> if(startsWith("https://") || startsWith("http://")) ProxyUrlModel(GlideUrl(this), proxy = proxy) else this
            else -> this
        }
    }

    /** 通过指定代理加载图片到 [imageView]，加载中与失败时显示 [defaultResId]。 */
    fun <T> loadImageWithProxy(imageView: ImageView, imgUrl: T, defaultResId: Int, proxy: Proxy?) {
        // Registration comes first because the model built below may be a ProxyUrlModel.
        initGlideFactories(imageView.context)
        val requestOptions = RequestOptions().c().placeholder(defaultResId).error(defaultResId)
        Glide.with(imageView.context).load(imgUrl.wrapModelForLoading(proxy)).apply(requestOptions).into(imageView)
    }

    /** 同步下载图片并解码为 RGB_565 位图；失败时返回 null。 */
    fun downloadBitmap(path: String?, fullPath: Boolean): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val context = APP.getContext()
        initGlideFactories(context)

        val requestManager = Glide.with(context)
        val data = (if (fullPath) path else path.toGlideUrl()).wrapModelForLoading()
        val target = requestManager
            .downloadOnly()
            .load(data)
            .submit()
        return try {
            // Blocks the calling thread until the download finishes or fails.
            val file = target.get()
            val opts = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            BitmapFactory.decodeFile(file.absolutePath, opts)
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that InterruptedException cleared, so callers can still
            // see it.
            Thread.currentThread().interrupt()
            null
        } catch (e: Exception) {
            AppLogger.error("下载图片失败", e, TAG)
            null
        } finally {
            // Runs on every outcome and releases the download target once decoding has finished or
            // failed.
            requestManager.clear(target)
        }
    }

    /** 将 [bitmap] 写入系统相册；在 IO 协程上运行并在提示中报告结果。 */
    fun saveBitmapToGallery(activity: Activity, bitmap: Bitmap, name: String = "") {
        val appContext = activity.applicationContext
        // Each call creates a new scope that is not tied to the activity. Only the application
        // context is captured, so the activity is not held during the save.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val success = withContext(Dispatchers.IO) {
                try {
                    ImageSaver.saveImage(appContext, bitmap, name)
                    true
                } catch (e: Exception) {
                    AppLogger.error("保存图片到相册失败", e, TAG)
                    false
                }
            }
            // Runs back on the main thread, showing the done message on success and the failure
            // message otherwise.
            ToastUtils.showToast(if (success) LocalizedStrings.messageSaveDone else Strings.toastProgressFailed, false)
        }
    }

    /**
     * 为 Glide 注册 OkHttp 与代理模型的加载器；同一个 Glide 实例只注册一次。
     */
    @Synchronized
    fun initGlideFactories(context: Context) {
        // @Synchronized serialises callers, so two threads cannot register on the same instance at
        // once.
        val existing = cachedGlide?.get()
        val glide = Glide.get(context)
        // Identity check: a different Glide instance, such as one created after the old one was
        // torn down, gets the loaders again, while the same instance returns early.
        if (existing === glide) return
        // replace drops Glide's default GlideUrl loaders, so plain GlideUrl models are fetched
        // with this OkHttp client. append then adds a loader for ProxyUrlModel.
        glide.registry
            .replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(ProxyHelper.createOkHttpClient()))
        glide.registry
            .append(ProxyUrlModel::class.java, InputStream::class.java, ProxyUrlLoader.Factory())
        // Recorded only after both registrations, so if either throws, the instance stays
        // unrecorded and the next call tries again.
        cachedGlide = WeakReference(glide)
    }


}
