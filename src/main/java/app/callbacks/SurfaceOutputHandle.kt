/*
 * closeFuture stays pending until close() completes closeCompleter with null; calling close()
 * before closeCompleter is set throws, since the field is lateinit.
 */
package app.callbacks

import futures.FutureCompleter

class SurfaceOutputHandle {
    lateinit var closeCompleter: FutureCompleter
    val closeFuture = FutureCompleter().also { TaskDispatcher(this, 0).attachCompleter(it) }.future

    fun close() {
        closeCompleter.set(null)
    }
}
