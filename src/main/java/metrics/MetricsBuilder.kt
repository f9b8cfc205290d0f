/*
 * Collects a time window, per-source metrics, global metrics and an app namespace. build() copies
 * their current values into a new MetricsReport.
 */
package metrics

import reporting.MetricsReport

class MetricsBuilder(private val a: Int, private val b: Boolean) {
    var timeWindow: LongRange? = null
    var sourceMetrics: List<Pair<Any?, Any?>> = ArrayList()
    var globalMetrics: Any? = null
    var appNamespace = ""

    fun build() = MetricsReport(timeWindow, sourceMetrics, globalMetrics, appNamespace)
}
