package com.beltelix.app.wedevotebible.tools.crop

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File

/** Crops the picked image (CropImageView's rules) into the cache and returns its Uri; an unreadable image cancels. */
class CropImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE, Uri::class.java)
        val aspect = intent.getIntArrayExtra(CropImage.EXTRA_ASPECT) ?: IntArray(2)
        val size = intent.getIntArrayExtra(CropImage.EXTRA_SIZE) ?: IntArray(2)
        val bitmap = runCatching { contentResolver.openInputStream(source!!)!!.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        if (bitmap == null) {
            setResult(RESULT_CANCELED)
        } else {
            val out = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
            out.outputStream().use { CropImageView.crop(bitmap, aspect[0], aspect[1], size[0], size[1]).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, android.content.Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out)))
        }
        finish()
    }
}
