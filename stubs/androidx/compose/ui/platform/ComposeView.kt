// Stand-in for androidx.compose.ui.platform.ComposeView: an Android ViewGroup hosting a desktop Compose scene (ImageComposeScene).
@file:OptIn(ExperimentalComposeUiApi::class)

package androidx.compose.ui.platform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo

open class ComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var content: (@Composable () -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private var writeObserver: ObserverHandle? = null
    private var applyObserver: ObserverHandle? = null
    @Volatile private var frameScheduled = false
    private val frame = Runnable { runFrame() }
    private val interopBounds = LinkedHashMap<View, IntRect>()
    private var image: org.jetbrains.skia.Image? = null
    /** Content size under the last non-exact measure specs; recomputed when state written from outside changes it. */
    private var contentSize = IntSize.Zero
    private var wraps = false
    private var lastSpecs = 0L
    @Volatile private var contentDirty = true
    /** Set while the scene measures or renders: its own writes (lazy lists' layout info, animations) start no frame. */
    private var measuring = false
    private var lastFrameTime = -1L
    private var framesAtTime = 0

    /** The desktop scene composing [setContent]'s content while this view is attached (tests read its semantics). */
    var scene: ImageComposeScene? = null
        private set

    init {
        setWillNotDraw(false)
    }

    /** Kept for callers; the desktop scene runs its own recomposer. */
    fun setParentCompositionContext(parent: CompositionContext?) = Unit

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
        contentDirty = true
        scene?.setContent { Hosted(content) } ?: if (isAttachedToWindow) createComposition() else Unit
        requestLayout()
        invalidate()
    }

    val hasComposition: Boolean get() = scene != null

    fun createComposition() {
        val content = content ?: return
        if (scene != null) return
        val density = resources.displayMetrics.density
        val w = width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val h = height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
        scene = ImageComposeScene(w, h, Density(density, resources.configuration.fontScale), Dispatchers.Main) { Hosted(content) }
        // State written outside composition (clicks, loaded data) marks the scene; a frame then recomposes it.
        writeObserver = Snapshot.registerGlobalWriteObserver {
            if (!measuring || Looper.myLooper() != Looper.getMainLooper()) {
                contentDirty = true
                framesAtTime = 0
                scheduleFrame()
            }
        }
        scheduleFrame()
    }

    fun disposeComposition() {
        writeObserver?.dispose()
        writeObserver = null
        applyObserver?.dispose()
        applyObserver = null
        scene?.close()
        scene = null
        image?.close()
        image = null
    }

    /** The scene's semantics trees, main content first, then its popups and dialogs (ImageComposeScene.roots throws on desktop 1.7.3). */
    val semanticsOwners: List<SemanticsOwner>
        get() {
            fun Any.read(name: String): Any = generateSequence<Class<*>>(javaClass) { it.superclass }
                .firstNotNullOf { c -> c.declaredFields.find { it.name == name } }.also { it.isAccessible = true }.get(this)
            val impl = scene?.read("scene") ?: return emptyList()
            val owners = listOf(impl.read("mainOwner")) + (impl.read("layers") as List<*>).map { it!!.read("owner") }
            return owners.map { it.javaClass.getMethod("getSemanticsOwner").invoke(it) as SemanticsOwner }
        }

    @Composable
    private fun Hosted(content: @Composable () -> Unit) {
        val locals = arrayListOf<ProvidedValue<*>>(
            LocalContext provides context,
            LocalView provides this,
            LocalConfiguration provides resources.configuration,
            LocalResources provides resources,
        )
        context.findOwner<LifecycleOwner>()?.let { locals.add(LocalLifecycleOwner provides it) }
        context.findOwner<ViewModelStoreOwner>()?.let { locals.add(LocalViewModelStoreOwner provides it) }
        CompositionLocalProvider(*locals.toTypedArray()) { content() }
    }

    /**
     * Frames are coalesced; one runs only when the scene has something to do, and asks for a new layout only when the
     * content's size changed. Frame time is the looper's clock: after a few frames at one time the next waits a vsync
     * (16 ms), so running animations (a focused field's cursor) leave the looper idle and advance with its clock.
     */
    private fun scheduleFrame() {
        if (frameScheduled) return
        handler.removeCallbacks(frame)
        if (framesAtTime < 8) frameScheduled = true
        handler.postDelayed(frame, if (frameScheduled) 0L else 16L)
    }

    private fun runFrame() {
        frameScheduled = false
        val s = scene ?: return
        // GlobalSnapshotManager sends apply notifications on this looper too; an observer registered after the scene's recomposer
        // (which starts on the first looper turn) runs after it has taken the changes, so the frame it asks for sees them.
        if (applyObserver == null) applyObserver = Snapshot.registerApplyObserver { _, _ -> handler.post { scheduleFrame() } }
        Snapshot.sendApplyNotifications()
        if (!s.hasInvalidations()) return
        render(s)
        invalidate()
        if (wraps && contentDirty && measureContent(s, lastSpecs.shr(32).toInt(), lastSpecs.toInt()) != IntSize(measuredWidth, measuredHeight)) requestLayout()
        framesAtTime = if (frameTime() == lastFrameTime) framesAtTime + 1 else 0
        lastFrameTime = frameTime()
        scheduleFrame() // effects and animations this frame started wait for the next
    }

    private fun render(s: ImageComposeScene) {
        measuring = true
        try {
            image?.close()
            image = s.render(frameTime())
        } finally {
            measuring = false
        }
    }

    private fun frameTime() = SystemClock.uptimeMillis() * 1_000_000L

    /** The view's size for the content under these specs (the content is measured again only after outside writes). */
    private fun measureContent(s: ImageComposeScene, widthSpec: Int, heightSpec: Int): IntSize {
        val specs = widthSpec.toLong().shl(32) or (heightSpec.toLong() and 0xffffffffL)
        if (contentDirty || specs != lastSpecs) {
            fun max(spec: Int) = if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) Constraints.Infinity else MeasureSpec.getSize(spec)
            val constraints = s.constraints
            measuring = true
            try {
                s.constraints = Constraints(maxWidth = max(widthSpec), maxHeight = max(heightSpec))
                contentSize = s.calculateContentSize()
                s.constraints = constraints
            } finally {
                measuring = false
            }
            contentDirty = false
            lastSpecs = specs
            scheduleFrame()
        }
        return IntSize(resolveSize(contentSize.width, widthSpec), resolveSize(contentSize.height, heightSpec))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        createComposition()
    }

    override fun onDetachedFromWindow() {
        disposeComposition()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val s = scene
        if (s == null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
            return
        }
        wraps = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
        val size = if (wraps) measureContent(s, widthMeasureSpec, heightMeasureSpec)
            else IntSize(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        val w = size.width
        val h = size.height
        val fixed = Constraints.fixed(w.coerceAtLeast(1), h.coerceAtLeast(1))
        // The scene lays out (and places the views AndroidView hosts) in the next frame.
        if (s.constraints != fixed) {
            s.constraints = fixed
            scheduleFrame()
        }
        for ((view, r) in interopBounds) {
            view.measure(MeasureSpec.makeMeasureSpec(r.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(r.height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for ((view, rect) in interopBounds) view.layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun onDraw(canvas: Canvas) {
        val s = scene ?: return
        if (width <= 0 || height <= 0) return
        if (image == null) render(s)
        if (s.hasInvalidations()) scheduleFrame()
        val image = image ?: return
        val sk = org.jetbrains.skia.Bitmap()
        sk.allocPixels(ImageInfo(image.width, image.height, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL))
        image.readPixels(sk, 0, 0)
        val ints = IntArray(image.width * image.height)
        ByteBuffer.wrap(sk.readPixels()!!).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(ints)
        val bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(ints, 0, image.width, 0, 0, image.width, image.height)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        sk.close()
    }

    /** Touches go to the scene as pointer events (views that AndroidView hosts get theirs first). */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val s = scene ?: return false
        val type = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> PointerEventType.Press
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> PointerEventType.Release
            MotionEvent.ACTION_MOVE -> PointerEventType.Move
            else -> return false
        }
        s.sendPointerEvent(type, Offset(event.x, event.y), timeMillis = event.eventTime)
        scheduleFrame()
        return true
    }

    internal fun addInteropView(view: View) {
        if (view.parent !== this) {
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view)
        }
        interopBounds[view] = IntRect(0, 0, 0, 0)
    }

    internal fun removeInteropView(view: View) {
        interopBounds.remove(view)
        removeView(view)
    }

    internal fun placeInteropView(view: View, bounds: IntRect) {
        if (view in interopBounds && interopBounds[view] != bounds) {
            interopBounds[view] = bounds
            view.measure(MeasureSpec.makeMeasureSpec(bounds.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bounds.height, MeasureSpec.EXACTLY))
            view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
        }
    }
}
