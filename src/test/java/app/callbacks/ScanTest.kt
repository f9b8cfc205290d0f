/*
 * Checks that each way a scan can fail still closes the frame exactly once. The cases are an
 * InputImage factory that throws, an image that fails when read, a missing barcode scanner and a
 * closed scanner. Each case builds a fresh UNRESTRICTED controller with no delay and scans one QR
 * frame.
 */
package app.callbacks

import android.media.Image
import android.os.Looper.getMainLooper
import camera.DeviceFrame
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import example.qrBitmap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scanner.ScannerController
import scannerconfig.DetectionSpeed

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * Collects both error messages and scan results, shared across all four scans.
     */
    private val reports = ArrayList<Any?>()

    /// Returns how often the frame was closed.
    private fun scan(factory: (Image, Int) -> InputImage = InputImage::fromMediaImage, setUp: ScannerController.() -> Unit = {}): Int {
        val controller = ScannerController(DetectionSpeed.UNRESTRICTED, 0, { reports.add(it) }, { reports.add(it) }, factory)
        controller.barcodeScanner = BarcodeScanner()
        controller.setUp()
        val frame = DeviceFrame(qrBitmap("code"), 90)
        TaskDispatcher(controller, 0).analyze(frame)
        // Lets posted main-looper work run before closeCount is read.
        shadowOf(getMainLooper()).idle()
        return frame.closeCount
    }

    @Test
    fun failuresReleaseTheFrameOnce() {
        // This bitmap is recycled before use, so its failure appears only when the scanner reads
        // the image, not when the factory builds it.
        val recycled = qrBitmap("x").apply { recycle() }
        val closes = listOf(
            scan({ _, _ -> throw IllegalStateException("no image") }),
            scan({ _, rotation -> InputImage.fromBitmap(recycled, rotation) }),
            scan { barcodeScanner = null },
            scan { TaskDispatcher(barcodeScanner, 0).onComplete(Tasks.forResult(null)) }
        )
        assertEquals(listOf(1, 1, 1, 1), closes)
        // Only the first two cases report an error; the missing scanner and the canceled task
        // close the frame without reporting anything.
        assertEquals(listOf("no image", "Can't read a recycled bitmap"), reports)
    }
}
