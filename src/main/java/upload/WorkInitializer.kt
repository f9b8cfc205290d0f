/*
 * Holds an event store and the UploadScheduler used with it.
 */
package upload

import eventstore.EventStore

class WorkInitializer(val store: EventStore, val scheduler: UploadScheduler)
