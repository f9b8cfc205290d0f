/*
 * A camera frame with its rotation in degrees, a source for its media image, which may be null,
 * and close().
 */
package camera

import android.media.Image

interface ImageFrame {
    val imageInfo: Info
    val source: Source

    fun close()

    fun interface Info {
        fun rotationDegrees(): Int
    }

    fun interface Source {
        fun mediaImage(): Image?
    }
}
