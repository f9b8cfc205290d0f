// Stand-in for the camera device: frames from a bitmap, a zoom-recording camera, a surface request.
package camera

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image
import android.util.Size
import android.view.Surface
import consumers.ValueConsumer
import scanner.ScannerController
import zoom.ZoomController
import java.nio.ByteBuffer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/// Its image holds the grey levels of [bitmap], read from green.
class DeviceFrame(bitmap: Bitmap, rotation: Int) : ImageFrame {
    var closeCount = 0
    private val width = bitmap.width
    /**
     * Luminance here is the green byte alone, not a weighted mix of red, green and blue.
     */
    private val luminance = ByteArray(width * bitmap.height) { bitmap.getPixel(it % width, it / width).shr(8).toByte() }
    private val image = object : Image() {
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = bitmap.width
        override fun getHeight() = bitmap.height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun close() {}
        // This image has one plane, where a real YUV_420_888 image has three.
        override fun getPlanes() = arrayOf<Plane>(object : Plane() {
            override fun getRowStride() = bitmap.width
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        })
    }
    override val imageInfo = ImageFrame.Info { rotation }
    override val source = ImageFrame.Source { image }

    override fun close() {
        closeCount++
    }
}

class DeviceCamera : ScannerController.Camera, ZoomController {
    var zoomLevel: Float? = null

    override fun cameraControl() = this

    override fun setZoomLevel(level: Float) {
        zoomLevel = level
    }
}

class DeviceSurfaceRequest(override val resolution: Size) : PreviewSurfaceRequest {
    var surface: Surface? = null
    var invalidated = false
    private var done = Runnable {}

    override fun provideSurface(surface: Surface, executor: Executor, listener: ValueConsumer) {
        this.surface = surface
        done = Runnable { CompletableFuture.runAsync({ listener.accept(surface) }, executor).get() }
    }

    override fun invalidate() {
        invalidated = true
    }

    fun finish() = done.run()
}
