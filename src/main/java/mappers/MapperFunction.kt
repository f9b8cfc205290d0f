/*
 * A functional interface that maps any value to an Outcome, so a lambda can be passed.
 */
package mappers

import results.Outcome

fun interface MapperFunction {
    fun invoke(value: Any?): Outcome
}
