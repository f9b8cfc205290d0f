/*
 * An interface whose applyAction takes any value and returns a nullable Void.
 */
package voidactions

interface VoidAction {
    fun applyAction(value: Any?): Void?
}
