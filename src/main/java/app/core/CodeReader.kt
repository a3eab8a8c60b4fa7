package app.core

import com.google.zxing.MultiFormatReader

/** Decodes a code in an image with zxing; throws when none is found. */
class CodeReader {
    fun decode(image: BinaryImage, hints: Map<DecodeHintType, *>?): ScanResult {
        val zxingHints = hints?.entries?.associate { (k, v) ->
            com.google.zxing.DecodeHintType.valueOf(k.name) to
                if (v is Collection<*>) v.map { com.google.zxing.BarcodeFormat.valueOf((it as ScanFormat).name) } else v
        }
        return ScanResult(MultiFormatReader().decode(image.bitmap, zxingHints).text)
    }
}
