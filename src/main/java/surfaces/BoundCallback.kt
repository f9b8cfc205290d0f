/*
 * When the SurfaceProducer reports surface cleanup, invalidates the PreviewSurfaceRequest bound to
 * it.
 */
package surfaces

import camera.PreviewSurfaceRequest
import io.flutter.view.TextureRegistry.SurfaceProducer

class BoundCallback(private val request: PreviewSurfaceRequest, private val mode: Int) : SurfaceProducer.Callback {
    override fun onSurfaceCleanup() {
        request.invalidate()
    }
}
