/*
 * Handles a successful scan task by first giving the barcodes to onScan and then releasing the
 * frame through the shared flag. If onScan throws, the release does not run.
 */
package scanner

import camera.ImageFrame
import com.google.mlkit.vision.common.InputImage
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicBoolean

class ScanSuccessHandler(
    private val controller: ScannerController,
    private val frame: ImageFrame,
    private val inputImage: InputImage,
    private val released: AtomicBoolean,
    private val bitmapRef: Ref.ObjectRef<Any?>
) {
    fun invoke(barcodes: Any?) {
        controller.onScan(barcodes)
        ScannerController.releaseFrame(released, bitmapRef, frame)
    }
}
