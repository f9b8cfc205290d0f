/*
 * A functional interface taking one result of any type; PendingRequests stores lists of these.
 */
package listeners

fun interface ResultListener {
    fun accept(result: Any?)
}
