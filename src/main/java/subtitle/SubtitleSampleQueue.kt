package subtitle

class SubtitleSampleQueue(private val output: (EncodedSample) -> Unit) {
    val samples = ArrayList<EncodedSample>()

    // -9223372036854775807L marks an unset start time
    var startTimeUs = -9223372036854775807L

    fun writeSample(sample: EncodedSample) = output(sample)
}
