// Stand-in for the cue encoder k_2.s, in no published package: duration and cues into bytes.
package com.google.android.gms.common

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object k_2 {
    fun s(durationUs: Long, cues: List<String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            cues.forEach(out::writeUTF)
        }
        return bytes.toByteArray()
    }
}
