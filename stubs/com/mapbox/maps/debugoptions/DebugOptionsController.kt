// Stand-in for the Mapbox debug options controller: it keeps the camera change it gets.
package com.mapbox.maps.debugoptions

import com.mapbox.maps.CameraChangedCoalesced

class DebugOptionsController {
    var event: CameraChangedCoalesced? = null

    companion object {
        fun a(controller: DebugOptionsController, event: CameraChangedCoalesced) {
            controller.event = event
        }
    }
}
