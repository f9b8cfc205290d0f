/*
 * A functional interface that sets a camera zoom level given as a float.
 */
package zoom

fun interface ZoomController {
    fun setZoomLevel(level: Float)
}
