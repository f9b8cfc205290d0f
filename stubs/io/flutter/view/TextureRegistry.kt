// Stand-in for Flutter's texture registry (the host program): a producer of one surface.
package io.flutter.view

import android.graphics.SurfaceTexture
import android.view.Surface

interface TextureRegistry {
    class SurfaceProducer {
        var width = 0
        var height = 0
        val surface = Surface(SurfaceTexture(0))
        private var callback: Callback? = null

        fun setCallback(callback: Callback) {
            this.callback = callback
        }

        /**
         * Only records the size; Flutter's producer also resizes its surface buffers.
         */
        fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        fun cleanUp() {
            callback?.onSurfaceCleanup()
        }

        interface Callback {
            fun onSurfaceCleanup()
        }
    }
}
