/*
 * A functional interface that delivers one reply value, which may be null.
 */
package replies

fun interface ReplyCallback {
    fun deliver(reply: Any?)
}
