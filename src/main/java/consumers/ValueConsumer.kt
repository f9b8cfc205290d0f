/*
 * A single-method sink for any value; PreviewSurfaceRequest uses it as its surface-done listener.
 */
package consumers

interface ValueConsumer {
    fun accept(value: Any?)
}
