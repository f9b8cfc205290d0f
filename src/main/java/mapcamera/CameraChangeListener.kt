/*
 * A functional interface that receives each coalesced Mapbox camera-changed event.
 */
package mapcamera

import com.mapbox.maps.CameraChangedCoalesced

fun interface CameraChangeListener {
    fun onCameraChanged(event: CameraChangedCoalesced)
}
