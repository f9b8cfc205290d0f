/*
 * Cues that start at startTimeUs and last durationUs; endTimeUs is their sum, for example 90 + 10
 * = 100.
 */
package subtitle

import androidx.media3.common.text.Cue

class TimedCues(val startTimeUs: Long, val cues: List<Cue>, val durationUs: Long) {
    val endTimeUs get() = startTimeUs + durationUs
}
