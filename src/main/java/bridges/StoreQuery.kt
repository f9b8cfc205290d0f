/*
 * Lists the transport_contexts table as DeliveryContext objects, taking backend_name and priority
 * from each row in cursor order. An empty table gives an empty list, and withCursor closes the
 * cursor once the list is built.
 */
package bridges

import android.database.sqlite.SQLiteDatabase
import eventstore.SqliteStore
import transport.DeliveryContext

class StoreQuery(private val mode: Int) : (SQLiteDatabase) -> Any? {
    override fun invoke(database: SQLiteDatabase): Any? =
        SqliteStore.withCursor(database.rawQuery("SELECT backend_name, priority FROM transport_contexts", null)) {
            val contexts = ArrayList<DeliveryContext>()
            while (it.moveToNext()) {
                contexts.add(DeliveryContext(it.getString(0), it.getInt(1)))
            }
            contexts
        }
}
