// Stand-in for the Mapbox Flutter plugin's messengers: each keeps a message and answers as a void call.
package com.mapbox.maps.mapbox_maps.pigeons

import replies.ReplyCallback

open class Messenger {
    var message: Any? = null

    fun handle(message: Any?, reply: ReplyCallback) {
        this.message = message
        reply.deliver(listOf(null))
    }
}

class _IndoorMessenger : Messenger() {
    companion object {
        fun b(messenger: _IndoorMessenger, message: Any?, reply: ReplyCallback) = messenger.handle(message, reply)
    }
}

class _ViewportMessenger : Messenger() {
    companion object {
        fun a(messenger: _ViewportMessenger, message: Any?, reply: ReplyCallback) = messenger.handle(message, reply)
    }
}
