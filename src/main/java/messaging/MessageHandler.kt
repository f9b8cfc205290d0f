/*
 * Receives one message together with the ReplyCallback that takes its reply.
 */
package messaging

import replies.ReplyCallback

interface MessageHandler {
    fun onMessage(message: Any?, reply: ReplyCallback)
}
