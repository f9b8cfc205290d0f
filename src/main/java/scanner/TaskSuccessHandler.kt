/*
 * A functional interface called with the result of a successful task.
 */
package scanner

fun interface TaskSuccessHandler {
    fun invoke(result: Any?)
}
