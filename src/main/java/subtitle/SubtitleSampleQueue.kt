/*
 * writeSample forwards straight to output. startTimeUs starts as C.TIME_UNSET, and samples starts
 * empty.
 */
package subtitle

import androidx.media3.common.C

class SubtitleSampleQueue(private val output: (EncodedSample) -> Unit) {
    val samples = ArrayList<EncodedSample>()

    var startTimeUs = C.TIME_UNSET

    fun writeSample(sample: EncodedSample) = output(sample)
}
