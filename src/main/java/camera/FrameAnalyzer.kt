/*
 * Receives camera frames one at a time through analyze.
 */
package camera

interface FrameAnalyzer {
    fun analyze(frame: ImageFrame)
}
