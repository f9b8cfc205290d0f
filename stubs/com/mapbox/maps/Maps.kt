// Stand-in for Mapbox maps, a renderer and its host: events, callbacks, and parts keeping what they get.
package com.mapbox.maps

import mapcamera.CameraChangeListener
import recording.PlaybackCallback

class CameraChangedCoalesced

interface CameraChangedCoalescedCallback {
    fun run(event: CameraChangedCoalesced)
}

object MapController {
    fun b(listener: CameraChangeListener, event: CameraChangedCoalesced) = listener.onCameraChanged(event)
}

/**
 * Only a message here, unlike Mapbox's MapLoadingError, which also carries type, source id, tile
 * id and timestamp.
 */
class MapLoadingError(val message: String)

interface MapLoadingErrorDelegate {
    fun sendMapLoadingError(error: MapLoadingError)
}

class NativeObserver {
    var error: MapLoadingError? = null
}

class MapboxMap {
    var error: MapLoadingError? = null

    companion object {
        fun t(observer: NativeObserver, error: MapLoadingError) {
            observer.error = error
        }

        fun v(map: MapboxMap, error: MapLoadingError) {
            map.error = error
        }
    }
}

interface PlaybackFinished {
    fun run()
}

object MapboxMapRecorder {
    fun a(callback: PlaybackCallback) = callback.onPlaybackFinished()
}

class PerformanceStatistics

interface PerformanceStatisticsCallback {
    fun run(statistics: PerformanceStatistics)
}
