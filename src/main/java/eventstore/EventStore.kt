/*
 * A marker interface with no members; SqliteStore implements it.
 */
package eventstore

interface EventStore
