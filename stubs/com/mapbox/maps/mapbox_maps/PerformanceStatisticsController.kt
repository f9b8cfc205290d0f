// Stand-in for the Mapbox Flutter plugin's statistics controller: it keeps the statistics it gets.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.PerformanceStatistics

class PerformanceStatisticsController {
    var statistics: PerformanceStatistics? = null

    companion object {
        fun a(controller: PerformanceStatisticsController, statistics: PerformanceStatistics) {
            controller.statistics = statistics
        }
    }
}
