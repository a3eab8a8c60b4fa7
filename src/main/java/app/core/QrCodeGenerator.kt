/*
 * Builds square QR code bitmaps from text with ZXing, encoded as UTF-8. The plain variant paints
 * black modules on white. The logo variant uses the highest error correction and a one-module
 * margin, and pastes a white-padded, scaled logo over the centre pixels so the code can still be
 * read. Both methods return null when encoding throws WriterException.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

object QrCodeGenerator {
    @JvmField
    var defaultSize = 50

    @JvmField
    val cornerRadius = 8

    @JvmStatic
    fun createQrBitmap(text: String, size: Int): Bitmap? {
        try {
            val hintMap = Hashtable<EncodeHintType, Any>()
            hintMap[EncodeHintType.CHARACTER_SET] = "utf-8";
            // The writer scales the code to the requested size, so the loops below read the matrix
            // at size by size.
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hintMap)
            // Pixels are stored row by row, so index y * size + x is column x of row y.
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // Set modules become opaque black and unset modules opaque white.
                    pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bmp.setPixels(pixels, 0, size, 0, 0, size, size)
            return bmp
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun createQrBitmapWithLogo(
        text: String,
        size: Int,
        color: Int,
        background: Int,
        logoBitmap: Bitmap
    ): Bitmap? {
        try {
            val hintMap = Hashtable<EncodeHintType, Any>()
            hintMap[EncodeHintType.CHARACTER_SET] = "utf-8";
            // Level H lets the code survive the centre being covered by the logo.
            hintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hintMap[EncodeHintType.MARGIN] = 1
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hintMap)
            //计算二维码图片中间位置的区域
            val leftIndex = matrix.width /2
            val toTopIndex = matrix.height /2
            //计算logo大小
            val logWh = size /12
            val matrixScale = Matrix().apply {
                setScale(logWh*2f/logoBitmap.width, logWh*2f/logoBitmap.height)
            }
            val scaledLogo = Bitmap.createBitmap(logoBitmap,
                0,
                0,
                logoBitmap.width,
                logoBitmap.height,
                matrixScale,
                false
            )
            //设置logo背景图片
            val paddingL = (scaledLogo.width *0.15).toInt()
            val logoBgBitmap = Bitmap.createBitmap(scaledLogo.width+ paddingL*2, scaledLogo.height+ paddingL*2, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(logoBgBitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(scaledLogo, paddingL.toFloat(), paddingL.toFloat(), null)

            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    //跳过logo区域
                    if (x > (leftIndex - logoBgBitmap.width/2) && x < (leftIndex + logoBgBitmap.width/2) && y > (toTopIndex - logoBgBitmap.width/2) && y < (toTopIndex + logoBgBitmap.width/2)) {
                        //获取logo指定位置颜色，覆盖二维码颜色
                        val offset = logoBgBitmap.width/2
                        // Shifts into tile coordinates, so x 236 with centre 300 and offset 65
                        // reads tile column 1.
                        pixels[y * size + x] = logoBgBitmap.getPixel(x-leftIndex + offset,y-toTopIndex + offset)
                        continue
                    }
                    // Outside the logo, the caller's colors replace the fixed black and white of
                    // the plain variant.
                    pixels[y * size + x] = if (matrix.get(x, y)) color else background
                }
            }
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bmp.setPixels(pixels, 0, size, 0, 0, size, size)
            return bmp
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }
}
