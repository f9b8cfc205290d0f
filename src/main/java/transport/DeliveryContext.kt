/*
 * A backend name with a priority; as a data class, its equality and hashCode depend on both.
 */
package transport

data class DeliveryContext(val backendName: String, val priority: Int)
