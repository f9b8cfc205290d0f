/*
 * Releases its surface whenever any value is accepted; the value itself is ignored.
 */
package surfacecallbacks

import android.view.Surface
import consumers.ValueConsumer

class SurfaceResultCallback(private val surface: Surface, private val mode: Int) : ValueConsumer {
    override fun accept(value: Any?) {
        surface.release()
    }
}
