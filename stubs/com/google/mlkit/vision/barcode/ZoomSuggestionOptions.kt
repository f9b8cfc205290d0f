// Stand-in for ML Kit's zoom suggestion options: the callback that a zoom suggestion calls.
package com.google.mlkit.vision.barcode

class ZoomSuggestionOptions {
    fun interface ZoomCallback {
        fun setZoom(zoomRatio: Float): Boolean
    }
}
