// Stand-in for ML Kit's barcode scanner, whose native detector can't load on the JVM: ZXing decodes.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.common.HybridBinarizer

class BarcodeScanner {
    private var closed = false

    fun process(image: InputImage): Task<List<String>> {
        if (closed) {
            return Tasks.forCanceled()
        }
        return try {
            // Gives the decoded text as at most one string, where ML Kit gives Barcode objects.
            Tasks.forResult(listOf(MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(image.luminance()))).text))
        } catch (e: NotFoundException) {
            Tasks.forResult(emptyList())
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun close() {
        closed = true
    }
}
