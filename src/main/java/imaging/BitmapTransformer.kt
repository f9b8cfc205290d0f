package imaging

import android.graphics.Bitmap

object BitmapTransformer {
    /// A new bitmap with the colours inverted, so that a light-on-dark code scans.
    fun transform(bitmap: Bitmap): Bitmap {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in pixels.indices) {
            pixels[i] = pixels[i] xor 0xffffff
        }
        return Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    }
}
