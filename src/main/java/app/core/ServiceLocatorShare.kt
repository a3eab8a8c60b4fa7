package app.core

import android.graphics.Bitmap
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity
import java.util.Calendar

// The share screens' members of ServiceLocator and their helpers (see ServiceLocatorPray.kt).

/** The day's sentence: the latest of the list on or before the day. */
object DailySentenceProvider {
    fun getDailySentence(year: Int, month: Int, day: Int): DevotionDailySentenceEntity =
        DailySentenceDao.querySentences(0, 0).firstOrNull { it.year * 10000 + it.month * 100 + it.day <= year * 10000 + month * 100 + day }
            ?: DevotionDailySentenceEntity()
}

fun ServiceLocator.devotionProvider() = DailySentenceProvider

fun DateUtil.getCalendar(): Calendar = Calendar.getInstance()

/** The background behind a picture that is still loading. */
internal fun ThemeColors.placeholderColor(): Int = (if (ThemeUtils.isNightMode()) color4 else color3).toArgb()

fun LocalizedStrings.messageGeneratePicFailed(): String = lookup("message_generate_pic_failed", "Failed to generate the picture")

/** Sets the screen's [view] content (with test tags as ids). */
fun ComponentActivity.setAppiumContent(view: ComposeView, content: @Composable () -> Unit) = view.setAppiumContent(content)

/** The text shown under the spinner. */
var LoadingDialog.message: String?
    get() = findViewById<TextView>(R.id.loading_message_TextView)?.text?.toString()
    set(value) { setMessage(value) }

/** A QR code of [content]; the logo in its middle when there is one. */
fun QrCodeGenerator.createQrCode(content: String, size: Int, qrColor: Int, bgColor: Int, logoBitmap: Bitmap?): Bitmap? =
    if (logoBitmap != null) createQrBitmapWithLogo(content, size, qrColor, bgColor, logoBitmap) else createQrBitmap(content, size)
