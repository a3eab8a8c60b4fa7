package app.core

import com.google.zxing.common.HybridBinarizer

/** Turns a bitmap source into black and white for decoding. */
class Binarizer(source: BitmapSource) {
    val binarizer = HybridBinarizer(source.source)
}
