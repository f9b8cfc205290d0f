/*
 * An interface whose apply maps any value, null included, to an Outcome.
 */
package mapping

import results.Outcome

interface ValueMapper {
    fun apply(value: Any?): Outcome
}
