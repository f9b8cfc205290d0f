/*
 * Keeps events, dropped-event counts, the last metrics upload time and transport contexts in one
 * SQLite file, reached through the writable database. onCreate seeds global_log_event_state with
 * the clock's time at creation, and that time becomes the start of later metrics windows.
 * recordDroppedEvent adds to a counter keyed by source and reason. executeInTransaction runs a
 * caller's function so that its writes commit only if it returns normally.
 */
package eventstore

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import reporting.DropReason

/// The SQLite event store; [clock] and [config] are in milliseconds.
class SqliteStore(context: Context, val clock: Clock, val config: Config) :
    SQLiteOpenHelper(context, "events.db", null, 1), EventStore, DroppedEventsStore {

    fun interface Clock {
        fun time(): Long
    }

    class Config(val eventCleanUpAge: Long)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (timestamp_ms INTEGER, transport_name TEXT)")
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER, PRIMARY KEY (log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)")
        /**
         * Only one row is inserted, so a store built when the clock reads 1,000 starts its first
         * report window at 1,000.
         */
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(clock.time()))
        db.execSQL("CREATE TABLE transport_contexts (backend_name TEXT, priority INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun database(): SQLiteDatabase = writableDatabase

    fun recordDroppedEvent(count: Int, reason: DropReason, transportName: String) {
        // The upsert keeps one row per source and reason, so recording 2 and then 1 for 'logs'
        // with the same reason leaves 3. The reason is stored as its ordinal.
        database().execSQL(
            "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) " +
                "DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(transportName, reason.ordinal, count)
        )
    }

    fun executeInTransaction(query: (SQLiteDatabase) -> Any?): Any? {
        val database = database()
        database.beginTransaction()
        try {
            // setTransactionSuccessful runs only after query returns, so if query throws,
            // endTransaction rolls back its writes.
            return query(database).also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        /**
         * use closes the cursor even when function throws.
         */
        fun withCursor(cursor: Cursor, function: (Cursor) -> Any?): Any? = cursor.use(function)
    }
}
