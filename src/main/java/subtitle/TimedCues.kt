package subtitle

class TimedCues(val startTimeUs: Long, val cues: List<String>, val durationUs: Long) {
    val endTimeUs get() = startTimeUs + durationUs
}
