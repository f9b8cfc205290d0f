package reporting

/// [sourceMetrics] pairs each log source with its dropped counts by reason.
class MetricsReport(val timeWindow: LongRange?, val sourceMetrics: List<Pair<Any?, Any?>>, val globalMetrics: Any?, val appNamespace: String)
