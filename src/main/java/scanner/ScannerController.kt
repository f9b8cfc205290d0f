/*
 * Holds a scan's settings and state: the detection speed, the throttle delay, the error and result
 * callbacks, and a factory that turns a camera Image and rotation into an InputImage. Callers set
 * the mutable fields, and barcodeScanner and camera may stay null. ControllerTask clears
 * throttled.
 */
package scanner

import android.graphics.Bitmap
import android.media.Image
import camera.ImageFrame
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import kotlin.jvm.internal.Ref
import scannerconfig.DetectionSpeed
import zoom.ZoomController
import java.util.concurrent.atomic.AtomicBoolean

class ScannerController(
    val detectionSpeed: DetectionSpeed,
    val throttleDelayMs: Long,
    val onError: (String) -> Unit,
    val onScan: (Any?) -> Unit,
    val inputImageFactory: (Image, Int) -> InputImage = InputImage::fromMediaImage
) {
    var throttled = false
    var convertViaBitmap = false
    var barcodeScanner: BarcodeScanner? = null
    var camera: Camera? = null

    fun interface Camera {
        fun cameraControl(): ZoomController?
    }

    companion object {
        /// Only the first call for a frame recycles the bitmap in [bitmapRef] and closes [frame].
        fun releaseFrame(released: AtomicBoolean, bitmapRef: Ref.ObjectRef<Any?>, frame: ImageFrame) {
            // compareAndSet lets only the first caller, from any thread, do the release; later
            // calls do nothing.
            if (released.compareAndSet(false, true)) {
                (bitmapRef.element as Bitmap?)?.recycle()
                frame.close()
            }
        }
    }
}
