package app.callbacks

import listeners.ResultListener
import replies.ReplyCallback
import requests.PendingRequests
import requests.RequestResult
import java.util.ArrayList

/// Handles a result according to [mode]: 0 forwards it to the listener held in [payload],
/// 1 hands it to the reply callback held in [payload], any other mode hands it to every
/// listener waiting under the key held in [payload].
class ListenerWrapper(
    var payload: Any?,
    val mode: Int
) : ResultListener {
    /**
     * With no listener given, mode 0 throws on the first result until [payload] is assigned.
     */
    constructor() : this(null, 0)

    override fun accept(result: Any?) {
        when (mode) {
            0 -> {
                val listener = payload as ResultListener? ?: throw NullPointerException("Listener is not set.")
                listener.accept(result)
            }
            1 -> {
                val requestResult = result as RequestResult?
                // A missing result is reported as failure code -3
                val value = requestResult ?: RequestResult(-3)
                (payload as ReplyCallback).deliver(value)
            }
            else -> {
                val requestResult = result as RequestResult?
                val key = payload as String?

                val localListeners = synchronized(PendingRequests.lock) {
                    val pending = PendingRequests.pendingReplies
                    // No list under the key means nobody is waiting, so the result is dropped.
                    val waiting = pending[key] as ArrayList<*>? ?: return
                    // The list is removed while the lock is held, so each waiting list is handed
                    // out once.
                    pending.remove(key)
                    waiting
                }
                // Listeners run after the lock is released, so their code never runs while holding
                // it.
                var index = 0
                while (index < localListeners.size) {
                    (localListeners[index] as ResultListener).accept(requestResult)
                    index++
                }
            }
        }
    }
}
