/*
 * A functional interface, so a lambda can receive each TimedCues batch.
 */
package cues

import subtitle.TimedCues

fun interface TimedCuesSink {
    fun handle(cues: TimedCues)
}
