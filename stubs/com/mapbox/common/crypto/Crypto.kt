// Stand-in for Mapbox's signature check, done with the caller's java.security.Signature.
package com.mapbox.common.crypto

class Signature(val bytes: ByteArray)

object PublicKeyImpl {
    fun a(verifier: java.security.Signature, signature: Signature): Boolean = verifier.verify(signature.bytes)
}
