/*
 * Turns a typeface request for a font-list family into a result: it matches fonts by weight and
 * style, then tries to load the first available one synchronously through the shared typeface
 * cache. When matched fonts are still left for asynchronous loading, it wraps them in an
 * AsyncResolution, starts that resolution's load in a background coroutine scope and returns an
 * Async result holding it; otherwise it returns an Immediate result. Other family types return
 * null.
 */
package app.core

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Resolves typefaces for font families made of a list of fonts, loading pending fonts asynchronously.
 */
class FontListTypefaceResolver(
    private val typefaceCache: AsyncTypefaceCache = AsyncTypefaceCache(),
    injectedContext: CoroutineContext = EmptyCoroutineContext
) {
    /**
     * The SupervisorJob takes any Job in the injected context as its parent, so cancelling that
     * job cancels pending loads, while one failed load does not cancel the others.
     */
    private var scope = CoroutineScope(
        ExceptionHandler + Dispatchers.IO + injectedContext + SupervisorJob(injectedContext[Job])
    )

    fun resolve(
        typefaceRequest: TypefaceRequest,
        platformFontLoader: PlatformFontLoader,
        onAsyncCompletion: (TypefaceResult.Immediate) -> Unit,
        createDefaultTypeface: (TypefaceRequest) -> Any
    ): TypefaceResult? {
        if (typefaceRequest.fontFamily !is FontListFontFamily) return null

        // sync is the typeface usable right now; asyncFonts is null when nothing remains to load
        // asynchronously.
        val (asyncFonts, sync) =
            TypefaceLoading.loadFirstAvailable(
                fontMatcher.matchFont(
                    fontList = (typefaceRequest.fontFamily as FontListFontFamily).fonts,
                    fontWeight = typefaceRequest.fontWeight,
                    fontStyle = typefaceRequest.fontStyle
                ),
                typefaceRequest,
                typefaceCache,
                platformFontLoader,
                createDefaultTypeface
            )

        if (asyncFonts == null) {
            return TypefaceResult.Immediate(sync)
        }

        val asyncTypefaceResolution =
            AsyncResolution(
                resolvedFonts = asyncFonts,
                resolvedSync = sync,
                typefaceRequest = typefaceRequest,
                typefaceCache = typefaceCache,
                onAsyncCompletion = onAsyncCompletion,
                platformFontLoader = platformFontLoader
            )

        // UNDISPATCHED runs load on the calling thread until its first suspension, so that work
        // starts before resolve returns.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            asyncTypefaceResolution.load()
        }

        return TypefaceResult.Async(asyncTypefaceResolution)
    }

    private companion object {
        val fontMatcher = FontListMatcher()

        // Drops exceptions thrown in the loading scope.
        val ExceptionHandler: CoroutineExceptionHandler =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) { }
            }
    }
}
