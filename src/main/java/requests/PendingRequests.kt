package requests

import listeners.ResultListener

/// A caller that waits puts its listener in the list under its request key, holding [lock].
object PendingRequests {
    val lock = Any()
    val pendingReplies = HashMap<String?, ArrayList<ResultListener>>()
}
