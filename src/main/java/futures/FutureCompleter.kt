/*
 * Wraps a CompletableFuture; set completes it, and any later call leaves the first value.
 */
package futures

import java.util.concurrent.CompletableFuture

class FutureCompleter {
    val future = CompletableFuture<Any?>()

    fun set(value: Any?) {
        future.complete(value)
    }
}
