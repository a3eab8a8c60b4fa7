package app.core

import android.os.Handler
import android.os.Looper
import com.beltelix.app.wedevotebible.tools.zxing.activity.CaptureActivity
import java.util.Hashtable
import java.util.Vector

/** Decodes the camera's preview frames until a code is found, then hands it to the capture screen. */
class CaptureHandler(
    private val activity: CaptureActivity,
    formats: Vector<ScanFormat>?,
    characterSet: String?,
) : Handler(Looper.getMainLooper()) {
    private val hints = Hashtable<DecodeHintType, Any>().apply {
        put(DecodeHintType.POSSIBLE_FORMATS, formats ?: listOf(ScanFormat.QR_CODE))
        if (characterSet != null) put(DecodeHintType.CHARACTER_SET, characterSet)
    }
    private val decodeFrame = object : Runnable {
        override fun run() {
            val frame = CameraManager.getInstance().frame() ?: return
            val result = runCatching { CodeReader().decode(BinaryImage(Binarizer(BitmapSource(frame))), hints) }.getOrNull()
            if (result != null) activity.handleDecode(result) else postDelayed(this, FRAME_MS)
        }
    }

    init {
        post(decodeFrame)
    }

    fun quit() {
        removeCallbacksAndMessages(null)
    }

    private companion object {
        const val FRAME_MS = 200L
    }
}
