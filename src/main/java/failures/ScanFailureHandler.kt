/*
 * Handles a failed scan task by first releasing the frame once through the shared released flag.
 * It then passes the exception's localized message, or toString() when that message is null, to
 * onError.
 */
package failures

import camera.ImageFrame
import com.google.android.gms.tasks.OnFailureListener
import kotlin.jvm.internal.Ref
import scanner.ScannerController
import java.util.concurrent.atomic.AtomicBoolean

class ScanFailureHandler(
    private val controller: ScannerController,
    private val released: AtomicBoolean,
    private val bitmapRef: Ref.ObjectRef<Any?>,
    private val frame: ImageFrame,
    private val mode: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        ScannerController.releaseFrame(released, bitmapRef, frame)
        controller.onError(e.localizedMessage ?: e.toString())
    }
}
