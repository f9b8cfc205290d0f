/*
 * Receives each PreviewSurfaceRequest through a single callback.
 */
package camera

interface SurfaceRequestListener {
    fun onSurfaceRequested(request: PreviewSurfaceRequest)
}
