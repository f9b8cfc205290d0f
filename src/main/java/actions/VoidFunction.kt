/*
 * A functional interface that takes any value, null allowed, and returns a nullable Void.
 */
package actions

fun interface VoidFunction {
    fun invoke(value: Any?): Void?
}
