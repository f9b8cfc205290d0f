package bridges

import android.database.Cursor
import camera.ImageFrame
import com.google.android.gms.tasks.OnCanceledListener
import eventstore.SqliteStore
import kotlin.jvm.internal.Ref
import metrics.MetricsBuilder
import scanner.ScannerController
import java.util.concurrent.atomic.AtomicBoolean

/// Mode 7: builds the metrics report from the log_event_dropped rows (a store, b sourceMap,
/// c builder). Mode 8: releases the frame of a canceled scan (a released, b bitmapRef, c frame).
class ThreeArgCallback(val a: Any?, val b: Any?, val c: Any?, val mode: Int) : OnCanceledListener, (Cursor) -> Any? {
    override fun onCanceled() {
        ScannerController.releaseFrame(a as AtomicBoolean, b as Ref.ObjectRef<Any?>, c as ImageFrame)
    }

    override fun invoke(cursor: Cursor): Any? {
        val store = a as SqliteStore
        val sourceMap = b as HashMap<Any?, Any?>
        val builder = c as MetricsBuilder
        while (cursor.moveToNext()) {
            val reasons = sourceMap.getOrPut(cursor.getString(0)) { HashMap<Int, Long>() } as HashMap<Int, Long>
            reasons[cursor.getInt(1)] = cursor.getLong(2)
        }
        builder.sourceMetrics = sourceMap.toList()
        val start = SqliteStore.withCursor(store.database().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null)) {
            it.moveToFirst()
            it.getLong(0)
        } as Long
        builder.timeWindow = start..store.clock.time()
        return builder.build()
    }
}
