/*
 * A one-method interface that receives a FutureCompleter and may return a value.
 */
package futures

interface CompleterAttacher {
    fun attachCompleter(completer: FutureCompleter): Any?
}
