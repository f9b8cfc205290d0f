/*
 * An interface with one method that runs a section and returns its result.
 */
package sync

interface GuardedSection {
    fun execute(): Any?
}
