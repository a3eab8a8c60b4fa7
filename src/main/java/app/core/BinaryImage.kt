package app.core

import com.google.zxing.BinaryBitmap

/** The binarized image the code reader decodes. */
class BinaryImage(binarizer: Binarizer) {
    val bitmap = BinaryBitmap(binarizer.binarizer)
}
