/*
 * Runs every job of Example once and compares the returned lines, in order, with fixed expected
 * strings. Any change in a job's results, in the number of jobs or in their order fails this one
 * test.
 */
package app.callbacks

import example.Example
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android classes the jobs need, such as Looper, SQLite and JobScheduler.
 */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    @Test
    fun everyJobWorks() = assertEquals(
        listOf(
            "job 1: [[hello], [], [light]], [1, 1, 1, 1], 1", "job 2: false, true, 3.0, java.lang.NullPointerException", "job 3: true", "job 4: 42", "job 5: 320, 240, true, true, false, 0",
            "job 6: false, true", "job 7: 3, [0, 90, [passed]]", "job 8: [(cct, {0=1}), (logs, {0=3})], 1000..11000", "job 9: [3, 1]",
            "job 10: [], 11000..12000", "job 11: [cct, logs], true", "job 12: StringBuilder, Outcome", "job 13: true, false",
            "job 14: map!", "job 15: action", "job 16: floor, follow, [[null], [null]]", "job 17: no source, no style",
            "job 18: true, true", "job 19: true", "job 20: finished", "job 21: no fix", "job 22: [2, 0, -3], java.lang.NullPointerException: Listener is not set."
        ),
        Example().jobs()
    )
}
