/*
 * A functional interface with one no-argument callback for when playback has finished.
 */
package recording

fun interface PlaybackCallback {
    fun onPlaybackFinished()
}
