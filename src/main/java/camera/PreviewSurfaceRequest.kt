package camera

import android.util.Size
import android.view.Surface
import consumers.ValueConsumer
import java.util.concurrent.Executor

interface PreviewSurfaceRequest {
    val resolution: Size

    /// [listener] runs on [executor] once the camera is done with [surface].
    fun provideSurface(surface: Surface, executor: Executor, listener: ValueConsumer)

    fun invalidate()
}
