/*
 * Holds a sample's start time in microseconds and its encoded bytes.
 */
package subtitle

class EncodedSample(val startTimeUs: Long, val bytes: ByteArray)
