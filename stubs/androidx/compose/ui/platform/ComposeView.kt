// Stand-in for androidx.compose.ui.platform.ComposeView: an Android ViewGroup hosting a desktop Compose scene (ImageComposeScene).
@file:OptIn(ExperimentalComposeUiApi::class)

package androidx.compose.ui.platform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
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
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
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
    private var frameScheduled = false
    private val interopBounds = LinkedHashMap<View, IntRect>()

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
        writeObserver = Snapshot.registerGlobalWriteObserver { scheduleFrame() }
        scheduleFrame()
    }

    fun disposeComposition() {
        writeObserver?.dispose()
        writeObserver = null
        scene?.close()
        scene = null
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

    private fun scheduleFrame() {
        if (frameScheduled) return
        frameScheduled = true
        handler.post {
            frameScheduled = false
            Snapshot.sendApplyNotifications()
            val s = scene ?: return@post
            if (s.hasInvalidations()) {
                s.render(System.nanoTime())
                requestLayout()
                invalidate()
            }
        }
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
        fun max(spec: Int) = if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) Constraints.Infinity else MeasureSpec.getSize(spec)
        s.constraints = Constraints(maxWidth = max(widthMeasureSpec), maxHeight = max(heightMeasureSpec))
        val size = s.calculateContentSize()
        val w = resolveSize(size.width, widthMeasureSpec)
        val h = resolveSize(size.height, heightMeasureSpec)
        s.constraints = Constraints.fixed(w.coerceAtLeast(1), h.coerceAtLeast(1))
        // A render lays the scene out, which places the Android views that AndroidView hosts.
        s.render(System.nanoTime())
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
        val image = s.render(System.nanoTime())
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
