// Stand-in for a device's location service: the provider keeps the failure it is told of.
package com.mapbox.common.location

class GoogleDeviceLocationProvider {
    var failure: Exception? = null

    companion object {
        fun g(provider: GoogleDeviceLocationProvider, e: Exception) {
            provider.failure = e
        }
    }
}
