// Stand-in for ML Kit's InputImage: the picture that BarcodeScanner reads when it processes it.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.media.Image
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource

class InputImage private constructor(val luminance: () -> LuminanceSource) {
    companion object {
        /**
         * rotationDegrees is ignored by both factories, unlike ML Kit, which keeps the rotation.
         */
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage {
            check(!bitmap.isRecycled) { "Can't read a recycled bitmap" }
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        }

        fun fromMediaImage(image: Image, rotationDegrees: Int) = InputImage {
            val plane = image.planes[0]
            val bytes = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
            PlanarYUVLuminanceSource(bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
        }
    }
}
