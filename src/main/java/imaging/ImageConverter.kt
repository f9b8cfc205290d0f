package imaging

import android.graphics.Bitmap
import camera.ImageFrame

object ImageConverter {
    /// An ARGB bitmap of the grey levels in the luminance plane of the frame's image.
    fun toBitmap(frame: ImageFrame): Bitmap {
        val image = frame.source.mediaImage()!!
        val plane = image.planes[0]
        val buffer = plane.buffer
        val width = image.width
        val pixels = IntArray(width * image.height) {
            val luminance = buffer.get(it / width * plane.rowStride + it % width * plane.pixelStride).toInt() and 0xff
            0xff000000.toInt() or luminance * 0x010101
        }
        return Bitmap.createBitmap(pixels, width, image.height, Bitmap.Config.ARGB_8888)
    }
}
